/*
 * Builds a strip of thumbnails from a video file and cuts a time range out of it. Both jobs run on
 * the IO dispatcher inside viewModelScope and report back only through LiveData. obtainBitmaps
 * posts one list of scaled frames. clipVideo posts true to stateLiveData and runs the cut through
 * the shared videoEditor, whose listener forwards percentages into progressLiveData. It then posts
 * a message and false.
 */
package com.ellalia.prjiaoxue.view.page.edit

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Matrix
import android.media.MediaMetadataRetriever
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.ellalia.prjiaoxue.App
import com.lansosdk.videoeditor.VideoEditor
import com.lansosdk.videoeditor.onVideoEditorProgressListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 剪辑VideoEditor的数据传递的ViewModel
 */
class EditViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Built on first access, so the progress listener is attached once and every later cut reuses
     * the same editor. postValue lets the listener report from any thread.
     */
    internal val videoEditor: VideoEditor by lazy {//单视频编辑处理器
        VideoEditor().apply {
            setOnProgessListener(object : onVideoEditorProgressListener {
                override fun onProgress(v: VideoEditor?, percent: Int) {
                    Log.v("VideoEditor-Progress", percent.toString())
                    progressLiveData.postValue(percent)
                }
            })
        }
    }

    val progressLiveData = MutableLiveData<Int>()
    val bitmapLiveData = MutableLiveData<List<Bitmap>>()
    val messageLiveData = MutableLiveData<String>()
    val stateLiveData = MutableLiveData<Boolean>()

    /**
     * 获取视频的缩略图列表
     *
     * @param path 视频路径
     */
    fun obtainBitmaps(path: String) = viewModelScope.launch(Dispatchers.IO) {
        val list = ArrayList<Bitmap>().apply {
            //用于视频缩略图列表

            val mmr = MediaMetadataRetriever()
            mmr.setDataSource(path)
            val duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                .toInt()//总时长
            val bmpW = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
                .toInt()//视频帧宽度
            val bmpH = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
                .toInt()//视频帧高度
            val outWidth = 200f//缩略图目标宽度
            // Only the width sets the scale, so the height keeps the aspect ratio: a 1280×720
            // video gives a scale of 0.15625 and thumbnails of about 200×113.
            val scale = outWidth / bmpW
            val matrix = Matrix()
            matrix.preScale(scale, scale)//定义缩略图缩放矩阵
            val frameInterval = 1500L//缩略图帧间隔(1.5s)
            var currentPosition: Long = 1//抽取第一张帧不能是0
            // Frames are taken every 1500 ms starting at 1 ms, so a 5000 ms video yields frames at
            // 1, 1501, 3001 and 4501 ms, four thumbnails in all. A duration of 1 ms or less yields
            // an empty list.
            while (currentPosition < duration) {
                //从第一张到最后一张帧，getFrameAtTime的时间单位为微秒
                val oriBitmap = mmr.getFrameAtTime(currentPosition * 1000)//原始分辨率cut帧
                // A frame that cannot be decoded comes back null and is left out.
                if (oriBitmap != null) {
                    this.add(
                        Bitmap.createBitmap(
                            oriBitmap,
                            0,
                            0,
                            oriBitmap.width,
                            oriBitmap.height,
                            matrix,
                            false
                        )
                    )//加入缩略图列表
                    oriBitmap.recycle()//释放
                }
                currentPosition += frameInterval
            }//while
            mmr.release()
        }

        bitmapLiveData.postValue(list)
    }


    /**
     * 剪辑视频
     *
     * @param path 视频路径
     * @param startTime 剪辑开始时间（毫秒）
     * @param duration 剪辑时长（毫秒）
     */
    fun clipVideo(path: String, startTime: Long, duration: Long) = viewModelScope.launch(Dispatchers.IO) {
        stateLiveData.postValue(true)
        val context = getApplication<App>().applicationContext

        // Exceptions from the cut or from moveFile land in onFailure. onSuccess is inline, which
        // allows its suspending switch to the main thread, but errors thrown there are not caught
        // by runCatching.
        kotlin.runCatching {
            val outPath = videoEditor.executeCutVideoExact(
                path,
                (startTime.toFloat() / 1000),
                (duration.toFloat() / 1000)
            )
            context.moveFile(outPath)
        }.onFailure {
            messageLiveData.postValue("剪切出错")

        }.onSuccess {
            withContext(Dispatchers.Main) {
                context.updateCameraDir(it, "video/mp4")
            }
            messageLiveData.postValue("已保存至相册")

        }
        // Posted after either branch, so true and false bracket the whole cut.
        stateLiveData.postValue(false)

    }
}
