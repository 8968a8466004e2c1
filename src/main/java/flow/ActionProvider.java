/*
 * Hands out a OnceAction for a caller to run and finish.
 */
package flow;

public interface ActionProvider {
    OnceAction getAction();
}
