// Part of the APM SDK stand-in (see Apm.java): only the members the app's files call.
package com.aliyun.emas.apm.settings;

import task.SuccessListener;

/** The settings here are local and empty: nothing is fetched. */
public class SettingProvider {
    private final Settings settings = new Settings();

    public Settings getSettingsSync() {
        return settings;
    }

    public SettingsTask getSettingsAsync() {
        return new SettingsTask(settings);
    }

    public static class SettingsTask {
        private final Settings settings;

        SettingsTask(Settings settings) {
            this.settings = settings;
        }

        @SuppressWarnings({"rawtypes", "unchecked"})
        public SettingsTask addSuccessListener(SuccessListener listener) {
            listener.onSuccess(settings);
            return this;
        }
    }
}
