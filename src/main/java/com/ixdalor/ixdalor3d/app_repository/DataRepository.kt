package com.ixdalor.ixdalor3d.app_repository

import com.ixdalor.ixdalor3d.model.Category
import com.ixdalor.ixdalor3d.model.CategoryWithWallpapers
import com.ixdalor.ixdalor3d.model.Discovery
import com.ixdalor.ixdalor3d.model.UserContact
import com.ixdalor.ixdalor3d.model.Wallpaper
import com.ixdalor.ixdalor3d.model.Wallpaper3D
import com.ixdalor.ixdalor3d.model.WallpaperCall
import com.ixdalor.ixdalor3d.screens.loading.LoadingCallback
import io.reactivex.Single

/**
 * The app's data: the hub's lists, the downloads and the call being shown.
 */
interface DataRepository {
    var imageCall: WallpaperCall?
    var callUserContact: UserContact?

    fun setCanLoad3dWallpapers(isCan: Boolean)
    fun getDiscovery(): Single<Discovery>
    fun getWallpapers(type: Int, link: String): Single<List<Wallpaper>>
    fun getCategoriesWithWallpapers(): Single<List<CategoryWithWallpapers>>
    fun getCategories4k(): Single<List<Category>>
    fun initImageCall(number: String)
    fun addDownloadWallpaper(wallpaper: Wallpaper, loadingCallback: LoadingCallback)
    fun addDownload3d(image3d: Wallpaper3D, loadingCallback: LoadingCallback)
    fun stopAllDownload()
    fun getCanShowAdLiveData(): Single<Boolean>
}
