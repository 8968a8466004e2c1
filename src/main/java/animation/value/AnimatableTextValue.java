package animation.value;

import animation.TextKeyframeAnimation;

import java.util.List;

import com.airbnb.lottie.model.DocumentData;

import value.Keyframe;

public class AnimatableTextValue extends BaseAnimatableValue<DocumentData, DocumentData> {

  public AnimatableTextValue(List<Keyframe<DocumentData>> keyframes) {
    super(keyframes);
  }

  /**
   * Covariant return lets callers use TextKeyframeAnimation without a cast.
   */
  @Override public TextKeyframeAnimation createAnimation() {
    return new TextKeyframeAnimation(keyframes);
  }
}
