// Stand-in for the Taobao "olympic" strict-mode monitor, which no registry serves: policies are
// built, nothing is detected.
package com.taobao.monitor.olympic.common;

public class ActivityManagerProxy {
    private static final ActivityManagerProxy INSTANCE = new ActivityManagerProxy();

    public static ActivityManagerProxy instance(boolean debug) {
        return INSTANCE;
    }
}
