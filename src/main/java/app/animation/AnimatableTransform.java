/*
 * Builds a layer's 2D transform from keyframed anchor, position, scale, rotation, skew and
 * skew-axis animations, plus opacity tracks, all read from a KeyframeTransform. After
 * construction, addAnimations and addUpdateListeners attach the animations to a layer. setProgress
 * moves them all to one time, and getMatrix composes their current values into one reused Matrix.
 * applyValueCallback lets callers override a property, creating a static animation when the
 * property had none. getMatrix(float) builds a partial transform scaled by a progress fraction.
 */
package app.animation;

import android.graphics.Matrix;
import android.graphics.PointF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.layer.BaseLayer;

import java.util.Collections;

import animation.value.KeyframeTransform;
import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.FloatKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.SplitDimensionPathKeyframeAnimation;
import com.airbnb.lottie.value.Keyframe;
import com.airbnb.lottie.value.LottieValueCallback;
import com.airbnb.lottie.value.ScaleXY;

public class AnimatableTransform {

  @NonNull
  private BaseKeyframeAnimation<PointF, PointF> anchor;

  @NonNull
  private BaseKeyframeAnimation<?, PointF> position;

  @NonNull
  private BaseKeyframeAnimation<ScaleXY, ScaleXY> scale;

  @NonNull
  private BaseKeyframeAnimation<Float, Float> rotation;

  @NonNull
  private BaseKeyframeAnimation<Integer, Integer> opacity;

  /**
   * Start and end opacity stay null when the transform has no such track; setProgress and
   * addUpdateListeners skip them when null.
   */
  @Nullable
  private BaseKeyframeAnimation<?, Float> startOpacity;

  @Nullable
  private BaseKeyframeAnimation<?, Float> endOpacity;

  @Nullable private FloatKeyframeAnimation skew;

  @Nullable private FloatKeyframeAnimation skewAxis;

  public AnimatableTransform(KeyframeTransform keyframeTransform) {
    anchor = keyframeTransform.getAnchorPoint() == null ?
            null : keyframeTransform.getAnchorPoint().createAnimation();
    position = keyframeTransform.getPosition() == null ?
            null : keyframeTransform.getPosition().createAnimation();
    scale = keyframeTransform.getText() == null ?
            null : keyframeTransform.getText().createAnimation();
    rotation = keyframeTransform.getRotation() == null ?
            null : keyframeTransform.getRotation().createAnimation();
    skew = keyframeTransform.getSkew() == null ?
            null : (FloatKeyframeAnimation) keyframeTransform.getSkew().createAnimation();

    // The three helper matrices and the nine-value buffer are used only by the skew step in
    // getMatrix, so they are allocated only when a skew animation exists. Because they are final,
    // they must be assigned in both branches.
    if (skew != null) {
      rotationMatrix = new Matrix();
      skewMatrix = new Matrix();
      skewAxisMatrix = new Matrix();
      matrixValues = new float[9];
    } else {
      rotationMatrix = null;
      skewMatrix = null;
      skewAxisMatrix = null;
      matrixValues = null;
    }
    skewAxis = keyframeTransform.getSkewAngle() == null ?
            null : (FloatKeyframeAnimation) keyframeTransform.getSkewAngle().createAnimation();
    // opacity has no else branch and keeps its default null when the transform has no opacity
    // track.
    if (keyframeTransform.getOpacity() != null) {
      opacity = keyframeTransform.getOpacity().createAnimation();
    }

    if (keyframeTransform.getStartOpacity() != null) {
      startOpacity = keyframeTransform.getStartOpacity().createAnimation();
    } else {
      startOpacity = null;
    }

    if (keyframeTransform.getScale() != null) {
      endOpacity = keyframeTransform.getScale().createAnimation();
    } else {
      endOpacity = null;
    }
  }

