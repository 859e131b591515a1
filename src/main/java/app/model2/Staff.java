package app.model2;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A member of staff from the server's staff list. station 1 is a collector, 2 an auditor; nfcno
 * is the card serial as decimal text.
 */
public class Staff extends RealmObject {
  @PrimaryKey
  private int id;
  private String name;
  private int station;
  private String nfcno;

  public Staff(){

  }

  public int getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public int getStation() {
    return station;
  }

  @Override
  public String toString() {
    return name;
  }
}
