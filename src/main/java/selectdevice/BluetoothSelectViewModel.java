package selectdevice;

import android.bluetooth.BluetoothDevice;

import androidx.lifecycle.MutableLiveData;

import java.util.List;

import paging.BaseViewModel;

/**
 * The Bluetooth devices found, and the address of the device in use, which its row marks.
 */
public class BluetoothSelectViewModel extends BaseViewModel {
    public final MutableLiveData<List<BluetoothDevice>> devices = new MutableLiveData<>();
    public final MutableLiveData<String> deviceAddress = new MutableLiveData<>();
}
