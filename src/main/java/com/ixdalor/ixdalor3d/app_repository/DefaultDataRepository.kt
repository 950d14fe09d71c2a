/*
 * Fetches wallpaper and category data from ImagesService and downloads wallpaper image files into
 * the app's private files directory, reporting progress through LoadingCallback. Each network
 * query runs on the RxJava io scheduler and delivers its result on the Android main thread. Flat
 * wallpapers download as one file, while a Wallpaper3D downloads three layer files whose progress
 * is combined into one percentage. Every download first checks that its file name stays inside
 * filesDir, and reuses a file already saved there instead of downloading it again. The shared
 * isCanLoad3dWallpapers flag controls whether finished 3D layers keep polling for their file.
 */
package com.ixdalor.ixdalor3d.app_repository

import android.content.Context
import android.os.Handler
import com.downloader.OnCancelListener
import com.downloader.OnDownloadListener
import com.downloader.OnProgressListener
import com.downloader.PRDownloader
import com.downloader.Progress
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixdalor.ixdalor3d.api.ImagesService
import com.ixdalor.ixdalor3d.model.Category
import com.ixdalor.ixdalor3d.model.CategoryWithWallpapers
import com.ixdalor.ixdalor3d.model.Discovery
import com.ixdalor.ixdalor3d.model.UserContact
import com.ixdalor.ixdalor3d.model.Wallpaper
import com.ixdalor.ixdalor3d.model.Wallpaper3D
import com.ixdalor.ixdalor3d.model.WallpaperCall
import com.ixdalor.ixdalor3d.model.WallpaperWithUrl
import com.ixdalor.ixdalor3d.screens.loading.LoadingCallback
import com.ixdalor.ixdalor3d.utils.Utils
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.IOException

