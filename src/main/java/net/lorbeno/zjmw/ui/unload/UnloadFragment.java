/*
 * Drives the unload screen. It builds a category spinner and a log list, reads display flags from
 * the default shared preferences, and turns each event published by UnloadViewModel into a dialog,
 * a navigation, a hint or a print request. Input arrives from bus subscriptions (tag ticks and
 * received scan strings) and from the shared weight reading, and feeds queryLog, handleScanCode
 * and the view model's weight. The observers read spinnerAdapter and checkPauseFlag, so they
 * depend on initView having set them first. Confirm dialogs call back into the view model only
 * when the positive button is pressed.
 */
package net.lorbeno.zjmw.ui.unload;

import net.lorbeno.zjmw.R;

import event.PrintEvent;
import event.ReceiveEvent;
import event.TickEvent;
import event.FormatPrintEvent;

import databinding.UnloadBinding;

import app.model2.WorkRecord;
import app.model2.Customer;
import app.model2.AuditRecord;
import app.model2.TypeNode;
import app.model2.Staff;
import app.model2.Catalog;

import viewmodel.UnloadViewModel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.preference.PreferenceManager;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.lorbeno.libmvvm.adapter.DataBindingAdapter;
import net.lorbeno.app.base.BaseFragment;
import net.lorbeno.zjmw.utils.SerialGenerator;
import net.lorbeno.zjmw.utils.AppUtils;

import dialog.DialogHelper;

import app.bus.AppEventBus;

import logging.AppLog;

public class UnloadFragment extends BaseFragment<UnloadViewModel, UnloadBinding> {

	private ArrayAdapter<Catalog> spinnerAdapter;
	private DataBindingAdapter<TypeNode> logAdapter;
	private DialogHelper resetDialog;
	private DialogHelper confirmDialog;
	private DialogHelper unloadDialog;
	private DialogHelper notifyDialog;
	private DialogHelper deleteDialog;
	/**
	 * Bit flags loaded from the check_pause_flag preference in initView. Bit 0x1 sets
	 * viewModel.visible, and while bit 0x4 is set, weight readings are not copied into the view
	 * model.
	 */
	private int checkPauseFlag = 0;

	/**
	 * Dismisses a reset dialog if one is showing and clears the input panel through the view
	 * model; no new dialog is built here.
	 */
	private void showResetDialog(Staff s) {
		if (resetDialog != null && resetDialog.isShowing()) {
			resetDialog.dismiss();
		}
		viewModel.resetInput(binding.inputPanel);
	}

	/**
	 * Any unload dialog still showing from an earlier event is dismissed first, so only one stays
	 * on screen. Yes confirms the unload and No just closes it.
	 */
	private void showUnloadDialog() {
		if (unloadDialog != null && unloadDialog.isShowing()) {
			unloadDialog.dismiss();
		}
		unloadDialog = new DialogHelper.DialogBuilder(requireContext())
				.setTitle(R.string.unload_title)
				.setMessage(R.string.unload_message)
				.setPositiveButton(android.R.string.yes, (dialog, which) -> {
					dialog.dismiss();
					viewModel.confirmUnload();
				})
				.setNegativeButton(android.R.string.no, (dialog, which) -> dialog.dismiss())
				.create();
		unloadDialog.show();
	}

	/**
	 * The phone number is formatted into the message, and Yes notifies staff with that same
	 * number.
	 */
	private void showNotifyDialog(String phone) {
		if (notifyDialog != null && notifyDialog.isShowing()) {
			notifyDialog.dismiss();
		}
		notifyDialog = new DialogHelper.DialogBuilder(requireContext())
				.setTitle(R.string.notify_title)
				.setMessage(String.format(getString(R.string.notify_message), phone))
				.setPositiveButton(android.R.string.yes, (dialog, which) -> {
					dialog.dismiss();
					viewModel.notifyStaff(phone);
				})
				.setNegativeButton(android.R.string.no, (dialog, which) -> dialog.dismiss())
				.create();
		notifyDialog.show();
	}

