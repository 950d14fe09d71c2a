/*
 * Retrofit endpoint declarations. Each returns a Single that emits one parsed response or an
 * error. The fixed paths load JSON lists and a discovery object relative to the base URL. The two
 * {url} methods take a path from the caller and return a single live or static wallpaper response.
 */
package com.ixdalor.ixdalor3d.api

import com.ixdalor.ixdalor3d.model.Category
import com.ixdalor.ixdalor3d.model.CategoryWithWallpapers
import com.ixdalor.ixdalor3d.model.Discovery
import com.ixdalor.ixdalor3d.model.Wallpaper3D
import com.ixdalor.ixdalor3d.model.WallpaperCall
import com.ixdalor.ixdalor3d.model.response.WallpaperLiveResponse
import com.ixdalor.ixdalor3d.model.response.WallpaperStaticResponse
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Path

interface ImagesService {

    @GET("test/categories.json")
    fun getCategories(): Single<List<Category>>

    @GET("test/live.json")
    fun getCategoriesWithWallpapers(): Single<List<CategoryWithWallpapers>>

    @GET("test/discovery.json")
    fun getDiscovery(): Single<Discovery>

    @GET("test/3d.json")
    fun getImages3d(): Single<List<Wallpaper3D>>

    @GET("test/call.json")
    fun getImagesCall(): Single<List<WallpaperCall>>

    /**
     * Retrofit URL-encodes this value by default, so any slashes in it become %2F.
     */
    @GET("{url}")
    fun getWallpaperLiveResponse(@Path(value = "url") url: String): Single<WallpaperLiveResponse>

    @GET("{url}")
    fun getWallpaperStaticResponse(@Path(value = "url") url: String): Single<WallpaperStaticResponse>
}
