/*
 * Turns the configs collected by the builder into one AnimationSet: each config builds its own
 * animation, with true for buildIn and false for buildOut, and the set's fill flags are raised
 * whenever any child has them. With no configs added, both methods return an empty set.
 */
package app.animation;

import android.view.animation.Animation;
import android.view.animation.AnimationSet;

public class AnimationBuilders {

  public static AnimationSetBuilder createBuilder() {
    return new AnimationSetBuilder();
  }

  public static class AnimationSetBuilder extends AnimationBuilderBase<AnimationSetBuilder> {

    public Animation buildIn() {
      return buildInWithCallback(null);
    }

    public Animation buildInWithCallback(final AnimationCallback callback) {
      // false keeps the children off a shared interpolator, so each keeps the one its config
      // applied.
      final AnimationSet animationSet = new AnimationSet(false);
      if (configs != null) {
        for (int i = 0; i < configs.size(); i++) {
          // build may reset a config that resets after use, so shared preset instances return to
          // their preset state after each build.
          final Animation animation = configs.valueAt(i).build(true);
          // Fill flags are only ever switched on here, so one child with fillAfter set makes the
          // whole set keep its end state.
          if (animation.isFillEnabled()) {
            animationSet.setFillEnabled(true);
          }

          if (animation.getFillBefore()) {
            animationSet.setFillBefore(true);
          }

          if (animation.getFillAfter()) {
            animationSet.setFillAfter(true);
          }
          animationSet.addAnimation(animation);
        }
      }

      return animationSet;
    }

    public Animation buildOut() {
      return buildOutWithCallback(null);
    }

    public Animation buildOutWithCallback(final AnimationCallback callback) {
      final AnimationSet animationSet = new AnimationSet(false);
      if (configs != null) {
        for (int i = 0; i < configs.size(); i++) {
          final Animation animation = configs.valueAt(i).build(false);
          if (animation.isFillEnabled()) {
            animationSet.setFillEnabled(true);
          }

          if (animation.getFillBefore()) {
            animationSet.setFillBefore(true);
          }

          if (animation.getFillAfter()) {
            animationSet.setFillAfter(true);
          }
          animationSet.addAnimation(animation);
        }
      }
      return animationSet;
    }
  }

  public static abstract class AnimationCallback {

  }
}
