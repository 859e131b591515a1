/*
 * Drives the collection screen on top of WeighViewModel: it fills a catalog spinner and a summary
 * list, and sets which panels and buttons show from SharedPreferences. It turns view-model events
 * into confirmation dialogs, such as clearing the log, removing a bag, confirming an auditor or
 * holder, and entering an employee id. Stable weights from sharedModel are copied into the view
 * model unless weight updates are paused. A one-minute timer clears the open log once its start
 * day has passed. Scanned text and tag events are classified and passed to the view model. Print
 * requests go out on AppEventBus, and the last printed record is cached as JSON for reprinting.
 */
package net.lorbeno.zjmw.ui.collect;

import net.lorbeno.zjmw.R;

import event.FormatPrintEvent;
import event.PrintEvent;
import event.ReceiveEvent;
import event.TickEvent;

import app.bus.AppEventBus;
import databinding.FragmentCollectBinding;
import app.model2.AuditRecord;
import app.model2.Catalog;
import app.model2.Customer;
import app.model2.Staff;
import app.model2.TypeNode;
import app.model2.WorkRecord;
import app.weigh.WeighViewModel;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import logging.AppLog;

import dialog.DialogHelper;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import net.lorbeno.libmvvm.adapter.DataBindingAdapter;
import net.lorbeno.app.base.BaseFragment;
import net.lorbeno.zjmw.utils.AppUtils;
import net.lorbeno.zjmw.utils.SerialGenerator;

/**
 * Each dialog is kept in a field, so the matching show method can dismiss an open copy before it
 * builds a new one.
 */
public class CollectFragment extends BaseFragment<WeighViewModel, FragmentCollectBinding> {
    /**
     * Bit flags loaded from the check_pause_flag preference in initView: bit 1 sets
     * viewModel.visible, and bit 4 makes the weight observer ignore new readings.
     */
    private int checkPauseFlag = 0;
    private DialogHelper clearDialog;
    private DialogHelper auditorDialog;
    private DialogHelper holderDialog;
    /**
     * Stays true until the spinner reports its first selection; that first call passes false as
     * the second argument of selectCategoryAndLoad, and every later call passes true.
     */
    private boolean firstSelection = true;
    private DataBindingAdapter<TypeNode> logAdapter;
    private DialogHelper removeBagDialog;
    private DialogHelper resultDialog;
    private ArrayAdapter<Catalog> spinnerAdapter;


    /**
     * Closes a result dialog that is still open, then asks the view model to finish the log,
     * passing whether a network is connected right now.
     */
    private void finishLog(Staff staff) {
        if (this.resultDialog != null && this.resultDialog.isShowing()) {
            this.resultDialog.dismiss();
        }
        this.viewModel.finishLog(requireContext(), AppUtils.isNetworkConnected());
    }

