package com.ixdalor.ixdalor3d.model

/**
 * What the hub features on the main screen: a title and its picture.
 */
class Discovery {
    var title: String = ""
    var thumbnail: String = ""
}
