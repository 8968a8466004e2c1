package glide.loader;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.AssetPathFetcher;
import com.bumptech.glide.load.data.StreamAssetPathFetcher;

import java.io.IOException;
import java.io.InputStream;

import app.signature.ObjectKey;

/**
 * A {@link ModelLoader} for built in assets Uris.
 *
 * <p>Loads resources from file:///android_asset/ uris using AssetManager.
 *
 * @param <Data> The assetManager specific data type returned by the
 *               {@link AssetFetcherFactory} for the
 *               {@link DataFetcher}.
 */
public class AssetUriLoader<Data> implements ModelLoader<Uri, Data> {
  private static final int ASSET_PREFIX_LENGTH = (ContentResolver.SCHEME_FILE + ":///android_asset/").length();

  private final AssetManager assetManager;
  private final AssetFetcherFactory<Data> fetcherFactory;

  public AssetUriLoader(AssetManager assetManager, AssetFetcherFactory<Data> dataFetcherFactory) {
    this.assetManager = assetManager;
    this.fetcherFactory = dataFetcherFactory;
  }

  @Override
  public LoadData<Data> buildLoadData(@NonNull Uri uri, int width, int height,
                     @NonNull Options options) {
    // Strip the file:///android_asset/ prefix to get the asset path.
    String path = uri.toString().substring(ASSET_PREFIX_LENGTH);
    return new LoadData<>(new ObjectKey(uri), fetcherFactory.buildFetcher(assetManager, path));
  }

  /** Accepts file uris whose first path segment is "android_asset". */
  @Override
  public boolean handles(@NonNull Uri uri) {
    return ContentResolver.SCHEME_FILE.equals(uri.getScheme())
        && !uri.getPathSegments().isEmpty()
        && "android_asset".equals(uri.getPathSegments().get(0));
  }

  /**
   * Factory interface for creating {@link DataFetcher} instances for
   * the result of parsing assetManager asset "paths" (like file_asset/asset.jpg).
   *
   * @param <Data> The type of data that the created fetcher will retrieve from the built asset
   *               path.
   */
  public interface AssetFetcherFactory<Data> {
    /**
     * The manager comes from the calling AssetUriLoader; the factories below pass in the same one
     * they hold.
     */
    DataFetcher<Data> buildFetcher(AssetManager assetManager, String path);
  }

  /**
   * Loads {@link InputStream}s from file:///android_asset/ uris.
   */
  public static class AssetStreamFactory implements ModelLoaderFactory<Uri, InputStream>, AssetFetcherFactory<InputStream> {
    private final AssetManager assetManager;

    public AssetStreamFactory(AssetManager assetManager) {
      this.assetManager = assetManager;
    }

    @Override
    public DataFetcher<InputStream> buildFetcher(AssetManager assetManager, String path) {
      return new StreamAssetPathFetcher(assetManager, path);
    }

    @NonNull
    @Override
    public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
      // The multiFactory argument is unused; the loader gets this factory's AssetManager.
      return new AssetUriLoader<>(assetManager, this);
    }

    @Override
    public void teardown() {
      // Do nothing.
    }
  }

  /**
   * Loads {@link AssetFileDescriptor}s from file:///android_asset/ uris.
   */
  public static class AssetFileDescriptorFactory
          implements ModelLoaderFactory<Uri, AssetFileDescriptor>, AssetFetcherFactory<AssetFileDescriptor> {
    private final AssetManager assetManager;

    public AssetFileDescriptorFactory(AssetManager assetManager) {
      this.assetManager = assetManager;
    }

    @Override
    public DataFetcher<AssetFileDescriptor> buildFetcher(AssetManager assetManager, String path) {
      // Glide 4.12's FileDescriptorAssetPathFetcher yields ParcelFileDescriptor, so the asset's
      // AssetFileDescriptor is opened here.
      return new AssetPathFetcher<AssetFileDescriptor>(assetManager, path) {
        @Override
        protected AssetFileDescriptor loadResource(AssetManager assetManager, String path)
            throws IOException {
          return assetManager.openFd(path);
        }

        @Override
        protected void close(AssetFileDescriptor data) throws IOException {
          data.close();
        }

        @NonNull
        @Override
        public Class<AssetFileDescriptor> getDataClass() {
          return AssetFileDescriptor.class;
        }
      };
    }

    @NonNull
    @Override
    public ModelLoader<Uri, AssetFileDescriptor> build(MultiModelLoaderFactory factories) {
      // The factories argument is unused; the loader gets this factory's AssetManager.
      return new AssetUriLoader<>(assetManager, this);
    }

    @Override
    public void teardown() {
      // Do nothing.
    }
  }
}
