/*
 * PointF keyframes always animated by a PointKeyframeAnimation, without the path choice
 * AnimatablePathValue makes from its first keyframe.
 */
package animation.value;

import android.graphics.PointF;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.PointKeyframeAnimation;

import java.util.List;

import com.airbnb.lottie.value.Keyframe;

public class AnimatablePointValue extends BaseAnimatableValue<PointF, PointF> {

  public AnimatablePointValue(List<Keyframe<PointF>> keyframes) {
    super(keyframes);
  }

  @Override public BaseKeyframeAnimation<PointF, PointF> createAnimation() {
    return new PointKeyframeAnimation(keyframes);
  }
}
