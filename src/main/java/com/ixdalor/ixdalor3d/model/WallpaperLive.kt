package com.ixdalor.ixdalor3d.model

/**
 * A live video wallpaper.
 */
class WallpaperLive : WallpaperWithUrl() {
    init {
        type = 2
    }
}
