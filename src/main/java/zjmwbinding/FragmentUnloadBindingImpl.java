/*
 * Binds the unload page to an unload view model. The constructor wires the submit, department and
 * unload buttons to handlers that read the view model when clicked. Bind hands the shared fields 0
 * to 6 to the log panel and then observes submitState as field 7, so a change in any of them
 * reruns bind.
 */
package zjmwbinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import databinding.UnloadBinding;

import net.lorbeno.zjmw.R;

import viewmodel.UnloadViewModel;

/**
 * The unload page's expressions: the shared log panel, the submit mode, and the department
 * detail and unload buttons.
 */
public class FragmentUnloadBindingImpl extends UnloadBinding {
    private final LogPanel panel;
    private final TextView submitButton;

    public FragmentUnloadBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, root.findViewById(R.id.typeSpinner), root.findViewById(R.id.logList),
                root.findViewById(R.id.inputPanel));
        panel = new LogPanel(root, () -> viewModel);
        submitButton = root.findViewById(R.id.submitButton);
        submitButton.setOnClickListener(v -> viewModel.onSubmitClick(v));
        root.findViewById(R.id.deptButton).setOnClickListener(v -> viewModel.onDeptDetailClick(v));
        root.findViewById(R.id.unloadButton).setOnClickListener(v -> viewModel.onUnloadClick(v));
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only variable 4 is accepted; anything else returns false and leaves the view model as it
        // was.
        if (variableId != 4) return false;
        viewModel = (UnloadViewModel) variable;
        invalidateAll();
        return true;
    }

    @Override
    protected void bind() {
        if (viewModel == null) return;
        panel.bind(viewModel, this::updateLiveDataRegistration);
        updateLiveDataRegistration(7, viewModel.submitState);
        // Only a submitState of TRUE shows the on label; false or null shows the off label.
        submitButton.setText(Boolean.TRUE.equals(viewModel.submitState.getValue()) ? R.string.mode_on : R.string.mode_off);
    }
}
