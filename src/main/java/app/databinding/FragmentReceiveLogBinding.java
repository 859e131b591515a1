/*
 * Holds the receive log screen's order list for binding code; like the other list bindings it
 * passes zero local fields, so it observes no LiveData.
 */
package app.databinding;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import databinding.LiveDataBinding;

/** Binding of fragment_receive_log: the list of orders. */
public abstract class FragmentReceiveLogBinding extends LiveDataBinding {
    public final RecyclerView recycler;

    protected FragmentReceiveLogBinding(Object bindingComponent, View root, RecyclerView recycler) {
        super(bindingComponent, root, 0);
        this.recycler = recycler;
    }
}
