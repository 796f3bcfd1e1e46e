/*
 * Changes a video's playback speed on a background coroutine and reports the result through two
 * LiveData values. speedVideo first posts Start. It then runs the editor and passes the produced
 * file to moveFile, keeping the path moveFile returns. On success it posts Complete, calls
 * updateCameraDir with that path as video/mp4, and posts the path to pathLiveData. Any exception
 * thrown while editing or moving posts Fail instead.
 */
package com.ellalia.prjiaoxue.view.page.speed

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.ellalia.prjiaoxue.view.page.croup.LoadState
import com.ellalia.prjiaoxue.view.page.edit.moveFile
import com.ellalia.prjiaoxue.view.page.edit.updateCameraDir
import com.lansosdk.videoeditor.VideoEditor

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class SpeedViewModel(application: Application) :
    AndroidViewModel(application) {

    val pathLiveData = MutableLiveData<String>()
    val processState = MutableLiveData<LoadState>()

    /**
     * Created lazily, so no editor exists until the first speedVideo call.
     */
    private val videoEditor by lazy {
        VideoEditor()
    }

    fun speedVideo(
        path: String,
        speed: Float
    ): Job {
        // The work runs on the IO dispatcher, so every update uses postValue rather than setValue.
        // The returned Job lets a caller cancel or join it.
        return viewModelScope.launch(Dispatchers.IO) {
            //开始处理
            processState.postValue(LoadState.Start())
            // Only the edit and the move are inside runCatching; either one throwing takes the
            // onFailure branch.
            runCatching {
                //生成得视频文件
                val filePath = videoEditor.executeAdjustVideoSpeed(path, speed)
                //把视频文件移动到公共目录当中
                getApplication<Application>().moveFile(
                    filePath
                )
            }
                .onSuccess { filePath ->
                    //处理成功
                    processState.postValue(LoadState.Complete())
                    //通知系统相册更新视频
                    getApplication<Application>().updateCameraDir(
                        filePath,
                        "video/mp4"
                    )
                    pathLiveData.postValue(filePath)
                }
                .onFailure {
                    //处理失败
                    processState.postValue(LoadState.Fail("处理出现问题..."))
                }
        }
    }
}
