package app.model2;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A vehicle from the server's vehicle list.
 */
public class Vehicle extends RealmObject {
  @PrimaryKey
  private int id;

  public Vehicle(){

  }

  public int getId() {
    return id;
  }
}
