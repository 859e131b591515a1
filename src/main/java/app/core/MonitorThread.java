/*
 * A lazily created singleton that owns one started HandlerThread named "Network-Monitor-Biz". Work
 * posted through getHandler runs one task at a time on that thread. The holder class delays
 * construction until the first getInstance call, and class initialization guarantees it happens
 * once.
 */
package app.core;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * 网络监控使用的全局后台Handler
 */
public class MonitorThread {


    public static MonitorThread getInstance() {
        return InstanceHolder.INSTANCE;
    }


    private static class InstanceHolder {
        private static final MonitorThread INSTANCE = new MonitorThread();
    }


    private volatile Handler handler;

    public Handler getHandler() {
        return this.handler;
    }


    private MonitorThread() {
        HandlerThread handlerThread = new HandlerThread("Network-Monitor-Biz");
        // The thread must be started before getLooper, which waits until the looper exists.
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

}
