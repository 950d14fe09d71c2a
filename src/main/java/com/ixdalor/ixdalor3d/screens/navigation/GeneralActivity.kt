package com.ixdalor.ixdalor3d.screens.navigation

import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ixdalor.ixdalor3d.App
import com.ixdalor.ixdalor3d.R
import com.ixdalor.ixdalor3d.app_repository.DataRepository
import com.ixdalor.ixdalor3d.screens.base.BaseActivity
import com.ixdalor.ixdalor3d.screens.settings.SettingsFragment
import com.ixdalor.ixdalor3d.screens.vip.VipActivity
import com.ixdalor.ixdalor3d.screens.wallpaper_wrapper.WallpapersWrapperActivity
import com.ixdalor.ixdalor3d.utils.Images
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * The main screen: the wallpaper kinds, the 4K categories, the discovery, VIP and the settings.
 */
class GeneralActivity : BaseActivity() {

    @Inject
    lateinit var dataRepository: DataRepository
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        (applicationContext as App).component.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_general)

        findViewById<Button>(R.id.btn3d).setOnClickListener { openList(1, getString(R.string._3d), "") }
        findViewById<Button>(R.id.btnLive).setOnClickListener { openList(2, getString(R.string.live), "") }
        findViewById<Button>(R.id.btnCall).setOnClickListener { openList(0, getString(R.string.call), "") }
        findViewById<ImageView>(R.id.ivVip).setOnClickListener { startActivity(VipActivity.makeIntent(this, false)) }
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.settings, SettingsFragment()).commit()
        }

        val categories = findViewById<LinearLayout>(R.id.llCategories)
        disposables.add(dataRepository.getCategories4k().subscribe({ list ->
            list.forEach { category ->
                categories.addView(Button(this).apply {
                    text = category.title
                    setOnClickListener { openList(3, category.title, category.link) }
                })
            }
        }, { Log.e(TAG, "4K categories failed", it) }))
        disposables.add(dataRepository.getDiscovery().subscribe({
            findViewById<TextView>(R.id.tvDiscovery).text = it.title
            Images.loadImage(findViewById(R.id.ivDiscovery), it.thumbnail)
        }, { Log.e(TAG, "Discovery failed", it) }))
    }

    private fun openList(type: Int, title: String, link: String) {
        startActivity(WallpapersWrapperActivity.makeIntent(this, type, title, link))
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
    }

    companion object {
        val TAG: String = GeneralActivity::class.java.simpleName
    }
}
