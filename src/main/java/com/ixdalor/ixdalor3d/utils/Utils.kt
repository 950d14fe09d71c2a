package com.ixdalor.ixdalor3d.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.ContactsContract
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.ixdalor.ixdalor3d.model.UserContact

object Utils {

    /** What the call screen needs: the phone state with the caller's number, contacts, answering. */
    val PERMISSIONS: Array<String> = listOfNotNull(
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.READ_CALL_LOG,
        Manifest.permission.READ_CONTACTS,
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) Manifest.permission.ANSWER_PHONE_CALLS else null
    ).toTypedArray()

    /** The contact that has this number, or the bare number when the contacts have none. */
    fun getContactDisplayNameByNumber(number: String, context: Context): UserContact {
        val uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number))
        val projection = arrayOf(
            ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.DISPLAY_NAME,
            ContactsContract.PhoneLookup.PHOTO_URI, ContactsContract.PhoneLookup.LOOKUP_KEY
        )
        context.contentResolver.query(uri, projection, null, null, null)?.use {
            if (it.moveToFirst()) {
                return UserContact(it.getString(0), it.getString(1), it.getString(2), number, it.getString(3), true)
            }
        }
        return UserContact(null, null, null, number, null, false)
    }

    fun checkPermission(activity: Activity): Boolean = PERMISSIONS.all {
        ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED
    }

    /** Whether the user let the app's notification listener run, which lets it show the call screen. */
    fun isHasAccessToNotification(activity: Activity): Boolean =
        NotificationManagerCompat.getEnabledListenerPackages(activity).contains(activity.packageName)
}
