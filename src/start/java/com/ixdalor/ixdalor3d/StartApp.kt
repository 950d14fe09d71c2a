/*
 * Launches the app in Robolectric the way the launcher would and prints what appears. It starts
 * the splash, prints the hub URL and the first activity the splash starts, and waits until the
 * splash finishes. It then builds the main activity from the next intent the splash started, waits
 * for the categories and discovery text, and prints the view tree.
 */
package com.ixdalor.ixdalor3d

import android.view.*
import android.widget.*
import com.ixdalor.ixdalor3d.screens.navigation.GeneralActivity
import com.ixdalor.ixdalor3d.screens.splash.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

/** The start (README, not a test): the app from its launcher, printing what the main screen shows. */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).create().get()
        // Reading nextStartedActivity takes that intent off Robolectric's queue, so the later read
        // gets the intent that follows it.
        println("Hub: " + System.getProperty("hub.url") + "\nSilent check: " + shadowOf(splash).nextStartedActivity.component)
        waitUntil { splash.isFinishing }
        val main = Robolectric.buildActivity(GeneralActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        waitUntil { main.findViewById<ViewGroup>(R.id.llCategories).childCount > 0 && main.findViewById<TextView>(R.id.tvDiscovery).length() > 0 }
        println("Main screen:")
        print(main.window.decorView)
    }

    private fun print(view: View) {
        // CompoundButton comes before TextView because it is a subclass; images are printed only
        // when they can be tapped.
        when (view) {
            is CompoundButton -> println("  [" + (if (view.isChecked) "x" else " ") + "] " + view.text)
            is TextView -> println("  " + view.text + if (view.hasOnClickListeners()) " (opens)" else "")
            is ImageView -> if (view.hasOnClickListeners()) println("  <" + view.contentDescription + "> (opens)")
            is ViewGroup -> for (i in 0 until view.childCount) print(view.getChildAt(i))
        }
    }
}
