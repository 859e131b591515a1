/*
 * Base binding for a barrel row. It holds only the TypeNode that subclasses render into their own
 * text views.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.model2.TypeNode;

public abstract class ItemBarrelBinding extends ViewDataBinding {
  protected TypeNode barrel;

  protected ItemBarrelBinding(Object _bindingComponent_unused, View _root,
      int _localFieldCount) {
    super(_bindingComponent_unused, _root, _localFieldCount);
  }

}
