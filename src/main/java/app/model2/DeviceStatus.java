/*
 * JSON model of a device's status flags; getFlag combines three of them into one bit mask.
 */
package app.model2;

public class DeviceStatus {
  //是否有通知
  @com.google.gson.annotations.SerializedName("isnotice")
  public int notice;
  //是否在称重
  @com.google.gson.annotations.SerializedName("isweight")
  public int weight;
  @com.google.gson.annotations.SerializedName("isoutbound")
  public int serviceStatus;
  @com.google.gson.annotations.SerializedName(value = "ispause", alternate = {"isPause"})
  private int flag;
  //是否停机
  @com.google.gson.annotations.SerializedName("isstop")
  public int stop;
  public String tel;

  //卡顿
  @com.google.gson.annotations.SerializedName(value = "islag", alternate = {"is_lag"})
  public int stutter;

  // Bit mask: 2 = stopped, 1 = notice, 4 = weighing
  public int getFlag() {
    // The local flag shadows the field, so the deserialized ispause value plays no part. Example:
    // stop=1 and weight=1 give 2|4 = 6; a value of 2 in any field adds nothing.
    int flag = 0;
    if (1 == stop) {
      flag = flag | 2;
    }
    if (1 == notice) {
      flag = flag | 1;
    }
    if (1 == weight) {
      flag = flag | 4;
    }
    return flag;
  }
}
