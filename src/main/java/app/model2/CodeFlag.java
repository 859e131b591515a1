package app.model2;

import io.realm.K0_2;
import io.realm.g0_2;

/**
 * Pairs a code string with an int flag. code is null and flag 0 until set, and accessors route
 * through realmGet$ and realmSet$.
 */
public class CodeFlag extends g0_2 implements K0_2 {
  private String code;
  private int flag;

  public CodeFlag() {
    if (this instanceof io.realm.internal.p_2) {
      ((io.realm.internal.p_2) this).b();
    }
  }

  public String getCode() {
    return realmGet$code();
  }

  public void setCode(String code) {
    realmSet$code(code);
  }

  public int getFlag() {
    return realmGet$flag();
  }

  public void setFlag(int flag) {
    realmSet$flag(flag);
  }

  @Override
  public String realmGet$code() {
    return code;
  }

  @Override
  public int realmGet$flag() {
    return flag;
  }

  public void realmSet$code(String x) {
    code = x;
  }

  public void realmSet$flag(int x) {
    flag = x;
  }
}
