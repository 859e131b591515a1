/*
 * Persisted link row keyed by mid that pairs an hcid with an employeeid, all plain ints. Accessors
 * delegate to realmGet$/realmSet$ so a managed proxy can serve them from the store; unmanaged
 * instances use the fields.
 */
package app.model2;

import io.realm.RealmObject;
import io.realm.app_model2_CustomerMasterRealmProxyInterface;
import io.realm.annotations.PrimaryKey;

public class CustomerMaster extends RealmObject implements app_model2_CustomerMasterRealmProxyInterface {
  /**
   * Primary key on mid, so each stored row has a distinct mid, while hcid and employeeid may
   * repeat.
   */
  @PrimaryKey
  private int mid;
  private int hcid;
  private int employeeid;

  public CustomerMaster() {
    if (this instanceof io.realm.internal.RealmObjectProxy) {
      ((io.realm.internal.RealmObjectProxy) this).realm$injectObjectContext();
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
