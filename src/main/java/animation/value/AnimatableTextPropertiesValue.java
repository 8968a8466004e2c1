package animation.value;

import app.animation.BaseKeyframeAnimation;
import animation.ScaleKeyframeAnimation;

import java.util.List;

import value.Keyframe;
import value.ScaleXY;

/**
 * The keyframes are ScaleXY values and animate through a ScaleKeyframeAnimation.
 */
public class AnimatableTextPropertiesValue extends BaseAnimatableValue<ScaleXY, ScaleXY> {

  public AnimatableTextPropertiesValue(List<Keyframe<ScaleXY>> keyframes) {
    super(keyframes);
  }

  @Override public BaseKeyframeAnimation<ScaleXY, ScaleXY> createAnimation() {
    return new ScaleKeyframeAnimation(keyframes);
  }
}
