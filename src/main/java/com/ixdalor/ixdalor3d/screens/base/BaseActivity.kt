/*
 * Gives screens a shared resume hook. When the App-wide flag is set, the hook opens
 * ReopenActivity, then clears the flag so each setting causes at most one launch.
 */
package com.ixdalor.ixdalor3d.screens.base

import android.content.Intent

import androidx.appcompat.app.AppCompatActivity

import com.ixdalor.ixdalor3d.App
import com.ixdalor.ixdalor3d.screens.reopen.ReopenActivity

abstract class BaseActivity : AppCompatActivity() {

    override fun onResume() {
        super.onResume()
        if (App.IS_NEED_SHOW_INTERSITIAL) {
            startActivity(Intent(this, ReopenActivity::class.java))
        }
        // Cleared after the check either way. BaseImagePreviewActivity also clears it in
        // onActivityResult, which runs before onResume, so returning from the reward video opens
        // nothing.
        App.IS_NEED_SHOW_INTERSITIAL = false
    }

    companion object
}
