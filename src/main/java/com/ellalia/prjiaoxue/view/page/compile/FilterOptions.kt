/*
 * Holds the filter list for the picker, maps a filter's display name to a GPU filter with a plain
 * GlFilter for unknown names, and reads a video file's duration.
 */
package com.ellalia.prjiaoxue.view.page.compile

import android.content.Context
import android.media.MediaMetadataRetriever
import com.daasuu.epf.filter.GlFilter
import com.daasuu.epf.filter.GlGrayScaleFilter
import com.daasuu.epf.filter.GlInvertFilter
import com.daasuu.epf.filter.GlSepiaFilter
import com.daasuu.epf.filter.GlVignetteFilter
import com.ellalia.prjiaoxue.R

/**
 * 滤镜选项列表
 */
fun createFilterOptions(): MutableList<Filter> = mutableListOf(
    Filter(R.drawable.filter_normal, "原图"),
    Filter(R.drawable.filter_gray, "黑白"),
    Filter(R.drawable.filter_sepia, "怀旧"),
    Filter(R.drawable.filter_invert, "反色"),
    Filter(R.drawable.filter_vignette, "暗角")
)

/**
 * 根据滤镜名称获取滤镜，未知名称为原图
 */
fun getFilterByName(name: String, context: Context): GlFilter = when (name) {
    "黑白" -> GlGrayScaleFilter()
    "怀旧" -> GlSepiaFilter()
    "反色" -> GlInvertFilter()
    "暗角" -> GlVignetteFilter()
    else -> GlFilter()
}

/**
 * 视频时长（毫秒）
 */
fun getVideoDuration(context: Context, path: String): Long {
    // release runs in finally, so the retriever is freed even when setDataSource throws for a bad
    // path.
    val retriever = MediaMetadataRetriever()
    try {
        retriever.setDataSource(path)
        // Missing duration metadata yields 0; a non-numeric value would throw
        // NumberFormatException from toLong.
        return retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLong() ?: 0L
    } finally {
        retriever.release()
    }
}
