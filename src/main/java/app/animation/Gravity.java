/*
 * Wraps android.view.Gravity constants so pivot sides can be combined and tested per axis.
 */
package app.animation;

public enum Gravity {
  IDLE(android.view.Gravity.NO_GRAVITY),
  LEFT(android.view.Gravity.LEFT),
  TOP(android.view.Gravity.TOP),
  RIGHT(android.view.Gravity.RIGHT),
  BOTTOM(android.view.Gravity.BOTTOM),
  CENTER(android.view.Gravity.CENTER),
  CENTER_HORIZONTAL(android.view.Gravity.CENTER_HORIZONTAL),
  CENTER_VERTICAL(android.view.Gravity.CENTER_VERTICAL);

  final int mask;

  Gravity(int mask) {
    this.mask = mask;
  }

  public static boolean matches(Gravity gravity, int gravityFlags) {
    // Tests equality, not single bits: LEFT (0x03) does not match CENTER_HORIZONTAL (0x01), and
    // LEFT|RIGHT (0x07) matches neither.
    return (gravityFlags & 0x07) == gravity.mask || (gravityFlags & 0x070) == gravity.mask;
  }
}
