/*
 * Extension helpers for Android screens: they read the status bar height, build cache and camera
 * folder paths, ask the media scanner to index files, block or restore touches on an activity
 * window, and move a finished file into the Camera folder. Each Fragment variant delegates to
 * requireContext(), so it throws if the fragment is not attached.
 */
package com.ellalia.prjiaoxue.view.page.edit

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Environment
import android.view.WindowManager
import androidx.fragment.app.Fragment
import java.io.File

/**
 * getIdentifier returns 0 when the system has no dimen by that name, so the height falls back to 0
 * instead of throwing.
 */
fun Context.statusBarHeight(): Int {
    val res = resources.getIdentifier("status_bar_height", "dimen", "android")
    return if (res > 0) resources.getDimensionPixelSize(res) else 0
}

fun Fragment.statusHeight(): Int {
    val res = resources.getIdentifier("status_bar_height", "dimen", "android")
    return if (res > 0) resources.getDimensionPixelSize(res) else 0
}

val Context.cachePath: String
    get() = cacheDir.absolutePath

val Fragment.cachePath: String
    get() = requireContext().cachePath

val Context.cameraPath: String
    get() {
        val dcimDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
        // Falls back to the app-specific DCIM folder when the public DCIM directory is null.
        val saveDirectory = dcimDirectory ?: getExternalFilesDir(Environment.DIRECTORY_DCIM)
        val appDir = File(saveDirectory, "Camera")
        // mkdirs also creates missing parent folders, so the path is usable the first time it is
        // asked for.
        if (!appDir.exists()) {
            appDir.mkdirs()
        }
        return appDir.absolutePath
    }

val Fragment.cameraPath: String
    get() = requireContext().cameraPath

/**
 * Indexes the single file so galleries can list it; no completion callback is passed, so callers
 * are not told when the scan ends.
 */
fun Context.updateCameraDir(path: String, mimeType: String) {
    MediaScannerConnection.scanFile(this, arrayOf(path), arrayOf(mimeType), null)
}

fun Fragment.updateCameraDir(path: String, mimeType: String) {
    requireContext().updateCameraDir(path, mimeType)
}

/**
 * While this flag is set the window receives no touch events, so each call must be paired with
 * canTouchable.
 */
fun Activity.notTouchable() {
    window.setFlags(
        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
    )
}

fun Activity.canTouchable() {
    window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
}

/**
 * Copies with overwrite, then deletes the source, and returns the new path. Unlike cameraPath, it
 * uses mkdir, which creates no parent folders, and its fallback is the app's Movies folder.
 */
fun Context.moveFile(filePath: String): String {
    val dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
    val saveDirectory = if (dcim != null) {
        val directory = File(dcim, "Camera")
        if (!directory.isDirectory) {
            directory.mkdir()
        }
        directory
    } else {
        getExternalFilesDir(Environment.DIRECTORY_MOVIES)
    }

    val tmpFile = File(filePath)
    val targetFile = File(saveDirectory, tmpFile.name)
    tmpFile.copyTo(targetFile, true)
    tmpFile.delete()
    sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(targetFile)))
    return targetFile.path
}

/**
 * Strips the primary external storage prefix, so "/storage/emulated/0/DCIM/a.mp4" becomes
 * "DCIM/a.mp4"; any other path is returned unchanged.
 */
fun String.toReadPath(): String {
    return this.removePrefix("/storage/emulated/0/")
}
