package net.lorbeno.zjmw;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.PipedOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;

/**
 * The Bluetooth devices of the host: each connection gets its own socket (Robolectric would give
 * every device one), so a label printer and a scale work at once. The printer keeps what it is
 * sent as GBK text, one entry per label; the scale sends weight frames, and what is sent to its
 * built-in printer is kept the same way.
 */
@Implements(BluetoothDevice.class)
public class BluetoothDevices extends ShadowBluetoothDevice {
    public static final String PRINTER = "00:11:22:33:44:01";
    public static final String SCALE = "00:11:22:33:44:02";
    /** The labels the printer got, as text. */
    public static final List<String> printed = Collections.synchronizedList(new ArrayList<>());
    private static volatile PipedOutputStream scaleFeed;

    @RealObject
    private BluetoothDevice device;

    @Implementation
    @Override
    protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) {
        return open();
    }

    @Implementation
    protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) {
        return open();
    }

    private BluetoothSocket open() {
        BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
        if (PRINTER.equals(device.getAddress())) {
            Thread reader = new Thread(() -> readLabels(shadowOf(socket).getOutputStreamSink(), "PRINT\n"), "printer");
            reader.setDaemon(true);
            reader.start();
        } else if (SCALE.equals(device.getAddress())) {
            scaleFeed = shadowOf(socket).getInputStreamFeeder();
            Thread reader = new Thread(() -> readLabels(shadowOf(socket).getOutputStreamSink(), ""), "scale printer");
            reader.setDaemon(true);
            reader.start();
        }
        return socket;
    }

    /** Keeps what is sent, one entry per label ending in end, or per chunk when end is empty. */
    private static void readLabels(InputStream sink, String end) {
        StringBuilder job = new StringBuilder();
        byte[] buffer = new byte[1024];
        try {
            int n;
            while ((n = sink.read(buffer)) != -1) {
                job.append(new String(buffer, 0, n, Charset.forName("GBK")));
                int at;
                while ((at = end.isEmpty() ? job.length() - 1 : job.indexOf(end)) >= 0) {
                    printed.add(job.substring(0, at + Math.max(1, end.length())));
                    job.delete(0, at + Math.max(1, end.length()));
                }
            }
        } catch (IOException ignored) {
            // the app closed its socket
        }
        if (job.length() > 0) printed.add(job.toString());
    }

    /** The scale sends a reading: its digits reversed, ended by '='. */
    public static void weigh(float kg) throws IOException {
        PipedOutputStream feed = scaleFeed;
        if (feed == null) throw new IOException("the scale is not connected");
        feed.write((new StringBuilder(String.valueOf(kg)).reverse() + "=").getBytes(Charset.forName("US-ASCII")));
        feed.flush();
    }
}
