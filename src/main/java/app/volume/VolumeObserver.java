/*
 * Watches system settings and reports the music stream volume as a fraction from 0 to 1. start
 * reports the current value at once and then registers for changes. Each change notification
 * recomputes the fraction and notifies the listener only when it differs from the last reported
 * value. stop must be called to unregister.
 */
package app.volume;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;

/**
 * 音量监听器 <br>
 * 在设置中心，调节音量时的实时监听
 */
public final class VolumeObserver extends ContentObserver {
    private final Context context;
    private final AudioManager audioManager;
    private final VolumeFraction volumeFraction;
    private final VolumeListener listener;

    //当前音量百分比
    private float lastVolume;//0-1

    public VolumeObserver(Handler handler, Context context, VolumeFraction volumeFraction, VolumeListener listener) {
        super(handler);
        this.context = context;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.volumeFraction = volumeFraction;
        this.listener = listener;
    }


    private boolean isVolumeChanged(float newVolume) {
        // Exact float comparison: the same volume and maximum always compute to the same value, so
        // changes to unrelated settings are filtered out.
        return newVolume != lastVolume;
    }


    private float computeFraction() {
        int streamType = AudioManager.STREAM_MUSIC;
        int volume = audioManager.getStreamVolume(streamType);
        int fraction = audioManager.getStreamMaxVolume(streamType);

        return volumeFraction.ratio(volume,fraction);
    }

    private void notifyListener() {
        listener.onVolumeChanged(lastVolume);
    }

    /**
     * 开始监听
     */
    public void start() {
        lastVolume = computeFraction();
        // Notifying before registering gives the listener a starting value even if no setting ever
        // changes.
        notifyListener();

        //监听系统设置的变化，得到实时的音量的百分比
        context.getContentResolver().
                registerContentObserver(android.provider.Settings.System.CONTENT_URI,
                        true, this);
    }

    /**
     * 停止监听
     */
    public void stop() {
        context.getContentResolver().unregisterContentObserver(this);
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);

        float changedFraction = computeFraction();

        if (isVolumeChanged( changedFraction)) {
            lastVolume = changedFraction;
            notifyListener();
        }
    }
}
