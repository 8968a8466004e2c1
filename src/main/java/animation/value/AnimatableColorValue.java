package animation.value;

import app.animation.BaseKeyframeAnimation;
import animation.ColorKeyframeAnimation;

import java.util.List;

import model.GradientColor;
import value.Keyframe;

/**
 * Keyframe and output types are both GradientColor; ColorKeyframeAnimation builds the animation.
 */
public class AnimatableColorValue extends BaseAnimatableValue<GradientColor, GradientColor> {

  public AnimatableColorValue(List<Keyframe<GradientColor>> keyframes) {
    super(keyframes);
  }

  @Override public BaseKeyframeAnimation<GradientColor, GradientColor> createAnimation() {
    return new ColorKeyframeAnimation(keyframes);
  }
}
