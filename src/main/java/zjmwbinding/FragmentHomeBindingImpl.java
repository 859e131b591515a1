/*
 * Keeps the home page's version text in step with the view model's versionName. Setting variable 4
 * schedules a rebind, and bind observes versionName as local field 0 and copies its current value
 * into the text.
 */
package zjmwbinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import databinding.FragmentHomeBinding;

import home.HomeViewModel;

import net.lorbeno.zjmw.R;

public class FragmentHomeBindingImpl extends FragmentHomeBinding {

    public FragmentHomeBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, root.findViewById(R.id.recyclerView), root.findViewById(R.id.emptyView),
                root.findViewById(R.id.versionText));
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId != 4) return false;
        viewModel = (HomeViewModel) variable;
        invalidateAll();
        return true;
    }

    @Override
    protected void bind() {
        // Without a view model nothing is observed, and the text keeps what the layout gave it.
        if (viewModel == null) return;
        updateLiveDataRegistration(0, viewModel.versionName);
        versionText.setText(viewModel.versionName.getValue());
    }
}
