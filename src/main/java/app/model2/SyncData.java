/*
 * Bundle of sync data that carries three container weights and lists of vehicles, users, catalogs,
 * customers and customer master rows. The weight fields take their JSON names from the Gson
 * annotations (box_weight, newbox_weight, barrel_weight), while the lists use the field names as
 * keys, so the JSON must use users, customer and custmast as written.
 */
package app.model2;

import java.util.List;

public class SyncData {
  @com.google.gson.annotations.SerializedName("box_weight")
  private float boxWeight;
  @com.google.gson.annotations.SerializedName("newbox_weight")
  private float newBoxWeight;
  @com.google.gson.annotations.SerializedName("barrel_weight")
  private float barrelWeight;
  private List<Vehicle> vehicles;
  /**
   * Holds Staff objects even though the key is users.
   */
  private List<Staff> users;
  private List<Catalog> catalogs;
  private List<Customer> customer;
  /**
   * With Gson, a missing key leaves its list null, so check before iterating.
   */
  private List<CustomerMaster> custmast;

  public float getBoxWeight() {
    return boxWeight;
  }

  public void setBoxWeight(float boxWeight) {
    this.boxWeight = boxWeight;
  }

  public float getNewBoxWeight() {
    return newBoxWeight;
  }

  public void setNewBoxWeight(float newBoxWeight) {
    this.newBoxWeight = newBoxWeight;
  }

  public float getBarrelWeight() {
    return barrelWeight;
  }

  public void setBarrelWeight(float barrelWeight) {
    this.barrelWeight = barrelWeight;
  }

  public List<Vehicle> getVehicles() {
    return vehicles;
  }

  public void setVehicles(List<Vehicle> vehicles) {
    this.vehicles = vehicles;
  }

  public List<Staff> getUsers() {
    return users;
  }

  public void setUsers(List<Staff> users) {
    this.users = users;
  }

  public List<Catalog> getCatalogs() {
    return catalogs;
  }

  public void setCatalogs(List<Catalog> catalogs) {
    this.catalogs = catalogs;
  }

  public List<Customer> getCustomer() {
    return customer;
  }

  public void setCustomer(List<Customer> customer) {
    this.customer = customer;
  }

  public List<CustomerMaster> getCustmast() {
    return custmast;
  }

  public void setCustmast(List<CustomerMaster> custmast) {
    this.custmast = custmast;
  }
}
