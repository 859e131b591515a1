/*
 * Persisted catalog entry with a unique id, a name and three boolean options. Each public getter
 * and setter goes through its realmGet$/realmSet$ counterpart, so a Realm proxy overriding those
 * methods reads and writes the stored row, while an unmanaged instance just uses the fields.
 */
package app.model2;

import io.realm.RealmObject;
import io.realm.app_model2_CatalogRealmProxyInterface;
import io.realm.annotations.PrimaryKey;

public class Catalog extends RealmObject implements app_model2_CatalogRealmProxyInterface {
  /**
   * Primary key, so each stored catalog has a distinct id.
   */
  @PrimaryKey
  private int id;
  private String name;
  private boolean needNum;
  private boolean useDefaultBox;
  private boolean canBlank;

  public Catalog() {
    // When the instance is a Realm proxy, its object context is injected before any accessor is
    // used.
    if (this instanceof io.realm.internal.RealmObjectProxy) {
      ((io.realm.internal.RealmObjectProxy) this).realm$injectObjectContext();
    }
  }

  public int getId() {
    return realmGet$id();
  }

  public void setId(int id) {
    realmSet$id(id);
  }

  public String getName() {
    return realmGet$name();
  }

  public void setName(String name) {
    realmSet$name(name);
  }

  @Override
  public String toString() {
    // Returns the name, so the entry shows as its name wherever it is converted to text; a null
    // name gives null.
    return realmGet$name();
  }

  public void setNeedNum(boolean needNum) {
    realmSet$needNum(needNum);
  }

  public void setUseDefaultBox(boolean useDefaultBox) {
    realmSet$useDefaultBox(useDefaultBox);
  }

  public void setCanBlank(boolean canBlank) {
    realmSet$canBlank(canBlank);
  }

  public boolean isNeedNum() {
    return realmGet$needNum();
  }

  public boolean isUseDefaultBox() {
    return realmGet$useDefaultBox();
  }

  public boolean isCanBlank() {
    return realmGet$canBlank();
  }

  @Override
  public boolean realmGet$canBlank() {
    return canBlank;
  }

  @Override
  public int realmGet$id() {
    return id;
  }

  @Override
  public String realmGet$name() {
    return name;
  }

  @Override
  public boolean realmGet$needNum() {
    return needNum;
  }

  @Override
  public boolean realmGet$useDefaultBox() {
    return useDefaultBox;
  }

  public void realmSet$canBlank(boolean x) {
    canBlank = x;
  }

  public void realmSet$id(int x) {
    id = x;
  }

  public void realmSet$name(String x) {
    name = x;
  }

  public void realmSet$needNum(boolean x) {
    needNum = x;
  }

  public void realmSet$useDefaultBox(boolean x) {
    useDefaultBox = x;
  }
}
