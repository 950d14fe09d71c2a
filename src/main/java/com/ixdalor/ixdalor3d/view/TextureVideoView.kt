/*
 * Wraps one MediaPlayer that play() creates on demand and that stop() or setDataSource releases.
 * The surface reaches the player either at creation time or later through
 * onSurfaceTextureAvailable. Video size changes and view size changes both go to scale, which sets
 * the centre-crop transform.
 */
package com.ixdalor.ixdalor3d.view

import android.content.Context
import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.util.AttributeSet
import android.view.Surface
import android.view.TextureView

/**
 * Plays a video file, looping and muted, on a TextureView; stretched to the view unless centre-cropped.
 */
class TextureVideoView(context: Context, attrs: AttributeSet? = null) : TextureView(context, attrs),
    TextureView.SurfaceTextureListener {

    /**
     * The only scale type; a null scaleType leaves the video stretched to the view.
     */
    enum class ScaleType { CENTER_CROP }

    private var scaleType: ScaleType? = null
    private var dataSource: String? = null
    var player: MediaPlayer? = null
        private set

    init {
        // The view listens to its own texture, so the surface callbacks below can attach, detach
        // and rescale the player.
        surfaceTextureListener = this
    }

    fun setScaleType(scaleType: ScaleType) {
        this.scaleType = scaleType
    }

    fun setDataSource(path: String) {
        // Releasing the old player means the next play() builds a new one for the new path instead
        // of resuming the old one.
        stop()
        dataSource = path
    }

    /** Starts the video from the data source, or resumes it where it was paused. */
    fun play() {
        // An existing player is resumed rather than rebuilt.
        player?.let {
            it.start()
            return
        }
        val source = dataSource ?: return
        player = MediaPlayer().apply {
            setDataSource(source)
            isLooping = true
            setVolume(0f, 0f)
            // If the texture does not exist yet, onSurfaceTextureAvailable attaches it later.
            surfaceTexture?.let { setSurface(Surface(it)) }
            setOnVideoSizeChangedListener { _, width, height -> scale(width, height) }
            // Playback starts by itself once the asynchronous prepare finishes.
            setOnPreparedListener { it.start() }
            prepareAsync()
        }
    }

    fun pause() {
        player?.takeIf { it.isPlaying }?.pause()
    }

    fun stop() {
        player?.release()
        player = null
    }

    private fun scale(videoWidth: Int, videoHeight: Int) {
        // A zero size on any side means the video or the layout is not known yet. Skipping that
        // case avoids a division by zero.
        if (scaleType != ScaleType.CENTER_CROP || videoWidth == 0 || videoHeight == 0 || width == 0 || height == 0) return
        // Grow the video until it covers the view on both sides; the view clips the rest.
        val factor = maxOf(width.toFloat() / videoWidth, height.toFloat() / videoHeight)
        setTransform(Matrix().apply {
            // Example: a 1080x1920 view and a 1920x1080 video give a factor of max(0.5625, 1.78) =
            // 1.78. The scales become 1.78*1920/1080 ≈ 3.16 and 1.78*1080/1920 = 1.0 around the
            // centre, which restores the video's aspect ratio over the stretched frame.
            setScale(factor * videoWidth / width, factor * videoHeight / height, width / 2f, height / 2f)
        })
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        player?.setSurface(Surface(surface))
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
        player?.let { scale(it.videoWidth, it.videoHeight) }
    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        player?.setSurface(null)
        // Detaching first and returning true lets the texture be released while the player stays
        // alive for a new surface.
        return true
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
}
