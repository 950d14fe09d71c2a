package com.ixdalor.ixdalor3d.screens.call

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.telephony.TelephonyManager
import com.ixdalor.ixdalor3d.App
import com.ixdalor.ixdalor3d.app_repository.DataRepository
import javax.inject.Inject

/**
 * On an incoming call, looks the caller up and, when a call wallpaper is set, shows the call screen.
 */
class CallReceiver : BroadcastReceiver() {

    @Inject
    lateinit var dataRepository: DataRepository

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.getStringExtra(TelephonyManager.EXTRA_STATE) != TelephonyManager.EXTRA_STATE_RINGING) return
        (context.applicationContext as App).component.inject(this)
        @Suppress("DEPRECATION")
        val number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER)
        dataRepository.initImageCall(if (number.isNullOrEmpty()) "-1" else number)
        if (dataRepository.imageCall != null) {
            context.startActivity(Intent(context, CallActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
