/*
 * Base binding for a package row with one image. It keeps the PackageItem being shown and the
 * ReceiveViewModel that handles its clicks.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import receive.ReceiveViewModel;
import app.model2.PackageItem;

public abstract class ItemImageBinding extends ViewDataBinding {
  public final ImageView image;

  protected PackageItem sourceModel;

  /**
   * ItemImageBindingImpl drops clicks while this is null.
   */
  protected ReceiveViewModel sourcePresenter;

  protected ItemImageBinding(Object _bindingComponent_unused, View _root, int _localFieldCount,
      ImageView image) {
    super(_bindingComponent_unused, _root, _localFieldCount);
    this.image = image;
  }

}
