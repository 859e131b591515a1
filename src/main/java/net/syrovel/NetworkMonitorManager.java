/*
 * Concrete singleton behind NetworkMonitor. init validates the builder and lets only one call
 * through. It then builds the NetworkClient and reporter on a new thread, and turns app background
 * and foreground moves into TickListener calls. state is 0 before init, 1 once init is accepted,
 * and 2 once the client exists. User id and nick given before state 2 are parked in fields and fed
 * to the builder; afterwards they go straight to the client. initMonitor and both user setters
 * lock this instance, so a value cannot fall between parking and building.
 */
package net.syrovel;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import app.core.EmasLog;
import app.core.NetworkLogger;
import app.core.TickListener;
import app.lifecycle.ActivityLifecycleDispatcher;
import app.lifecycle.ActivityLifecycleListener;
import client.NetworkClient;
import report.TraceReporter;

public class NetworkMonitorManager extends NetworkMonitor {
    private Context context;
    private NetworkClient monitor;
    private String userNick;

    static NetworkMonitorManager INSTANCE = new NetworkMonitorManager();
    /**
     * Boolean rather than boolean so that null can mean unset, in which case config.debug is used.
     */
    private Boolean debugEnabled;

    private final AtomicInteger state = new AtomicInteger(0);
    private ConfigBuilder config;
    private String userId;
    private List<NetworkLogger> listeners;
    /**
     * Copy-on-write, so the lifecycle callbacks can iterate while other threads add listeners
     * without a ConcurrentModificationException.
     */
    private List<TickListener> stateListeners = new CopyOnWriteArrayList<>();

    private synchronized void initMonitor() {
        if (monitor != null) {
            return;
        }
        // User id and nick set through the setters before the client existed take precedence over
        // the builder's values.
        NetworkClient.Builder builder = new NetworkClient.Builder()
                .setApplication(config.application)
                .setAppKey(config.appKey)
                .setAppSecret(config.appSecret)
                .setChannel(config.channel)
                .setDeviceId(config.deviceId)
                .setUserId(userId != null ? userId : config.userId)
                .setUserNick(userNick != null ? userNick : config.userNick)
                .setBizCode("61004_AliHANetwork")
                .setDebug(debugEnabled != null ? debugEnabled : config.debug)
                .setAppVersion(config.appVersion);

        monitor = builder.build();
        monitor.setLogLevel(config.logLevel);
        // Set last and under the lock, so the user setters only call into monitor after it has
        // been assigned.
        state.set(2);
    }

    @Override
    public synchronized void setUserNick(String userNick) {
        if (state.get() == 2) {
            monitor.setUserNick(userNick);
        } else {
            this.userNick = userNick;
        }
    }

    @Override
    public void init(ConfigBuilder builder) {
        // Any missing required value leaves state at 0, so init can be retried with a corrected
        // builder.
        if (builder.application == null || TextUtils.isEmpty(builder.appKey) || TextUtils.isEmpty(builder.appSecret) || TextUtils.isEmpty(builder.channel) || TextUtils.isEmpty(builder.token)) {
            EmasLog.verbose("NetworkMonitorManager", "init network monitor failed. please check params.");
            return;

        }
        // Only the first valid call passes; later calls are ignored even if they carry different
        // values.
        if (state.compareAndSet(0, 1)) {
            context = builder.application.getApplicationContext();
            config = builder;

            // The client and reporter are built off the calling thread. Until this finishes,
            // getMonitor may build the client itself, since initMonitor returns early once monitor
            // is set.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    initMonitor();
                    TraceReporter.getInstance().init(config.appKey, config.token);
                }
            }).start();
            ActivityLifecycleDispatcher.getInstance().addListener(new ActivityLifecycleListener() {
                @Override
                public void onBackground(Activity activity) {

                    // Every listener receives the same elapsedRealtime value, read once before the
                    // loop.
                    if (stateListeners != null && !stateListeners.isEmpty()) {
                        long time = SystemClock.elapsedRealtime();
                        for (TickListener item : stateListeners) {
                            item.onExpire(time);
                        }
                    }

                }

                @Override
                public void onForeground(Activity activity) {
                    // Listeners are told only when exactly one activity is active and
                    // getStartCount is not 1. For example, active 1 with start count 1 notifies
                    // nobody.
                    if (ActivityLifecycleDispatcher.getInstance().getActiveCount() == 1 && ActivityLifecycleDispatcher.getInstance().getStartCount() != 1) {
                        if (stateListeners != null && !stateListeners.isEmpty()) {
                            long time = SystemClock.elapsedRealtime();
                            for (TickListener item : stateListeners) {
                                item.onStart(time);
                            }
                        }
                    }

                }
            });
            EmasLog.error("NetworkMonitorManager", "init network monitor success. version=1.6.7");
        }
    }

    @Override
    public synchronized void setUserId(String userId) {
        if (state.get() == 2) {
            monitor.setUserId(userId);
        } else {
            this.userId = userId;
        }
    }

    /**
     * Builds the client on demand if the background thread has not done so yet; this requires init
     * to have stored config first.
     */
    public NetworkClient getMonitor() {
        if (this.monitor != null) {
            return this.monitor;
        }
        initMonitor();
        return this.monitor;
    }

    public Context getContext() {
        return context;
    }

    public List<NetworkLogger> getListeners() {
        return listeners;
    }

    public void addStateListener(TickListener listener) {
        stateListeners.add(listener);
    }

    /**
     * True as soon as init is accepted (state 1), before the client has been built.
     */
    public boolean isInitialized() {
        return state.get() > 0;
    }

}
