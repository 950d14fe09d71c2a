/*
 * Robolectric tests of the call wallpaper. A preview activity plays its video only while started.
 * On install it asks for permissions through a dialog and then stores the wallpaper in KeyStorage.
 * A ringing phone-state broadcast opens CallActivity only once a call wallpaper is stored. The
 * caller shown comes from a fake contacts provider, from the raw number, or from a fixed text when
 * the number is null.
 */
package com.ixdalor.ixdalor3d.screens.call

import android.content.*
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import android.provider.Settings
import android.telephony.TelephonyManager
import android.view.View
import android.widget.*
import com.ixdalor.ixdalor3d.*
import com.ixdalor.ixdalor3d.app_repository.KeyStorage
import com.ixdalor.ixdalor3d.model.WallpaperCall
import com.ixdalor.ixdalor3d.screens.permission.PermissionDialog
import com.ixdalor.ixdalor3d.screens.wallpaper_preview.wallpaper_preview_call.WallpaperPreviewCallActivity
import com.ixdalor.ixdalor3d.utils.Utils
import com.ixdalor.ixdalor3d.view.TextureVideoView
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CallTest {
    private val app = RuntimeEnvironment.getApplication()
    private val keys = KeyStorage(app)
    /**
     * The install test compares the stored thumbnail with this one, and the ringing test stores
     * this object so a call wallpaper exists.
     */
    private val wallpaper = WallpaperCall().apply { thumbnail = "t/k1.png"; fileName = "f/k1.mp4" }

    /**
     * Answers phone lookups with a row only when the URI ends in 555, so any other number gives an
     * empty cursor. addRow needs exactly as many values as the projection has columns, so the
     * lookup must ask for four, and for the screen to read Alice the name must be the second.
     */
    class Contacts : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            MatrixCursor(projection).apply { if (uri.lastPathSegment == "555") addRow(arrayOf("7", "Alice", null, "key")) }
        override fun getType(uri: Uri) = null
        override fun insert(uri: Uri, values: ContentValues?) = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    private fun grant() {
        // Enabled notification listeners are kept in this secure setting as flattened component
        // names, so writing CallNotificationListener here makes it count as enabled.
        shadowOf(app).grantPermissions(*Utils.PERMISSIONS)
        Settings.Secure.putString(app.contentResolver, "enabled_notification_listeners",
            ComponentName(app, CallNotificationListener::class.java).flattenToString())
    }

    private fun preview() = Robolectric.buildActivity(WallpaperPreviewCallActivity::class.java,
        Intent(app, WallpaperPreviewCallActivity::class.java).putExtra("image", wallpaper)).setup()

    private fun state(state: String, number: String? = null) = Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
        .putExtra(TelephonyManager.EXTRA_STATE, state).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number)

    /**
     * Returns null when the broadcast opened no activity; nextStartedActivity also removes the
     * intent it returns, so each ring sees only its own.
     */
    private fun ring(number: String?): CallActivity? {
        app.sendBroadcast(state(TelephonyManager.EXTRA_STATE_RINGING, number))
        waitUntil { true }
        val intent = shadowOf(app).nextStartedActivity ?: return null
        return Robolectric.buildActivity(CallActivity::class.java, intent).setup().get()
    }

    private fun CallActivity.caller() = findViewById<TextView>(R.id.tvCaller).text.toString()

    @Test
    fun previewPlaysThenInstallAsksPermissionsAndStoresTheCallWallpaper() {
        downloaded("f/k1.mp4")
        val controller = preview()
        val activity = controller.get()
        val video = activity.findViewById<TextureVideoView>(R.id.videoPlayer)
        // The player is expected to be released on stop and made again on start.
        controller.pause().stop()
        assertNull(video.player)
        controller.start().resume()
        assertNotNull(video.player)

        val install = activity.findViewById<Button>(R.id.btnInstall)
        install.performClick()
        waitUntil { activity.supportFragmentManager.findFragmentByTag(PermissionDialog.TAG) != null }
        val dialog = activity.supportFragmentManager.findFragmentByTag(PermissionDialog.TAG)!!
        dialog.requireView().findViewById<View>(R.id.btnPermissions).performClick()
        assertEquals(1, shadowOf(activity).lastRequestedPermission.requestCode)
        grant()
        // Zeros in the results array are PERMISSION_GRANTED, so this reports every requested
        // permission as given.
        activity.onRequestPermissionsResult(1, Utils.PERMISSIONS, IntArray(Utils.PERMISSIONS.size))
        waitUntil { !dialog.isAdded }

        install.performClick()
        assertEquals("t/k1.png", keys.imageCall.thumbnail)
        assertEquals("Current", install.text.toString())
        // The default of -1 tells a missing extra apart from type 0.
        assertEquals(0, shadowOf(activity).nextStartedActivity.getIntExtra("type", -1))
    }

    @Test
    fun theInstalledOneReadsCurrentAndInstallsNothingMore() {
        grant()
        downloaded("f/k1.mp4")
        keys.imageCall = wallpaper
        val activity = preview().get()
        val install = activity.findViewById<Button>(R.id.btnInstall)
        assertEquals("Current", install.text.toString())
        install.performClick()
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun ringingShowsTheCallerOnTheCallScreenWhenOneIsSetUntilTheRingingStops() {
        Robolectric.setupContentProvider(Contacts::class.java, ContactsContract.AUTHORITY)
        // Before any call wallpaper is stored, ringing opens no call screen.
        assertNull(ring("555"))
        downloaded("f/k1.mp4")
        keys.imageCall = wallpaper
        val call = ring("555")!!
        assertEquals("Alice", call.caller())
        app.sendBroadcast(state(TelephonyManager.EXTRA_STATE_IDLE))
        waitUntil { call.isFinishing }
        // A null number falls back to a fixed text, and a number the provider does not know is
        // shown as it is.
        assertEquals("Unknown number", ring(null)!!.caller())
        assertEquals("777", ring("777")!!.caller())
    }
}
