/*
 * Plays a video file for the VideoPlayer interface through a lazily created MediaPlayer and
 * forwards playback, seek, speed and timing calls straight to it. The display comes from the
 * SurfaceView's holder callback: surfaceChanged attaches the holder and stores it. setDataSource
 * prepares the source and registers a listener that loops and starts playback. release stops the
 * player and frees it.
 */
package com.ellalia.prjiaoxue.view.page.edit

import android.media.MediaPlayer
import android.os.Build
import android.view.SurfaceHolder
import android.view.SurfaceView
import com.calnobex.tinyview.player.VideoPlayer

/**
 * 基于MediaPlayer的视频播放器
 */
class MyVideoPlayer : VideoPlayer {

    private val mediaPlayer: MediaPlayer by lazy {
        MediaPlayer()
    }

    private lateinit var surfaceHolder: SurfaceHolder

    /**
     * 为[mediaPlayer]设置SurfaceView，便于在上面播放视频
     */
    override fun setSurfaceView(surfaceView: SurfaceView) {

        val holder = surfaceView.holder
        // A holder stored from an earlier surface is attached at once, so the new view does not
        // wait for its own surfaceChanged.
        if (::surfaceHolder.isInitialized) mediaPlayer.setDisplay(surfaceHolder)
        holder.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceCreated(holder: SurfaceHolder?) {
            }

            override fun surfaceChanged(
                holder: SurfaceHolder,
                format: Int,
                width: Int,
                height: Int
            ) {
                // Each size or format change reattaches the holder and remembers it.
                mediaPlayer.setDisplay(holder)
                surfaceHolder = holder
            }

            override fun surfaceDestroyed(holder: SurfaceHolder?) {
            }

        })
    }

    /**
     * 设置[mediaPlayer]播放的视频路径
     */
    override fun setDataSource(path: String) {
        mediaPlayer.setDataSource(path)
        mediaPlayer.prepare()
        mediaPlayer.setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
            override fun onPrepared(mp: MediaPlayer?) {
                mediaPlayer.isLooping = true
                mediaPlayer.start()
            }

        })
    }

    /**
     * 开始播放视频
     */
    override fun start() {
        mediaPlayer.start()
    }

    /**
     * 暂停播放
     */
    override fun pause() {
        mediaPlayer.pause()
    }

    /**
     * 以某个精度播放某个时间点的帧
     *
     * @param position 指定时间点
     */
    override fun seek(position: Long) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            // API 26 and later seeks to the closest frame, not only a sync frame. Older versions
            // offer only the int-millisecond overload.
            mediaPlayer.seekTo(position, MediaPlayer.SEEK_CLOSEST)
        else mediaPlayer.seekTo(position.toInt())
    }

    /**
     * 获取此时的播放时间（毫秒）
     */
    override fun getCurrentPosition(): Long {
        return mediaPlayer.currentPosition.toLong()
    }

    /**
     * 设置播放速度
     */
    override fun setSpeed(speed: Float) {
        val pp = mediaPlayer.playbackParams
        pp.speed = speed
        // The playing state is read before the new params are applied and restored afterwards,
        // because applying a nonzero speed can start playback.
        val playing = mediaPlayer.isPlaying
        mediaPlayer.playbackParams = pp
        if (playing) {
            mediaPlayer.start()
        } else {
            mediaPlayer.pause()
        }
    }

    /**
     * 释放[mediaPlayer]
     */
    override fun release() {
        mediaPlayer.stop()
        mediaPlayer.release()

    }

    /**
     * [mediaPlayer]是否在播放
     */
    override fun isPlaying(): Boolean {
        return mediaPlayer.isPlaying
    }

    /**
     * [mediaPlayer]播放的视频总时间（毫秒）
     */
    override fun getDuration(): Long {
        return mediaPlayer.duration.toLong()
    }
}
