package animation.value;

import app.animation.BaseKeyframeAnimation;
import animation.IntegerKeyframeAnimation;

import java.util.List;

import value.Keyframe;

/**
 * Integer-valued animatable property whose stored keyframes are handed to an
 * IntegerKeyframeAnimation.
 */
public class AnimatableIntegerValue extends BaseAnimatableValue<Integer, Integer> {

  public AnimatableIntegerValue(List<Keyframe<Integer>> keyframes) {
    super(keyframes);
  }

  @Override public BaseKeyframeAnimation<Integer, Integer> createAnimation() {
    return new IntegerKeyframeAnimation(keyframes);
  }
}
