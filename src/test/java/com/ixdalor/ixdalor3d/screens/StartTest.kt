package com.ixdalor.ixdalor3d.screens

import android.content.Intent
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.ixdalor.ixdalor3d.App
import com.ixdalor.ixdalor3d.R
import com.ixdalor.ixdalor3d.screens.navigation.GeneralActivity
import com.ixdalor.ixdalor3d.screens.settings.SettingsFragment
import com.ixdalor.ixdalor3d.screens.splash.SplashActivity
import com.ixdalor.ixdalor3d.screens.vip.VipActivity
import com.ixdalor.ixdalor3d.screens.wallpaper_wrapper.WallpapersWrapperActivity
import com.ixdalor.ixdalor3d.waitUntil
import com.onesignal.OneSignal
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun splashChecksSubscriptionAndAdsThenOpensMainScreen() {
        val app = RuntimeEnvironment.getApplication() as App
        assertTrue(OneSignal.isInitialized)
        assertFalse(App.IS_NEED_SHOW_INTERSITIAL)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).create().get()
        val vip = shadowOf(splash).nextStartedActivity
        assertEquals(VipActivity::class.java.name, vip.component!!.className)
        assertTrue(vip.getBooleanExtra("main", false))
        waitUntil { splash.isFinishing }
        assertEquals(GeneralActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(app.getSharedPreferences("key_storage", 0).getBoolean("can_ad_show", false))
    }

    @Test
    fun mainScreenOpensEachEntry() {
        val main = Robolectric.buildActivity(GeneralActivity::class.java).setup().get()
        val categories = main.findViewById<LinearLayout>(R.id.llCategories)
        waitUntil { categories.childCount == 2 && main.findViewById<TextView>(R.id.tvDiscovery).text.isNotEmpty() }
        assertEquals("Autumn in the mountains", main.findViewById<TextView>(R.id.tvDiscovery).text.toString())
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.settings) is SettingsFragment)

        fun open(id: Int): Intent {
            main.findViewById<android.view.View>(id).performClick()
            return shadowOf(main).nextStartedActivity
        }
        for ((id, type) in listOf(R.id.btn3d to 1, R.id.btnLive to 2, R.id.btnCall to 0)) {
            val intent = open(id)
            assertEquals(WallpapersWrapperActivity::class.java.name, intent.component!!.className)
            assertEquals(type, intent.getIntExtra("type", -1))
            assertEquals("", intent.getStringExtra("link"))
        }
        val nature = categories.getChildAt(0) as Button
        assertEquals("Nature", nature.text.toString())
        nature.performClick()
        val category = shadowOf(main).nextStartedActivity
        assertEquals(3, category.getIntExtra("type", -1))
        assertEquals("Nature", category.getStringExtra("title"))
        assertEquals("test/nature.json", category.getStringExtra("link"))
        val vip = open(R.id.ivVip)
        assertEquals(VipActivity::class.java.name, vip.component!!.className)
        assertFalse(vip.getBooleanExtra("main", true))
    }
}
