// Stand-in for the Aliyun EMAS APM SDK: see com/aliyun/emas/apm/Apm.java.
package com.aliyun.emas.apm;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

public class ApmOptions {
    private Application application;
    private String appKey;
    private String appSecret;
    private String channel;
    private boolean debug;
    private final List<Class<? extends BaseComponent>> components = new ArrayList<>();
    String userId;
    String userNick;

    public Application getApplication() {
        return application;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getChannel() {
        return channel;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserNick() {
        return userNick;
    }

    public List<Class<? extends BaseComponent>> getComponents() {
        return components;
    }

    /** Reports go online only outside debug mode. */
    public boolean isOnline() {
        return !debug;
    }

    public static class Builder {
        private final ApmOptions options = new ApmOptions();

        public Builder setApplication(Application application) {
            options.application = application;
            return this;
        }

        public Builder setAppKey(String appKey) {
            options.appKey = appKey;
            return this;
        }

        public Builder setAppSecret(String appSecret) {
            options.appSecret = appSecret;
            return this;
        }

        public Builder setAppRsaSecret(String appRsaSecret) {
            return this;
        }

        public Builder setChannel(String channel) {
            options.channel = channel;
            return this;
        }

        public Builder openDebug(boolean debug) {
            options.debug = debug;
            return this;
        }

        public Builder addComponent(Class<? extends BaseComponent> component) {
            options.components.add(component);
            return this;
        }

        public ApmOptions build() {
            return options;
        }
    }
}
