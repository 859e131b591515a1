/*
 * Connects the Bluetooth printer and scale named in saved preferences, sends scanner and NFC input
 * to URL handlers or the event bus, and turns bus events into prints, sounds and dialogs. Devices
 * are closed in onPause and reopened in onResume through registerBluetoothReceiver, which also
 * registers the ACL receiver that releaseAll unregisters. A scanned SEARCHLOG entry is looked up
 * in Realm. When nothing matches, the user can create a WorkRecord with one Item and an optional
 * Bag in a single transaction. On each resume it checks the server's pause status, and after the
 * permission answer and then daily it checks for updates. Results are stored in shared preferences
 * that later steps read back, such as the shutter WiFi scan.
 */
package net.lorbeno.zjmw.ui;

import net.lorbeno.zjmw.R;

import event.CommandFrame;
import event.FormatPrintEvent;
import event.ItemEvent;
import event.MessageEvent;
import event.PrintEvent;
import event.ReceiveEvent;
import event.ShutterEvent;
import event.TickEvent;

import app.databinding.ItemCardBinding;

import printer.BleBluetoothPrinter;
import printer.ClassicBluetoothPrinter;
import printer.Printer;
import printer.PrinterCallback;

import scanner.Scanner;
import scanner.ScannerBase;

import printer2.WeightDevice;
import printer2.WeightEvent;

import app.model2.ApiResult;
import app.model2.Bag;
import app.model2.Catalog;
import app.model2.Customer;
import app.model2.CustomerMaster;
import app.model2.DeviceStatus;
import app.model2.GpsPoint;
import app.model2.Item;
import app.model2.Staff;
import app.model2.WorkRecord;

import net.ralterix.PrefixUrlHandler;
import net.ralterix.UpgradeUrlHandler;
import net.ralterix.UrlHandler;

import viewmodel.MainViewModel;

import com.tbruyelle.rxpermissions3.RxPermissions;

import com.xuexiang.xupdate.XUpdate;
import com.xuexiang.xupdate.listener.OnUpdateFailureListener;
import com.xuexiang.xupdate.utils.UpdateUtils;

import io.realm.Realm;
import io.realm.RealmResults;

import rx.SchedulerProvider;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import net.ApiClient;

import net.lorbeno.app.base.LocationHolder;
import net.lorbeno.app.base.NfcBaseActivity;

import net.lorbeno.zjmw.utils.AppUtils;
import net.lorbeno.zjmw.utils.BluetoothScanner;
import net.lorbeno.zjmw.utils.HttpClientWrapper;
import net.lorbeno.zjmw.utils.AppUpdateUtils;
import net.lorbeno.zjmw.utils.SerialGenerator;

import net.lorbeno.zjmw.widget.PopDeviceInfo;
import net.lorbeno.zjmw.widget.PopTip;

import logging.AppLog;
import io.reactivex.rxjava3.disposables.Disposable;
import monitor.PerformanceMonitor;
import io.reactivex.rxjava3.functions.Consumer;
import dialog.DialogHelper;
import app.bus.AppEventBus;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Choreographer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.taobao.monitor.impl.trace.EnhancedActivityLifeCycleManager;
import com.taobao.sophix.SophixManager;
import com.xuexiang.xupdate.entity.UpdateError;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import razerdp.basepopup.BasePopupWindow;

public class MainActivity extends NfcBaseActivity<MainViewModel, ItemCardBinding> {

    /**
     * Scan handlers, tried in insertion order by onScanResult; the first one to return true
     * consumes the code. initPermissions adds the upgrade handler before the SEARCHLOG one, and
     * onDestroy destroys each of them.
     */
    private final List<UrlHandler> scanHandlers = new ArrayList<>();
    /**
     * Opened by connectPrinter and set to null by closePrinter. Print requests go here first and
     * fall back to weightDevice only when this is null.
     */
    private Printer printerDevice;
    /**
     * Scale opened by connectWeightDevice from the saved MAC. It can also print, and does so when
     * no printer is set up.
     */
    private WeightDevice weightDevice;
    private ScannerBase scanner;
    private NavController navController;
    private ActionBar actionBar;
    /**
     * Holds only the search-result dialog built by handleSearchLog; while it is showing, further
     * search scans are ignored.
     */
    private DialogHelper currentDialog;
    /**
     * Destination id seen before the current one; the destination listener compares it with the
     * device settings page before overwriting it.
     */
    private int navDestination;

    /**
     * Set from the use_shutter preference in startWifiScan and read by the frame callback on each
     * frame; once false, the callback stops reposting itself.
     */
    private boolean useShutter;
    /**
     * One-shot timer from startWifiScan; replaced on each start and disposed in stopWifiScan.
     */
    private Disposable wifiScanDisposable;

    /**
     * Holds the pause status request so checkPausePolicy skips a new call while one is still
     * running.
     */
    private Disposable pauseCheckDisposable;

    /**
     * Set when the user declines to turn Bluetooth on, so the resume that follows does not ask again.
     */
    private boolean bluetoothDeclined;

