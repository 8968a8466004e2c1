/*
 * Glide encoder that writes a ByteBuffer's contents to a file through ByteBufferUtil and reports
 * whether the write finished.
 */
package glide.loader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Encoder;
import com.bumptech.glide.load.Options;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

import com.bumptech.glide.util.ByteBufferUtil;

/**
 * Writes a {@link ByteBuffer} to a {@link File}.
 */
public class ByteBufferFileEncoder implements Encoder<ByteBuffer> {

  @Override
  public boolean encode(@NonNull ByteBuffer data, @NonNull File file, @NonNull Options options) {
    boolean success = false;
    try {
      ByteBufferUtil.toFile(data, file);
      success = true;
    } catch (IOException e) {
      // do nothing
    }
    // An IOException is swallowed and turns into false, so no error detail reaches the caller.
    return success;
  }
}
