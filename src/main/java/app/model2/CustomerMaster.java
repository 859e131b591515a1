package app.model2;

import io.realm.I0_2;
import io.realm.g0_2;

/**
 * Holds three int ids, each 0 until set. Accessors route through realmGet$ and realmSet$ rather
 * than the fields.
 */
public class CustomerMaster extends g0_2 implements I0_2 {
  private int mid;
  private int hcid;
  private int employeeid;

  public CustomerMaster() {
    if (this instanceof io.realm.internal.p_2) {
      ((io.realm.internal.p_2) this).b();
    }
  }

  public int getMid() {
    return realmGet$mid();
  }

  public void setMid(int mid) {
    realmSet$mid(mid);
  }

  public int getHcid() {
    return realmGet$hcid();
  }

  public void setHcid(int hcid) {
    realmSet$hcid(hcid);
  }

  public int getEmployeeid() {
    return realmGet$employeeid();
  }

  public void setEmployeeid(int employeeid) {
    realmSet$employeeid(employeeid);
  }

  @Override
  public int realmGet$employeeid() {
    return employeeid;
  }

  @Override
  public int realmGet$hcid() {
    return hcid;
  }

  @Override
  public int realmGet$mid() {
    return mid;
  }

  public void realmSet$employeeid(int x) {
    employeeid = x;
  }

  public void realmSet$hcid(int x) {
    hcid = x;
  }

  public void realmSet$mid(int x) {
    mid = x;
  }
}
