/*
 * Holds a mutable list of live wallpapers, starting empty, as one response payload.
 */
package com.ixdalor.ixdalor3d.model.response

import com.ixdalor.ixdalor3d.model.WallpaperLive

class CategoryLiveResponse {
    val array = ArrayList<WallpaperLive>()
}
