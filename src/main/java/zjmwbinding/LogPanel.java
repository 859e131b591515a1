/*
 * Holds the views the collect and unload pages have in common and keeps them in step with a
 * WeighViewModel, which the pages pass in through a supplier because it is set after construction.
 * The constructor wires the buttons and a two-way link from the bag count field into numText. The
 * owning binding calls bind on each rebind and passes in its LiveData registration. The panel
 * takes local field ids 0 to 6 and leaves 7 and up to the page.
 */
package zjmwbinding;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.LiveData;

import app.model2.WorkRecord;
import app.weigh.WeighViewModel;

import java.util.Objects;
import java.util.function.BiConsumer;
import java.util.function.Supplier;

import net.lorbeno.zjmw.R;
import net.lorbeno.zjmw.utils.DeviceViewBinder;

/**
 * The part the collect and unload pages share: the open log with its department, collector and
 * auditor, the current item, the scale weight, the bag count typed in (two-way), the pause label,
 * and the save, save-and-close and print buttons.
 */
final class LogPanel {
    private final TextView logText;
    private final TextView deptText;
    private final TextView userText;
    private final TextView auditText;
    private final TextView itemCodeText;
    private final TextView weightText;
    private final EditText numInput;
    private final TextView labelText;
    private final View controllerPanel;

    /**
     * Click and text handlers call model.get() each time, so they act on the view model that is
     * current at that moment.
     */
    LogPanel(View root, Supplier<WeighViewModel> model) {
        logText = root.findViewById(R.id.logText);
        deptText = root.findViewById(R.id.deptText);
        userText = root.findViewById(R.id.userText);
        auditText = root.findViewById(R.id.auditText);
        itemCodeText = root.findViewById(R.id.itemCodeText);
        weightText = root.findViewById(R.id.weightText);
        numInput = root.findViewById(R.id.numInput);
        labelText = root.findViewById(R.id.labelText);
        controllerPanel = root.findViewById(R.id.controllerPanel);
        numInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                WeighViewModel viewModel = model.get();
                // Writing back only when the text differs breaks a loop: bind sets the field from
                // numText, that fires this watcher, and an unconditional write would set numText
                // and trigger yet another bind.
                if (viewModel != null && !Objects.equals(viewModel.numText.getValue(), s.toString())) {
                    viewModel.numText.setValue(s.toString());
                }
            }
        });
        root.findViewById(R.id.saveButton).setOnClickListener(v -> model.get().onSaveClick(v));
        root.findViewById(R.id.saveCloseButton).setOnClickListener(v -> model.get().onSaveAndAuditClick(v));
        root.findViewById(R.id.printButton).setOnClickListener(v -> model.get().onConfirmClick(v));
        logText.setOnClickListener(v -> model.get().onLogIdClick(v));
        logText.setOnLongClickListener(v -> model.get().onOpenDialogClick(v));
    }

    /** Registers local fields 0 to 6 and applies the expressions. */
    void bind(WeighViewModel viewModel, BiConsumer<Integer, LiveData<?>> register) {
        register.accept(0, viewModel.currentLog);
        register.accept(1, viewModel.currentItem);
        register.accept(2, viewModel.weight);
        register.accept(3, viewModel.numText);
        register.accept(4, viewModel.label);
        register.accept(5, viewModel.visible);
        register.accept(6, viewModel.enabled);
        WorkRecord log = viewModel.currentLog.getValue();
        // A record that is null or no longer valid in its Realm counts as no open log, and the
        // log, department, collector and auditor views are all given null.
        boolean open = log != null && log.isValid();
        DeviceViewBinder.setItemsStatus(logText, open ? log : null);
        DeviceViewBinder.setFormattedText(deptText, open && log.getDept() != null ? log.getDept().getName() : null);
        DeviceViewBinder.setNameLabel(userText, open ? log.getUser() : null);
        DeviceViewBinder.setNameLabel(auditText, open ? log.getAudit() : null);
        DeviceViewBinder.setItemCodeText(itemCodeText, viewModel.currentItem.getValue());
        DeviceViewBinder.setWeightText(weightText, viewModel.weight.getValue());
        String num = viewModel.numText.getValue();
        // A null numText is compared as an empty string, so a blank field is left alone; for
        // example numText "3" against a typed "3" writes nothing.
        if (!Objects.equals(num == null ? "" : num, numInput.getText().toString())) numInput.setText(num);
        DeviceViewBinder.setTextOrEmpty(labelText, viewModel.label.getValue());
        labelText.setVisibility(Boolean.TRUE.equals(viewModel.visible.getValue()) ? View.VISIBLE : View.GONE);
        // The two visibility rules differ on null: the label shows only when visible is TRUE,
        // while the controller panel hides only when enabled is FALSE and stays shown when enabled
        // is null.
        controllerPanel.setVisibility(Boolean.FALSE.equals(viewModel.enabled.getValue()) ? View.GONE : View.VISIBLE);
    }
}
