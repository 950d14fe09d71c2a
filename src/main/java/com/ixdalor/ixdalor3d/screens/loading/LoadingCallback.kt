package com.ixdalor.ixdalor3d.screens.loading

import com.ixdalor.ixdalor3d.model.Wallpaper

/**
 * Told of each step of a wallpaper's download: its progress, -1 on error, its file names when done.
 */
interface LoadingCallback {
    fun update(wallpaper: Wallpaper)
}
