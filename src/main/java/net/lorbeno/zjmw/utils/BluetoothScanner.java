/*
 * Exposes Bluetooth discovery as an RxJava Flowable. On subscription it checks the default
 * adapter, emits every paired device, then registers a receiver and starts discovery, emitting
 * each found device until discovery finishes. Cancelling stops discovery and unregisters the
 * receiver. Devices are buffered without limit until requested, and repeats are not filtered.
 */
package net.lorbeno.zjmw.utils;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import exception.ScanException;

import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.FlowableEmitter;
import io.reactivex.rxjava3.core.FlowableOnSubscribe;
import io.reactivex.rxjava3.functions.Cancellable;

import net.lorbeno.zjmw.R;

/**
 * Bluetooth device scan utility class
 */
public class BluetoothScanner {

	public static boolean isBluetoothEnabled() {
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
	}

	public static Flowable<BluetoothDevice> scanDevices(Context context) {
		FlowableOnSubscribe<BluetoothDevice> source = new FlowableOnSubscribe<BluetoothDevice>() {
			@SuppressLint("MissingPermission")
			@Override
			public void subscribe(FlowableEmitter<BluetoothDevice> emitter) throws Throwable {
				// A missing or disabled adapter ends the stream with a ScanException before any
				// receiver is registered, so there is nothing to clean up.
				BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
				if (bluetoothAdapter == null) {
					emitter.onError(new ScanException(R.string.bluetooth_unsupported));
					return;
				}
				if (!bluetoothAdapter.isEnabled()) {
					emitter.onError(new ScanException(R.string.bluetooth_disabled));
					return;
				}
				// Paired devices are emitted first
				for (BluetoothDevice device : bluetoothAdapter.getBondedDevices()) {
					emitter.onNext(device);
				}
				final BroadcastReceiver receiver = new BroadcastReceiver() {
					@Override
					public void onReceive(Context context, Intent intent) {
						String action = intent.getAction();
						if (BluetoothDevice.ACTION_FOUND.equals(action)) {
							BluetoothDevice device = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
							emitter.onNext(device);
						} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
							emitter.onComplete();
						}
					}
				};
				IntentFilter filter = new IntentFilter();
				// DISCOVERY_STARTED is registered but matches neither branch in onReceive.
				filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
				filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
				filter.addAction(BluetoothDevice.ACTION_FOUND);
				context.registerReceiver(receiver, filter);
				// The cancellable is set right after registering. Disposal cancels discovery and
				// unregisters the receiver, including the disposal RxJava performs after
				// onComplete or onError.
				emitter.setCancellable(new Cancellable() {
					@Override
					public void cancel() throws Throwable {
						bluetoothAdapter.cancelDiscovery();
						context.unregisterReceiver(receiver);
					}
				});
				// Discovery starts only after the receiver is in place, so found broadcasts cannot
				// arrive before it listens.
				bluetoothAdapter.startDiscovery();
			}
		};

		return Flowable.create(source, BackpressureStrategy.BUFFER);
	}
}
