// Stand-in for Realm Java (io.realm), which has no JVM runtime: see io/realm/RealmStore.java.
// The accessors Realm's annotation processor declares for the model class Order.
package io.realm;

import java.util.Date;

public interface app_model2_OrderRealmProxyInterface {
    Date realmGet$date();
    int realmGet$flag();
    long realmGet$id();
    RealmList<app.model2.PackageItem> realmGet$items();
    int realmGet$type();
    int realmGet$userId();
    void realmSet$date(Date x);
    void realmSet$flag(int x);
    void realmSet$id(long x);
    void realmSet$items(RealmList<app.model2.PackageItem> x);
    void realmSet$type(int x);
    void realmSet$userId(int x);
}
