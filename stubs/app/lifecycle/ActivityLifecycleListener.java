// Stand-in for the network-monitor SDK's client side, which no registry serves. It keeps what it
// is given and sends nothing: no call leaves this machine.
package app.lifecycle;

import android.app.Activity;

public interface ActivityLifecycleListener {
    void onBackground(Activity activity);

    void onForeground(Activity activity);
}
