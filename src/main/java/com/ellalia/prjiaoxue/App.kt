/*
 * Sets up the application process: loading native libraries when the instance is constructed,
 * then, on create, starting a background copy of the bundled "filter" and "effect" asset folders
 * into the cache directory and initialising the analytics and video-editor SDKs. copyAssets walks
 * an asset path recursively, treating a non-empty listing as a folder and an empty one as a file,
 * which copy streams byte by byte to disk. Each folder is copied only when its target directory
 * does not yet exist, so later launches skip it. Errors are printed and swallowed.
 */
package com.ellalia.prjiaoxue

import android.app.Application
import android.text.TextUtils
import com.ellalia.prjiaoxue.view.page.edit.cachePath
import com.lansosdk.videoeditor.LanSoEditor
import com.umeng.commonsdk.UMConfigure
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class App : Application() {

    /**
     * Runs at construction, before onCreate, so the native libraries are loaded before any SDK
     * initialisation below.
     */
    init {
        System.loadLibrary("trinity")
        System.loadLibrary("c++_shared")
        System.loadLibrary("marsxlog")
    }

    override fun onCreate() {
        super.onCreate()


        // Returns at once; the copying runs on the IO dispatcher alongside the SDK initialisation,
        // and the returned Job is not kept.
        initialData()

        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, "")

        LanSoEditor.initSDK(applicationContext, "")
    }

    /**
     * 初始化数据
     */
    private fun initialData(): Job = GlobalScope.launch(Dispatchers.IO) {
        val filterPath = this@App.cachePath + "/filter/"
        // Only the directory's existence is checked, so once it exists the folder is never copied
        // again.
        if (!File(filterPath).exists()) {
            copyAssets("filter", filterPath)
        }
        val effectPath = this@App.cachePath + "/effect/"
        if (!File(effectPath).exists()) {
            // A separate coroutine lets the effect copy run concurrently with the filter copy
            // instead of after it.
            GlobalScope.launch(Dispatchers.IO) {
                copyAssets("effect", effectPath)
            }
        }
    }

    /**
     * 将Assets路径下的文件复制到指定的磁盘路径
     * @param assetDir  assets路径
     * @param targetDir 磁盘路径
     */
    fun copyAssets(assetDir: String, targetDir: String) {
        if (TextUtils.isEmpty(assetDir) || TextUtils.isEmpty(targetDir)) return
        val separator = File.separator
        try {
            // A file path lists no entries, so the empty-array case is what separates files from
            // folders.
            val fileNames = assets.list(assetDir) ?: return
            if (fileNames.isNotEmpty()) {//如果是文件夹
                val file = File(targetDir)
                if (file.exists() || file.mkdirs()) {
                    for (fileName in fileNames) {
                        // For example, entry "a.png" under "filter" recurses as
                        // copyAssets("filter/a.png", targetDir + "/a.png").
                        copyAssets("$assetDir$separator$fileName", targetDir + separator + fileName)
                    }
                }
            } else {//如果是文件
                copy(assetDir, targetDir)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 复制文件
     * @param assetFile 要读取的assets中的文件
     * @param filePath  要复制的文件路径
     */
    private fun copy(assetFile: String, filePath: String) {
        if (TextUtils.isEmpty(assetFile) || TextUtils.isEmpty(filePath)) return
        val file = File(filePath)
        // Creates missing parent folders, since copy may receive a nested path.
        file.parentFile?.mkdirs()
        try {
            val input = BufferedInputStream(assets.open(assetFile))
            val output = BufferedOutputStream(FileOutputStream(file))
            val buffer = ByteArray(2 * 1024)
            var readSize: Int
            while (true) {
                readSize = input.read(buffer)
                // read returns -1 at end of stream, which ends the loop.
                if (readSize < 0) break
                output.write(buffer, 0, readSize)
            }
            // Closing the buffered output flushes its remaining bytes to the file.
            output.close()
            input.close()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

}
