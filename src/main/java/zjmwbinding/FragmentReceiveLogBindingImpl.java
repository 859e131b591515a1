package zjmwbinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import app.databinding.FragmentReceiveLogBinding;

import net.lorbeno.zjmw.R;

/** The layout binds no expression; the view model variable is not read. */
public class FragmentReceiveLogBindingImpl extends FragmentReceiveLogBinding {

    public FragmentReceiveLogBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, root.findViewById(R.id.recycler));
        root.setTag(null);
        setRootTag(root);
    }
}
