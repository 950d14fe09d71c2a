package com.ixdalor.ixdalor3d.model

/**
 * A 3D wallpaper: three picture layers.
 */
class Wallpaper3D : Wallpaper() {
    var pictures: Pictures = Pictures()

    init {
        type = 1
    }
}
