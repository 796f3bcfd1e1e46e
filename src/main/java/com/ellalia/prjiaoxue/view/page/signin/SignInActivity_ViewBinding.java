/*
 * Connects SignInActivity to its layout. It looks up the two EditText fields and four clickable
 * views by id, assigns the fields into the activity and routes every click to onViewClicked
 * through a DebouncingOnClickListener. unbind reverses this once, clearing the activity's fields,
 * the listeners and its own references.
 */
package com.ellalia.prjiaoxue.view.page.signin;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ellalia.prjiaoxue.R;

public class SignInActivity_ViewBinding implements Unbinder {
  private SignInActivity target;

  /**
   * These references are kept so unbind can remove each listener.
   */
  private View ivBackView;
  private View tvSignUpView;
  private View tvForgotView;
  private View tvCommitView;

  public SignInActivity_ViewBinding(SignInActivity target) {
    // The activity's decor view is the lookup root, so the layout must already be set, as onCreate
    // does before ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  public SignInActivity_ViewBinding(final SignInActivity target, View source) {
    this.target = target;

    View view;
    // The required lookups throw when the id is missing or the view has the wrong type, instead of
    // leaving a null field.
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    target.etPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'etPwd'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sign_up, "method 'onViewClicked'");
    tvSignUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_forgot, "method 'onViewClicked'");
    tvForgotView = view;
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
  }

  @Override
  public void unbind() {
    SignInActivity target = this.target;
    // A second unbind throws rather than clearing twice. target is nulled first to mark the
    // bindings as cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etPhone = null;
    target.etPwd = null;

    ivBackView.setOnClickListener(null);
    ivBackView = null;
    tvSignUpView.setOnClickListener(null);
    tvSignUpView = null;
    tvForgotView.setOnClickListener(null);
    tvForgotView = null;
    tvCommitView.setOnClickListener(null);
    tvCommitView = null;
  }
}
