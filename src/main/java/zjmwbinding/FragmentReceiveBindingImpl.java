package zjmwbinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import app.databinding.FragmentReceiveBinding;

import net.lorbeno.zjmw.R;

/** The layout binds no expression; the view model variable is not read. */
public class FragmentReceiveBindingImpl extends FragmentReceiveBinding {

    public FragmentReceiveBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, root.findViewById(R.id.recycler), root.findViewById(R.id.clearButton));
        root.setTag(null);
        setRootTag(root);
    }
}
