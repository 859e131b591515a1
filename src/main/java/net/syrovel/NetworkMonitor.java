/*
 * Public entry point for network monitoring. Callers fill a ConfigBuilder, pass it to init on the
 * instance from getInstance, and may update the user id or nick afterwards. The concrete behaviour
 * lives in NetworkMonitorManager, whose static instance getInstance returns.
 */
package net.syrovel;

import android.app.Application;

public abstract class NetworkMonitor {
    /**
     * Plain holder whose fields NetworkMonitorManager reads directly; each setter returns the
     * builder for chaining. Application, appKey, appSecret, channel and token must all be set, or
     * init gives up.
     */
    public static final class ConfigBuilder {
        String appKey, appSecret, channel, userNick, appVersion, deviceId, userId;
        String token;
        Application application;
        boolean debug = false ;

        /**
         * Passed unchanged to the client's setLogLevel once the client is built.
         */
        int logLevel = 0;

        public ConfigBuilder setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public ConfigBuilder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public ConfigBuilder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public ConfigBuilder setUserNick(String userNick) {
            this.userNick = userNick;
            return this;
        }

        public ConfigBuilder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public ConfigBuilder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public ConfigBuilder setAppSecret(String appSecret) {
            this.appSecret = appSecret;
            return this;
        }

        public ConfigBuilder setApplication(Application context) {
            this.application = context;
            return this;
        }

        public ConfigBuilder setToken(String token) {
            this.token = token;
            return this;
        }

        public ConfigBuilder setLogLevel(int logLevel) {
            this.logLevel = logLevel;
            return this;
        }

    }


    public static NetworkMonitor getInstance() {
        return NetworkMonitorManager.INSTANCE;
    }

    public abstract void init(ConfigBuilder builder);

    public abstract void setUserId(String userId);

    public abstract void setUserNick(String userNick);

}
