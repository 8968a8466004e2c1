/*
 * Loads one typeface from the app's assets and shares it through a lazily created singleton.
 */
package font;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import app.AppContext;

public class FontProvider {
    private Typeface typeface;

    public FontProvider() {
        loadTypeface();
    }

    public static FontProvider getInstance() {
        return SingletonHolder.instance;
    }

    private void loadTypeface() {
        AssetManager am = AppContext.getInstance().getContext().getAssets();
        typeface = Typeface.createFromAsset(am, "font/MontserratAlternates-SemiBold-18.otf");
    }

    public Typeface getTypeface() {
        return typeface;
    }

    /**
     * The holder class is initialized on the first getInstance() call, so the asset is read then,
     * once per process; the JVM's class initialization guards concurrent first calls.
     */
    private static final class SingletonHolder {
        private static final FontProvider instance = new FontProvider();
    }
}
