/*
 * Holds the receive screen's package chip list and clear button for binding code; the zero passed
 * as local field count leaves no slots for observing LiveData.
 */
package app.databinding;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import databinding.LiveDataBinding;

/** Binding of fragment_receive: the package chips and the clear button. */
public abstract class FragmentReceiveBinding extends LiveDataBinding {
    public final RecyclerView recycler;
    public final View clearButton;

    protected FragmentReceiveBinding(Object bindingComponent, View root, RecyclerView recycler, View clearButton) {
        super(bindingComponent, root, 0);
        this.recycler = recycler;
        this.clearButton = clearButton;
    }
}
