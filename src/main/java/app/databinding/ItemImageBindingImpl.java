/*
 * Shows a package's code in a text view and forwards image clicks to a ReceiveViewModel. It uses
 * three dirty bits: 0x1 from setModel, 0x2 from setPresenter and 0x4 from invalidateAll.
 * executeBindings takes and clears them under the instance lock. The code text is rewritten when
 * bit 0x1 or 0x4 is set, and the listener is attached only on 0x4. onClick reads both fields at
 * click time.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.TextViewBindingAdapter;
import receive.ReceiveViewModel;
import app.callback.ClickCallback;
import app.model2.PackageItem;
import net.lorbeno.zjmw.BR;

public class ItemImageBindingImpl extends ItemImageBinding implements ClickCallback.Listener {

  private static final  SparseIntArray SPARSE_VIEW_IDS = null;


  private long dirtyFlags = -1L;

  private final LinearLayout container;

  private final TextView codeText;

  private final View.OnClickListener clickListener;

  public ItemImageBindingImpl(DataBindingComponent bindingComponent, View root) {
    // 3 slots: the container at 0, the code text at 1 and the image at 2.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, SPARSE_VIEW_IDS));
  }

  private ItemImageBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0, (ImageView) bindings[2]);
    this.image.setTag(null);
    this.container = (LinearLayout) bindings[0];
    this.container.setTag(null);
    this.codeText = (TextView) bindings[1];
    this.codeText.setTag(null);
    setRootTag(root);
    this.clickListener = new ClickCallback(this, 1);
    invalidateAll();
  }

  @Override
  public boolean setVariable(int variableId, Object variable)  {
    boolean variableSet = true;
    if (BR.item == variableId) {
      setModel((PackageItem) variable);
    }
    else if (BR.lifecycleOwner == variableId) {
      setPresenter((ReceiveViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void invalidateAll() {
    synchronized(this) {
      // 4 is the full-invalidation bit, and the constructor relies on it to attach the click
      // listener on the first pass.
      dirtyFlags = 4L;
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

  public void setModel(PackageItem Model) {
    this.sourceModel = Model;
    synchronized(this) {
      dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.item);
    super.requestRebind();
  }

  /**
   * Sets bit 0x2, which no branch of executeBindings tests, so a presenter change only queues an
   * empty pass. Clicks still see the new presenter because onClick reads the field directly.
   */
  public void setPresenter(ReceiveViewModel presenter) {
    this.sourcePresenter = presenter;
    synchronized(this) {
      dirtyFlags |= 0x2L;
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
    String codeModelCode = null;
    PackageItem Model = sourceModel;
    // For example, after setPresenter alone the flags are 2. Both 2 & 5 and 2 & 4 are 0, so no
    // view is touched.
    if ((dirtyFlags & 0x5L) != 0) {



        // A null model leaves the code null for setText.
        if (Model != null) {
          // read Model.code
          codeModelCode = Model.realmGet$code();
        }
    }
    if ((dirtyFlags & 0x4L) != 0) {

      this.image.setOnClickListener(clickListener);
    }
    if ((dirtyFlags & 0x5L) != 0) {

      TextViewBindingAdapter.setText(this.codeText, codeModelCode);
    }
  }

  @Override
  public final void onClick(int sourceId , View callbackArg_0) {
    PackageItem Model = sourceModel;
    ReceiveViewModel presenter = sourcePresenter;
    boolean presenterJavaLangObjectNull = false;



    presenterJavaLangObjectNull = (presenter) != (null);
    // The model is forwarded even when it is null; only a missing presenter stops the click.
    if (presenterJavaLangObjectNull) {


      presenter.onPackageClick(Model);
    }
  }
}
