/*
 * Shows a list of wallpapers loaded from DataRepository and turns a tap into a download followed
 * by a preview screen. onViewCreated sets up the RecyclerView and calls loadList, which fills the
 * adapter from the repository stream. onWallpaperClick starts a download with this fragment as the
 * LoadingCallback, and the repository reports back through update. The loading field ties these
 * together: it blocks new taps and filters callbacks until update sees an error or finished files.
 * onDestroy ends the list subscription and the downloads.
 */
package com.ixdalor.ixdalor3d.screens.wallpapers

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixdalor.ixdalor3d.App
import com.ixdalor.ixdalor3d.R
import com.ixdalor.ixdalor3d.app_repository.DataRepository
import com.ixdalor.ixdalor3d.app_repository.KeyStorage
import com.ixdalor.ixdalor3d.model.Wallpaper
import com.ixdalor.ixdalor3d.model.Wallpaper3D
import com.ixdalor.ixdalor3d.model.WallpaperCall
import com.ixdalor.ixdalor3d.model.WallpaperWithUrl
import com.ixdalor.ixdalor3d.screens.base.BaseAdapter
import com.ixdalor.ixdalor3d.screens.loading.LoadingCallback
import com.ixdalor.ixdalor3d.screens.wallpaper_preview.wallpaper_preview3d.WallpaperPreview3dActivity
import com.ixdalor.ixdalor3d.screens.wallpaper_preview.wallpaper_preview_4k.WallpaperPreview4kActivity
import com.ixdalor.ixdalor3d.screens.wallpaper_preview.wallpaper_preview_call.WallpaperPreviewCallActivity
import com.ixdalor.ixdalor3d.screens.wallpaper_preview.wallpaper_preview_live.WallpaperPreviewLiveActivity
import io.reactivex.disposables.Disposable
import javax.inject.Inject

/**
 * A list of wallpapers of one type (and, for live and 4K, one category link). A tap downloads the
 * wallpaper, showing the progress, and then opens its preview.
 */
open class WallpapersFragment : Fragment(), WallpaperAdapter.OnWallpaperClick, LoadingCallback {

    @Inject
    lateinit var keyStorage: KeyStorage
    @Inject
    lateinit var dataRepository: DataRepository
    /**
     * Protected so subclasses can supply their own adapter; it stays null if loadList never sets
     * it, and onDestroy then skips it.
     */
    protected var adapter: BaseAdapter? = null
    private var disposable: Disposable? = null
    /**
     * The wallpaper whose download is in progress, or null when none is. update compares against
     * it by identity.
     */
    private var loading: Wallpaper? = null
    private lateinit var tvProgress: TextView

    companion object {
        private const val ARG_TYPE = "type"
        private const val ARG_LINK = "link"
        val TAG: String = WallpapersFragment::class.java.simpleName

        /**
         * Type and link are stored in the arguments, so a recreated fragment reads the same values
         * in loadList.
         */
        fun newInstance(type: Int, link: String) = WallpapersFragment().apply {
            arguments = Bundle().apply {
                putInt(ARG_TYPE, type)
                putString(ARG_LINK, link)
            }
        }
    }

    override fun onAttach(context: Context) {
        // Injection happens here, before onViewCreated and loadList read keyStorage and
        // dataRepository.
        super.onAttach(context)
        (context.applicationContext as App).component.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_wallpapers, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        tvProgress = view.findViewById(R.id.tvProgress)
        val recycler = view.findViewById<RecyclerView>(R.id.rvWallpapers)
        recycler.layoutManager = LinearLayoutManager(requireContext())
        // Kept so onDestroy can dispose the list subscription.
        disposable = loadList(recycler)
    }

    protected open fun loadList(recycler: RecyclerView): Disposable {
        val wallpaperAdapter = WallpaperAdapter(requireContext(), this, keyStorage)
        adapter = wallpaperAdapter
        recycler.adapter = wallpaperAdapter
        val args = requireArguments()
        // A missing link is read as an empty string.
        return dataRepository.getWallpapers(args.getInt(ARG_TYPE), args.getString(ARG_LINK, ""))
            .subscribe({ wallpaperAdapter.changeDataSet(it) }, ::onLoadError)
    }

    /**
     * Errors are shown in the progress text, which stays visible; nothing retries.
     */
    protected fun onLoadError(error: Throwable) {
        Log.e(TAG, "Wallpapers failed", error)
        showProgress(getString(R.string.wal_preview_error))
    }

    override fun onWallpaperClick(wallpaper: Wallpaper) {
        // Only one download runs at a time, and taps are ignored until update clears loading on an
        // error or on completion.
        if (loading != null) return
        loading = wallpaper
        // The loading string is formatted with a progress number, which starts at 0.
        showProgress(getString(R.string.loading, 0))
        if (wallpaper is Wallpaper3D) {
            dataRepository.addDownload3d(wallpaper, this)
        } else {
            dataRepository.addDownloadWallpaper(wallpaper, this)
        }
    }

    override fun update(wallpaper: Wallpaper) {
        // Progress for any other wallpaper object, or after the fragment has left its activity, is
        // ignored.
        if (wallpaper !== loading || activity == null) return
        // A download is finished once every file name is set. For a 3D wallpaper with three layers
        // and two names filled in, it is not yet done.
        val done = if (wallpaper is Wallpaper3D) wallpaper.pictures.fileNames.all { it.isNotEmpty() }
        else (wallpaper as WallpaperWithUrl).fileName.isNotEmpty()
        when {
            // A progress of -1 marks a failure. Resetting it to 0 removes that mark from the
            // object, so a later tap on it starts from a clean state.
            wallpaper.progress == -1 -> {
                wallpaper.progress = 0
                loading = null
                showProgress(getString(R.string.wal_preview_error))
            }
            done -> {
                loading = null
                tvProgress.visibility = View.GONE
                openPreview(wallpaper)
            }
            else -> showProgress(getString(R.string.loading, wallpaper.progress))
        }
    }

    private fun openPreview(wallpaper: Wallpaper) {
        val activity = requireActivity()
        startActivity(
            when (wallpaper.type) {
                0 -> WallpaperPreviewCallActivity.makeIntent(activity, wallpaper as WallpaperCall)
                1 -> WallpaperPreview3dActivity.makeIntent(activity, wallpaper)
                2 -> WallpaperPreviewLiveActivity.makeIntent(activity, wallpaper)
                else -> WallpaperPreview4kActivity.makeIntent(activity, wallpaper)
            }
        )
    }

    private fun showProgress(text: String) {
        tvProgress.text = text
        tvProgress.visibility = View.VISIBLE
    }

    /**
     * Downloads are stopped and 3D loading is switched off here, so nothing keeps reporting to a
     * destroyed fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        disposable?.dispose()
        dataRepository.stopAllDownload()
        dataRepository.setCanLoad3dWallpapers(false)
        adapter?.destroy()
    }
}
