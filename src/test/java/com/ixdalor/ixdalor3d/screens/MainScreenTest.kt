/*
 * Robolectric checks of the app's entry flow against the hub stub data. They cover the splash
 * handoff, where each button on the main screen leads, the notification switch with its hourly
 * alarm and boot receiver, and the alarm's hour filter. Expected values such as "Nature" and
 * "Autumn in the mountains" come from the stub files.
 */
package com.ixdalor.ixdalor3d.screens

import android.app.*
import android.content.*
import android.content.pm.PackageManager
import android.view.View
import android.widget.*
import com.ixdalor.ixdalor3d.*
import com.ixdalor.ixdalor3d.R
import com.ixdalor.ixdalor3d.alarm.*
import com.ixdalor.ixdalor3d.screens.navigation.GeneralActivity
import com.ixdalor.ixdalor3d.screens.settings.SettingsFragment
import com.ixdalor.ixdalor3d.screens.splash.SplashActivity
import com.ixdalor.ixdalor3d.screens.vip.VipActivity
import com.ixdalor.ixdalor3d.screens.wallpaper_wrapper.WallpapersWrapperActivity
import com.onesignal.OneSignal
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import java.util.*

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun splashChecksSubscriptionAndAdsThenOpensMainScreen() {
        // OneSignal must already be set up by the time the application has started.
        assertTrue(OneSignal.isInitialized)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).create().get()
        // The splash first starts VipActivity with main set to true. The main screen intent
        // follows only after the splash finishes.
        val vip = shadowOf(splash).nextStartedActivity
        assertEquals(VipActivity::class.java.name, vip.component!!.className)
        assertTrue(vip.getBooleanExtra("main", false))
        waitUntil { splash.isFinishing }
        assertEquals(GeneralActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        // The splash records in the key_storage preferences that ads may be shown.
        assertTrue(app.getSharedPreferences("key_storage", 0).getBoolean("can_ad_show", false))
    }

    @Test
    fun mainScreenOpensEachEntry() {
        val main = Robolectric.buildActivity(GeneralActivity::class.java).setup().get()
        val categories = main.findViewById<LinearLayout>(R.id.llCategories)
        // The stub data gives two category buttons, and the discovery text arrives asynchronously.
        waitUntil { categories.childCount == 2 && main.findViewById<TextView>(R.id.tvDiscovery).text.isNotEmpty() }
        assertEquals("Autumn in the mountains", main.findViewById<TextView>(R.id.tvDiscovery).text.toString())
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.settings) is SettingsFragment)

        fun open(id: Int): Intent {
            main.findViewById<View>(id).performClick()
            return shadowOf(main).nextStartedActivity
        }
        // Each main button opens the wrapper with its type code (3D is 1, live is 2, call is 0)
        // and an empty link.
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
        // A category button uses type 3 and passes its own title and link.
        assertEquals(3, category.getIntExtra("type", -1))
        assertEquals("Nature", category.getStringExtra("title"))
        assertEquals("test/nature.json", category.getStringExtra("link"))
        val vip = open(R.id.ivVip)
        assertEquals(VipActivity::class.java.name, vip.component!!.className)
        // The default is true, so this passes only if the main screen puts main=false in the
        // intent.
        assertFalse(vip.getBooleanExtra("main", true))
    }

    private val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))

    private fun bootReceiver() = app.packageManager.getComponentEnabledSetting(ComponentName(app, BootReceiver::class.java))

    // Each call builds a new main activity, so the second switch shows whether the setting
    // persisted.
    private fun switch() = Robolectric.buildActivity(GeneralActivity::class.java).setup().get()
        .findViewById<CompoundButton>(R.id.switchNotification)

    @Test
    fun settingsSwitchArmsAndDisarmsTheHourlyAlarmAndBootReceiver() {
        switch().performClick()
        val alarm = alarms.peekNextScheduledAlarm()!!
        assertEquals(AlarmManager.INTERVAL_HOUR, alarm.interval)
        // The first trigger falls on a whole hour, for example 10:00:00.000.
        assertEquals(0L, alarm.triggerAtTime % AlarmManager.INTERVAL_HOUR)
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, bootReceiver())
        val again = switch()
        assertTrue(again.isChecked)
        again.performClick()
        assertNull(alarms.peekNextScheduledAlarm())
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, bootReceiver())
        // A direct call to the receiver schedules the alarm again, even though the component is
        // disabled.
        BootReceiver().onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED))
        assertNotNull(alarms.peekNextScheduledAlarm())
    }

    @Test
    fun alarmNotifiesOnlyAtTheListedHoursAndATapOpensTheMainScreen() {
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        val utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply { timeInMillis = System.currentTimeMillis() }.get(Calendar.HOUR_OF_DAY)
        fun ringAt(hour: Int) {
            // The default zone is shifted so the local hour equals the given one. With UTC hour 7
            // and a target of 11, the offset is (11-7+24)%24 = 4, which gives GMT+4.
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+" + (hour - utc + 24) % 24))
            AlarmReceiver().onReceive(app, Intent())
        }
        try {
            ringAt(11)
            // Hour 11 is not a notifying hour and hour 10 is.
            assertTrue(notifications.allNotifications.isEmpty())
            ringAt(10)
        } finally {
            // A null default restores the JVM's original time zone for the other tests.
            TimeZone.setDefault(null)
        }
        // Exactly one notification exists, and its tap intent opens the main screen.
        val tap = shadowOf(notifications.allNotifications.single().contentIntent).savedIntent
        assertEquals(GeneralActivity::class.java.name, tap.component!!.className)
    }
}
