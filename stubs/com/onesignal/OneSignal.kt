// Stand-in for the OneSignal push SDK (its dependencies are not served): init registers nothing.
package com.onesignal

import android.content.Context

object OneSignal {
    var isInitialized = false
        private set

    fun startInit(context: Context) = Builder()

    class Builder {
        fun init() {
            isInitialized = true
        }
    }
}
