/*
 * Startup task that initialises the network monitor library once from the plugin arguments. A
 * static control class holds the user nick and an enabled flag that execute turns on after a
 * successful init, so nick changes made before or after startup reach the monitor. setAppKey must
 * be called before execute, because that value is required and is passed as the token.
 */
package app.monitor;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

import ha.PluginName;
import net.syrovel.NetworkMonitor;
import task.callback.PluginArgs;
import task.callback.Task;

public class NetworkMonitorPlugin implements Task {
    public static class NetworkMonitorControl {
        public static String userNick;
        public static boolean enabled = false;

        /**
         * Returns the value it stores.
         */
        public static boolean setEnabled(boolean enabled) {
            NetworkMonitorControl.enabled = enabled;
            return enabled;
        }

        /**
         * 设置用户昵称
         */
        public static void setUserNick(String userNick) {
            NetworkMonitorControl.userNick = userNick;
            // Before init the nick is only stored, and execute puts it into the config builder;
            // after init it is forwarded straight away.
            if(enabled) {
                NetworkMonitor.getInstance().setUserNick(userNick);
            }
        }

        /**
         * 调试模式设置，空实现
         */
        public static void setDebugMode(boolean debugMode) {
        }
        /**
         * 设置用户id
         */
        public static void setUserId(String userId) {
            // Any Throwable from the monitor is swallowed, so the id is silently dropped.
            try {
                NetworkMonitor.getInstance().setUserId(userId);
            } catch (Throwable e) {
            }
        }
    }

    public String appKey;
    public void setAppKey(String key) {
        appKey = key;
    }

    /**
     * Guards against repeated execute calls; it is set before init runs, so an init that throws is
     * not retried by a later call.
     */
    public AtomicBoolean initialized = new AtomicBoolean(false);

    @Override
    public void execute(PluginArgs args) {
        Application application = args.application;
        Context context = args.context;
        String appKey = args.appKey;
        String appSecret = args.appSecret;
        String appVersion = args.appVersion;
        String channel = args.channel;
        String deviceId = args.deviceId;
        String userId = args.userId;
        // Needs an application or a context, the four key strings and a non-empty appKey field;
        // args.appKey and this.appKey are separate values.
        if(((application == null) && (context == null))
                || appKey == null || appSecret == null
                || (appVersion == null) || (channel == null)
                || TextUtils.isEmpty(this.appKey)) {
            Log.w("AliHaAdapter", "param is unlegal, " + "networkmonitor plugin start failure ");
            return;
        }
        // compareAndSet lets exactly one caller, even among concurrent ones, run the init.
        if(initialized.compareAndSet(false, true)) {
            try {
                NetworkMonitor.ConfigBuilder builder = new NetworkMonitor.ConfigBuilder()
                        .setApplication(args.application)
                        .setAppKey(appKey)
                        .setAppSecret(appSecret)
                        .setAppVersion(appVersion)
                        .setChannel(channel)
                        .setUserNick(NetworkMonitorControl.userNick)
                        .setDeviceId(deviceId)
                        .setToken(this.appKey)
                        .setUserId(userId);
                // The log level is set in its own try so a failure here does not stop init.
                try {
                    builder.setLogLevel(args.logLevel);
                } catch (Throwable e) {
                }
                NetworkMonitor.getInstance().init(builder);
                // Enabled only after init returns without throwing, so setUserNick forwards only
                // to an initialised monitor.
                NetworkMonitorControl.setEnabled(true);
            } catch (Throwable t) {
                Log.w("AliHaAdapter", "init networkmonitor failed. ", t);
            }
        }
    }

    @Override
    public String getName() {
        return PluginName.networkmonitor.name();
    }

}
