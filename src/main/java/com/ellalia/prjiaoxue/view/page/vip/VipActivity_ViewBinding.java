/*
 * Binding fills three fields, ivZfb, ivWx and rv, and puts a listener on each click target. Every
 * listener calls the activity's onViewClicked, which has to tell the targets apart by view id. The
 * click targets are held in fields only so that unbind can detach them. unbind clears the
 * activity's fields and these listeners together.
 */
package com.ellalia.prjiaoxue.view.page.vip;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ellalia.prjiaoxue.R;

/**
 * Connects VipActivity's fields and its five click targets to views. Every view is required, and
 * a missing id makes binding throw.
 */
public class VipActivity_ViewBinding implements Unbinder {
  private VipActivity target;

  private View ivBackView;

  private View tvZfbView;

  private View tvWxView;

  private View tvCommitView;

  private View tvGoumaiView;

  public VipActivity_ViewBinding(VipActivity target) {
    // The one-argument form searches the activity's decor view, so the content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  public VipActivity_ViewBinding(final VipActivity target, View source) {
    this.target = target;

    View view;
    // ivZfb and ivWx are bound as fields only, while the separate tv_zfb and tv_wx views take the
    // clicks.
    target.ivZfb = Utils.findRequiredViewAsType(source, R.id.iv_zfb, "field 'ivZfb'", ImageView.class);
    target.ivWx = Utils.findRequiredViewAsType(source, R.id.iv_wx, "field 'ivWx'", ImageView.class);
    // findRequiredViewAsType also throws when the view under rv is not a RecyclerView.
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    ivBackView = view;
    // Each listener is debounced: a click that arrives before the main thread runs the reset
    // posted by the previous click is ignored.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_zfb, "method 'onViewClicked'");
    tvZfbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_wx, "method 'onViewClicked'");
    tvWxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_commit, "method 'onViewClicked'");
    tvCommitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_goumai, "method 'onViewClicked'");
    tvGoumaiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    VipActivity target = this.target;
    // A second unbind throws, since the first sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivZfb = null;
    target.ivWx = null;
    target.rv = null;

    ivBackView.setOnClickListener(null);
    ivBackView = null;
    tvZfbView.setOnClickListener(null);
    tvZfbView = null;
    tvWxView.setOnClickListener(null);
    tvWxView = null;
    tvCommitView.setOnClickListener(null);
    tvCommitView = null;
    tvGoumaiView.setOnClickListener(null);
    tvGoumaiView = null;
  }
}
