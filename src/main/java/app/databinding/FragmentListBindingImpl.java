/*
 * Connects a list layout's button to a ListViewModel. The constructor maps the views, installs a
 * click callback and requests a first rebind. setAdapter stores the model and sets bit 0x1,
 * invalidateAll sets bit 0x2, and executeBindings takes and clears the flags under the instance
 * lock. Only a pass with bit 0x2 attaches the listener. onClick reads the model at click time, so
 * replacing the model needs no view update.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.ClickCallback;
import paging.ListViewModel;
import net.lorbeno.zjmw.BR;
import net.lorbeno.zjmw.R;

public class FragmentListBindingImpl extends FragmentListBinding implements ClickCallback.Listener {

  /**
   * Maps layout view ids to slots in the bindings array. Slots 0 and 1 are not in this table, so
   * mapBindings fills them from the views' binding tags.
   */
  private static final  SparseIntArray SPARSE_VIEW_IDS;

  static {
    SPARSE_VIEW_IDS = new SparseIntArray();
    SPARSE_VIEW_IDS.put(R.id.image, 2);
    SPARSE_VIEW_IDS.put(R.id.title, 3);
    SPARSE_VIEW_IDS.put(R.id.recycler, 4);
    SPARSE_VIEW_IDS.put(R.id.list, 5);
  }

  /**
   * -1 marks every bit dirty until the constructor's invalidateAll replaces it with 2.
   */
  private long dirtyFlags = -1L;

  private final LinearLayout container;

  private final View.OnClickListener clickListener;

  public FragmentListBindingImpl(DataBindingComponent bindingComponent, View root) {
    // 6 is the size of the bindings array, covering slots 0 to 5.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, null, SPARSE_VIEW_IDS));
  }

  private FragmentListBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0, (LinearLayout) bindings[5], (Button) bindings[1], (ImageView) bindings[2]
        , (RecyclerView) bindings[4], (TextView) bindings[3]);
    this.button.setTag(null);
    this.container = (LinearLayout) bindings[0];
    this.container.setTag(null);
    setRootTag(root);
    this.clickListener = new ClickCallback(this, 1);
    invalidateAll();
  }

  @Override
  public boolean setVariable(int variableId, Object variable)  {
    boolean variableSet = true;
    if (BR.lifecycleOwner == variableId) {
      setAdapter((ListViewModel) variable);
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

  public void setAdapter(ListViewModel Adapter) {
    this.adapterHolder = Adapter;
    synchronized(this) {
      dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.lifecycleOwner);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      default:
        return false;
    }
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    // After invalidateAll and then setAdapter, the flags are 2|1 = 3. Since 3 & 2 is nonzero, the
    // listener is set. A later setAdapter alone gives 1 and skips this step.
    if ((dirtyFlags & 0x2L) != 0) {

      this.button.setOnClickListener(clickListener);
    }
  }

  @Override
  public final void onClick(int sourceId , android.view.View callbackArg_0) {
    boolean adapterHolderJavaLangObjectNull = false;
    ListViewModel adapterHolder = this.adapterHolder;



    // A click before setAdapter, or after setAdapter(null), is dropped here.
    adapterHolderJavaLangObjectNull = (adapterHolder) != (null);
    if (adapterHolderJavaLangObjectNull) {




      adapterHolder.onButtonClick(callbackArg_0);
    }
  }
}
