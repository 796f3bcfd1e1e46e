// Written by hand in the form the data binding compiler generates for layout item_filter_thumbnail.
package com.ellalia.prjiaoxue.databinding;

import android.view.View;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import com.ellalia.prjiaoxue.view.page.filter.Filter;

public abstract class ItemFilterThumbnailBinding extends ViewDataBinding {
  protected Filter mFilter;

  protected ItemFilterThumbnailBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setFilter(@Nullable Filter filter);
}