  public void addAnimations(BaseLayer layer) {
    layer.addAnimation(opacity);
    layer.addAnimation(startOpacity);
    layer.addAnimation(endOpacity);
    layer.addAnimation(anchor);
    layer.addAnimation(position);
    layer.addAnimation(scale);
    layer.addAnimation(rotation);
    layer.addAnimation(skew);
    layer.addAnimation(skewAxis);
  }

  public void addUpdateListeners(BaseKeyframeAnimation.AnimationListener listener) {
    if (opacity != null) {
      opacity.addUpdateListener(listener);
    }
    if (startOpacity != null) {
      startOpacity.addUpdateListener(listener);
    }
    if (endOpacity != null) {
      endOpacity.addUpdateListener(listener);
    }
    if (anchor != null) {
      anchor.addUpdateListener(listener);
    }
    if (position != null) {
      position.addUpdateListener(listener);
    }
    if (scale != null) {
      scale.addUpdateListener(listener);
    }
    if (rotation != null) {
      rotation.addUpdateListener(listener);
    }
    if (skew != null) {
      skew.addUpdateListener(listener);
    }
    if (skewAxis != null) {
      skewAxis.addUpdateListener(listener);
    }
  }

  /**
   * Returns true when the property is handled. A missing anchor, position, scale, rotation or
   * opacity is replaced by a StaticKeyframeAnimation seeded with a neutral value: origin point,
   * default ScaleXY, 0 degrees or 100 opacity. Start and end opacity, skew and skew angle are
   * accepted only when their animation already exists; otherwise the method returns false. Any new
   * animation is not added to a layer or given listeners here.
   */
  public <T> boolean applyValueCallback(T property, @Nullable LottieValueCallback<T> callback) {
    // TRANSFORM_POSITION is tested before the X and Y variants. Those variants apply only when
    // position is a SplitDimensionPathKeyframeAnimation; otherwise they fall through to false.
    if (property == LottieProperty.TRANSFORM_ANCHOR_POINT) {
      if (anchor == null) {
        anchor = new StaticKeyframeAnimation(callback, new PointF());
      } else {
        anchor.setValueCallback((LottieValueCallback<PointF>) callback);
      }
    } else if (property == LottieProperty.TRANSFORM_POSITION) {
      if (position == null) {
        position = new StaticKeyframeAnimation(callback, new PointF());
      } else {
        position.setValueCallback((LottieValueCallback<PointF>) callback);
      }
    } else if (property == LottieProperty.TRANSFORM_POSITION_X && position instanceof SplitDimensionPathKeyframeAnimation) {
      ((SplitDimensionPathKeyframeAnimation) position).setXValueCallback((LottieValueCallback<Float>) callback);
    } else if (property == LottieProperty.TRANSFORM_POSITION_Y && position instanceof SplitDimensionPathKeyframeAnimation) {
      ((SplitDimensionPathKeyframeAnimation) position).setYValueCallback((LottieValueCallback<Float>) callback);
    } else if (property == LottieProperty.TRANSFORM_SCALE) {
      if (scale == null) {
        scale = new StaticKeyframeAnimation(callback, new ScaleXY());
      } else {
        scale.setValueCallback((LottieValueCallback<ScaleXY>) callback);
      }
    } else if (property == LottieProperty.TRANSFORM_ROTATION) {
      if (rotation == null) {
        rotation = new StaticKeyframeAnimation(callback, 0f);
      } else {
        rotation.setValueCallback((LottieValueCallback<Float>) callback);
      }
    } else if (property == LottieProperty.TRANSFORM_OPACITY) {
      if (opacity == null) {
        opacity = new StaticKeyframeAnimation(callback, 100);
      } else {
        opacity.setValueCallback((LottieValueCallback<Integer>) callback);
      }
    } else if (property == LottieProperty.TRANSFORM_START_OPACITY && startOpacity != null) {
      if (startOpacity == null) {
        startOpacity = new StaticKeyframeAnimation(callback, 100);
      }
      else {
        startOpacity.setValueCallback((LottieValueCallback<Float>) callback);
      }
    } else if (property == LottieProperty.TRANSFORM_END_OPACITY && endOpacity != null) {
      if (endOpacity == null) {
        endOpacity = new StaticKeyframeAnimation(callback, 100);
      }
      else {
        endOpacity.setValueCallback((LottieValueCallback<Float>) callback);
      }
    } else if (property == LottieProperty.TRANSFORM_SKEW && skew != null) {
      if (skew == null) {
        skew = new FloatKeyframeAnimation(Collections.singletonList(new Keyframe<Float>(0f)));
      }
      skew.setValueCallback((LottieValueCallback<Float>) callback);
    } else if (property == LottieProperty.TRANSFORM_SKEW_ANGLE && skewAxis != null) {
      if (skewAxis == null) {
        skewAxis = new FloatKeyframeAnimation(Collections.singletonList(new Keyframe<Float>(0f)));
      }
      skewAxis.setValueCallback((LottieValueCallback<Float>) callback);
    } else {
      return false;
    }
    return true;
  }

