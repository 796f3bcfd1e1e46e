/*
 * Trims a video given by the "path" extra. A VideoPlayer draws on a SurfaceView, and a
 * ClipContainer shows a thumbnail strip whose callbacks move the start and end of the selection.
 * That selection is kept between 3 s and 30 s where the video's length allows it. The clip button
 * hands start and length to EditViewModel, whose LiveData drives a blocking progress dialog and
 * pauses playback while it works. onCreate must set the player's source before endTime is computed
 * from its duration. A polling coroutine then loops playback inside the selection.
 */
package com.ellalia.prjiaoxue.view.page.edit

import android.app.ProgressDialog
import android.os.Bundle
import android.view.SurfaceView
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.ellalia.prjiaoxue.R
import com.ellalia.prjiaoxue.data.source.sharedpreferences.SPHelper
import com.calnobex.tinyview.ClipContainer
import com.calnobex.tinyview.player.VideoPlayer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class EditActivity : AppCompatActivity(), ClipContainer.Callback {

    /**
     * The path is force-unwrapped wherever it is used, so starting this screen without the extra
     * crashes.
     */
    private val path by lazy { intent.getStringExtra("path") }
    /**
     * Kept in the activity's ViewModelStore, so a clip still running reaches the recreated screen.
     */
    private val viewModel by lazy { ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application)).get(EditViewModel::class.java) }
    private val videoPlayer: VideoPlayer by lazy { MyVideoPlayer() }
    private val spHelper by lazy { SPHelper.getInstance(this) }
    private val loadingDialog by lazy { ProgressDialog(this).apply {
        setMessage("Loading")
        setCancelable(false)
    } }

    /**
     * Selection bounds in milliseconds; onSelectionChange writes them, and the clip button and the
     * playback loop read them.
     */
    private var startTime = 0L
    private var endTime = 0L
    private val minSelection = 3 * 1000 // 最小选择时长
    val maxSelection = 30 * 1000L // 最大选择时长

    override fun onPause() {
        super.onPause()
        videoPlayer.pause()
    }
    override fun onResume() {
        super.onResume()
        videoPlayer.start()
    }
    override fun onDestroy() {
        super.onDestroy()
        videoPlayer.release()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit)
        initialData()
        initialView()
        initialSub()
    }

    /**
     * Formats minutes and seconds without zero-padding, so 65000 ms gives "1:5".
     */
    private fun millToTime(mill: Long): String {
        return "${mill / 1000 / 60}:${mill / 1000 % 60}"
    }

    private fun initialData() {
        viewModel.obtainBitmaps(path!!)
        val surfaceView = findViewById<SurfaceView>(R.id.surfaceView)
        videoPlayer.setSurfaceView(surfaceView)
        videoPlayer.setDataSource(path!!)
        // The first selection runs from 0 to min(duration, 30 s): a 12 s video gives 0..12000 and
        // a 45 s video gives 0..30000.
        endTime = if (videoPlayer.getDuration() < maxSelection) {
            videoPlayer.getDuration()
        } else {
            maxSelection
        }
        val endTimeView = findViewById<TextView>(R.id.endTimeText)
        endTimeView.text = millToTime(endTime)

        playerListener()
    }

    private fun initialView() {
        val back = findViewById<ImageView>(R.id.backImage)
        back.setOnClickListener { finish() }

        val clipView = findViewById<TextView>(R.id.clipText)
        clipView.setOnClickListener {
            // The view model receives a start and a length, not an end time.
            viewModel.clipVideo(path!!, startTime, endTime - startTime)
        }

        val clipContainer = findViewById<ClipContainer>(R.id.clipContainer)
        // Waits for layout so the container knows its size; the listener then removes itself, so
        // this setup runs only once.
        clipContainer.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                findViewById<ClipContainer>(R.id.clipContainer).updateInfo(
                    totalDurationMillis = videoPlayer.getDuration(),
                    displayCount = (videoPlayer.getDuration() / 1500L).toInt() - 1
                )
                updatePlayPosition()
                findViewById<ClipContainer>(R.id.clipContainer)
                    .viewTreeObserver
                    .removeOnGlobalLayoutListener (this)
            }
        })
        findViewById<ClipContainer>(R.id.clipContainer).setCallback(this)
    }

    /**
     * Outside [startTime, endTime], playback jumps back to the start, which makes the selection
     * loop; inside it, the container's progress marker follows the player.
     */
    private fun updatePlayPosition() {
        val currentPosition = videoPlayer.getCurrentPosition()
        if (currentPosition > endTime
            || currentPosition < startTime
        ) {
            videoPlayer.seek(startTime)
        } else {
            findViewById<ClipContainer>(R.id.clipContainer).setProgress(videoPlayer.getCurrentPosition())
        }
    }

    private fun initialSub() {
        // Shows the clip progress as a percentage in the dialog.
        viewModel.progressLiveData.observe(this) {
            loadingDialog.setMessage("Loading...   $it%")
        }
        viewModel.bitmapLiveData.observe(this) {
            findViewById<ClipContainer>(R.id.clipContainer).updateBitmapList(it)
        }
        viewModel.messageLiveData.observe(this) {
            Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
        }
        // While true, a clip is running: playback pauses and a dialog the user cannot cancel
        // blocks the screen; false resumes playback and closes the dialog.
        viewModel.stateLiveData.observe(this) {
            if (it) {
                videoPlayer.pause()
                loadingDialog.show()
            } else {
                videoPlayer.start()
                loadingDialog.dismiss()
            }
        }
    }

    override fun onSelectionChange(
        totalCount: Int,
        startMillSec: Long,
        endMillSec: Long,
        finished: Boolean
    ) {
        // Caps the span at 30 s from the start before other clamping, so a drag to 2000..40000
        // becomes 2000..32000.
        startTime = startMillSec
        endTime = endMillSec
        if (endMillSec - startMillSec > maxSelection) {
            endTime = startMillSec + maxSelection
        }
        adjustSelection()
        // Playback is repositioned only when the drag ends, not on every intermediate move.
        if (finished) {
            updatePlayPosition()
        }
        val startTimeView = findViewById<TextView>(R.id.startTimeText)
        startTimeView.text = millToTime(startTime)
        val endTimeView = findViewById<TextView>(R.id.endTimeText)
        endTimeView.text = millToTime(endTime)
    }

    /**
     * While scrubbing, the player pauses and seeks so the frame follows the finger; when scrubbing
     * finishes, playback resumes from that position.
     */
    override fun onPreviewChange(startMillSec: Long, finished: Boolean) {
        if (!isFinishing) videoPlayer.pause()
        videoPlayer.seek(startMillSec)
        if (finished) {
            videoPlayer.seek(startMillSec)
            videoPlayer.start()
        }
    }

    /**
     * Clamps end to the duration and start to 0. If the span is under 3 s and the end can still
     * grow, the end is extended and then the start is pulled back. With duration 10000, start 8500
     * and end 9000, the end becomes min(11500, 10000) = 10000 and the start becomes 7000.
     */
    private fun adjustSelection() {
        if (endTime > videoPlayer.getDuration()) {
            endTime = videoPlayer.getDuration()
        }
        if (startTime < 0) {
            startTime = 0
        }
        if (startTime + minSelection > endTime && endTime < videoPlayer.getDuration()) {
            endTime = (startTime + minSelection).coerceAtMost(videoPlayer.getDuration())
            if (startTime + minSelection > endTime && startTime > 0) {
                startTime =
                    (endTime - minSelection).coerceAtLeast(0)
            }
        }
    }

    // Keeps the clip progress in sync with playback while the video is playing
    private fun playerListener(): Job = lifecycleScope.launch(Dispatchers.Main) {
        // Polls every 20 ms and updates only while the player is playing, so a pause does not end
        // it; the loop stops when lifecycleScope is cancelled on destroy.
        while (isActive) {
            delay(20)
            if (videoPlayer.isPlaying()) updatePlayPosition()
        }
    }

}
