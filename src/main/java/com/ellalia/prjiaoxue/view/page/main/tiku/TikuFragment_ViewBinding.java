/*
 * Looks up the fragment's three RecyclerViews by id in the inflated layout and assigns them to its
 * fields. findRequiredViewAsType throws when a view is missing or has another type, and unbind
 * clears the fields again.
 */
package com.ellalia.prjiaoxue.view.page.main.tiku;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ellalia.prjiaoxue.R;

public class TikuFragment_ViewBinding implements Unbinder {
  private TikuFragment target;

  public TikuFragment_ViewBinding(TikuFragment target, View source) {
    this.target = target;

    target.rvTop = Utils.findRequiredViewAsType(source, R.id.rv_top, "field 'rvTop'", RecyclerView.class);
    target.rvJing = Utils.findRequiredViewAsType(source, R.id.rv_jing, "field 'rvJing'", RecyclerView.class);
    target.rvWen = Utils.findRequiredViewAsType(source, R.id.rv_wen, "field 'rvWen'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    TikuFragment target = this.target;
    // A second unbind throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvTop = null;
    target.rvJing = null;
    target.rvWen = null;
  }
}
