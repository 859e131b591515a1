/*
 * Persisted GPS sample with longitude, latitude, a long time value and an int type, stored in
 * Realm under the class name GpsData rather than the Java name. Accessors delegate to
 * realmGet$/realmSet$ so a managed proxy can read and write the stored row.
 */
package app.model2;

import io.realm.RealmObject;
import io.realm.app_model2_GpsPointRealmProxyInterface;
import io.realm.annotations.RealmClass;

/**
 * No primary key, so identical points can be stored more than once; queries and the schema see
 * this class as GpsData.
 */
@RealmClass(name = "GpsData")
public class GpsPoint extends RealmObject implements app_model2_GpsPointRealmProxyInterface {
  private double lng;
  private double lat;
  private long time;
  private int type;

  public GpsPoint() {
    if (this instanceof io.realm.internal.RealmObjectProxy) {
      ((io.realm.internal.RealmObjectProxy) this).realm$injectObjectContext();
    }
  }

  public double getLng() {
    return realmGet$lng();
  }

  public void setLng(double lng) {
    realmSet$lng(lng);
  }

  public double getLat() {
    return realmGet$lat();
  }

  public void setLat(double lat) {
    realmSet$lat(lat);
  }

  public long getTime() {
    return realmGet$time();
  }

  public void setTime(long time) {
    realmSet$time(time);
  }

  public int getType() {
    return realmGet$type();
  }

  public void setType(int type) {
    realmSet$type(type);
  }

  @Override
  public double realmGet$lat() {
    return lat;
  }

  @Override
  public double realmGet$lng() {
    return lng;
  }

  @Override
  public long realmGet$time() {
    return time;
  }

  @Override
  public int realmGet$type() {
    return type;
  }

  public void realmSet$lat(double x) {
    lat = x;
  }

  public void realmSet$lng(double x) {
    lng = x;
  }

  public void realmSet$time(long x) {
    time = x;
  }

  public void realmSet$type(int x) {
    type = x;
  }
}
