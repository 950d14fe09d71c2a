package com.ixdalor.ixdalor3d.alarm

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Arms the hourly notification alarm again after a reboot. Enabled only while the settings switch is on.
 */
class BootReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == Intent.ACTION_BOOT_COMPLETED) {
            LaunchAlarmHelper.launchRepeatingElapsedNotification(context)
        }
    }
}
