// Stand-in for the HA (high-availability monitoring) SDK, which no registry serves: only the
// members the app's plugins call. Nothing here reaches a network.
package config;

import android.app.Application;
import android.content.Context;

/** Remote configuration: here there is no remote, so listeners are never called. */
public class RemoteConfig {
    public static RemoteConfig create(String appSecret, String namespace) {
        return new RemoteConfig();
    }

    public RemoteConfig setAppVersion(String appVersion) {
        return this;
    }

    public RemoteConfig setContext(Context context) {
        return this;
    }

    public RemoteConfig setApplication(Application application) {
        return this;
    }

    public <T> void addListener(String key, Class<T> type, ConfigListener<T> listener) {
    }
}
