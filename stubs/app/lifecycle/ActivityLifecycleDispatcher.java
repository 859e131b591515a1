// Stand-in for the network-monitor SDK's client side, which no registry serves. It keeps what it
// is given and sends nothing: no call leaves this machine.
package app.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import core.AppContextHolder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Counts started and active activities and tells listeners when the app goes to the background and back. */
public class ActivityLifecycleDispatcher implements Application.ActivityLifecycleCallbacks {
    private static ActivityLifecycleDispatcher instance;
    private final List<ActivityLifecycleListener> listeners = new CopyOnWriteArrayList<>();
    private int activeCount;
    private int startCount;

    public static synchronized ActivityLifecycleDispatcher getInstance() {
        if (instance == null) {
            instance = new ActivityLifecycleDispatcher();
            AppContextHolder.getApplication().registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public void addListener(ActivityLifecycleListener listener) {
        listeners.add(listener);
    }

    public int getActiveCount() {
        return activeCount;
    }

    public int getStartCount() {
        return startCount;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startCount++;
        if (++activeCount == 1) {
            for (ActivityLifecycleListener l : listeners) l.onForeground(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (--activeCount == 0) {
            for (ActivityLifecycleListener l : listeners) l.onBackground(activity);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle state) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle state) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
