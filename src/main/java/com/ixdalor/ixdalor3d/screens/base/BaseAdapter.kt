/*
 * Adapter base that mixes two native ad slots into a list of items. updateDataSet copies the new
 * items and inserts the stored ads at indexes 1 and 8. For users without premium, two AdHelper
 * requests fill those slots asynchronously and refresh their rows. Here every row is inflated as
 * an ad layout and only ad positions are bound. destroy releases both ads.
 */
package com.ixdalor.ixdalor3d.screens.base

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.ixdalor.ixdalor3d.R
import com.ixdalor.ixdalor3d.app_repository.KeyStorage
import com.ixdalor.ixdalor3d.utils.AdHelper
import com.mopub.nativeads.NativeAd

open class BaseAdapter (private val context: Context, private val keyStorage: KeyStorage): RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    /**
     * Last ad loaded for FIRST_AD_POSITION. It stays null until its callback runs, and
     * updateDataSet inserts that null as a placeholder.
     */
    private var nativeAdFirst: NativeAd? = null

    private var nativeAdSecond: NativeAd? = null


    /**
     * Mixed list of content items and ad slots, with a slot holding null until its ad arrives.
     */
    var items = ArrayList<Any?>()

    // Ad slots are inserted at FIRST_AD_POSITION and SECOND_AD_POSITION when the list is long enough
    fun updateDataSet(newItems: List<Any?>) {
        items.clear()
        items.addAll(newItems)
        // With 0 items no slot is added, and with 1 item the slot is appended at index 1. With
        // items c0..c9, the list becomes c0, ad1, c1..c6, ad2, c7..c9, so c7 onward sit two places
        // later.
        if (items.size >= FIRST_AD_POSITION) {
            items.add(FIRST_AD_POSITION, nativeAdFirst)
        }
        if (items.size >= SECOND_AD_POSITION) {
            items.add(SECOND_AD_POSITION, nativeAdSecond)
        }
        // Full refresh, because insertions shift every later index.
        notifyDataSetChanged()
    }

    init {
        // Premium users make no requests, but updateDataSet still inserts both null slots, which
        // show as empty ad rows.
        if(!keyStorage.isHasPremium()) {
            AdHelper(false).initNative(context, object : AdHelper.NativeCallBack{
                override fun onNativeLoaded(nativeAd: NativeAd) {
                    super.onNativeLoaded(nativeAd)
                    nativeAdFirst = nativeAd
                    // The slot is replaced only if the list already reaches its index. Otherwise the
                    // next updateDataSet inserts the stored ad.
                    if (items.size > FIRST_AD_POSITION) {
                        items[FIRST_AD_POSITION] = nativeAdFirst
                    }
                    notifyItemChanged(FIRST_AD_POSITION)
                }
            },1, R.string.native_feed, R.string.native_feed2, R.string.native_feed3)
            AdHelper(false).initNative(context, object : AdHelper.NativeCallBack{
                override fun onNativeLoaded(nativeAd: NativeAd) {
                    super.onNativeLoaded(nativeAd)
                    nativeAdSecond = nativeAd
                    if (items.size > SECOND_AD_POSITION) {
                        items[SECOND_AD_POSITION] = nativeAdSecond
                    }
                    notifyItemChanged(SECOND_AD_POSITION)
                }
            },1, R.string.native_feed, R.string.native_feed2, R.string.native_feed3)
        }
    }

    companion object {
        const val AD = 1
        const val ITEM = 0
        const val FIRST_AD_POSITION = 1
        const val SECOND_AD_POSITION = 8
    }

    /**
     * In this base every row, content or ad, comes from item_ad and is held by an AdHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_ad, parent, false)
        return AdHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only ad positions are bound, and other rows stay as inflated.
        if(getItemViewType(position) == AD) {
            (holder as AdHolder).bind(items[position])
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Releases both loaded ads. The adapter's owner calls this, since nothing in this class does.
     */
    fun destroy() {
        nativeAdFirst?.destroy()
        nativeAdSecond?.destroy()
    }

    /**
     * Chosen by index alone, matching the indexes where updateDataSet inserts slots.
     */
    override fun getItemViewType(position: Int): Int {
        return if(position == FIRST_AD_POSITION || position == SECOND_AD_POSITION) AD else ITEM
    }

}
