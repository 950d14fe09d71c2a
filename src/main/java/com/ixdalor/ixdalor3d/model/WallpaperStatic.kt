package com.ixdalor.ixdalor3d.model

/**
 * A static 4K picture wallpaper.
 */
class WallpaperStatic : WallpaperWithUrl() {
    init {
        type = 3
    }
}
