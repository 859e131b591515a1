/*
 * Binds the collect page's views to a weigh view model and the shared main model. The constructor
 * looks up views, wires click handlers that read the current view model when tapped, and schedules
 * a first bind. Setting either variable schedules a full rebind. Bind then hands the log panel
 * local fields 0 to 6 and registers fields 7 to 9 itself, so each observed LiveData has its own id
 * and a change in any of them reruns bind.
 */
package zjmwbinding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.DataBindingComponent;

import app.weigh.WeighViewModel;

import databinding.FragmentCollectBinding;

import net.lorbeno.zjmw.R;
import net.lorbeno.zjmw.utils.DeviceViewBinder;

import viewmodel.MainViewModel;

/**
 * The collect page's expressions: the shared log panel, the printer and scale states, the scale
 * commands, and the employee-id button when ID audit is on.
 */
public class FragmentCollectBindingImpl extends FragmentCollectBinding {
    private final LogPanel panel;
    private final ImageView printerState;
    private final ImageView scaleState;
    private final View employeeButton;

    public FragmentCollectBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, root.findViewById(R.id.catalogSpinner), root.findViewById(R.id.summaryList),
                root.findViewById(R.id.manualPanel), root.findViewById(R.id.scanPanel),
                root.findViewById(R.id.bagCountButton), root.findViewById(R.id.triggerButton),
                root.findViewById(R.id.reprintButton), root.findViewById(R.id.vesselButton));
        // The supplier lets the panel's handlers read whichever view model setVariable stored
        // last, not the null one present at construction.
        panel = new LogPanel(root, () -> viewModel);
        printerState = root.findViewById(R.id.printerState);
        scaleState = root.findViewById(R.id.scaleState);
        employeeButton = root.findViewById(R.id.employeeButton);
        root.findViewById(R.id.resetButton).setOnClickListener(v -> viewModel.onResetClick(v));
        root.findViewById(R.id.startButton).setOnClickListener(v -> viewModel.onStartClick(v));
        triggerButton.setOnClickListener(v -> viewModel.sendStartCommand(v));
        employeeButton.setOnClickListener(v -> viewModel.onClearClick());
        // The layout tag on the root is cleared before setRootTag stores this binding there.
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Id 4 takes the weigh view model and id 2 the shared model; any other id returns false so
        // the caller knows it was not handled here.
        if (variableId == 4) {
            viewModel = (WeighViewModel) variable;
        } else if (variableId == 2) {
            sharedModel = (MainViewModel) variable;
        } else {
            return false;
        }
        invalidateAll();
        return true;
    }

    @Override
    protected void bind() {
        if (viewModel != null) {
            panel.bind(viewModel, this::updateLiveDataRegistration);
            updateLiveDataRegistration(7, viewModel.ready);
            // Only a ready value of TRUE shows the button; false or null removes it from the
            // layout.
            employeeButton.setVisibility(Boolean.TRUE.equals(viewModel.ready.getValue()) ? View.VISIBLE : View.GONE);
        }
        if (sharedModel != null) {
            updateLiveDataRegistration(8, sharedModel.printerConnected);
            updateLiveDataRegistration(9, sharedModel.weightConnected);
            DeviceViewBinder.tintByState(printerState, sharedModel.printerConnected.getValue());
            DeviceViewBinder.tintByState(scaleState, sharedModel.weightConnected.getValue());
        }
    }
}
