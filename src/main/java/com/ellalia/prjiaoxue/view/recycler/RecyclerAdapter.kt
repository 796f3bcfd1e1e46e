/*
 * Adapter for a single item layout, with an optional header above the data and an optional footer
 * below it. Positions run header, then dataList, then footer, and getItemCount, getItemViewType
 * and onBindViewHolder must all agree on that offset. Subclasses fill data rows through convert;
 * header and footer views are inflated but never bound.
 */
package com.ellalia.prjiaoxue.view.recycler

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class RecyclerAdapter<T>(
    val layoutId: Int,
    var dataList: MutableList<T> = arrayListOf()
) : RecyclerView.Adapter<RecyclerViewHolder>() {
    private var headerLayoutId: Int? = null
    private var footerLayoutId: Int? = null
    private var typeHeader: Int = 0
    private val typeNormal: Int = 1
    private val typeFooter: Int = 2


    /**
     * For example, 3 items with both a header and a footer give 5 positions: 0 is the header, 1 to
     * 3 are data, and 4 is the footer.
     */
    override fun getItemCount(): Int {
        return when {
            headerLayoutId != null && footerLayoutId != null -> {
                dataList.size + 2
            }
            headerLayoutId != null && footerLayoutId == null -> {
                dataList.size + 1
            }
            headerLayoutId == null && footerLayoutId != null -> {
                dataList.size + 1
            }
            else -> {
                dataList.size
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when {
            headerLayoutId != null && position == 0 -> {
                typeHeader
            }
            // Uses itemCount, so the footer is always the last position. With an empty list plus a
            // header and footer, position 0 is the header and position 1 is the footer.
            footerLayoutId != null && position == (itemCount - 1) -> {
                typeFooter
            }
            else -> {
                typeNormal
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Inside this initializer, layoutId still refers to the constructor property, so normal
        // rows get the item layout.
        val layoutId = when {
            headerLayoutId != null && viewType == typeHeader -> {
                headerLayoutId!!
            }
            footerLayoutId != null && viewType == typeFooter -> {
                footerLayoutId!!
            }
            else -> {
                layoutId
            }
        }
        val view = inflater.inflate(layoutId, parent, false)
        return RecyclerViewHolder(view)
    }

    /**
     * With a header, the data index is position minus 1; for example, position 1 binds
     * dataList[0]. The idx passed to convert is the adapter position, not the data index.
     */
    override fun onBindViewHolder(holder: RecyclerViewHolder, position: Int) {
        if (getItemViewType(position) == typeNormal) {
            if (headerLayoutId != null) {
                convert(holder, dataList[position - 1], position)
            } else {
                convert(holder, dataList[position], position)
            }
        }
    }

    abstract fun convert(holder: RecyclerViewHolder, t: T, idx: Int)

    fun addHeader(layoutId: Int) {
        this.headerLayoutId = layoutId
        this.notifyItemInserted(0)
    }

    fun addFooter(layoutId: Int) {
        this.footerLayoutId = layoutId
        // itemCount already includes the footer at this point, so itemCount minus 1 is the
        // footer's position.
        this.notifyItemInserted(this.itemCount - 1)
    }

    fun addItem(item: T) {
        dataList.add(item)
        // With a header, the new item's position is shifted by one; for example, the third item is
        // at position 3 rather than 2.
        notifyItemInserted(if (headerLayoutId == null) dataList.size - 1 else dataList.size)
    }
}
