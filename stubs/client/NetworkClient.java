// Stand-in for the network-monitor SDK's client side, which no registry serves. It sends
// nothing: no call leaves this machine.
package client;

import android.app.Application;

import logging.AppLog;

public class NetworkClient {
    public void setLogLevel(int logLevel) {
    }

    public void setUserNick(String userNick) {
    }

    public void setUserId(String userId) {
    }

    /** A trace record: logged locally instead of being sent. */
    public void send(long time, String page, int eventId, String arg1, String data, String topic, Object args) {
        AppLog.debug("network trace", eventId, arg1, topic, data);
    }

    public static class Builder {
        public Builder setApplication(Application application) {
            return this;
        }

        public Builder setAppKey(String appKey) {
            return this;
        }

        public Builder setAppSecret(String appSecret) {
            return this;
        }

        public Builder setChannel(String channel) {
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            return this;
        }

        public Builder setUserId(String userId) {
            return this;
        }

        public Builder setUserNick(String userNick) {
            return this;
        }

        public Builder setBizCode(String bizCode) {
            return this;
        }

        public Builder setDebug(boolean debug) {
            return this;
        }

        public Builder setAppVersion(String appVersion) {
            return this;
        }

        public NetworkClient build() {
            return new NetworkClient();
        }
    }
}
