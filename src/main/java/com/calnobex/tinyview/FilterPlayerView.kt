package com.calnobex.tinyview

import android.content.Context
import android.media.MediaPlayer
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.widget.FrameLayout
import com.daasuu.epf.filter.GlFilter

/**
 * Plays a video file in a loop with MediaPlayer and keeps the filter to preview over a time range
 * (milliseconds).
 */
class FilterPlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), SurfaceHolder.Callback {

    private val surfaceView = SurfaceView(context)
    private var surfaceHolder: SurfaceHolder? = null
    private var mediaPlayer: MediaPlayer? = null
    private var filter: GlFilter? = null
    private var filterStart = 0L
    private var filterEnd = 0L

    init {
        surfaceView.holder.addCallback(this)
        addView(surfaceView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setDataSource(path: String) {
        mediaPlayer?.release()
        mediaPlayer = MediaPlayer().apply {
            setDataSource(path)
            isLooping = true
            surfaceHolder?.let { setDisplay(it) }
            prepare()
        }
    }

    fun start() {
        mediaPlayer?.start()
    }

    fun setFilter(start: Long, end: Long, filter: GlFilter) {
        filterStart = start
        filterEnd = end
        this.filter = filter
    }

    fun pausePlay() {
        mediaPlayer?.let { if (it.isPlaying) it.pause() }
    }

    fun resumePlay() {
        mediaPlayer?.start()
    }

    /** Plays another file from its start; the filter stays. */
    fun resetDataSource(path: String) {
        setDataSource(path)
        start()
    }

    fun release() {
        mediaPlayer?.release()
        mediaPlayer = null
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        surfaceHolder = holder
        mediaPlayer?.setDisplay(holder)
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        surfaceHolder = null
        mediaPlayer?.setDisplay(null)
    }
}
