/*
 * Error values pairing a numeric code with a message. They extend the loader's error type, with
 * fixed instances for common rewarded-ad failures.
 */
package app.ads;

import ads.ErrorInfo;

public class AdError extends ads.loader.AdError {
    public static final AdError TIMEOUT = new AdError(5001, "Ad timeout");
    public static final AdError INVALID_AD = new AdError(5002, "Ad invalid");
    public static final AdError NOT_FILLED = new AdError(5003, "Not fill");
    public static final AdError NOT_INITIALIZED = new AdError(5010, "sdk is not initialize finished");
    public static final AdError INVALID_UNIT_ID = new AdError(5011, "Invalid UnitId");

    public AdError(int code, String message) {
        super(code, message);
    }

    /**
     * Takes the code and message from the given ErrorInfo.
     */
    public AdError(ErrorInfo adFailure) {
        super(adFailure.getCode(), adFailure.getMessage());
    }
}
