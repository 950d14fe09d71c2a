package com.ixdalor.ixdalor3d.model

import java.io.Serializable

/**
 * A category of the hub; link is the hub path of its wallpaper list.
 */
class Category : Serializable {
    var title: String = ""
    var link: String = ""
}
