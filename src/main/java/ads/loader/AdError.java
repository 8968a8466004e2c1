/*
 * Immutable ErrorInfo value pairing a numeric code with a message; toString formats both, e.g.
 * code 3 and "timeout" give "code: 3, message: timeout".
 */
package ads.loader;

import ads.ErrorInfo;

public class AdError implements ErrorInfo {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "code: " + code +  ", message: " + message;
    }
}
