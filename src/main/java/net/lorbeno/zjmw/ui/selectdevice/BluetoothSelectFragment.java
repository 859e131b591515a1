package net.lorbeno.zjmw.ui.selectdevice;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.BLUETOOTH;
import static android.Manifest.permission.BLUETOOTH_ADMIN;

import res.LayoutIds;

import app.databinding.FragmentRefreshBinding;

import W.f_2;
import W.j_2;

import selectdevice.BluetoothSelectViewModel;

import widget.ItemDivider;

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

import m3.b_2;

import net.lorbeno.libmvvm.adapter.DataBindingAdapter;
import net.lorbeno.app.base.BaseFragment;
import net.lorbeno.zjmw.utils.BluetoothScanner;

import o3.c_2;

public class BluetoothSelectFragment extends BaseFragment<BluetoothSelectViewModel, FragmentRefreshBinding> {

    private c_2 scanDisposable;
    private DataBindingAdapter<BluetoothDevice> adapter;
    private String deviceType;

    @Override
    protected int getLayoutId() {
        return LayoutIds.fragmentBluetoothSelect;
    }

    @Override
    protected Class<? extends BluetoothSelectViewModel> getViewModelClass() {
        return BluetoothSelectViewModel.class;
    }

    @Override
    protected void initParams() {
        super.initParams();
        // initView builds the adapter on viewModel.devices.getValue(), so this list must be set
        // before that.
        viewModel.devices.m(new ArrayList<>());
        Bundle arguments = getArguments();
        if (arguments != null){
            // Stays null when absent and is returned unchanged inside SelectedDevice.
            deviceType = arguments.getString("type", null);
            String deviceAddress = arguments.getString("device_address");
            viewModel.deviceAddress.m(deviceAddress);
        }
    }

    @SuppressLint("CheckResult")
    @Override
    protected void initView() {
        super.initView();
        adapter = new DataBindingAdapter<>(LayoutIds.itemBluetoothDevice, viewModel.devices.getValue(), viewModel);
        binding.recycler.setLayoutManager(new LinearLayoutManager(requireContext()));
        binding.recycler.h(new ItemDivider.Builder(requireContext()).build());
        binding.recycler.setAdapter(adapter);
        // Scanning starts only when this result is true; pull to refresh calls startScan without
        // this check.
        new U2.c_2(this)
                .l(ACCESS_FINE_LOCATION, BLUETOOTH, BLUETOOTH_ADMIN)
                .y(b_2.b())
                .l(this.lifecycleProvider())
                .J(r -> {
                    if (r) startScan();
                }, this::showError);
    }

    @Override
    protected void initObserver() {
        super.initObserver();
        adapter.setOnItemClickListener((baseQuickAdapter, view, i) -> onDeviceClicked(adapter.getItem(i)));
        binding.refresh.setOnRefreshListener(this::startScan);
        // Tapping the empty text returns a null device as the selection.
        bindDebouncedClick(binding.emptyText, view -> onDeviceClicked(null));
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        // Registered here and unregistered in onDestroyView; the two must stay paired, since
        // unregistering a receiver that isn't registered throws IllegalArgumentException.
        requireContext().registerReceiver(bondStateReceiver, filter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        requireContext().unregisterReceiver(bondStateReceiver);
    }

    @SuppressLint("MissingPermission")
    private void onDeviceClicked(BluetoothDevice device) {
        // Unbonded devices that are not LE-only get paired first instead of being returned
        if (device == null || device.getType() == BluetoothDevice.DEVICE_TYPE_LE || device.getBondState() == BluetoothDevice.BOND_BONDED) {
            // A null device is returned as well, carrying deviceType.
            SelectedDevice selectedDevice = new SelectedDevice(deviceType, device);
            j_2 navController = NavHostFragment.j(this);
            f_2 entry = navController.G();
            // With no entry the result is dropped, but the next call still runs.
            if (entry != null) entry.j().i("device", selectedDevice);
            navController.S();
        } else {
            // The bond change arrives in bondStateReceiver, which redraws the row; the device is
            // returned on a later tap once bonded.
            device.createBond();
        }
    }

    private final BroadcastReceiver bondStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            final String action = intent.getAction();
            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // BluetoothDevice equality is by address, so the intent's instance matches the
                // listed one; devices not in the list are ignored.
                int pos = adapter.getData().indexOf(device);
                if (pos != -1) adapter.notifyItemChanged(pos);
            }
        }
    };

    private final Comparator<BluetoothDevice> deviceComparator = new Comparator<BluetoothDevice>() {
        @SuppressLint("MissingPermission")
        @Override
        public int compare(BluetoothDevice d1, BluetoothDevice d2) {
            if (d1.getBondState() == BluetoothDevice.BOND_BONDED) {
                return d2.getBondState() == BluetoothDevice.BOND_BONDED ? 0 : 1;
            }
            // Among devices compared by name, an empty or null name sorts after a named one.
            boolean n1 = TextUtils.isEmpty(d1.getName());
            boolean n2 = TextUtils.isEmpty(d2.getName());
            return n1 == n2 ? 0 : (n1 ? 1 : -1);
        }
    };

    @SuppressLint("NotifyDataSetChanged")
    private void startScan() {
        // A new scan is set up only when none is held or g() is true; otherwise the existing one
        // is kept.
        if (scanDisposable == null || scanDisposable.g()) {
            scanDisposable = BluetoothScanner.scanDevices(requireContext())
                    .L(b_2.b())
                    .z(b_2.b())
                    .o(d -> binding.refresh.setRefreshing(true))
                    .k(() -> {
                        if (binding != null) binding.refresh.setRefreshing(false);
                    })
                    .e(this.lifecycleProvider())
                    .H(device -> {
                                List<BluetoothDevice> devices = adapter.getData();
                                // A device reported again replaces its entry in place, so each
                                // address appears once before the list is resorted and fully
                                // redrawn.
                                int pos = devices.indexOf(device);
                                if (pos == -1) devices.add(device);
                                else {
                                    devices.remove(pos);
                                    devices.add(pos, device);
                                }
                                Collections.sort(devices, deviceComparator);
                                adapter.notifyDataSetChanged();
                            }
                            , this::showError);
        }
    }

    /**
     * Result stored under "device"; type is the "type" argument this fragment was opened with.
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

        /**
         * Fields are read in the order writeToParcel writes them: type, then device.
         */
        protected SelectedDevice(Parcel in) {
            this.type = in.readString();
            this.device = in.readParcelable(BluetoothDevice.class.getClassLoader());
        }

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
