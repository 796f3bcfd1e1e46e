/*
 * Wires a data-binding RecyclerAdapter onto a RecyclerView or a ViewPager2 from one AdapterConfig
 * lambda. Each function runs the config and creates an anonymous adapter. That adapter's convert
 * sets the item as binding variable variableId, attaches the click handlers, and then runs the
 * custom hook. Finally, the function installs the adapter and adds any header and footer.
 */
@file:JvmName("RecyclerAdapterKt")

package com.ellalia.prjiaoxue.view.recycler

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

/**
 *
 * 描述 RecyclerView扩展工具
 */

fun <T> RecyclerView.deployAdapter(
    layoutId: Int,
    variableId: Int,
    config: AdapterConfig<T>.() -> Unit
): RecyclerAdapter<T> {
    // Handlers are read from builder at click time, so assigning them later still takes effect.
    val builder = AdapterConfig<T>().apply(config)

    val adapter = object : RecyclerAdapter<T>(
        layoutId,
        builder.dataList ?: arrayListOf()
    ) {
        override fun convert(holder: RecyclerViewHolder, t: T, idx: Int) {
            holder.bindData(variableId, t)

            // Listeners are reset on every bind so that a recycled holder reports its current
            // item. idx includes any header offset.
            holder.convertView.setOnClickListener {
                builder.mOnItemClick?.invoke(it, t, idx)
            }

            holder.convertView.setOnLongClickListener {
                builder.mOnItemLongClick?.invoke(it, t, idx)
                // Returning true consumes the long press even when no handler is set, so no click
                // follows it.
                true
            }
            // Runs after binding, so it can override values that the binding set.
            builder.convertView?.invoke(holder, t, idx)
        }
    }

    // Falls back to a vertical LinearLayoutManager.
    this.layoutManager = builder.layoutManager ?: LinearLayoutManager(this.context)
    this.adapter = adapter

    // Added after the adapter is attached, so their insertions are notified to the live view.
    builder.headerLayoutId?.let { adapter.addHeader(it) }
    builder.footerLayoutId?.let { adapter.addFooter(it) }
    return adapter
}

/**
 * ViewPager2 manages its own layout, so layoutManager is ignored here.
 */
fun <T> ViewPager2.deployAdapter(
    layoutId: Int,
    variableId: Int,
    config: AdapterConfig<T>.() -> Unit
): RecyclerAdapter<T> {
    val builder = AdapterConfig<T>().apply(config)

    val adapter = object : RecyclerAdapter<T>(
        layoutId,
        builder.dataList ?: arrayListOf()
    ) {
        override fun convert(holder: RecyclerViewHolder, t: T, idx: Int) {
            holder.bindData(variableId, t)

            holder.convertView.setOnClickListener {
                builder.mOnItemClick?.invoke(it, t, idx)
            }

            holder.convertView.setOnLongClickListener {
                builder.mOnItemLongClick?.invoke(it, t, idx)
                true
            }
            builder.convertView?.invoke(holder, t, idx)
        }
    }

    this.adapter = adapter

    builder.headerLayoutId?.let { adapter.addHeader(it) }
    builder.footerLayoutId?.let { adapter.addFooter(it) }
    return adapter
}
