/*
 * Persisted line of an order, stored under the Realm class name ReceiveItem, with a code, a count,
 * a type and a float weight, all as public fields with realmGet$/realmSet$ accessors. It has no
 * primary key and no link back to its order; an Order reaches it through its items list.
 */
package app.model2;

import io.realm.RealmObject;
import io.realm.app_model2_PackageItemRealmProxyInterface;
import io.realm.annotations.RealmClass;

@RealmClass(name = "ReceiveItem")
public class PackageItem extends RealmObject implements app_model2_PackageItemRealmProxyInterface {
  public String code;
  public int num;
  public int type;
  public float weight;

  public PackageItem() {
    if (this instanceof io.realm.internal.RealmObjectProxy) {
      ((io.realm.internal.RealmObjectProxy) this).realm$injectObjectContext();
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
