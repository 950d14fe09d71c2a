package com.ixdalor.ixdalor3d.screens.call

import android.service.notification.NotificationListenerService

/**
 * The app's notification listener. Its access, which the user grants in the system settings, lets
 * the app bring the call screen up over other apps; it reads no notification.
 */
class CallNotificationListener : NotificationListenerService()
