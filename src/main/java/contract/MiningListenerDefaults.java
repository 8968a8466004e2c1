/*
 * Offers a static notifyChanged that ignores its callback, for callbacks to delegate to.
 */
package contract;

/** The default minute-tick behaviour of a MiningListener.Callback: a callback that needs nothing each minute does nothing. */
public class MiningListenerDefaults {
    public static void notifyChanged(MiningListener.Callback callback) {
    }
}
