// Part of the APM SDK stand-in (see Apm.java): only the members the app's files call.
package lifecycle;

public class AppStateMonitor {
    public interface BackgroundStateListener {
        void onBackgroundStateChanged(boolean background);
    }
}
