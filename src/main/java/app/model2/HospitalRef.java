/*
 * Minimal holder for a single public integer hid.
 */
package app.model2;

public class HospitalRef {
  public int hid;
}
