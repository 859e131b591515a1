package app.model2;

import io.realm.O0_2;
import io.realm.a0_2;
import io.realm.g0_2;

import java.util.Date;

/**
 * Fields are public with no checks. items and date stay null until assigned, so callers must test
 * them before use.
 */
public class Order extends g0_2 implements O0_2 {
  public int userId;
  public long id;
  public a0_2<PackageItem> items;
  public Date date;
  public int flag;
  public int type;

  public Order() {
    if (this instanceof io.realm.internal.p_2) {
      ((io.realm.internal.p_2) this).b();
    }
  }

  @Override
  public Date realmGet$date() {
    return date;
  }

  @Override
  public int realmGet$flag() {
    return flag;
  }

  @Override
  public long realmGet$id() {
    return id;
  }

  /**
   * Returns the raw a0_2 type, so callers lose the PackageItem element type.
   */
  @Override
  public a0_2 realmGet$items() {
    return items;
  }

  @Override
  public int realmGet$type() {
    return type;
  }

  @Override
  public int realmGet$userId() {
    return userId;
  }

  public void realmSet$date(Date x) {
    date = x;
  }

  public void realmSet$flag(int x) {
    flag = x;
  }

  public void realmSet$id(long x) {
    id = x;
  }

  public void realmSet$items(a0_2 x) {
    items = x;
  }

  public void realmSet$type(int x) {
    type = x;
  }

  public void realmSet$userId(int x) {
    userId = x;
  }
}
