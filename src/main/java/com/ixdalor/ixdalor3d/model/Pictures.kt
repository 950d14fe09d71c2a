package com.ixdalor.ixdalor3d.model

import java.io.Serializable

/**
 * The three layers of a 3D wallpaper, back to front: their hub paths, their file names once
 * downloaded ("" before) and the download progress of each.
 */
class Pictures : Serializable {
    var layer1: String = ""
    var layer2: String = ""
    var layer3: String = ""
    var fileNames: Array<String> = arrayOf("", "", "")
    var progress: Array<Int> = arrayOf(0, 0, 0)
}
