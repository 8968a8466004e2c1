/*
 * Entry point for image requests: each call builds an ImageRequestBuilder that carries the
 * context, this loader's width and height, and a decoder that turns a local file into a Bitmap or
 * Drawable and shows it in an ImageView. load(url) is asDrawable with the url set. The drawable
 * decoder checks the file header: GIFs become a TickerController, which is started when displayed,
 * and other files become a sampled BitmapDrawable.
 */
package com.fenreria.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class ImageLoader {
    private final Context context;
    private int width;
    private int height;


    public ImageLoader(Context context) {
        this.context = context;
    }

    public ImageRequestBuilder<Bitmap> asBitmap() {
        return new ImageRequestBuilder<>(context, new BitmapLoader()).setWidth(width).setHeight(height);
    }

    public ImageRequestBuilder<Drawable> load(String url) {
        return asDrawable().setUrl(url);
    }

    public ImageRequestBuilder<Drawable> asDrawable() {
        return new ImageRequestBuilder<>(context, new DrawableLoader()).setWidth(width).setHeight(height);
    }

    /**
     * Decodes through BitmapUtils.decodeSampledBitmap with the file's Uri and the requested size.
     */
    private static class BitmapLoader implements ImageDecoder<Bitmap> {

        @Override
        public void display(ImageView target, Bitmap bitmap) {
            target.setImageBitmap(bitmap);
        }

        @Override
        public Bitmap decode(Context context, File file, int width, int height) {
            Uri uri = Uri.fromFile(file);
            return BitmapUtils.decodeSampledBitmap(context, uri, width, height);
        }
    }

    private static class DrawableLoader implements ImageDecoder<Drawable> {

        /**
         * Reads the first 10 bytes and checks for the GIF signature bytes G, I, F. A file shorter
         * than 10 bytes, or one that cannot be opened or read, counts as not a GIF.
         */
        private static boolean isGif(File file) {
            byte[] head10 = new byte[10];
            int read = 0;
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(file);
                read = fileInputStream.read(head10);
                fileInputStream.close();
            } catch (Exception e) {
                return false;
            } finally {
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
            if (read == 10 && head10[0] == 'G' && head10[1] == 'I' && head10[2] == 'F') {
                return true;
            }
            return false;
        }

        @Override
        public void display(ImageView target, Drawable arg) {
            target.setImageDrawable(arg);
            // Only TickerController drawables need start(); other drawables are just set on the
            // view.
            if (arg instanceof TickerController) {
                ((TickerController) arg).start();
            }
        }

        @Override
        public Drawable decode(Context context, File file, int width, int height) {
            // GIF files skip bitmap sampling entirely; a TickerController that fails to build
            // yields null rather than falling back to bitmap decoding.
            if (isGif(file)) {
                try {
                    return new TickerController(file);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
            Uri uri = Uri.fromFile(file);
            Bitmap bitmap = BitmapUtils.decodeSampledBitmap(context, uri, width, height);
            // A failed decode returns a null bitmap, which gives a null drawable.
            if (bitmap != null) {
                return new BitmapDrawable(context.getResources(), bitmap);
            }
            return null;
        }


    }
}
