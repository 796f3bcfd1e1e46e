/*
 * Shows video thumbnails in a horizontal RecyclerView, draws a draggable selection window over
 * them, and turns the window edges and the scroll offset into times in milliseconds. Pixels map to
 * time linearly across contentWidth: timeAt adds the list's scroll offset to a view x, and
 * dispatchDraw inverts that formula to place the progress line. A touch near an edge is taken from
 * the list and moves that edge; any other touch scrolls the list. Both paths end in report, which
 * marks the values finished on touch-up or when scrolling stops.
 */
package com.calnobex.tinyview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

/**
 * Returns the first visible position, how far that item is scrolled past the left edge, and the
 * total horizontal scroll, assuming every item is as wide as that one. For example, position 3,
 * width 100 and left -40 give (3, 40, 340). If that position has no view, both distances are 0.
 */
fun RecyclerView.getScrollXDistance(): Triple<Int, Int, Int> {
    val layoutManager = layoutManager as LinearLayoutManager
    val position = layoutManager.findFirstVisibleItemPosition()
    val firstVisibleChildView = layoutManager.findViewByPosition(position)
        ?: return Triple(position, 0, 0)
    val itemWidth = firstVisibleChildView.width
    return Triple(position, -firstVisibleChildView.left, position * itemWidth - firstVisibleChildView.left)
}

/**
 * Thumbnails of a video in a horizontal list under a selection window. The list spans the whole
 * duration; dragging an edge of the window or scrolling the list reports the selected range and
 * the time to preview through [Callback].
 */
class ClipContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    interface Callback {
        /**
         * totalCount is the number of thumbnails; times are milliseconds, and finished is true
         * once a drag or scroll has ended.
         */
        fun onSelectionChange(totalCount: Int, startMillSec: Long, endMillSec: Long, finished: Boolean)
        fun onPreviewChange(startMillSec: Long, finished: Boolean)
    }

    private val recyclerView = RecyclerView(context)
    private val bitmaps = ArrayList<Bitmap>()
    private var callback: Callback? = null
    private var totalDuration = 0L
    /**
     * Number of thumbnails that fit across the view; it is kept at least 1 so that itemWidth never
     * divides by zero.
     */
    private var displayCount = 1
    /**
     * Playback position in milliseconds; the line for it is drawn only while it falls inside the
     * window.
     */
    private var progress = 0L

    // Window edges in view pixels, and the edge being dragged (none, start or end)
    private var windowStart = 0f
    private var windowEnd = 0f
    private var dragging = DRAG_NONE

    private val density = resources.displayMetrics.density
    /**
     * Width of each edge bar. An edge grabs touches within twice this distance, and the window is
     * never narrower than twice this width.
     */
    private val edgeWidth = 12 * density
    private val shadePaint = Paint().apply { color = 0x99000000.toInt() }
    private val edgePaint = Paint().apply { color = Color.WHITE }
    private val progressPaint = Paint().apply { color = Color.RED; strokeWidth = 2 * density }

    init {
        setWillNotDraw(false)
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.adapter = ThumbnailAdapter()
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only horizontal movement reports; the final idle state sends the finished
                // report.
                if (dx != 0) report(false)
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) report(true)
            }
        })
        addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    /**
     * [displayCount] thumbnails fill the view's width; the window starts over the whole width.
     */
    fun updateInfo(totalDurationMillis: Long, displayCount: Int) {
        totalDuration = totalDurationMillis
        this.displayCount = displayCount.coerceAtLeast(1)
        windowStart = 0f
        // Before layout the width is 0, so calling this too early leaves the window empty.
        windowEnd = width.toFloat()
        recyclerView.adapter?.notifyDataSetChanged()
        invalidate()
    }

    fun updateBitmapList(list: List<Bitmap>) {
        bitmaps.clear()
        bitmaps.addAll(list)
        recyclerView.adapter?.notifyDataSetChanged()
        invalidate()
    }

    fun setProgress(millis: Long) {
        progress = millis
        invalidate()
    }

    /**
     * Integer pixels per thumbnail; the adapter binds every item at this width, which
     * getScrollXDistance relies on.
     */
    private val itemWidth get() = width / displayCount

    /**
     * With fewer thumbnails than displayCount, the timeline still spans the full view width.
     */
    private val contentWidth get() = maxOf(bitmaps.size, displayCount) * itemWidth

    private fun timeAt(x: Float): Long {
        if (contentWidth <= 0) return 0
        val scrolled = recyclerView.getScrollXDistance().third
        // Example: width 1000 and displayCount 10 with 20 thumbnails give contentWidth 2000; with
        // 60000 ms, scroll 340 and x 500, the result is (340+500)*60000/2000 = 25200 ms.
        return ((scrolled + x) * totalDuration / contentWidth).toLong().coerceIn(0, totalDuration)
    }

    private fun report(finished: Boolean) {
        val start = timeAt(windowStart)
        val end = timeAt(windowEnd)
        callback?.onSelectionChange(bitmaps.size, start, end, finished)
        // While the end edge is being dragged, the preview follows the end; in every other case,
        // including the finished report, it shows the start.
        callback?.onPreviewChange(if (dragging == DRAG_END && !finished) end else start, finished)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) {
            val toStart = abs(ev.x - windowStart)
            val toEnd = abs(ev.x - windowEnd)
            // Example: edgeWidth 24 px (12 dp at density 2) grabs touches within 48 px; at equal
            // distance the end edge wins.
            dragging = when {
                minOf(toStart, toEnd) > 2 * edgeWidth -> DRAG_NONE
                toStart < toEnd -> DRAG_START
                else -> DRAG_END
            }
        }
        // Returning true takes the gesture from the RecyclerView, so the list cannot scroll while
        // an edge moves.
        return dragging != DRAG_NONE
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (dragging == DRAG_NONE) return super.onTouchEvent(event)
        val minWidth = 2 * edgeWidth
        // The start stays at least minWidth left of the end and not below 0; the end stays at
        // least minWidth right of the start and within the width when there is room.
        if (dragging == DRAG_START) {
            windowStart = event.x.coerceIn(0f, (windowEnd - minWidth).coerceAtLeast(0f))
        } else {
            windowEnd = event.x.coerceIn(windowStart + minWidth, width.toFloat().coerceAtLeast(windowStart + minWidth))
        }
        invalidate()
        // ACTION_DOWN only moves the edge; reports begin with the first move.
        when (event.actionMasked) {
            MotionEvent.ACTION_MOVE -> report(false)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                report(true)
                dragging = DRAG_NONE
            }
        }
        return true
    }

    override fun dispatchDraw(canvas: Canvas) {
        // Drawn after the children so that the shade, the edge bars and the progress line cover
        // the thumbnails.
        super.dispatchDraw(canvas)
        val h = height.toFloat()
        canvas.drawRect(0f, 0f, windowStart, h, shadePaint)
        canvas.drawRect(windowEnd, 0f, width.toFloat(), h, shadePaint)
        canvas.drawRect(windowStart, 0f, windowStart + edgeWidth, h, edgePaint)
        canvas.drawRect(windowEnd - edgeWidth, 0f, windowEnd, h, edgePaint)
        if (totalDuration > 0 && contentWidth > 0) {
            // Inverse of timeAt: converts the time to content pixels, then subtracts the current
            // scroll.
            val x = progress.toFloat() * contentWidth / totalDuration - recyclerView.getScrollXDistance().third
            if (x in windowStart..windowEnd) canvas.drawLine(x, 0f, x, h, progressPaint)
        }
    }

    private inner class ThumbnailAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = bitmaps.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(ImageView(parent.context).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
            }) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The width is set on every bind because itemWidth follows the view's current width.
            holder.itemView.layoutParams = RecyclerView.LayoutParams(itemWidth, LayoutParams.MATCH_PARENT)
            (holder.itemView as ImageView).setImageBitmap(bitmaps[position])
        }
    }

    private companion object {
        const val DRAG_NONE = 0
        const val DRAG_START = 1
        const val DRAG_END = 2
    }
}
