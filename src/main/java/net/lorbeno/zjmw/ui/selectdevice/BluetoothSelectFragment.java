/*
 * Lets the user pick a Bluetooth device and hands it, tagged with the caller's "type", back to the
 * previous navigation entry. After the location and Bluetooth permissions are granted, a scan
 * streams devices into the adapter's list, which is de-duplicated and re-sorted on each result.
 * Pull-to-refresh starts a new scan only if no earlier scan is still running. Tapping a device
 * returns it if it is LE-only or already bonded, and otherwise starts pairing. A bond-state
 * receiver, registered in initObserver and unregistered in onDestroyView, redraws the affected
 * row. Tapping the empty text returns a selection with no device.
 */
package net.lorbeno.zjmw.ui.selectdevice;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.BLUETOOTH;
import static android.Manifest.permission.BLUETOOTH_ADMIN;

import net.lorbeno.zjmw.R;

import app.databinding.FragmentRefreshBinding;

import androidx.navigation.NavBackStackEntry;
import androidx.navigation.NavController;

import com.tbruyelle.rxpermissions3.RxPermissions;

import selectdevice.BluetoothSelectViewModel;

import decoration.DividerDecoration;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import net.lorbeno.libmvvm.adapter.DataBindingAdapter;
import net.lorbeno.app.base.BaseFragment;
import net.lorbeno.zjmw.utils.BluetoothScanner;

import io.reactivex.rxjava3.disposables.Disposable;

public class BluetoothSelectFragment extends BaseFragment<BluetoothSelectViewModel, FragmentRefreshBinding> {

