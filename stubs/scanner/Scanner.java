// Stand-in for the handheld terminal's barcode engine: see scanner/ScannerBase.java.
package scanner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import core.AppContextHolder;

/**
 * Between start and close it listens on the application context for the decode broadcast; a
 * repeated start is ignored.
 */
public class Scanner extends ScannerBase {
    private Context context;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String code = intent.getStringExtra(EXTRA_CODE);
            if (code != null && listener != null) listener.onScan(code);
        }
    };

    @Override
    public void start() {
        if (context != null) return;
        context = AppContextHolder.getApplication();
        context.registerReceiver(receiver, new IntentFilter(ACTION), Context.RECEIVER_EXPORTED);
    }

    @Override
    public void close() {
        if (context != null) {
            context.unregisterReceiver(receiver);
            context = null;
        }
    }
}
