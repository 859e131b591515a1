/*
 * Plain data holder for one audit entry: department, hospital, user and auditor names, a count, a
 * weight, a time string, a code and a catalog, each exposed through a getter and setter with no
 * checks or conversion.
 */
package app.model2;

public class AuditRecord {
  private String deptName;
  private String hospital;
  private String userName;
  private String auditName;
  private int num;
  /**
   * Stored as a double; no unit or range is enforced.
   */
  private double weight;
  /**
   * Kept as text, so any formatting or parsing happens outside this class.
   */
  private String time;
  private boolean xg;
  private String code;
  /**
   * Held as a plain string, not a reference to the Catalog entity.
   */
  private String catalog;

  public String getHospital() {
    return hospital;
  }

  public void setHospital(String hospital) {
    this.hospital = hospital;
  }

  public String getUserName() {
    return userName;
  }

  public void setUserName(String userName) {
    this.userName = userName;
  }

  public String getAuditName() {
    return auditName;
  }

  public void setAuditName(String auditName) {
    this.auditName = auditName;
  }

  public int getNum() {
    return num;
  }

  public void setNum(int num) {
    this.num = num;
  }

  public double getWeight() {
    return weight;
  }

  public void setWeight(double weight) {
    this.weight = weight;
  }

  public String getTime() {
    return time;
  }

  public void setTime(String time) {
    this.time = time;
  }

  public boolean isXg() {
    return xg;
  }

  public void setXg(boolean xg) {
    this.xg = xg;
  }

  public String getCode() {
    return code;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public String getDeptName() {
    return deptName;
  }

  public void setDeptName(String deptName) {
    this.deptName = deptName;
  }

  public String getCatalog() {
    return catalog;
  }

  public void setCatalog(String catalog) {
    this.catalog = catalog;
  }
}
