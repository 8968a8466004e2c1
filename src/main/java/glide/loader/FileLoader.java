/*
 * Generic Glide model loader that opens a File as a stream or a file descriptor. A FileOpener
 * supplies the open, close and data-class steps. FileLoaderFactory holds one opener and builds
 * loaders from it, and its two subclasses fix that opener to InputStream or to a read-only
 * ParcelFileDescriptor. Each load gets a FileFetcher, which opens the file in loadData, keeps the
 * opened object and closes it in cleanup, so cleanup after loadData is what releases the handle.
 */
package glide.loader;

import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.Options;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import app.signature.ObjectKey;

/**
 * A {@link ModelLoader} that produces data from {@link File} paths.
 *
 * @param <Data> The type of data produced (ie {@link InputStream} or {@link
 *               ParcelFileDescriptor}) from the underlying {@link File} path.
 */
public class FileLoader<Data> implements ModelLoader<File, Data> {

  /**
   * Passed unchanged to each fetcher, so one opener serves every load from this loader.
   */
  private final FileOpener<Data> opener;

  public FileLoader(FileOpener<Data> opener) {
    this.opener = opener;
  }

  @Override
  public LoadData<Data> buildLoadData(@NonNull File model, int width,
                                                int height, @NonNull Options options) {
    return new LoadData<>(new ObjectKey(model), new FileFetcher<>(model, opener));
  }

  @Override
  public boolean handles(@NonNull File model) {
    // Every File is accepted; a missing file is reported only when the fetcher tries to open it.
    return true;
  }

  /**
   * Factory for producing {@link FileLoader}s from {@link File} paths to {@link InputStream}s.
   */
  public static class FileStreamFactory extends FileLoaderFactory<InputStream> {

    public FileStreamFactory() {
      super(new FileOpener<InputStream>() {
        @Override
        public Class<InputStream> getDataClass() {
          return InputStream.class;
        }

        @Override
        public void close(InputStream inputStream) throws IOException {
          inputStream.close();
        }

        @Override
        public InputStream open(File file) throws FileNotFoundException {
          return new FileInputStream(file);
        }
      });
    }
  }

  /**
   * Factory for producing {@link FileLoader}s from {@link File} paths to {@link
   * ParcelFileDescriptor}s.
   */
  public static class FileDescriptorFactory extends FileLoaderFactory<ParcelFileDescriptor> {

    public FileDescriptorFactory() {
      super(new FileOpener<ParcelFileDescriptor>() {

        @Override
        public Class<ParcelFileDescriptor> getDataClass() {
          return ParcelFileDescriptor.class;
        }

        @Override
        public void close(ParcelFileDescriptor parcelFileDescriptor) throws IOException {
          parcelFileDescriptor.close();
        }

        @Override
        public ParcelFileDescriptor open(File file) throws FileNotFoundException {
          // Opened read-only, so decoding cannot alter the source file.
          return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }
      });
    }
  }

  public static class FileLoaderFactory<Data> implements ModelLoaderFactory<File, Data> {
    private final FileOpener<Data> opener;

    public FileLoaderFactory(FileOpener<Data> opener) {
      this.opener = opener;
    }

    /**
     * build and teardown are final, so subclasses differ only in the opener they pass to the super
     * constructor.
     */
    @NonNull
    @Override
    public final ModelLoader<File, Data> build(@NonNull MultiModelLoaderFactory multiFactory) {
      return new FileLoader<>(opener);
    }

    @Override
    public final void teardown() {
      // Do nothing.
    }
  }

  private static final class FileFetcher<Data> implements DataFetcher<Data> {
    private final File file;
    private final FileOpener<Data> opener;
    /**
     * Holds the opened resource between loadData and cleanup; stays null if opening failed.
     */
    private Data data;

    FileFetcher(File file,
                FileOpener<Data> opener) {
      this.file = file;
      this.opener = opener;
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super Data> callback) {
      try {
        // The field is set before the callback so cleanup can close it; only FileNotFoundException
        // from open is routed to onLoadFailed.
        data = opener.open(file);
        callback.onDataReady(data);
      } catch (FileNotFoundException e) {
        callback.onLoadFailed(e);
      }
    }

    @Override
    public void cleanup() {
      // A null field means nothing was opened, so there is nothing to close.
      if (data != null) {
        try {
          opener.close(data);
        } catch (IOException e) {
          // Close failures are ignored.
        }
      }
    }

    @NonNull
    @Override
    public Class<Data> getDataClass() {
      return opener.getDataClass();
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
      return DataSource.LOCAL;
    }

    /**
     * Opening is a single blocking call, so there is no in-flight work to interrupt.
     */
    @Override
    public void cancel() {
      // Do nothing.
    }
  }

  /**
   * Opens and closes a resource file object.
   *
   * @param <Data> The type of resource data.
   */
  public interface FileOpener<Data> {
    Data open(File file) throws FileNotFoundException;
    void close(Data data) throws IOException;
    /**
     * Returned by the fetcher's getDataClass, so it must match the type that open returns.
     */
    Class<Data> getDataClass();
  }
}
