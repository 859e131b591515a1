// Stand-in for the performance monitor SDK the app sets up, which no registry serves. It takes the
// configuration it is given and samples nothing (the app leaves it disabled).
package monitor;

import android.app.Application;

public class PerformanceMonitor {
    private static final PerformanceMonitor instance = new PerformanceMonitor();

    public static PerformanceMonitor getInstance() {
        return instance;
    }

    public PerformanceMonitor init(Application application) {
        return this;
    }

    public PerformanceMonitor setEnabled(boolean enabled) {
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
    }
}