	/**
	 * The staff name appears in the message, and Yes deletes the same staff object the event
	 * carried.
	 */
	private void showDeleteDialog(final Staff staff) {
		if (deleteDialog != null && deleteDialog.isShowing()) {
			deleteDialog.dismiss();
		}
		deleteDialog = new DialogHelper.DialogBuilder(requireContext())
				.setTitle(R.string.delete_staff_title)
				.setMessage(String.format(getString(R.string.delete_staff_message), staff.getName()))
				.setPositiveButton(android.R.string.yes, (dialog, which) -> {
					dialog.dismiss();
					viewModel.deleteStaff(staff);
				})
				.setNegativeButton(android.R.string.no, (dialog, which) -> dialog.dismiss())
				.create();
		deleteDialog.show();
	}

	private void showApproveDialog(final Customer c) {
		if (confirmDialog != null && confirmDialog.isShowing()) {
			confirmDialog.dismiss();
		}
		confirmDialog = new DialogHelper.DialogBuilder(requireContext())
				.setTitle(R.string.approve_title)
				.setMessage(String.format(getString(R.string.approve_message), c.getName()))
				.setPositiveButton(android.R.string.yes, (dialog, which) -> {
					// Unlike the other dialogs, this one binds the holder before the dialog is
					// dismissed.
					viewModel.bindHolder(c);
					dialog.dismiss();
				})
				.setNegativeButton(android.R.string.no, (dialog, which) -> dialog.dismiss())
				.create();
		confirmDialog.show();
	}

	private void showConfirmDialog(final Integer value) {
		// A null or zero value picks the off text and any other value the on text. Yes submits the
		// value with null turned into 0, so null and 0 submit the same thing.
		int msgId = value == null || value == 0 ? R.string.mode_off : R.string.mode_on;
		String msg = getString(msgId);
		// This dialog is not kept in a field, so an earlier one is not dismissed before a new one
		// appears.
		new DialogHelper.DialogBuilder(requireContext())
				.setTitle(R.string.confirm_title)
				.setMessage(String.format(getString(R.string.confirm_message), msg))
				.setPositiveButton(android.R.string.yes, (dialog, which) -> {
					dialog.dismiss();
					viewModel.confirmSubmit(value == null ? 0 : value);
				})
				.setNegativeButton(android.R.string.no, (dialog, which) -> dialog.dismiss())
				.create().show();
	}

	@SuppressLint("NotifyDataSetChanged")
	private void setLogList(List<TypeNode> list) {
		// A null list clears the adapter's data in place and refreshes it; otherwise setList takes
		// the new list.
		if (list == null) {
			logAdapter.getData().clear();
			logAdapter.notifyDataSetChanged();
		} else {
			logAdapter.setList(list);
		}
	}

	private void openLogDetail(Long logId) {
		// The log id is passed to the detail screen under the key logId.
		Bundle bundle = new Bundle();
		bundle.putLong("logId", logId);
		navigateToWithArgs(R.id.action_log_detail, bundle);
	}

