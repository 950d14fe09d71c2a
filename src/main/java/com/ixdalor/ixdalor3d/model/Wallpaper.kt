package com.ixdalor.ixdalor3d.model

import java.io.Serializable

/**
 * A wallpaper of the hub. The thumbnail path also keys its unlock; progress is the running
 * download in percent, -1 after an error.
 */
open class Wallpaper : Serializable {
    var thumbnail: String = ""
    var type: Int = 0
    var progress: Int = 0
}
