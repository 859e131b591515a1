// Stand-in for the Taobao "olympic" strict-mode monitor, which no registry serves: policies are
// built, nothing is detected.
package com.taobao.monitor.olympic.logger;

public class Logger {
    public static void setDebug(boolean value) {
    }
}
