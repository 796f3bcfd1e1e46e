package com.ellalia.prjiaoxue.view.page.filter

/**
 * @description 滤镜对象
 */
data class Filter(
    /**
     * 名称
     */
    val name: String,
    /**
     * 缩略图
     */
    val thumbnail: String,
    val config: String,
    /**
     * lut(Look Up Table)，该属性的作用是根据 R、G、B 值找到预设效果中对应的色值，通过将原色值转换为预设效果色值来达到更改滤镜效果的目的
     */
    val lut: String
)
