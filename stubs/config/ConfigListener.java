// Stand-in for the HA (high-availability monitoring) SDK, which no registry serves: only the
// members the app's plugins call. Nothing here reaches a network.
package config;

public interface ConfigListener<T> {
    void onFailure();

    void onUpdate(String key, T value);
}
