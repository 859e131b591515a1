/*
 * Binds a MenuItem2 into a single label: executeBindings reads the item's drawable and text
 * resource ids and hands them to DeviceViewBinder for the label's top drawable and text. Only
 * setItem and invalidateAll set dirty bits, so the handler is stored without causing a rebind.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import home.HomeViewModel;
import app.model2.MenuItem2;
import net.lorbeno.zjmw.BR;
import net.lorbeno.zjmw.utils.DeviceViewBinder;

public class TextItemBinding extends ItemBindingBase {
  private static final SparseIntArray sViewIds = null;

  private final ConstraintLayout rootLayout;

  private final AppCompatTextView labelView;

  private long dirtyFlags = -1;

  public TextItemBinding(DataBindingComponent _bindingComponent, View root) {
      // Two views are mapped, the root layout and the label, and there are no observed fields.
      this(_bindingComponent, root, ViewDataBinding.mapBindings(_bindingComponent, root, 2, null, sViewIds));
  }

  private TextItemBinding(DataBindingComponent _bindingComponent, View root, Object[] bindings) {
    super(_bindingComponent, root, 0
        );
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.labelView = (AppCompatTextView) bindings[1];
    this.labelView.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
            dirtyFlags = 0x4L;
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
   * BR.item takes the MenuItem2 and BR.lifecycleOwner the HomeViewModel, and a value of the wrong
   * type fails the cast.
   */
  @Override
  public boolean setVariable(int variableId, Object variable)  {
    boolean variableSet = true;
    if (BR.item == variableId) {
      setItem((MenuItem2) variable);
    }
    else if (BR.lifecycleOwner == variableId) {
      setHandler((HomeViewModel) variable);
    }
    else {
      variableSet = false;
    }
      return variableSet;
  }

  public void setItem(MenuItem2 Item) {
    this.item = Item;
    synchronized(this) {
      dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.item);
    super.requestRebind();
  }

  public void setHandler(HomeViewModel Handler) {
    this.handler = Handler;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Bits are taken and cleared under the lock, so a change made during binding triggers another
    // pass.
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    int text = 0;
    int drawRes = 0;
    app.model2.MenuItem2 item = this.item;

    if ((dirtyFlags & 0x5L) != 0) {
        // With a null item both ids stay 0, and 0 is still passed to DeviceViewBinder.
        if (item != null) {
          drawRes = item.getDrawRes();
          text = item.getText();
        }
    }
    // Runs for item or invalidate-all changes (0x5), the only bits set in this binding.
    if ((0x5L & dirtyFlags) != 0) {
      DeviceViewBinder.setTopDrawable(this.labelView, drawRes);
      DeviceViewBinder.setTextRes(this.labelView, text);
    }
  }
  /* flag mapping
      flag 0 (0x1L): item
      flag 2 (0x4L): invalidate all
    flag mapping end*/
}
