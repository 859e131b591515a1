package app.model2;

import io.realm.E0_2;
import io.realm.g0_2;

/**
 * One location sample. lng and lat are stored without range checks, and time and type stay 0 until
 * set.
 */
public class GpsPoint extends g0_2 implements E0_2 {
  private double lng;
  private double lat;
  private long time;
  private int type;

  public GpsPoint() {
    if (this instanceof io.realm.internal.p_2) {
      ((io.realm.internal.p_2) this).b();
    }
  }

  /**
   * Public getters read through realmGet$ methods rather than the fields.
   */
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
