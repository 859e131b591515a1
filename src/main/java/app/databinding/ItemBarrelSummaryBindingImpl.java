/*
 * Fills a summary row from a TypeNode: the type name, a combined count-and-weight line, and
 * bag-count and weight strings formatted from resources. It shares ItemBarrelBinding as its base
 * and uses the same two-bit scheme: 0x1 when setBarrel runs and 0x2 from invalidateAll.
 * executeBindings copies and zeroes the flags under the instance lock. If either bit was set, it
 * reads the node into locals and writes the four views in one pass.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.TextViewBindingAdapter;
import app.model2.TypeNode;
import net.lorbeno.zjmw.BR;
import net.lorbeno.zjmw.R;

import net.lorbeno.zjmw.utils.DeviceViewBinder;

public class ItemBarrelSummaryBindingImpl extends ItemBarrelBinding {

  /**
   * There is no id table, because all five slots come from the layout's binding tags.
   */
  private static final  SparseIntArray SPARSE_VIEW_IDS = null;


  /**
   * Starts with every bit set; the constructor's invalidateAll narrows it to 2.
   */
  private long dirtyFlags = -1L;

  private final LinearLayout container;

  private final TextView typeNameText;

  private final TextView countAndWeightText;

  private final TextView bagText;

  private final TextView weightText;

  public ItemBarrelSummaryBindingImpl(DataBindingComponent bindingComponent, View root) {
    // Five slots: index 0 is the container, and indexes 1 to 4 are the text views in order.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, null, SPARSE_VIEW_IDS));
  }

  private ItemBarrelSummaryBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0);
    this.container = (LinearLayout) bindings[0];
    this.container.setTag(null);
    this.typeNameText = (TextView) bindings[1];
    this.typeNameText.setTag(null);
    this.countAndWeightText = (TextView) bindings[2];
    this.countAndWeightText.setTag(null);
    this.bagText = (TextView) bindings[3];
    this.bagText.setTag(null);
    this.weightText = (TextView) bindings[4];
    this.weightText.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public boolean setVariable(int variableId, Object variable)  {
    boolean variableSet = true;
    // BR.item carries the node; setVariable returns false for any other id.
    if (BR.item == variableId) {
      setBarrel((TypeNode) variable);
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

  public void setBarrel(TypeNode Barrel) {
    this.barrel = Barrel;
    synchronized(this) {
      dirtyFlags |= 0x1L;
    }
    // Observers of this binding hear about BR.item before the rebind is requested.
    notifyPropertyChanged(BR.item);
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
    // Reading the field once keeps all four views consistent within a pass.
    TypeNode Barrel = this.barrel;
    long boxNum = 0;
    double weight = 0;
    String bagTextBagCount = null;
    long barrelBagNum = 0;
    long barrelBoxNum = 0;
    String weightTextWeight = null;
    String typeNameTextTypeName = null;

    // For example, flags of 1 after setBarrel, 2 after invalidateAll, or 3 after both all pass
    // this mask.
    if ((dirtyFlags & 0x3L) != 0) {



        // If the node is null, the counts stay 0, the weight stays 0.0 and the name stays null.
        // The two strings are still formatted from those zeros.
        if (Barrel != null) {
          // read Barrel.boxNum
          boxNum = Barrel.getBoxNum();
          // read Barrel.weight
          weight = Barrel.getWeight();
          // read Barrel.barrelNum
          barrelBoxNum = Barrel.getBarrelNum();
          // read Barrel.typeName
          typeNameTextTypeName = Barrel.getTypeName();
          // read Barrel.bagNum
          barrelBagNum = Barrel.getBagNum();
        }


        // read @string/bag_count(bagText, Barrel.bagNum)
        bagTextBagCount = bagText.getResources().getString(R.string.bag_count, barrelBagNum);


        // read @string/weight(weightText, Barrel.weight)
        weightTextWeight = weightText.getResources().getString(R.string.weight, weight);
    }
    if ((dirtyFlags & 0x3L) != 0) {

      TextViewBindingAdapter.setText(this.typeNameText, typeNameTextTypeName);
      // Passes boxNum and the value from getBarrelNum; DeviceViewBinder decides the text.
      DeviceViewBinder.setCountAndWeight(this.countAndWeightText, boxNum, barrelBoxNum);
      TextViewBindingAdapter.setText(this.bagText, bagTextBagCount);
      TextViewBindingAdapter.setText(this.weightText, weightTextWeight);
    }
  }
}
