package app.signature;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

import com.bumptech.glide.load.Key;

/**
 * A {@link Key} that simply updates nothing in the
 * {@link java.security.MessageDigest}.
 *
 * <p>Optimization for {@link Key} that don't need to mix in
 * anything but the existing data in their key.
 */
public final class EmptySignature implements Key {
  /**
   * A single shared instance works because the key mixes nothing into the digest, so every copy
   * would hash identically.
   */
  private static final EmptySignature INSTANCE = new EmptySignature();

  private EmptySignature() { }

  @NonNull
  public static EmptySignature getInstance() {
    return INSTANCE;
  }

  /**
   * Leaving the digest untouched means the cache key depends only on the data it is combined with.
   */
  @Override
  public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
    // Do nothing.
  }

  @Override
  public String toString() {
    return "EmptySignature";
  }
}
