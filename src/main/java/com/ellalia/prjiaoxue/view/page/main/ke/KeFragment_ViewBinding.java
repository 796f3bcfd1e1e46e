/*
 * Connects KeFragment to its layout: the constructor looks up both grids and the two clickable
 * views in the inflated layout, and unbind undoes all of it. Both clickable views call
 * onViewClicked through a debouncing listener, and onViewClicked switches on the view id. Every
 * lookup is required, so a layout missing any of the four ids fails at bind time.
 */
package com.ellalia.prjiaoxue.view.page.main.ke;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ellalia.prjiaoxue.R;

public class KeFragment_ViewBinding implements Unbinder {
  private KeFragment target;

  /**
   * The clickable views are kept so that unbind can remove their listeners.
   */
  private View view7f090126;

  private View view7f090265;

  public KeFragment_ViewBinding(final KeFragment target, View source) {
    this.target = target;

    View view;
    target.rvHot = Utils.findRequiredViewAsType(source, R.id.rv_hot, "field 'rvHot'", RecyclerView.class);
    target.rvJin = Utils.findRequiredViewAsType(source, R.id.rv_jin, "field 'rvJin'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_top, "method 'onViewClicked'");
    view7f090126 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_more_hot, "method 'onViewClicked'");
    view7f090265 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    KeFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvHot = null;
    target.rvJin = null;

    view7f090126.setOnClickListener(null);
    view7f090126 = null;
    view7f090265.setOnClickListener(null);
    view7f090265 = null;
  }
}
