/*
 * Implementations receive a bounding Rect through setBounds and draw a bitmap onto a Canvas with a
 * given Paint.
 */
package com.fenreria.sdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public interface CanvasRenderer {
    void setBounds(Rect bounds);

    void draw(Canvas canvas, Paint paint, Bitmap bitmap);
}
