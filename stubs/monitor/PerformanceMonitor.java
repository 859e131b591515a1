// Stand-in for the performance monitor SDK the app sets up, which no registry serves. It keeps the
// configuration it is given; the app leaves it disabled, so it samples nothing.
package monitor;

import android.app.Application;

public class PerformanceMonitor {
    private static final PerformanceMonitor instance = new PerformanceMonitor();
    private boolean enabled;

    public static PerformanceMonitor getInstance() {
        return instance;
    }

    public PerformanceMonitor init(Application application) {
        return this;
    }

    public PerformanceMonitor setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public PerformanceMonitor setIntervalConfig(int delay, int interval) {
        return this;
    }

    public PerformanceMonitor setSampleCount(int sampleCount) {
        return this;
    }

    public PerformanceMonitor setTimeout(int timeout) {
        return this;
    }

    public PerformanceMonitor setMaxSize(int maxSize) {
        return this;
    }

    public void stop() {
        enabled = false;
    }
}
