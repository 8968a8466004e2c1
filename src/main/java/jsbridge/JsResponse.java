/*
 * Result sent back to JavaScript as a numeric code, a message and optional params. success uses
 * code 0 with an empty message, error leaves params null, and BridgeHandler sends error codes 10,
 * 11 and 20.
 */
package jsbridge;

import com.google.gson.JsonObject;

public class JsResponse {
    private int code;
    private String msg;
    private JsonObject params;

    public JsResponse(int code, String msg, JsonObject params) {
        this.code = code;
        this.msg = msg;
        this.params = params;
    }

    public static JsResponse success(JsonObject params) {
        return new JsResponse(0, "", params);
    }

    public static JsResponse error(int code, String msg) {
        return new JsResponse(code, msg, null);
    }

    public String getMsg() {
        return msg;
    }

    public JsonObject getParams() {
        return params;
    }

    public int getCode() {
        return code;
    }
}
