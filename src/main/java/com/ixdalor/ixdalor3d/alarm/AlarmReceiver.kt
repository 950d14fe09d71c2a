/*
 * Handles the hourly broadcast scheduled by LaunchAlarmHelper. It posts a custom-layout
 * notification only when the local hour is in a fixed set, and a tap on that notification reopens
 * GeneralActivity as a fresh task. On Android O and later the channel is created before each post.
 * Recreating a channel with an existing ID does not add a second channel. The notification ID is
 * constant, so a new post replaces the earlier one.
 */
package com.ixdalor.ixdalor3d.alarm

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import com.ixdalor.ixdalor3d.R
import com.ixdalor.ixdalor3d.screens.navigation.GeneralActivity
import java.util.Calendar

class AlarmReceiver: BroadcastReceiver() {

    private val CHANNEL_ID = "WallpaperChannel"
    /**
     * Local hours of day, 0–23, at which a notification may be shown.
     */
    private val hours = setOf(10, 12, 16, 18, 21)

    override fun onReceive(context: Context, intent: Intent) {
        val c = Calendar.getInstance().apply {
            timeInMillis = System.currentTimeMillis()
        }
        // An alarm delivered at 16:00 passes this check. One delivered late at 17:02 gives 17 and
        // is dropped.
        val hour = c.get(Calendar.HOUR_OF_DAY)
        if (!hours.contains(hour)) return


        showNotif(context)
    }

    private fun showNotif(context: Context) {
        val notificationIntent = Intent(context, GeneralActivity::class.java).apply {
            // CLEAR_TASK together with NEW_TASK clears any existing task, so the activity starts
            // as its only root.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        }
        val notificationPendingIntent = PendingIntent.getActivities(context, 0,  arrayOf(notificationIntent), PendingIntent.FLAG_UPDATE_CURRENT)
        val notificationView = RemoteViews(context.packageName, R.layout.item_notification)
        // Tapping the root view of the custom layout fires the same intent as the notification
        // itself.
        notificationView.setOnClickPendingIntent(R.id.llRoot, notificationPendingIntent)

        val notificationBuilder = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_wallpaper)
            .setContent(notificationView)
            .setContentIntent(notificationPendingIntent)
            .setAutoCancel(true)

        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val titleStr: String = context.getString(R.string.channel_name)
            val description = context.getString(R.string.channel_description)
            val channel = NotificationChannel(CHANNEL_ID, titleStr, NotificationManager.IMPORTANCE_DEFAULT).apply {
                this.description = description
            }
            notificationManager?.createNotificationChannel(channel)
        }
        // ID 3 never changes, so a later notification replaces one that is still showing.
        notificationManager!!.notify(3, notificationBuilder.build())

    }

}
