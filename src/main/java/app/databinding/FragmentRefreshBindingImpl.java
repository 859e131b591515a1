/*
 * Binds the refreshable list layout without updating any view. The constructor maps five view
 * slots, clears the root's binding tag and requests a first rebind; executeBindings only clears
 * the dirty flags. setVariable routes the BR.lifecycleOwner id to setViewModel, which only stores
 * the model, so setting it changes neither the flags nor the views.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import selectdevice.BluetoothSelectViewModel;
import net.lorbeno.zjmw.BR;
import net.lorbeno.zjmw.R;

public class FragmentRefreshBindingImpl extends FragmentRefreshBinding {

  /**
   * Maps view ids to slots 1 to 4. Slot 0, the root container, is found through its binding tag.
   */
  private static final  SparseIntArray SPARSE_VIEW_IDS;

  static {
    SPARSE_VIEW_IDS = new SparseIntArray();
    SPARSE_VIEW_IDS.put(R.id.count_text, 1);
    SPARSE_VIEW_IDS.put(R.id.empty_text, 2);
    SPARSE_VIEW_IDS.put(R.id.refresh, 3);
    SPARSE_VIEW_IDS.put(R.id.recycler, 4);
  }

  private long dirtyFlags = -1L;

  private final LinearLayout container;

  public FragmentRefreshBindingImpl(DataBindingComponent bindingComponent, View root) {
    // 5 is the size of the bindings array, covering slots 0 to 4.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, null, SPARSE_VIEW_IDS));
  }

  private FragmentRefreshBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0, (RecyclerView) bindings[4], (SwipeRefreshLayout) bindings[3], (TextView) bindings[2],
        (TextView) bindings[1]);
    this.container = (LinearLayout) bindings[0];
    this.container.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public boolean setVariable(int variableId, Object variable)  {
    boolean variableSet = true;
    // Any other id returns false, which tells the caller the variable was not taken.
    if (BR.lifecycleOwner == variableId) {
      setViewModel((BluetoothSelectViewModel) variable);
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

  public void setViewModel(BluetoothSelectViewModel ViewModel) {
    this.viewModel = ViewModel;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      default:
        return false;
    }
  }

  /**
   * Clearing to 0 makes hasPendingBindings report false until invalidateAll sets 2 again.
   */
  @Override
  protected void executeBindings() {
    synchronized(this) {
      this.dirtyFlags = 0;
    }
  }
}
