/*
 * Previews a call-screen wallpaper, made of a thumbnail and an optional video, and lets the user
 * make it the stored call wallpaper. onCreate injects keyStorage before anything reads it, then
 * takes the WallpaperCall from the intent and the currently stored one from keyStorage. The two
 * are matched only by thumbnail to decide whether the button reads as current. Video playback
 * follows the lifecycle: it is started in onResume, paused in onPause and stopped in onStop.
 * Installing needs both permission checks to pass; otherwise a PermissionDialog is shown, and
 * onRequestPermissionsResult forwards its results to that dialog by tag.
 */
package com.ixdalor.ixdalor3d.screens.wallpaper_preview.wallpaper_preview_call

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation

import com.ixdalor.ixdalor3d.App
import com.ixdalor.ixdalor3d.R
import com.ixdalor.ixdalor3d.app_repository.KeyStorage
import com.ixdalor.ixdalor3d.model.WallpaperCall
import com.ixdalor.ixdalor3d.screens.base.BaseActivity
import com.ixdalor.ixdalor3d.screens.finish.FinishActivity
import com.ixdalor.ixdalor3d.screens.permission.PermissionDialog
import com.ixdalor.ixdalor3d.utils.Images
import com.ixdalor.ixdalor3d.utils.Utils
import com.ixdalor.ixdalor3d.utils.YaHelper
import com.ixdalor.ixdalor3d.view.TextureVideoView

import kotlinx.android.synthetic.main.activity_wallpaper_call_preview.*

import java.io.File

import javax.inject.Inject

class WallpaperPreviewCallActivity: BaseActivity() {

    private lateinit var imageCall: WallpaperCall
    /**
     * Null when nothing is stored yet; compared to imageCall by thumbnail alone, so two entries
     * with the same thumbnail count as the same wallpaper.
     */
    private var imageCallDefault: WallpaperCall? = null
    @Inject lateinit var keyStorage: KeyStorage

    companion object {
        const val EXTRA_IMAGE = "image"
        val TAG =  WallpaperPreviewCallActivity::class.java.simpleName
        fun makeIntent(activity: Activity, image: WallpaperCall) =
                Intent(activity, WallpaperPreviewCallActivity::class.java).apply {
                    putExtra(EXTRA_IMAGE, image)
                }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        (applicationContext as App).component.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wallpaper_call_preview)
        imageCall = intent.getSerializableExtra(EXTRA_IMAGE) as WallpaperCall
        imageCallDefault = keyStorage.imageCall
        initUserInterface()
        YaHelper.reportScreen("PreviewCall Screen")
    }

    /**
     * Called on every onResume, so the data source is set again and playback restarts each time
     * the screen returns. A null or empty fileName leaves the player untouched.
     */
    private fun launchVideo() {
        if (videoPlayer != null) {
            // TextUtils.isEmpty treats null and "" alike, so image-only wallpapers skip playback.
            if (!TextUtils.isEmpty(imageCall.fileName)) {
                val file = File(filesDir.absolutePath, imageCall.fileName)
                videoPlayer.setDataSource(file.absolutePath)
                videoPlayer.play()
                videoPlayer.visibility = View.VISIBLE
            }
        }
    }

    override fun onResume() {
        super.onResume()
        launchVideo()
    }

    override fun onPause() {
        super.onPause()
        videoPlayer?.pause()
    }

    override fun onStop() {
        super.onStop()
        videoPlayer?.stop()
    }
    private fun initUserInterface() {
        initListeners()
        // For example, a stored thumbnail "a.png" and a previewed "a.png" show the current label
        // at once, and the install tap below then does nothing.
        if (imageCallDefault != null && imageCallDefault!!.thumbnail == imageCall.thumbnail) {
            btnInstall.setText(R.string.wal_preview_current)
        }
        Images.loadImage(ivPreview, imageCall.thumbnail)
        // Swings between -10 and 10 degrees around a pivot at half the width and 90% of the
        // height. With REVERSE and 200 ms per leg, one full back-and-forth takes 400 ms and
        // repeats forever.
        val animation = RotateAnimation(-10f,
                10f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.9f)
        animation.duration = 200
        animation.repeatCount = Animation.INFINITE
        animation.repeatMode = Animation.REVERSE
        accept.startAnimation(animation)
        videoPlayer.setScaleType(TextureVideoView.ScaleType.CENTER_CROP)
    }

    private fun initListeners() {
        back.setOnClickListener { onBackPressed() }
        btnInstall.setOnClickListener {
            // Both the permission check and notification access are required; failing either one
            // opens the dialog instead.
            if (Utils.checkPermission(this) && Utils.isHasAccessToNotification(this)) {
                // Already the current call wallpaper
                if (imageCallDefault != null && imageCallDefault!!.thumbnail == imageCall.thumbnail) {
                    // Tapping install on the wallpaper that is already current neither saves nor
                    // navigates.
                    return@setOnClickListener
                }
                // Persists the choice first, then updates the local copy so later comparisons on
                // this screen see the new value.
                keyStorage.imageCall = imageCall
                imageCallDefault = imageCall
                btnInstall.setText(R.string.wal_preview_current)
                // The finish screen gets type 0 and an empty file name for call wallpapers.
                startActivity(FinishActivity.makeIntent(this, 0, ""))
                finish()
            } else PermissionDialog().show(supportFragmentManager, PermissionDialog.TAG)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<out String>,
                                            grantResults: IntArray) {
        when (requestCode) {
            // These results go to the PermissionDialog found by tag. If that fragment is not
            // attached, the result is dropped.
            PermissionDialog.RC_PERMISSIONS -> {
                supportFragmentManager
                        .findFragmentByTag(PermissionDialog.TAG)
                        ?.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
            else -> {
                // Request codes other than the dialog's go to the default handling.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
        }
    }
}
