/*
 * Shows a video in a looping ExoPlayer under a crop overlay and passes that overlay to
 * CroupViewModel when save is tapped and checkPay lets the action through. The view model's
 * processState drives loadDialog. Each new path from pathLiveData replaces videoPath and restarts
 * playback, so the next crop works on the previous result. playVideo sizes the TextureView and the
 * crop view to the video's aspect ratio before playback starts.
 */
package com.ellalia.prjiaoxue.view.page.croup

import android.graphics.RectF
import android.net.Uri
import android.os.Bundle
import android.view.TextureView
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.ellalia.prjiaoxue.R
import com.ellalia.prjiaoxue.view.page.dialog.checkPay
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.LoopingMediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.calnobex.tinyview.tools.VideoInfo
import com.xinlan.imageeditlibrary.editimage.view.CropImageView
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CroupActivity : AppCompatActivity() {

    //视频路径
    private lateinit var videoPath:String

    //视图数据模型
    internal val viewModel by lazy {
        ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application)).get(CroupViewModel::class.java)
    }

    //播放器
    internal val player by lazy {
        SimpleExoPlayer.Builder(this).build()
    }

    //数据工厂
    internal val dataSourceFactory by lazy {
        DefaultDataSourceFactory(this, Util.getUserAgent(this,""))
    }

    //约束布局集合
    internal val constraintSet by lazy {
        // The constraints are cloned on first use and reused by every later applyTo call, so the
        // first access must come after setContentView.
        ConstraintSet().also {
            it.clone(findViewById<ConstraintLayout>(R.id.constraintLayout))
        }
    }

    //加载状态弹窗
    private val loadDialog by lazy {
        LoadDialog(supportFragmentManager, "")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_croup)
        // Expects the caller to pass the source file path under the "path" extra.
        videoPath = intent.getStringExtra("path")
        // The player is bound to the texture view before playVideo so that the first frames are
        // drawn there.
        player.setVideoTextureView(findViewById(R.id.textureView))
        this.playVideo(videoPath)
        this.initialView()
    }

    /**
     * 初始化视图
     */
    private fun initialView() {

        findViewById<ImageView>(R.id.backImage).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.saveImage).setOnClickListener {
            checkPay {
                //视频截取
                player.playWhenReady = false
                viewModel.croupVideo(videoPath,
                    findViewById<CropImageView>(R.id.cropImageView)
                )
            }

        }

        viewModel.processState.observe(this) {
            loadDialog.updateState(it)
        }
        viewModel.pathLiveData.observe(this) {
            // Keeping videoPath in sync means the next save crops the already cropped file.
            videoPath = it
            playVideo(it)
        }
    }

    /**
     * 播放视频
     */
    private fun playVideo(videoPath:String) = lifecycleScope.launch {
        // Reading video metadata runs on IO. For example, 1920x1080 gives a ratio of about 1.78.
        val aspectRatio = withContext(Dispatchers.IO) {
            VideoInfo(videoPath).run {
                width.toFloat() / height
            }
        }
        // post defers the work until the view has been laid out, so its width is real.
        findViewById<TextureView>(R.id.textureView).post {
            // Worked example: a width of 1080 px divided by 1.78 gives about 607.5. The
            // constraints truncate this to 607, while RectF keeps the fraction.
            val height = findViewById<TextureView>(R.id.textureView).width / aspectRatio
            //按视频比例设置高度约束
            constraintSet.apply {
                constrainHeight(findViewById<TextureView>(R.id.textureView).id,height.toInt())
                constrainHeight(findViewById<CropImageView>(R.id.cropImageView).id,height.toInt())
            }
            constraintSet.applyTo(findViewById(R.id.constraintLayout))
            //设置裁剪视图大小
            findViewById<CropImageView>(R.id.cropImageView)
                .setCropRect(RectF(0f,0f,findViewById<TextureView>(R.id.textureView).width.toFloat(),height))
        }
        // LoopingMediaSource repeats the clip without end. Calling prepare again with a new source
        // replaces the one currently playing.
        player.prepare(ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.fromFile(File(videoPath))).run {
            LoopingMediaSource(this)
        })
        player.playWhenReady = true
    }


    override fun onDestroy() {
        super.onDestroy()
        // Releasing the player frees its decoder, and the player cannot be used after this.
        player.release()
    }

}
