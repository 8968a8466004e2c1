/*
 * Glide model loader that turns a File into a ByteBuffer. The factory builds a stateless loader,
 * and buildLoadData keys the load by the file and hands it to a fetcher. When Glide calls
 * loadData, the fetcher reads the whole file through ByteBufferUtil and passes either the buffer
 * or the IOException to the callback.
 */
package glide.loader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.Options;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

import app.signature.ObjectKey;
import com.bumptech.glide.util.ByteBufferUtil;

/**
 * A {@link ModelLoader} for loading {@link ByteBuffer}s from {@link File}s.
 */
public class FileByteBufferLoader implements ModelLoader<File, ByteBuffer> {

  @Override
  public LoadData<ByteBuffer> buildLoadData(@NonNull File file, int width, int height,
                                                      @NonNull Options options) {
    // Nothing is read here; the fetcher touches the file only when Glide asks it to load.
    return new LoadData<>(new ObjectKey(file), new FileByteBufferFetcher(file));
  }

  @Override
  public boolean handles(@NonNull File file) {
    // Every file is accepted; a missing or unreadable one shows up later as onLoadFailed.
    return true;
  }

  /**
   * A simple data fetcher for retrieving ByteBuffers from File objects.
   */
  private static final class FileByteBufferFetcher implements DataFetcher<ByteBuffer> {
    private final File file;

    FileByteBufferFetcher(File file) {
      this.file = file;
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super ByteBuffer> callback) {
      try {
        ByteBuffer result = ByteBufferUtil.fromFile(file);
        callback.onDataReady(result);
      } catch (IOException e) {
        // Read errors go to the callback instead of being thrown, so Glide can try other loaders
        // or report the failure.
        callback.onLoadFailed(e);
      }
    }

    /**
     * No resource is held after loadData returns, so there is nothing to release.
     */
    @Override
    public void cleanup() {
      // Do nothing.
    }

    @NonNull
    @Override
    public Class<ByteBuffer> getDataClass() {
      return ByteBuffer.class;
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
      // LOCAL tells Glide the bytes came from the device.
      return DataSource.LOCAL;
    }

    @Override
    public void cancel() {
      // Do nothing.
    }
  }

  /**
   * A factory for producing {@link FileByteBufferLoader}s from {@link File} to {@link ByteBuffer}.
   */
  public static class FileByteBufferFactory implements ModelLoaderFactory<File, ByteBuffer> {

    @NonNull
    @Override
    public ModelLoader<File, ByteBuffer> build(@NonNull MultiModelLoaderFactory multiFactory) {
      return new FileByteBufferLoader();
    }

    @Override
    public void teardown() {
      // Do nothing.
    }
  }
}
