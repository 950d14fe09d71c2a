/*
 * Shows one live wallpaper picked from a list and sends the user either to the system
 * live-wallpaper chooser or to the unlock flow. onCreate reads the wallpaper from the intent into
 * the inherited wallpaper and type fields. If the wallpaper is unlocked or premium is active, it
 * calls openClick; otherwise it calls unlockClick. openClick records the live wallpaper's file
 * name in keyStorage and then starts the chooser for LiveWallpaperService. When the chooser
 * returns, onActivityResult opens FinishActivity and closes this screen.
 */
package com.ixdalor.ixdalor3d.screens.wallpaper_preview.wallpaper_preview_live

import android.app.Activity
import android.app.WallpaperManager
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import com.ixdalor.ixdalor3d.R
import com.ixdalor.ixdalor3d.model.Wallpaper
import com.ixdalor.ixdalor3d.model.WallpaperLive
import com.ixdalor.ixdalor3d.screens.base.BaseImagePreviewActivity
import com.ixdalor.ixdalor3d.screens.finish.FinishActivity
import com.ixdalor.ixdalor3d.utils.AdHelper
import com.ixdalor.ixdalor3d.wallpapers.wallpaper_live.LiveWallpaperService

class WallpaperPreviewLiveActivity : BaseImagePreviewActivity(),
    AdHelper.NativeCallBack {

    companion object {

        val TAG = WallpaperPreviewLiveActivity::class.java.simpleName
        const val RC_LIVE_WALLPAPER = 444

        /**
         * The wallpaper goes under the "image" key, the same key onCreate reads back with
         * getSerializableExtra.
         */
        fun makeIntent(activity: Activity, wallpaper: Wallpaper): Intent {
            val intent = Intent(activity, WallpaperPreviewLiveActivity::class.java)

            intent.putExtra("image", wallpaper)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The cast throws if the extra is missing, so this screen has to be started through
        // makeIntent.
        wallpaper = intent.getSerializableExtra("image") as Wallpaper
        type = wallpaper.type
        isUiInit = true


        // Premium bypasses the per-wallpaper check, which is keyed by the thumbnail rather than by
        // an id.
        if (keyStorage.isUnlocked(wallpaper.thumbnail) || keyStorage.isHasPremium()) {
            openClick()
        } else {
            unlockClick()
        }
    }

    override fun openClick() {

        // The cast throws ClassCastException if makeIntent was given some other Wallpaper subtype.
        val wallpaperLiveModel = wallpaper as WallpaperLive

        // The file name is stored before the chooser launches, so it is saved even when the
        // chooser cannot be found.
        keyStorage.setLiveWallp(wallpaperLiveModel.fileName)
        try {
            val intent = Intent()
            intent.action = WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER
            intent.putExtra(
                WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                ComponentName(this, LiveWallpaperService::class.java)
            )
            // The result comes back through onActivityResult under RC_LIVE_WALLPAPER.
            startActivityForResult(intent, RC_LIVE_WALLPAPER)

        } catch (e: ActivityNotFoundException) {
            Toast.makeText(this, R.string.wal_preview_error, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // resultCode is not checked, so a cancelled chooser also leads to the finish screen.
        when (requestCode) {
            RC_LIVE_WALLPAPER -> {
                startActivity(FinishActivity.makeIntent(this, 2, ""))
                finish()
            }
        }
    }

    override fun initNative() {

    }


}
