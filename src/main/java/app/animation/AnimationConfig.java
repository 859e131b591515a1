/*
 * Base for one animation type that holds the shared timing, interpolator, fill and pivot settings.
 * build logs, creates the animation, then runs the optional reset and onApply hook, in that order.
 * Subclasses supply createAnimation and call applyTo to copy the shared settings onto the result,
 * and setters return the self type T for chaining.
 */
package app.animation;

import android.content.res.Resources;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Interpolator;

import app.logging.AnimationLog;

/**
 * @param <T> self type
 */
@SuppressWarnings({"unchecked"}) public abstract class AnimationConfig<T> {
  // Read once when the class loads, from the system's medium animation time resource.
  static final long defaultDuration = Resources.getSystem()
      .getInteger(android.R.integer.config_mediumAnimTime);
  static final Interpolator defaultInterpolator = new AccelerateDecelerateInterpolator();
  final boolean resetAfterUse;
  final boolean hookAfterUse;
  protected String tag = getClass().getSimpleName();
  Interpolator interpolator = defaultInterpolator;
  long duration = defaultDuration;
  boolean fillAfter = true; //keep view in end transformation
  boolean fillBefore;

  AnimationConfig(boolean resetAfterUse, boolean hookAfterUse) {
    this.resetAfterUse = resetAfterUse;
    this.hookAfterUse = hookAfterUse;
  }

  // The animation is created before reset, so it carries the caller's settings, and onApply runs
  // after reset so a subclass can reinstate its own state.
  final Animation build(boolean direction) {
    logConfig();
    final Animation animation = createAnimation(direction);
    if (resetAfterUse) {
      reset();
    }
    if (hookAfterUse) {
      onApply();
    }
    return animation;
  }

  public String describe() {
    return "BaseConfig{"
        + "interpolator="
        + (interpolator == null ? "null" : interpolator.getClass().getSimpleName())
        + ", duration="
        + duration
        + ", pivotX="
        + pivotX
        + ", pivotY="
        + pivotY
        + ", fillBefore="
        + fillBefore
        + ", fillAfter="
        + fillAfter
        + '}';
  }

  void applyTo(Animation animation) {
    if (animation == null) {
      return;
    }
    animation.setFillBefore(fillBefore);
    animation.setFillAfter(fillAfter);
    animation.setDuration(duration);
    animation.setInterpolator(interpolator);
  }

  protected abstract Animation createAnimation(boolean direction);

  // Hash of the class's string form, so each distinct class, anonymous subclasses included, gets
  // its own key, while two configs of the same class replace each other in a builder.
  protected int typeKey() {
    return String.valueOf(getClass()).hashCode();
  }

  void logConfig() {
    if (AnimationLog.isEnabled()) {
      AnimationLog.log(tag, describe(), toString());
    }
  }


  float pivotX;
  float pivotY;
  float endPivotX;
  float endPivotY;


  /**
   * Sets the start pivot point of the animation
   *
   * @param pivotX x coordinate of pivot point
   * @param pivotY y coordinate of pivot point
   */
  public T setPivot(float pivotX, float pivotY) {
    this.pivotX = pivotX;
    this.pivotY = pivotY;
    return (T) this;
  }

  /**
   * Sets the final pivot point of the animation
   *
   * @param pivotX x coordinate of pivot point
   * @param pivotY y coordinate of pivot point
   */
  T setEndPivot(float pivotX, float pivotY) {
    this.endPivotX = pivotX;
    this.endPivotY = pivotY;
    return (T) this;
  }

  void onApply() {
  }

  // Restores the default duration, interpolator and fill flags; when hookAfterUse is set, build
  // calls onApply right after this.
  void reset() {
    duration = defaultDuration;
    interpolator = defaultInterpolator;
    endPivotY = pivotY = pivotX = 0;
    fillBefore = false;
    fillAfter = true;
  }
}
