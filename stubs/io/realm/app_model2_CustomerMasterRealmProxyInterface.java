// Stand-in for Realm Java (io.realm), which has no JVM runtime: see io/realm/RealmStore.java.
// The accessors Realm's annotation processor declares for the model class CustomerMaster.
package io.realm;

public interface app_model2_CustomerMasterRealmProxyInterface {
    int realmGet$employeeid();
    int realmGet$hcid();
    int realmGet$mid();
    void realmSet$employeeid(int x);
    void realmSet$hcid(int x);
    void realmSet$mid(int x);
}
