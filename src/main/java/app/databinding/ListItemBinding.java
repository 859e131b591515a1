/*
 * Binds one value into a list row: the title shows the value's toString, and the icon shows only
 * when the selected-items list contains the value. Setters OR in dirty bits and request a rebind,
 * and executeBindings consumes the bits and updates only the views they touch. The owner is stored
 * but does not request a rebind.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModel;

import java.util.List;

import androidx.databinding.adapters.TextViewBindingAdapter;
import net.lorbeno.zjmw.BR;

public class ListItemBinding extends ListBindingBase {
  private static final SparseIntArray sViewIds = null;

  private final LinearLayout rootLayout;

  private final ImageView iconView;

  private final TextView titleView;

  private long dirtyFlags = -1;

  public ListItemBinding(DataBindingComponent _bindingComponent, View root) {
      // Three views are mapped (root layout, icon and title), and with no observed fields the
      // local field count is 0.
      this(_bindingComponent, root, ViewDataBinding.mapBindings(_bindingComponent, root, 3, null, sViewIds));
  }

  private ListItemBinding(DataBindingComponent _bindingComponent, View root, Object[] bindings) {
    super(_bindingComponent, root, 0
        );
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.iconView = (ImageView) bindings[1];
    this.iconView.setTag(null);
    this.titleView = (TextView) bindings[2];
    this.titleView.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
            dirtyFlags = 0x8L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  /**
   * BR.item sets the value, BR.lifecycleOwner the owner and BR.selectedItems the list, while other
   * ids return false.
   */
  @Override
  public boolean setVariable(int variableId, Object variable)  {
    boolean variableSet = true;
    if (BR.item == variableId) {
      setValue(variable);
    }
    else if (BR.lifecycleOwner == variableId) {
      setOwner((ViewModel) variable);
    }
    else if (BR.selectedItems == variableId) {
      setItems((List) variable);
    }
    else {
      variableSet = false;
    }
      return variableSet;
  }

  public void setValue(Object Value) {
    this.value = Value;
    synchronized(this) {
      dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.item);
    super.requestRebind();
  }

  public void setItems(List Items) {
    this.items = Items;
    synchronized(this) {
      dirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(BR.selectedItems);
    super.requestRebind();
  }

  /**
   * Only stores the owner, with no dirty bit and no rebind, so a new owner changes nothing shown
   * until another change rebinds.
   */
  public void setOwner(ViewModel Owner) {
    this.owner = Owner;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Bits are taken and cleared under the lock, so changes made during binding trigger a fresh
    // pass.
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    java.lang.Object value = this.value;
    java.lang.String valueToString = null;
    boolean itemsContainsValue = false;
    java.util.List items = this.items;

    if ((dirtyFlags & 0xdL) != 0) {
        // Text is recomputed only for value or invalidate-all changes (0x9), so a list-only change
        // leaves the title untouched.
        if ((dirtyFlags & 0x9L) != 0 && (value) != (null)) {
          valueToString = value.toString();
        }

        if (items != null) {
          // With items [a, b] and value b this gives VISIBLE, and a null list leaves the flag
          // false, giving INVISIBLE.
          itemsContainsValue = items.contains(value);
        }
      if ((dirtyFlags & 0xdL) != 0) {
        if (itemsContainsValue) {
            dirtyFlags |= 0x20L;
        }
        else {
            dirtyFlags |= 0x10L;
        }
      }
    }
    if ((0xdL & dirtyFlags) != 0) {
      this.iconView.setVisibility(((itemsContainsValue) ? (View.VISIBLE) : (View.INVISIBLE)));
    }
    if ((dirtyFlags & 0x9L) != 0) {
      TextViewBindingAdapter.setText(this.titleView, valueToString);
    }
  }
  /* flag mapping
      flag 0 (0x1L): value
      flag 2 (0x4L): items
      flag 3 (0x8L): invalidate all
      flag 4 (0x10L): items does not contain value
      flag 5 (0x20L): items contains value
    flag mapping end*/
}
