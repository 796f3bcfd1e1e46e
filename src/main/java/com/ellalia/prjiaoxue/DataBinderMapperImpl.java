// Written by hand in the form the data binding compiler generates: maps the binding layouts' root tags
// to their binding classes.
package com.ellalia.prjiaoxue;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.ellalia.prjiaoxue.databinding.ItemEffectBindingImpl;
import com.ellalia.prjiaoxue.databinding.ItemFilterBindingImpl;
import com.ellalia.prjiaoxue.databinding.ItemFilterThumbnailBindingImpl;
import java.util.HashMap;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ITEMEFFECT = 1;

  private static final int LAYOUT_ITEMFILTER = 2;

  private static final int LAYOUT_ITEMFILTERTHUMBNAIL = 3;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_effect, LAYOUT_ITEMEFFECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_filter, LAYOUT_ITEMFILTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_filter_thumbnail, LAYOUT_ITEMFILTERTHUMBNAIL);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if (localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch (localizedLayoutId) {
        case LAYOUT_ITEMEFFECT: {
          if ("layout/item_effect_0".equals(tag)) {
            return new ItemEffectBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_effect is invalid. Received: " + tag);
        }
        case LAYOUT_ITEMFILTER: {
          if ("layout/item_filter_0".equals(tag)) {
            return new ItemFilterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_filter is invalid. Received: " + tag);
        }
        case LAYOUT_ITEMFILTERTHUMBNAIL: {
          if ("layout/item_filter_thumbnail_0".equals(tag)) {
            return new ItemFilterThumbnailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_filter_thumbnail is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // No binding layout of this app has a <merge> root.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return InnerBrLookup.sKeys.get(localId);
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "effect");
      sKeys.put(2, "filter");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(3);

    static {
      sKeys.put("layout/item_effect_0", R.layout.item_effect);
      sKeys.put("layout/item_filter_0", R.layout.item_filter);
      sKeys.put("layout/item_filter_thumbnail_0", R.layout.item_filter_thumbnail);
    }
  }
}
