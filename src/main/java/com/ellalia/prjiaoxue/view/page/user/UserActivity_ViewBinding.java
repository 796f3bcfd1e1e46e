/*
 * Connects UserActivity's annotated fields and its click handler to the views in its layout. The
 * constructor looks up the five display views by id and assigns them to the activity's fields. It
 * then gives the four clickable views debouncing listeners that all forward to onViewClicked.
 * Those four views are kept in fields so unbind can remove their listeners, after which the
 * binding cannot be used again.
 */
package com.ellalia.prjiaoxue.view.page.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ellalia.prjiaoxue.R;

public class UserActivity_ViewBinding implements Unbinder {
  private UserActivity target;

  private View ivBackView;

  private View tvHeaderView;

  private View tvNameView;

  private View tvSignOutView;

  public UserActivity_ViewBinding(UserActivity target) {
    // Uses the window's decor view as the lookup root, so the layout must already be set.
    // UserActivity binds right after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public UserActivity_ViewBinding(final UserActivity target, View source) {
    this.target = target;

    View view;
    // The quoted text names the field in the error raised if the view cannot be found.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivHeader = Utils.findRequiredViewAsType(source, R.id.iv_header, "field 'ivHeader'", ImageView.class);
    target.tvNameValue = Utils.findRequiredViewAsType(source, R.id.tv_name_value, "field 'tvNameValue'", TextView.class);
    target.tvVipLevelValue = Utils.findRequiredViewAsType(source, R.id.tv_vip_level_value, "field 'tvVipLevelValue'", TextView.class);
    target.tvVipDaysValue = Utils.findRequiredViewAsType(source, R.id.tv_vip_days_value, "field 'tvVipDaysValue'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    ivBackView = view;
    // The debouncing listener ignores a click that comes right after another, which keeps a double
    // tap from opening two dialogs or pickers.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_header, "method 'onViewClicked'");
    tvHeaderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_name, "method 'onViewClicked'");
    tvNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sign_out, "method 'onViewClicked'");
    tvSignOutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    UserActivity target = this.target;
    // A second unbind throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.ivHeader = null;
    target.tvNameValue = null;
    target.tvVipLevelValue = null;
    target.tvVipDaysValue = null;

    // Listeners are removed as well as fields nulled, so a late click cannot reach the detached
    // activity.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    tvHeaderView.setOnClickListener(null);
    tvHeaderView = null;
    tvNameView.setOnClickListener(null);
    tvNameView = null;
    tvSignOutView.setOnClickListener(null);
    tvSignOutView = null;
  }
}
