// Part of the APM SDK stand-in (see Apm.java): only the members the app's files call.
package device;

import android.content.Context;
import android.provider.Settings;

/** The device id the APM reports carry: here the Android ID. */
public final class UtdidProvider {
    private UtdidProvider() {
    }

    public static String getUtdid(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
