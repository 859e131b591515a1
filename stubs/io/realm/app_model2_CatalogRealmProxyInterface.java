// Stand-in for Realm Java (io.realm), which has no JVM runtime: see io/realm/RealmStore.java.
// The accessors Realm's annotation processor declares for the model class Catalog.
package io.realm;

public interface app_model2_CatalogRealmProxyInterface {
    boolean realmGet$canBlank();
    int realmGet$id();
    String realmGet$name();
    boolean realmGet$needNum();
    boolean realmGet$useDefaultBox();
    void realmSet$canBlank(boolean x);
    void realmSet$id(int x);
    void realmSet$name(String x);
    void realmSet$needNum(boolean x);
    void realmSet$useDefaultBox(boolean x);
}