    /**
     * Frame loop created in onCreate; startWifiScan posts it and stopWifiScan removes it.
     */
    private Choreographer choreographer;
    private Choreographer.FrameCallback frameCallback;


    /**
     * Plays the sound whose resource id the event carries.
     */
    private void onItemEvent(ItemEvent event) {
        playSoundForResId(event.resId);
    }

    /**
     * Shows an error and prints nothing when isDeviceConnected is false. Otherwise one copy goes
     * to the printer if one exists, else to the scale, so the printer wins when both are set up.
     */
    private void printLabel(PrintEvent event) {
        if (!isDeviceConnected()) {
            messages.showError(R.string.device_not_connected);
            return;
        }
        if (printerDevice != null) {
            printerDevice.printRecord(event.record, 1);
        } else if (weightDevice != null) {
            weightDevice.printRecord(event.record, 1);
        }
    }

    /**
     * Uses the same device choice as printLabel, but sends the code and the two names as text
     * instead of a record.
     */
    private void printFormattedLabel(FormatPrintEvent event) {
        if (!isDeviceConnected()) {
            messages.showError(R.string.device_not_connected);
            return;
        }
        if (printerDevice != null) {
            printerDevice.printText(event.code, event.hospitalName, event.deptName);
        } else if (weightDevice != null) {
            weightDevice.printText(event.code, event.hospitalName, event.deptName);
        }
    }

    /**
     * postValue lets this run off the main thread; isDeviceConnected reads the value back for
     * non-BLE printers.
     */
    private void onPrinterConnectionChanged(boolean connected) {
        AppLog.info("Printer connect status changed: " + (connected ? "connected" : "disconnected"));
        if (viewModel != null) {
            viewModel.printerConnected.postValue(connected);
        }
    }

    /**
     * Turns print progress into on-screen messages; each callback checks messages for null first.
     */
    private final PrinterCallback printerListener = new PrinterCallback() {


        @Override
        public void onStart() {
            if (messages != null) {
                messages.showInfo(R.string.print_started);
            }
        }

        @Override
        public void onSuccess() {
            if (messages != null) {
                messages.showInfo(R.string.print_finished);
            }
        }


        @Override
        public void onError(String message) {
            if (messages != null) {
                messages.showError(message);
            }
        }
    };

    private void logError(Throwable e) {
        AppLog.info(e);
    }

    /**
     * Forwards each scale reading to the view model with postValue, so it may arrive from any
     * thread.
     */
    private void onWeightValue(WeightEvent event) {
        if (viewModel != null) {
            viewModel.weightValue.postValue(event);
        }
    }

    /**
     * weightConnected is what isDeviceConnected checks when there is no printer.
     */
    private void onWeightConnectionChanged(boolean connected) {
        AppLog.info("Weight connect status changed: " + (connected ? "connected" : "disconnected"));
        if (viewModel != null) {
            viewModel.weightConnected.postValue(connected);
        }
    }

    /**
     * A full reconnect: registerBluetoothReceiver first releases the receiver and both devices,
     * then opens them again.
     */
    private void restartBluetooth() {
        registerBluetoothReceiver();
    }

    /**
     * Resolves the auditor through three Realm lookups: the customer with ishold 1, its
     * CustomerMaster by hcid, then the Staff whose id is the master's employeeid. Any missing link
     * shows an error and no dialog appears.
     */
    private void showConfirmDialog(String code) {
        Realm realm = Realm.getDefaultInstance();
        Customer customer = realm.where(Customer.class).equalTo("ishold", 1).findFirst();
        if (customer == null) {
            messages.showError(R.string.no_active_dept);
            return;
        }
        CustomerMaster customerMaster = realm.where(CustomerMaster.class).equalTo("hcid", customer.getId()).findFirst();
        if (customerMaster == null) {
            messages.showError(R.string.no_auditor);
            return;
        }
        Staff staff = realm.where(Staff.class).equalTo("id", customerMaster.getEmployeeid()).findFirst();
        if (staff == null) {
            messages.showError(R.string.no_auditor);
            return;
        }

        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_confirm_log, null);
        TextView deptName = contentView.findViewById(R.id.dept_name);
        TextView operatorName = contentView.findViewById(R.id.auditor_name);
        TextView caseName = contentView.findViewById(R.id.code_text);
        final AppCompatSpinner typeSpinner = contentView.findViewById(R.id.type_spinner);

        deptName.setText(customer.getName());
        operatorName.setText(staff.getName());
        caseName.setText(code);

        // The spinner lists the view model's catalogs; the selected position picks the Catalog
        // passed to saveWeighingLog.
        final ArrayAdapter<Catalog> typeAdapter = new ArrayAdapter<>(this, R.layout.item_spinner, viewModel.getCatalogs());
        typeSpinner.setAdapter(typeAdapter);

