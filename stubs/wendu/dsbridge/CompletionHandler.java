/*
 * Stand-in for DSBridge's CompletionHandler (DSBridge is not served by any registry): hands an asynchronous
 * bridge call's answer back to the page.
 */
package wendu.dsbridge;

public interface CompletionHandler<T> {

    void complete(T retValue);
}
