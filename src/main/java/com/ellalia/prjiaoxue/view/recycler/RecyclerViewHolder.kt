/*
 * Holds one row view and lazily attaches a data-binding object to it on first use. setVariable is
 * skipped when bind returns null.
 */
package com.ellalia.prjiaoxue.view.recycler

import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

class RecyclerViewHolder(val convertView: View) : RecyclerView.ViewHolder(convertView) {
    private val viewDataBinding: ViewDataBinding? by lazy {
        DataBindingUtil.bind(convertView)
    }

    fun <T> bindData(variableId: Int, item: T) {
        viewDataBinding?.setVariable(variableId, item)
    }
}