class DefaultDataRepository(
    private val context: Context,
    private val imagesService: ImagesService,
    private val keyStorage: KeyStorage
) :
    DataRepository {

    override var imageCall: WallpaperCall? = null
    override var callUserContact: UserContact? = null

    /**
     * Set to true by every addDownload call, so a false value from setCanLoad3dWallpapers only
     * stops polling until the next 3D download starts.
     */
    private var isCanLoad3dWallpapers = false

    override fun setCanLoad3dWallpapers(isCan: Boolean) {
        isCanLoad3dWallpapers = isCan
    }

    override fun getDiscovery(): Single<Discovery> {
        return imagesService.getDiscovery()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Type 0 and every type other than 2 and 3, including 1, read endpoints that take no link, so
     * link is used only by types 2 and 3.
     */
    override fun getWallpapers(type: Int, link: String): Single<List<Wallpaper>> {
        return when (type) {
            0 -> imagesService.getImagesCall().flatMap {
                Single.just<List<Wallpaper>>(it)
            }
            2 -> imagesService.getWallpaperLiveResponse(link)
                .map<List<Wallpaper>> { it.data.array }
            3 -> imagesService.getWallpaperStaticResponse(link)
                .map<List<Wallpaper>> { it.data.array }
            else -> imagesService.getImages3d().flatMap {
                Single.just<List<Wallpaper>>(it)
            }
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Example: a category with five wallpapers becomes two entries, the first holding the category
     * and wallpapers 0 and 1, the second holding wallpapers 2 and 3; wallpaper 4 is dropped. A
     * category with three or fewer wallpapers passes through unchanged.
     */
    override fun getCategoriesWithWallpapers(): Single<List<CategoryWithWallpapers>> {
        return imagesService
            .getCategoriesWithWallpapers()
            .flatMap {
                val resultList = arrayListOf<CategoryWithWallpapers>()
                // Categories with enough wallpapers are split into two rows of two
                it.forEach { category ->
                    if (category.wallpapers.size > 3) {
                        val first = CategoryWithWallpapers()
                        first.category = category.category
                        first.wallpapers =
                            arrayOf(category.wallpapers[0], category.wallpapers[1])
                        resultList.add(first)
                        val second = CategoryWithWallpapers()
                        second.wallpapers =
                            arrayOf(category.wallpapers[2], category.wallpapers[3])
                        resultList.add(second)
                    } else {
                        resultList.add(category)
                    }
                }
                return@flatMap Single.just<List<CategoryWithWallpapers>>(resultList)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun getCategories4k(): Single<List<Category>> {
        return imagesService.getCategories()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }


    /**
     * A number of "-1" builds a placeholder contact without a lookup; any other number is resolved
     * through Utils. Either way, imageCall is then refreshed from keyStorage.
     */
    @Throws(IOException::class)
    override fun initImageCall(number: String) {
        if (number == "-1") {
            callUserContact = UserContact(null, null, null, "-1", null, false)
        } else {
            callUserContact = Utils.getContactDisplayNameByNumber(number, context)
        }
        imageCall = keyStorage.imageCall
    }

    override fun addDownloadWallpaper(wallpaper: Wallpaper, loadingCallback: LoadingCallback) {
        // Throws ClassCastException unless the wallpaper is a WallpaperWithUrl.
        val wallpaperUrl = wallpaper as WallpaperWithUrl
        val downloadImageUrl = hubUrl + wallpaperUrl.url
        val fileName = wallpaperUrl.url
        // A rejected name is reported as progress -1, the same value used for a failed download.
        if (!isInsideFilesDir(fileName)) {
            wallpaper.progress = -1
            loadingCallback.update(wallpaper)
            return
        }
        // A file already on disk counts as downloaded, and the callback fires without any network
        // request.
        if (File(context.filesDir.absolutePath, fileName).exists()) {
            wallpaperUrl.fileName = fileName
            loadingCallback.update(wallpaper)
            return
        }
        PRDownloader.download(downloadImageUrl, context.filesDir.absolutePath, fileName)
            .setTag(fileName)
            .build()
            .setOnCancelListener(object : OnCancelListener {
                override fun onCancel() {
                    wallpaper.progress = 0
                    loadingCallback.update(wallpaper)
                }
            })
            .setOnProgressListener(object : OnProgressListener {
                override fun onProgress(progress: Progress?) {
                    // Example: 512 of 1024 bytes gives 50. The progress will throw if PRDownloader
                    // delivers a null Progress.
                    val progressPercent = (progress!!.currentBytes.toDouble() / progress.totalBytes * 100).toInt()
                    // Updates are throttled to steps of at least 2 percentage points to limit
                    // callback traffic.
                    if (progressPercent >= wallpaper.progress + 2) {
                        wallpaper.progress = progressPercent
                        loadingCallback.update(wallpaper)
                    }
                }
            })
            .start(object : OnDownloadListener {
                override fun onError(error: com.downloader.Error?) {
                    wallpaper.progress = -1
                    loadingCallback.update(wallpaper)
                }

                override fun onDownloadComplete() {
                    wallpaper.progress = 0
                    wallpaperUrl.fileName = fileName
                    loadingCallback.update(wallpaper)
                }
            })
    }

    /**
     * Starts three independent downloads, and each one writes only its own slot (0, 1 or 2) of
     * pictures.fileNames and pictures.progress.
     */
    override fun addDownload3d(image3d: Wallpaper3D, loadingCallback: LoadingCallback) {
        addDownload(image3d, image3d.pictures.layer1, 0, loadingCallback)
        addDownload(image3d, image3d.pictures.layer2, 1, loadingCallback)
        addDownload(image3d, image3d.pictures.layer3, 2, loadingCallback)
    }

    override fun stopAllDownload() {
        PRDownloader.cancelAll()
    }

    /**
     * The flag is written to keyStorage at call time, before anyone subscribes, and the Single
     * always emits true.
     */
    override fun getCanShowAdLiveData(): Single<Boolean> {
        keyStorage.setCanAdShow(true)
        return Single.just(true)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    private fun addDownload(
        wallpaper3d: Wallpaper3D,
        fileName: String,
        downloadIndex: Int,
        loadingCallback: LoadingCallback
    ) {
        isCanLoad3dWallpapers = true
        if (!isInsideFilesDir(fileName)) {
            wallpaper3d.progress = -1
            loadingCallback.update(wallpaper3d)
            return
        }
        if (File(context.filesDir.absolutePath, fileName).exists()) {
            wallpaper3d.pictures.fileNames[downloadIndex] = fileName
            loadingCallback.update(wallpaper3d)
            return
        }
        val downloadImageUrl = hubUrl + fileName
        PRDownloader.download(downloadImageUrl, context.filesDir.absolutePath, fileName)
            .setTag(fileName)
            .build()
            .setOnCancelListener(object : OnCancelListener {
                override fun onCancel() {
                    // A cancel of any single layer clears the progress of all three layers and the
                    // overall value.
                    wallpaper3d.pictures.progress = arrayOf(0, 0, 0)
                    wallpaper3d.progress = 0
                    loadingCallback.update(wallpaper3d)
                }
            })
            .setOnProgressListener(object : OnProgressListener {
                override fun onProgress(progress: Progress?) {
                    val progressPercent = (progress!!.currentBytes.toDouble() / progress.totalBytes * 100).toInt()
                    // Values of 2 or less are always recorded, so a restarting layer can lower its
                    // stored progress below the 2-point step rule.
                    if (progressPercent >= wallpaper3d.pictures.progress[downloadIndex] + 2 || progressPercent <= 2) {
                        wallpaper3d.pictures.progress[downloadIndex] = progressPercent
                        // Each of the three layers contributes a third of the total progress
                        var summaryProgress = 0
                        // Example: layer 0 already saved counts 33, layer 1 at 60 counts 20, and
                        // the current layer 2 at 45 counts 15, giving 68. Integer division caps
                        // the total from this listener at 99.
                        for (i in wallpaper3d.pictures.progress.indices) {
                            if (i != downloadIndex) {
                                summaryProgress += if (wallpaper3d.pictures.fileNames[i].isNotEmpty()) {
                                    100 / 3
                                } else {
                                    wallpaper3d.pictures.progress[i] / 3
                                }
                            }
                        }
                        summaryProgress += progressPercent / 3
                        // The overall value only rises here, so a layer that restarts low cannot
                        // move the reported progress backwards.
                        if (summaryProgress > wallpaper3d.progress) {
                            wallpaper3d.progress = summaryProgress
                            loadingCallback.update(wallpaper3d)
                        }
                    }
                }
            })
            .start(object : OnDownloadListener {
                override fun onError(error: com.downloader.Error?) {
                    wallpaper3d.progress = -1
                    loadingCallback.update(wallpaper3d)
                }

                override fun onDownloadComplete() {
                    wallpaper3d.pictures.fileNames[downloadIndex] = fileName
                    wallpaper3d.pictures.progress[downloadIndex] = 0
                    // Checks for the file every 200 ms until it exists, then reports once. The
                    // loop ends silently if isCanLoad3dWallpapers becomes false, and no update is
                    // sent in that case.
                    val runnable = object : Runnable {
                        override fun run() {
                            if (isCanLoad3dWallpapers) {
                                if (!File(context.filesDir.absolutePath, fileName).exists()) {
                                    handler.postDelayed(this, 200)
                                } else {
                                    loadingCallback.update(wallpaper3d)
                                }
                            }
                        }
                    }
                    handler.postDelayed(runnable, 200)
                }
            })
    }

    /**
     * Canonical paths resolve ".." segments and symbolic links before the comparison. Requiring
     * the trailing separator rejects sibling directories whose names merely start with the same
     * text, and it also rejects a name that resolves to filesDir itself.
     */
    private fun isInsideFilesDir(fileName: String): Boolean {
        return try {
            val basePath = context.filesDir.canonicalPath
            val targetPath = File(basePath, fileName).canonicalPath
            targetPath.startsWith(basePath + File.separator)
        } catch (e: IOException) {
            false
        }
    }

    /**
     * The anonymous TypeToken subclass captures the reified generic type, so a type such as a List
     * of a model class can be deserialized without passing the Type by hand.
     */
    inline fun <reified T> Gson.fromJson(json: String) = fromJson<T>(json, object : TypeToken<T>() {}.type)

    companion object {
        val TAG: String = DefaultDataRepository::class.java.simpleName
        // The getter reads the system property on every access and falls back to the default URL
        // only when the property is unset. Each download URL is this value with the relative file
        // name appended.
        val hubUrl: String get() = System.getProperty("hub.url", "http://203.0.113.10/")
    }

    /**
     * Handler() binds to the Looper of the thread that constructs the repository, so that thread
     * must have a Looper. The layer polling callbacks run on that thread.
     */
    private val handler = Handler()
}
