/*
 * Checks that a database file in the first schema is upgraded when the app opens the default
 * Realm. The old file is copied into place first, and the opened records are read for carried-over
 * and defaulted values. New-schema values are then written, and a copy of the result is opened on
 * its own at schema version 8 to show the writes were stored in that format.
 */
package net.lorbeno.app.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import app.model2.Bag;
import app.model2.Catalog;
import app.model2.GpsPoint;
import app.model2.Item;
import app.model2.Order;
import app.model2.WorkRecord;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationMigrationTest {
    @Test
    public void aVersionOneDatabaseIsMigratedToVersionEightWhenTheAppOpensIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File db = new File(context.getFilesDir(), "default.realm");
        try (InputStream old = getClass().getResourceAsStream("/realm/schema1.realm")) {
            // REPLACE_EXISTING overwrites any default.realm already in the files directory; the
            // copy must finish before the default instance is opened below.
            Files.copy(old, db.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }

        Realm realm = Realm.getDefaultInstance();
        WorkRecord log = realm.where(WorkRecord.class).equalTo("logid", 7L).findFirst();
        Item item = log.getItems().first();
        Bag bag = item.getBags().first();
        assertEquals("内科", log.getDept().getName());
        // On the migrated rows storageFlag, flag, the bag's w, the start GPS point and the
        // catalog's canBlank read as zero, null or false, and the item links back to its log.
        assertEquals(0, log.getStorageFlag());
        assertNull(log.getStartGpsData());
        assertEquals(0, item.getFlag());
        assertNull(bag.getW());
        assertSame(log, item.getLinkedLogs().first());
        assertFalse(realm.where(Catalog.class).findFirst().isCanBlank());

        // Realm writes need a transaction, and the GPS point is copied into the Realm before it is
        // linked to the log.
        realm.beginTransaction();
        GpsPoint point = new GpsPoint();
        point.setLat(30.25);
        log.setStartGpsData(realm.copyToRealm(point));
        Order order = realm.createObject(Order.class, 1L);
        order.realmSet$type(1);
        realm.commitTransaction();

        // the saved file, opened again as a database of its own
        Files.copy(db.toPath(), new File(context.getFilesDir(), "again.realm").toPath());
        Realm again = Realm.getInstance(new RealmConfiguration.Builder().name("again.realm").schemaVersion(8).build());
        // A delta of 0 requires the latitude to come back exactly.
        assertEquals(30.25, again.where(WorkRecord.class).equalTo("logid", 7L).findFirst().getStartGpsData().getLat(), 0);
        assertEquals(1, again.where(Order.class).equalTo("id", 1L).findFirst().realmGet$type());
    }
}
