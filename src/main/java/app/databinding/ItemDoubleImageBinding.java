/*
 * Base binding for a row with a left and a right image. It holds an Order as its model and a
 * ReceiveLogViewModel that receives clicks in ItemStatusBindingImpl.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import receive.ReceiveLogViewModel;
import app.model2.Order;

public abstract class ItemDoubleImageBinding extends ViewDataBinding {
  public final ImageView imageLeft;

  public final ImageView imageRight;

  protected Order model;

  /**
   * While this is null, ItemStatusBindingImpl ignores clicks.
   */
  protected ReceiveLogViewModel presenter;

  protected ItemDoubleImageBinding(Object _bindingComponent_unused, View _root,
      int _localFieldCount, ImageView imageLeft, ImageView imageRight) {
    super(_bindingComponent_unused, _root, _localFieldCount);
    this.imageLeft = imageLeft;
    this.imageRight = imageRight;
  }

}
