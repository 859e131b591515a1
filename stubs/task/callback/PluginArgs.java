// Stand-in for the HA (high-availability monitoring) SDK, which no registry serves: only the
// members the app's plugins call. Nothing here reaches a network.
package task.callback;

import android.app.Application;
import android.content.Context;

/** What a plugin is started with. */
public class PluginArgs {
    public Application application;
    public Context context;
    public String appKey;
    public String appSecret;
    public String appVersion;
    public String channel;
    public String deviceId;
    public String userId;
    public int logLevel;
    public boolean debug;
}
