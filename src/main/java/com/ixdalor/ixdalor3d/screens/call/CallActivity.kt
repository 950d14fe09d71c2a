package com.ixdalor.ixdalor3d.screens.call

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.telecom.TelecomManager
import android.telephony.TelephonyManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.ixdalor.ixdalor3d.App
import com.ixdalor.ixdalor3d.R
import com.ixdalor.ixdalor3d.app_repository.DataRepository
import com.ixdalor.ixdalor3d.view.TextureVideoView
import java.io.File
import javax.inject.Inject

/**
 * The incoming call screen: plays the call wallpaper with the caller's name or number, answers or
 * ends the call, and closes when the phone stops ringing.
 */
class CallActivity : AppCompatActivity() {

    @Inject
    lateinit var dataRepository: DataRepository
    private lateinit var videoCall: TextureVideoView

    private val phoneStateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.getStringExtra(TelephonyManager.EXTRA_STATE) != TelephonyManager.EXTRA_STATE_RINGING) finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        (applicationContext as App).component.inject(this)
        super.onCreate(savedInstanceState)
        val imageCall = dataRepository.imageCall
        if (imageCall == null) {
            finish()
            return
        }
        setContentView(R.layout.activity_call)
        val contact = dataRepository.callUserContact
        findViewById<TextView>(R.id.tvCaller).text = when {
            contact == null || contact.number == "-1" -> getString(R.string.unknown_number)
            else -> contact.name ?: contact.number
        }
        videoCall = findViewById(R.id.videoCall)
        videoCall.setScaleType(TextureVideoView.ScaleType.CENTER_CROP)
        videoCall.setDataSource(File(filesDir, imageCall.fileName).absolutePath)
        videoCall.play()
        val telecom = getSystemService(Context.TELECOM_SERVICE) as TelecomManager
        findViewById<ImageView>(R.id.ivAnswer).setOnClickListener {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) telecom.acceptRingingCall()
            finish()
        }
        findViewById<ImageView>(R.id.ivDecline).setOnClickListener {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) telecom.endCall()
            finish()
        }
        registerReceiver(phoneStateReceiver, IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED))
    }

    override fun onDestroy() {
        super.onDestroy()
        if (::videoCall.isInitialized) {
            videoCall.stop()
            unregisterReceiver(phoneStateReceiver)
        }
    }
}
