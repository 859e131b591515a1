/*
 * Checks the processed-package screen and the local data log against records put straight into
 * Realm and against what the server records as received. The processed test goes from scanning
 * through clearing to uploading from the receive log. It then looks at the server's orders list
 * and at the Order flag in Realm. The log test seeds two WorkRecords through log() in one
 * transaction and switches their listing by menu entry and tab.
 */
package net.lorbeno.zjmw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

import app.model2.Bag;
import app.model2.Customer;
import app.model2.Item;
import app.model2.Order;
import app.model2.WorkRecord;
import io.realm.Realm;

/** J19 receive and processed, J20 receive log, J18 local data log. */
public class ReceiveJobsTest extends AppTest {
    @Test
    public void processedPackagesAreListedClearedAndUploadedFromTheLog() {
        // Both switches are written before start() so the home grid includes the processed entry.
        prefs().edit().putBoolean("use_receive", true).putBoolean("use_processed", true).commit();
        start();
        Host.tap("掌上模式");
        Host.tap("处置");
        // Of the four scans, the repeat and the short code A0001 add nothing, so the count reads
        // 2.
        Host.scan("A00000000001");
        Host.scan("A00000000001");
        Host.scan("A0001");
        Host.scan("A00000000002");
        assertShown("处置 2 件");
        assertShown("A00000000002");
        // Clearing empties the list, so the next scan starts the count again at 1.
        Host.tap("clearButton");
        assertEquals("已清空", ShadowToast.getTextOfLatestToast());
        assertFalse(Host.screen().contains("A00000000002"));
        Host.scan("A00000000003");
        assertShown("处置 1 件");

        shadowOf(activity).clickMenuItem(R.id.menuReceiveLog);
        Host.settle(300);
        assertEquals(R.id.receiveLogFragment, androidx.navigation.Navigation.findNavController(activity, R.id.nav_host_fragment)
                .getCurrentDestination().getId());
        assertShown("1 件");
        // Only A00000000003, scanned after the clear, reaches the server, under the path
        // syncProcessedData; one Order in Realm then has flag 1.
        Host.tap("imageLeft");
        Host.settle(500);
        assertEquals(1, server.orders.size());
        assertEquals("syncProcessedData", server.orders.get(0).get("path"));
        assertEquals("[\"A00000000003\"]", server.orders.get(0).get("log"));
        assertEquals(1, Realm.getDefaultInstance().where(Order.class).equalTo("flag", 1).count());
    }

    /**
     * Must run inside an open transaction, as Realm's createObject requires. Builds one Item
     * holding one Bag, both of type 1, with codes made from the id: id 1 gives item 100000000001
     * and bag 00A00000001. The dept is the Customer with that id.
     */
    private static void log(Realm realm, long id, int ptype, int dept) {
        WorkRecord log = realm.createObject(WorkRecord.class, id);
        log.setPtype(ptype);
        log.setStartTime(new Date());
        log.setDept(realm.where(Customer.class).equalTo("id", dept).findFirst());
        Item item = realm.createObject(Item.class);
        item.setCode("10000000000" + id);
        item.setType(1);
        Bag bag = realm.createObject(Bag.class);
        bag.setCode("00A0000000" + id);
        bag.setLogid(id);
        bag.setType(1);
        item.getBags().add(bag);
        log.getItems().add(item);
    }

    @Test
    public void theLocalLogsSwitchByMenuAndTab() {
        start();
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // Log 1 has ptype 0 and dept 10 and shows in the default listing; log 2 has ptype 1 and
        // dept 20 and shows only after the scoffError menu entry.
        log(realm, 1, 0, 10);
        log(realm, 2, 1, 20);
        realm.commitTransaction();
        Host.tap("掌上模式");
        Host.tap("本地数据");
        assertShown("内科");
        assertFalse(Host.screen().contains("医废暂存处"));

        shadowOf(activity).clickMenuItem(R.id.scoffError);
        Host.settle(300);
        assertShown("医废暂存处");
        assertFalse(Host.screen().contains("内科"));

        // The tabs filter within the error listing: the reported tab hides log 2, and the all-logs
        // tab shows it again.
        Host.tap("已上报异常");
        assertFalse(Host.screen().contains("医废暂存处"));
        Host.tap("全部日志");
        assertShown("医废暂存处");
    }
}
