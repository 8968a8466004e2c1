/*
 * Decodes an image file to a target size and shows the result in an ImageView.
 */
package com.fenreria.sdk;

import android.content.Context;
import android.widget.ImageView;

import java.io.File;

interface ImageDecoder<T> {
    T decode(Context context, File file, int targetWidth, int targetHeight);
    void display(ImageView imageView, T drawable);
}
