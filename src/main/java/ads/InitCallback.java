package ads;

/**
 * SDK Init callback
 */
public interface InitCallback {
    /**
     * Queued callbacks run on the main thread; callbacks registered after init run on the caller's
     * thread.
     */
    void onInitialized();
}