	private void openDeptDetail() {
		WorkRecord workRecord = viewModel.currentLog.getValue();
		// Navigation happens only once the current record has both a department and an audit;
		// otherwise the event is ignored.
		if (workRecord == null || workRecord.getDept() == null || workRecord.getAudit() == null) {
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putLong("logid", workRecord.getLogid());
		navigateToWithArgs(R.id.action_dept_detail, bundle);
	}

	private void checkSubmitState(WorkRecord workRecord) {
		// Checks run in order and the first failing one picks the hint. An invalid or missing
		// record gives the department hint, then come a missing user, a missing department, and a
		// missing audit only while submitState is true. When every check passes, the hint is
		// hidden.
		if (workRecord == null || !workRecord.isValid()) {
			messages.showHint(R.string.no_dept_hint);
		} else if(workRecord.getUser() == null) {
			messages.showHint(R.string.no_user_hint);
		} else if(workRecord.getDept() == null) {
			messages.showHint(R.string.no_dept_hint);
		} else if(viewModel.submitState.getValue() != null && viewModel.submitState.getValue() && workRecord.getAudit() == null) {
			messages.showHint(R.string.no_audit_hint);
		} else {
			messages.hideHint();
		}
	}

	protected void handleScanCode(String code) {
		if (TextUtils.isEmpty(code)) {
			return;
		}
		// Codes of 12 characters go to saveCodeRecord and codes of 11 characters to isPhoneNumber;
		// when either returns true, the code is handled. Any other code, or one those calls
		// reject, is parsed as a log id. For example, "123456789012" rejected by saveCodeRecord
		// becomes log id 123456789012, while a non-numeric code is only logged.
		int length = code.length();
		if (length == 12) {
			if (viewModel.saveCodeRecord(code)) {
				return;
			}
		} else if (length == 11) {
			if (viewModel.isPhoneNumber(code)) {
				return;
			}
		}
		try {
			long logId = Long.parseLong(code);
			queryLog(logId);
		} catch (NumberFormatException e) {
			AppLog.error(e);
		}
	}
	/**
	 * Also the target of tag-tick events. It is ignored while no view model is attached.
	 */
	protected void queryLog(long logId) {
		if (viewModel != null) {
			viewModel.onNfcScanned(logId);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_unload;
	}

	/**
	 * Save the printed data to shared preferences
	 * @param printData AuditRecord
	 */
	protected void saveLastPrint(AuditRecord printData) {
		// The print event goes out on the bus before the record is stored. apply then writes the
		// JSON under lastPrintData asynchronously.
		AppEventBus.getInstance().post(new PrintEvent(printData));
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(requireContext());
		String dataInfo = new Gson().toJson(printData);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putString("lastPrintData", dataInfo);
		editor.apply();
	}

	@Override
	protected Class<? extends UnloadViewModel> getViewModelClass() {
		return UnloadViewModel.class;
	}

	/**
	 * Builds the order number from an 11-digit time code with "1" in front, giving 12 characters.
	 * A missing record stops silently and a missing department shows a hint. A null time code,
	 * returned when the clock is before the base time or has gone backwards, shows an error.
	 */
	public void sendPrintRequest() {
		WorkRecord workRecord = viewModel.currentLog.getValue();
		if (workRecord == null) {
			return;
		}
		if (workRecord.getDept() == null) {
			messages.showHint(R.string.no_dept_hint);
			return;
		}
		String serial = SerialGenerator.timeCode(11);
		if (TextUtils.isEmpty(serial)) {
			messages.showError(R.string.serial_failed);
			return;
		}
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(requireContext());
		// An unset hospital name gives an empty string.
		String hospitalName = sharedPrefs.getString(getString(R.string.pref_hospital), "");
		String orderNo = "1" + serial;
		String deptName = workRecord.getDept().getName();
		AppEventBus.getInstance().post(new FormatPrintEvent(orderNo, hospitalName, deptName));
	}

	@Override
	protected void initView() {
		super.initView();
		Context context = requireContext();
		// Spinner items are fixed here from getCatalogs. The catalogs observer later only
		// changes the selection.
		spinnerAdapter = new ArrayAdapter<>(context, R.layout.item_spinner, viewModel.getCatalogs());
		binding.typeSpinner.setAdapter(spinnerAdapter);
		binding.logList.setLayoutManager(new LinearLayoutManager(context));
		logAdapter = new DataBindingAdapter<>(R.layout.item_total_item_data, new ArrayList<>());
		binding.logList.setAdapter(logAdapter);

		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		// controller_visible is stored as a string. Only "1" enables it, and an unset value
		// defaults to "1".
		viewModel.enabled.setValue("1".equals(sharedPrefs.getString("controller_visible", "1")));
		checkPauseFlag = sharedPrefs.getInt("check_pause_flag", 0);
		viewModel.visible.setValue((checkPauseFlag & 1) != 0);
		// The pause telephone number is formatted into the label; an unset number gives an empty
		// string.
		String telMsg = String.format(getString(R.string.pause_tel_format), sharedPrefs.getString("check_pause_tel", ""));
		viewModel.label.setValue(telMsg);
	}

	@Override
	@SuppressLint("CheckResult")
	protected void initObserver() {
		super.initObserver();

		LifecycleOwner lifecycleOwner = getViewLifecycleOwner();
		binding.typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The chosen catalog's id is sent to the view model; a null item is ignored.
				Catalog c = spinnerAdapter.getItem(position);
				if(c == null) {
					return;
				}
				viewModel.selectCategory(c.getId());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		// Mirrors the view model's current item into the spinner. Null resets the spinner to its
		// first entry when one exists. Otherwise the first catalog whose id equals the item's type
		// is selected, and no match leaves the selection as it is.
		viewModel.currentItem.observe(lifecycleOwner, c -> {
			if (c == null) {
				if (spinnerAdapter.getCount() > 0) {
					binding.typeSpinner.setSelection(0);
				}
				return;
			}
			for (int i = 0; i < spinnerAdapter.getCount(); ++i) {
				Catalog item = spinnerAdapter.getItem(i);
				if (item != null && item.getId() == c.getType()) {
					binding.typeSpinner.setSelection(i);
					break;
				}
			}
		});
		// Each view model event is bound to one handler here. Handlers that need data receive it
		// as the event value, while the dept-detail, unload and confirm handlers ignore their
		// value.
		viewModel.getHolderEvent().observe(lifecycleOwner, this::showApproveDialog);
		viewModel.getLogIdEvent().observe(lifecycleOwner, logId -> {
			if (logId != null) {
				openLogDetail(logId);
			}
		});
		viewModel.getLogChangedEvent().observe(lifecycleOwner, this::checkSubmitState);
		viewModel.getSummaryEvent().observe(lifecycleOwner, this::setLogList);
		viewModel.getDeleteStaffEvent().observe(lifecycleOwner, this::showDeleteDialog);
		viewModel.getSubmitEvent().observe(lifecycleOwner, this::showConfirmDialog);
		viewModel.getNotifyEvent().observe(lifecycleOwner, this::showNotifyDialog);
		viewModel.getResetEvent().observe(lifecycleOwner, this::showResetDialog);
		viewModel.getDeptDetailEvent().observe(lifecycleOwner, flag -> openDeptDetail());
		viewModel.getUnloadEvent().observe(lifecycleOwner, flag -> showUnloadDialog());
		viewModel.getPrintEvent().observe(lifecycleOwner, this::saveLastPrint);
		viewModel.getConfirmEvent().observe(lifecycleOwner, flag -> sendPrintRequest());

		// A null reading clears the weight. While bit 0x4 of checkPauseFlag is set, or when a
		// reading is invalid, the last weight is kept. A valid 12.345 becomes 12.35 after
		// rounding.
		sharedModel.weightValue.observe(lifecycleOwner, reading -> {
			if (reading == null) {
				viewModel.weight.setValue(null);
			} else if ((checkPauseFlag & 0x4) == 0){
				if (reading.isValid()) {
					viewModel.weight.setValue(AppUtils.roundToTwoDecimals(reading.getWeight().floatValue()));
				}
			}
		});

		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(requireContext());
		// storage_type is kept as a string preference with default "0" and is pushed to the view
		// model as an int.
		String value = sharedPrefs.getString("storage_type", "0");
		if (value != null) {
			int storageType = Integer.parseInt(value);
			viewModel.storageType.setValue(storageType);
		}

		// Tag ticks query by tag id, and received data goes through the scan-code path.
		// loadOpenLog runs last, after every observer above is registered.
		subscribeTo(TickEvent.class, evt -> queryLog(evt.tagId));
		subscribeTo(ReceiveEvent.class, evt -> handleScanCode(evt.data));
		viewModel.loadOpenLog();
	}
}
