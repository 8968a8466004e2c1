/*
 * Adds isDestroyed so callers can check the state before using the object.
 */
package lifecycle;

/**
 * A Destroyable that tells whether it was destroyed already.
 */
public interface DestroyableItem extends Destroyable {

    boolean isDestroyed();
}