  @Nullable
  public BaseKeyframeAnimation<?, Float> getEndOpacity() {
    return endOpacity;
  }

  /**
   * getMatrix and getMatrix(float) reset and return this same instance, so a caller must copy it
   * before the next call if it needs to keep the result.
   */
  private final Matrix matrix = new Matrix();
  private final Matrix skewMatrix;
  private final Matrix skewAxisMatrix;
  private final Matrix rotationMatrix;
  private final float[] matrixValues;

  /**
   * Each step uses a pre-operation, so points are transformed in the reverse of the written order:
   * minus anchor first, then scale, skew, rotation and finally position. Example: with anchor
   * (10,10), position (50,50) and nothing else, the point (10,10) goes to (0,0) and then to
   * (50,50).
   */
  public Matrix getMatrix() {
    matrix.reset();

    if (position != null) {
      PointF position = this.position.getValue();
      // A zero translation is skipped because it would leave the matrix unchanged.
      if (position.x != 0 || position.y != 0) {
        matrix.preTranslate(position.x, position.y);
      }
    }
    if (rotation != null) {
      float rotation;
      // A keyframed rotation must be a FloatKeyframeAnimation, or this cast throws.
      if (this.rotation instanceof StaticKeyframeAnimation) {
        rotation = this.rotation.getValue();
      } else {
        rotation = ((FloatKeyframeAnimation) this.rotation).getFloatValue();
      }
      if (rotation != 0f) {
        matrix.preRotate(rotation);
      }
    }

    // Rotate onto the skew axis, apply the skew, then rotate back.
    if (skew != null) {
      // angle and s are the cosine and sine of 90 minus the skew axis. With no skew axis they are
      // 0 and 1, the same as a skew axis of 0, where cos 90° is about 0 and sin 90° is 1.
      float angle = skewAxis == null ? 0f : (float) Math.cos(Math.toRadians(90f - skewAxis.getFloatValue()));
      float s = skewAxis == null ? 1f : (float) Math.sin(Math.toRadians(90f - skewAxis.getFloatValue()));
      // aTan is the shear factor; a skew of 45 degrees gives tan 45° = 1.
      float aTan = (float) Math.tan(Math.toRadians(skew.getFloatValue()));
      float skewX = s;
      float skewY = angle;
      // matrixValues is shared by all three matrices, so it is cleared before each fill. Otherwise
      // an entry such as index 1 from the rotation would carry into the skew matrix.
      resetMatrixValues();
      // Indices follow Android's row-major 3x3 layout: 0 and 4 scale, 1 and 3 skew, and 8 is the
      // perspective term, which must be 1 for an affine matrix.
      matrixValues[0] = angle;
      matrixValues[1] = s;
      matrixValues[3] = -s;
      matrixValues[4] = angle;
      matrixValues[8] = 1f;
      rotationMatrix.setValues(matrixValues);
      resetMatrixValues();

      matrixValues[0] = 1;
      // Setting index 3 to tan(skew) shears y by x: y' = y + aTan * x.
      matrixValues[3] = aTan;
      matrixValues[4] = 1;
      matrixValues[8] = 1f;
      skewMatrix.setValues(matrixValues);
      resetMatrixValues();

      // This is the transpose of rotationMatrix, and since angle² + s² = 1 the transpose is the
      // inverse rotation.
      matrixValues[0] = skewY;
      matrixValues[1] = -skewX;
      matrixValues[3] = skewX;
      matrixValues[4] = skewY;
      matrixValues[8] = 1f;
      skewAxisMatrix.setValues(matrixValues);

      // After both preConcats, skewAxisMatrix holds skewAxis × skew × rotation; pre-applying it to
      // matrix places it between scale and rotation in the point order.
      skewMatrix.preConcat(rotationMatrix);
      skewAxisMatrix.preConcat(skewMatrix);
      matrix.preConcat(skewAxisMatrix);
    }

    if (scale != null) {
      ScaleXY scale = this.scale.getValue();
      if (scale.getScaleX() != 1f || scale.getScaleY() != 1f) {
        matrix.preScale(scale.getScaleX(), scale.getScaleY());
      }
    }
    if (anchor != null) {
      PointF anchor = this.anchor.getValue();
      if (anchor.x != 0f || anchor.y != 0f) {
        matrix.preTranslate(-anchor.x, -anchor.y);
      }
    }
    return matrix;
  }

