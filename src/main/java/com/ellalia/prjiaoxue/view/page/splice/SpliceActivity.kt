/*
 * Plays a video in a looping player sized to the video's aspect ratio, and sends extra picked
 * videos to SpliceViewModel. The first path comes from the "path" intent extra. Tapping the splice
 * text opens a video picker, allowing up to three picks, from inside the block given to checkPay.
 * The picked paths and the current path go to spliceVideo. processState feeds the load dialog, and
 * each path posted to pathLiveData replaces videoPath and is played. The player is released in
 * onDestroy.
 */
package com.ellalia.prjiaoxue.view.page.splice

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import com.ellalia.prjiaoxue.R
import com.ellalia.prjiaoxue.view.page.croup.LoadDialog
import com.ellalia.prjiaoxue.view.page.dialog.checkPay
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.LoopingMediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.calnobex.tinyview.tools.VideoInfo
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine

import java.io.File

import kotlinx.android.synthetic.main.activity_splice.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SpliceActivity : AppCompatActivity() {

    companion object {
        /**
         * Request code under which the picker result returns to onActivityResult.
         */
        const val PICKER_VIDEO = 1
    }

    /**
     * Set from the intent in onCreate and replaced by every path the view model posts, so a later
     * splice starts from the latest result.
     */
    private lateinit var videoPath: String

    private val player by lazy {
        SimpleExoPlayer.Builder(this).build()
    }

    private val dataSourceFactory by lazy {
        DefaultDataSourceFactory(this, Util.getUserAgent(this, ""))
    }

    /**
     * Cloned lazily from the inflated layout, so it must first be read after setContentView; here
     * that first read happens inside the textureView.post block.
     */
    private val constraintSet by lazy {
        ConstraintSet().apply {
            clone(constraintLayout)
        }
    }

    private val loadDialog by lazy {
        LoadDialog(supportFragmentManager, "")
    }

    /**
     * Scoped to this activity through ViewModelProvider, so it outlives configuration changes.
     */
    private val viewModel by lazy {
        ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application)).get(SpliceViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splice)
        videoPath = intent.getStringExtra("path")
        // The texture view is attached before the first prepare, so playback has a surface to draw
        // on.
        player.setVideoTextureView(textureView)
        playVideo(videoPath)
        initialView()
    }

    private fun initialView() {
        spliceText.setOnClickListener {
            checkPay {
                Matisse.from(this)
                    .choose(MimeType.ofVideo())
                    .maxSelectable(3)
                    .imageEngine(GlideEngine())
                    .forResult(PICKER_VIDEO)
            }
        }
        backImage.setOnClickListener {
            finish()
        }
        // Both observers follow this activity's lifecycle and stop delivering once it is
        // destroyed.
        viewModel.processState.observe(this, Observer {
            loadDialog.updateState(it)
        })
        viewModel.pathLiveData.observe(this, Observer {
            videoPath = it
            playVideo(videoPath)
        })
    }

    private fun playVideo(videoPath: String) = lifecycleScope.launch {
        // VideoInfo reads the file off the main thread. factor is width over height; for example,
        // 1920x1080 gives about 1.78.
        val factor = withContext(Dispatchers.IO) {
            val videoInfo = VideoInfo(videoPath)
            videoInfo.width.toFloat() / videoInfo.height
        }
        // Posted so it runs after layout, when textureView.width has been measured. A width of
        // 1080 with factor 1.78 gives a height of about 607 px.
        textureView.post {
            val height = textureView.width / factor
            constraintSet.constrainHeight(textureView.id, height.toInt())
            constraintSet.applyTo(constraintLayout)
        }
        val mediaSource = ProgressiveMediaSource
            .Factory(dataSourceFactory)
            .createMediaSource(Uri.fromFile(File(videoPath)))
        // LoopingMediaSource repeats the clip without end. Calling prepare again swaps out
        // whatever source was playing before.
        player.prepare(LoopingMediaSource(mediaSource))
        player.playWhenReady = true
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && data != null) {
            val mSelected: List<String> = Matisse.obtainPathResult(data)
            // An empty selection leaves the current video playing and starts no work.
            if (mSelected.size != 0) {
                // Playback pauses while the view model works. It resumes when a new path arrives
                // and playVideo sets playWhenReady again.
                player.playWhenReady = false
                viewModel.spliceVideo(videoPath, mSelected)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees the player's codecs and surfaces; the player must not be used after this.
        player.release()
    }
}
