package app.webview.bridge;

/**
 * Lazily created singleton shared by the request timestamp code.
 */
public final class ServerTimeHolder {
    public static final class Holder {
        public static final ServerTimeHolder INSTANCE = new ServerTimeHolder();
    }

    // Server clock value, recorded at the elapsed-realtime instant elapsedRealtimeBase
    public long serverTime;
    /**
     * Read and written under the holder's monitor.
     */
    public long elapsedRealtimeBase;
}
