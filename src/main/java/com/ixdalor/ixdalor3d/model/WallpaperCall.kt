package com.ixdalor.ixdalor3d.model

/**
 * A call screen video wallpaper.
 */
class WallpaperCall : WallpaperWithUrl() {
    init {
        type = 0
    }
}
