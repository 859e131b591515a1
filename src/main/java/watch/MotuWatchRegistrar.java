/*
 * Registers a WatchCallback with MotuWatch when that class is on the classpath, and does nothing
 * otherwise.
 */
package watch;

import com.alibaba.motu.watch.MotuWatch;

public class MotuWatchRegistrar {
    public static boolean enabled = false;
    static {
        try {
            // Probing by name lets the app run without the library; register then returns early.
            Class.forName("com.alibaba.motu.watch.MotuWatch");
            enabled = true;
        } catch (ClassNotFoundException e) {
            enabled = false;
        }
    }

    public static void register (WatchCallback watchCallback) {
        if (!enabled) {
            return;
        }
        WatchListenerAdapter listenerAdapter = new WatchListenerAdapter(watchCallback);
        MotuWatch.getInstance().setMyWatchListenerList(listenerAdapter);
    }
}
