package glide.loader;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

import glide.core.DataEncoder;
import glide.core.LoadOptions;
import glide.util.ByteBufferUtils;

/**
 * Writes a {@link ByteBuffer} to a {@link File}.
 */
public class ByteBufferFileEncoder implements DataEncoder<ByteBuffer> {

  @Override
  public boolean encode(@NonNull ByteBuffer data, @NonNull File file, @NonNull LoadOptions options) {
    // Returns true only when toFile finishes; an IOException yields false, other exceptions
    // propagate.
    boolean success = false;
    try {
      ByteBufferUtils.toFile(data, file);
      success = true;
    } catch (IOException e) {
      // do nothing
    }
    return success;
  }
}