  /**
   * Zeroes all nine entries. It is called only when skew exists, since matrixValues is null
   * otherwise.
   */
  private void resetMatrixValues () {
    for (int i = 0; i < 9; i++) {
      matrixValues[i] = 0;
    }
  }

  /**
   * Interpolates from identity. Translation grows linearly, and scale grows geometrically (scale 4
   * at progress 0.5 gives 4^0.5 = 2). Rotation is r × progress about the anchor point, or about
   * the origin when there is no anchor. Skew and opacity are not used here.
   */
  public Matrix getMatrix(float progress) {
    PointF p = position == null ? null : position.getValue();
    ScaleXY s = scale == null ? null : scale.getValue();
    matrix.reset();
    if (p != null) {
      matrix.preTranslate(p.x * progress, p.y * progress);
    }
    if (s != null) {
      double scaleX = Math.pow(s.getScaleX(), progress);
      double scaleY = Math.pow(s.getScaleY(), progress);
      matrix.preScale((float) scaleX, (float) scaleY);
    }
    if (rotation != null) {
      float r = rotation.getValue();
      PointF a = anchor == null ? null : anchor.getValue();
      matrix.preRotate(r * progress, a == null ? 0 : a.x, a == null ? 0 : a.y);
    }

    return matrix;
  }

  @Nullable
  public BaseKeyframeAnimation<?, Integer> getOpacity() {
    return opacity;
  }

  @Nullable
  public BaseKeyframeAnimation<?, Float> getStartOpacity() {
    return startOpacity;
  }

  /**
   * Forwards one progress value to every animation that exists, so all tracks are at the same time
   * before getMatrix reads them.
   */
  public void setProgress(float progress) {
    if (opacity != null) {
      opacity.setProgress(progress);
    }
    if (startOpacity != null) {
      startOpacity.setProgress(progress);
    }

    if (endOpacity != null) {
      endOpacity.setProgress(progress);
    }

    if (anchor != null) {
      anchor.setProgress(progress);
    }
    if (position != null) {
      position.setProgress(progress);
    }
    if (scale != null) {
      scale.setProgress(progress);
    }
    if (rotation != null) {
      rotation.setProgress(progress);
    }
    if (skew != null) {
      skew.setProgress(progress);
    }
    if (skewAxis != null) {
      skewAxis.setProgress(progress);
    }
  }
}
