package app.observer;

/**
 * Listener a list cell notifies when its data changes.
 */
public interface CellListener {
}
