/*
 * Exercises MainActivity's printer, scale and scan handling against the shadowed Bluetooth
 * devices. Print events are posted on the app's event bus, and the text the printer received is
 * checked. Scale readings are fed in and read back from MainViewModel, and scans are followed
 * through their dialogs into the Realm. Preferences set before start choose which devices are
 * paired and how.
 */
package net.lorbeno.zjmw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

import app.bus.AppEventBus;
import app.model2.AuditRecord;
import app.model2.WorkRecord;
import event.CommandFrame;
import event.FormatPrintEvent;
import event.PrintEvent;
import io.realm.Realm;

/** J23 printer, J24 scale, J10 scan dispatch, through MainActivity and the host's devices. */
public class DeviceJobsTest extends AppTest {
    /**
     * A filled audit record with a 2.5 kg weight, used as the content of the print events below.
     */
    private static AuditRecord record() {
        AuditRecord record = new AuditRecord();
        record.setHospital("市第一人民医院");
        record.setDeptName("内科");
        record.setUserName("张三");
        record.setCatalog("感染性");
        record.setCode("100000000001");
        record.setWeight(2.5);
        return record;
    }

    private static String printed() {
        String seen;
        // Polls every 500 ms and returns once something was printed and a whole pass added
        // nothing, so a label sent in several chunks comes back complete; it keeps waiting while
        // nothing has been printed.
        do {
            seen = String.join("", BluetoothDevices.printed);
            Host.settle(500);
        } while (seen.isEmpty() || !seen.equals(String.join("", BluetoothDevices.printed)));
        return seen;
    }

