package device;

import java.io.Closeable;

import transport.ConnectListener;

/** A Bluetooth device the app keeps a link to. */
public interface PrinterDevice extends Closeable {
    String getAddress();

    void connect();

    void disconnect();

    void setConnectListener(ConnectListener listener);
}
