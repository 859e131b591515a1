/*
 * Base binding for a list screen: it holds five views of the layout as public final fields, each
 * assigned once by the constructor, plus a ListViewModel that a subclass assigns and uses.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import paging.ListViewModel;

public abstract class FragmentListBinding extends ViewDataBinding {
  public final LinearLayout list;

  public final Button button;

  public final ImageView image;

  public final RecyclerView recycler;

  public final TextView title;

  /**
   * Set by FragmentListBindingImpl.setAdapter and read by its onClick. While it is null, clicks do
   * nothing.
   */
  protected ListViewModel adapterHolder;

  protected FragmentListBinding(Object _bindingComponent_unused, View _root,
      int _localFieldCount, LinearLayout list, Button button, ImageView image,
      RecyclerView recycler, TextView title) {
    super(_bindingComponent_unused, _root, _localFieldCount);
    this.list = list;
    this.button = button;
    this.image = image;
    this.recycler = recycler;
    this.title = title;
  }

}
