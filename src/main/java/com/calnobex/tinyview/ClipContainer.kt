package com.calnobex.tinyview

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Returns (first visible position, scroll offset into that item, total scroll). Cast throws unless
 * the layout manager is a LinearLayoutManager.
 */
fun RecyclerView.getScollXDistance(): Triple<Int, Int, Int> {
    val layoutManager = layoutManager as LinearLayoutManager
    val position = layoutManager.findFirstVisibleItemPosition()
    val firstVisibleChildView = layoutManager.findViewByPosition(position)
        ?: return Triple(position, 0, 0)
    val itemWidth = firstVisibleChildView.width
    // Assumes equal item widths: position 3, width 100, left -40 gives (3, 40, 340).
    return Triple(position, -firstVisibleChildView.left, position * itemWidth - firstVisibleChildView.left)
}
