/*
 * Holds a mutable list of static wallpapers, starting empty, as one response payload.
 */
package com.ixdalor.ixdalor3d.model.response

import com.ixdalor.ixdalor3d.model.WallpaperStatic

class CategoryStaticResponse {
    val array = ArrayList<WallpaperStatic>()
}
