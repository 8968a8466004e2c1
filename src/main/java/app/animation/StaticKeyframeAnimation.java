/*
 * A value-callback animation with no keyframes. Its value always comes from the callback, which
 * receives the fixed staticValue as both start and end, plus the current progress.
 */
package app.animation;

import androidx.annotation.Nullable;

import java.util.Collections;

import com.airbnb.lottie.animation.keyframe.ValueCallbackKeyframeAnimation;
import com.airbnb.lottie.value.Keyframe;
import com.airbnb.lottie.value.LottieFrameInfo;
import com.airbnb.lottie.value.LottieValueCallback;

public class StaticKeyframeAnimation<K, A> extends ValueCallbackKeyframeAnimation<K, A> {

  private final LottieFrameInfo<A> value = new LottieFrameInfo<>();
  private final A staticValue;

  public StaticKeyframeAnimation(LottieValueCallback<A> valueCallback) {
    this(valueCallback, null);
  }

  public StaticKeyframeAnimation(LottieValueCallback<A> valueCallback, @Nullable A staticValue) {
    super(valueCallback, staticValue);
    setValueCallback(valueCallback);
    this.staticValue = staticValue;
  }

  @Override
  public A getValue() {
    // Both frame arguments are 0, and all three progress arguments use the stored progress, since
    // there is no keyframe timeline.
    return valueCallback.getValueInternal(0f, 0f, staticValue, staticValue, getProgress(), getProgress(), getProgress());
  }

  A getValueInternal(Keyframe<K> keyframe, float keyframeProgress) {
    return getValue();
  }

  @Override public void notifyListeners() {
    // Listeners are notified only once a callback is set.
    if (valueCallback != null) {
      super.notifyListeners();
    }
  }

  /**
   * Only stores the progress; unlike a keyframed animation, this override does not notify
   * listeners.
   */
  @Override public void setProgress(float progress) {
    this.progress = progress;
  }

  float getEndProgress() {
    return 1f;
  }
}
