/*
 * Crops a whole video to the area selected in a crop view on an IO coroutine, and reports the
 * outcome through two LiveData streams. croupVideo first posts Start to processState. It then runs
 * the crop and moves the output file. On success it posts Complete and then posts the new path to
 * pathLiveData; if the crop-and-move block throws, it posts Fail instead.
 */
package com.ellalia.prjiaoxue.view.page.croup

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.ellalia.prjiaoxue.view.page.edit.moveFile
import com.ellalia.prjiaoxue.view.page.edit.updateCameraDir
import com.calnobex.tinyview.tools.VideoInfo
import com.lansosdk.videoeditor.VideoEditor
import com.xinlan.imageeditlibrary.editimage.view.CropImageView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CroupViewModel(application: Application) : AndroidViewModel(application) {

    val pathLiveData = MutableLiveData<String>()

    val processState = MutableLiveData<LoadState>()

    private val videoEditor: VideoEditor by lazy {
        VideoEditor()
    }

    fun croupVideo(path: String, cropImageView: CropImageView) = viewModelScope.launch(Dispatchers.IO) {
        processState.postValue(LoadState.Start())
        val clipInfo = VideoInfo(path)
        // Scale factors map view coordinates to video pixels: a 1920-pixel-wide video shown in a
        // 960-pixel-wide view gives 2.0, so a crop edge at x=100 becomes 200.
        val widthScale = clipInfo.width.toFloat() / cropImageView.width
        val heightScale = clipInfo.height.toFloat() / cropImageView.height
        kotlin.runCatching {
            // 按裁剪框区域裁剪整个视频
            val rect = cropImageView.cropRect
            // The time range runs from 0 to duration/1000, so the whole clip is kept and only the
            // frame is cropped.
            val newPath = videoEditor.executeCutCrop(
                path,
                0f,
                clipInfo.duration/1000,
                (rect.left * widthScale).toInt(),
                (rect.top * heightScale).toInt(),
                (rect.width() * widthScale).toInt(),
                (rect.height() * heightScale).toInt()
            )
            // 将文件移出并重命名
            getApplication<Application>().moveFile(newPath)
        }.onSuccess { movedPath ->
            processState.postValue(LoadState.Complete())
            getApplication<Application>().updateCameraDir(movedPath, "video/mp4")
            pathLiveData.postValue(movedPath)
        }.onFailure {
            processState.postValue(LoadState.Fail("处理出现问题..."))
        }
    }

}
