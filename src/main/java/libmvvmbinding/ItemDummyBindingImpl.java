package libmvvmbinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** Binding of the library module's item_dummy layout. */
public class ItemDummyBindingImpl extends EmptyBinding {
    public ItemDummyBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
