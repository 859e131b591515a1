// Stand-in for the HA (high-availability monitoring) SDK, which no registry serves: only the
// members the app's plugins call. Nothing here reaches a network.
package ha;

public enum PluginName {
    networkmonitor, olympic
}
