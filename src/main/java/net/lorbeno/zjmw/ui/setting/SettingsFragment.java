/*
 * Builds the app's settings screen from a preference XML, showing stored values as summaries and
 * opening dialogs or navigation when items are clicked. Every setting lives in the default
 * SharedPreferences, and each dialog writes its result back there before refreshing the matching
 * summary. onCreatePreferences wires the click listeners. onViewCreated then fetches the
 * activity-scoped view model, subscribes to update errors and listens for the Bluetooth device
 * that the selection screen returns. Rx subscriptions are collected in one group and cleared in
 * onDestroyView, and a CSV of catalog ids, a collect-mode index and the server address are the
 * main derived values kept.
 */
package net.lorbeno.zjmw.ui.setting;

import net.lorbeno.zjmw.R;

import app.model2.Catalog;
import app.model2.Staff;

import viewmodel.MainViewModel;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.fragment.NavHostFragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.xuexiang.xupdate.entity.UpdateError;

import io.realm.Realm;
import io.realm.RealmResults;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import app.bus.AppEventBus;
import app.bus.DialogHelper;
import tips.TipHelper;
import rx.SchedulerProvider;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import logging.AppLog;
import net.ApiClient;
import net.lorbeno.zjmw.adapter.DragSelectableDataBindingAdapter;
import net.lorbeno.zjmw.ui.selectdevice.BluetoothSelectFragment;
import net.lorbeno.zjmw.utils.AppUpdateUtils;
import net.lorbeno.zjmw.utils.AppUtils;
import net.lorbeno.zjmw.utils.DisposableGroup;
import net.lorbeno.zjmw.widget.PopDeviceInfo;


/**
 * Preference screen for hospital, user, catalog filter, collect mode, export, version, Bluetooth
 * printer and scale, device id and SIM; click handlers read and write the default
 * SharedPreferences directly.
 */
public class SettingsFragment extends PreferenceFragmentCompat {
    // 可丢弃对象组，方便管理和释放资源
    private final DisposableGroup disposables = new DisposableGroup();
    // 上传Disposable对象
    private Disposable uploadDisposable;
    // 统一的消息提示工具
    private TipHelper tipHelper;
    /**
     * Assigned in onViewCreated, so it is still null while onCreatePreferences runs; the listeners
     * only use it later, when a click happens.
     */
    private MainViewModel viewModel;

    /**
     * Hidden-gesture state for the device_id item: how many quick taps have been counted and when
     * the last one happened, in epoch milliseconds.
     */
    private int clickCount = 0;
    private long lastClickTime = 0;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The preferences must be inflated first, because every findPreference call below depends
        // on this hierarchy existing.
        setPreferencesFromResource(R.xml.settings, rootKey);
        tipHelper = new TipHelper(requireContext());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(requireContext());
        // 医院名称设置
        String hospital = prefs.getString("hospital_name", "");
        Preference hospitalPref = findPreference("hospital_name");
        // An empty stored name leaves whatever summary the XML declares in place.
        if (hospitalPref != null && !TextUtils.isEmpty(hospital)) {
            hospitalPref.setSummary(hospital);
        }
        Preference dataKeyPref = findPreference("data_key");
        if (dataKeyPref != null) {
            // Tapping the data key item asks the shared view model for a full sync, passing true.
            dataKeyPref.setOnPreferenceClickListener(preference -> {
                viewModel.syncAll(true);
                return true;
            });
        }

        // 当前登录用户
        Preference userPref = findPreference("userId");
        if (userPref != null) {
            String userName = prefs.getString("userName", "");
            // Logged-in state is judged only by a non-empty userName, not by the stored userId.
            if (!TextUtils.isEmpty(userName)) {
                userPref.setSummary(userName);
            } else {
                userPref.setSummary(R.string.notLoggedIn);
            }
            userPref.setOnPreferenceClickListener(preference -> {
                selectUser();
                return true;
            });
        }

        // 选择分类
        Preference catePref = findPreference("category_show");
        if (catePref != null) {
            catePref.setOnPreferenceClickListener(preference -> {
                showCategoryDialog();
                return true;
            });
        }

