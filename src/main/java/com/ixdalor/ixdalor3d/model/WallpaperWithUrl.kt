package com.ixdalor.ixdalor3d.model

/**
 * A wallpaper made of one file. fileName stays empty until the file is downloaded into filesDir.
 */
open class WallpaperWithUrl : Wallpaper() {
    var url: String = ""
    var fileName: String = ""
}
