/*
 * Gathers settings for a RecyclerAdapter through a builder lambda: a layout manager, the item
 * list, optional header and footer layouts, a per-item binding hook, and click handlers. Every
 * field stays null until it is set, and deployAdapter reads them when it builds the adapter.
 */
package com.ellalia.prjiaoxue.view.recycler

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class AdapterConfig<T> {
    var layoutManager: RecyclerView.LayoutManager? = null
    var convertView: ((holder: RecyclerViewHolder, t: T, idx: Int) -> Unit)? = null

    var headerLayoutId: Int? = null
    var footerLayoutId: Int? = null

    /**
     * The list reference is stored, not copied, so the adapter ends up sharing it with the caller.
     */
    var dataList: MutableList<T>? = null
    fun withItems(items: MutableList<T>) {
        this.dataList = items
    }

    var mOnItemClick: ((view: View, t: T, idx: Int) -> Unit)? = null
    fun onItemClick(onItemClick: (view: View, t: T, idx: Int) -> Unit) {
        mOnItemClick = onItemClick
    }


    var mOnItemLongClick: ((view: View, t: T, idx: Int) -> Unit)? = null
    fun onItemLongClick(onItemLongClick: (view: View, t: T, idx: Int) -> Unit) {
        mOnItemLongClick = onItemLongClick
    }

    fun onConvert(convert: (holder: RecyclerViewHolder, t: T, idx: Int) -> Unit) {
        this.convertView = convert
    }
}
