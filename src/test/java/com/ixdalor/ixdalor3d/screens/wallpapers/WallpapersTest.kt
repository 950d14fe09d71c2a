/*
 * Robolectric tests of the wallpaper list screen, its adapter, and the download repository built
 * by DataModule. List screens are opened through makeIntent with a type, a title and a JSON link.
 * Each row pairs two wallpapers, with NativeAd items mixed in. Download tests set a Hub.halfway
 * latch, check the progress recorded while it is closed, then count it down. openHub releases any
 * latch still set so that a held download cannot outlive its test.
 */
package com.ixdalor.ixdalor3d.screens.wallpapers

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixdalor.ixdalor3d.*
import com.ixdalor.ixdalor3d.app_repository.KeyStorage
import com.ixdalor.ixdalor3d.di.DataModule
import com.ixdalor.ixdalor3d.model.*
import com.ixdalor.ixdalor3d.screens.loading.LoadingCallback
import com.ixdalor.ixdalor3d.screens.wallpaper_preview.wallpaper_preview_4k.WallpaperPreview4kActivity
import com.ixdalor.ixdalor3d.screens.wallpaper_wrapper.WallpapersWrapperActivity
import com.mopub.nativeads.NativeAd
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.concurrent.CountDownLatch

@RunWith(RobolectricTestRunner::class)
class WallpapersTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Holds every progress value reported through recorder, in order.
     */
    private val progress = ArrayList<Int>()
    private val recorder = object : LoadingCallback {
        override fun update(wallpaper: Wallpaper) { progress.add(wallpaper.progress) }
    }
    private val repository = DataModule(app).let { it.provideDataRepository(it.provideImagesService(), KeyStorage(app)) }

    @After
    fun openHub() {
        Hub.halfway?.countDown()
        Hub.halfway = null
    }

    private fun list(type: Int, title: String, link: String) = Robolectric.buildActivity(
        WallpapersWrapperActivity::class.java, WallpapersWrapperActivity.makeIntent(app, type, title, link)
    ).setup()

    /**
     * Laying out at a fixed size makes the recycler bind view holders; an unbound position gives
     * null and fails the !!.
     */
    private fun row(recycler: RecyclerView, position: Int): View {
        recycler.layout(0, 0, 1080, 3000)
        return recycler.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun listShowsRowsAdsAndMarksAndATapDownloadsThenOpensThePreview() {
        // Unlocking t/n1.png makes the first cell show the check icon.
        KeyStorage(app).setUnlock("t/n1.png")
        val activity = list(3, "Nature", "test/nature.json").get()
        assertEquals("Nature", activity.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals("Call", list(0, "", "").get().findViewById<TextView>(R.id.tvTitle).text.toString())
        val recycler = activity.findViewById<RecyclerView>(R.id.rvWallpapers)
        val adapter = recycler.adapter as WallpaperAdapter
        // Waits for the list and both ads: nine items, with NativeAd at positions 1 and 8.
        waitUntil { adapter.itemCount == 9 && adapter.items[1] is NativeAd && adapter.items[8] is NativeAd }
        val first = row(recycler, 0)
        assertEquals(R.drawable.ic_check_, shadowOf(first.findViewById<ImageView>(R.id.ivStatus).drawable).createdFromResId)
        // The second cell of the first row stays locked.
        assertEquals(R.drawable.ic_lock, shadowOf(first.findViewById<ImageView>(R.id.ivStatus2).drawable).createdFromResId)

        // Tapping the second cell leads to a preview that receives the downloaded file name, with
        // the file present in filesDir.
        first.findViewById<View>(R.id.rlSecond).performClick()
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val preview = shadowOf(activity).nextStartedActivity
        assertEquals(WallpaperPreview4kActivity::class.java.name, preview.component!!.className)
        assertEquals("f/n2.png", (preview.getSerializableExtra("image") as WallpaperStatic).fileName)
        assertTrue(File(activity.filesDir, "f/n2.png").exists())

        val fragment = activity.supportFragmentManager.findFragmentById(R.id.container) as WallpapersFragment
        // A file URL that cannot be fetched ends in the error text rather than a preview.
        fragment.onWallpaperClick(WallpaperStatic().apply { url = "f/missing.png" })
        val status = activity.findViewById<TextView>(R.id.tvProgress)
        waitUntil { status.text == app.getString(R.string.wal_preview_error) }
    }

    @Test
    fun shortOddListHidesTheLastSecondCellAndCallsAlwaysShowTheCheck() {
        val clicked = ArrayList<Wallpaper>()
        val adapter = WallpaperAdapter(app, object : WallpaperAdapter.OnWallpaperClick {
            override fun onWallpaperClick(wallpaper: Wallpaper) { clicked.add(wallpaper) }
        }, KeyStorage(app))
        val calls = List(3) { WallpaperCall().apply { thumbnail = "t/k$it.png" } }
        adapter.changeDataSet(calls)
        // Three call wallpapers give three items, and binding position 2 shows the last row with
        // no second wallpaper.
        assertEquals(3, adapter.items.size)
        val holder = adapter.onCreateViewHolder(FrameLayout(app), WallpaperAdapter.ITEM) as WallpaperHolder
        adapter.onBindViewHolder(holder, 0)
        adapter.onBindViewHolder(holder, 2)
        // Calls show the check icon even though none of them is unlocked.
        assertEquals(R.drawable.ic_check_, shadowOf(holder.ivStatus.drawable).createdFromResId)
        assertEquals(View.INVISIBLE, holder.ivImage2.visibility)
        holder.rlSecond.performClick()
        // A hidden second cell reports no click.
        assertTrue(clicked.isEmpty())
    }

    @Test
    fun liveCategoriesSplitLongCategoriesAndATitleOpensItsList() {
        val activity = list(2, "", "").get()
        assertEquals("Live", activity.findViewById<TextView>(R.id.tvTitle).text.toString())
        val recycler = activity.findViewById<RecyclerView>(R.id.rvWallpapers)
        waitUntil { recycler.adapter?.itemCount == 3 }
        val title = row(recycler, 0).findViewById<TextView>(R.id.tvCategory)
        assertEquals("Sea", title.text.toString())
        // The middle row continues the long Sea category, so it shows no title.
        assertEquals(View.GONE, row(recycler, 1).findViewById<View>(R.id.tvCategory).visibility)
        assertEquals("Fire", (row(recycler, 2).findViewById<TextView>(R.id.tvCategory)).text.toString())
        row(recycler, 2).findViewById<View>(R.id.rlSecond).performClick()
        title.performClick()
        val intent = shadowOf(activity).nextStartedActivity
        // A title tap opens that category's list with its own type, title and link.
        assertEquals(2, intent.getIntExtra("type", 0))
        assertEquals("Sea", intent.getStringExtra("title"))
        assertEquals("test/sea.json", intent.getStringExtra("link"))
    }

    @Test
    fun downloadReportsStepsFetchesAFileOnceAndNeverOutsideFilesDir() {
        Hub.halfway = CountDownLatch(1)
        val wallpaper = WallpaperLive().apply { url = "f/s1.mp4" }
        repository.addDownloadWallpaper(wallpaper, recorder)
        waitUntil { progress.isNotEmpty() }
        // While the latch is closed, the first report lies strictly between 0 and 100.
        assertTrue(progress[0] in 1..99)
        Hub.halfway!!.countDown()
        waitUntil { wallpaper.fileName.isNotEmpty() }
        assertTrue(File(app.filesDir, "f/s1.mp4").exists())

        // Neither a file already fetched nor a URL leaving filesDir makes a new request, and the
        // escaping one is marked -1.
        val requests = Hub.requests.size
        repository.addDownloadWallpaper(WallpaperLive().apply { url = "f/s1.mp4" }, recorder)
        val escaping = WallpaperStatic().apply { url = "../x" }
        repository.addDownloadWallpaper(escaping, recorder)
        assertEquals(-1, escaping.progress)
        assertEquals(requests, Hub.requests.size)
    }

    @Test
    fun threeDProgressIsTheSumOfItsLayers() {
        Hub.halfway = CountDownLatch(1)
        val wallpaper = Wallpaper3D().apply {
            pictures.layer1 = "f/3d2b.png"
            pictures.layer2 = "f/3d2m.png"
            pictures.layer3 = "f/3d2f.png"
        }
        repository.addDownload3d(wallpaper, recorder)
        // 3D progress is the sum of its three layers, so 48 can be reached while they are held;
        // releasing lets all three files arrive and more than three reports follow.
        waitUntil { wallpaper.progress >= 48 }
        Hub.halfway!!.countDown()
        waitUntil { wallpaper.pictures.fileNames.all { it.isNotEmpty() } && progress.size > 3 }
    }

    @Test
    fun leavingTheListCancelsItsDownloads() {
        val controller = list(3, "Nature", "test/nature.json")
        val activity = controller.get()
        val adapter = activity.findViewById<RecyclerView>(R.id.rvWallpapers).adapter as WallpaperAdapter
        waitUntil { adapter.itemCount == 9 }
        Hub.halfway = CountDownLatch(1)
        @Suppress("UNCHECKED_CAST")
        val wallpaper = (adapter.items[0] as Array<Wallpaper?>)[0]!!
        activity.supportFragmentManager.findFragmentById(R.id.container).let { it as WallpapersFragment }.onWallpaperClick(wallpaper)
        waitUntil { wallpaper.progress > 0 }
        // Destroying the screen before the latch opens must cancel the download and reset its
        // progress.
        controller.pause().stop().destroy()
        Hub.halfway!!.countDown()
        waitUntil { wallpaper.progress == 0 }
        // The sleep leaves time for any late write before the file check.
        Thread.sleep(200)
        assertFalse(File(activity.filesDir, "f/n1.png").exists())
    }
}
