/*
 * Scale animation config whose start and end scales and pivots are derived from Gravity sides,
 * with five preset instances built on anonymous subclasses. setFromPivot picks the start pivot and
 * zeroes the start scale on each named axis, setToPivot picks the end pivot, and getScaleValues
 * orders both for ScaleAnimation by direction. Presets reset and rerun onApply after each build,
 * so edits made to them last one build.
 */
package app.animation;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

public class ScaleConfig extends AnimationConfig<ScaleConfig> {

  /**
   * Reset and hook are both on, so the overriding onApply runs from the constructor and again
   * after each build. LEFT gives pivotX 0 and scaleFromX 0 while scaleFromY stays 1, so only the
   * width changes, with the end pivot at the right edge.
   */
  public final static ScaleConfig leftPivot = new ScaleConfig(true, true) {
    @Override
    void onApply() {
      super.onApply();
      setFromPivot(Gravity.LEFT);
      setToPivot(Gravity.RIGHT);
    }
  };

  public final static ScaleConfig rightPivot = new ScaleConfig(true, true) {
    @Override
    void onApply() {
      super.onApply();
      setFromPivot(Gravity.RIGHT);
      setToPivot(Gravity.LEFT);
    }
  };

  public final static ScaleConfig topPivot = new ScaleConfig(true, true) {
    @Override
    void onApply() {
      super.onApply();
      setFromPivot(Gravity.TOP);
      setToPivot(Gravity.BOTTOM);
    }
  };

  public final static ScaleConfig bottomPivot = new ScaleConfig(true, true) {
    @Override
    void onApply() {
      super.onApply();
      setFromPivot(Gravity.BOTTOM);
      setToPivot(Gravity.TOP);
    }
  };

  public final static ScaleConfig centerPivot = new ScaleConfig(true, true) {
    @Override
    void onApply() {
      super.onApply();
      setFromPivot(Gravity.CENTER);
      setToPivot(Gravity.CENTER);
    }
  };


  float scaleFromX = 0f;
  float scaleFromY = 0f;
  float scaleToX = 1F;
  float scaleToY = 1F;
  boolean fromPivotSet;
  boolean toPivotSet;
  /**
   * onApply here dispatches to any subclass override, and ScaleConfig's field initialisers have
   * already run, so the override sees them.
   */
  ScaleConfig(boolean resetAfterUse, boolean hookAfterUse) {
    super(resetAfterUse, hookAfterUse);
    onApply();
  }

  @Override protected Animation createAnimation(boolean direction) {
    final float[] values = getScaleValues(direction);
    // RELATIVE_TO_SELF makes the pivot values fractions of the view's own size: 0 is the left or
    // top edge and 1 the right or bottom.
    final ScaleAnimation scaleAnimation = new ScaleAnimation(values[0], values[1], values[2],
            values[3], Animation.RELATIVE_TO_SELF, values[4], Animation.RELATIVE_TO_SELF, values[5]);
    applyTo(scaleAnimation);
    return scaleAnimation;
  }

  @Override void onApply() {
    scaleFromY = 0f;
    scaleFromX = 0f;
    scaleToX = 1f;
    scaleToY = 1f;
    fromPivotSet = toPivotSet = false;
    setPivot(0.5f, 0.5f);
    setEndPivot(0.5f, 0.5f);
  }

  public ScaleConfig setFromPivot(Gravity... pivots) {
    if (pivots == null) {
      return this;
    }
    // While no start pivot is marked set, both start scales begin at 1 and only axes named by a
    // gravity drop to 0.
    if (!fromPivotSet) {
      scaleFromX = scaleFromY = 1f;
    }

    // Gravities are OR-ed, so CENTER (0x11) matches CENTER_HORIZONTAL and CENTER_VERTICAL below,
    // giving pivot 0.5, 0.5 and start scale 0 on both axes.
    int gravity = 0;
    for (Gravity pivot : pivots) {
      gravity |= pivot.mask;
    }

    if (Gravity.matches(Gravity.LEFT, gravity)) {
      pivotX = 0;
      if (!fromPivotSet) {
        scaleFromX = 0;
      }
    }

    if (Gravity.matches(Gravity.RIGHT, gravity)) {
      pivotX = 1f;
      if (!fromPivotSet) {
        scaleFromX = 0;
      }
    }

    if (Gravity.matches(Gravity.CENTER_HORIZONTAL, gravity)) {
      pivotX = 0.5f;
      if (!fromPivotSet) {
        scaleFromX = 0;
      }
    }

    if (Gravity.matches(Gravity.TOP, gravity)) {
      pivotY = 0;
      if (!fromPivotSet) {
        scaleFromY = 0;
      }
    }

    if (Gravity.matches(Gravity.BOTTOM, gravity)) {
      pivotY = 1f;
      if (!fromPivotSet) {
        scaleFromY = 0;
      }
    }

    if (Gravity.matches(Gravity.CENTER_VERTICAL, gravity)) {
      pivotY = 0.5f;
      if (!fromPivotSet) {
        scaleFromY = 0;
      }
    }
    return this;
  }

  public ScaleConfig setToPivot(Gravity... pivots) {
    if (pivots == null) {
      return this;
    }
    if (!toPivotSet) {
      scaleToX = scaleToY = 1;
    }
    int gravity = 0;
    for (Gravity pivot : pivots) {
      gravity |= pivot.mask;
    }

    if (Gravity.matches(Gravity.LEFT, gravity)) {
      endPivotX = 0;
    }

    if (Gravity.matches(Gravity.RIGHT, gravity)) {
      endPivotX = 1f;
    }

    if (Gravity.matches(Gravity.CENTER_HORIZONTAL, gravity)) {
      endPivotX = 0.5f;
    }

    if (Gravity.matches(Gravity.TOP, gravity)) {
      endPivotY = 0;
    }

    if (Gravity.matches(Gravity.BOTTOM, gravity)) {
      endPivotY = 1f;
    }

    if (Gravity.matches(Gravity.CENTER_VERTICAL, gravity)) {
      endPivotY = 0.5f;
    }
    return this;
  }

  /**
   * true runs from the to scales back to the from scales around the end pivot, and false runs the
   * other way around the start pivot. For leftPivot, true gives x from 1 to 0 about x 1, and false
   * gives x from 0 to 1 about x 0.
   */
  float[] getScaleValues(boolean direction) {
    return new float[]{
      /* 0 */ direction ? scaleToX : scaleFromX,
      /* 1 */ direction ? scaleFromX : scaleToX,
      /* 2 */ direction ? scaleToY : scaleFromY,
      /* 3 */ direction ? scaleFromY : scaleToY,
      /* 4 */ direction ? endPivotX : pivotX,
      /* 5 */ direction ? endPivotY : pivotY
    };
  }

  @Override public String toString() {
    return "ScaleConfig{"
        + "scaleFromX="
        + scaleFromX
        + ", scaleFromY="
        + scaleFromY
        + ", scaleToX="
        + scaleToX
        + ", scaleToY="
        + scaleToY
        + '}';
  }
}
