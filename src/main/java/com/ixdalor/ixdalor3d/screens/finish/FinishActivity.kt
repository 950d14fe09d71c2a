package com.ixdalor.ixdalor3d.screens.finish

import android.app.Activity
import android.app.WallpaperManager
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import com.ixdalor.ixdalor3d.R
import com.ixdalor.ixdalor3d.screens.base.BaseActivity
import com.ixdalor.ixdalor3d.utils.YaHelper
import java.io.File
import java.io.IOException

/**
 * The done screen after an install. For a 4K picture (type 3) it sets the static wallpaper from
 * the downloaded file.
 */
class FinishActivity : BaseActivity() {

    companion object {
        const val EXTRA_TYPE = "type"
        const val EXTRA_FILE_NAME = "fileName"

        fun makeIntent(activity: Activity, type: Int, fileName: String) = Intent(activity, FinishActivity::class.java).apply {
            putExtra(EXTRA_TYPE, type)
            putExtra(EXTRA_FILE_NAME, fileName)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_finish)
        findViewById<Button>(R.id.btnDone).setOnClickListener { finish() }
        if (savedInstanceState == null && intent.getIntExtra(EXTRA_TYPE, 0) == 3) {
            try {
                File(filesDir, intent.getStringExtra(EXTRA_FILE_NAME)!!).inputStream().use {
                    WallpaperManager.getInstance(this).setStream(it)
                }
            } catch (e: IOException) {
                findViewById<TextView>(R.id.tvDone).setText(R.string.wal_preview_error)
            }
        }
        YaHelper.reportScreen("Finish Screen")
    }
}
