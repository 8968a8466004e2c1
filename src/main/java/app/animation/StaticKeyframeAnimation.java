package app.animation;

import androidx.annotation.Nullable;

import java.util.Collections;

import value.FrameInfo;
import value.Keyframe;
import value.ValueCallback;

/**
 * An animation with no keyframes. Its value always comes from the callback, with staticValue as
 * both start and end.
 */
public class StaticKeyframeAnimation<K, A> extends BaseKeyframeAnimation<K, A> {

  private final FrameInfo<A> value = new FrameInfo<>();
  private final A staticValue;

  public StaticKeyframeAnimation(ValueCallback<A> valueCallback) {
    this(valueCallback, null);
  }

  public StaticKeyframeAnimation(ValueCallback<A> valueCallback, @Nullable A staticValue) {
    super(Collections.<Keyframe<K>>emptyList());
    setValueCallback(valueCallback);
    this.staticValue = staticValue;
  }

  @Override
  public A getValue() {
    // Relies on valueCallback being set. The current progress fills all three progress arguments.
    return valueCallback.getValueInternal(0f, 0f, staticValue, staticValue, getProgress(), getProgress(), getProgress());
  }

  @Override
  A getValueInternal(Keyframe<K> keyframe, float keyframeProgress) {
    return getValue();
  }

  /**
   * Listeners are notified only while a callback exists.
   */
  @Override public void onUpdate() {
    if (valueCallback != null) {
      super.onUpdate();
    }
  }

  /**
   * Only stores progress, because there are no keyframes to resolve.
   */
  @Override public void setProgress(float progress) {
    this.progress = progress;
  }

  @Override
  float getEndProgress() {
    return 1f;
  }
}
