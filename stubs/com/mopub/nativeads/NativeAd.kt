// Stand-in for the MoPub ads SDK: a native ad is a plain placeholder view.
package com.mopub.nativeads

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

class NativeAd(val adUnitId: String) {
    var isDestroyed = false
        private set

    fun createAdView(context: Context, parent: ViewGroup?): View = TextView(context).apply {
        text = "Ad"
        gravity = Gravity.CENTER
        setTextColor(Color.BLACK)
        setBackgroundColor(Color.LTGRAY)
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200)
    }

    fun destroy() {
        isDestroyed = true
    }
}
