package transport;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;

import printer.tspl.Renderer;

/**
 * The link for devices picked as BLE: the same serial port link, over an insecure RFCOMM socket,
 * which such devices accept without pairing.
 */
public class ThermalTransport extends DefaultTransport {

    public ThermalTransport(Renderer renderer, String address) {
        super(renderer, address);
    }

    @SuppressLint("MissingPermission")
    @Override
    protected BluetoothSocket openSocket(BluetoothDevice device) throws IOException {
        return device.createInsecureRfcommSocketToServiceRecord(SPP);
    }
}
