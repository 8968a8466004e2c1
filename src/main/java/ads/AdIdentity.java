/*
 * Lets the source of an event report which ad unit it belongs to, by id.
 */
package ads;

/**
 * The ad unit an event belongs to.
 */
public interface AdIdentity {
    String getUnitId();
}
