package glide.loader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.Options;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;

import app.signature.ObjectKey;

/**
 * A general purpose model loader for byte arrays.
 *
 * @param <Data> The type of data that will be returned to decode the underlying bytes.
 */
public class ByteArrayLoader<Data> implements ModelLoader<byte[], Data> {

  /**
   * Called once per load to turn the array into Data.
   */
  private final ByteArrayDecoder<Data> fetcherFactory;

  /**
   * Interface for converting a byte array into a data object.
   *
   * @param <Data> The type of data that will be returned to decode the underlying bytes.
   */
  public interface ByteArrayDecoder<Data> {
    Class<Data> getDataClass();
    Data decode(byte[] bytes);
  }

  public ByteArrayLoader(ByteArrayDecoder<Data> fetcherFactory) {
    this.fetcherFactory = fetcherFactory;
  }

  @Override
  public LoadData<Data> buildLoadData(@NonNull byte[] model, int width, int height,
                                                @NonNull Options options) {
    // The array itself is held and decoded only when the fetcher loads.
    return new LoadData<>(new ObjectKey(model),
        new ByteArrayFetcher<>(model, fetcherFactory));
  }

  @Override
  public boolean handles(@NonNull byte[] model) {
    // Accepts every array, including an empty one.
    return true;
  }

  /**
   * Fetches data for a given byte array.
   *
   * @param <Data> The type of data that will be returned to decode the underlying bytes.
   */
  private static class ByteArrayFetcher<Data> implements DataFetcher<Data> {
    private final byte[] data;
    private final ByteArrayDecoder<Data> decoder;

    ByteArrayFetcher(byte[] data, ByteArrayDecoder<Data> decoder) {
      this.data = data;
      this.decoder = decoder;
    }

    @Override
    public void cleanup() {
      // Do nothing.
    }

    @Override
    public void cancel() {
      // Cannot be cancelled.
    }

    @NonNull
    @Override
    public Class<Data> getDataClass() {
      return decoder.getDataClass();
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
      return DataSource.LOCAL;
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super Data> callback) {
      // Decoding runs synchronously inside loadData, so nothing is left in flight to cancel or
      // release.
      callback.onDataReady(decoder.decode(data));
    }
  }

  /**
   * Factory for loading {@link InputStream}'s from byte arrays.
   */
  public static class ByteArrayStreamFactory implements ModelLoaderFactory<byte[], InputStream> {

    @NonNull
    @Override
    public ModelLoader<byte[], InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
      return new ByteArrayLoader<>(new ByteArrayDecoder<InputStream>() {
        @Override
        public Class<InputStream> getDataClass() {
          return InputStream.class;
        }

        @Override
        public InputStream decode(byte[] bytes) {
          // The stream reads the given array directly, so later changes to it show through.
          return new ByteArrayInputStream(bytes);
        }
      });
    }

    @Override
    public void teardown() {
      // Do nothing.
    }
  }

  /**
   * Factory that returns a {@link ByteBuffer} that wraps the provided array.
   */
  public static class ByteArrayBufferFactory implements ModelLoaderFactory<byte[], ByteBuffer> {

    @NonNull
    @Override
    public ModelLoader<byte[], ByteBuffer> build(@NonNull MultiModelLoaderFactory multiFactory) {
      return new ByteArrayLoader<>(new ByteArrayDecoder<ByteBuffer>() {
        @Override
        public Class<ByteBuffer> getDataClass() {
          return ByteBuffer.class;
        }

        @Override
        public ByteBuffer decode(byte[] bytes) {
          // wrap shares the array instead of copying it; position is 0 and limit is the array
          // length.
          return ByteBuffer.wrap(bytes);
        }
      });
    }

    @Override
    public void teardown() {
      // Do nothing.
    }
  }
}
