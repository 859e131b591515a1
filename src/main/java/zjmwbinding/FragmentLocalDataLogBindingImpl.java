package zjmwbinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import databinding.FragmentLocalDataLogBinding;

import net.lorbeno.zjmw.R;

/** The layout binds no expression; the view model variable is not read. */
public class FragmentLocalDataLogBindingImpl extends FragmentLocalDataLogBinding {

    public FragmentLocalDataLogBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, root.findViewById(R.id.recyclerView), root.findViewById(R.id.tabIndicator));
        root.setTag(null);
        setRootTag(root);
    }
}
