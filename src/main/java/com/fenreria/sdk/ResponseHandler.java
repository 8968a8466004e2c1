/*
 * Turns an HTTP outcome into calls on LoadCallback. handleError maps transport and status failures
 * to fixed negative codes. parseBody passes the parsed payload to onLoaded when the JSON status is
 * 0, and otherwise passes the code and a server message to onError. Nothing is reported when the
 * callback is null.
 */
package com.fenreria.sdk;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

class ResponseHandler<T> {

    private final ResponseParser<T> parser;
    private final LoadCallback<T> callback;

    public ResponseHandler(ResponseParser<T> parser, LoadCallback<T> callback) {
        this.parser = parser;
        this.callback = callback;
    }

    public void handleError(HttpRequest.HttpResponse<String> response, Throwable throwable) {
        if (callback != null) {
            int statusCode = (response != null) ? response.statusCode : -1;
            String body = (response != null) ? response.body : null;

            // Status range is checked before the exception text, so a 503 gives -1002 even if the
            // exception mentions a timeout. A null response counts as -1 and falls through to the
            // exception checks.
            if (statusCode >= 400 && statusCode < 500) {
                callback.onError(-1005, "", body);
            } else if (statusCode >= 500 && statusCode < 600) {
                callback.onError(-1002, "", body);
            } else if (throwable != null && throwable.getMessage() != null
                    && throwable.getMessage().toLowerCase().contains("timeout")) {
                callback.onError(-1003, "", body);
            } else {
                String message = throwable != null ? throwable.getMessage() : "";
                callback.onError(-1001, message, body);
            }
        }
    }

    public void parseBody(String body) {
        try {
            JsonParser jp = new JsonParser();
            JsonElement root = jp.parse(body);
            JsonObject obj = root.getAsJsonObject();
            // -1000 remains when neither "code" nor "ret" exists, so such a body is reported as an
            // error; "ret" is read only when "code" is absent.
            int ret = -1000;

            if (obj.has("code")) {
                ret = obj.get("code").getAsInt();
            } else if (obj.has("ret")) {
                ret = obj.get("ret").getAsInt();
            }
            if (ret == 0) {
                if (callback != null) {
                    // The parser receives the whole root element, and runs only when a callback is
                    // set.
                    T data = parser.parse(root);

                    callback.onLoaded(data);
                }
            } else {
                String error = null;
                // The first non-empty value among user_msg, message, msg and error wins. A
                // non-string field throws and is swallowed, keeping whatever was found before,
                // possibly null.
                try {
                    if (obj.has("user_msg")) {
                        error = obj.get("user_msg").getAsString();
                    }
                    if (TextUtils.isEmpty(error) && obj.has("message")) {
                        error = obj.get("message").getAsString();
                    }
                    if (TextUtils.isEmpty(error) && obj.has("msg")) {
                        error = obj.get("msg").getAsString();
                    }
                    if (TextUtils.isEmpty(error) && obj.has("error")) {
                        error = obj.get("error").getAsString();
                    }
                } catch (Exception ignored) {
                }

                if (callback != null) {
                    callback.onError(ret, error, body);
                }
            }
        } catch (Exception e) {
            // Also reached for malformed JSON, a non-object root, a non-integer code, or an
            // exception from the parser or from onLoaded, in which case onError follows that
            // onLoaded call.
            if (callback != null) {
                callback.onError(-1000, "Gửi yêu cầu thất bại", body);
            }
        }
    }

}
