/*
 * Persisted customer record keyed by id, holding a name, address, memo, two nfcno strings and
 * several integer fields. Every public getter and setter delegates to its realmGet$/realmSet$
 * counterpart; a Realm proxy overrides those to work on the stored row, while an unmanaged
 * instance just uses the fields. The class adds no validation, so any value, including null
 * strings, is stored as given.
 */
package app.model2;

import io.realm.RealmObject;
import io.realm.app_model2_CustomerRealmProxyInterface;
import io.realm.annotations.PrimaryKey;

public class Customer extends RealmObject implements app_model2_CustomerRealmProxyInterface {
  /**
   * Primary key; Realm keeps one stored customer per id, so saving a second object with an
   * existing id either fails or replaces the row, depending on the insert call used.
   */
  @PrimaryKey
  private int id;
  private String name;
  private String address;
  private int flag;
  private int oper;
  private String memo;
  private String nfcno;
  private String nfcno1;
  /**
   * Stored as int rather than boolean, so any value, not just 0 or 1, passes through unchanged.
   */
  private int issmall;
  private int ishold;

  public Customer() {
    // Injects the Realm object context when this is a managed proxy; for a plain new instance the
    // check is false and nothing happens.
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

  public String getAddress() {
    return realmGet$address();
  }

  public void setAddress(String address) {
    realmSet$address(address);
  }

  public int getFlag() {
    return realmGet$flag();
  }

  public void setFlag(int flag) {
    realmSet$flag(flag);
  }

  public int getOper() {
    return realmGet$oper();
  }

  public void setOper(int oper) {
    realmSet$oper(oper);
  }

  public String getMemo() {
    return realmGet$memo();
  }

  public void setMemo(String memo) {
    realmSet$memo(memo);
  }


  public String getNfcno() {
    return realmGet$nfcno();
  }

  public void setNfcno(String nfcno) {
    realmSet$nfcno(nfcno);
  }

  public String getNfcno1() {
    return realmGet$nfcno1();
  }

  public void setNfcno1(String nfcno1) {
    realmSet$nfcno1(nfcno1);
  }

  public int getIssmall() {
    return realmGet$issmall();
  }

  public void setIssmall(int issmall) {
    realmSet$issmall(issmall);
  }

  public int getIshold() {
    return realmGet$ishold();
  }

  public void setIshold(int ishold) {
    realmSet$ishold(ishold);
  }

  @Override
  public String toString() {
    // The text form is the name alone, so two customers with the same name look identical when
    // displayed this way; a null name returns null.
    return realmGet$name();
  }

  @Override
  public String realmGet$address() {
    return address;
  }

  @Override
  public int realmGet$flag() {
    return flag;
  }

  @Override
  public int realmGet$id() {
    return id;
  }

  @Override
  public int realmGet$ishold() {
    return ishold;
  }

  @Override
  public int realmGet$issmall() {
    return issmall;
  }

  @Override
  public String realmGet$memo() {
    return memo;
  }

  @Override
  public String realmGet$name() {
    return name;
  }

  @Override
  public String realmGet$nfcno() {
    return nfcno;
  }

  @Override
  public String realmGet$nfcno1() {
    return nfcno1;
  }

  @Override
  public int realmGet$oper() {
    return oper;
  }

  public void realmSet$address(String x) {
    address = x;
  }

  public void realmSet$flag(int x) {
    flag = x;
  }

  public void realmSet$id(int x) {
    id = x;
  }

  public void realmSet$ishold(int x) {
    ishold = x;
  }

  public void realmSet$issmall(int x) {
    issmall = x;
  }

  public void realmSet$memo(String x) {
    memo = x;
  }

  public void realmSet$name(String x) {
    name = x;
  }

  public void realmSet$nfcno(String x) {
    nfcno = x;
  }

  public void realmSet$nfcno1(String x) {
    nfcno1 = x;
  }

  public void realmSet$oper(int x) {
    oper = x;
  }
}
