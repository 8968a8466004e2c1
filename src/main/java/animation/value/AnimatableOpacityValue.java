/*
 * Same code as AnimatableIntegerValue but a separate type; KeyframeTransform declares its opacity
 * field with it, so that slot accepts only this class.
 */
package animation.value;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.IntegerKeyframeAnimation;

import java.util.List;

import com.airbnb.lottie.value.Keyframe;

/**
 * Integer keyframes and output, built as an IntegerKeyframeAnimation.
 */
public class AnimatableOpacityValue extends BaseAnimatableValue<Integer, Integer> {

  public AnimatableOpacityValue(List<Keyframe<Integer>> keyframes) {
    super(keyframes);
  }

  @Override public BaseKeyframeAnimation<Integer, Integer> createAnimation() {
    return new IntegerKeyframeAnimation(keyframes);
  }
}
