/*
 * Holds one abnormal event as a Realm object: an integer error type, a code string, a flag and a
 * timestamp. WorkRecord keeps these in its abnormalLogs list.
 */
package app.model2;

import io.realm.RealmObject;

import java.util.Date;

public class ErrorLog extends RealmObject {
  private int errType;
  private String code;
  private int flag;
  private Date time;
  
  /**
   * Realm needs this no-argument constructor to create instances.
   */
  public ErrorLog(){

  }

  public String getCode() {
    return code;
  }

  public int getErrType() {
    return errType;
  }

  public int getFlag() {
    return flag;
  }

  public Date getTime() {
    return time;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public void setErrType(int errType) {
    this.errType = errType;
  }

  public void setFlag(int flag) {
    this.flag = flag;
  }

  public void setTime(Date time) {
    this.time = time;
  }
}
