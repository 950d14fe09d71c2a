package com.ixdalor.ixdalor3d.utils

import com.yandex.metrica.YandexMetrica

/**
 * Reports the app's events to AppMetrica.
 */
object YaHelper {
    fun reportScreen(screen: String) {
        YandexMetrica.reportEvent(screen)
    }

    fun reportSubscribe(event: String) {
        YandexMetrica.reportEvent(event)
    }
}
