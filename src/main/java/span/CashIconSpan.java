/*
 * An ImageSpan that overrides draw to put its drawable's vertical centre on the centre of the
 * font's ascent-to-descent box.
 */
package span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An icon drawn in place of characters of a text, centred on the text line.
 */
public class CashIconSpan extends ImageSpan {

    public CashIconSpan(Drawable drawable) {
        super(drawable);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        // Example: baseline y=100, ascent -30 and descent 8 give a text centre of 100-11=89. A
        // 20px-high icon then starts at 79.
        int transY = y + (metrics.descent + metrics.ascent) / 2 - drawable.getBounds().height() / 2;
        // save and restore undo the translate, so later drawing on the canvas is not shifted.
        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
