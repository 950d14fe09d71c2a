// Replacement for PRDownloader (not served): downloads with OkHttp on a background pool and reports
// progress, completion, error and cancel on the main thread.
package com.downloader

import android.os.Handler
import android.os.Looper
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException
import java.util.concurrent.Executors

object PRDownloader {
    internal val client = OkHttpClient()
    internal val executor = Executors.newFixedThreadPool(3)
    internal val mainHandler = Handler(Looper.getMainLooper())
    internal val running = mutableSetOf<DownloadRequest>()

    fun download(url: String, dirPath: String, fileName: String) = DownloadRequestBuilder(url, dirPath, fileName)

    /** Cancels every download that has not finished. */
    fun cancelAll() {
        synchronized(running) { running.toList() }.forEach { it.cancel() }
    }
}

class DownloadRequestBuilder(private val url: String, private val dirPath: String, private val fileName: String) {
    private var tag: Any? = null

    fun setTag(tag: Any) = apply { this.tag = tag }

    fun build() = DownloadRequest(url, File(dirPath, fileName), tag)
}

class DownloadRequest(private val url: String, private val file: File, val tag: Any?) {
    private var onCancelListener: OnCancelListener? = null
    private var onProgressListener: OnProgressListener? = null
    private var onDownloadListener: OnDownloadListener? = null
    @Volatile private var call: Call? = null
    @Volatile private var cancelled = false

    fun setOnCancelListener(listener: OnCancelListener) = apply { onCancelListener = listener }

    fun setOnProgressListener(listener: OnProgressListener) = apply { onProgressListener = listener }

    fun start(listener: OnDownloadListener): Int {
        onDownloadListener = listener
        synchronized(PRDownloader.running) { PRDownloader.running.add(this) }
        PRDownloader.executor.execute { run() }
        // Returns the object's hash code, so each request gets its own id, unlike PRDownloader,
        // which derives the id from url, directory and file name, so repeating a download gives
        // the same id.
        return hashCode()
    }

    fun cancel() {
        cancelled = true
        // Reported before the call stops, so the failing read cannot report an error first.
        finish { onCancelListener?.onCancel() }
        call?.cancel()
    }

    private fun run() {
        // Written under a temporary name, so the file appears only once it is whole.
        val part = File(file.path + ".part")
        try {
            val newCall = PRDownloader.client.newCall(Request.Builder().url(url).build())
            call = newCall
            if (cancelled) return
            newCall.execute().use { response ->
                if (!response.isSuccessful) throw IOException("HTTP " + response.code())
                val body = response.body()!!
                val total = body.contentLength()
                file.parentFile?.mkdirs()
                var current = 0L
                part.outputStream().use { out ->
                    val input = body.byteStream()
                    val buffer = ByteArray(8192)
                    while (true) {
                        val read = input.read(buffer)
                        if (read < 0) break
                        out.write(buffer, 0, read)
                        current += read
                        val progress = Progress(current, total)
                        PRDownloader.mainHandler.post { if (!cancelled) onProgressListener?.onProgress(progress) }
                    }
                }
            }
            if (!part.renameTo(file)) throw IOException("Cannot write $file")
            finish { onDownloadListener?.onDownloadComplete() }
        } catch (e: IOException) {
            part.delete()
            finish { onDownloadListener?.onError(Error(e.message)) }
        }
    }

    /** Reports once on the main thread: a cancelled download reports nothing else. */
    private fun finish(report: () -> Unit) {
        val wasRunning = synchronized(PRDownloader.running) { PRDownloader.running.remove(this) }
        if (wasRunning) PRDownloader.mainHandler.post(report)
    }
}

class Progress(val currentBytes: Long, val totalBytes: Long)

class Error(val serverErrorMessage: String?)

interface OnDownloadListener {
    fun onDownloadComplete()
    fun onError(error: Error?)
}

interface OnProgressListener {
    fun onProgress(progress: Progress?)
}

interface OnCancelListener {
    fun onCancel()
}
