package libmvvmbinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** Binding of the library module's activity_base_list layout. */
public class ActivityBaseListBindingImpl extends EmptyBinding {
    public ActivityBaseListBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
