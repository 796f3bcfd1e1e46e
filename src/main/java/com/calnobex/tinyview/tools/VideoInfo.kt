/*
 * Reads a video's duration, size and rotation once, at construction, and keeps the retriever to
 * fetch frames later. Equality and hashing use only path, since it is the only property in the
 * primary constructor.
 */
package com.calnobex.tinyview.tools

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever

data class VideoInfo(val path: String) {
    val duration: Long
    val width: Int
    val height: Int
    val rotation: Float
    /**
     * Kept after init so that getFrameAtTime reuses the already loaded source.
     */
    private val retriever = MediaMetadataRetriever()

    init {
        retriever.setDataSource(path)
        // Duration metadata is given in milliseconds.
        duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION).toLong()
        width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH).toInt()
        height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT).toInt()
        rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION).toFloat()
    }

    /**
     * Returns a frame at the given time position.
     */
    fun getFrameAtTime(time: Long): Bitmap = retriever.getFrameAtTime(time)
}
