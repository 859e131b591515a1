/*
 * Persisted remark with an id, name and memo; getters and setters go through realmGet$/realmSet$
 * so a managed proxy can serve them from the store.
 */
package app.model2;

import io.realm.RealmObject;
import io.realm.app_model2_RemarkRealmProxyInterface;

public class Remark extends RealmObject implements app_model2_RemarkRealmProxyInterface {
  /**
   * Not annotated as a primary key, so stored remarks may share an id.
   */
  private int id;
  private String name;
  private String memo;

  public Remark() {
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

  public String getMemo() {
    return realmGet$memo();
  }

  public void setMemo(String memo) {
    realmSet$memo(memo);
  }

  @Override
  public String toString() {
    // The text form is the name, so a remark displays as its name; a null name returns null.
    return realmGet$name();
  }

  @Override
  public int realmGet$id() {
    return id;
  }

  @Override
  public String realmGet$memo() {
    return memo;
  }

  @Override
  public String realmGet$name() {
    return name;
  }

  public void realmSet$id(int x) {
    id = x;
  }

  public void realmSet$memo(String x) {
    memo = x;
  }

  public void realmSet$name(String x) {
    name = x;
  }
}
