/*
 * Adds a picture to a video on the IO dispatcher and reports through two LiveData fields:
 * processState goes Start, then Complete or Fail, and pathLiveData gets the output path only on
 * success. The editor's output is moved with moveFile, and the moved path is registered as
 * video/mp4 and then published.
 */
package com.ellalia.prjiaoxue.view.page.cover

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.ellalia.prjiaoxue.view.page.croup.LoadState
import com.ellalia.prjiaoxue.view.page.edit.moveFile
import com.ellalia.prjiaoxue.view.page.edit.updateCameraDir
import com.lansosdk.videoeditor.VideoEditor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CoverViewModel(application: Application) : AndroidViewModel(application) {

    //处理后的文件的路径
    val pathLiveData = MutableLiveData<String>()

    //处理状态
    val processState = MutableLiveData<LoadState>()

    //视频编辑器
    private val videoEditor by lazy {
        VideoEditor()
    }

    /**
     * 添加封面
     * @param videoPath 原始视频路径
     * @param picture 添加的图片
     */
    fun coverVideo(videoPath:String,picture:String) = viewModelScope.launch(Dispatchers.IO) {
        processState.postValue(LoadState.Start())
        // An exception from the editor call or from moveFile lands in onFailure, so observers see
        // Fail instead of the coroutine crashing.
        kotlin.runCatching {
            getApplication<Application>().moveFile(videoEditor.executeAddPitureAtTime(videoPath,picture,0f,0.1F))
        }.onSuccess {
            // postValue is used because this runs off the main thread.
            processState.postValue(LoadState.Complete())
            getApplication<Application>().updateCameraDir(it,"video/mp4")
            pathLiveData.postValue(it)
        }.onFailure {
            processState.postValue(LoadState.Fail("处理出现问题..."))
        }
    }

}
