package com.ixdalor.ixdalor3d.screens.splash

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.ixdalor.ixdalor3d.App
import com.ixdalor.ixdalor3d.app_repository.DataRepository
import com.ixdalor.ixdalor3d.app_repository.KeyStorage
import com.ixdalor.ixdalor3d.screens.navigation.GeneralActivity
import com.ixdalor.ixdalor3d.screens.vip.VipActivity
import io.reactivex.disposables.Disposable
import javax.inject.Inject

/**
 * The launcher: checks the subscription silently and the ads flag, then opens the main screen.
 */
class SplashActivity : AppCompatActivity() {

    @Inject
    lateinit var keyStorage: KeyStorage
    @Inject
    lateinit var dataRepository: DataRepository
    private var disposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        (applicationContext as App).component.inject(this)
        super.onCreate(savedInstanceState)
        startActivity(VipActivity.makeIntent(this, true))
        disposable = dataRepository.getCanShowAdLiveData().subscribe({
            startActivity(Intent(this, GeneralActivity::class.java))
            finish()
        }, { Log.e(TAG, "Ads flag failed", it) })
    }

    override fun onDestroy() {
        super.onDestroy()
        disposable?.dispose()
    }

    companion object {
        val TAG: String = SplashActivity::class.java.simpleName
    }
}
