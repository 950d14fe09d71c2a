/*
 * Binds one ad row of a RecyclerView. The rlAd container is always emptied, and it is filled
 * through AdHelper only when the bound item is a NativeAd.
 */
package com.ixdalor.ixdalor3d.screens.base

import android.view.View
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.ixdalor.ixdalor3d.R
import com.ixdalor.ixdalor3d.utils.AdHelper
import com.mopub.nativeads.NativeAd

class AdHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val rlAd= itemView.findViewById<RelativeLayout>(R.id.rlAd)

    fun bind(any: Any?) {
        if (any != null && any is NativeAd) {
            // Clearing first keeps a recycled holder from stacking a previous ad view under the
            // new one.
            rlAd.removeAllViews()
            AdHelper.populateUnifiedNativeAdView(rlAd,any)
        } else {
            // A slot whose ad has not loaded yet holds null and shows an empty container.
            rlAd.removeAllViews()
        }
    }
}