    /**
     * Dismisses any open clear dialog first, so only one is on screen; confirming deletes the
     * current log through the view model.
     */
    private void showClearDialog() {
        if (this.clearDialog != null && this.clearDialog.isShowing()) {
            this.clearDialog.dismiss();
        }
        this.clearDialog = new DialogHelper.DialogBuilder(requireContext()).setTitle(R.string.clear_log_title).setMessage(R.string.clear_log_message).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                CollectFragment.this.viewModel.deleteCurrentLog();
            }
        }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        }).create();
        this.clearDialog.show();
    }

    private void showRemoveBagDialog(final String code) {
        if (this.removeBagDialog != null && this.removeBagDialog.isShowing()) {
            this.removeBagDialog.dismiss();
        }
        // The bag code is put into the message format and captured by the confirm handler, which
        // removes exactly that bag.
        this.removeBagDialog = new DialogHelper.DialogBuilder(requireContext()).setTitle(R.string.remove_bag_title).setMessage(String.format(getString(R.string.remove_bag_message), code)).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                CollectFragment.this.viewModel.removeBagByCode(code);
            }
        }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        }).create();
        this.removeBagDialog.show();
    }

    private void showManualInputDialog() {
        View layout = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_bag_count, null);
        final EditText editText = (EditText) layout.findViewById(R.id.bag_count_input);
        // The dialog cannot be cancelled from outside. The confirm handler dismisses it itself
        // only after a valid count, so a bad entry leaves the dialog open with an error.
        new DialogHelper.DialogBuilder(requireContext()).setTitle(R.string.input_bag_count_title).setView(layout).setCancelable(false).setNegativeButton(android.R.string.cancel, (dialogInterface, i) -> dialogInterface.dismiss()).setPositiveButton(android.R.string.ok, (dialogInterface, i) -> {
            String text = editText.getText().toString();
            try {
                // Example: "12" saves 12 bags and "0" is accepted. "-3" fails the sign check,
                // while "abc" or a value past the int range throw NumberFormatException; all three
                // show invalid_bag_count.
                int count = Integer.parseInt(text);
                if (count < 0) {
                    this.messages.showError(R.string.invalid_bag_count);
                } else {
                    this.viewModel.saveBagsBatch(requireContext(), count);
                    dialogInterface.dismiss();
                }
            } catch (NumberFormatException unused) {
                this.messages.showError(R.string.invalid_bag_count);
            }
        }).create().show();
    }

    private void showAuditorDialog(Staff staff) {
        if (this.auditorDialog != null && this.auditorDialog.isShowing()) {
            this.auditorDialog.dismiss();
        }
        // The staff name fills the message; confirming records that staff member as the auditor in
        // the view model.
        this.auditorDialog = new DialogHelper.DialogBuilder(requireContext()).setTitle(R.string.confirm_auditor_title).setMessage(String.format(getString(R.string.confirm_auditor_message), staff.getName())).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                CollectFragment.this.viewModel.setAuditor(staff);
            }
        }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        }).create();
        this.auditorDialog.show();
    }

    private void showHolderDialog(final Customer customer) {
        if (this.holderDialog != null && this.holderDialog.isShowing()) {
            this.holderDialog.dismiss();
        }
        this.holderDialog = new DialogHelper.DialogBuilder(requireContext()).setTitle(R.string.confirm_holder_title).setMessage(String.format(getString(R.string.confirm_holder_message), customer.getName())).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Here the holder is bound before the dialog is dismissed.
                CollectFragment.this.viewModel.bindHolder(customer);
                dialogInterface.dismiss();
            }
        }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        }).create();
        this.holderDialog.show();
    }

    @SuppressLint("NotifyDataSetChanged")
    private void updateLogList(List<TypeNode> list) {
        // A null list clears the adapter's data in place and redraws; otherwise setNewData
        // replaces it.
        if (list == null) {
            this.logAdapter.getData().clear();
            this.logAdapter.notifyDataSetChanged();
        } else {
            this.logAdapter.setNewData(list);
        }
    }

    private void openLogDetail(Long logId) {
        Bundle bundle = new Bundle();
        // Unboxing needs a non-null id; the log id observer only calls this method with a non-null
        // value. The id is stored under the key "logId".
        bundle.putLong("logId", logId.longValue());
        navigateToWithArgs(R.id.log_detail, bundle);
    }

    private void showEmployeeDialog() {
        View layout = getLayoutInflater().inflate(R.layout.dialog_employee_id, null);
        final EditText editText = (EditText) layout.findViewById(R.id.employee_id_input);
        // The field is pre-filled with the stored employee_id preference; with none stored it
        // starts blank.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(requireContext());
        String employeeId = prefs.getString("employee_id", "");
        editText.setText(employeeId);
        new DialogHelper.DialogBuilder(requireContext()).setTitle(R.string.input_employee_id_title).setView(layout).setCancelable(false).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        }).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                String idStr = editText.getText().toString();
                // Empty input shows employee_id_empty and keeps the dialog open.
                if (TextUtils.isEmpty(idStr)) {
                    CollectFragment.this.messages.showError(R.string.employee_id_empty);
                    return;
                }
                try {
                    long id = Long.parseLong(idStr);
                    // A typed id goes through the same onNfcScanned call as a scanned tag, and the
                    // dialog closes only if that call returns true.
                    if (CollectFragment.this.viewModel.onNfcScanned(id)) {
                        dialogInterface.dismiss();
                    }
                } catch (NumberFormatException unused) {
                    // Non-numeric or out-of-range text shows an error and selects the whole entry,
                    // so the next keystrokes replace it.
                    CollectFragment.this.messages.showError(R.string.employee_id_invalid);
                    editText.selectAll();
                }
            }
        }).create().show();
    }

    /**
     * Chooses the hint for the log the view model just reported. For a valid log it checks, in
     * order, the user, the department (skipped in simple mode) and the auditor. The first missing
     * one decides the hint, and when all are present the hint is hidden.
     */
    private void checkLogState(WorkRecord log) {
        //记录是开启的
        if (log != null && log.isValid()) {
            if (log.getUser() == null) {
                this.messages.showHint(R.string.user_required);
                return;
            }
            if (log.getDept() == null && !this.viewModel.noAudit) {
                this.messages.showHint(R.string.log_not_started);
                return;
            }
            if (log.getAudit() == null) {
                // With no auditor, any of allow_no_audit, audit_one_time or simple mode hides the
                // hint. Failing those, use_id_audit opens the employee id dialog, and with none
                // set the audit_required hint shows.
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(requireContext());
                boolean allowed = prefs.getBoolean("allow_no_audit", false);
                boolean useId = prefs.getBoolean("use_id_audit", false);
                boolean oneTime = prefs.getBoolean("audit_one_time", false);
                boolean noAudit = this.viewModel.noAudit;

                if (allowed || oneTime || noAudit) {
                    this.messages.hideHint();
                } else if (useId) {
                    //显示id登记框
                    showEmployeeDialog();
                } else {
                    this.messages.showHint(R.string.audit_required);
                }
                return;
            }
            this.messages.hideHint();
            return;
        }
        // A null or invalid log shows the not-started hint, except in simple mode, where the
        // current hint is left as is.
        if (!this.viewModel.noAudit) {
            this.messages.showHint(R.string.log_not_started);
        }
    }

    private void showPrintDialog() {
        // Reads the JSON that savePrintData stored; if nothing is stored the method returns
        // without showing a dialog.
        final String lastPrintData = PreferenceManager.getDefaultSharedPreferences(requireContext()).getString("lastPrintData", "");
        if (TextUtils.isEmpty(lastPrintData)) {
            return;
        }
        new DialogHelper.DialogBuilder(requireContext()).setTitle(R.string.reprint_title).setMessage(R.string.reprint_message).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The cached JSON string is handed back to the view model as it was stored.
                CollectFragment.this.viewModel.parseRecordJson(CollectFragment.this.requireContext(), lastPrintData);
                dialogInterface.dismiss();
            }
        }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        }).create().show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_collect;
    }

    @Override
    protected Class<? extends WeighViewModel> getViewModelClass() {
        return WeighViewModel.class;
    }

    @Override
    protected void initView() {
        super.initView();
        // The spinner is backed by the list the view model returns from getCatalogs.
        this.spinnerAdapter = new ArrayAdapter<>(requireContext(), R.layout.item_catalog_spinner, this.viewModel.getCatalogs());
        this.binding.catalogSpinner.setAdapter(this.spinnerAdapter);
        this.binding.summaryList.setLayoutManager(new LinearLayoutManager(requireContext()));
        this.logAdapter = new DataBindingAdapter<>(R.layout.item_total_item_data, new ArrayList());
        this.binding.summaryList.setAdapter(this.logAdapter);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(requireContext());
        // controller_visible is stored as a string; only "1", which is also the default, enables
        // the controls.
        this.viewModel.enabled.setValue("1".equals(prefs.getString("controller_visible", "1")));
        this.viewModel.ready.setValue(prefs.getBoolean("use_id_audit", false));

        //以如下方式采集：0.仅手动  1.仅扫描  2.手动和扫描都可以
        int useScanner = prefs.getInt("collect_model", 2);
        // Mode 0 shows only the manual panel, 1 only the scan panel, and 2 (the default) both; any
        // other value hides both.
        this.binding.manualPanel.setVisibility((useScanner == 0 || useScanner == 2) ? View.VISIBLE : View.GONE);
        this.binding.scanPanel.setVisibility((useScanner == 1 || useScanner == 2) ? View.VISIBLE : View.GONE);

        boolean allowInput = prefs.getBoolean("allow_input_bag_num", false);
        this.binding.bagCountButton.setVisibility(allowInput ? View.VISIBLE : View.GONE);

        // 简易模式
        this.viewModel.noAudit = prefs.getBoolean("use_simple_mode", false);
        // Example: a flag of 5 (bits 1 and 4) sets viewModel.visible to true and freezes weight
        // updates; 4 alone freezes updates with visible set to false.
        this.checkPauseFlag = prefs.getInt("check_pause_flag", 0);
        this.viewModel.visible.setValue((this.checkPauseFlag & 1) != 0);
        String tel = prefs.getString("check_pause_tel", "");
        // The pause phone number is put into the label even when empty.
        this.viewModel.label.setValue(String.format(getString(R.string.pause_tel_format), tel));

        // A use_shutter value of 1 picks the shutter background; any other value picks the scan
        // background.
        if (prefs.getInt("use_shutter", 0) == 1) {
            this.binding.triggerButton.setBackgroundResource(R.drawable.shutter_button);
        } else {
            this.binding.triggerButton.setBackgroundResource(R.drawable.scan_button);
        }
    }

    @Override
    protected void initObserver() {
        super.initObserver();
        this.binding.catalogSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // A null catalog at the chosen position is skipped, and in that case
                // firstSelection also stays unchanged.
                Catalog category = CollectFragment.this.spinnerAdapter.getItem(position);
                if (category == null) {
                    return;
                }
                CollectFragment.this.viewModel.selectCategoryAndLoad(category.getId(), !CollectFragment.this.firstSelection);
                CollectFragment.this.firstSelection = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // Keeps the spinner in step with the current item. Null selects the first catalog if there
        // is one; otherwise the spinner moves to the catalog whose id equals the node's type. With
        // no match the selection stays unchanged.
        this.viewModel.currentItem.observe(getViewLifecycleOwner(), typeNode -> {
            if (typeNode == null) {
                if (CollectFragment.this.spinnerAdapter.getCount() > 0) {
                    CollectFragment.this.binding.catalogSpinner.setSelection(0);
                    return;
                }
                return;
            }
            for (int i = 0; i < CollectFragment.this.spinnerAdapter.getCount(); i++) {
                Catalog category = CollectFragment.this.spinnerAdapter.getItem(i);
                if (category != null && category.getId() == typeNode.getType()) {
                    CollectFragment.this.binding.catalogSpinner.setSelection(i);
                    return;
                }
            }
        });
        // The view-model events below each open their dialog or screen; only the log id event
        // filters out null.
        this.viewModel.getHolderEvent().observe(getViewLifecycleOwner(), customer -> {
            CollectFragment.this.showHolderDialog(customer);
        });
        this.viewModel.getLogIdEvent().observe(getViewLifecycleOwner(), logId -> {
            if (logId != null) {
                CollectFragment.this.openLogDetail(logId);
            }
        });
        this.viewModel.getLogChangedEvent().observe(getViewLifecycleOwner(), log -> {
            CollectFragment.this.checkLogState(log);
        });
        this.viewModel.getSummaryEvent().observe(getViewLifecycleOwner(), list -> {
            CollectFragment.this.updateLogList(list);
        });
        this.viewModel.getAuditEvent().observe(getViewLifecycleOwner(), staff -> {
            CollectFragment.this.showAuditorDialog(staff);
        });
        this.viewModel.getCodeEvent().observe(getViewLifecycleOwner(), code -> {
            CollectFragment.this.showRemoveBagDialog(code);
        });
        this.viewModel.getAuditorEvent().observe(getViewLifecycleOwner(), staff -> {
            CollectFragment.this.finishLog(staff);
        });
        this.viewModel.getOpenDialogEvent().observe(getViewLifecycleOwner(), trigger -> {
            CollectFragment.this.showClearDialog();
        });

        // Each print record is posted to the bus and cached for reprinting in savePrintData.
        this.viewModel.getPrintEvent().observe(getViewLifecycleOwner(), this::savePrintData);

        //这个用于打印当前记录
        this.viewModel.getConfirmEvent().observe(getViewLifecycleOwner(), trigger -> {
            CollectFragment.this.printCurrentLog();
        });
        // Reprinting only offers a dialog when a record has been cached.
        this.binding.reprintButton.setOnClickListener((view) -> CollectFragment.this.showPrintDialog());

        this.viewModel.getClearEvent().observe(getViewLifecycleOwner(), trigger -> {
            CollectFragment.this.showEmployeeDialog();
        });

        //器皿切换
        this.binding.vesselButton.setOnClickListener((view) -> {
            CollectFragment.this.viewModel.toggleEmptyFlag(view.getContext());
        });

        this.binding.bagCountButton.setOnClickListener((view) -> {
            CollectFragment.this.showManualInputDialog();
        });

        // A null result clears the shown weight. With bit 4 of checkPauseFlag set, readings are
        // ignored. Otherwise only stable readings are shown, rounded to two decimals, and an
        // unstable one leaves the last value in place.
        sharedModel.weightValue.observe(getViewLifecycleOwner(), result -> {
            if (result == null) {
                CollectFragment.this.viewModel.weight.setValue(null);
            } else if ((checkPauseFlag & 4) != 0) {
                // 忽略重量更新，如果暂停
            } else if (result.getStable()) {
                Float weight = result.getWeight();
                CollectFragment.this.viewModel.weight.setValue(AppUtils.roundToTwoDecimals(weight));
            }
        });
        // Once a minute, compares the open log's start date with today as yyyy-MM-dd strings in
        // the default time zone. Example: a log started at 23:50 counts as expired at the first
        // tick after midnight. That tick shows log_expired and sets the current log to null. No
        // log, or a log without a start time, never expires.
        addDisposable(Observable.interval(1L, TimeUnit.MINUTES).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).map(unused -> {
            if (this.viewModel.currentLog.getValue() != null) {
                WorkRecord log = this.viewModel.currentLog.getValue();
                if (log != null && log.getStartTime() != null) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    String startTimeStr = sdf.format(log.getStartTime());
                    return !sdf.format(new Date()).equals(startTimeStr);
                }
                return false;
            }
            return false;
        }).observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe(expired -> {
            if (expired) {
                this.messages.showError(R.string.log_expired);
                this.viewModel.setCurrentLog(null);
            }
        }, error -> showError(error)));

        // Tag events carry a numeric id that is collected directly; received text is first
        // classified by handleScannedCode.
        subscribeTo(TickEvent.class, event -> collectById(event.tagId));
        subscribeTo(ReceiveEvent.class, event -> {
            handleScannedCode(event.data);
        });

        // Requested only after every observer above is attached.
        this.viewModel.loadOpenLog();
    }

    protected void handleScannedCode(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }

        // In simple mode, a URL longer than 18 characters is cut to its last 11 characters, and
        // the second of those must be a digit naming the category. Example: a URL ending
        // "A3000012345" gives the code "A3000012345" and category 3. If checkBagCode returns
        // false, the code is cached, the category selected and a save run as if from the scan
        // panel, then the cache is cleared. Shorter URLs, and a non-digit second character, do
        // nothing.
        if (this.viewModel.noAudit && (text.startsWith("http://") || text.startsWith("https://"))) {
            if (text.length() > 18) {
                text = text.substring(text.length() - 11);
                int category = AppUtils.parseIntOrDefault(text.substring(1, 2), -1);
                if (category != -1 && !this.viewModel.checkBagCode(text)) {
                    this.viewModel.cachedCode = text;
                    this.viewModel.selectCategory(category);
                    viewModel.onSaveClick(binding.scanPanel);
                    this.viewModel.cachedCode = null;
                }
            }
        } else if (text.length() == 11 ? !this.viewModel.checkBagCode(text) : text.length() != 12 || !this.viewModel.saveCodeRecord(text)) {
            // 长度11先按袋码处理，长度12先按登记码处理，未处理的按标签id采集
            try {
                // Parsing fails for non-numeric text, such as a URL outside simple mode or an id
                // past the long range; that text is only logged and nothing is collected.
                collectById(Long.parseLong(text));
            } catch (NumberFormatException e) {
                AppLog.error(e);
            }
        }
    }

    /**
     * Shared by tag events and numeric scanned text, this forwards to onNfcScanned and does
     * nothing while the view model is null.
     */
    protected void collectById(long tagId) {
        if (this.viewModel != null) {
            this.viewModel.onNfcScanned(tagId);
        }
    }

    /**
     * Posts the record for printing first, then stores it as JSON under lastPrintData, replacing
     * any earlier record.
     */
    protected void savePrintData(AuditRecord record) {
        PrintEvent event = new PrintEvent(record);
        AppEventBus.getInstance().post(event);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(requireContext());
        //将打印成功的数据缓存起来， 以便重新打印
        String json = new Gson().toJson(record);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("lastPrintData", json);
        editor.apply();
    }

    /**
     * Prints a label for the current log, but only when the log has a department. The data string
     * is "1" followed by the code from SerialGenerator.timeCode(11). It is sent with the hospital
     * name from preferences and the department name. An empty time code shows serial_failed and
     * prints nothing.
     */
    public void printCurrentLog() {
        WorkRecord log = this.viewModel.currentLog.getValue();
        if (log == null) {
            return;
        }

        if (log.getDept() == null) {
            this.messages.showHint(R.string.log_not_started);
            return;
        }

        String timecode = SerialGenerator.timeCode(11);
        if (TextUtils.isEmpty(timecode)) {
            this.messages.showError(R.string.serial_failed);
            return;
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(requireContext());
        // The preference key is itself a string resource; with no stored value the hospital name
        // is empty.
        String hospitalName = prefs.getString(getString(R.string.pref_hospital), "");
        String data = "1" + timecode;
        String branchName = log.getDept().getName();
        FormatPrintEvent event = new FormatPrintEvent(data, hospitalName, branchName);

        AppEventBus.getInstance().post(event);
    }
}
