package com.ellalia.prjiaoxue.view.page.compile

import androidx.recyclerview.widget.RecyclerView
import com.ellalia.prjiaoxue.view.recycler.AdapterConfig

/**
 * Setter-style calls that this screen's deployAdapter config block makes on [AdapterConfig].
 */
fun <T> AdapterConfig<T>.setLayoutManger(layoutManager: RecyclerView.LayoutManager) {
    layoutManger = layoutManager
}

fun <T> AdapterConfig<T>.setDataList(list: List<T>) {
    dataList = list.toMutableList()
}
