/*
 * Declares a video player that is given a file path and a SurfaceView, with playback controls,
 * speed, seeking, and duration and position queries.
 */
package com.calnobex.tinyview.player

import android.view.SurfaceView

interface VideoPlayer {

    fun setDataSource(path: String)
    fun setSurfaceView(surfaceView: SurfaceView)

    fun start()
    fun pause()
    fun release()

    fun setSpeed(speed: Float)
    fun getDuration(): Long
    fun seek(position: Long)
    fun getCurrentPosition(): Long
    fun isPlaying(): Boolean
}