        // 选择采集按钮模式
        Preference collectModelPref = findPreference("collect_btn_model");
        if (collectModelPref != null) {
            collectModelPref.setOnPreferenceClickListener(preference -> {
                showCollectModelDialog();
                return true;
            });
            // Sets the summary now so it reflects the stored mode before the dialog is ever
            // opened.
            updateCollectModelSummary();
        }

        Preference exportPref = findPreference("export");
        if (exportPref != null) {
            exportPref.setOnPreferenceClickListener(preference -> {
                exportData();
                return true;
            });
        }

        Preference versionPref = findPreference("version");
        if (versionPref != null) {
            versionPref.setSummary(AppUpdateUtils.getVersionName(requireContext()));
            versionPref.setOnPreferenceClickListener(preference -> {
                AppUpdateUtils.checkUpgrade(requireContext(), true);
                return true;
            });
        }

        Preference printerNamePref = findPreference("printer_name");
        if (printerNamePref != null) {
            String name = prefs.getString("printer_name", "");
            String mac = prefs.getString("printer_mac", "");
            // The summary depends on the MAC rather than the name, so a stored name with no MAC
            // still shows "not set".
            if (TextUtils.isEmpty(mac)) {
                printerNamePref.setSummary(R.string.notSet);
            } else {
                printerNamePref.setSummary(name);
            }
            printerNamePref.setOnPreferenceClickListener(preference -> {
                selectDevice("printer");
                return true;
            });
        }

        Preference weightNamePref = findPreference("weight_name");
        if (weightNamePref != null) {
            String name = prefs.getString("weight_name", "");
            String mac = prefs.getString("weight_mac", "");
            if (TextUtils.isEmpty(mac)) {
                weightNamePref.setSummary(R.string.notSet);
            } else {
                weightNamePref.setSummary(name);
            }
            weightNamePref.setOnPreferenceClickListener(preference -> {
                selectDevice("weight");
                return true;
            });
        }

        Preference deviceIdPref = findPreference("device_id");
        if (deviceIdPref != null) {
            // Shows the serial number as the summary; the same item doubles as the hidden entry to
            // the server configuration dialog.
            deviceIdPref.setSummary(DialogHelper.getSerialNumber(requireContext()));
            deviceIdPref.setOnPreferenceClickListener(preference -> {
                long currentTime = System.currentTimeMillis();
                // 如果两次点击时间间隔大于2秒，重置计数
                if (currentTime - lastClickTime >= 2000) {
                    clickCount = 0;
                }
                clickCount++;
                // 如果连续点击5次，弹出服务器配置对话框
                if (clickCount >= 5) {
                    showServerConfigDialog();
                    clickCount = 0; // 重置计数
                }
                lastClickTime = currentTime; // 更新最后点击时间
                return true;
            });
        }

