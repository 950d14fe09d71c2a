package com.ixdalor.ixdalor3d.screens.vip.purchase

import android.app.Activity
import android.content.*
import android.view.View
import android.widget.TextView
import com.ixdalor.ixdalor3d.*
import com.ixdalor.ixdalor3d.R
import com.ixdalor.ixdalor3d.app_repository.KeyStorage
import com.ixdalor.ixdalor3d.model.*
import com.ixdalor.ixdalor3d.screens.navigation.GeneralActivity
import com.ixdalor.ixdalor3d.screens.privacy.PrivacyActivity
import com.ixdalor.ixdalor3d.screens.reopen.ReopenActivity
import com.ixdalor.ixdalor3d.screens.vip.VipActivity
import com.ixdalor.ixdalor3d.screens.wallpaper_wrapper.WallpapersWrapperActivity
import com.ixdalor.ixdalor3d.screens.wallpapers.WallpaperAdapter
import com.mopub.nativeads.NativeAd
import com.yandex.metrica.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.*

/** Records what reaches AppMetrica. */
@Implements(YandexMetrica::class)
class ShadowYandexMetrica {
    // The implementations are static because Robolectric shadows a static method with a static
    // one; instrumentedPackages on the test class opens the library's classes to shadowing.
    companion object {
        val events = ArrayList<String>()
        var revenue: Revenue? = null

        @JvmStatic @Implementation
        fun reportEvent(name: String) { events.add(name) }

        @JvmStatic @Implementation
        fun reportRevenue(value: Revenue) { revenue = value }
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowYandexMetrica::class], instrumentedPackages = ["com.yandex.metrica"])
class VipTest {
    private val app = RuntimeEnvironment.getApplication()
    private val keys = KeyStorage(app)

    private fun vip(main: Boolean) =
        Robolectric.buildActivity(VipActivity::class.java, Intent(app, VipActivity::class.java).putExtra("main", main)).setup().get()

    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    private fun adapter() = WallpaperAdapter(app, object : WallpaperAdapter.OnWallpaperClick {
        override fun onWallpaperClick(wallpaper: Wallpaper) {}
    }, keys).apply { changeDataSet(List(16) { WallpaperStatic() }) }

    @Test
    fun subscribingEndsUnpaidUntilAPurchaseIsAddedWhichMakesTheUserVip() {
        keys.setHasPremium(true)
        // While premium, opening the main variant finishes at once and leaves the stored premium
        // flag false.
        assertTrue(vip(true).isFinishing)
        assertFalse(keys.isHasPremium)

        IabHelper.sStore.addSkuDetails(SkuDetails("sub_w", "$2", 2_000_000, "USD"))
        val panel = vip(false)
        // 2_000_000 micros is 2 dollars; the shown text is the SKU's price string with a per-week
        // suffix.
        assertEquals("$2/week", panel.findViewById<TextView>(R.id.textWeek).text.toString())
        panel.click(R.id.buttonSubscribeWeek)
        assertEquals(View.VISIBLE, panel.findViewById<View>(R.id.progressBar).visibility)
        waitUntil { panel.findViewById<View>(R.id.linearMain).visibility == View.VISIBLE }
        assertEquals(listOf("Subscribe Screen", "Subscribe Screen", "Subscribe failed"), ShadowYandexMetrica.events)
        panel.click(R.id.textPrivacy)
        assertEquals(PrivacyActivity::class.java.name, shadowOf(panel).nextStartedActivity.component!!.className)
        panel.click(R.id.close_2)
        assertTrue(panel.isFinishing)

        val paying = vip(false)
        IabHelper.sStore.addPurchase(Purchase("sub_w", "{}", ""))
        paying.click(R.id.buttonSubscribeWeek)
        waitUntil { paying.isFinishing }
        assertTrue(keys.isHasPremium)
        // The reported revenue carries the price in micros taken from the SKU details added above.
        assertEquals(2_000_000L, ShadowYandexMetrica.revenue!!.priceMicros)
        val list = Robolectric.buildActivity(WallpapersWrapperActivity::class.java,
            WallpapersWrapperActivity.makeIntent(app, 1, "", "")).setup().get()
        assertEquals(View.GONE, list.findViewById<View>(R.id.ivVip).visibility)
    }

    @Test
    fun listAdsAreReleasedOnDestroyAndVipGetsNone() {
        val free = adapter()
        // Position 1 is the list's ad slot; a premium adapter leaves it null.
        waitUntil { free.items[1] is NativeAd }
        free.destroy()
        assertTrue((free.items[1] as NativeAd).isDestroyed)
        keys.setHasPremium(true)
        val vip = adapter()
        waitUntil { true }
        assertNull(vip.items[1])
    }

    @Test
    fun comingBackFromTheBackgroundShowsTheInterstitialOnce() {
        val main = Robolectric.buildActivity(GeneralActivity::class.java).setup()
        main.pause().stop()
        waitUntil { App.IS_NEED_SHOW_INTERSITIAL }
        main.start().resume()
        assertEquals(ReopenActivity::class.java.name, shadowOf(main.get()).nextStartedActivity.component!!.className)
        // A pause and resume without stop starts nothing, so only a real return from the
        // background shows the screen, and only once.
        main.pause().resume()
        assertNull(shadowOf(main.get()).nextStartedActivity)
        val reopen = Robolectric.buildActivity(ReopenActivity::class.java).setup().get()
        waitUntil { reopen.isFinishing }
    }
}
