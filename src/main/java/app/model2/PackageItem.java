package app.model2;

import io.realm.M0_2;
import io.realm.g0_2;

/**
 * Fields are public and have no plain getters. Direct reads and the realmGet$ methods return the
 * same field here.
 */
public class PackageItem extends g0_2 implements M0_2 {
  public String code;
  public int num;
  public int type;
  public float weight;

  public PackageItem() {
    if (this instanceof io.realm.internal.p_2) {
      ((io.realm.internal.p_2) this).b();
    }
  }

  @Override
  public String realmGet$code() {
    return code;
  }

  @Override
  public int realmGet$num() {
    return num;
  }

  @Override
  public int realmGet$type() {
    return type;
  }

  @Override
  public float realmGet$weight() {
    return weight;
  }

  public void realmSet$code(String x) {
    code = x;
  }

  public void realmSet$num(int x) {
    num = x;
  }

  public void realmSet$type(int x) {
    type = x;
  }

  public void realmSet$weight(float x) {
    weight = x;
  }
}
