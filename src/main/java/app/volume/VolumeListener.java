/*
 * Callback for music volume changes, delivered as a float fraction.
 */
package app.volume;

/**
 * Receives the music volume as a fraction from 0 to 1.
 */
public interface VolumeListener {

    void onVolumeChanged(float volume);
}
