/*
 * Represents one work session stored as ActionLog. It records who did the work and who audited it,
 * the customer dept, the start and end times and GPS points, the actions performed, any error
 * logs, and two integer flags. logid is the primary key, so it identifies exactly one record. Item
 * objects find their owning records through the backlink on items.
 */
package app.model2;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

import java.util.Date;

@RealmClass(name = "ActionLog")
public class WorkRecord extends RealmObject {
  /**
   * Realm keeps logid unique within the table. Copying in a second record with the same value
   * fails unless an update-style insert is used.
   */
  @PrimaryKey
  private long logid;
  private Staff user;
  private int ptype;
  private Date startTime;
  private RealmList<Item> items;
  private RealmList<ErrorLog> abnormalLogs;
  private Customer dept;
  private Staff audit;
  private GpsPoint startGpsData, endGpsData;
  private Date endTime;
  private int flag, storageFlag;

  public WorkRecord(){

  }

  public RealmList<ErrorLog> getAbnormalLogs() {
    return abnormalLogs;
  }

  public Staff getAudit() {
    return audit;
  }

  public Customer getDept() {
    return dept;
  }

  public GpsPoint getEndGpsData() {
    return endGpsData;
  }

  public Date getEndTime() {
    return endTime;
  }

  public int getFlag() {
    return flag;
  }

  public RealmList<Item> getItems() {
    return items;
  }

  public long getLogid() {
    return logid;
  }

  public int getPtype() {
    return ptype;
  }

  public GpsPoint getStartGpsData() {
    return startGpsData;
  }

  public Date getStartTime() {
    return startTime;
  }

  public int getStorageFlag() {
    return storageFlag;
  }

  public Staff getUser() {
    return user;
  }

  public void setAbnormalLogs(RealmList<ErrorLog> abnormalLogs) {
    this.abnormalLogs = abnormalLogs;
  }

  public void setAudit(Staff audit) {
    this.audit = audit;
  }

  public void setDept(Customer dept) {
    this.dept = dept;
  }

  public void setEndGpsData(GpsPoint endGpsData) {
    this.endGpsData = endGpsData;
  }

  public void setEndTime(Date endTime) {
    this.endTime = endTime;
  }

  public void setFlag(int flag) {
    this.flag = flag;
  }

  public void setItems(RealmList<Item> items) {
    this.items = items;
  }

  /**
   * Set logid before the object becomes managed, because Realm does not allow changing the primary
   * key of a managed object.
   */
  public void setLogid(long logid) {
    this.logid = logid;
  }

  public void setPtype(int ptype) {
    this.ptype = ptype;
  }

  public void setStartGpsData(GpsPoint startGpsData) {
    this.startGpsData = startGpsData;
  }

  public void setStartTime(Date startTime) {
    this.startTime = startTime;
  }

  public void setStorageFlag(int storageFlag) {
    this.storageFlag = storageFlag;
  }

  public void setUser(Staff user) {
    this.user = user;
  }
}
