/*
 * A single destroy call that releases whatever the implementation holds.
 */
package lifecycle;

/**
 * Something that holds resources until it is destroyed.
 */
public interface Destroyable {

    void destroy();
}
