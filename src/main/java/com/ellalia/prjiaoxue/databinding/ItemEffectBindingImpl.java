// Written by hand in the form the data binding compiler generates for layout item_effect
// (text = effect.name, background = Color.parseColor(effect.color)).
package com.ellalia.prjiaoxue.databinding;

import android.graphics.Color;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.ellalia.prjiaoxue.BR;
import com.ellalia.prjiaoxue.view.page.filter.Effect;

public class ItemEffectBindingImpl extends ItemEffectBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = null;

  @NonNull
  private final TextView mboundView0;

  private long mDirtyFlags = 0xffffffffffffffffL;

  public ItemEffectBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
  }

  private ItemEffectBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.mboundView0 = (TextView) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    if (BR.effect == variableId) {
      setEffect((Effect) variable);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setEffect(@Nullable Effect Effect) {
    this.mEffect = Effect;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.effect);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    Effect effect = mEffect;
    if ((dirtyFlags & 0x3L) != 0 && effect != null) {
      this.mboundView0.setText(effect.getName());
      this.mboundView0.setBackgroundColor(Color.parseColor(effect.getColor()));
    }
  }
}
