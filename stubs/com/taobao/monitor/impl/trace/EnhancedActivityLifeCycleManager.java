// Stand-in for the Taobao APM monitor (com.taobao.monitor), which no registry serves. The monitor
// times each activity lifecycle step; this stand-in logs the steps at verbose level.
package com.taobao.monitor.impl.trace;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class EnhancedActivityLifeCycleManager {
    private static final EnhancedActivityLifeCycleManager instance = new EnhancedActivityLifeCycleManager();

    public static EnhancedActivityLifeCycleManager getInstance() {
        return instance;
    }

    private void step(Activity activity, String step) {
        Log.v("ActivityLifeCycle", activity.getClass().getSimpleName() + " " + step);
    }

    public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
        step(activity, "pre-created");
    }

    public void onActivityPostCreated(Activity activity, Bundle savedInstanceState) {
        step(activity, "created");
    }

    public void onActivityPreStarted(Activity activity) {
        step(activity, "pre-started");
    }

    public void onActivityPostStarted(Activity activity) {
        step(activity, "started");
    }

    public void onActivityPreResumed(Activity activity) {
        step(activity, "pre-resumed");
    }

    public void onActivityPostResumed(Activity activity) {
        step(activity, "resumed");
    }

    public void onActivityPrePaused(Activity activity) {
        step(activity, "pre-paused");
    }

    public void onActivityPostPaused(Activity activity) {
        step(activity, "paused");
    }

    public void onActivityPreStopped(Activity activity) {
        step(activity, "pre-stopped");
    }

    public void onActivityPostStopped(Activity activity) {
        step(activity, "stopped");
    }

    public void onActivityPreDestroyed(Activity activity) {
        step(activity, "pre-destroyed");
    }

    public void onActivityPostDestroyed(Activity activity) {
        step(activity, "destroyed");
    }
}
