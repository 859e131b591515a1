package transport;

import io.reactivex.rxjava3.core.Flowable;

import printer.tspl.PrintResult;

/**
 * A link to one Bluetooth device: bytes written to it, and what its renderer makes of the bytes
 * it sends back.
 */
public interface Transport {
    /** Opens the link when subscribed; emits true once connected. */
    Flowable<Boolean> connect();

    boolean isConnected();

    void write(byte[] data);

    /** The results the renderer parses from the device's bytes. */
    Flowable<PrintResult> observe();

    void setConnectListener(ConnectListener listener);

    void disconnect();

    void close();
}
