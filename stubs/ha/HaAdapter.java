// Stand-in for the HA (high-availability monitoring) SDK, which no registry serves: only the
// members the app's plugins call. Nothing here reaches a network.
package ha;

public class HaAdapter {
    private static final HaAdapter INSTANCE = new HaAdapter();
    private boolean debug;

    public static HaAdapter getInstance() {
        return INSTANCE;
    }

    public boolean isDebug() {
        return debug;
    }
}
