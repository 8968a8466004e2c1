/*
 * Decodes a content or file Uri into a smaller bitmap in two passes. The first pass reads only the
 * image size, and a sample size is derived from it. The second pass decodes the full image in
 * RGB_565. Each pass opens its own stream through the ContentResolver. Other schemes and any
 * failure give null.
 */
package com.fenreria.sdk;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * 从 Uri 按缩放比例解码图片
 * inJustDecodeBounds：如果设置为 true，不获取图片，不分配内存，但会返回图片的高宽度信息
 * inSampleSize：缩放比例
 *
 */

public class BitmapLoader {

    public static Bitmap decodeSampledBitmap(Context context, Uri uri, int reqWidth, int reqHeight) {
        // 开始解析图片的尺寸信息，设置 opts.inJustDecodeBounds = true 即可只解析图片尺寸而不解析整个图片文件
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // 计算应该缩放的比例。
        int sampleSize = 1;
        // If either requested size is zero or negative, the bounds read is skipped and the image
        // decodes at full size.
        if (reqWidth > 0 && reqHeight > 0) {
            readBounds(context, uri, options);
            while (true) {
                // The sample size grows by one until the scaled width is no more than 1.4 times
                // the requested width, and likewise for height. For a 4000x3000 image and a
                // 1000x1000 request, width gives 4000 at 1, 2000 at 2 and 1333 at 3, so it stops
                // at 3. Height at 3 is 1000, so the result is 3. BitmapFactory rounds this down to
                // a power of two.
                if (sampleSize < Integer.MAX_VALUE && (options.outWidth / sampleSize > reqWidth && (options.outWidth / sampleSize) > reqWidth * 1.4)) {
                    sampleSize++;
                    continue;
                }
                if (sampleSize < Integer.MAX_VALUE && (options.outHeight / sampleSize > reqHeight && (options.outHeight / sampleSize) > reqHeight * 1.4)) {
                    sampleSize++;
                    continue;
                }
                break;
            }

        }

        // The same options object is reused; turning inJustDecodeBounds off is required, or the
        // second pass would return no pixels.
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        // Two bytes per pixel and no alpha, about half the memory of ARGB_8888.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap temp = null;
        try {
            temp = openBitmap(context, uri, options);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * 获得图片
     */
    private static Bitmap openBitmap(Context context, Uri uri, BitmapFactory.Options options) {

        if (uri == null) return null;
        final String scheme = uri.getScheme();
        Bitmap temp = null;
        // Only content and file Uris are opened; android.resource and any other scheme return
        // null.
        if (ContentResolver.SCHEME_CONTENT.equals(scheme) || ContentResolver.SCHEME_FILE.equals(scheme)) {
            InputStream stream = null;
            try {
                stream = context.getContentResolver().openInputStream(uri);
                temp = BitmapFactory.decodeStream(stream, null, options);
            } catch (Exception e) {
                new StringBuilder()
                        .append("Unable to open content: ")
                        .append(uri);
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        new StringBuilder()
                                .append("Unable to close content: ")
                                .append(uri);
                    }
                }
            }
        } else if (ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme)) {
            new StringBuilder()
                    .append("Unable to close content: ")
                    .append(uri);
        } else {
            new StringBuilder()
                    .append("Unable to close content: ")
                    .append(uri);
        }
        return temp;
    }

    /**
     * 获取尺寸,通过opts获取
     */
    private static void readBounds(Context context, Uri uri, BitmapFactory.Options options) {
        if (uri == null) return;
        final String scheme = uri.getScheme();
        if (ContentResolver.SCHEME_CONTENT.equals(scheme) || ContentResolver.SCHEME_FILE.equals(scheme)) {
            InputStream stream = null;
            try {
                stream = context.getContentResolver().openInputStream(uri);
                BitmapFactory.decodeStream(stream, null, options);
            } catch (Exception e) {
                new StringBuilder()
                        .append("Unable to open content: ")
                        .append(uri);
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        new StringBuilder()
                                .append("Unable to close content: ")
                                .append(uri);
                    }
                }
            }
        } else if (ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme)) {
            new StringBuilder()
                    .append("Unable to close content: ")
                    .append(uri);
        } else {
            new StringBuilder()
                    .append("Unable to close content: ")
                    .append(uri);
        }
    }

}
