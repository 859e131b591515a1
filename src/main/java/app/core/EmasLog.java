package app.core;

import net.syrovel.NetworkMonitorManager;

import java.util.List;

/**
 * Each method passes one line to every listener, prefixing the tag with "EmasNetwork."; a null
 * list drops the line.
 */
public final class EmasLog {


    public static void error(String t, String m) {
        List<NetworkLogger> arr = ((NetworkMonitorManager) NetworkMonitorManager.getInstance()).getListeners();
        if (arr != null) {
            for (NetworkLogger logger : arr) {
                logger.error("EmasNetwork." + t, m);
            }
        }
    }


    public static void debug(String t, String m) {
        List<NetworkLogger> arr = ((NetworkMonitorManager) NetworkMonitorManager.getInstance()).getListeners();
        if (arr != null) {
            for (NetworkLogger logger : arr) {
                logger.debug("EmasNetwork." + t, m);
            }
        }
    }


    public static void verbose(String t, String m) {
        List<NetworkLogger> arr = ((NetworkMonitorManager) NetworkMonitorManager.getInstance()).getListeners();
        if (arr != null) {
            for (NetworkLogger logger : arr) {
                logger.verbose("EmasNetwork." + t, m);
            }
        }
    }



    public static void info(String t, String m) {
        List<NetworkLogger> arr = ((NetworkMonitorManager) NetworkMonitorManager.getInstance()).getListeners();
        if (arr != null) {
            for (NetworkLogger logger : arr) {
                logger.debug("EmasNetwork." + t, m);
            }
        }
    }
}
