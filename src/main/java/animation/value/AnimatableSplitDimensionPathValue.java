package animation.value;

import android.graphics.PointF;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.SplitDimensionPathKeyframeAnimation;

import java.util.List;

import com.airbnb.lottie.value.Keyframe;

/**
 * Position built from separate x and y float values instead of PointF keyframes; createAnimation
 * builds one float animation per axis and combines them.
 */
public class AnimatableSplitDimensionPathValue implements AnimatableValue<PointF, PointF> {
  private final AnimatableFloatValue xValue;
  private final AnimatableFloatValue yValue;

  public AnimatableSplitDimensionPathValue(AnimatableFloatValue xValue,
      AnimatableFloatValue yValue) {
    this.xValue = xValue;
    this.yValue = yValue;
  }

  @Override public BaseKeyframeAnimation<PointF, PointF> createAnimation() {
    return new SplitDimensionPathKeyframeAnimation(xValue.createAnimation(), yValue.createAnimation());
  }

  /**
   * There is no single PointF keyframe list to return, so callers must use the two axis values
   * instead.
   */
  @Override public List<Keyframe<PointF>> getKeyframes() {
    throw new UnsupportedOperationException("Cannot call getKeyframes on "
        + "AnimatableSplitDimensionPathValue.");
  }

  @Override public boolean isStatic() {
    // Static only when both axes are static.
    return xValue.isStatic() && yValue.isStatic();
  }
}
