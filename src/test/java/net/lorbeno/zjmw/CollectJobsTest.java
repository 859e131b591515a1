/*
 * Drives the collect page through MainActivity with a paired scale and printer. Cards set the
 * department, collector and auditor, scans pick boxes and bags, and repeated scale readings come
 * before each save. Results are checked on screen, in toasts, in the Realm and on the test server.
 * The page's minute timer runs on a TestScheduler, so a log expires only when the test advances
 * that clock.
 */
package net.lorbeno.zjmw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import app.model2.Bag;
import app.model2.Item;
import app.model2.WorkRecord;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.TestScheduler;
import io.realm.Realm;

/** J12 start a log, J13 record bags, J14 audit and finish, on the collect page. */
public class CollectJobsTest extends AppTest {
    /**
     * Only advanceTimeBy moves this clock; timers created on it never fire by themselves.
     */
    private final TestScheduler clock = new TestScheduler();

    /** The collect page with the scale paired and its minute timer on a test clock. */
    private void openCollect() {
        prefs().edit().putString("weight_mac", BluetoothDevices.SCALE).putString("printer_mac", BluetoothDevices.PRINTER)
                .putBoolean("printer_connect_always", true).commit();
        start();
        Host.tap("掌上模式");
        openLogAgain();
    }

    private WorkRecord openLog() {
        // The first record with flag 0 is treated as the open log, and this returns null once none
        // is left.
        return Realm.getDefaultInstance().where(WorkRecord.class).equalTo("flag", 0).findFirst();
    }

    private void weighAndTap(float kg, String button) throws Exception {
        // Five equal readings 100 ms apart leave the scale steady at kg before the button is
        // tapped.
        for (int i = 0; i < 5; i++) {
            BluetoothDevices.weigh(kg);
            Host.settle(100);
        }
        Host.tap(button);
    }

