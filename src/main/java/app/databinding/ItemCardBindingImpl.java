/*
 * Card binding that does only bookkeeping. The constructor takes the root from slot 0, clears its
 * binding tag and requests a first rebind; executeBindings just resets the dirty flags. setCard
 * keeps the MainViewModel without setting a flag or requesting a rebind, so assigning it leaves
 * the views as they are.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import viewmodel.MainViewModel;
import net.lorbeno.zjmw.BR;

public class ItemCardBindingImpl extends ItemCardBinding {

  private static final  SparseIntArray SPARSE_VIEW_IDS = null;


  private long dirtyFlags = -1L;

  public ItemCardBindingImpl(DataBindingComponent bindingComponent, View root) {
    // The bindings array has a single slot, the root layout.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, null, SPARSE_VIEW_IDS));
  }

  private ItemCardBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0, (ConstraintLayout) bindings[0]);
    this.root.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public boolean setVariable(int variableId, Object variable)  {
    boolean variableSet = true;
    // The model comes in under BR.lifecycleOwner; any other id returns false.
    if (BR.lifecycleOwner == variableId) {
      setCard((MainViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void invalidateAll() {
    synchronized(this) {
      dirtyFlags = 2L;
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

  public void setCard(MainViewModel Card) {
    this.card = Card;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      default:
        return false;
    }
  }

  /**
   * Any pending state, whether -1 or 2, drops to 0 here.
   */
  @Override
  protected void executeBindings() {
    synchronized(this) {
      this.dirtyFlags = 0;
    }
  }
}