        Preference simPref = findPreference("sim_iccid");
        if (simPref != null) {
            String iccid = AppUtils.getSimSerial();
            // A null or empty ICCID both fall back to the "unavailable" summary.
            if (TextUtils.isEmpty(iccid)) {
                simPref.setSummary(R.string.iccidUnavailable);
            } else {
                simPref.setSummary(iccid);
            }
            simPref.setOnPreferenceClickListener(preference -> {
                new PopDeviceInfo(requireContext(), false).showPopupWindow();
                return true;
            });
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoped to the activity, so this screen shares its view model instance with the
        // activity's other screens.
        viewModel = new ViewModelProvider(requireActivity()).get(MainViewModel.class);

        // Update-check errors arrive on the app event bus; they are moved to the main thread
        // because tipHelper shows UI.
        Disposable disposable = AppEventBus.getInstance().observeType(UpdateError.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(error -> {
                    int code = error.getCode();
                    // Code 2004 is the one code shown as the "no new version" info message; every
                    // other code is shown as an error with its message.
                    if (code == 2004) {
                        tipHelper.showInfo(R.string.noNewVersion);
                    } else {
                        tipHelper.showError(error.getLocalizedMessage());
                    }
                }, AppLog::error);
        // Added to the group so onDestroyView cancels it along with any upload.
        disposables.add(disposable);

        // 监听从BluetoothSelectFragment返回的设备连接
        NavBackStackEntry backStackEntry = NavHostFragment.findNavController(this).getCurrentBackStackEntry();
        if (backStackEntry != null) {
            backStackEntry.getSavedStateHandle().<BluetoothSelectFragment.SelectedDevice>getLiveData("device").observe(
                    getViewLifecycleOwner(),
                    this::saveSelectedDevice
            );
        }
    }

    @SuppressLint("MissingPermission")
    protected void saveSelectedDevice(BluetoothSelectFragment.SelectedDevice result) {
        BluetoothDevice device = result.device;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(requireContext());
        android.content.SharedPreferences.Editor editor = prefs.edit();
        // A null device means the selection was cleared, so all three keys for that type are
        // removed.
        if (device == null) {
            editor.remove(result.type + "_mac");
            editor.remove(result.type + "_name");
            editor.remove(result.type + "_is_ble");
        } else {
            editor.putString(result.type + "_mac", device.getAddress());
            editor.putString(result.type + "_name", device.getName());
            // True only for DEVICE_TYPE_LE, so classic and dual-mode devices are stored as false.
            editor.putBoolean(result.type + "_is_ble", device.getType() == BluetoothDevice.DEVICE_TYPE_LE);
        }
        editor.apply();
        // The preference key equals the stored name key (for example weight_name), so the matching
        // summary is refreshed right away.
        Preference namePref = findPreference(result.type + "_name");
        if (namePref != null) {
            namePref.setSummary(device == null ? getString(R.string.notSet) : device.getName());
        }
    }

    /**
     * Uploads the app's Realm database file as multipart form data, together with the hospital id,
     * the current time and the device serial, then reports success or failure as a tip.
     */
    private void exportData() {
        // Cancels an upload still in flight, so only the latest export reports a result.
        if (uploadDisposable != null && !uploadDisposable.isDisposed()) {
            uploadDisposable.dispose();
        }
        // 获取上传数据
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(requireContext());
        // 医院 id
        int hospitalId = prefs.getInt(getString(R.string.pref_hospital_id), 0);
        // Date
        String data = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date());
        // Reads default.realm from the app's files directory and sends it under the form field
        // "db" with the file name sdrz.realm.
        File dbFile = new File(requireContext().getFilesDir(), "default.realm");
        RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), dbFile);
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("db", "sdrz.realm", fileBody);
        Disposable disposable = ApiClient.getInstance().getApiService().uploadFile(
                        AppUtils.toTextBody(hospitalId),
                        AppUtils.toTextBody(data),
                        AppUtils.toTextBody(AppUtils.getDeviceSerial()),
                        filePart)
                .subscribeOn(SchedulerProvider.getComputationScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result.isSuccess()) {
                        tipHelper.showSuccess(R.string.exportSuccess);
                    } else {
                        tipHelper.showError(R.string.exportFailed);
                    }
                }, error -> tipHelper.showError(error.getLocalizedMessage()));
        // Held separately so the next export can cancel it, and also kept in the group so view
        // teardown cancels it too.
        uploadDisposable = disposable;
        disposables.add(disposable);
    }

    /**
     * Navigates to Bluetooth selection with the device type and its stored MAC, which is null when
     * none is saved; the chosen device comes back through the saved-state observer set in
     * onViewCreated.
     */
    private void selectDevice(String type) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(requireContext());
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putString("device_address", prefs.getString(type + "_mac", null));
        NavHostFragment.findNavController(this).navigate(R.id.toBluetoothSelect, args);
    }

    // 显示分类选择对话框
    private void showCategoryDialog() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(requireContext());
        String savedIds = prefs.getString("category_list", null);
        List<Catalog> catalogs = new ArrayList<>();
        try (Realm realm = Realm.getDefaultInstance()) {
            RealmResults<Catalog> catalogResults = realm.where(Catalog.class).findAll();
            // With no catalogs in the database, no dialog is shown at all.
            if (catalogResults == null || catalogResults.isEmpty()) {
                return;
            }
            List<Catalog> items = new ArrayList<>();
            // When nothing is saved, every catalog is shown in query order and every one is
            // preselected.
            if (savedIds == null) {
                items.addAll(catalogResults);
                catalogs.addAll(items);
            } else {
                for (String id : savedIds.split(",")) {
                    for (Catalog item : catalogResults) {
                        if (id.equals(String.valueOf(item.getId()))) {
                            catalogs.add(item);
                            items.add(item);
                            break;
                        }
                    }
                }
                // Adds the catalogs that were not saved after the saved ones, keeping query order.
                for (Catalog item : catalogResults) {
                    if (!items.contains(item)) {
                        items.add(item);
                    }
                }
            }
            showSelectableListDialog(requireContext(), R.string.categoryTitle, R.layout.item_option, items, catalogs, true, new DialogHelper.SelectCallback<Catalog>() {
                @Override
                public void onSingleSelected(Catalog item) {
                }

                @Override
                public void onConfirm(List<Catalog> selectedItems) {
                    // Stores the selected ids as a comma-separated string in selection order; an
                    // empty selection removes the key, so the next opening preselects everything
                    // again.
                    SharedPreferences.Editor editor = prefs.edit();
                    if (selectedItems.isEmpty()) {
                        editor.remove("category_list");
                    } else {
                        StringBuilder builder = new StringBuilder();
                        for (Catalog item : selectedItems) {
                            if (builder.length() > 0) {
                                builder.append(",");
                            }
                            builder.append(item.getId());
                        }
                        editor.putString("category_list", builder.toString());
                    }
                    editor.apply();
                }
            });
        }
    }

    /**
     * Shows a dialog with a draggable RecyclerView list; with selectable true, taps toggle several
     * items, and with false, a tap selects one. The callback's onConfirm receives the chosen
     * items, or an empty list on the cancel button.
     */
    public static <E> void showSelectableListDialog(
            Context context,
            int titleResId,
            int itemLayoutResId,
            List<E> list,
            List<E> selectedItems,
            boolean selectable,
            DialogHelper.SelectCallback<E> callback) {
        // 加载自定义布局（包含一个 RecyclerView）
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_selectable_list, null);
        RecyclerView recyclerView = dialogView.findViewById(R.id.recycler);
        // 创建并设置适配器（使用现有的 DragSelectableDataBindingAdapter）
        DragSelectableDataBindingAdapter<E> adapter = new DragSelectableDataBindingAdapter<>(
                itemLayoutResId, list
        );
        // Dragging is enabled so rows can be reordered by hand; swiping is turned off so a swipe
        // cannot remove rows.
        adapter.getDraggableModule().setDragEnabled(true);
        adapter.getDraggableModule().setSwipeEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        // 设置初始选中项
        adapter.setSelectedItems(selectedItems);
        // 滚动到第一个选中项（如果有）
        if (selectedItems != null && !selectedItems.isEmpty()) {
            // Scrolls to the first preselected item, found with indexOf, which matches items by
            // equals.
            int index = list.indexOf(selectedItems.get(0));
            if (index >= 0) {
                recyclerView.scrollToPosition(index);
            }
        }

        // 构建对话框
        dialog.DialogHelper.DialogBuilder builder = new dialog.DialogHelper.DialogBuilder(context);
        builder.setTitle(titleResId);

        // 否定按钮（对应 R.string.cancelLabel）
        builder.setNegativeButton(R.string.cancelLabel, (dialog, which) -> {
            if (callback != null) {
                callback.onConfirm(Collections.emptyList());
            }
            dialog.dismiss();
        });

        // 肯定按钮（对应 android.R.string.yes）
        builder.setPositiveButton(android.R.string.yes, (dialog, which) -> {
            // Confirming with nothing selected sends no callback, so the stored value stays as it
            // was.
            if (adapter.getSelectedItems() != null && !adapter.getSelectedItems().isEmpty() && callback != null) {
                List<E> selectedAll = adapter.getSelectedItems();
                callback.onConfirm(selectedAll);
            }
            dialog.dismiss();
        });

        // 取消时不回调
        builder.setOnCancelListener(dialog -> {
        });

        Dialog dialog = builder.setView(dialogView).setCancelable(true).create();

        // 设置 item 点击监听
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            // Multi-select toggles the tapped item; single-select replaces the current selection
            // with it.
            if (selectable) {
                adapter.toggleSelection(adapter.getItem(position));
            } else {
                adapter.selectSingleItem(adapter.getItem(position));
            }
        });
        dialog.show();
    }

    // 显示采集按钮模式选择对话框
    private void showCollectModelDialog() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(requireContext());
        int model = prefs.getInt("collect_model", 2);
        List<String> items = Arrays.asList(getResources().getStringArray(R.array.collect_model_names));
        int index;
        if (model < 0 || model >= items.size()) {
            index = items.size() - 1;
        } else {
            index = model;
        }
        DialogHelper.showSingleSelectDialog(requireContext(), R.string.collectModelTitle, R.layout.item_option, items, items.get(index), new DialogHelper.SelectCallback<String>() {
            @Override
            public void onSingleSelected(String item) {
                // The stored mode is the item's position in the string array, found with indexOf,
                // so the array order defines what each number means.
                int newModel = items.indexOf(item);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("collect_model", newModel);
                editor.apply();
                // Updates the summary at once, because onConfirm is left empty and the single
                // selection is the only point where the value is saved.
                updateCollectModelSummary();
            }

            @Override
            public void onConfirm(List<String> selectedItems) {

            }
        });
    }

    /**
     * Uses the same default of 2 and the same clamping to the last entry as the dialog, so the
     * summary and the preselected item agree.
     */
    private void updateCollectModelSummary() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(requireContext());
        int model = prefs.getInt("collect_model", 2);
        List<String> items = Arrays.asList(getResources().getStringArray(R.array.collect_model_names));
        int index;
        if (model < 0 || model >= items.size()) {
            index = items.size() - 1;
        } else {
            index = model;
        }
        Preference collectModelPref = findPreference("collect_btn_model");
        if (collectModelPref != null) {
            collectModelPref.setSummary(items.get(index));
        }
    }

    // 显示用户选择对话框
    private void selectUser() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(requireContext());
        int curUserId = prefs.getInt("userId", -1);
        try (Realm realm = Realm.getDefaultInstance()) {
            RealmResults<Staff> staffResults = realm.where(Staff.class).equalTo("station", 1).findAll();
            // With no matching staff, no dialog is shown.
            if (staffResults == null || staffResults.isEmpty()) {
                return;
            }
            Staff item = null;
            for (Staff staff : staffResults) {
                if (staff.getId() == curUserId) {
                    item = staff;
                    break;
                }
            }
            DialogHelper.showSelectDialogCompact(requireContext(), R.string.userTitle, staffResults, item, new DialogHelper.SelectCallback<Staff>() {
                @Override
                public void onSingleSelected(Staff item) {
                    if (item == null) {
                        return;
                    }
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("userId", item.getId());
                    editor.putString("userName", item.getName());
                    // 100年，毫秒
                    long hundredYears = 60 * 60 * 24 * 365L * 100 * 1000;
                    // Sets the last-login time 100 years ahead of now.
                    editor.putLong("lastLogin", System.currentTimeMillis() + hundredYears);
                    editor.apply();
                    // Guards against the view model being unset, since it is only assigned in
                    // onViewCreated.
                    if (viewModel != null) {
                        viewModel.updateUserId(item.getId());
                    }
                    updateUserNameSummary();
                }

                @Override
                public void onConfirm(List<Staff> selectedItems) {

                }
            }, false);
        }
    }

    private void updateUserNameSummary() {
        Preference userPref = findPreference("userId");
        if (userPref == null) {
            return;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(requireContext());
        String userName = prefs.getString("userName", "");
        if (!TextUtils.isEmpty(userName)) {
            userPref.setSummary(userName);
        } else {
            userPref.setSummary(R.string.notLoggedIn);
        }

    }

    // 显示服务器配置对话框
    protected void showServerConfigDialog() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(requireContext());
        boolean useHttps = prefs.getBoolean("server_use_https", false);
        String serverIp = prefs.getString("server_ip", "server.example");
        String serverPath = prefs.getString("server_path", "");
        int port;
        // server_port may be stored as a string; in that case getInt throws ClassCastException,
        // and the string is parsed instead, with 80 if it is missing or not a number.
        try {
            port = prefs.getInt("server_port", 80);
        } catch (ClassCastException e) {
            String portString = prefs.getString("server_port", null);
            port = DialogHelper.parseIntOrDefault(portString, 80);
        }
        View view = getLayoutInflater().inflate(R.layout.dialog_server_config, null);
        TextInputLayout tilIp = view.findViewById(R.id.til_ip);
        TextInputLayout tilPort = view.findViewById(R.id.til_port);
        TextInputLayout tilPath = view.findViewById(R.id.til_path);
        TextInputEditText etIp = view.findViewById(R.id.et_ip);
        TextInputEditText etPort = view.findViewById(R.id.et_port);
        TextInputEditText etPath = view.findViewById(R.id.et_path);
        MaterialCheckBox httpsCheckBox = view.findViewById(R.id.cb_https);
        etIp.setText(serverIp);
        etPath.setText(serverPath);
        etPort.setText(String.valueOf(port));
        httpsCheckBox.setChecked(useHttps);
        dialog.DialogHelper.DialogBuilder builder = new dialog.DialogHelper.DialogBuilder(requireContext());
        // Not cancelable, so the dialog closes only through its buttons.
        builder.setTitle(R.string.serverConfigTitle)
                .setView(view)
                .setCancelable(false)
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss())
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // Each failed check sets an error on its field and returns before anything is
                    // saved or dismissed.
                    String newServerIp;
                    int newPort;
                    boolean httpsEnabled;
                    try {
                        newServerIp = Objects.requireNonNull(etIp.getText()).toString();
                        // An empty host is rejected; a null Editable throws in requireNonNull and
                        // is reported as an invalid host.
                        if (TextUtils.isEmpty(newServerIp)) {
                            tilIp.setError(getString(R.string.ipEmpty));
                            return;
                        }
                    } catch (Exception e) {
                        tilIp.setError(getString(R.string.ipInvalid));
                        return;
                    }
                    String path;
                    try {
                        path = Objects.requireNonNull(etPath.getText()).toString();
                    } catch (Exception e) {
                        tilPath.setError(getString(R.string.pathInvalid));
                        return;
                    }
                    try {
                        // Any text that parses as an int is accepted; for example, "8080" passes,
                        // while "" or "abc" shows the port error.
                        newPort = Integer.parseInt(Objects.requireNonNull(etPort.getText()).toString());
                    } catch (Exception e) {
                        tilPort.setError(getString(R.string.portInvalid));
                        return;
                    }
                    httpsEnabled = httpsCheckBox.isChecked();
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(requireContext()).edit();
                    editor.putString("server_ip", newServerIp);
                    editor.putString("server_path", path);
                    // Always saved as an int, so a later read of server_port takes the getInt
                    // path.
                    editor.putInt("server_port", newPort);
                    editor.putBoolean("server_use_https", httpsEnabled);
                    editor.apply();
                    // apply updates the in-memory preferences at once, so the client reload here
                    // already sees the new host, port, path and scheme.
                    ApiClient.getInstance().reloadServerConfig();
                    dialog.dismiss();
                });
        Dialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public void onDestroyView() {
        // Clears the update-error subscription and any export upload added to the group, so no
        // callback reaches tipHelper after the view is gone.
        super.onDestroyView();
        // 清理订阅
        disposables.clear();
    }
}
