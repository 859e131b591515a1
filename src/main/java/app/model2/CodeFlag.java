/*
 * Persisted pairing of a code string with an integer flag; accessors route through
 * realmGet$/realmSet$ so a managed proxy can redirect them to the store.
 */
package app.model2;

import io.realm.RealmObject;
import io.realm.app_model2_CodeFlagRealmProxyInterface;

/**
 * No primary key is declared, so several stored rows may share the same code.
 */
public class CodeFlag extends RealmObject implements app_model2_CodeFlagRealmProxyInterface {
  private String code;
  private int flag;

  public CodeFlag() {
    if (this instanceof io.realm.internal.RealmObjectProxy) {
      ((io.realm.internal.RealmObjectProxy) this).realm$injectObjectContext();
    }
  }

  public String getCode() {
    return realmGet$code();
  }

  public void setCode(String code) {
    realmSet$code(code);
  }

  public int getFlag() {
    return realmGet$flag();
  }

  public void setFlag(int flag) {
    realmSet$flag(flag);
  }

  @Override
  public String realmGet$code() {
    return code;
  }

  @Override
  public int realmGet$flag() {
    return flag;
  }

  public void realmSet$code(String x) {
    code = x;
  }

  public void realmSet$flag(int x) {
    flag = x;
  }
}
