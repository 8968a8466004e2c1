/*
 * DocumentData keyframes; createAnimation is narrowed to return TextKeyframeAnimation, so callers
 * get the text-specific type without a cast.
 */
package animation.value;

import com.airbnb.lottie.animation.keyframe.TextKeyframeAnimation;

import java.util.List;

import com.airbnb.lottie.model.DocumentData;

import com.airbnb.lottie.value.Keyframe;

public class AnimatableTextValue extends BaseAnimatableValue<DocumentData, DocumentData> {

  public AnimatableTextValue(List<Keyframe<DocumentData>> keyframes) {
    super(keyframes);
  }

  @Override public TextKeyframeAnimation createAnimation() {
    return new TextKeyframeAnimation(keyframes);
  }
}
