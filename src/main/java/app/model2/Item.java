/*
 * Stores one logged action under the Realm table name ActionLogItem. It holds a type, a code, a
 * count, four generic int values, four generic float values, a timestamp and a flag. Each Item
 * points forward to its bags and is reached from WorkRecord through that record's items list,
 * which Realm mirrors in the linkedLogs backlink. assignFrom moves scalar values between
 * instances, so relationships have to be set separately.
 */
package app.model2;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.annotations.LinkingObjects;
import io.realm.annotations.RealmClass;

import java.util.Date;

@RealmClass(name = "ActionLogItem")
public class Item extends RealmObject{
  private int type;
  private String code;
  /**
   * To-many link to bags. Bag.linkedItems is computed from this list, so adding or removing a Bag
   * here changes that backlink.
   */
  private RealmList<Bag> bags;
  private int num, nval1, nval2, nval3, nval4;
  private float fval1, fval2, fval3, fval4;
  private Date time;
  private int flag;
  /**
   * Every WorkRecord whose items list contains this Item. Realm fills it, and it cannot be set.
   */
  @LinkingObjects("items")
  private final RealmResults<WorkRecord> linkedLogs = null;

  public Item(){

  }
  /**
   * Copies only the scalar fields and the time. bags is not touched, so the target keeps whatever
   * list it already had.
   */
  public void assignFrom(Item another){
    setType(another.getType());
    setCode(another.getCode());
    setNum(another.getNum());
    setNval1(another.getNval1());
    setNval2(another.getNval2());
    setNval3(another.getNval3());
    setNval4(another.getNval4());
    setFval1(another.getFval1());
    setFval2(another.getFval2());
    setFval3(another.getFval3());
    setFval4(another.getFval4());
    setTime(another.getTime());
    setFlag(another.getFlag());
  }

  public RealmList<Bag> getBags() {
    return bags;
  }

  public String getCode() {
    return code;
  }

  public int getFlag() {
    return flag;
  }

  public float getFval1() {
    return fval1;
  }

  public float getFval2() {
    return fval2;
  }

  public float getFval3() {
    return fval3;
  }

  public float getFval4() {
    return fval4;
  }

  public RealmResults<WorkRecord> getLinkedLogs() {
    return linkedLogs;
  }

  public int getNum() {
    return num;
  }

  public int getNval1() {
    return nval1;
  }

  public int getNval2() {
    return nval2;
  }

  public int getNval3() {
    return nval3;
  }

  public int getNval4() {
    return nval4;
  }

  public Date getTime() {
    return time;
  }

  public int getType() {
    return type;
  }

  public void setBags(RealmList<Bag> bags) {
    this.bags = bags;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public void setFlag(int flag) {
    this.flag = flag;
  }

  public void setFval1(float fval1) {
    this.fval1 = fval1;
  }

  public void setFval2(float fval2) {
    this.fval2 = fval2;
  }

  public void setFval3(float fval3) {
    this.fval3 = fval3;
  }

  public void setFval4(float fval4) {
    this.fval4 = fval4;
  }

  public void setNum(int num) {
    this.num = num;
  }

  public void setNval1(int nval1) {
    this.nval1 = nval1;
  }

  public void setNval2(int nval2) {
    this.nval2 = nval2;
  }

  public void setNval3(int nval3) {
    this.nval3 = nval3;
  }

  public void setNval4(int nval4) {
    this.nval4 = nval4;
  }

  public void setTime(Date time) {
    this.time = time;
  }

  public void setType(int type) {
    this.type = type;
  }
}