    @Test
    public void cardsStartTheLogAndAnEarlierDaysLogExpires() {
        prefs().edit().putBoolean("use_id_audit", true).commit();
        openCollect();
        Host.nfc(activity, 3001);
        assertShown("科室：内科");
        assertShown("请刷收集人卡");
        Host.nfc(activity, 1001);
        assertShown("张三");
        // Confirming with an empty employee id gives a toast and keeps the dialog open; entering
        // 2001 then confirms the auditor.
        Host.tap("employeeButton");
        android.widget.EditText employeeId = (android.widget.EditText) Host.find("employee_id_input");
        Host.tap(activity.getString(android.R.string.ok));
        assertEquals("请输入工号", ShadowToast.getTextOfLatestToast());
        assertTrue(employeeId.isShown());
        employeeId.setText("2001");
        Host.tap(activity.getString(android.R.string.ok));
        assertShown("王审核");
        Host.scan("100000000001");

        // back on the page, today's open log is loaded again
        activity.getOnBackPressedDispatcher().onBackPressed();
        Host.settle(300);
        openLogAgain();
        assertShown("科室：内科");

        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // Moving the start time back a day and then advancing the clock a minute lets the page's
        // timer run and find the log expired.
        openLog().setStartTime(new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1)));
        realm.commitTransaction();
        clock.advanceTimeBy(1, TimeUnit.MINUTES);
        Host.settle(300);
        assertEquals("日志已过期，请重新开始", ShadowToast.getTextOfLatestToast());
        assertShown("未选科室");
    }

    /** Taps 收集, the page's minute timer subscribing on the test clock. */
    private void openLogAgain() {
        // The handler is in place only while the tap subscribes the timer, so the timer lands on
        // the test clock; the reset in finally returns other Rx work to the real schedulers even
        // if the tap throws.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        try {
            Host.tap("收集");
        } finally {
            RxJavaPlugins.reset();
        }
    }

    private void startLog() {
        openCollect();
        Host.nfc(activity, 3001);
        // Department, collector and auditor cards, in that order, start a log.
        Host.nfc(activity, 1001);
        Host.nfc(activity, 2001);
    }

    @Test
    public void bagsAreWeighedSavedTaredAndRemoved() throws Exception {
        startLog();
        Host.tap("保存");
        assertShown("请扫描箱码");
        Host.scan("100000000002");
        assertShown("箱码：100000000002");
        weighAndTap(12.3f, "保存");
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
        weighAndTap(12.3f, "保存");
        // The same weight saved again is refused as a duplicate bag, so the box ends with two
        // bags, not three.
        assertEquals("重复的袋", ShadowToast.getTextOfLatestToast());
        weighAndTap(20f, "保存并封箱");
        assertEquals("已保存并封箱", ShadowToast.getTextOfLatestToast());

        Item box = Realm.getDefaultInstance().where(Item.class).equalTo("code", "100000000002").findFirst();
        assertEquals(2, box.getBags().size());
        // The sealed bag was read at 20 and stored as 17.5, so 2.5 was taken off its reading.
        assertEquals(17.5f, box.getBags().get(1).getWeight(), 0.001);
        assertShown("感染性");
        assertShown("2 袋");

        String bagCode = box.getBags().get(0).getCode();
        Host.scan("100000000002");
        Host.scan(bagCode);
        assertShown(bagCode);
        Host.tap(activity.getString(android.R.string.yes));
        assertNull(Realm.getDefaultInstance().where(Bag.class).equalTo("code", bagCode).findFirst());
    }

    @Test
    public void tareFollowsTheBoxCodeAndABatchAddsEmptyBags() throws Exception {
        prefs().edit().putBoolean("allow_input_bag_num", true).commit();
        startLog();
        Host.scan("110000000001");
        weighAndTap(20f, "保存并封箱");
        Host.scan("100000600000");
        weighAndTap(20.5f, "保存并封箱");
        Realm realm = Realm.getDefaultInstance();
        // Different box codes get different tares: 20 becomes 6.3 (13.7 off) and 20.5 becomes 15.9
        // (4.6 off).
        assertEquals(6.3f, realm.where(Item.class).equalTo("code", "110000000001").findFirst().getBags().get(0).getWeight(), 0.001);
        assertEquals(15.9f, realm.where(Item.class).equalTo("code", "100000600000").findFirst().getBags().get(0).getWeight(), 0.001);

        Host.scan("100000000004");
        Host.tap("vesselButton");
        assertEquals("已切换空器皿标记", ShadowToast.getTextOfLatestToast());
        Host.tap("批量空袋");
        ((android.widget.EditText) Host.find("bag_count_input")).setText("3");
        Host.tap(activity.getString(android.R.string.ok));
        Item batch = realm.where(Item.class).equalTo("code", "100000000004").findFirst();
        assertEquals(3, batch.getBags().size());
        // A batch adds the typed count as bags with zero weight.
        assertEquals(0f, batch.getBags().get(2).getWeight(), 0.001);

        // A long click on the log text opens the dialog whose yes removes the open log.
        Host.find("logText").performLongClick();
        Host.settle(300);
        Host.tap(activity.getString(android.R.string.yes));
        assertNull(openLog());
    }

    @Test
    public void simpleModeSavesBoxesOfALogWithoutADepartment() {
        prefs().edit().putBoolean("use_simple_mode", true).putBoolean("allow_no_audit", true)
                .putBoolean("allow_input_bag_num", true).commit();
        openCollect();
        Host.scan("100000000005");
        Host.nfc(activity, 1001);
        // In simple mode a collector card alone starts the log, with no department chosen.
        assertShown("未选科室");
        Host.tap("保存并封箱");
        assertEquals("已保存并封箱", ShadowToast.getTextOfLatestToast());
        Host.scan("100000000006");
        Host.tap("批量空袋");
        ((android.widget.EditText) Host.find("bag_count_input")).setText("2");
        Host.tap(activity.getString(android.R.string.ok));
        assertEquals(2, Realm.getDefaultInstance().where(Item.class).equalTo("code", "100000000006").findFirst().getBags().size());
    }

    @Test
    public void theAuditorsSecondCardFinishesAndUploadsTheLog() throws Exception {
        startLog();
        Host.scan("100000000003");
        weighAndTap(8f, "保存");
        // With the printer always connected, saving a bag prints a label with its weight.
        assertTrue(String.join("", BluetoothDevices.printed).contains("重    量:8.0 Kg"));
        long logId = openLog().getLogid();

        Host.tap("打印");
        Host.settle(500);
        assertTrue(String.join("", BluetoothDevices.printed).contains("科    室:内科"));
        Host.tap("补打");
        Host.tap(activity.getString(android.R.string.yes));
        Host.settle(500);
        Host.tap("logText");
        // A plain tap on the log text navigates to the log detail destination.
        assertEquals(R.id.log_detail, androidx.navigation.Navigation.findNavController(activity, R.id.nav_host_fragment)
                .getCurrentDestination().getId());
        activity.getOnBackPressedDispatcher().onBackPressed();
        Host.settle(300);

        // The auditor's card a second time finishes the log: after 1.5 s the server holds it, the
        // local record's flag is 2 and the page is back to no department.
        Host.nfc(activity, 2001);
        Host.settle(1500);
        assertEquals(1, server.logs.size());
        assertEquals(logId, server.logs.get(0).get("logid").getAsLong());
        assertEquals(2, Realm.getDefaultInstance().where(WorkRecord.class).equalTo("logid", logId).findFirst().getFlag());
        assertShown("未选科室");
    }
}
