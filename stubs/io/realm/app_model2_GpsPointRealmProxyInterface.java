// Stand-in for Realm Java (io.realm), which has no JVM runtime: see io/realm/RealmStore.java.
// The accessors Realm's annotation processor declares for the model class GpsPoint.
package io.realm;

public interface app_model2_GpsPointRealmProxyInterface {
    double realmGet$lat();
    double realmGet$lng();
    long realmGet$time();
    int realmGet$type();
    void realmSet$lat(double x);
    void realmSet$lng(double x);
    void realmSet$time(long x);
    void realmSet$type(int x);
}
