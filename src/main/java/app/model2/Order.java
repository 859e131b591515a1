/*
 * Persisted order stored under the Realm class name ReceiveLog, keyed by a long id and holding a
 * user id, a date, flag and type ints, and a list of package items. Its fields are public and it
 * has only realmGet$/realmSet$ accessors, which a managed proxy overrides to use the stored row.
 */
package app.model2;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.app_model2_OrderRealmProxyInterface;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

import java.util.Date;

@RealmClass(name = "ReceiveLog")
public class Order extends RealmObject implements app_model2_OrderRealmProxyInterface {
  public int userId;
  @PrimaryKey
  public long id;
  /**
   * A RealmList, so a managed order keeps its items as linked PackageItem rows in the store.
   */
  public RealmList<PackageItem> items;
  public Date date;
  public int flag;
  public int type;

  public Order() {
    if (this instanceof io.realm.internal.RealmObjectProxy) {
      ((io.realm.internal.RealmObjectProxy) this).realm$injectObjectContext();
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

  @Override
  public RealmList<PackageItem> realmGet$items() {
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

  public void realmSet$items(RealmList<PackageItem> x) {
    items = x;
  }

  public void realmSet$type(int x) {
    type = x;
  }

  public void realmSet$userId(int x) {
    userId = x;
  }
}
