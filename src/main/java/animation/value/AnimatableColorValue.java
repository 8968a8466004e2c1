/*
 * Wraps a list of gradient-color keyframes and builds a new animation from the stored list each
 * time createAnimation is called.
 */
package animation.value;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.GradientColorKeyframeAnimation;

import java.util.List;

import com.airbnb.lottie.model.content.GradientColor;
import com.airbnb.lottie.value.Keyframe;

/**
 * Keyframe and output types are both GradientColor; GradientColorKeyframeAnimation builds the
 * animation.
 */
public class AnimatableColorValue extends BaseAnimatableValue<GradientColor, GradientColor> {

  /**
   * The list is stored as given by the base constructor, with no copy or check.
   */
  public AnimatableColorValue(List<Keyframe<GradientColor>> keyframes) {
    super(keyframes);
  }

  @Override public BaseKeyframeAnimation<GradientColor, GradientColor> createAnimation() {
    return new GradientColorKeyframeAnimation(keyframes);
  }
}
