// Stand-in for the MoPub ads SDK: the reward video, once shown, reports itself
// watched to the end (rewarded) and closed.
package com.mopub.mobileads

import android.app.Activity
import android.os.Handler
import android.os.Looper

class MoPubRewardedVideo(activity: Activity, private val adUnitId: String, private val listener: RewardedVideoListener) {

    fun show() {
        Handler(Looper.getMainLooper()).post {
            listener.onRewardedVideoCompleted(adUnitId)
            listener.onRewardedVideoClosed(adUnitId)
        }
    }

    interface RewardedVideoListener {
        fun onRewardedVideoCompleted(adUnitId: String)
        fun onRewardedVideoClosed(adUnitId: String)
    }
}
