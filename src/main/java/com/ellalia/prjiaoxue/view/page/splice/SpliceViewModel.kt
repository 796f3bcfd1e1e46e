/*
 * Joins a main video with extra clips on a background coroutine. Progress is reported through
 * processState, and the resulting path is delivered through pathLiveData after it has been passed
 * through moveFile and updateCameraDir.
 */
package com.ellalia.prjiaoxue.view.page.splice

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

class SpliceViewModel(application: Application) : AndroidViewModel(application){
    val pathLiveData = MutableLiveData<String>()
    val processState = MutableLiveData<LoadState>()

    private val videoEditor by lazy { VideoEditor() }

    /**
     * The work runs on Dispatchers.IO, so every LiveData update uses postValue. The returned Job
     * lets a caller cancel the work, and viewModelScope cancels it when the ViewModel is cleared.
     */
    fun spliceVideo(videoPath:String,paths: List<String>): Job = viewModelScope.launch(Dispatchers.IO) {
        processState.postValue(LoadState.Start())
        kotlin.runCatching {
            val list = paths.toMutableList()
            // videoPath goes first, then the clips in their given order; for example, A with [B,
            // C] becomes [A, B, C]. Working on a copy leaves the caller's list unchanged.
            list.add(0, videoPath)
            return@runCatching getApplication<Application>().moveFile(videoEditor.executeConcatMP4(list))
        }.onSuccess {
            processState.postValue(LoadState.Complete())
            getApplication<Application>().updateCameraDir(it, "video/mp4")
            pathLiveData.postValue(it)
        }.onFailure {
            // Exceptions from concatenation or moveFile land here. The cause is dropped and only a
            // fixed message is posted.
            processState.postValue(LoadState.Fail("处理出现问题..."))
        }
    }
}
