/*
 * Wraps a CategoryLiveResponse under data, so the live list is reached as data.array.
 */
package com.ixdalor.ixdalor3d.model.response

class WallpaperLiveResponse {
    val data = CategoryLiveResponse()
}
