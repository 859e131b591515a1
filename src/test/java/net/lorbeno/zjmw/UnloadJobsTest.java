/*
 * Drives the app under Robolectric from the shared AppTest base, checking Realm records, the shown
 * screen, toasts and what the server received after each step. The first test walks one unload
 * from card taps through the phone prompt, weighing, the log detail and storage, and ends with the
 * upload. The second test seeds a finished log straight into Realm and checks how the log detail
 * finds, reports and deletes its bags. Both tests write userId to prefs only after start(), and
 * the first test also saves the scale address before start().
 */
package net.lorbeno.zjmw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.navigation.Navigation;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

import app.model2.Bag;
import app.model2.Customer;
import app.model2.Item;
import app.model2.Staff;
import app.model2.WorkRecord;
import io.realm.Realm;

/** J15 unload, J16 batch storage, J17 log detail. */
public class UnloadJobsTest extends AppTest {
    /**
     * Id of the destination the activity's nav host shows now; the tests compare it with R.id
     * values after taps.
     */
    private int page() {
        return Navigation.findNavController(activity, R.id.nav_host_fragment).getCurrentDestination().getId();
    }

    /**
     * The first WorkRecord with ptype 1 and flag 0, or null when none matches, which the early
     * assertNull depends on.
     */
    private WorkRecord unloadLog() {
        return Realm.getDefaultInstance().where(WorkRecord.class).equalTo("ptype", 1).equalTo("flag", 0).findFirst();
    }

    @Test
    public void aHolderCardStartsTheUnloadWhichIsStoredAndUploaded() throws Exception {
        prefs().edit().putString("weight_mac", BluetoothDevices.SCALE).commit();
        start();
        prefs().edit().putInt("userId", 1).commit();
        Host.tap("掌上模式");
        Host.tap("接收");
        Host.nfc(activity, 3001);
        // A single card read creates no matching log yet; the log only appears once the store
        // cards below are read.
        assertNull(unloadLog());
        Host.nfc(activity, 4002);
        Host.nfc(activity, 4001);
        assertShown("与 医废暂存处 交接？");
        // Declining the handover for the store on card 4001 leaves the log on the store read just
        // before it; the repeat 4001 read, this time accepted, moves the log there.
        Host.tap(activity.getString(android.R.string.no));
        assertEquals("医废暂存处二", unloadLog().getDept().getName());
        Host.nfc(activity, 4001);
        Host.tap(activity.getString(android.R.string.yes));
        assertEquals("医废暂存处", unloadLog().getDept().getName());
        assertShown("[deptText] 科室：医废暂存处\n");
        assertShown("张三");

        // A scanned phone number asks whether to call; yes must start an activity whose data is
        // the tel: URI of that number.
        Host.scan("13800000000");
        Host.tap(activity.getString(android.R.string.yes));
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("tel:13800000000", dial.getDataString());

        // Reading the card of the collector already on the log offers to remove them; after yes
        // the log has no user and asks for a collector card, so the same card is read again.
        Host.nfc(activity, 1001);
        assertShown("将 张三 移出日志？");
        Host.tap(activity.getString(android.R.string.yes));
        assertNull(unloadLog().getUser());
        assertShown("请刷收集人卡");
        Host.nfc(activity, 1001);
        // Submitting asks for an auditor card, which card 2001 supplies.
        Host.tap("submitButton");
        Host.tap(activity.getString(android.R.string.yes));
        assertShown("请刷审核人卡");
        Host.nfc(activity, 2001);

        // The scanned code plus the 6 kg reading must become the first bag of the log's first item
        // once saved.
        Host.scan("100000000009");
        BluetoothDevices.weigh(6f);
        Host.settle(300);
        Host.tap("保存");
        Bag bag = unloadLog().getItems().first().getBags().first();
        assertEquals(6f, bag.getWeight(), 0.001);
        // Scanning the saved bag from the log view shows its code and its department; back returns
        // to the previous page.
        Host.tap("logText");
        Host.scan(bag.getCode());
        assertShown("[primaryText] " + bag.getCode());
        assertShown("科    室：医废暂存处");
        activity.getOnBackPressedDispatcher().onBackPressed();
        Host.settle(300);

        // The department detail lists the waste type; storing there shows a success toast, sets
        // storageFlag to 1 and returns to the reading page.
        Host.tap("科室明细");
        assertEquals(R.id.deptDetailFragment, page());
        assertShown("感染性");
        Host.tap("入库");
        assertEquals("入库成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, unloadLog().getStorageFlag());
        assertEquals(R.id.readingFragment, page());

        // After the unload is confirmed, two logs must be uploaded, and the second is for customer
        // 20 with one unload entry.
        Host.tap("卸货");
        Host.tap(activity.getString(android.R.string.yes));
        Host.settle(1000);
        // the second store's log, closed by the switch, then this one
        assertEquals(2, server.logs.size());
        assertEquals(20, server.logs.get(1).get("custid").getAsInt());
        assertEquals(1, server.logs.get(1).getAsJsonArray("unload").size());
    }

    @Test
    public void theLogDetailFindsDeletesAndReportsBags() {
        start();
        // Seeds log 300 in one transaction: flag 1, department 10, collector 1, auditor 3, and one
        // item of type 1 holding two 2 kg bags tied to the log by logid.
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        WorkRecord log = realm.createObject(WorkRecord.class, 300L);
        log.setStartTime(new Date());
        log.setFlag(1);
        log.setDept(realm.where(Customer.class).equalTo("id", 10).findFirst());
        log.setUser(realm.where(Staff.class).equalTo("id", 1).findFirst());
        log.setAudit(realm.where(Staff.class).equalTo("id", 3).findFirst());
        Item item = realm.createObject(Item.class);
        item.setCode("100000000001");
        item.setType(1);
        for (String code : new String[]{"00A00000001", "00A00000002"}) {
            Bag bag = realm.createObject(Bag.class);
            bag.setCode(code);
            bag.setType(1);
            bag.setLogid(300L);
            bag.setWeight(2f);
            bag.setTime(new Date());
            item.getBags().add(bag);
        }
        log.getItems().add(item);
        realm.commitTransaction();
        prefs().edit().putInt("userId", 1).commit();

        // Scanning the log's id opens its detail; an unknown bag code shows a not-found message,
        // and a known code shows the bag with its department.
        Host.scan("300");
        assertEquals(R.id.log_detail, page());
        Host.scan("00A00000009");
        assertShown("未找到该袋");
        Host.scan("00A00000001");
        assertShown("科    室：内科");
        // Reporting the bag sends one report whose sno is the bag code and adds an abnormal log of
        // error type 2 to the record.
        Host.tap("reportRotten");
        Host.settle(500);
        assertEquals(1, server.reports.size());
        assertEquals("00A00000001", server.reports.get(0).get("sno"));
        assertEquals(2, log.getAbnormalLogs().get(0).getErrType());

        // Deleting the second bag leaves one bag on the item, and the item's nval2 must then be 1.
        Host.scan("00A00000002");
        Host.tap("button");
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, item.getBags().size());
        assertTrue(item.getNval2() == 1);
    }
}
