package com.ixdalor.ixdalor3d.utils

import android.widget.ImageView
import com.ixdalor.ixdalor3d.app_repository.DefaultDataRepository
import com.squareup.picasso.Picasso
import java.io.File

/**
 * Loads pictures into views: thumbnails from their path on the hub, downloads from their file.
 */
object Images {
    fun loadImage(view: ImageView, path: String) {
        Picasso.get().load(DefaultDataRepository.hubUrl + path).fit().centerCrop().into(view)
    }

    fun loadImageFromFile(view: ImageView, file: File) {
        Picasso.get().load(file).fit().centerInside().into(view)
    }
}
