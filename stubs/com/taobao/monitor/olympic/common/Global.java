// Stand-in for the Taobao "olympic" strict-mode monitor, which no registry serves: policies are
// built, nothing is detected.
package com.taobao.monitor.olympic.common;

import android.content.Context;

public class Global {
    private static final Global INSTANCE = new Global();
    private Context context;

    public static Global instance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
