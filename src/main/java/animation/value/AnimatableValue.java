package animation.value;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;

import java.util.List;

import com.airbnb.lottie.value.Keyframe;

public interface AnimatableValue<K, A> {

  /**
   * Create a new KeyframeAnimation for this animatable value.
   */
  BaseKeyframeAnimation<K, A> createAnimation();

  /**
   * getKeyframes may throw where no single keyframe list exists.
   */
  List<Keyframe<K>> getKeyframes();
  boolean isStatic();
}
