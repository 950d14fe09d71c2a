/*
 * Wraps a CategoryStaticResponse under data, so the static list is reached as data.array.
 */
package com.ixdalor.ixdalor3d.model.response

class WallpaperStaticResponse {
    val data = CategoryStaticResponse()
}
