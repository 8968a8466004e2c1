/*
 * Single-method handle used to stop a load started by a loader factory.
 */
package ads.loader;

public interface Cancelable {
    void cancel();
}
