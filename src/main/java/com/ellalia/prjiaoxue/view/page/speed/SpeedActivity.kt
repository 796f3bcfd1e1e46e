/*
 * Previews a local video in a looping player and lets the user choose a playback speed with a seek
 * bar, then asks SpeedViewModel to write a copy at that speed. Releasing the seek bar sets the
 * live player speed. The save button sends the same speed value to speedVideo. The view model
 * reports progress through processState, shown in a load dialog, and the new file through
 * pathLiveData. That path becomes the current videoPath and playback restarts on it, so a second
 * save works from the converted file.
 */
package com.ellalia.prjiaoxue.view.page.speed

import android.net.Uri
import android.os.Bundle
import android.view.TextureView
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.ellalia.prjiaoxue.R
import com.ellalia.prjiaoxue.view.page.croup.LoadDialog
import com.ellalia.prjiaoxue.view.page.dialog.checkPay
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.LoopingMediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.calnobex.tinyview.tools.VideoInfo
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SpeedActivity : AppCompatActivity() {
    /**
     * Starts as the "path" intent extra and is replaced by each path pathLiveData delivers, so
     * every save reads the latest file.
     */
    private lateinit var videoPath: String

    internal val player: SimpleExoPlayer by lazy {
        SimpleExoPlayer.Builder(this).build()
    }

    internal val dataSourceFactory: DefaultDataSourceFactory by lazy {
        DefaultDataSourceFactory(this, Util.getUserAgent(this, ""))
    }

    /**
     * The layout is cloned on first use, inside playVideo's posted block, which runs after
     * setContentView, so the clone holds the inflated constraints.
     */
    internal val constraintSet: ConstraintSet by lazy {
        ConstraintSet().also {
            it.clone(findViewById<ConstraintLayout>(R.id.constraintLayout))
        }
    }

    private val loadDialog: LoadDialog by lazy {
        LoadDialog(supportFragmentManager, "")
    }

    internal val viewModel: SpeedViewModel by lazy {
        ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application)).get(SpeedViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_speed)
        videoPath = intent.getStringExtra("path")

        player.setVideoTextureView(findViewById(R.id.textureView))

        playVideo(videoPath)
        initialView()
    }

    private fun initialView() {
        findViewById<ImageView>(R.id.backImage).setOnClickListener {
            finish()
        }

        findViewById<ImageView>(R.id.saveText).setOnClickListener {
            checkPay {
                // The preview pauses before conversion starts, inside the block handed to
                // checkPay.
                player.playWhenReady = false
                val progress = findViewById<AppCompatSeekBar>(R.id.seekBar).progress
                // The speed uses the same mapping as the label, so progress 50 sends 0.5 + 0.5 ×
                // 1.5 = 1.25.
                val speed = 0.5f + (progress.toFloat() / 100 * 1.5f)
                viewModel.speedVideo(videoPath, speed)
            }
        }

        // Seek bar progress 0..100 maps to a playback speed of 0.5x..2.0x
        findViewById<AppCompatSeekBar>(R.id.seekBar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                val multiple = 0.5f + (progress.toFloat() / 100 * 1.5f)
                // Progress 20 gives 0.5 + 0.2 × 1.5 = 0.8, shown as x0.8.
                val text = String.format("%.1f", multiple)

                val textView: TextView = findViewById(R.id.controlText)
                textView.text = "快慢放    x${text}"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                // Playback stays paused while dragging, and the new speed is applied only on
                // release, so onProgressChanged changes the label alone.
                player.playWhenReady = false
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                val speed: Float = 0.5f + (seekBar.progress.toFloat() / 100 * 1.5f)

                player.playbackParameters = PlaybackParameters(speed)
                player.playWhenReady = true

            }
        })

        viewModel.processState.observe(this, Observer {
            // Each state value is passed unchanged to the dialog, which decides how to show it.
            loadDialog.updateState(it)
        })

        viewModel.pathLiveData.observe(this, Observer {
            videoPath = it

            // Progress 33 maps to 0.5 + 0.33 × 1.5 = 0.995, shown as x1.0. Setting it in code
            // updates the label through onProgressChanged, and the result, already at its new
            // speed, plays at normal speed.
            findViewById<AppCompatSeekBar>(R.id.seekBar).progress = 33
            player.playbackParameters = PlaybackParameters(1f)
            playVideo(it)
        })
    }

    private fun playVideo(videoPath: String): Job {
        return lifecycleScope.launch {
            // The file's width and height are read off the main thread, and the ratio is then used
            // on the main thread.
            val ratio = withContext(Dispatchers.IO) {
                VideoInfo(videoPath).run {
                    width.toFloat() / height
                }
            }

            // post waits until the view is laid out, so its width is measured. For example, a
            // 1920×1080 video has a ratio of about 1.78, so a 1080-pixel-wide view gets a height
            // of 607.
            findViewById<TextureView>(R.id.textureView).post {
                constraintSet.constrainHeight(findViewById<TextureView>(R.id.textureView).id, (findViewById<TextureView>(R.id.textureView).width / ratio).toInt())
                constraintSet.applyTo(findViewById<ConstraintLayout>(R.id.constraintLayout))
            }

            val mediaSource: ProgressiveMediaSource = ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.fromFile(File(videoPath)))
            // prepare replaces any earlier source, so calling playVideo with a new path switches
            // the clip, and LoopingMediaSource repeats it without end.
            player.prepare(LoopingMediaSource(mediaSource))
            player.playWhenReady = true
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // The player was already created in onCreate, so releasing it here frees its decoders when
        // the activity dies.
        player.release()
    }
}
