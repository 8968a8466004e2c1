/*
 * Two separate signals, one for the image and one for the data.
 */
package listener;

/** Told when the mining page's image and its data have loaded. */
public interface ListenerCallback {

    void onImageLoaded();

    void onDataLoaded();
}
