// Written by hand in the form the data binding compiler generates for layout item_effect.
package com.ellalia.prjiaoxue.databinding;

import android.view.View;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import com.ellalia.prjiaoxue.view.page.filter.Effect;

public abstract class ItemEffectBinding extends ViewDataBinding {
  protected Effect mEffect;

  protected ItemEffectBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setEffect(@Nullable Effect effect);
}
