/*
 * Data binding base for a menu entry row, holding the MenuItem2 shown and the HomeViewModel
 * handler that a subclass binds.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import home.HomeViewModel;
import app.model2.MenuItem2;

public abstract class ItemBindingBase extends ViewDataBinding {
  protected MenuItem2 item;

  protected HomeViewModel handler;

  protected ItemBindingBase(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
