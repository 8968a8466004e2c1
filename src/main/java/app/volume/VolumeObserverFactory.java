/*
 * Builds a VolumeObserver from the given handler, context, fraction calculator and listener, with
 * no other setup.
 */
package app.volume;

import android.content.Context;
import android.os.Handler;

public class VolumeObserverFactory {
    public VolumeObserver create(Handler handler, Context context, VolumeFraction volumeFraction, VolumeListener listener) {
        return new VolumeObserver(handler, context, volumeFraction, listener);
    }
}
