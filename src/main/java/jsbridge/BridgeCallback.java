package jsbridge;

/**
 * Base of the objects whose {@link JsMethod} methods BridgeHandler exposes to a page.
 */
public abstract class BridgeCallback {
}
