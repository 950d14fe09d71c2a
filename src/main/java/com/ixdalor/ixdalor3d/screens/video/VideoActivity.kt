package com.ixdalor.ixdalor3d.screens.video

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.ixdalor.ixdalor3d.App
import com.ixdalor.ixdalor3d.app_repository.KeyStorage
import com.ixdalor.ixdalor3d.utils.AdHelper
import com.ixdalor.ixdalor3d.utils.YaHelper
import javax.inject.Inject

/**
 * The reward video that unlocks a wallpaper: RESULT_OK once it was watched to the end, cancelled
 * otherwise. VIP users get RESULT_OK with no video.
 */
class VideoActivity : AppCompatActivity() {

    @Inject
    lateinit var keyStorage: KeyStorage

    companion object {
        const val EXTRA_TYPE = "type"

        fun makeIntent(activity: Activity, type: Int) = Intent(activity, VideoActivity::class.java).apply {
            putExtra(EXTRA_TYPE, type)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        (applicationContext as App).component.inject(this)
        super.onCreate(savedInstanceState)
        if (keyStorage.isHasPremium()) {
            setResult(RESULT_OK)
            finish()
            return
        }
        YaHelper.reportScreen("Video Screen " + intent.getIntExtra(EXTRA_TYPE, 0))
        AdHelper(false).showRewardedVideo(this, { setResult(RESULT_OK) }, { finish() })
    }
}
