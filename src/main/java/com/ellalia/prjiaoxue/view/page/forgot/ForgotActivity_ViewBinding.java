/*
 * Connects ForgotActivity's views to its fields and click handler. Each required view is looked up
 * by id under a root view and cast into the matching activity field. Clicks on the back, commit
 * and get-code views are routed to onViewClicked through DebouncingOnClickListener. unbind
 * reverses this by clearing the activity fields and listeners, and it may be called only once.
 */
package com.ellalia.prjiaoxue.view.page.forgot;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ellalia.prjiaoxue.R;

public class ForgotActivity_ViewBinding implements Unbinder {
  private ForgotActivity target;

  private View tvGetCodeView;

  private View ivBackView;

  private View tvCommitView;

  public ForgotActivity_ViewBinding(ForgotActivity target) {
    // Given only the activity, its window's decor view serves as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  public ForgotActivity_ViewBinding(final ForgotActivity target, View view) {
    this.target = target;

    target.etPhone = Utils.findRequiredViewAsType(view, R.id.et_phone, "field 'etPhone'", EditText.class);

    target.etCode = Utils.findRequiredViewAsType(view, R.id.et_code, "field 'etCode'", EditText.class);

    // The get-code view is both a field and a click target, so it is found once and then cast. It
    // is kept in tvGetCodeView so unbind can remove its listener.
    View view2 = Utils.findRequiredView(view, R.id.tv_get_code, "field 'tvGetCode' and method 'onViewClicked'");
    target.tvGetCode = Utils.castView(view2, R.id.tv_get_code, "field 'tvGetCode'", TextView.class);

    this.tvGetCodeView = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });

    target.etPwd = Utils.findRequiredViewAsType(view, R.id.et_pwd, "field 'etPwd'", EditText.class);

    View view3 = Utils.findRequiredView(view, R.id.iv_back, "method 'onViewClicked'");

    this.ivBackView = view3;
    view3.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });

    View view4 = Utils.findRequiredView(view, R.id.tv_commit, "method 'onViewClicked'");

    this.tvCommitView = view4;
    view4.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ForgotActivity target = this.target;
    // The first call nulls target, so any second call finds null here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etPhone=null;

    target.etCode=null;

    target.tvGetCode=null;

    target.etPwd=null;
    this.tvGetCodeView.setOnClickListener(null);
    this.tvGetCodeView=null;
    this.ivBackView.setOnClickListener(null);
    this.ivBackView=null;
    this.tvCommitView.setOnClickListener(null);
    this.tvCommitView=null;
  }
}
