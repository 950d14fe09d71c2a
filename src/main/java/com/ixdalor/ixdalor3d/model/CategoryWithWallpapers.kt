package com.ixdalor.ixdalor3d.model

/**
 * A row of the live categories: the category (null on a continuation row) and its wallpapers.
 */
class CategoryWithWallpapers {
    var category: Category? = null
    var wallpapers: Array<WallpaperLive> = arrayOf()
}
