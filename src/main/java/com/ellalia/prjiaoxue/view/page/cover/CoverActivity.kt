/*
 * Plays a local video on a loop in a texture view whose height matches the video's aspect ratio,
 * and lets the user pick one image to apply to it. The first path comes from the intent's "path"
 * extra. Picking an image goes through Matisse with request code 0, inside the block given to
 * checkPay. The result and the current path go to the view model's coverVideo. The view model
 * reports progress to the load dialog and emits a new path, which replaces videoPath and is played
 * through the same player, released in onDestroy.
 */
package com.ellalia.prjiaoxue.view.page.cover

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintSet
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
import kotlinx.android.synthetic.main.activity_cover.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CoverActivity : AppCompatActivity() {

    /**
     * Starts from the intent extra and is replaced on each pathLiveData emission, so
     * onActivityResult sends the most recent path.
     */
    private lateinit var videoPath: String
    //获取到播放器对象
    val player: SimpleExoPlayer by lazy {
        SimpleExoPlayer.Builder(this).build()
    }
    //获取资源加载的工厂类DataSourceFactory
    val dataSourceFactory: DefaultDataSourceFactory by lazy {
        DefaultDataSourceFactory(this, Util.getUserAgent(this, ""))
    }

    /**
     * Cloned from constraintLayout on first use, inside textureView.post, and written back to that
     * same layout.
     */
    val constraintSet by lazy {
        ConstraintSet().apply {
            clone(constraintLayout)
        }
    }

    private val loadDialog by lazy {
        LoadDialog(supportFragmentManager, "")
    }

    //加载viewModel
    private val viewModel: CoverViewModel by lazy {
        ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application))
            .get(CoverViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cover)
        videoPath = intent.getStringExtra("path")
        // The surface is attached before playVideo prepares a source.
        player.setVideoTextureView(textureView)
        playVideo(videoPath)
        initialView()
    }

    //初始化点击事件和数据监听
    private fun initialView() {
        backImage.setOnClickListener { finish() }
        pickerText.setOnClickListener {
            checkPay {
                Matisse.from(this@CoverActivity)
                    .choose(MimeType.ofImage())
                    .maxSelectable(1)
                    .imageEngine(GlideEngine())
                    .forResult(0)
            }
        }

        viewModel.processState.observe(this) {
            loadDialog.updateState(it)
        }

        // Each new path restarts playback and resizes the view for that file.
        viewModel.pathLiveData.observe(this) {
            videoPath = it
            playVideo(videoPath)
        }
    }

    /**
     * Reads the width-to-height ratio off the main thread. For example, a 1920x1080 video gives
     * 1.78, so a 1080-px-wide view gets height 607.
     */
    private fun playVideo(videoPath: String) = lifecycleScope.launch {
        val scale = withContext(Dispatchers.IO) {
            val videoInfo = VideoInfo(videoPath)
            videoInfo.width / videoInfo.height.toFloat()
        }
        // Deferred until after the pending layout pass, so textureView.width holds a measured
        // value.
        textureView.post{
            val height = textureView.width / scale
            constraintSet.constrainHeight(textureView.id, height.toInt())
            constraintSet.applyTo(constraintLayout)
        }


        // The resize is only queued at this point, so playback may begin before the height
        // changes.
        val videoSource =
            ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(Uri.fromFile(File(videoPath)))
        // The looping source repeats the clip endlessly.
        player.prepare(LoopingMediaSource(videoSource))
        player.playWhenReady = true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick or a missing intent does nothing, and playback continues.
        if (resultCode == Activity.RESULT_OK && data != null) {
            val pathList = Matisse.obtainPathResult(data)
            if (pathList.isNotEmpty()){
                // Pauses while the view model works; the next playVideo call sets it back to true.
                player.playWhenReady = false
                // maxSelectable(1) makes the first path the only selected image.
                viewModel.coverVideo(videoPath, pathList.first())
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The player is lazily created once per activity and not used after this.
        player.release()
    }
}
