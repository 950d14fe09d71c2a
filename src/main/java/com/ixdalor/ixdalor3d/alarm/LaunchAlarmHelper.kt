/*
 * Schedules the repeating hourly broadcast to AlarmReceiver and turns BootReceiver on or off. The
 * alarm manager and pending intent are kept in object fields so that a later cancel can reach
 * them. These fields live only in this process, so cancelAlarmElapsed does nothing unless the
 * launch method ran earlier in the same process.
 */
package com.ixdalor.ixdalor3d.alarm

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import java.util.Calendar

object LaunchAlarmHelper {


    /**
     * Request code for the alarm PendingIntent. With the same code and intent, rescheduling
     * updates the existing PendingIntent instead of adding a second one.
     */
    var ALARM_TYPE_ELAPSED = 101
    private var alarmManagerElapsed: AlarmManager? = null
    private var alarmIntentElapsed: PendingIntent? = null

    fun launchRepeatingElapsedNotification(context: Context) {
        val c = Calendar.getInstance().apply {
            timeInMillis = System.currentTimeMillis()
        }
        val interval = AlarmManager.INTERVAL_HOUR
        // Rounds up to the next whole epoch hour. With an interval of 3,600,000 ms, 10:20 UTC
        // becomes 11:00 UTC.
        c.timeInMillis = ((System.currentTimeMillis()/interval) +1) * interval
        val notifyIntent = Intent(context, AlarmReceiver::class.java)
        alarmIntentElapsed = PendingIntent.getBroadcast(context, ALARM_TYPE_ELAPSED, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        alarmManagerElapsed = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // RTC_WAKEUP fires at wall-clock times and wakes the device if it is asleep.
        alarmManagerElapsed!!.setRepeating(AlarmManager.RTC_WAKEUP, c.timeInMillis, interval , alarmIntentElapsed)
    }

    fun cancelAlarmElapsed() {
        alarmManagerElapsed?.cancel(alarmIntentElapsed)
    }

    fun enableBootReceiver(context: Context) {
        val receiver = ComponentName(context, BootReceiver::class.java)
        val pm = context.packageManager
        // DONT_KILL_APP keeps the process running while the component state changes.
        pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP)
    }

    fun disableBootReceiver(context: Context) {
        val receiver = ComponentName(context, BootReceiver::class.java)
        val pm = context.packageManager
        pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP)
    }
}
