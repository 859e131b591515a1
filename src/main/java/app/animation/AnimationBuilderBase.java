/*
 * Stores at most one animation config per typeKey in a lazily created SparseArray, iterated in
 * ascending key order rather than add order; add returns the builder itself for chaining.
 */
package app.animation;

import android.util.SparseArray;

public abstract class AnimationBuilderBase<T> {

  SparseArray<AnimationConfig> configs;

  @SuppressWarnings({"unchecked"}) public T add(ScaleConfig config) {
    putConfig(config);
    return (T) this;
  }

  void putConfig(AnimationConfig config) {
    if (configs == null) {
      configs = new SparseArray();
    }
    configs.delete(config.typeKey());
    configs.append(config.typeKey(), config);
  }
}
