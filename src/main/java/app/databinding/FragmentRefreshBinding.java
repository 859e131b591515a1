/*
 * Base binding for a refreshable list screen. It holds the recycler, the swipe-refresh layout and
 * two text views as final fields, each assigned once in the constructor, plus a
 * BluetoothSelectViewModel field that a subclass fills.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import selectdevice.BluetoothSelectViewModel;

public abstract class FragmentRefreshBinding extends ViewDataBinding {
  public final RecyclerView recycler;

  public final SwipeRefreshLayout refresh;

  public final TextView emptyText;

  public final TextView countText;

  /**
   * FragmentRefreshBindingImpl stores this without reading it back.
   */
  protected BluetoothSelectViewModel viewModel;

  protected FragmentRefreshBinding(Object _bindingComponent_unused, View _root,
      int _localFieldCount, RecyclerView recycler, SwipeRefreshLayout refresh, TextView emptyText,
      TextView countText) {
    super(_bindingComponent_unused, _root, _localFieldCount);
    this.recycler = recycler;
    this.refresh = refresh;
    this.emptyText = emptyText;
    this.countText = countText;
  }

}
