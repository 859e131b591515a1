// Stand-in for the Aliyun EMAS APM SDK: see com/aliyun/emas/apm/Apm.java.
package com.aliyun.emas.apm.crash;

import android.util.Log;

import com.aliyun.emas.apm.ApmOptions;
import com.aliyun.emas.apm.BaseComponent;

/** Crash monitoring: logs an uncaught exception with its thread, then hands it on. */
public class ApmCrashAnalysisComponent extends BaseComponent {
    @Override
    public String getProductId() {
        return "crash";
    }

    @Override
    protected void start(ApmOptions options) {
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            Log.e("ApmCrash", "crash in " + thread.getName() + " (" + options.getChannel() + ")", error);
            if (previous != null) previous.uncaughtException(thread, error);
        });
    }
}
