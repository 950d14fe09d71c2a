/*
 * Application class that starts the analytics, metrics and push libraries once per process, builds
 * the dependency graph lazily, and tracks whether the app is visible through two shared companion
 * flags. A process-level lifecycle observer sets APP_IS_IN_FOREGROUND on start; on stop it clears
 * that flag and sets IS_NEED_SHOW_INTERSITIAL. onCreate resets IS_NEED_SHOW_INTERSITIAL to false,
 * so a fresh process begins with it cleared.
 */
package com.ixdalor.ixdalor3d

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.multidex.MultiDexApplication
import com.google.firebase.analytics.FirebaseAnalytics
import com.ixdalor.ixdalor3d.di.AppComponent
import com.ixdalor.ixdalor3d.di.DaggerAppComponent
import com.ixdalor.ixdalor3d.di.DataModule
import com.onesignal.OneSignal
import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.YandexMetricaConfig

open class App : MultiDexApplication() {

    companion object {
        /**
         * Written only by ApplicationObserver, and true between the process's ON_START and ON_STOP
         * events.
         */
        var APP_IS_IN_FOREGROUND: Boolean = false
        var IS_NEED_SHOW_INTERSITIAL: Boolean = false
        const val TEST_DEVICE = ""
    }

    private var firebaseAnalytics: FirebaseAnalytics? = null
    /**
     * Built on first access, so the graph exists by the time onCreate injects this instance.
     */
    val component: AppComponent by lazy {
        DaggerAppComponent
            .builder()
            .withApplication(this)
            .dataModule(DataModule(this))
            .build()
    }

    override fun onCreate() {
        super.onCreate()
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        installYa()
        // ProcessLifecycleOwner reports ON_STOP with a short delay after the last activity stops,
        // so quick switches between activities do not toggle the flags.
        ProcessLifecycleOwner.get().lifecycle.addObserver(ApplicationObserver())
        IS_NEED_SHOW_INTERSITIAL = false
        component.inject(this)
        OneSignal.startInit(this).init()
    }

    private fun installYa() {
        val builder = YandexMetricaConfig.newConfigBuilder(getString(R.string.yandex))
        val config = builder.build()
        YandexMetrica.activate(applicationContext, config)
        // Отслеживание активности пользователей
        YandexMetrica.enableActivityAutoTracking(this)

    }

    class ApplicationObserver : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        fun onForeground() {
            APP_IS_IN_FOREGROUND = true
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        fun onBackground() {
            APP_IS_IN_FOREGROUND = false
            IS_NEED_SHOW_INTERSITIAL = true
        }
    }
}
