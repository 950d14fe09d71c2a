// Stand-in for the MoPub ads SDK: every request delivers a placeholder ad on the main looper.
package com.mopub.nativeads

import android.content.Context
import android.os.Handler
import android.os.Looper

class MoPubNative(context: Context, private val adUnitId: String, private val listener: MoPubNativeNetworkListener) {

    fun makeRequest() {
        Handler(Looper.getMainLooper()).post { listener.onNativeLoad(NativeAd(adUnitId)) }
    }

    interface MoPubNativeNetworkListener {
        fun onNativeLoad(nativeAd: NativeAd)
        fun onNativeFail(errorCode: String)
    }
}
