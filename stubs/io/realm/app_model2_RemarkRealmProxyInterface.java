// Stand-in for Realm Java (io.realm), which has no JVM runtime: see io/realm/RealmStore.java.
// The accessors Realm's annotation processor declares for the model class Remark.
package io.realm;

public interface app_model2_RemarkRealmProxyInterface {
    int realmGet$id();
    String realmGet$memo();
    String realmGet$name();
    void realmSet$id(int x);
    void realmSet$memo(String x);
    void realmSet$name(String x);
}
