/*
 * Data-binding adapters let layout XML set an ImageView either from a drawable resource id or from
 * a filter icon file under the cache "filter" folder that App fills from assets, the latter loaded
 * by Coil and cropped to a circle.
 */
package com.ellalia.prjiaoxue.view.page.compile

import android.widget.ImageView
import androidx.databinding.BindingAdapter
import coil.Coil
import coil.request.LoadRequest
import coil.transform.CircleCropTransformation
import com.ellalia.prjiaoxue.view.page.edit.cachePath
import java.io.File

/**
 * 创作中心功能区显示
 * @param imageView 显示的区域
 * @param imageRes  图片ID
 */
@BindingAdapter("image_src")
fun setImageSrc(imageView: ImageView, imageRes: Int) {
    imageView.setImageResource(imageRes)
}

/**
 * 滤镜底部图标，显示assets里的图片
 * @param imageView 显示的区域
 * @param assetsPath  图片的assets路径
 */
@BindingAdapter("assets_image")
fun setImageAssets(imageView: ImageView, assetsPath: String) {
    val context = imageView.context
    // Reads the disk copy, not the asset itself; for example, "a/icon.png" resolves to cachePath +
    // "/filter/a/icon.png".
    val fileName = context.cachePath + "/filter/" + assetsPath
    val file = File(fileName)
    val imageLoader = Coil.imageLoader(context)
    val request = LoadRequest.Builder(context)
        .data(file)
        .target(imageView)
        .apply {
            transformations(CircleCropTransformation())
        }.build()
    // Loads asynchronously and delivers the circle-cropped result to the target view.
    imageLoader.execute(request)
}