    private Disposable scanDisposable;
    private DataBindingAdapter<BluetoothDevice> adapter;
    private String deviceType;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bluetooth_select;
    }

    @Override
    protected Class<? extends BluetoothSelectViewModel> getViewModelClass() {
        return BluetoothSelectViewModel.class;
    }

    @Override
    protected void initData() {
        super.initData();
        // initView passes this list to the adapter, so it has to be set before initView reads it.
        viewModel.devices.setValue(new ArrayList<>());
        Bundle arguments = getArguments();
        if (arguments != null){
            // deviceType stays null when the key is absent; it is passed back unchanged inside
            // SelectedDevice.
            deviceType = arguments.getString("type", null);
            String deviceAddress = arguments.getString("device_address");
            // A missing "device_address" key stores null; without any arguments the value is not
            // touched.
            viewModel.deviceAddress.setValue(deviceAddress);
        }
    }

    @SuppressLint("CheckResult")
    @Override
    protected void initView() {
        super.initView();
        adapter = new DataBindingAdapter<>(R.layout.item_bluetooth, viewModel.devices.getValue(), viewModel);
        binding.recycler.setLayoutManager(new LinearLayoutManager(requireContext()));
        binding.recycler.addItemDecoration(new DividerDecoration.Builder(requireContext()).build());
        binding.recycler.setAdapter(adapter);
        // RxPermissions emits one boolean that is true only if all three permissions are granted,
        // so scanning starts only in that case; errors go to showError.
        new RxPermissions(this)
                .request(ACCESS_FINE_LOCATION, BLUETOOTH, BLUETOOTH_ADMIN)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindToLifecycle())
                .subscribe(r -> {
                    if (r) startScan();
                }, this::showError);
    }

    @Override
    protected void initObserver() {
        super.initObserver();
        // The clicked row position is mapped back to its device through adapter.getItem.
        adapter.setOnItemClickListener((baseQuickAdapter, view, i) -> onDeviceClicked(adapter.getItem(i)));
        binding.refresh.setOnRefreshListener(this::startScan);
        // Tapping the empty text returns a selection whose device is null.
        bindDebouncedClick(binding.emptyText, view -> onDeviceClicked(null));
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        // The receiver is registered each time the view is set up and matched by the unregister
        // call in onDestroyView.
        requireContext().registerReceiver(bondStateReceiver, filter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here keeps the receiver from calling the adapter after the view is gone.
        requireContext().unregisterReceiver(bondStateReceiver);
    }

    /**
     * When a device is paired instead of returned, the screen stays open; the user taps the row
     * again once bonding finishes to return it.
     */
    @SuppressLint("MissingPermission")
    private void onDeviceClicked(BluetoothDevice device) {
        // Unbonded devices that are not LE-only get paired first instead of being returned
        if (device == null || device.getType() == BluetoothDevice.DEVICE_TYPE_LE || device.getBondState() == BluetoothDevice.BOND_BONDED) {
            SelectedDevice selectedDevice = new SelectedDevice(deviceType, device);
            NavController navController = NavHostFragment.findNavController(this);
            // With no previous entry, the result is dropped, but navigateUp still runs.
            NavBackStackEntry entry = navController.getPreviousBackStackEntry();
            if (entry != null) entry.getSavedStateHandle().set("device", selectedDevice);
            navController.navigateUp();
        } else {
            // createBond works asynchronously; its progress comes back as
            // ACTION_BOND_STATE_CHANGED broadcasts to bondStateReceiver.
            device.createBond();
        }
    }

    private final BroadcastReceiver bondStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            final String action = intent.getAction();
            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // indexOf relies on BluetoothDevice equality, which compares addresses; a device
                // that is not in the list gives -1 and is ignored.
                int pos = adapter.getData().indexOf(device);
                if (pos != -1) adapter.notifyItemChanged(pos);
            }
        }
    };

    /**
     * Sorts unbonded devices with names first, then unbonded devices without names, then bonded
     * devices. Example: [bonded A, unnamed B, named C] becomes [C, B, A]. Collections.sort is
     * stable, so ties keep their arrival order.
     */
    private final Comparator<BluetoothDevice> deviceComparator = new Comparator<BluetoothDevice>() {
        @SuppressLint("MissingPermission")
        @Override
        public int compare(BluetoothDevice d1, BluetoothDevice d2) {
            if (d1.getBondState() == BluetoothDevice.BOND_BONDED) {
                return d2.getBondState() == BluetoothDevice.BOND_BONDED ? 0 : 1;
            }
            if (d2.getBondState() == BluetoothDevice.BOND_BONDED) return -1;
            boolean n1 = TextUtils.isEmpty(d1.getName());
            boolean n2 = TextUtils.isEmpty(d2.getName());
            return n1 == n2 ? 0 : (n1 ? 1 : -1);
        }
    };

    @SuppressLint("NotifyDataSetChanged")
    private void startScan() {
        // A new scan is set up only when none is held or it is disposed; otherwise the existing one
        // is kept.
        if (scanDisposable == null || scanDisposable.isDisposed()) {
            // The scan is bound to the fragment lifecycle, and the refresh spinner shows from
            // subscribe until the stream ends.
            scanDisposable = BluetoothScanner.scanDevices(requireContext())
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(d -> binding.refresh.setRefreshing(true))
                    .doFinally(() -> {
                        // Checked because the stream can end after the view has been torn down.
                        if (binding != null) binding.refresh.setRefreshing(false);
                    })
                    .compose(this.bindToLifecycle())
                    .subscribe(device -> {
                                List<BluetoothDevice> devices = adapter.getData();
                                // A device already in the list is replaced at the same index, so
                                // the newest object is kept with no duplicate, and then the whole
                                // list is re-sorted.
                                int pos = devices.indexOf(device);
                                if (pos == -1) devices.add(device);
                                else {
                                    devices.remove(pos);
                                    devices.add(pos, device);
                                }
                                Collections.sort(devices, deviceComparator);
                                // The sort can move any row, so the whole list is redrawn rather
                                // than one item.
                                adapter.notifyDataSetChanged();
                            }
                            , this::showError);
        }
    }

    /**
     * Carries the selection through the SavedStateHandle; writeToParcel and the Parcel constructor
     * must keep type before device in the same order.
     */
    public static class SelectedDevice implements Parcelable {

        public String type;
        public BluetoothDevice device;

        public SelectedDevice(String type, BluetoothDevice device) {
            this.type = type;
            this.device = device;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.type);
            dest.writeParcelable(this.device, flags);
        }

        protected SelectedDevice(Parcel in) {
            this.type = in.readString();
            // The BluetoothDevice class loader is supplied so the nested parcelable can be
            // rebuilt.
            this.device = in.readParcelable(BluetoothDevice.class.getClassLoader());
        }

        /**
         * Android uses CREATOR to rebuild SelectedDevice instances and arrays from a Parcel.
         */
        public static final Parcelable.Creator<SelectedDevice> CREATOR = new Parcelable.Creator<SelectedDevice>() {
            @Override
            public SelectedDevice createFromParcel(Parcel source) {
                return new SelectedDevice(source);
            }

            @Override
            public SelectedDevice[] newArray(int size) {
                return new SelectedDevice[size];
            }
        };
    }

}
