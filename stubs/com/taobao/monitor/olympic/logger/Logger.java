// Stand-in for the Taobao "olympic" strict-mode monitor, which no registry serves: policies are
// built and kept, nothing is detected.
package com.taobao.monitor.olympic.logger;

public class Logger {
    private static boolean debug;

    public static void setDebug(boolean value) {
        debug = value;
    }
}
