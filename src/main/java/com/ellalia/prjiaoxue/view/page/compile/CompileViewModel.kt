/*
 * Runs three video jobs off the main thread and reports on them through three LiveData fields.
 * stateLiveData goes true when a job starts and false when it ends, messageLiveData carries a
 * user-facing text, and newPathLiveData gets the saved file's path on success. exportVideo
 * re-encodes a video through a GL filter into a new camera-folder file and reports from the
 * composer's listener callbacks. reverse and spliceVideo run a VideoEditor operation, move the
 * result with moveFile and register it with updateCameraDir on the main thread.
 */
package com.ellalia.prjiaoxue.view.page.compile

import android.app.Application
import android.content.Context
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.ellalia.prjiaoxue.App
import com.ellalia.prjiaoxue.view.page.edit.cameraPath
import com.ellalia.prjiaoxue.view.page.edit.moveFile
import com.ellalia.prjiaoxue.view.page.edit.updateCameraDir
import com.daasuu.epf.filter.GlFilter
import com.daasuu.mp4compose.composer.Mp4Composer
import com.lansosdk.videoeditor.VideoEditor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

class CompileViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Created on first use and shared by reverse and spliceVideo.
     */
    private val videoEditor by lazy { VideoEditor() }
    /**
     * Uses the application context, so the view model holds no Activity reference.
     */
    private val context: Context by lazy { getApplication<App>().applicationContext }

    // 消息LiveData
    val messageLiveData = MutableLiveData<String>()

    // 状态LiveData
    val stateLiveData = MutableLiveData<Boolean>()

    /**
     * 保存视频,新的视频URL
     */
    val newPathLiveData = MutableLiveData<String>()


    /**
     * 导出视频
     * @param path 原视频地址
     * @param currentFilter 滤镜
     */
    fun exportVideo(path: String, currentFilter: GlFilter): Job = viewModelScope.launch(Dispatchers.IO) {
        // postValue is needed because this runs on an IO thread, where setValue is not allowed.
        stateLiveData.postValue(true)
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        // The file name comes from the current time, down to the second, and the file goes in the
        // camera folder.
        val videoFile = File(context.cameraPath, "VID_${timeStamp}.mp4")
        videoFile.createNewFile()
        // Re-encodes at 25 fps with the given filter; the busy state is cleared only by the
        // listener callbacks, not when this coroutine ends.
        Mp4Composer(path, videoFile.absolutePath)
            .frameRate(25)
            .filter(currentFilter)
            .listener(object : Mp4Composer.Listener {
                // Progress is only logged, never published to the UI.
                override fun onProgress(progress: Double) {
                    Log.v("onProgress", progress.toString())
                }

                override fun onCompleted() {
                    stateLiveData.postValue(false)
                    // the export coroutine has already finished here, so launch on the view model scope
                    viewModelScope.launch(Dispatchers.Main) {
                        // Registration with updateCameraDir waits 2000 ms, while the path and
                        // message below are posted at once.
                        delay(2000)
                        context.updateCameraDir(videoFile.absolutePath, "video/mp4")
                    }
                    newPathLiveData.postValue(videoFile.absolutePath)
                    messageLiveData.postValue("已存至相册...")
                }

                override fun onCanceled() {
                    stateLiveData.postValue(false)
                    messageLiveData.postValue("取消...")
                }

                override fun onFailed(exception: Exception) {
                    stateLiveData.postValue(false)
                    messageLiveData.postValue("保存出错...")
                }

            })
            .start()
    }

    /**
     * 视频倒放
     */
    fun reverse(path: String): Job = viewModelScope.launch(Dispatchers.IO) {
        stateLiveData.postValue(true)
        // Catches a failure in either the reverse or the move; on success the value is the path
        // returned by moveFile.
        runCatching {
            val file = videoEditor.executeVideoReverse(path)
            context.moveFile(file)
        }.onFailure {
            messageLiveData.postValue("倒放出错...")
        }.onSuccess {
            // The coroutine suspends until updateCameraDir finishes on the main dispatcher, then
            // posts the message and path.
            withContext(Dispatchers.Main) {
                context.updateCameraDir(it, "video/mp4")
            }
            messageLiveData.postValue("已保存至相册")
            newPathLiveData.postValue(it)// 更新当前视频地址
        }
        // Runs after either branch, so the busy state clears on success and on failure alike.
        stateLiveData.postValue(false)
    }

    /**
     * 视频拼接
     */
    fun spliceVideo(paths: ArrayList<String>): Job = viewModelScope.launch(Dispatchers.IO) {
        stateLiveData.postValue(true)
        runCatching {
            // The whole list goes to executeConcatMP4 in one call; the steps after it match
            // reverse.
            val file = videoEditor.executeConcatMP4(paths)
            context.moveFile(file)
        }.onFailure {
            messageLiveData.postValue("拼接出错...")
        }.onSuccess {
            withContext(Dispatchers.Main) {
                context.updateCameraDir(it, "video/mp4")
            }
            messageLiveData.postValue("已保存至相册")
            newPathLiveData.postValue(it)// 更新当前视频地址
        }
        stateLiveData.postValue(false)
    }
}
