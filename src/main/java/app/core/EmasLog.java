/*
 * Static helpers that send one message to every NetworkLogger registered with the
 * NetworkMonitorManager singleton, adding "EmasNetwork." in front of each tag. If the manager
 * returns no list, nothing is logged.
 */
package app.core;

import net.syrovel.NetworkMonitorManager;

import java.util.List;

public final class EmasLog {


    public static void error(String tag, String message) {
        // The listener list is fetched again on every call rather than cached here.
        List<NetworkLogger> loggers = ((NetworkMonitorManager) NetworkMonitorManager.getInstance()).getListeners();
        if (loggers != null) {
            for (NetworkLogger logger : loggers) {
                logger.error("EmasNetwork." + tag, message);
            }
        }
    }


    public static void debug(String tag, String message) {
        List<NetworkLogger> loggers = ((NetworkMonitorManager) NetworkMonitorManager.getInstance()).getListeners();
        if (loggers != null) {
            for (NetworkLogger logger : loggers) {
                logger.debug("EmasNetwork." + tag, message);
            }
        }
    }


    public static void verbose(String tag, String message) {
        List<NetworkLogger> loggers = ((NetworkMonitorManager) NetworkMonitorManager.getInstance()).getListeners();
        if (loggers != null) {
            for (NetworkLogger logger : loggers) {
                logger.verbose("EmasNetwork." + tag, message);
            }
        }
    }



    /**
     * NetworkLogger has no info level, so info messages go out at debug level, exactly like debug.
     */
    public static void info(String tag, String message) {
        List<NetworkLogger> loggers = ((NetworkMonitorManager) NetworkMonitorManager.getInstance()).getListeners();
        if (loggers != null) {
            for (NetworkLogger logger : loggers) {
                logger.debug("EmasNetwork." + tag, message);
            }
        }
    }
}
