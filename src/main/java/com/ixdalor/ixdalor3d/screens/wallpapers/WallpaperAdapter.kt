/*
 * Adapts a flat wallpaper list into RecyclerView rows of two for a two-column grid. changeDataSet
 * pairs the wallpapers and hands the rows to BaseAdapter, which stores the items and decides each
 * position's view type. This class inflates and binds only ITEM rows and passes every other type
 * to the base class. Every cell shares one click listener, which reads the clicked view's tag and
 * forwards that Wallpaper to OnWallpaperClick.
 */
package com.ixdalor.ixdalor3d.screens.wallpapers

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.ixdalor.ixdalor3d.R
import com.ixdalor.ixdalor3d.app_repository.KeyStorage
import com.ixdalor.ixdalor3d.model.Wallpaper
import com.ixdalor.ixdalor3d.screens.base.BaseAdapter

class WallpaperAdapter(
    private val context: Context,
    private val onWallpaperClick: OnWallpaperClick,
    private val keyStorage: KeyStorage
) : BaseAdapter(context, keyStorage) {

    companion object {
        /**
         * These are the view-type values. AD rows are created and bound entirely by BaseAdapter.
         */
        const val ITEM = 0
        const val AD = 1
    }

    /**
     * Casting a null tag throws, which is why WallpaperHolder forwards second-cell clicks only
     * when a tag is set.
     */
    private val listener: View.OnClickListener =
        View.OnClickListener { v ->
            val wallpaper: Wallpaper = v.tag as Wallpaper
            onWallpaperClick.onWallpaperClick(wallpaper)
        }


    /**
     * Each call replaces the whole data set with freshly paired rows.
     */
    fun changeDataSet(newWallpapers: List<Wallpaper>) {
        updateDataSet(
            makeList(newWallpapers)
        )
    }

    private fun makeList(newList: List<Wallpaper>): List<Array<Wallpaper?>?> {

        val list: MutableList<Array<Wallpaper?>?> = mutableListOf()
        // This rounds half the size up. For example, 5 wallpapers give 3 rows, 4 give 2, and an
        // empty list gives no rows.
        val countPairs: Int = if (newList.size % 2 == 0) newList.size / 2 else newList.size / 2 + 1
        for (i in 0 until countPairs) {
            list.add(getPair(newList, i))
        }
        return list
    }

    override fun getItemViewType(position: Int): Int {
        return super.getItemViewType(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        // Only ITEM is inflated here; any other view type goes to BaseAdapter.
        when (viewType) {
            ITEM -> {
                val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.item_wallpaper,
                    parent,
                    false
                )
                return WallpaperHolder(view, listener, keyStorage)
            }
        }
        return super.onCreateViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        when (getItemViewType(position)) {
            ITEM -> {
                // This unchecked cast assumes BaseAdapter keeps the paired arrays from makeList at
                // ITEM positions.
                val wallpapers = items[position] as Array<Wallpaper?>
                (holder as WallpaperHolder).bindItem(wallpapers)
            }
            else -> super.onBindViewHolder(holder, position)
        }
    }


    /**
     * Pair i takes elements 2i and 2i+1. For example, with 5 wallpapers and i = 2, index1 is 4 and
     * index2 is 5, which is out of range, so the pair is [fifth wallpaper, null].
     */
    private fun getPair(newList: List<Wallpaper>, i: Int): Array<Wallpaper?> {

        val index1 = i * 2
        val index2 = i * 2 + 1
        return arrayOf(
            newList[index1],
            if (newList.size > index2) newList[index2] else null
        )
    }

    interface OnWallpaperClick {
        fun onWallpaperClick(wallpaper: Wallpaper)
    }
}
