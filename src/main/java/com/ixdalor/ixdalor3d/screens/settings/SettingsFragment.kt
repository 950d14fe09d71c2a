package com.ixdalor.ixdalor3d.screens.settings

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.fragment.app.Fragment
import com.ixdalor.ixdalor3d.App
import com.ixdalor.ixdalor3d.R
import com.ixdalor.ixdalor3d.alarm.LaunchAlarmHelper
import com.ixdalor.ixdalor3d.app_repository.KeyStorage
import javax.inject.Inject

/**
 * The settings: the switch of the hourly wallpaper notifications.
 */
class SettingsFragment : Fragment() {

    @Inject
    lateinit var keyStorage: KeyStorage

    override fun onAttach(context: Context) {
        super.onAttach(context)
        (context.applicationContext as App).component.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_settings, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val switch = view.findViewById<CompoundButton>(R.id.switchNotification)
        switch.isChecked = keyStorage.isNotificationEnabled
        switch.setOnCheckedChangeListener { _, isChecked ->
            val context = requireContext()
            keyStorage.isNotificationEnabled = isChecked
            if (isChecked) {
                LaunchAlarmHelper.launchRepeatingElapsedNotification(context)
                LaunchAlarmHelper.enableBootReceiver(context)
            } else {
                LaunchAlarmHelper.cancelAlarmElapsed()
                LaunchAlarmHelper.disableBootReceiver(context)
            }
        }
    }
}
