package com.ixdalor.ixdalor3d.utils

import android.app.Activity
import android.content.Context
import android.widget.RelativeLayout
import com.ixdalor.ixdalor3d.R
import com.mopub.mobileads.MoPubInterstitial
import com.mopub.mobileads.MoPubRewardedVideo
import com.mopub.nativeads.MoPubNative
import com.mopub.nativeads.NativeAd

/**
 * Loads the app's ads: native ads for lists and previews, the interstitial and the reward video.
 * isTesting asks the network for test ads.
 */
class AdHelper(private val isTesting: Boolean) {

    private val nativeAds = ArrayList<NativeAd>()
    private var interstitial: MoPubInterstitial? = null

    /**
     * Loads count native ads. Each ad unit is tried in turn until one delivers; when none does,
     * the callback hears onNativeFailed.
     */
    fun initNative(context: Context, callback: NativeCallBack, count: Int, id1: Int, id2: Int, id3: Int) {
        repeat(count) { loadNative(context, callback, listOf(id1, id2, id3)) }
    }

    private fun loadNative(context: Context, callback: NativeCallBack, ids: List<Int>) {
        if (ids.isEmpty()) {
            callback.onNativeFailed()
            return
        }
        MoPubNative(context, adUnit(context, ids[0]), object : MoPubNative.MoPubNativeNetworkListener {
            override fun onNativeLoad(nativeAd: NativeAd) {
                nativeAds.add(nativeAd)
                callback.onNativeLoaded(nativeAd)
            }

            override fun onNativeFail(errorCode: String) {
                loadNative(context, callback, ids.drop(1))
            }
        }).makeRequest()
    }

    /** Shows the interstitial; onClosed runs once it is closed or could not load. */
    fun showInterstitial(activity: Activity, onClosed: () -> Unit) {
        interstitial = MoPubInterstitial(activity, adUnit(activity, R.string.interstitial)).apply {
            interstitialAdListener = object : MoPubInterstitial.InterstitialAdListener {
                override fun onInterstitialLoaded(interstitial: MoPubInterstitial) = interstitial.show()
                override fun onInterstitialFailed(interstitial: MoPubInterstitial) = onClosed()
                override fun onInterstitialDismissed(interstitial: MoPubInterstitial) = onClosed()
            }
            load()
        }
    }

    /** Shows the reward video; onRewarded runs when it was watched to the end, onClosed when it closes. */
    fun showRewardedVideo(activity: Activity, onRewarded: () -> Unit, onClosed: () -> Unit) {
        MoPubRewardedVideo(activity, adUnit(activity, R.string.reward_video), object : MoPubRewardedVideo.RewardedVideoListener {
            override fun onRewardedVideoCompleted(adUnitId: String) = onRewarded()
            override fun onRewardedVideoClosed(adUnitId: String) = onClosed()
        }).show()
    }

    private fun adUnit(context: Context, id: Int) =
        if (isTesting) context.getString(R.string.test_ad_unit) else context.getString(id)

    fun destroy() {
        nativeAds.forEach { it.destroy() }
        nativeAds.clear()
        interstitial?.destroy()
    }

    interface NativeCallBack {
        fun onNativeLoaded(nativeAd: NativeAd) {}
        fun onNativeFailed() {}
    }

    companion object {
        fun populateUnifiedNativeAdView(layout: RelativeLayout, nativeAd: NativeAd) {
            layout.removeAllViews()
            layout.addView(nativeAd.createAdView(layout.context, layout))
        }
    }
}
