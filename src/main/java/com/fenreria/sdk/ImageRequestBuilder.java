/*
 * Collects the settings for one image request through chained setters and hands them to an
 * ImageLoadTask when load or loadInto is called. Each call builds a fresh task from the fields as
 * they stand at that moment. The builder can therefore be reused, and later setter calls do not
 * affect a task already started. Width and height stay 0 and url and callback stay null if never
 * set.
 */
package com.fenreria.sdk;

import android.content.Context;
import android.widget.ImageView;

public class ImageRequestBuilder<T> {

    private final Context context;
    private final ImageDecoder<T> params;

    private String url;
    private int width;
    private int height;
    private ImageLoadListener<T> callback;

    ImageRequestBuilder(Context context, ImageDecoder<T> image) {
        this.context = context;
        this.params = image;
    }

    public ImageRequestBuilder<T> setUrl(String url) {
        this.url = url;
        return this;
    }

    public ImageRequestBuilder<T> setWidth(int width) {
        this.width = width;
        return this;
    }

    public ImageRequestBuilder<T> setHeight(int height) {
        this.height = height;
        return this;
    }

    public ImageRequestBuilder<T> setCallback(ImageLoadListener<T> callback) {
        this.callback = callback;
        return this;
    }

    public AdRequestHandle load() {
        ImageLoadTask<T> loader = new ImageLoadTask<>(context, url, width, height, params);
        loader.setListener(callback);
        return loader.load();
    }

    public AdRequestHandle loadInto(ImageView imageView) {
        ImageLoadTask<T> loader = new ImageLoadTask<>(context, url, width, height, params);
        loader.setImageView(imageView);
        loader.setListener(callback);
        return loader.load();
    }
}
