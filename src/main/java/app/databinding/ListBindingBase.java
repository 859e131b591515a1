/*
 * Data binding base for a list row, holding its owner ViewModel, its value and the selected-items
 * list a subclass checks it against.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModel;

import java.util.List;

public abstract class ListBindingBase extends ViewDataBinding {
  protected ViewModel owner;

  protected Object value;

  protected List items;

  protected ListBindingBase(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
