package contract;

/** Marker for the callbacks a presenter hands its events to. */
public interface PresenterCallback {
}