        // dismiss is called only when saveWeighingLog returns true; on failure that method has
        // already shown an error.
        DialogInterface.OnClickListener
                positiveClickListener = (dialog, which) -> {
            if (saveWeighingLog(customer, staff, code,
                    typeAdapter.getItem(typeSpinner.getSelectedItemPosition()))) {
                dialog.dismiss();
            }
        };
        DialogInterface.OnClickListener
                negativeClickListener = (dialog, which) -> dialog.dismiss();
        new DialogHelper.DialogBuilder(this)
                .setTitle(R.string.confirm_log_title)
                .setView(contentView)
                .setCancelable(true)
                .setNegativeButton(R.string.cancel, negativeClickListener)
                .setPositiveButton(R.string.confirm, positiveClickListener)
                .create().show();
    }

    /**
     * Writes a WorkRecord, its Item and an optional Bag in one Realm transaction. Any exception
     * before commit cancels it, so none of the objects is kept, and the method returns false.
     */
    private boolean saveWeighingLog(Customer customer, Staff staff, String code, Catalog catalog) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
        // The logged-in user's id, 0 when nothing is stored. The Staff lookup below can then
        // return null, in which case the record is saved with no user.
        int userId = preferences.getInt("userId", 0);
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        try {
            Number maxId = realm.where(WorkRecord.class).findAll().max("logid");
            // The next id is the highest logid plus 1, or 1 when there are no records yet; with a
            // highest logid of 41 the new record gets 42.
            long nextId = (maxId == null) ? 1 : maxId.longValue() + 1;

            Staff user = realm.where(Staff.class).equalTo("id", userId).findFirst();

            WorkRecord record = realm.createObject(WorkRecord.class, nextId);
            // ptype 0 and flag 1 are the values handleSearchLog filters on, so a later SEARCHLOG
            // scan for this code finds the record and reports it as open.
            record.setPtype(0);
            record.setDept(customer);
            record.setUser(user);
            record.setAudit(staff);
            record.setStartTime(new Date());
            record.setFlag(1);

            // The last known location is copied into Realm and linked as the start point; when no
            // location is known, the start GPS stays unset.
            GpsPoint gpsPoint = LocationHolder.getInstance().getLastLocation();
            if (gpsPoint != null) {
                gpsPoint = realm.copyToRealm(gpsPoint);
                record.setStartGpsData(gpsPoint);
            }

            // One Item for the scanned code: quantity 1, flag 1, typed by the chosen catalog's id.
            Item item = realm.createObject(Item.class);
            item.setCode(code);
            item.setType(catalog.getId());
            item.setTime(new Date());
            item.setNum(1);
            item.setFlag(1);

            // The serial is made from the record's department id; an empty result means no Bag is
            // created. A created Bag starts with num 0 and weight 0 and is tied to this record's
            // logid.
            String serial = SerialGenerator.newSerial(record.getDept().getId());
            if (!TextUtils.isEmpty(serial)) {
                Bag bag = realm.createObject(Bag.class);
                bag.setLogid(record.getLogid());
                bag.setDept(record.getDept());
                bag.setType(catalog.getId());
                bag.setCode(serial);
                bag.setNum(0);
                bag.setTime(new Date());
                bag.setWeight(0);
                item.getBags().add(bag);
            }

            record.getItems().add(item);
            realm.commitTransaction();
            // Reached only after realm.commitTransaction() returns. Any earlier exception skips this and goes to
            // realm.cancelTransaction() instead.
            viewModel.setPrintPending(false);
            return true;
        } catch (Exception e) {
            realm.cancelTransaction();
            AppLog.error(e);
            messages.showError(R.string.save_failed);
            return false;
        }
    }

    /**
     * Plays the scan sound for every code, then offers it to the handlers. Only a code that no
     * handler takes is posted on the bus as a ReceiveEvent.
     */
    private void onScanResult(String code) {
        playSound(R.raw.scan_sound);
        for (UrlHandler h : scanHandlers) {
            if (h.handle(code)) {
                return;
            }
        }
        AppEventBus.getInstance().post(new ReceiveEvent(code));
    }

    /**
     * Expects text of the form code,yyyy-MM-dd. Empty input, a search dialog already showing, or
     * fewer than two comma-separated fields each end it silently; fields after the date are
     * ignored.
     */
    private void handleSearchLog(String result) {
        if (TextUtils.isEmpty(result)) {
            return;
        }
        if (currentDialog != null && currentDialog.isShowing()) {
            return;
        }
        String[] info = result.split(",");
        if (info.length < 2) {
            return;
        }
        String code = info[0];
        Date logDate;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // Parsed in the device's default locale; a second field such as "bad" shows the
        // invalid-date error and stops.
        try {
            logDate = dateFormat.parse(info[1]);
        } catch (ParseException e) {
            messages.showError(R.string.invalid_date);
            return;
        }
        boolean complete = false;
        boolean emptyLog;
        String logInfo = null;
        Realm realm = Realm.getDefaultInstance();

        // Items with this code that are linked to a WorkRecord with ptype 0, flag 1 or higher, and
        // a start or end time on or after the scanned date.
        RealmResults<Item> records = realm.where(Item.class)
                .equalTo("linkedLogs.ptype", 0)
                .greaterThanOrEqualTo("linkedLogs.flag", 1)
                .beginGroup()
                .greaterThanOrEqualTo("linkedLogs.startTime", logDate)
                .or()
                .greaterThanOrEqualTo("linkedLogs.endTime", logDate)
                .endGroup()
                .equalTo("code", code)
                .findAll();

        emptyLog = (records == null || records.isEmpty());

        if (!emptyLog) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            // Only the first item that has a non-null linked record is reported. Null items and
            // items without links are skipped, and the loop breaks after the first usable one.
            for (Item t : records) {
                if (t == null) {
                    continue;
                }
                RealmResults<WorkRecord> workRecords = t.getLinkedLogs();
                if (workRecords == null || workRecords.isEmpty()) {
                    continue;
                }
                WorkRecord record = workRecords.get(0);
                if (record == null) {
                    continue;
                }
                String caseTypeName = "";
                Catalog caseType = realm.where(Catalog.class).equalTo("id", t.getType()).findFirst();
                if (caseType != null) {
                    caseTypeName = caseType.getName();
                }
                String caseTime = t.getTime() != null ? format.format(t.getTime()) : "";
                // Flag 1 picks the open-log text and marks the result complete; any other flag
                // picks the closed text. The placeholders are filled in order: code, department
                // name, catalog name (empty if not found) and item time (empty if null).
                logInfo = String.format(getString(record.getFlag() == 1 ? R.string.log_open : R.string.log_closed),
                        code, record.getDept().getName(), caseTypeName, caseTime);
                if (record.getFlag() == 1) {
                    complete = true;
                }
                break;
            }
        } else {
            logInfo = String.format(getString(R.string.log_not_found), code);
        }
        final boolean finalLogStatus = complete;
        final boolean finalEmptyLog = emptyLog;
        // Reached with null only when items matched but none had a usable linked record.
        if (logInfo == null) {
            logInfo = getString(R.string.log_not_available);
        }
        if (currentDialog != null) {
            currentDialog.dismiss();
            currentDialog = null;
        }
        currentDialog = new DialogHelper.DialogBuilder(this)
                .setLayout(R.layout.dialog_search_result)
                .setTitle(R.string.search_log_title)
                .setMessage(logInfo)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // For an open log, confirming clears the pending-print flag. When nothing
                        // matched, it opens showConfirmDialog so a new log can be created for the
                        // code.
                        if (finalLogStatus) {
                            viewModel.setPrintPending(false);
                        }
                        dialog.dismiss();
                        if (finalEmptyLog) {
                            showConfirmDialog(code);
                        }
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        currentDialog.show();
    }

    private void onMessageEvent(MessageEvent event) {
        playSoundForType(event.type);
    }

    /**
     * The activity finishes when this popup is dismissed, so closing the device info also leaves
     * the screen.
     */
    private void showDeviceInfo() {
        final BasePopupWindow popup = new PopDeviceInfo(MainActivity.this);
        popup.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                finish();
            }
        });
        popup.showPopupWindow();
    }


    private void showPauseTip(int flag, String title, String tel) {
        // Only bit 0 of flag is tested: flag 1 or 3 shows the tip, flag 0 or 2 does not. The text
        // is filled with the hospital name and phone number.
        if (0 != (flag & 1)) {
            String msg = String.format(getString(R.string.pause_tip), title, tel);
            new PopTip(this, msg, 15).setOutSideDismiss(false).showPopupWindow();
        }
    }

    private void confirmRemoveUser(final Staff user) {
        String tip = String.format(getString(R.string.remove_user_message), user.getName());
        new DialogHelper.DialogBuilder(this)
                .setTitle(R.string.remove_user_title)
                .setMessage(tip)
                .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                    // The removal goes through the view model only after the user confirms; No
                    // just closes the dialog.
                    viewModel.removeUser(user);
                    dialog.dismiss();
                })
                .setNegativeButton(android.R.string.no, (dialog, which) -> dialog.dismiss())
                .create().show();
    }

    private void startBlockServices() {
        final String[] blockApps = new String[]{"com.yunbung.blockblue", "com.yunbung.blockscan", "com.yunbung.blockbluescan"};
        // Each package is tried on its own; a failure for one is logged, and the loop goes on to
        // the next.
        for (String packageName : blockApps) {
            try {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(packageName, "com.yunbung.blockblue.service.BlockService"));
                startService(intent);
                AppLog.info("start service: " + packageName);
            } catch (Exception e) {
                AppLog.warn("Failed to start service: " + packageName, e);
            }
        }
    }

    /**
     * With no printer, the scale counts only if it reports itself connected and weightConnected
     * also holds true. A BleBluetoothPrinter always counts as connected. Any other printer needs
     * printerConnected to be true, and a null value counts as not connected.
     */
    private boolean isDeviceConnected() {
        if (printerDevice == null) {
            if (weightDevice != null && weightDevice.isConnected()) {
                Boolean weightOnline = viewModel.weightConnected.getValue();
                if (weightOnline != null && weightOnline) {
                    return true;
                }
            }
            return false;
        }
        if (printerDevice instanceof BleBluetoothPrinter) {
            return true;
        }
        Boolean printerOnline = viewModel.printerConnected.getValue();
        return printerOnline != null && printerOnline;
    }

    /**
     * Fetches the pause status at most once per local calendar day. Later calls on the same day
     * replay the stored tip until check_pause_finish becomes true. A hospitalId of -1 turns the
     * check off.
     */
    private void checkPausePolicy() {
        // A status request is still running
        if (pauseCheckDisposable != null && !pauseCheckDisposable.isDisposed()) {
            return;
        }
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            SharedPreferences preferences = androidx.preference.PreferenceManager.getDefaultSharedPreferences(this);
            // Date of the last fetch, or empty before the first one.
            String today = preferences.getString("check_pause_date", "");
            int hospitalId = AppUpdateUtils.getIntPref(preferences, getString(R.string.pref_hospital_id), -1);
            if (hospitalId == -1) {
                return;
            }
            final String hospitalName = preferences.getString(getString(R.string.pref_hospital), "");
            String currentDate = dateFormat.format(new Date());
            // First call on a new day: the date is stored and finish is set to true before the
            // request. A failed or empty response therefore leaves nothing to replay, and the
            // fetch is not tried again until the date changes.
            if (!currentDate.equals(today)) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("check_pause_date", currentDate);
                editor.putBoolean("check_pause_finish", true);
                editor.apply();
                pauseCheckDisposable = ApiClient.getInstance().getApiService().syncHospPause(hospitalId)
                        .subscribeOn(SchedulerProvider.getIoScheduler())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<ApiResult<DeviceStatus>>() {
                                       @Override
                                       public void accept(ApiResult<DeviceStatus> result) throws Exception {
                                           if (result.isSuccess()) {
                                               DeviceStatus response = result.getData();
                                               if (response != null) {
                                                   SharedPreferences.Editor editor = preferences.edit();
                                                   editor.putInt("check_pause_flag", response.getFlag());
                                                   editor.putString("check_pause_tel", response.tel);
                                                   // finish is true only when both low bits of flag are
                                                   // clear. Flag 0 or 4 gives true; flag 1, 2 or 3
                                                   // gives false, so later calls that day replay
                                                   // showPauseTip, which shows text only when bit 0 is
                                                   // set.
                                                   editor.putBoolean("check_pause_finish",
                                                           (response.getFlag() & 3) == 0);
                                                   // use_shutter is read back by startWifiScan on its
                                                   // next call.
                                                   editor.putInt("use_shutter", response.stutter);
                                                   editor.putInt("service_status", response.serviceStatus);
                                                   editor.apply();
                                                   showPauseTip(response.getFlag(), hospitalName, response.tel);
                                               }
                                           }
                                       }
                                   },
                                new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable error) throws Exception {
                                        AppLog.info(error);
                                        SharedPreferences.Editor editor = preferences.edit();
                                        editor.putBoolean("check_pause_finish", true);
                                        editor.apply();
                                    }
                                });
            } else {
                // Same-day call: replays the stored flag and phone number while finish is still
                // false.
                boolean isFinished = preferences.getBoolean("check_pause_finish", false);
                if (!isFinished) {
                    String tel = preferences.getString("check_pause_tel", "");
                    int flag = preferences.getInt("check_pause_flag", 0);
                    showPauseTip(flag, hospitalName, tel);
                }
            }
        } catch (Exception e) {
            AppLog.error(e);
        }
    }

    /**
     * Asks for a hot patch, then syncs the hospital status. A result of 1 runs the view model sync
     * and refreshes the user id when it calls back; -1 shows the device info popup, which finishes
     * the activity on dismiss; any other value just refreshes the user id. Errors show their
     * message.
     */
    private void checkUpdates() {
        SophixManager.getInstance().queryAndLoadNewPatch();
        addDisposable(viewModel.syncHospital()
                .subscribeOn(SchedulerProvider.getIoScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pause -> {
                    if (pause == 1) {
                        viewModel.syncWithCallback(() -> refreshUserId());
                    } else if (pause == -1) {
                        showDeviceInfo();
                    } else {
                        refreshUserId();
                    }
                }, error -> {
                    messages.showError(error.getLocalizedMessage());
                }));
    }

    /**
     * Pushes the stored userId (0 when unset) to the view model, but only when it already has a
     * user.
     */
    private void refreshUserId() {
        SharedPreferences preferences = androidx.preference.PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
        int userId = preferences.getInt("userId", 0);
        if (viewModel.hasUser()) {
            viewModel.updateUserId(userId);
        }
    }

    /**
     * Performance monitoring.
     */
    private void initTracing() {
        PerformanceMonitor.getInstance()
                .init(getApplication());
        // Monitoring is initialised here but switched off with setEnabled(false).
        PerformanceMonitor.getInstance()
                .setEnabled(false)
                .setIntervalConfig(1, 5000)
                .setSampleCount(20)
                .setTimeout(10000)
                .setMaxSize(5000);
    }

    /**
     * Initialize code scanner.
     */
    private void initScanner() {
        scanner = new Scanner();
        // Every decoded code goes to onScanResult.
        scanner.setOnScanListener(this::onScanResult);
        scanner.start();
    }

    /**
     * Update failures reach the rest of the app as UpdateError posts on the event bus. The request
     * parameters carry the version code, package name, device serial and a fixed flavor.
     */
    private void initUpdater() {
        XUpdate.get().setWifiOnly(false)
                .setNotifyOn(false)
                .setForceUpdate(false)
                .setAutoInstall(false)
                .addParam("versionCode", UpdateUtils.getVersionCode(this))
                .addParam("appKey", getPackageName())
                .addParam("serialNo", AppUtils.getDeviceSerial())
                .addParam("flavor", "hz_new")
                .setUpdateCallback(new OnUpdateFailureListener() {
                    @Override
                    public void onFailure(UpdateError error) {
                        AppEventBus.getInstance().post(error);
                    }
                })
                .setSilent(false)
                .setHttpService(new HttpClientWrapper())
                .init(getApplication());
        AppUtils.checkUpgrade(this, false);
    }

    /**
     * Only command 1 is acted on, and it reconnects the scale when one exists. Other commands and
     * null packets are ignored.
     */
    private void onStatusEvent(CommandFrame packet) {
        if(packet != null){
            switch (packet.getCommand()) {
                case 1:
                    if (weightDevice != null) {
                        weightDevice.reconnect();
                    }
                    break;
            }
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_main2;
    }

    @Override
    protected Class<? extends MainViewModel> getViewModelClass() {
        return MainViewModel.class;
    }

    @Override
    protected void initPermissions() {
        super.initPermissions();
        // checkUpdates runs once the permission request answers, whatever was granted; errors are
        // only logged. The steps after this call do not wait for that answer.
        addDisposable(new RxPermissions(this)
                .request(Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.NFC,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_NETWORK_STATE,
                        Manifest.permission.ACCESS_WIFI_STATE,
                        Manifest.permission.CHANGE_WIFI_STATE,
                        Manifest.permission.INTERNET,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
                        Manifest.permission.BLUETOOTH,
                        Manifest.permission.BLUETOOTH_ADMIN)
                .subscribe(result -> {
                    AppLog.info("request permissions=" + result);
                    checkUpdates();
                }, error -> logError(error)));

        initScanner();
        initUpdater();

        // Order matters: the upgrade handler sees each code before the SEARCHLOG prefix handler
        // does.
        scanHandlers.add(new UpgradeUrlHandler(this));
        scanHandlers.add(new PrefixUrlHandler("SEARCHLOG:", this::handleSearchLog));
        navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        AppBarConfiguration options = new AppBarConfiguration.Builder(navController.getGraph()).build();
        actionBar = getSupportActionBar();
        // Navigation is tied to the action bar only when getSupportActionBar returns one.
        if (actionBar != null) {
            NavigationUI.setupActionBarWithNavController(this, navController, options);
        }
        startBlockServices();
        viewModel.loadData();
    }

    @Override
    protected void registerEvents() {
        super.registerEvents();
        // Bus events are routed to the handlers above; each subscription is made through the base
        // class's subscribeTo.
        subscribeTo(PrintEvent.class, this::printLabel);
        subscribeTo(FormatPrintEvent.class, this::printFormattedLabel);
        subscribeTo(MessageEvent.class, this::onMessageEvent);
        subscribeTo(ItemEvent.class, this::onItemEvent);
        subscribeTo(CommandFrame.class, this::onStatusEvent);
        viewModel.getRemoveRequest().observe(this, this::confirmRemoveUser);
        // The log id is passed as the logId argument when navigating to log_detail.
        viewModel.getOpenLogEvent().observe(this, logId -> {
            Bundle args = new Bundle();
            args.putLong("logId", logId);
            navController.navigate(R.id.log_detail, args);
        });

        // A shutter event starts the WiFi scan when open and stops it when closed.
        subscribeTo(ShutterEvent.class, event -> {
            if (event.isOpen()) {
                startWifiScan();
            } else {
                stopWifiScan();
            }
        });

        // On each destination change: the action bar is hidden on the home, start and collect
        // pages; leaving modeConfigFragment reconnects the devices; and the shutter scan runs only
        // on the scan, home and collect pages.
        navController.addOnDestinationChangedListener((controller, destination, arguments) -> {
            int destinationId = destination.getId();
            if (destinationId == R.id.home_page ||
                    destinationId == R.id.start_page ||
                    destinationId == R.id.collect_page) {
                if (actionBar != null) {
                    actionBar.hide();
                }
            } else {
                if (actionBar != null) {
                    actionBar.show();
                }
            }
            // Leaving the device settings reconnects the printer and scale
            if (navDestination == R.id.modeConfigFragment) {
                restartBluetooth();
            }
            if (destinationId == R.id.scan_page ||
                    destinationId == R.id.home_page ||
                    destinationId == R.id.collect_page) {
                startWifiScan();
            } else {
                stopWifiScan();
            }
            navDestination = destinationId;
        });
        // Runs checkUpdates again once a day; the first tick comes one day after registration, not
        // at once.
        addDisposable(Observable.interval(1, TimeUnit.DAYS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> checkUpdates(), error -> {
                    logError(error);
                }));
    }

    protected void releaseAll() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException, which
        // is caught and logged. That lets this method run several times in a row: in onPause, in
        // onDestroy and at the start of each registerBluetoothReceiver.
        try {
            unregisterReceiver(bluetoothReceiver);
        } catch (Exception e) {
            AppLog.error(e);
        }
        closePrinter();
        closeWeightDevice();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches the Bluetooth enable request. If the user declines, the devices
        // stay closed, and the request is made again only on a later resume.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            registerBluetoothReceiver();
        }
        // A result for any other request code clears the flag.
        bluetoothDeclined = requestCode == 1 && resultCode != RESULT_OK;
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EnhancedActivityLifeCycleManager.getInstance().onActivityPreCreated(this, savedInstanceState);
        initTracing();
        super.onCreate(savedInstanceState);

        choreographer = Choreographer.getInstance();
        // Reposts itself only while useShutter is true, so the loop ends once that flag is false
        // or stopWifiScan removes the callback.
        frameCallback = new Choreographer.FrameCallback() {
            @Override
            public void doFrame(long frameTimeNanos) {
                if (useShutter) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        AppLog.warn("Sleep interrupted", e);
                    }
                    choreographer.postFrameCallback(this);
                }
            }
        };
        EnhancedActivityLifeCycleManager.getInstance().onActivityPostCreated(this, savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        EnhancedActivityLifeCycleManager.getInstance().onActivityPreDestroyed(this);
        super.onDestroy();
        // After releasing the devices, the scanner is closed, each scan handler destroyed,
        // monitoring stopped and the WiFi scan ended.
        releaseAll();
        if (scanner != null) {
            try {
                scanner.close();
            } catch (IOException e) {
                AppLog.error(e);
            }
        }
        for (UrlHandler h : scanHandlers) {
            h.destroy();
        }
        PerformanceMonitor.getInstance().stop();
        stopWifiScan();
        EnhancedActivityLifeCycleManager.getInstance().onActivityPostDestroyed(this);
    }

    @Override
    protected void onPause() {
        EnhancedActivityLifeCycleManager.getInstance().onActivityPrePaused(this);
        super.onPause();
        // The Bluetooth receiver and both devices are released whenever the screen leaves the
        // foreground; onResume opens them again.
        releaseAll();
        EnhancedActivityLifeCycleManager.getInstance().onActivityPostPaused(this);
    }

    @Override
    protected void onResume() {
        EnhancedActivityLifeCycleManager.getInstance().onActivityPreResumed(this);
        super.onResume();
        // The pause check runs on every resume, before the devices are reconnected.
        checkPausePolicy();
        registerBluetoothReceiver();
        EnhancedActivityLifeCycleManager.getInstance().onActivityPostResumed(this);
    }

    /**
     * The field is cleared even when close throws, so connectPrinter always starts from a null
     * printer.
     */
    protected void closePrinter(){
        if (printerDevice != null) {
            try {
                printerDevice.close();
            } catch (IOException e) {
                AppLog.error(e);
            }
            printerDevice = null;
        }
    }
    /**
     * Like closePrinter: the field is cleared even when close throws.
     */
    protected void closeWeightDevice(){
        if (weightDevice != null) {
            try {
                weightDevice.close();
            } catch (IOException e) {
                AppLog.error(e);
            }
            weightDevice = null;
        }
    }
    /**
     * Reconnects the printer and scale, asking to enable Bluetooth first if it is off.
     */
    @SuppressLint("MissingPermission")
    protected void registerBluetoothReceiver() {
        // Releasing first closes the old connections and keeps the receiver from being registered
        // twice. When Bluetooth is off, only the enable request is made, except on the resume right
        // after the user declined it; onActivityResult calls this again on RESULT_OK.
        releaseAll();
        if (!BluetoothScanner.isBluetoothEnabled()){
            if (!bluetoothDeclined) {
                Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(intent, 1);
            }
            bluetoothDeclined = false;
            return;
        }

        // The ACL receiver is registered before connecting, so disconnect events arrive for the
        // new connections.
        IntentFilter intent = new IntentFilter();
        intent.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        intent.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        registerReceiver(bluetoothReceiver, intent);
        connectPrinter();
        connectWeightDevice();
    }

    /**
     * Update activity title.
     *
     * @param title activity title
     */
    @Override
    public void setTitle(CharSequence title) {
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    @Override
    protected void onNfcTagId(long id) {
        // Each NFC tag id is also posted on the bus as a TickEvent.
        super.onNfcTagId(id);
        AppEventBus.getInstance().post(new TickEvent(id));
    }

    /**
     * Listen to bluetooth device activity.
     */
    private final BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @SuppressLint("MissingPermission")
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(intent.getAction())) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                AppLog.info("已连接到"+device.getName()+" address="+device.getAddress());
            } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(intent.getAction())) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                AppLog.info( "已断开连接"+device.getName()+" address="+device.getAddress());
                if (printerDevice != null && printerDevice.getAddress().equals(device.getAddress())) {
                    printerDevice.disconnect();
                } else if (weightDevice != null && weightDevice.getAddress().equals(device.getAddress())) {
                    weightDevice.disconnect();
                }
            }
        }
    };

    /**
     * With no saved MAC, nothing is opened and printerDevice stays null after closePrinter.
     * printer_connect_always picks ClassicBluetoothPrinter; otherwise a BleBluetoothPrinter is
     * made and printerConnected is reset to null. printer_is_ble is passed to either one.
     */
    protected void connectPrinter() {
        closePrinter();

        SharedPreferences preferences = androidx.preference.PreferenceManager.getDefaultSharedPreferences(this);
        String mac = preferences.getString("printer_mac", null);
        boolean isBle = preferences.getBoolean("printer_is_ble", false);
        String pageType = preferences.getString("page_type", "0");
        String codeType = preferences.getString("code_type", "1");
        boolean isAlwaysOnline = preferences.getBoolean("printer_connect_always", false);
        // print_offset is stored as text and parsed with a fallback of 0; the result goes to
        // setDensity.
        int printOffset = AppUtils.parseIntOrDefault(preferences.getString("print_offset", "0"), 0);
        if (!TextUtils.isEmpty(mac)) {
            if (isAlwaysOnline) {
                printerDevice = new ClassicBluetoothPrinter(mac, isBle);
            } else {
                printerDevice = new BleBluetoothPrinter(mac, isBle);
                if (viewModel != null) {
                    viewModel.printerConnected.postValue(null);
                }
            }
            printerDevice.setCallback(printerListener);
            // page_type "1" gives 448 by 320; any other value, including the default "0", gives
            // 576 by 360. code_type "2" turns barcodes on, and the default "1" leaves them off.
            if ("1".equals(pageType)) {
                printerDevice.setPaperSize(448, 320);
            } else {
                printerDevice.setPaperSize(576, 360);
            }
            printerDevice.setBarcodeEnabled("2".equals(codeType));
            printerDevice.setDensity(printOffset);
            printerDevice.setConnectListener(MainActivity.this::onPrinterConnectionChanged);
            printerDevice.connect();
        }
    }

    /**
     * Same paper and barcode rules as connectPrinter; weight_with_printer is passed to the scale.
     * Readings go to onWeightValue and connection changes to onWeightConnectionChanged.
     */
    protected void connectWeightDevice() {
        closeWeightDevice();

        SharedPreferences preferences = androidx.preference.PreferenceManager.getDefaultSharedPreferences(this);
        boolean installed = preferences.getBoolean("weight_with_printer", false);
        boolean isBle = preferences.getBoolean("weight_is_ble", false);

        String mac = preferences.getString("weight_mac", null);
        String pageType = preferences.getString("page_type", "0");
        String codeType = preferences.getString("code_type", "1");
        if (!TextUtils.isEmpty(mac)) {
            weightDevice = new WeightDevice(mac, isBle, installed);
            if ("1".equals(pageType)) {
                weightDevice.setPaperSize(448, 320);
            } else {
                weightDevice.setPaperSize(576, 360);
            }
            weightDevice.setBarcodeEnabled("2".equals(codeType));
            weightDevice.setConnectListener(MainActivity.this::onWeightConnectionChanged);
            weightDevice.setListener(MainActivity.this::onWeightValue);
            weightDevice.connect();
        }
    }

    /**
     * Does nothing unless use_shutter, stored by checkPausePolicy, is 1. Then it restarts the
     * frame loop and replaces any pending timer with one that requests a single WiFi scan after 10
     * seconds; exceptions from the scan are logged.
     */
    public void startWifiScan() {
        SharedPreferences preferences = androidx.preference.PreferenceManager.getDefaultSharedPreferences(this);
        int shutter = preferences.getInt("use_shutter", 0);
        useShutter = (shutter == 1);
        if (useShutter) {
            if (choreographer != null) {
                // Removed first, so a loop already running is not doubled.
                choreographer.removeFrameCallback(frameCallback);
                choreographer.postFrameCallback(frameCallback);
            }
            if (wifiScanDisposable != null) {
                wifiScanDisposable.dispose();
            }
            wifiScanDisposable = Observable.timer(10L, TimeUnit.SECONDS)
                    .subscribe(aLong -> {
                        try {
                            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                            if (wifiManager != null) {
                                wifiManager.startScan();
                            }
                        } catch (Exception e) {
                            AppLog.warn("wifi stutter error", e);
                        }
                    }, this::logError);
        }
    }

    /**
     * Can be called when nothing is running, since both steps check for null. The timer field is
     * cleared so the next start begins fresh. useShutter is left unchanged, but with the callback
     * removed the loop no longer runs.
     */
    public void stopWifiScan() {
        if (choreographer != null) {
            choreographer.removeFrameCallback(frameCallback);
        }
        if (wifiScanDisposable != null) {
            wifiScanDisposable.dispose();
            wifiScanDisposable = null;
        }
    }

    @Override
    protected void onStart() {
        EnhancedActivityLifeCycleManager.getInstance().onActivityPreStarted(this);
        super.onStart();
        EnhancedActivityLifeCycleManager.getInstance().onActivityPostStarted(this);
    }

    @Override
    protected void onStop() {
        EnhancedActivityLifeCycleManager.getInstance().onActivityPreStopped(this);
        super.onStop();
        EnhancedActivityLifeCycleManager.getInstance().onActivityPostStopped(this);
    }
}
