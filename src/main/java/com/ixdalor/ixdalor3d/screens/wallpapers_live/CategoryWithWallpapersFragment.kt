/*
 * Replaces only the list loading of WallpapersFragment; taps, download progress and previews are
 * inherited. The recycler gets its adapter only after getCategoriesWithWallpapers emits, and each
 * emission installs a fresh CategoryAdapter. Each row fills one WallpaperHolder with a category
 * title and up to two wallpapers.
 */
package com.ixdalor.ixdalor3d.screens.wallpapers_live

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixdalor.ixdalor3d.R
import com.ixdalor.ixdalor3d.model.CategoryWithWallpapers
import com.ixdalor.ixdalor3d.model.Wallpaper
import com.ixdalor.ixdalor3d.screens.wallpaper_wrapper.WallpapersWrapperActivity
import com.ixdalor.ixdalor3d.screens.wallpapers.WallpaperHolder
import com.ixdalor.ixdalor3d.screens.wallpapers.WallpapersFragment
import io.reactivex.disposables.Disposable

/**
 * The live categories: each starts with its title, which opens the category, then its wallpapers
 * two a row. A wallpaper tap works as in the plain list.
 */
class CategoryWithWallpapersFragment : WallpapersFragment() {

    /**
     * The inherited adapter field is never set here, so the base onDestroy has no adapter to
     * destroy.
     */
    override fun loadList(recycler: RecyclerView): Disposable =
        dataRepository.getCategoriesWithWallpapers().subscribe({ rows ->
            recycler.adapter = CategoryAdapter(rows)
        }, ::onLoadError)

    private inner class CategoryAdapter(private val rows: List<CategoryWithWallpapers>) :
        RecyclerView.Adapter<WallpaperHolder>() {

        // The cast requires that the tapped view carries its Wallpaper as the tag. The tap then
        // goes through the inherited single-download logic.
        private val listener = View.OnClickListener { onWallpaperClick(it.tag as Wallpaper) }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = WallpaperHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_category, parent, false), listener, keyStorage
        )

        override fun onBindViewHolder(holder: WallpaperHolder, position: Int) {
            val row = rows[position]
            val title = holder.itemView.findViewById<TextView>(R.id.tvCategory)
            val category = row.category
            // Rows without a category hide their title and get no title listener.
            title.visibility = if (category == null) View.GONE else View.VISIBLE
            if (category != null) {
                title.text = category.title
                title.setOnClickListener {
                    // The title opens the wrapper screen with type 2, the category's title and the
                    // category's link.
                    startActivity(WallpapersWrapperActivity.makeIntent(requireContext(), 2, category.title, category.link))
                }
            }
            // A row must hold at least one wallpaper. A row with one wallpaper binds [w, null],
            // which leaves the second slot empty.
            holder.bindItem(arrayOf(row.wallpapers[0], row.wallpapers.getOrNull(1)))
        }

        override fun getItemCount() = rows.size
    }
}
