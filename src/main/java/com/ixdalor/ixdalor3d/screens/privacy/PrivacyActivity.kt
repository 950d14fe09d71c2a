package com.ixdalor.ixdalor3d.screens.privacy

import android.os.Bundle
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.ixdalor.ixdalor3d.R

/**
 * The privacy policy.
 */
class PrivacyActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ScrollView(this).apply {
            addView(TextView(this@PrivacyActivity).apply {
                setText(R.string.privacy_text)
                setPadding(32, 32, 32, 32)
            })
        })
    }
}
