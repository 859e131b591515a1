/*
 * Maps the library's three data-bound layouts to the binding classes that wrap their views. A
 * static SparseIntArray turns each layout resource id into a local index from 1 to 3.
 * getDataBinder switches on that index, checks the root view's tag, and then constructs the
 * binding. getLayoutId runs the other way, from tag string to layout id, and collectDependencies
 * names further mappers.
 */
package net.lorbeno.libmvvm;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.databinding.ListItemBinding;

import libmvvmbinding.ActivityBaseListBindingImpl;
import libmvvmbinding.ItemDummyBindingImpl;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local indexes start at 1 because SparseIntArray.get returns 0 for a missing key, and
   * getDataBinder reads 0 as "not handled here".
   */
  private static final SparseIntArray layoutIds = new SparseIntArray(3);

  static {
    layoutIds.put(net.lorbeno.zjmw.R.layout.activity_base_list, 1);
    layoutIds.put(net.lorbeno.zjmw.R.layout.item_dummy, 2);
    layoutIds.put(net.lorbeno.zjmw.R.layout.item_option, 3);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.chad.library.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, R.layout.item_dummy gives 2 and takes the item_dummy branch; any layout id not
    // put above gives 0 and ends at return null without reading the tag.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // A tagless root view throws RuntimeException instead of returning null, so a known layout
      // cannot quietly go unbound.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1: {
          // The tag must equal this exact string, the same one the tag map below holds; a known
          // layout with any other tag throws IllegalArgumentException naming the received tag.
          if("layout/activity_base_list_0".equals(tag)) {
            return new ActivityBaseListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_base_list is invalid. Received: " + tag);
        }
        case  2: {
          if("layout/item_dummy_0".equals(tag)) {
            return new ItemDummyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_dummy is invalid. Received: " + tag);
        }
        case  3: {
          if("layout/item_option_0".equals(tag)) {
            return new ListItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_option is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // Lookup is exact-string; "layout/item_option_0" gives R.layout.item_option, while an unknown
    // tag gives 0 just like a null one.
    Integer tmpVal = LayoutTagMap.tagToLayoutId.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  private static class LayoutTagMap {
    static final HashMap<String, Integer> tagToLayoutId = new HashMap<String, Integer>(3);

    static {
      tagToLayoutId.put("layout/activity_base_list_0", net.lorbeno.zjmw.R.layout.activity_base_list);
      tagToLayoutId.put("layout/item_dummy_0", net.lorbeno.zjmw.R.layout.item_dummy);
      tagToLayoutId.put("layout/item_option_0", net.lorbeno.zjmw.R.layout.item_option);
    }
  }

  /** The variables are the app's BR ids, which the app's mapper names. */
  @Override
  public String convertBrIdToString(int localId) {
    return null;
  }
}
