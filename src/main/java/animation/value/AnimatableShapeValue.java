package animation.value;

import android.graphics.Path;

import app.animation.BaseKeyframeAnimation;
import animation.ShapeKeyframeAnimation;

import java.util.List;

import model.ShapeData;
import value.Keyframe;

/**
 * Keyframes hold ShapeData but the built animation yields Path values, hence the two type
 * parameters.
 */
public class AnimatableShapeValue extends BaseAnimatableValue<ShapeData, Path> {

  public AnimatableShapeValue(List<Keyframe<ShapeData>> keyframes) {
    super(keyframes);
  }

  @Override public BaseKeyframeAnimation<ShapeData, Path> createAnimation() {
    return new ShapeKeyframeAnimation(keyframes);
  }
}
