/*
 * Exercises the app's server calls: binding the device to a hospital, the pause notice, today's
 * count and the full sync. The tests change the server's seed JSON or its collected logs and
 * orders, and check how often each path was requested. Seed changes are undone in finally blocks
 * because later tests read the same seed. Timed work runs on an RxJava TestScheduler. Failures are
 * forced by writing port 9 and reloading the client config, so the next request cannot connect.
 */
package net.lorbeno.zjmw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.model2.Catalog;
import app.model2.Order;
import app.model2.PackageItem;
import app.model2.Staff;
import app.model2.WorkRecord;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.TestScheduler;
import io.realm.Realm;

/** J2 binding check, J3 pause policy, J7 today's count, J26 sync, against the stand-in server. */
public class ServerJobsTest extends AppTest {
    /**
     * Formatted once at class load with the default locale, so a run that crosses midnight
     * compares against the earlier day.
     */
    private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());

    @Test
    public void startBindsTheDeviceToItsHospitalAndLoadsItsData() {
        // Every computation scheduler the app asks for while start() runs is this TestScheduler,
        // so delayed and periodic work set up then waits until the test moves the clock.
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        try {
            start();
            // Reset straight after start() so later work gets real schedulers; actions already
            // queued on the test clock still run through triggerActions.
            RxJavaPlugins.reset();
            clock.triggerActions();
            Host.settle(1500);
            assertEquals(1, prefs().getInt("hospital_id", 0));
            assertEquals("市第一人民医院", prefs().getString("hospital_name", null));
            Realm realm = Realm.getDefaultInstance();
            // The counts have to match what the server's seed gives for hospital 1.
            assertEquals(3, realm.where(Staff.class).count());
            assertEquals(4, realm.where(Catalog.class).count());
            // the same hospital the next day: checked again, nothing reloaded
            clock.advanceTimeBy(1, TimeUnit.DAYS);
            // One day on the test clock runs the check again: getPda is called a second time,
            // while syncBase stays at one because the hospital did not change.
            Host.settle(500);
            assertEquals(2, count("Mobile/getPda"));
            assertEquals(1, count("Mobile/syncBase"));
        } finally {
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void anUnboundDeviceShowsItsSerialAndAChangedHospitalDropsTheUser() {
        // The serial is overridden before start() so the lookup sees an unbound device; the serial
        // is then shown, and the hospital request is never made.
        ShadowSystemProperties.override("ro.serialno", "PDA0009");
        start();
        assertShown("PDA0009");
        assertEquals(0, count("Mobile/getHospital"));

        // Hospital 2 and user 51 differ from the binding the server gives PDA0001, so syncHospital
        // stores hospital 1 and leaves userId reading -1.
        prefs().edit().putInt("hospital_id", 2).putInt("userId", 51).commit();
        ShadowSystemProperties.override("ro.serialno", "PDA0001");
        controller.pause().resume();
        mainModel().syncHospital().subscribe();
        Host.settle(500);
        assertEquals(1, prefs().getInt("hospital_id", 0));
        assertEquals(-1, prefs().getInt("userId", -1));
        // closing the device info closes the app
        Host.tap("close");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aNoticeFlagShowsThePauseTipAgainTheSameDay() {
        // The seed object is shared with later tests, so isnotice goes back to 0 in finally.
        JsonObject pause = server.seed().getAsJsonObject("pause").getAsJsonObject("1");
        pause.addProperty("isnotice", 1);
        try {
            prefs().edit().putInt("hospital_id", 1).putString("hospital_name", "市第一人民医院").commit();
            start();
            assertShown("0571-87000000");
            // The tip stores flag 1 and today's date. On resume the same day, syncHospPause is
            // still counted once, but the number shows twice: splitting a text that holds it twice
            // gives 3 parts, hence 2.
            assertEquals(1, prefs().getInt("check_pause_flag", 0));
            assertEquals(TODAY, prefs().getString("check_pause_date", null));
            controller.pause().resume();
            Host.settle(300);
            assertEquals(1, count("Mobile/syncHospPause"));
            assertEquals(2, Host.screen().split("0571-87000000", -1).length - 1);
        } finally {
            pause.addProperty("isnotice", 0);
        }
    }

    @Test
    public void todaysCountComesFromTheServerOrSaysItIsDown() {
        start();
        // The added log has userid 1 and today's date, so the count for user 1 comes back as 1.
        prefs().edit().putInt("userId", 1).commit();
        JsonObject log = new JsonObject();
        log.addProperty("userid", "1");
        log.addProperty("starttime", TODAY + " 08:00:00");
        server.logs.add(log);
        Host.tap("今日统计");
        assertShown("今日已上传 1 个日志");

        // Port 9 makes the next request fail; OK first closes the earlier count dialog, and the
        // failure shows as a toast with the connection error.
        prefs().edit().putInt("server_port", 9).commit();
        net.ApiClient.getInstance().reloadServerConfig();
        Host.tap("OK");
        Host.tap("今日统计");
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()).contains("Failed to connect"));
    }

    @Test
    public void syncReplacesTheDataUploadsClosedLogsAndOrders() {
        start();
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // Staff 99 is not in the server data, so the sync must delete it; log 7001 with flag 1 and
        // order 1 with one item are the pending uploads.
        Staff gone = realm.createObject(Staff.class, 99);
        WorkRecord log = realm.createObject(WorkRecord.class, 7001L);
        log.setFlag(1);
        log.setUser(realm.where(Staff.class).equalTo("id", 1).findFirst());
        log.setStartTime(new Date());
        Order order = realm.createObject(Order.class, 1L);
        order.date = new Date();
        PackageItem item = realm.createObject(PackageItem.class);
        item.realmSet$code("100000000001");
        order.realmGet$items().add(item);
        realm.commitTransaction();
        assertTrue(gone.isValid());

        // a value of another shape than the app's, a list for the box tare, is skipped
        JsonObject base = server.seed().getAsJsonObject("base").getAsJsonObject("1");
        // A list where the app expects a number; box_weight is set back to 2.5 in finally,
        // whatever the sync throws.
        base.add("box_weight", com.google.gson.JsonParser.parseString("[2.5, 2.6]"));
        try {
            mainModel().syncAll(true);
            Host.settle(1000);
        } finally {
            base.addProperty("box_weight", 2.5);
        }
        assertNull(realm.where(Staff.class).equalTo("id", 99).findFirst());
        // An accepted upload moves the log from flag 1 to 2, and the server then holds one log for
        // user 1 and one order.
        assertEquals(2, log.getFlag());
        assertEquals(1, server.logs.size());
        assertEquals("1", server.logs.get(0).get("userid").getAsString());
        assertEquals(1, server.orders.size());
        assertEquals("同步完成", ShadowToast.getTextOfLatestToast());

        // a server that does not accept the log leaves it pending
        realm.beginTransaction();
        // With the flag back at 1 and the port set to 9, the failed upload must leave the log at
        // flag 1.
        log.setFlag(1);
        realm.commitTransaction();
        prefs().edit().putInt("server_port", 9).commit();
        net.ApiClient.getInstance().reloadServerConfig();
        mainModel().syncAll(false);
        Host.settle(500);
        assertEquals(1, log.getFlag());
    }
}
