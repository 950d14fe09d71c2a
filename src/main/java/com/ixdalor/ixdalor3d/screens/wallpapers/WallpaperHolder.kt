/*
 * Binds one grid row holding two wallpaper cells. For each cell it loads the thumbnail, picks a
 * lock or check icon from keyStorage and the wallpaper type, and stores the wallpaper in the
 * cell's tag. The adapter's shared listener later reads that tag on click. A null second slot
 * hides the second cell and clears its tag.
 */
package com.ixdalor.ixdalor3d.screens.wallpapers

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.ixdalor.ixdalor3d.R
import com.ixdalor.ixdalor3d.app_repository.KeyStorage
import com.ixdalor.ixdalor3d.model.Wallpaper
import com.ixdalor.ixdalor3d.utils.Images

class WallpaperHolder(itemView: View, listener: View.OnClickListener, val keyStorage: KeyStorage) :
    RecyclerView.ViewHolder(itemView) {
    /**
     * The views are looked up once per holder and reused each time the holder is recycled.
     */
    var ivImage: ImageView = itemView.findViewById(R.id.ivPreview)
    var ivStatus: ImageView = itemView.findViewById(R.id.ivStatus)
    var rlFirst: RelativeLayout = itemView.findViewById(R.id.rlFirst)
    var ivImage2: ImageView = itemView.findViewById(R.id.ivPreview2)
    var ivStatus2: ImageView = itemView.findViewById(R.id.ivStatus2)
    var rlSecond: RelativeLayout = itemView.findViewById(R.id.rlSecond)

    init {
        // Both cells share one listener, which reads the clicked cell's tag. An empty second cell
        // has no tag and passes no click on.
        rlFirst.setOnClickListener(listener)
        rlSecond.setOnClickListener { if (it.tag != null) listener.onClick(it) }
    }

    fun bindItem(wallpapers: Array<Wallpaper?>) {
        // getPair never leaves the first slot null, so the !! only fails on arrays built some
        // other way.
        val wallpaper = wallpapers[0]

        Images.loadImage(
            ivImage,
            wallpaper!!.thumbnail
        )
        // A lock shows only when the thumbnail is not unlocked and the type is not 0. Type 0
        // always gets the check, which is the same rule the second cell uses below.
        if (!keyStorage.isUnlocked(wallpaper.thumbnail)) {
            if (wallpaper.type != 0)
                ivStatus.setImageResource(R.drawable.ic_lock)
            else ivStatus.setImageResource(R.drawable.ic_check_)
        } else {
            ivStatus.setImageResource(R.drawable.ic_check_)
        }

        rlFirst.tag = wallpaper

        val wallpaper2 = wallpapers[1]
        // The second slot is null on the last row of an odd-sized list or a one-wallpaper category.
        if (wallpaper2 != null) {
            rlSecond.tag = wallpaper2
            // Visibility is restored because a recycled holder may have hidden this cell for an
            // earlier odd last row.
            ivImage2.visibility = View.VISIBLE
            ivStatus2.visibility = View.VISIBLE
            Images.loadImage(
                ivImage2,
                wallpaper2.thumbnail
            )
            if (!keyStorage.isUnlocked(wallpaper2.thumbnail) && wallpaper2.type != 0) {
                ivStatus2.setImageResource(R.drawable.ic_lock)
            } else {
                ivStatus2.setImageResource(R.drawable.ic_check_)
            }
        } else {
            // INVISIBLE rather than GONE keeps the cell's space, so the row layout does not shift.
            ivImage2.visibility = View.INVISIBLE
            ivStatus2.visibility = View.INVISIBLE
            // Clearing the tag stops a recycled holder from reporting its previous wallpaper when
            // the blank cell is tapped.
            rlSecond.tag = null
        }
    }
}
