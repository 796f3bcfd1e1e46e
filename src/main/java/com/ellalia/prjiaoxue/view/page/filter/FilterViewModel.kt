/*
 * Loads filter and effect definitions from bundled JSON assets for the filter page and runs a
 * video export whose progress is exposed through LiveData. The filters and effects LiveData read
 * and parse their assets only once they are first observed. Export writes a timestamped MP4 into
 * the camera directory and turns each export callback into a LoadState posted to processState. On
 * completion it registers the finished file before reporting success.
 */
package com.ellalia.prjiaoxue.view.page.filter

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import com.ellalia.prjiaoxue.App
import com.ellalia.prjiaoxue.view.page.croup.LoadState
import com.ellalia.prjiaoxue.view.page.edit.cameraPath
import com.ellalia.prjiaoxue.view.page.edit.updateCameraDir
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.trinity.core.TrinityCore
import com.trinity.editor.VideoExportInfo
import com.trinity.listener.OnExportListener
import java.nio.charset.Charset
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FilterViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Asset files merged in this order into the effects list; a file that fails to open or parse
     * is skipped and the others still load.
     */
    private val contents = arrayOf("dream.json","effect_filter.json"
        ,"split_screen.json","transition.json")

    val processState = MutableLiveData<LoadState>()

    val pathLiveData = MutableLiveData<String>()

    /**
     * Captures the full generic type, such as List<Filter>, so Gson can build typed elements
     * despite type erasure.
     */
    private inline fun <reified T> genericType() = object : TypeToken<T>() {}.type

    val filters: LiveData<List<Filter>> = liveData {
        // If reading or parsing fails, nothing is emitted, so observers receive no value at all,
        // not even an empty list.
        runCatching {
            val input = getApplication<App>().assets.open("filter/filter.json")
            val byteArray = ByteArray(input.available())
            input.read(byteArray)
            input.close()
            Gson().fromJson<List<Filter>>(byteArray.toString(Charset.defaultCharset()), genericType<List<Filter>>())
        }.onSuccess {
            emit(it)
        }
    }

    val effects: LiveData<List<Effect>> = liveData {
        val resultList : MutableList<Effect> = mutableListOf()
        for (content in contents){
            runCatching {
                val input = getApplication<App>().assets.open(content)
                val byteArray = ByteArray(input.available())
                input.read(byteArray)
                input.close()
                Gson().fromJson<List<Effect>>(byteArray.toString(Charset.defaultCharset()), genericType<List<Effect>>())
            }.onSuccess {
                resultList.addAll(it)
            }
        }
        // Emitted even when every file failed, in which case observers get an empty list.
        emit(resultList)
    }


    fun export() = viewModelScope.launch(Dispatchers.Main) {
        processState.postValue(LoadState.Start())

        // Produces file names of the form VID_yyyyMMdd_HHmmss.mp4, down to the second.
        val sdf = SimpleDateFormat("yyyyMMdd_HHmmss")
        val date = sdf.format(Date())

        val application = getApplication<App>()
        val path = application.cameraPath + "/VID_${date}.mp4"

        val input = VideoExportInfo(path)

        TrinityCore.createExport(application).export(input, object : OnExportListener{
            override fun onExportProgress(progress: Float) {
                // Progress is truncated to an Int, so 42.9 is reported as 42; postValue allows
                // these callbacks to run on any thread.
                processState.postValue(LoadState.Loading(progress.toInt()))
            }

            override fun onExportFailed(code: Int) {
                processState.postValue(LoadState.Fail("处理出现问题..."))
            }

            override fun onExportCanceled() {
                processState.postValue(LoadState.Fail("取消..."))
            }

            override fun onExportComplete() {
                // Registers the file with its MIME type before Complete is posted, so observers
                // only see Complete after this call returns.
                application.updateCameraDir(path,"video/mp4")
                processState.postValue(LoadState.Complete())
            }

        })
    }
}
