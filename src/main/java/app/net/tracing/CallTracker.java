/*
 * Keeps live traces in a ConcurrentHashMap keyed by the call object, giving CallEventListener its
 * storage, lookup and timeout pruning. It also registers itself with the NetworkMonitorManager, so
 * that onStart and onExpire add a foreground or background event to every stored trace.
 */
package app.net.tracing;

import net.syrovel.CustomEvent;
import net.syrovel.NetworkMonitor;
import net.syrovel.NetworkMonitorManager;
import net.syrovel.NetworkTrace;

import app.core.MonitorThread;
import app.core.TickListener;

import android.os.SystemClock;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public abstract class CallTracker<C> extends CallEventListener<C> implements TickListener {

    /**
     * ConcurrentHashMap rejects null keys, so a null call passed to putCall, findCall or
     * removeCall would throw.
     */
    private ConcurrentHashMap<C, NetworkTrace> calls = null;

    public CallTracker() {
        calls = new ConcurrentHashMap<C, NetworkTrace>();

        NetworkMonitorManager monitorManager = (NetworkMonitorManager)NetworkMonitor.getInstance();
        monitorManager.addStateListener(this);
    }

    /**
     * Adds the same event instance to every trace that is still stored; finished traces are
     * already removed and are left unaffected.
     */
    private void dispatchEvent(CustomEvent event) {
        Set<Map.Entry<C, NetworkTrace>> entries = calls.entrySet();
        for (Map.Entry<C, NetworkTrace> entry : entries) {
            entry.getValue().addEvent(event);
        }
    }

    @Override
    public NetworkTrace findCall(C call) {
        // An empty map returns null early without hashing the key.
        if(calls == null || calls.isEmpty()) return null;
        return calls.get(call);
    }

    @Override
    public void onStart(final long time) {
        MonitorThread.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                dispatchEvent(new CustomEvent("background2forground", time));
            }
        });
    }

    @Override
    public void onExpire(final long time) {
        MonitorThread.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                dispatchEvent(new CustomEvent("forground2background", time));
            }
        });
    }

    // Drops traces that have been idle for more than five minutes and reports them.
    @Override
    protected void cleanUp() {
        final long now = SystemClock.elapsedRealtime();
        // Example: at now = 1,000,000 ms, minTime = 700,000, so a trace whose last time is 650,000
        // is removed and reported, while one at 720,000 is kept.
        final long minTime = now - 300000L;

        Iterator<Map.Entry<C, NetworkTrace>> itor = calls.entrySet().iterator();
        while (itor.hasNext()) {
            NetworkTrace NetworkTrace = itor.next().getValue();
            if (NetworkTrace == null) {
                itor.remove();
            } else {
                if (NetworkTrace.getLastTime() < minTime) {
                    itor.remove();
                    reportCall(NetworkTrace);
                }
            }
        }
    }

    @Override
    protected void putCall(C call, NetworkTrace networkTrace){
        calls.put(call, networkTrace);
    }

    @Override
    protected NetworkTrace removeCall(C call) {
        return calls.remove(call);
    }
}
