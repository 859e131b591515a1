// Stand-in for Realm Java (io.realm), which has no JVM runtime: see io/realm/RealmStore.java.
// The accessors Realm's annotation processor declares for the model class PackageItem.
package io.realm;

public interface app_model2_PackageItemRealmProxyInterface {
    String realmGet$code();
    int realmGet$num();
    int realmGet$type();
    float realmGet$weight();
    void realmSet$code(String x);
    void realmSet$num(int x);
    void realmSet$type(int x);
    void realmSet$weight(float x);
}
