/*
 * Shows a 4K wallpaper that is already saved in the app's files directory, then hands it to the
 * finish screen. onCreate reads the Wallpaper extra and resolves its fileName inside filesDir. It
 * loads that file into ivPreview, or closes the screen when the file is missing. openClick
 * forwards the type and the same file name to FinishActivity. initNative asks the ad helper for
 * native ads.
 */
package com.ixdalor.ixdalor3d.screens.wallpaper_preview.wallpaper_preview_4k

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.ixdalor.ixdalor3d.R
import com.ixdalor.ixdalor3d.model.Wallpaper
import com.ixdalor.ixdalor3d.model.WallpaperWithUrl
import com.ixdalor.ixdalor3d.screens.base.BaseImagePreviewActivity
import com.ixdalor.ixdalor3d.screens.finish.FinishActivity
import com.ixdalor.ixdalor3d.utils.AdHelper
import com.ixdalor.ixdalor3d.utils.Images
import com.ixdalor.ixdalor3d.utils.YaHelper

import kotlinx.android.synthetic.main.activity_wallpaper_preview.*

import java.io.File

class WallpaperPreview4kActivity: BaseImagePreviewActivity(), AdHelper.NativeCallBack {

    override fun initNative() {
        // Passes this activity as both context and callback, the count 3, and three native ad
        // string resources.
        adHelper.initNative(this, this,
                3, R.string.native_preview,
                R.string.native_preview2, R.string.native_preview3)
    }

    companion object {
        private const val EXTRA_IMAGE = "image"
        val TAG =  WallpaperPreview4kActivity::class.java.simpleName
        fun makeIntent(activity: Activity, wallpaper: Wallpaper) = Intent(activity, WallpaperPreview4kActivity::class.java)
                .apply {
                    putExtra(EXTRA_IMAGE, wallpaper)
                }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wallpaper_preview)
        // The EXTRA_IMAGE key matches makeIntent; a missing or wrong-typed extra makes this cast
        // throw.
        wallpaper = intent.getSerializableExtra(EXTRA_IMAGE) as Wallpaper
        type = wallpaper.type
        // Only the name travels in the wallpaper; the full path is always filesDir plus fileName,
        // so the file must have been saved there beforehand.
        val file = File(filesDir.absolutePath, (wallpaper as WallpaperWithUrl).fileName)
        if (file.exists()) {
            Images.loadImageFromFile(ivPreview, file)
        } else finish()
        YaHelper.reportScreen("Preview4k Screen")
    }

    override fun openClick() {
        // Sends the same fileName used for the preview, so the finish screen receives the file
        // that was just shown.
        startActivity(FinishActivity.makeIntent(this, wallpaper.type,
                (wallpaper as WallpaperWithUrl).fileName))
        finish()
    }

}
