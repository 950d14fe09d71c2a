/*
 * Base screen for previewing a wallpaper behind a reward unlock. Subclasses set wallpaper and type
 * and supply openClick and initNative. onCreate injects keyStorage and, without premium, requests
 * a native ad. The UI is wired on the first onResume. The button first starts VideoActivity for a
 * reward. An OK result, or a thumbnail already stored as unlocked, marks the screen unlocked,
 * records it and turns the button into install, which calls openClick. Types 1 and 2 open right
 * after unlocking, and a refused reward closes the screen.
 */
package com.ixdalor.ixdalor3d.screens.base

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout

import com.ixdalor.ixdalor3d.App
import com.ixdalor.ixdalor3d.R
import com.ixdalor.ixdalor3d.app_repository.KeyStorage
import com.ixdalor.ixdalor3d.model.Wallpaper
import com.ixdalor.ixdalor3d.screens.video.VideoActivity
import com.ixdalor.ixdalor3d.utils.AdHelper
import com.ixdalor.ixdalor3d.utils.Images
import com.mopub.nativeads.NativeAd

import javax.inject.Inject

abstract class BaseImagePreviewActivity : BaseActivity(), AdHelper.NativeCallBack {

    @Inject
    lateinit var keyStorage: KeyStorage
    lateinit var wallpaper: Wallpaper
    private var isUnlocked = false
    /**
     * Lets initUserInterface run once, on the first resume, by which point wallpaper must be
     * initialized.
     */
    var isUiInit = false
    /**
     * When 3, the base skips loading the thumbnail into ivPreview.
     */
    var type = 1
    var adHelper = AdHelper(false)

    override fun onCreate(savedInstanceState: Bundle?) {
        (applicationContext as App).component.inject(this)
        super.onCreate(savedInstanceState)
        if(!keyStorage.isHasPremium()) {
            initNative()
        }
    }

    private fun initUserInterface() {
        findViewById<ImageView>(R.id.back).setOnClickListener { onBackPressed() }
        findViewById<Button>(R.id.btUnlockInstall).setOnClickListener {
            if (isUnlocked) {
                openClick()
            } else {
                unlockClick()
            }
        }

        // Unlock state is keyed by thumbnail, so a previously unlocked wallpaper starts unlocked.
        if (keyStorage.isUnlocked(wallpaper.thumbnail)) {
            unlockImage()
        }

        if (type != 3)
            Images.loadImage(findViewById<ImageView>(R.id.ivPreview), wallpaper.thumbnail)
    }

    private fun unlockImage() {
        isUnlocked = true

        // Persisting here makes later visits skip the reward video.
        keyStorage.setUnlock(wallpaper.thumbnail)
        findViewById<Button>(R.id.btUnlockInstall)?.setText(R.string.wal_preview_install)
        if (wallpaper.type == 1 || wallpaper.type == 2) {
            openClick()
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Prevents BaseActivity.onResume from opening ReopenActivity after returning from the
        // video.
        App.IS_NEED_SHOW_INTERSITIAL = false
        if (requestCode == RC_REWARD && resultCode == Activity.RESULT_OK) {
            unlockImage()
        } else if(wallpaper.type == 1 || wallpaper.type == 2) {
            if(requestCode == RC_REWARD) finish()
        }
    }

    fun unlockClick() {
        // Passes the wallpaper type to VideoActivity, and the result comes back under RC_REWARD.
        startActivityForResult(VideoActivity.makeIntent(this, wallpaper.type), RC_REWARD)
    }

    override fun onResume() {
        super.onResume()
        if (!isUiInit) {
            initUserInterface()
            isUiInit = true
        }
    }

    abstract fun openClick()
    abstract fun initNative()

    override fun onNativeFailed() {
        super.onNativeFailed()
    }

    override fun onNativeLoaded(nativeAd: NativeAd) {
        super.onNativeLoaded(nativeAd)
        // Shows the loaded ad in the relativeAd container of the subclass layout.
        val layout = findViewById<RelativeLayout>(R.id.relativeAd)
        AdHelper.populateUnifiedNativeAdView(layout, nativeAd)
    }

    override fun onDestroy() {
        super.onDestroy()
        adHelper.destroy()
    }

    companion object {
        val TAG = BaseImagePreviewActivity::class.java.simpleName
        const val EXTRA_IMAGE = "image"
        const val RC_REWARD = 333
    }
}
