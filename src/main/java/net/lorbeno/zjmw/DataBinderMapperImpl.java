/*
 * Maps the app's sixteen data-bound layouts to the binding classes that wrap their views. A
 * SparseIntArray turns each layout resource id into a local index from 1 to 16. getDataBinder
 * switches on that index, checks the root view's tag against the expected layout path, and
 * constructs the binding that the case names. getLayoutId does the reverse lookup from a tag.
 * collectDependencies adds three further mappers, including the libmvvm one, and
 * convertBrIdToString turns BR variable ids back into names.
 */
package net.lorbeno.zjmw;

import net.lorbeno.zjmw.R;

import app.databinding.ItemCardBindingImpl;
import app.databinding.FragmentListBindingImpl;
import app.databinding.FragmentRefreshBindingImpl;
import zjmwbinding.FragmentCheckErrorBindingImpl;
import zjmwbinding.FragmentCollectBindingImpl;
import zjmwbinding.FragmentHomeBindingImpl;
import zjmwbinding.FragmentLocalDataLogBindingImpl;
import zjmwbinding.FragmentReceiveBindingImpl;
import zjmwbinding.FragmentReceiveLogBindingImpl;
import zjmwbinding.FragmentUnloadBindingImpl;
import app.databinding.DeviceItemBinding;
import app.databinding.TextItemBinding;
import app.databinding.ListItemBinding;
import app.databinding.ItemImageBindingImpl;
import app.databinding.ItemStatusBindingImpl;
import app.databinding.ItemBarrelSummaryBindingImpl;
import app.databinding.ItemBarrelBindingImpl;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Capacity 16 matches the sixteen puts below. Indexes start at 1 because get returns 0 for a
   * missing key, and getDataBinder treats 0 as not handled.
   */
  private static final SparseIntArray layoutIds = new SparseIntArray(16);

  static {
    layoutIds.put(R.layout.activity_main2, 1);
    layoutIds.put(R.layout.fragment_batch_storage, 2);
    layoutIds.put(R.layout.fragment_bluetooth_select, 3);
    layoutIds.put(R.layout.fragment_check_error, 4);
    layoutIds.put(R.layout.fragment_collect, 5);
    layoutIds.put(R.layout.fragment_home, 6);
    layoutIds.put(R.layout.fragment_local_data_log, 7);
    layoutIds.put(R.layout.fragment_receive, 8);
    layoutIds.put(R.layout.fragment_receive_log, 9);
    layoutIds.put(R.layout.fragment_unload, 10);
    layoutIds.put(R.layout.item_bluetooth, 11);
    layoutIds.put(R.layout.item_nav, 12);
    layoutIds.put(R.layout.item_option, 13);
    layoutIds.put(R.layout.item_receive, 14);
    layoutIds.put(R.layout.item_receive_log, 15);
    layoutIds.put(R.layout.item_total_item_data, 16);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The libmvvm mapper listed here covers layouts such as activity_base_list and item_dummy that
    // this table lacks; item_option appears in both tables.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.chad.library.DataBinderMapperImpl());
    result.add(new net.lorbeno.libmvvm.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: R.layout.fragment_home gives 6, the tag must then be "layout/fragment_home_0", and
    // a FragmentHomeBindingImpl is built. A layout id absent from layoutIds gives 0, and the
    // method returns null without reading the tag.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // A tagless root view throws RuntimeException instead of returning null, so a known layout
      // never silently goes without a binding.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        // Each case accepts one exact tag string and otherwise throws IllegalArgumentException,
        // naming the layout and the tag it received.
        case  1: {
          if("layout/activity_main2_0".equals(tag)) {
            return new ItemCardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main2 is invalid. Received: " + tag);
        }
        case  2: {
          if("layout/fragment_batch_storage_0".equals(tag)) {
            return new FragmentListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_batch_storage is invalid. Received: " + tag);
        }
        case  3: {
          if("layout/fragment_bluetooth_select_0".equals(tag)) {
            return new FragmentRefreshBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_bluetooth_select is invalid. Received: " + tag);
        }
        case  4: {
          if("layout/fragment_check_error_0".equals(tag)) {
            return new FragmentCheckErrorBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_check_error is invalid. Received: " + tag);
        }
        case  5: {
          if("layout/fragment_collect_0".equals(tag)) {
            return new FragmentCollectBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_collect is invalid. Received: " + tag);
        }
        case  6: {
          if("layout/fragment_home_0".equals(tag)) {
            return new FragmentHomeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_home is invalid. Received: " + tag);
        }
        case  7: {
          if("layout/fragment_local_data_log_0".equals(tag)) {
            return new FragmentLocalDataLogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_local_data_log is invalid. Received: " + tag);
        }
        case  8: {
          if("layout/fragment_receive_0".equals(tag)) {
            return new FragmentReceiveBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_receive is invalid. Received: " + tag);
        }
        case  9: {
          if("layout/fragment_receive_log_0".equals(tag)) {
            return new FragmentReceiveLogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_receive_log is invalid. Received: " + tag);
        }
        case  10: {
          if("layout/fragment_unload_0".equals(tag)) {
            return new FragmentUnloadBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_unload is invalid. Received: " + tag);
        }
        case  11: {
          if("layout/item_bluetooth_0".equals(tag)) {
            return new DeviceItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_bluetooth is invalid. Received: " + tag);
        }
        case  12: {
          if("layout/item_nav_0".equals(tag)) {
            return new TextItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_nav is invalid. Received: " + tag);
        }
        case  13: {
          if("layout/item_option_0".equals(tag)) {
            return new ListItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_option is invalid. Received: " + tag);
        }
        case  14: {
          if("layout/item_receive_0".equals(tag)) {
            return new ItemImageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_receive is invalid. Received: " + tag);
        }
        case  15: {
          if("layout/item_receive_log_0".equals(tag)) {
            return new ItemStatusBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_receive_log is invalid. Received: " + tag);
        }
        // This layout has two tags. The "layout-land/" prefix is checked first and builds
        // ItemBarrelSummaryBindingImpl, while the "layout/" prefix builds ItemBarrelBindingImpl.
        // So one layout id yields a different binding class depending on which folder's variant
        // the view came from.
        case  16: {
          if("layout-land/item_total_item_data_0".equals(tag)) {
            return new ItemBarrelSummaryBindingImpl(component, view);
          }
          if("layout/item_total_item_data_0".equals(tag)) {
            return new ItemBarrelBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_total_item_data is invalid. Received: " + tag);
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
    // A null tag returns 0 at once instead of looking up a null key in the HashMap.
    if (tag == null) {
      return 0;
    }
    // Exact-string lookup: "layout/item_nav_0" gives R.layout.item_nav, while a tag with any other
    // suffix or folder prefix gives 0.
    Integer tmpVal = LayoutTagMap.tagToLayoutId.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  private static class LayoutTagMap {
    /**
     * Holds 17 entries, one more than layoutIds, because both tags of item_total_item_data map to
     * the same layout id. As a nested class, it is initialized and fills this map only when
     * getLayoutId first touches it.
     */
    static final HashMap<String, Integer> tagToLayoutId = new HashMap<String, Integer>(17);

    static {
      tagToLayoutId.put("layout/activity_main2_0", R.layout.activity_main2);
      tagToLayoutId.put("layout/fragment_batch_storage_0", R.layout.fragment_batch_storage);
      tagToLayoutId.put("layout/fragment_bluetooth_select_0", R.layout.fragment_bluetooth_select);
      tagToLayoutId.put("layout/fragment_check_error_0", R.layout.fragment_check_error);
      tagToLayoutId.put("layout/fragment_collect_0", R.layout.fragment_collect);
      tagToLayoutId.put("layout/fragment_home_0", R.layout.fragment_home);
      tagToLayoutId.put("layout/fragment_local_data_log_0", R.layout.fragment_local_data_log);
      tagToLayoutId.put("layout/fragment_receive_0", R.layout.fragment_receive);
      tagToLayoutId.put("layout/fragment_receive_log_0", R.layout.fragment_receive_log);
      tagToLayoutId.put("layout/fragment_unload_0", R.layout.fragment_unload);
      tagToLayoutId.put("layout/item_bluetooth_0", R.layout.item_bluetooth);
      tagToLayoutId.put("layout/item_nav_0", R.layout.item_nav);
      tagToLayoutId.put("layout/item_option_0", R.layout.item_option);
      tagToLayoutId.put("layout/item_receive_0", R.layout.item_receive);
      tagToLayoutId.put("layout/item_receive_log_0", R.layout.item_receive_log);
      tagToLayoutId.put("layout-land/item_total_item_data_0", R.layout.item_total_item_data);
      tagToLayoutId.put("layout/item_total_item_data_0", R.layout.item_total_item_data);
    }
  }

  @Override
  public String convertBrIdToString(int localId) {
    // A switch on BR fields needs them to be compile-time constants. BR._all is the id that stands
    // for every variable at once, and any id not listed here gives null.
    switch (localId) {
      case BR._all: return "_all";
      case BR.item: return "item";
      case BR.sharedModel: return "sharedModel";
      case BR.selectedItems: return "selectedItems";
      case BR.lifecycleOwner: return "lifecycleOwner";
      default: return null;
    }
  }
}
