/*
 * Wraps Glide to load URLs into image views, view backgrounds or bitmaps. Every method returns
 * silently when the context is null and swallows exceptions thrown while the request is built.
 * Each listener returns false, which tells Glide the event is not consumed, so the target still
 * receives the resource or error image. Only loadBitmap uses its listener to report results to the
 * caller.
 */
package com.bo.hooked.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bo.hooked.common.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

public class ImageLoader {

    /**
     * Loads the URL as a Drawable and sets it as the view's background once ready; with a null
     * view the load still runs but changes nothing.
     */
    public static void loadBackground(final Context context, String url, final View v) {
        if (context == null) return;

        try {
            Glide.with(context)
                    .asDrawable()
                    .load(url)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                            return false;
                        }
                        @Override
                        public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                            return false;
                        }
                    })
                    .into(new SimpleTarget<Drawable>() {
                        // Called when the drawable is ready. Nothing happens on failure, so the
                        // view keeps its previous background.
                        @Override
                        public void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                            if (v != null) {
                                v.setBackground(drawable);
                            }
                        }
                    });
        } catch (Throwable e) {

        }
    }

    /**
     * Loads the URL into the image view cropped to a circle and shows errorImgId when the load
     * fails.
     */
    public static void loadImage(final Context context, String url, final ImageView img, int defaultImgId, int errorImgId) {
        if (context == null) return;
        try {
            RequestBuilder<Drawable> gb = Glide.with(context)
                    .load(url)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                            return false;
                        }
                        @Override
                        public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                            return false;
                        }
                    });
            RequestOptions op = new RequestOptions().placeholder(defaultImgId);
            RequestOptions op2 = RequestOptions.bitmapTransform(new CircleCrop());
            gb.apply(op2.error(errorImgId)).into(img);
        } catch (Exception e) {
        }
    }

    /**
     * Uses the transparent color resource as both placeholder and error image, so the view stays
     * blank while loading and after a failure.
     */
    public static void loadImageDefault(Context context, String url, ImageView imgView) {
        int defaultImg = R.color.common_trans;
        loadImageWithPlaceholder(context, url, imgView, defaultImg, defaultImg);
    }

    /**
     * Loads the URL into the view without any transform, showing defaultImg while loading and
     * errorImg on failure.
     */
    public static void loadImageWithPlaceholder(Context context, String url, ImageView imgView, int defaultImg, int errorImg) {
        if (context == null) return;

        try {
            Glide.with(context)
                    .load(url)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                            return false;
                        }
                        @Override
                        public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                            return false;
                        }
                    })
                    .apply(new RequestOptions().placeholder(defaultImg).error(errorImg))
                    .into(imgView);
        } catch (Exception e) {

        }
    }

    /**
     * Receives the result of loadBitmap from Glide's request listener, either when the bitmap is
     * ready or when the load fails.
     */
    public interface ImageLoadCallback {
        void onLoaded(Bitmap bitmap);
        void onFailed();
    }

    /**
     * Loads the URL as a Bitmap and hands it to the callback. The empty SimpleTarget only gives
     * Glide a place to deliver the resource, because the listener already forwards it.
     */
    public static void loadBitmap(final Context context, String url, final ImageLoadCallback callback) {
        if (context == null) return;
        try {
            Glide.with(context)
                    .asBitmap()
                    .load(url)
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Bitmap> target, boolean b) {
                            // With a null callback the failure goes unreported.
                            if (callback != null) {
                                callback.onFailed();
                            }
                            return false;
                        }
                        @Override
                        public boolean onResourceReady(Bitmap bitmap, Object o, Target<Bitmap> target, DataSource dataSource, boolean b) {
                            // The bitmap belongs to Glide's request, and the listener passes it on
                            // before the target is called.
                            if (callback != null) {
                                callback.onLoaded(bitmap);
                            }
                            return false;
                        }
                    })
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        }
                    });
        } catch (Exception e) {
        }
    }
}
