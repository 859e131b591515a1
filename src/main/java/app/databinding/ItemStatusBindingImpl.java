/*
 * Renders an Order row. The left image is shown when the order's flag is 0 and the right image
 * when it is 1, with the date and the item count in two text views; clicks on the left image go to
 * a ReceiveLogViewModel. setModel sets bit 0x1, setPresenter sets 0x2 and invalidateAll sets 0x4.
 * executeBindings takes and clears them under the instance lock. View values are recomputed when
 * 0x1 or 0x4 is set, and the listener is attached only on the 0x4 pass.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.bus.ViewUtils;
import receive.ReceiveLogViewModel;
import app.callback.ClickCallback;
import app.model2.Order;
import net.lorbeno.zjmw.BR;

import io.realm.RealmList;

import java.util.Date;

import net.lorbeno.zjmw.utils.DeviceViewBinder;

public class ItemStatusBindingImpl extends ItemDoubleImageBinding implements ClickCallback.Listener {

  private static final  SparseIntArray SPARSE_VIEW_IDS = null;


  private long dirtyFlags = -1L;

  private final LinearLayout container;

  private final TextView dateText;

  private final TextView countText;

  private final View.OnClickListener clickListener;

  public ItemStatusBindingImpl(DataBindingComponent bindingComponent, View root) {
    // 5 slots: the container, the date text, the count text, the right image and the left image.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, null, SPARSE_VIEW_IDS));
  }

  private ItemStatusBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Slot 4 becomes imageLeft and slot 3 becomes imageRight.
    super(bindingComponent, root, 0, (ImageView) bindings[4], (ImageView) bindings[3]);
    this.imageLeft.setTag(null);
    this.imageRight.setTag(null);
    this.container = (LinearLayout) bindings[0];
    this.container.setTag(null);
    this.dateText = (TextView) bindings[1];
    this.dateText.setTag(null);
    this.countText = (TextView) bindings[2];
    this.countText.setTag(null);
    setRootTag(root);
    this.clickListener = new ClickCallback(this, 1);
    invalidateAll();
  }

  @Override
  public boolean setVariable(int variableId, Object variable)  {
    boolean variableSet = true;
    if (BR.item == variableId) {
      setModel((Order) variable);
    }
    else if (BR.lifecycleOwner == variableId) {
      setPresenter((ReceiveLogViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void invalidateAll() {
    synchronized(this) {
      // Bit 0x4 alone makes the first pass both fill the views and attach the listener.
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

  public void setModel(Order Model) {
    this.model = Model;
    synchronized(this) {
      dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.item);
    super.requestRebind();
  }

  /**
   * Its bit 0x2 matches no mask in executeBindings. onClick picks up the new presenter by reading
   * the field.
   */
  public void setPresenter(ReceiveLogViewModel presenter) {
    this.presenter = presenter;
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
    Order model = this.model;
    boolean modelFlag0 = false;
    // 0x5 is the model bit plus the invalidate bit. For example, flags of 4 give 4, and flags of 2
    // give 0.
    long modelDirtyFlags = dirtyFlags & 0x5L;
    Date modelDate;
    boolean modelFlag1;
    int modelItemsSize;

    if (modelDirtyFlags != 0) {
        int modelFlag;
        RealmList<?> modelItems;

        // A null order is treated as flag 0 with no date and no items.
        if (model != null) {
          // read model.date
          modelDate = model.realmGet$date();
          // read model.flag
          modelFlag = model.realmGet$flag();
          // read model.items
          modelItems = model.realmGet$items();
        }
        else {
          modelItems = null;
          modelDate = null;
          modelFlag = 0;
        }

        // read (model.flag) == (0)
        modelFlag0 = true;
        // read (model.flag) == (1)
        modelFlag1 = modelFlag == 1;
        // Examples: flag 0 gives left true and right false; flag 1 gives left false and right
        // true; any other flag, such as 2, passes false to both.
        if (modelFlag != 0) {
          modelFlag0 = false;
        }

        // read (model.items) != (null) ? model.items.size() : 0
        if (modelItems != null) {
          // The size() of the Realm list gives the count shown; a null list counts as 0.
          modelItemsSize = modelItems.size();
        }
        else {
          modelItemsSize = 0;
        }
    }
    else {
        // These are defaults only, needed for Java's definite-assignment rule. Nothing below reads
        // them unless modelDirtyFlags is nonzero.
        modelDate = null;
        modelItemsSize = 0;
        modelFlag1 = false;
    }
    if ((dirtyFlags & 0x4L) != 0) {

      // Only the left image gets the click listener; the right image has none.
      this.imageLeft.setOnClickListener(clickListener);
    }
    if (modelDirtyFlags != 0) {

      ViewUtils.setVisible(this.imageLeft, modelFlag0);
      ViewUtils.setVisible(this.imageRight, modelFlag1);
      ViewUtils.setDateText(this.dateText, modelDate, null);
      DeviceViewBinder.setCountText(this.countText, modelItemsSize);
    }
  }

  @Override
  public final void onClick(int sourceId , View callbackArg_0) {
    app.model2.Order model = this.model;
    ReceiveLogViewModel presenter = this.presenter;
    boolean presenterJavaLangObjectNull = false;



    presenterJavaLangObjectNull = (presenter) != (null);
    // The order is passed even if it is null; clicks before setPresenter are ignored.
    if (presenterJavaLangObjectNull) {


      presenter.onOrderClick(model);
    }
  }
}
