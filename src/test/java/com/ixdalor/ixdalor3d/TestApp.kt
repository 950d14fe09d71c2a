/*
 * Prepares the host side for the Robolectric runs: a local HTTP stub for the hub, the manifest's
 * content providers, and polling helpers. The hub server starts on the first read of Hub.url,
 * which TestApp triggers before the app itself starts.
 */
package com.ixdalor.ixdalor3d

import android.content.ContentProvider
import android.content.pm.PackageManager
import android.os.Looper
import com.sun.net.httpserver.HttpServer
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.Collections
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors

/** The host's part: the hub stub on 127.0.0.1 as hub.url, the manifest's providers, then the app. */
class TestApp : App() {
    override fun onCreate() {
        // Set before super.onCreate, so the property is already in place while the app starts.
        System.setProperty("hub.url", Hub.url)
        @Suppress("DEPRECATION", "UNCHECKED_CAST")
        packageManager.getPackageInfo(packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
            Robolectric.setupContentProvider(Class.forName(it.name) as Class<ContentProvider>, it.authority)
        }
        super.onCreate()
    }
}

/** stubs/hub on the JDK's HTTP server. While halfway is set, files stop halfway until it opens. */
object Hub {
    val requests: MutableList<String> = Collections.synchronizedList(ArrayList())
    @Volatile var halfway: CountDownLatch? = null
    val url: String by lazy {
        // Port 0 lets the system pick a free loopback port.
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/") { exchange ->
            val path = exchange.requestURI.path.removePrefix("/")
            // Paths are recorded as they arrive. The list is synchronized because handlers run on
            // pool threads.
            requests.add(path)
            val file = File("stubs/hub", path)
            if (file.isFile) {
                // The full length is announced first. A 1000-byte file then goes out as 500 bytes,
                // an optional wait on halfway, and the last 500; a 1001-byte file goes out as 500
                // and then 501.
                exchange.sendResponseHeaders(200, file.length())
                val bytes = file.readBytes()
                exchange.responseBody.use {
                    it.write(bytes, 0, bytes.size / 2)
                    it.flush()
                    halfway?.await()
                    it.write(bytes, bytes.size / 2, bytes.size - bytes.size / 2)
                }
            } else {
                // A length of -1 sends the 404 with no body.
                exchange.sendResponseHeaders(404, -1)
                exchange.close()
            }
        }
        // A cached pool keeps a request held at halfway from blocking the others.
        server.executor = Executors.newCachedThreadPool()
        server.start()
        "http://127.0.0.1:${server.address.port}/"
    }
}

/** A hub file in filesDir, as a download leaves it. */
fun downloaded(name: String): File {
    val file = File(RuntimeEnvironment.getApplication().filesDir, name)
    file.parentFile!!.mkdirs()
    File("stubs/hub", name).copyTo(file, true)
    // This gives ShadowMediaPlayer a duration of 1000 ms and no preparation delay for the file, so
    // players can prepare it.
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.absolutePath), ShadowMediaPlayer.MediaInfo(1000, 0))
    return file
}

/** Runs the main looper until the condition holds. */
fun waitUntil(condition: () -> Boolean) {
    // Each round advances the main looper's clock by 10 ms and then sleeps 10 ms of real time, so
    // the hub threads can progress. The loop gives up after 10 seconds.
    val end = System.currentTimeMillis() + 10_000
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        if (condition()) return
        Thread.sleep(10)
    }
    throw AssertionError("Timed out")
}
