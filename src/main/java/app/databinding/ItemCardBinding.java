/*
 * Base binding for a card row. It exposes the root ConstraintLayout and keeps a MainViewModel
 * field that a subclass assigns.
 */
package app.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import viewmodel.MainViewModel;

public abstract class ItemCardBinding extends ViewDataBinding {
  public final ConstraintLayout root;

  /**
   * Only setCard assigns this.
   */
  protected MainViewModel card;

  protected ItemCardBinding(Object _bindingComponent_unused, View _root, int _localFieldCount,
      ConstraintLayout root) {
    super(_bindingComponent_unused, _root, _localFieldCount);
    this.root = root;
  }

}
