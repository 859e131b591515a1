/*
 * Lazily creates one shared instance that starts a background HandlerThread and exposes its
 * Handler, along with a context set through the package-private setContext. Two stage objects are
 * held in static fields.
 */
package apm.procedure;

import stage.MainStage;
import stage.RunningStage;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

/**
 * 单例：持有上下文和后台线程的 Handler
 */
public class ApmProcedure {
    private Context context;
    private final Handler handler;

    public static final MainStage sMainStage = new MainStage();
    public static final RunningStage sRunningStage = new RunningStage();

    /**
     * The holder class loads only when getInstance first runs, so the thread starts then, and
     * class initialization prevents a second instance.
     */
    private static class InstanceHolder {
        static final ApmProcedure INSTANCE = new ApmProcedure();
    }

    public static ApmProcedure getInstance() {
        return InstanceHolder.INSTANCE;
    }
    public Context getContext() {
        return context;
    }

    public Handler getHandler() {
        return handler;
    }
    ApmProcedure setContext(Context context) {
        this.context = context;
        return this;
    }

    private ApmProcedure() {
        // start must come before getLooper, which waits for the thread's looper.
        HandlerThread handlerThread = new HandlerThread("APM-Procedure");
        handlerThread.start();
        this.handler = new Handler(handlerThread.getLooper());
    }
}
