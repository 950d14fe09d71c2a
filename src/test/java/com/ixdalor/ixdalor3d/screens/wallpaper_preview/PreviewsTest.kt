/*
 * Robolectric tests of the 4K, live and 3D preview screens, the reward video screen, and the
 * engines of the live and 3D wallpaper services. Before unlocking, a preview requests a reward
 * video. That request is skipped for premium on the 3D screen and for an already unlocked 4K
 * picture. Install then goes through FinishActivity for 4K, and through the live wallpaper chooser
 * naming the service for live and 3D. The answer helper feeds a result to the screen's next
 * for-result request and returns that request, so a test can both steer the flow and check where
 * it went.
 */
package com.ixdalor.ixdalor3d.screens.wallpaper_preview

import android.app.Activity
import android.app.WallpaperManager
import android.content.ComponentName
import android.content.Intent
import android.graphics.*
import android.view.SurfaceHolder
import android.view.ViewGroup
import android.widget.Button
import com.ixdalor.ixdalor3d.*
import com.ixdalor.ixdalor3d.app_repository.KeyStorage
import com.ixdalor.ixdalor3d.model.*
import com.ixdalor.ixdalor3d.screens.finish.FinishActivity
import com.ixdalor.ixdalor3d.screens.video.VideoActivity
import com.ixdalor.ixdalor3d.screens.wallpaper_preview.wallpaper_preview3d.WallpaperPreview3dActivity
import com.ixdalor.ixdalor3d.screens.wallpaper_preview.wallpaper_preview_4k.WallpaperPreview4kActivity
import com.ixdalor.ixdalor3d.screens.wallpaper_preview.wallpaper_preview_live.WallpaperPreviewLiveActivity
import com.ixdalor.ixdalor3d.wallpapers.wallpaper3d.Wallpaper3dService
import com.ixdalor.ixdalor3d.wallpapers.wallpaper_live.LiveWallpaperService
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
class PreviewsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val keys = KeyStorage(app)

    private fun <T : Activity> preview(cls: Class<T>, wallpaper: Wallpaper) =
        Robolectric.buildActivity(cls, Intent(app, cls).putExtra("image", wallpaper)).setup().get()

    /**
     * Consumes the next started-for-result intent and delivers resultCode to it with no data.
     */
    private fun Activity.answer(resultCode: Int): Intent {
        val request = shadowOf(this).nextStartedActivityForResult.intent
        shadowOf(this).receiveResult(request, resultCode, null)
        return request
    }

    /**
     * getMethod also finds inherited public methods, so this reaches getSurfaceHolder through the
     * engine's superclass.
     */
    private fun holder(engine: Any) = engine.javaClass.superclass.getMethod("getSurfaceHolder").invoke(engine) as SurfaceHolder

    @Test
    fun picture4kUnlocksByRewardThenSetsTheStaticWallpaper() {
        downloaded("f/c1.png")
        val wallpaper = WallpaperStatic().apply { thumbnail = "t/c1.png"; fileName = "f/c1.png" }
        val activity = preview(WallpaperPreview4kActivity::class.java, wallpaper)
        // The ad container holds one child once the ad has loaded.
        waitUntil { activity.findViewById<ViewGroup>(R.id.relativeAd).childCount == 1 }
        val button = activity.findViewById<Button>(R.id.btUnlockInstall)
        button.performClick()
        // The first unlock request goes to VideoActivity; cancelling it leaves the button at
        // Unlock and the picture locked.
        assertEquals(VideoActivity::class.java.name, activity.answer(Activity.RESULT_CANCELED).component!!.className)
        assertEquals("Unlock", button.text.toString())
        button.performClick()
        activity.answer(Activity.RESULT_OK)
        // The unlock is stored under the thumbnail, not the file name.
        assertTrue(keys.isUnlocked("t/c1.png"))
        assertEquals("Install", button.text.toString())
        button.performClick()
        val finish = shadowOf(activity).nextStartedActivity
        assertEquals("f/c1.png", finish.getStringExtra("fileName"))
        // Building FinishActivity is what sets the system wallpaper in this flow.
        Robolectric.buildActivity(FinishActivity::class.java, finish).setup()
        assertEquals(36, shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM)!!.width)
    }

    @Test
    fun unlocked4kOffersInstallAtOnceAndAMissingFileCloses() {
        keys.setUnlock("t/c2.png")
        val activity = preview(WallpaperPreview4kActivity::class.java, WallpaperStatic().apply { thumbnail = "t/c2.png"; fileName = "f/c2.png" })
        assertEquals("Install", activity.findViewById<Button>(R.id.btUnlockInstall).text.toString())
        // No downloaded file exists for f/c2.png, so the screen closes right after showing
        // Install.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun rewardVideoAnswersOkWhenWatchedAndAtOnceForVip() {
        val free = Robolectric.buildActivity(VideoActivity::class.java).setup().get()
        waitUntil { free.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(free).resultCode)
        keys.setHasPremium(true)
        // Only create is run, because for premium the screen already finishes with OK during
        // onCreate.
        val vip = Robolectric.buildActivity(VideoActivity::class.java).create().get()
        assertTrue(vip.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(vip).resultCode)
    }

    @Test
    fun liveUnlocksThenAsksTheChooserForItsServiceOrClosesUnrewarded() {
        val wallpaper = WallpaperLive().apply { thumbnail = "t/s1.png"; fileName = "f/s1.mp4" }
        val activity = preview(WallpaperPreviewLiveActivity::class.java, wallpaper)
        // The first request is the reward video and the second is the chooser. Even when the
        // chooser is cancelled, the screen stores the file, reports type 2 and closes.
        activity.answer(Activity.RESULT_OK)
        val chooser = activity.answer(Activity.RESULT_CANCELED)
        assertEquals(ComponentName(app, LiveWallpaperService::class.java),
            chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT))
        assertEquals("f/s1.mp4", keys.liveWallp)
        assertEquals(2, shadowOf(activity).nextStartedActivity.getIntExtra("type", 0))
        assertTrue(activity.isFinishing)

        val unrewarded = preview(WallpaperPreviewLiveActivity::class.java, WallpaperLive().apply { thumbnail = "t/s2.png" })
        unrewarded.answer(Activity.RESULT_CANCELED)
        assertTrue(unrewarded.isFinishing)
    }

    @Test
    fun threeDStoresItsLayersAndFinishesAtOnceWhenItsServiceIsTheWallpaper() {
        // Premium skips the reward, so the first request is already the chooser.
        keys.setHasPremium(true)
        val wallpaper = Wallpaper3D().apply { pictures.fileNames = arrayOf("a", "b", "c") }
        val activity = preview(WallpaperPreview3dActivity::class.java, wallpaper)
        assertArrayEquals(arrayOf("a", "b", "c"), keys.images3d)
        val service = ComponentName(app, Wallpaper3dService::class.java)
        assertEquals(service, activity.answer(Activity.RESULT_OK).getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT))
        assertEquals(1, shadowOf(activity).nextStartedActivity.getIntExtra("type", 0))

        shadowOf(app).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT")
        WallpaperManager.getInstance(app).setWallpaperComponent(service)
        // With the service already set as the wallpaper, a new preview skips the chooser and opens
        // FinishActivity.
        val active = preview(WallpaperPreview3dActivity::class.java, wallpaper)
        assertEquals(FinishActivity::class.java.name, shadowOf(active).nextStartedActivity.component!!.className)
        assertTrue(active.isFinishing)
    }

    @Test
    fun liveEngineLoopsTheStoredVideoWhileVisible() {
        downloaded("f/s1.mp4")
        keys.setLiveWallp("f/s1.mp4")
        val engine = Robolectric.setupService(LiveWallpaperService::class.java).onCreateEngine() as LiveWallpaperService.VideoEngine
        engine.onSurfaceCreated(holder(engine))
        // The player is kept here because the engine clears its own reference when the surface is
        // destroyed.
        val player = engine.player
        engine.onVisibilityChanged(true)
        assertTrue(player.isPlaying && player.isLooping)
        engine.onVisibilityChanged(false)
        assertFalse(player.isPlaying)
        engine.onSurfaceDestroyed(holder(engine))
        assertNull(engine.player)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun threeDEngineDrawsTheLayersBackToFrontShiftedByDepth() {
        keys.images3d = arrayOf("f/3d1b.png", "f/3d1m.png", "f/3d1f.png").onEach { downloaded(it) }
        val engine = Robolectric.setupService(Wallpaper3dService::class.java).onCreateEngine() as Wallpaper3dService.LayersEngine
        engine.onSurfaceCreated(holder(engine))
        val bitmap = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888)
        engine.draw(Canvas(bitmap))
        assertEquals(Color.rgb(135, 206, 235), bitmap.getPixel(5, 5))
        assertEquals(Color.rgb(34, 139, 34), bitmap.getPixel(250, 600))
        // Offsets of zero shift the layers by their depth, so a different layer's colour lands on
        // the same pixel.
        engine.onOffsetsChanged(0f, 0f, 0f, 0f, 0, 0)
        engine.draw(Canvas(bitmap))
        assertEquals(Color.rgb(139, 69, 19), bitmap.getPixel(250, 600))
    }
}
