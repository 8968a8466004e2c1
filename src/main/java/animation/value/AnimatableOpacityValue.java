package animation.value;

import app.animation.BaseKeyframeAnimation;
import animation.OpacityKeyframeAnimation;

import java.util.List;

import value.Keyframe;

/**
 * Same Integer types as AnimatableIntegerValue, but built as an OpacityKeyframeAnimation.
 */
public class AnimatableOpacityValue extends BaseAnimatableValue<Integer, Integer> {

  public AnimatableOpacityValue(List<Keyframe<Integer>> keyframes) {
    super(keyframes);
  }

  @Override public BaseKeyframeAnimation<Integer, Integer> createAnimation() {
    return new OpacityKeyframeAnimation(keyframes);
  }
}
