/*
 * Previews a 3D wallpaper and, as soon as it is created, either unlocks it or installs it.
 * onCreate reads the serialized Wallpaper and fills the base-class fields. It then calls openClick
 * when the thumbnail is unlocked or premium is held, and unlockClick otherwise. openClick stores
 * the picture file names in keyStorage and checks whether Wallpaper3dService is already the active
 * live wallpaper. If it is not, it opens the system live-wallpaper chooser for a result, and
 * onActivityResult then moves on to FinishActivity; if it is, it goes straight to FinishActivity.
 */
package com.ixdalor.ixdalor3d.screens.wallpaper_preview.wallpaper_preview3d

import android.app.Activity
import android.app.WallpaperManager
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import com.ixdalor.ixdalor3d.R
import com.ixdalor.ixdalor3d.model.Wallpaper
import com.ixdalor.ixdalor3d.model.Wallpaper3D
import com.ixdalor.ixdalor3d.screens.base.BaseImagePreviewActivity
import com.ixdalor.ixdalor3d.screens.finish.FinishActivity
import com.ixdalor.ixdalor3d.utils.AdHelper
import com.ixdalor.ixdalor3d.wallpapers.wallpaper3d.Wallpaper3dService

class WallpaperPreview3dActivity: BaseImagePreviewActivity(), AdHelper.NativeCallBack {

    /**
     * Left empty, so this screen requests no native ads even though it implements the callback.
     */
    override fun initNative() {
    }

    companion object {
        const val RC_3D_WALLPAPER = 111
        val TAG = WallpaperPreview3dActivity::class.java.simpleName
        /**
         * Stores the wallpaper under "image", the same key onCreate reads, so Wallpaper must be
         * Serializable for the round trip.
         */
        fun makeIntent(activity: Activity, wallpaper: Wallpaper) = Intent(activity, WallpaperPreview3dActivity::class.java).apply {
            putExtra("image", wallpaper)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the extra is absent or not a Wallpaper, this cast throws and the screen crashes
        // during creation.
        wallpaper = intent.getSerializableExtra("image") as Wallpaper
        type = wallpaper.type
        isUiInit = true
        // Unlock state is keyed by the thumbnail string; premium skips that check for every
        // wallpaper.
        if (keyStorage.isUnlocked(wallpaper.thumbnail) || keyStorage.isHasPremium) openClick()
        else unlockClick()
    }

    override fun openClick() {
        val manager = WallpaperManager.getInstance(this)
        val info = manager.wallpaperInfo
        // Written before the active-service check, so images3d holds these file names on both
        // branches below; the cast requires the wallpaper to be a Wallpaper3D.
        keyStorage.images3d = (wallpaper as Wallpaper3D).pictures.fileNames
        // Whether our 3D service is already the active live wallpaper
        var has3D = info != null
                && info.serviceName == "$packageName.wallpapers.wallpaper3d.Wallpaper3dService"
        if (!has3D) {
            try {
                val intent = Intent().apply {
                    action = WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER
                    putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                            ComponentName(this@WallpaperPreview3dActivity, Wallpaper3dService::class.java))

                }
                // The result comes back to onActivityResult under RC_3D_WALLPAPER. A device
                // without a chooser activity falls into the catch and only shows a toast.
                startActivityForResult(intent, RC_3D_WALLPAPER)
            } catch (ex: ActivityNotFoundException) {
                Toast.makeText(this, R.string.wal_preview_error, Toast.LENGTH_SHORT).show()
            }
        } else {
            // Already active, so there is no chooser round trip; the finish screen gets the
            // wallpaper's own type and an empty file name.
            startActivity(FinishActivity.makeIntent(this, wallpaper.type, ""))
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            RC_3D_WALLPAPER -> {
                // Runs for any result code, including a cancelled chooser, and always passes type
                // 1 with an empty file name.
                startActivity(FinishActivity.makeIntent(this, 1, ""))
                finish()
            }
        }
    }
}
