// Stand-in for the handheld terminal's built-in barcode engine, which exists only on the device.
// The engine broadcasts each code it decodes (action ACTION, the code in EXTRA_CODE); a started
// scanner hands that code to its listener on the main thread.
package scanner;

import java.io.Closeable;

public abstract class ScannerBase implements Closeable {
    public static final String ACTION = "scanner.action.DECODED";
    public static final String EXTRA_CODE = "code";

    public interface OnScanListener {
        void onScan(String code);
    }

    protected OnScanListener listener;

    public void setOnScanListener(OnScanListener listener) {
        this.listener = listener;
    }

    public abstract void start();
}