    @Test
    public void aPersistentPrinterPrintsLabelsUntilItsLinkDrops() {
        prefs().edit().putString("printer_mac", BluetoothDevices.PRINTER).putBoolean("printer_connect_always", true)
                .putString("code_type", "2").commit();
        start();
        // With printer_connect_always set, the printer is connected as soon as start returns.
        assertEquals(Boolean.TRUE, mainModel().printerConnected.getValue());
        AppEventBus.getInstance().post(new PrintEvent(record()));
        String label = printed();
        assertTrue(label, label.contains("科    室:内科") && label.contains("重    量:2.5 Kg") && label.contains("BARCODE QR"));

        BluetoothDevice printer = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(BluetoothDevices.PRINTER);
        // An ACL disconnect broadcast for the printer marks it disconnected, and the next print
        // only shows the not-connected toast.
        activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, printer));
        Host.settle(300);
        assertEquals(Boolean.FALSE, mainModel().printerConnected.getValue());
        AppEventBus.getInstance().post(new PrintEvent(record()));
        Host.settle(300);
        assertEquals(activity.getString(R.string.device_not_connected), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPerJobPrinterPrintsTheOrderLabelAndSaysSo() {
        prefs().edit().putString("printer_mac", BluetoothDevices.PRINTER).commit();
        start();
        // Without printer_connect_always the printer is still reached for each job, and a finished
        // toast follows.
        AppEventBus.getInstance().post(new FormatPrintEvent("ORD0001", "市第一人民医院", "收货"));
        String label = printed();
        assertTrue(label, label.contains("BARCODE") && label.contains("ORD0001") && label.contains("科    室:收货"));
        assertEquals(activity.getString(R.string.print_finished), ShadowToast.getTextOfLatestToast());
        BluetoothDevices.printed.clear();
        AppEventBus.getInstance().post(new PrintEvent(record()));
        label = printed();
        // With no code_type set, the weight label carries a BARCODE 128 line.
        assertTrue(label, label.contains("BARCODE 128") && label.contains("重    量:2.5 Kg"));
    }

    @Test
    public void theScaleStreamsReadingsAndReconnectsOnCommand() throws Exception {
        prefs().edit().putString("weight_mac", BluetoothDevices.SCALE).commit();
        start();
        assertEquals(Boolean.TRUE, mainModel().weightConnected.getValue());
        BluetoothDevices.weigh(2.5f);
        Host.settle(300);
        assertEquals(2.5f, mainModel().weightValue.getValue().getWeight(), 0.001);
        // The first reading counts as stable, and a different one right after it does not.
        assertTrue(mainModel().weightValue.getValue().getStable());
        BluetoothDevices.weigh(9.5f);
        Host.settle(300);
        assertFalse(mainModel().weightValue.getValue().getStable());

        // After the command frame the scale link still delivers readings, and 5.5 s without a
        // reading clears weightValue to null.
        AppEventBus.getInstance().post(new CommandFrame((byte) 0, (byte) 0, (byte) 1));
        Host.settle(500);
        BluetoothDevices.weigh(3f);
        Host.settle(300);
        assertEquals(3f, mainModel().weightValue.getValue().getWeight(), 0.001);
        Host.settle(5500);
        assertNull(mainModel().weightValue.getValue());
    }

    private boolean askedToEnableBluetooth() {
        boolean asked = false;
        org.robolectric.shadows.ShadowActivity.IntentForResult started;
        // Drains every activity started for a result, so the next call only sees requests made
        // after this one.
        while ((started = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            asked |= BluetoothAdapter.ACTION_REQUEST_ENABLE.equals(started.intent.getAction());
        }
        return asked;
    }

    @Test
    public void aDeclinedBluetoothRequestWaitsForALaterResume() {
        BluetoothAdapter.getDefaultAdapter().disable();
        start();
        assertTrue(askedToEnableBluetooth());
        shadowOf(activity).receiveResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), android.app.Activity.RESULT_CANCELED, null);
        // Once the request is declined, the next resume does not ask again, but the one after that
        // does.
        controller.pause().resume();
        assertFalse(askedToEnableBluetooth());
        controller.pause().resume();
        assertTrue(askedToEnableBluetooth());
    }

    @Test
    public void aScaleWithAPrinterPrintsWhenNoPrinterIsSet() {
        // Only the scale is set, with weight_with_printer on, so the print event goes to the
        // scale's own printer.
        prefs().edit().putString("weight_mac", BluetoothDevices.SCALE).putBoolean("weight_with_printer", true).commit();
        start();
        AppEventBus.getInstance().post(new PrintEvent(record()));
        String label = printed();
        // the scale prints the code; its text lines are the blank literals of printer2 (see README)
        assertTrue(label, label.contains("100000000001"));
    }

    @Test
    public void aSearchLogScanFindsOrCreatesTheLog() {
        start();
        Host.scan("SEARCHLOG:BOX0001," + new java.text.SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        assertShown("BOX0001");
        Host.tap(activity.getString(android.R.string.yes));
        // Accepting the found box shows its storage place and auditor, and confirming leaves the
        // log with flag 1 and one bag.
        assertShown("医废暂存处");
        assertShown("王审核");
        Host.tap(activity.getString(R.string.confirm));
        Realm realm = Realm.getDefaultInstance();
        WorkRecord log = realm.where(WorkRecord.class).equalTo("items.code", "BOX0001").findFirst();
        assertEquals(1, log.getFlag());
        assertEquals(1, log.getItems().get(0).getBags().size());

        Host.scan("SEARCHLOG:BOX0001," + new java.text.SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        // The same scan on a finished log warns that it is not yet uploaded, and no dismisses the
        // warning.
        assertShown("日志已完成，尚未上传");
        Host.tap(activity.getString(android.R.string.no));

        // a log that neither started nor ended on or after the date asked for is not found; a new
        // log takes the highest id plus one
        Host.scan("SEARCHLOG:BOX0001," + new java.text.SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L)));
        assertShown("没有找到 BOX0001 的日志");
        Host.tap(activity.getString(android.R.string.yes));
        Host.tap(activity.getString(R.string.confirm));
        assertEquals(log.getLogid() + 1, (long) realm.where(WorkRecord.class).max("logid"));
    }
}
