// Stand-in for the MoPub ads SDK: the interstitial loads on the main looper and
// reports itself dismissed as soon as it is shown.
package com.mopub.mobileads

import android.app.Activity
import android.os.Handler
import android.os.Looper

class MoPubInterstitial(activity: Activity, adUnitId: String) {
    var interstitialAdListener: InterstitialAdListener? = null

    fun load() {
        Handler(Looper.getMainLooper()).post { interstitialAdListener?.onInterstitialLoaded(this) }
    }

    fun show() {
        Handler(Looper.getMainLooper()).post { interstitialAdListener?.onInterstitialDismissed(this) }
    }

    fun destroy() {
        interstitialAdListener = null
    }

    interface InterstitialAdListener {
        fun onInterstitialLoaded(interstitial: MoPubInterstitial)
        fun onInterstitialFailed(interstitial: MoPubInterstitial)
        fun onInterstitialDismissed(interstitial: MoPubInterstitial)
    }
}
