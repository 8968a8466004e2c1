/*
 * Reads the small app icon raw resource fully into a byte array through the stream helper.
 */
package app.icon;

import android.content.Context;

import com.bo.hooked.common.util.StreamUtils;

public class IconLoader {
    public static byte[] readIconBytes(Context ctx){
        return StreamUtils.readStreamToBytes(ctx.getResources().openRawResource(com.bo.hooked.common.R.raw.app_icon_small_logo));
    }
}
