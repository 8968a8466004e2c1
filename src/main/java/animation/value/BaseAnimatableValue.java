/*
 * Shared keyframe storage for the list-backed animatable values; subclasses only supply
 * createAnimation.
 */
package animation.value;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import com.airbnb.lottie.value.Keyframe;

abstract class BaseAnimatableValue<V, O> implements AnimatableValue<V, O> {

  final List<Keyframe<V>> keyframes;

  BaseAnimatableValue(List<Keyframe<V>> keyframes) {
    this.keyframes = keyframes;
  }

  BaseAnimatableValue(V value) {
    // Wraps one value in an immutable single-keyframe list.
    this(Collections.singletonList(new Keyframe<>(value)));
  }

  @Override public List<Keyframe<V>> getKeyframes() {
    return keyframes;
  }

  @Override public boolean isStatic() {
    // An empty list, or exactly one static keyframe, counts as static.
    return keyframes.isEmpty() || (keyframes.size() == 1 && keyframes.get(0).isStatic());
  }

  @Override public String toString() {
    StringBuilder sb = new StringBuilder();
    if (!keyframes.isEmpty()) {
      // With no keyframes the result is an empty string.
      sb.append("values=").append(Arrays.toString(keyframes.toArray()));
    }
    return sb.toString();
  }
}
