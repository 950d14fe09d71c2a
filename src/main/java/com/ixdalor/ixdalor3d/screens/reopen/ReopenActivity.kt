package com.ixdalor.ixdalor3d.screens.reopen

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.ixdalor.ixdalor3d.App
import com.ixdalor.ixdalor3d.app_repository.KeyStorage
import com.ixdalor.ixdalor3d.utils.AdHelper
import javax.inject.Inject

/**
 * Shows the interstitial when the app comes back from the background, and closes with it. VIP
 * users see none.
 */
class ReopenActivity : AppCompatActivity() {

    @Inject
    lateinit var keyStorage: KeyStorage
    private val adHelper = AdHelper(false)

    override fun onCreate(savedInstanceState: Bundle?) {
        (applicationContext as App).component.inject(this)
        super.onCreate(savedInstanceState)
        if (keyStorage.isHasPremium()) {
            finish()
            return
        }
        adHelper.showInterstitial(this) { finish() }
    }

    override fun onDestroy() {
        super.onDestroy()
        adHelper.destroy()
    }
}
