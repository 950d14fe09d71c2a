package com.ixdalor.ixdalor3d

import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ixdalor.ixdalor3d.screens.navigation.GeneralActivity
import com.ixdalor.ixdalor3d.screens.splash.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The start (README): the app under Robolectric from its launcher, with the hub stub served on
 * 127.0.0.1; prints what the main screen shows. Not one of the tests.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).create().get()
        println("Hub: " + System.getProperty("hub.url"))
        println("Launcher: " + splash.javaClass.simpleName + ", silent subscription check: " +
                shadowOf(splash).nextStartedActivity.component!!.shortClassName)
        waitUntil { splash.isFinishing }
        val main = Robolectric.buildActivity(GeneralActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        val categories = main.findViewById<LinearLayout>(R.id.llCategories)
        waitUntil { categories.childCount > 0 && main.findViewById<TextView>(R.id.tvDiscovery).text.isNotEmpty() }
        println("Main screen (" + main.javaClass.simpleName + "):")
        print(main.window.decorView, "  ")
    }

    private fun print(view: View, indent: String) {
        if (view.visibility != View.VISIBLE) return
        when (view) {
            is CompoundButton -> println(indent + "[" + (if (view.isChecked) "x" else " ") + "] " + view.text)
            is TextView -> if (view.text.isNotEmpty()) println(indent + view.text + if (view.hasOnClickListeners()) "  (opens)" else "")
            is ImageView -> view.contentDescription?.let { println("$indent<$it>" + if (view.hasOnClickListeners()) "  (opens)" else "") }
            is ViewGroup -> for (i in 0 until view.childCount) print(view.getChildAt(i), indent)
        }
    }
}
