/*
 * Response envelope holding a success flag, payload, message and code; success is also derived
 * from the code.
 */
package app.model2;

public class ApiResult<T> {

  private boolean success;
  private T data;
  @com.google.gson.annotations.SerializedName(value = "message", alternate = {"msg"})
  private String msg;
  private Integer code;


  public Integer getCode() {
    return code;
  }

  public void setCode(Integer code) {
    this.code = code;
  }

  public boolean isSuccess() {
    // Code 0 also means success; a null code leaves only the flag.
    return success || (code != null && code == 0);
  }

  public void setSuccess(boolean success) {
    this.success = success;
  }

  public T getData() {
    return data;
  }

  public void setData(T data) {
    this.data = data;
  }

  public String getMsg() {
    return msg;
  }

  public void setMsg(String msg) {
    this.msg = msg;
  }

  public int getCount() {
    try{
      // Message "12" gives 12; null or text such as "ok" makes parseInt throw, so 0 is returned.
      return Integer.parseInt(msg);
    }catch (NumberFormatException e){
      return 0;
    }

  }
}
