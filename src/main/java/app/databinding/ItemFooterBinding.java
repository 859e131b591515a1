/*
 * Base binding for a footer row built on LiveDataBinding. It exposes the container, button, icon
 * and two text views as final fields, each assigned once in the constructor, and keeps a
 * BagDetailViewModel for a subclass to bind.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;


import app.bag.BagDetailViewModel;

import databinding.LiveDataBinding;

public abstract class ItemFooterBinding extends LiveDataBinding {
  public final LinearLayout container;

  public final Button button;

  public final ImageView icon;

  public final TextView primaryText;

  public final TextView secondaryText;

  protected BagDetailViewModel footerModel;

  protected ItemFooterBinding(Object _bindingComponent_unused, View _root, int _localFieldCount,
      LinearLayout container, Button button, ImageView icon, TextView primaryText,
      TextView secondaryText) {
    // Passes the count of observed local fields up to LiveDataBinding unchanged.
    super(_bindingComponent_unused, _root, _localFieldCount);
    this.container = container;
    this.button = button;
    this.icon = icon;
    this.primaryText = primaryText;
    this.secondaryText = secondaryText;
  }

}
