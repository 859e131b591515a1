/*
 * Describes a Realm-persisted bag entry, stored under the table name BagItem, that can also appear
 * as a row in a multi-type list adapter. Its fields are plain data read and written through
 * getters and setters. Items reach a bag through their bags lists, and Realm exposes the reverse
 * direction as a computed backlink.
 */
package app.model2;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.annotations.LinkingObjects;
import io.realm.annotations.RealmClass;

import java.util.Date;

@RealmClass(name = "BagItem")
public class Bag extends RealmObject implements MultiItemEntity{
  private long logid;
  private int type;
  private String code;
  private Customer dept;
  private int num;
  private float weight;
  private Float w;
  private Date time;
  /**
   * Backlink that Realm fills with every Item whose bags list holds this Bag. It is read-only and
   * stays null on an unmanaged instance.
   */
  @LinkingObjects("bags")
  private final RealmResults<Item> linkedItems = null;

  public Bag(){

  }
  /**
   * Copies every stored field from another Bag, with dept copied by reference. The backlink is not
   * copied because Realm derives it from Item.bags.
   */
  public void assignFrom(Bag another){
    setLogid(another.getLogid());
    setCode(another.getCode());
    setDept(another.getDept());
    setType(another.getType());
    setNum(another.getNum());
    setWeight(another.getWeight());
    setTime(another.getTime());
    setW(another.getW());
  }

  public String getCode() {
    return code;
  }

  public Customer getDept() {
    return dept;
  }

  // list item type used for bag entries
  @Override
  public int getItemType() {
    return 2;
  }

  public RealmResults<Item> getLinkedItems() {
    return linkedItems;
  }

  public long getLogid() {
    return logid;
  }

  public int getNum() {
    return num;
  }

  public Date getTime() {
    return time;
  }

  public int getType() {
    return type;
  }

  public Float getW() {
    return w;
  }

  public float getWeight() {
    return weight;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public void setDept(Customer dept) {
    this.dept = dept;
  }

  public void setLogid(long logid) {
    this.logid = logid;
  }

  public void setNum(int num) {
    this.num = num;
  }

  public void setTime(Date time) {
    this.time = time;
  }

  public void setType(int type) {
    this.type = type;
  }

  public void setW(Float w) {
    this.w = w;
  }

  public void setWeight(float weight) {
    this.weight = weight;
  }
}
