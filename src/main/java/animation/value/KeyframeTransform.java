/*
 * Groups the nine optional animatable properties of a layer transform into one immutable model.
 * Any property may be null when absent, and the no-argument constructor leaves every one of them
 * null. createTransformAnimation hands this object to AnimatableTransform. toContent returns null,
 * so the transform yields no drawable content of its own.
 */
package animation.value;

import android.graphics.PointF;

import androidx.annotation.Nullable;

import app.animation.AnimatableTransform;
import com.airbnb.lottie.model.content.ContentModel;
import com.airbnb.lottie.animation.content.Content;

public class KeyframeTransform implements ContentModel {

  @Nullable private final AnimatablePathValue position;
  @Nullable private final AnimatableFloatValue scale;
  @Nullable private final AnimatableFloatValue rotation;
  @Nullable private final AnimatableFloatValue startOpacity;
  @Nullable private final AnimatableFloatValue skew;
  @Nullable private final AnimatableFloatValue skewAngle;
  @Nullable private final AnimatableOpacityValue opacity;
  @Nullable private final AnimatableValue<PointF, PointF> anchorPoint;
  @Nullable private final AnimatableTextPropertiesValue text;

  public KeyframeTransform() {
    this(null, null, null, null, null, null, null, null, null);
  }

  /**
   * Parameter order differs from field order (anchor point, text and rotation come before opacity
   * and scale), so positional callers must follow this list, not the field declarations.
   */
  public KeyframeTransform(
      @Nullable AnimatablePathValue position,
      @Nullable AnimatableValue<PointF, PointF> anchorPoint,
      @Nullable AnimatableTextPropertiesValue text,
      @Nullable AnimatableFloatValue rotation,
      @Nullable AnimatableOpacityValue opacity,
      @Nullable AnimatableFloatValue scale,
      @Nullable AnimatableFloatValue startOpacity,
      @Nullable AnimatableFloatValue skew,
      @Nullable AnimatableFloatValue skewAngle) {
    this.position = position;
    this.anchorPoint = anchorPoint;
    this.text = text;
    this.rotation = rotation;
    this.opacity = opacity;
    this.scale = scale;
    this.startOpacity = startOpacity;
    this.skew = skew;
    this.skewAngle = skewAngle;
  }

  public AnimatableTransform createTransformAnimation() {
    // A new AnimatableTransform is built on every call.
    return new AnimatableTransform(this);
  }

  @Nullable @Override
  public Content toContent(com.airbnb.lottie.LottieDrawable drawable, com.airbnb.lottie.model.layer.BaseLayer layer) {
    // Always null: this model produces no content for the drawable or layer.
    return null;
  }

  @Nullable public AnimatablePathValue getPosition() {
    return position;
  }

  @Nullable public AnimatableFloatValue getStartOpacity() {
    return startOpacity;
  }

  @Nullable public AnimatableOpacityValue getOpacity() {
    return opacity;
  }

  @Nullable public AnimatableValue<PointF, PointF> getAnchorPoint() {
    return anchorPoint;
  }

  @Nullable public AnimatableFloatValue getRotation() {
    return rotation;
  }

  @Nullable public AnimatableTextPropertiesValue getText() {
    return text;
  }

  @Nullable
  public AnimatableFloatValue getSkew() {
    return skew;
  }
  @Nullable
  public AnimatableFloatValue getSkewAngle() {
    return skewAngle;
  }

  @Nullable
  public AnimatableFloatValue getScale() {
    return scale;
  }
}
