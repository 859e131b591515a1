// Stand-in for Realm Java (io.realm), which has no JVM runtime: see io/realm/RealmStore.java.
// The accessors Realm's annotation processor declares for the model class Customer.
package io.realm;

public interface app_model2_CustomerRealmProxyInterface {
    String realmGet$address();
    int realmGet$flag();
    int realmGet$id();
    int realmGet$ishold();
    int realmGet$issmall();
    String realmGet$memo();
    String realmGet$name();
    String realmGet$nfcno();
    String realmGet$nfcno1();
    int realmGet$oper();
    void realmSet$address(String x);
    void realmSet$flag(int x);
    void realmSet$id(int x);
    void realmSet$ishold(int x);
    void realmSet$issmall(int x);
    void realmSet$memo(String x);
    void realmSet$name(String x);
    void realmSet$nfcno(String x);
    void realmSet$nfcno1(String x);
    void realmSet$oper(int x);
}
