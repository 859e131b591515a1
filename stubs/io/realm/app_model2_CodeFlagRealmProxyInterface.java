// Stand-in for Realm Java (io.realm), which has no JVM runtime: see io/realm/RealmStore.java.
// The accessors Realm's annotation processor declares for the model class CodeFlag.
package io.realm;

public interface app_model2_CodeFlagRealmProxyInterface {
    String realmGet$code();
    int realmGet$flag();
    void realmSet$code(String x);
    void realmSet$flag(int x);
}
