/*
 * Binds and releases the five views of one goods row. The constructor looks up each id in the
 * row's view and stores it in a field of the holder, and it fails if any view is missing or has
 * the wrong type. unbind clears the same fields.
 */
package com.ellalia.prjiaoxue.view.page.vip;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ellalia.prjiaoxue.R;

public class VipActivity$GoodsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private VipActivity.GoodsAdapter.ViewHolder target;

  public VipActivity$GoodsAdapter$ViewHolder_ViewBinding(VipActivity.GoodsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.rb = Utils.findRequiredViewAsType(source, R.id.rb, "field 'rb'", RadioButton.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvUnit = Utils.findRequiredViewAsType(source, R.id.tv_unit, "field 'tvUnit'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.tvOldPrice = Utils.findRequiredViewAsType(source, R.id.tv_old_price, "field 'tvOldPrice'", TextView.class);
  }

  @Override
  public void unbind() {
    VipActivity.GoodsAdapter.ViewHolder target = this.target;
    // unbind can run only once: the first call nulls target, so a second call finds it null and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rb = null;
    target.tvName = null;
    target.tvUnit = null;
    target.tvPrice = null;
    target.tvOldPrice = null;
  }
}
