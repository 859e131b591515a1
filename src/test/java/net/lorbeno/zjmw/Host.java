package net.lorbeno.zjmw;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import net.ApiClient;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.math.BigInteger;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import scanner.ScannerBase;
import server.StandInServer;

/**
 * The terminal the app runs on, for the start command and the tests: device serial PDA0001, the
 * stand-in server as the app's server (and, through the JVM's proxy setting, as the fixed update
 * URLs' host), Bluetooth on with the printer and the scale paired, permissions granted, the
 * barcode engine and NFC reader.
 */
public final class Host {
    private static StandInServer server;
    /** OkHttp logs every request the app sends at INFO; the start command shows warnings only. */
    private static final java.util.logging.Logger HTTP_LOG = java.util.logging.Logger.getLogger("okhttp3.OkHttpClient");

    private Host() {
    }

    public static synchronized StandInServer server() {
        if (server == null) {
            try {
                server = new StandInServer(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        }
        return server;
    }

    /** Call before the activity starts. */
    public static void prepare() {
        HTTP_LOG.setLevel(java.util.logging.Level.WARNING);
        ShadowSystemProperties.override("ro.serialno", "PDA0001");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("server_ip", "127.0.0.1").putInt("server_port", server().getPort()).commit();
        ApiClient.getInstance().reloadServerConfig();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        adapter.enable();
        BluetoothDevice printer = adapter.getRemoteDevice(BluetoothDevices.PRINTER);
        BluetoothDevice scale = adapter.getRemoteDevice(BluetoothDevices.SCALE);
        shadowOf(printer).setName("Label printer");
        shadowOf(scale).setName("Scale");
        shadowOf(printer).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(scale).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(Set.of(printer, scale));
    }

    /** Lets the main looper and the app's background work run for about this long. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            SystemClock.sleep(0);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The terminal's barcode engine decodes a code. */
    public static void scan(String code) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ScannerBase.ACTION).putExtra(ScannerBase.EXTRA_CODE, code));
        settle(300);
    }

    /** An NFC card whose id reads as this number is held to the reader. */
    public static void nfc(Activity activity, long id) {
        byte[] bytes = BigInteger.valueOf(id).toByteArray();
        Tag tag = Tag.createMockTag(bytes, new int[0], new android.os.Bundle[0], 0L);
        Intent intent = new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag);
        ReflectionHelpers.callInstanceMethod(activity, "onNewIntent",
                ReflectionHelpers.ClassParameter.from(Intent.class, intent));
        settle(300);
    }

    /** The root views of every window shown: activity, dialogs, popups. Topmost last. */
    public static List<View> windows() {
        Object global = ReflectionHelpers.callStaticMethod(
                ReflectionHelpers.loadClass(Host.class.getClassLoader(), "android.view.WindowManagerGlobal"), "getInstance");
        List<View> views = new ArrayList<>(ReflectionHelpers.<List<View>>getField(global, "mViews"));
        views.removeIf(v -> !v.isShown());
        return views;
    }

    /** The visible view showing this text, or with this id name; topmost window first. */
    public static View find(String textOrId) {
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View found = find(roots.get(i), textOrId);
            if (found != null) return found;
        }
        return null;
    }

    private static View find(View view, String textOrId) {
        if (!view.isShown()) return null;
        if (view instanceof TextView && textOrId.equals(((TextView) view).getText().toString())
                || view.getId() > 0 && textOrId.equals(idName(view))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), textOrId);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Clicks the view with this text or id, or the nearest clickable view holding it. */
    public static void tap(String textOrId) {
        View view = find(textOrId);
        if (view == null) throw new IllegalArgumentException("nothing shows " + textOrId);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        settle(300);
    }

    /** Clicks the preference with this key on the settings page shown. */
    public static void preference(androidx.fragment.app.FragmentActivity activity, String key) {
        androidx.fragment.app.Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        androidx.preference.PreferenceFragmentCompat page =
                (androidx.preference.PreferenceFragmentCompat) host.getChildFragmentManager().getPrimaryNavigationFragment();
        page.findPreference(key).performClick();
        settle(300);
    }

    /** All visible texts, one line per window, for the start command and failing tests. */
    public static String screen() {
        StringBuilder out = new StringBuilder();
        for (View root : windows()) {
            out.append("--\n");
            describe(root, out);
        }
        return out.toString();
    }

    private static void describe(View view, StringBuilder out) {
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                out.append(view.getId() > 0 ? "[" + idName(view) + "] " : "").append(shown).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) describe(group.getChildAt(i), out);
        }
    }

    private static String idName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return String.valueOf(view.getId());
        }
    }
}
