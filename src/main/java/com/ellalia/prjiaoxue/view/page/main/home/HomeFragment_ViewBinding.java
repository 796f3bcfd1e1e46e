/*
 * Binds HomeFragment's three RecyclerView fields from the inflated view and routes clicks on the
 * two "more" links to onViewClicked. Those clicks go through DebouncingOnClickListener. The
 * constructor fails if any of the required views is missing. unbind reverses every step by nulling
 * the fields and listeners, and it may run only once.
 */
package com.ellalia.prjiaoxue.view.page.main.home;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ellalia.prjiaoxue.R;

public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind, which marks these bindings as released.
   */
  private HomeFragment target;

  /**
   * The link views are kept so unbind can remove their listeners.
   */
  private View view1051;

  private View view1050;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    target.rvLiao = Utils.findRequiredViewAsType(source, R.id.rv_liao, "field 'rvLiao'", RecyclerView.class);
    target.rvJi = Utils.findRequiredViewAsType(source, R.id.rv_ji, "field 'rvJi'", RecyclerView.class);
    target.rvCai = Utils.findRequiredViewAsType(source, R.id.rv_cai, "field 'rvCai'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_more_liao, "method 'onViewClicked'");
    view1051 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_more_ji, "method 'onViewClicked'");
    view1050 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvLiao = null;
    target.rvJi = null;
    target.rvCai = null;

    view1051.setOnClickListener(null);
    view1051 = null;
    view1050.setOnClickListener(null);
    view1050 = null;
  }
}
