/*
 * Checks the mode config page, which openSettings() reaches through the config menu and its
 * password. Results are checked against preferences, the server's request counts and the Bluetooth
 * devices Host has paired. Each setting is opened through Host.preference by key on the page the
 * nav host shows. Its dialogs are answered with taps on their texts. Server failures are forced by
 * writing port 9 and reloading the client config.
 */
package net.lorbeno.zjmw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import androidx.navigation.Navigation;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** J21 settings page, J22 device pick, J27 app update. */
public class SettingsJobsTest extends AppTest {
    /**
     * Only the password 070401 followed by OK navigates to the mode config page; a wrong one
     * leaves the dialog open.
     */
    private void openSettings() {
        start();
        shadowOf(activity).clickMenuItem(R.id.configMode);
        Host.settle(300);
        ((android.widget.EditText) Host.find("passwordInput")).setText("070401");
        Host.tap("OK");
    }

    private int page() {
        return Navigation.findNavController(activity, R.id.nav_host_fragment).getCurrentDestination().getId();
    }

    @Test
    public void theSettingsPickTheUserCategoriesAndModeAndExportTheDatabase() {
        openSettings();
        assertShown("市第一人民医院");
        // Picking a user in the dialog and confirming saves both the id and the name.
        Host.preference(activity, "userId");
        Host.tap("李四");
        Host.tap("OK");
        assertEquals(2, prefs().getInt("userId", 0));
        assertEquals("李四", prefs().getString("userName", null));
        // lastLogin must exceed the time read after the pick, so the saved value lies ahead of
        // when the user was picked.
        assertTrue(prefs().getLong("lastLogin", 0) > System.currentTimeMillis());

        // Unchecking one category and confirming saves 1,3,4; reopening and cancelling removes
        // category_list altogether instead of keeping the earlier choice.
        Host.preference(activity, "category_show");
        Host.tap("损伤性");
        Host.tap(activity.getString(android.R.string.yes));
        assertEquals("1,3,4", prefs().getString("category_list", null));
        Host.preference(activity, "category_show");
        Host.tap(activity.getString(R.string.cancelLabel));
        assertNull(prefs().getString("category_list", null));

        Host.preference(activity, "collect_btn_model");
        Host.tap("仅扫描");
        Host.tap("OK");
        // The default 2 makes the assertion fail if nothing was saved.
        assertEquals(1, prefs().getInt("collect_model", 2));

        // Without a SIM, the device info still lists the serial along with a line saying the SIM
        // can't be read.
        Host.preference(activity, "sim_iccid");
        assertShown("PDA0001");
        assertShown("SIM 卡：无法读取 SIM 卡");
        Host.tap("close");

        Host.preference(activity, "export");
        Host.settle(500);
        assertEquals("数据已导出", ShadowToast.getTextOfLatestToast());
        // The export is checked by the file the server received as sdrz.realm, which must hold a
        // "classes" key.
        assertTrue(new String(server.files.get("sdrz.realm")).contains("\"classes\""));
    }

    @Test
    public void fiveQuickTapsOnTheDeviceIdOpenTheServerSettings() {
        // an older version stored the port as text
        prefs().edit().putString("server_port", String.valueOf(server.getPort())).commit();
        // The port is stored as text here; the single getPda call after opening shows the client
        // still reaches the server with it.
        net.ApiClient.getInstance().reloadServerConfig();
        openSettings();
        assertEquals(1, count("Mobile/getPda"));
        // Four taps on device_id leave the server dialog closed; the fifth opens it, showing the
        // stored port.
        for (int i = 0; i < 4; i++) Host.preference(activity, "device_id");
        assertTrue(Host.find("et_ip") == null);
        Host.preference(activity, "device_id");
        assertEquals(String.valueOf(server.getPort()), ((android.widget.EditText) Host.find("et_port")).getText().toString());
        ((android.widget.EditText) Host.find("et_port")).setText("x");
        // The port x is refused: the stored text port stays as it was, and the dialog shows an
        // error. Port 9 is then saved as an int.
        Host.tap("OK");
        assertEquals(String.valueOf(server.getPort()), prefs().getAll().get("server_port"));
        assertShown("端口无效");
        ((android.widget.EditText) Host.find("et_port")).setText("9");
        Host.tap("OK");
        assertEquals(9, prefs().getInt("server_port", 0));
        // data_key sends a request on port 9, so it fails, and the toast carries the connection
        // error.
        Host.preference(activity, "data_key");
        Host.settle(500);
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()).contains("Failed to connect"));
    }

    @Test
    public void aPickedPrinterIsSavedAndConnectedOnLeaving() {
        openSettings();
        Host.preference(activity, "printer_name");
        assertEquals(R.id.bluetoothSelectFragment, page());
        // A device found by discovery is listed beside the paired scale; tapping this unpaired one
        // starts pairing, and the page stays.
        BluetoothDevice found = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:09");
        shadowOf(found).setName("Other printer");
        activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
        Host.settle(300);
        assertShown("Scale");
        assertShown("Other printer");
        Host.tap("Other printer");
        // an unpaired device is paired first, and the page stays
        assertEquals(R.id.bluetoothSelectFragment, page());

        // A paired printer is saved by mac and name, and the page returns to mode config. With
        // printer_connect_always set, going back connects it, so printerConnected reads true.
        Host.tap("Label printer");
        assertEquals(R.id.modeConfigFragment, page());
        assertEquals(BluetoothDevices.PRINTER, prefs().getString("printer_mac", null));
        assertEquals("Label printer", prefs().getString("printer_name", null));
        prefs().edit().putBoolean("printer_connect_always", true).commit();
        activity.getOnBackPressedDispatcher().onBackPressed();
        Host.settle(500);
        assertEquals(Boolean.TRUE, mainModel().printerConnected.getValue());
    }

    @Test
    public void updatesAreCheckedFromTheVersionTheTimerAndAScan() {
        openSettings();
        // Opening settings has already checked for updates once; the version preference adds a
        // second check and the scanned Upgrade code a third, which makes 3.
        assertEquals(1, count("/check"));
        Host.preference(activity, "version");
        Host.settle(500);
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());

        // versionCode 99 makes the scanned check show the update notes; it goes back to 1 in
        // finally because the seed is shared.
        server.seed().getAsJsonObject("update").addProperty("versionCode", 99);
        try {
            Host.scan("Upgrade:http://update.vendor.example/check");
            Host.settle(500);
            assertShown("修复已知问题");
        } finally {
            server.seed().getAsJsonObject("update").addProperty("versionCode", 1);
        }
        assertEquals(3, count("/check"));
    }
}
