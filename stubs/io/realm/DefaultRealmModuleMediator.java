// Stand-in for Realm Java (io.realm), which has no JVM runtime: see io/realm/RealmStore.java.
// Stands for the mediator that Realm's annotation processor writes: the app's model classes.
package io.realm;

import app.model2.Bag;
import app.model2.Catalog;
import app.model2.CodeFlag;
import app.model2.Customer;
import app.model2.CustomerMaster;
import app.model2.ErrorLog;
import app.model2.GpsPoint;
import app.model2.Item;
import app.model2.Order;
import app.model2.PackageItem;
import app.model2.Remark;
import app.model2.Staff;
import app.model2.Vehicle;
import app.model2.WorkRecord;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public class DefaultRealmModuleMediator {
    public static Set<Class<? extends RealmModel>> getModelClasses() {
        return new LinkedHashSet<>(Arrays.asList(WorkRecord.class, Item.class, Bag.class, ErrorLog.class,
                GpsPoint.class, Order.class, PackageItem.class, Catalog.class, Customer.class,
                CustomerMaster.class, CodeFlag.class, Remark.class, Staff.class, Vehicle.class));
    }
}
