/*
 * Wraps a status code and an optional JSON body. data, json and body always point at one object,
 * so callers may read any of them. isSuccess counts only 200–299: 204 passes, while 304 and the
 * unreachable code -1 fail. isOk, getMessage and message are plain aliases.
 */
package api;

import org.json.JSONObject;

/**
 * A server reply: the HTTP code (-1 when the server could not be reached) and the JSON body, if
 * there was one.
 */
public final class ApiResult {
    public final int code;
    public final JSONObject data;
    // the same body under the other names callers use
    public final JSONObject json;
    public final JSONObject body;

    public ApiResult(int code, JSONObject data) {
        this.code = code;
        this.data = data;
        this.json = data;
        this.body = data;
    }

    public boolean isSuccess() {
        return code >= 200 && code < 300;
    }

    public boolean isOk() {
        return isSuccess();
    }

    public String getMessage() {
        return errorMessage();
    }

    public String message() {
        return errorMessage();
    }

    /** The server's "message", or a plain text for the code when it sent none. */
    public String errorMessage() {
        // A null body or a missing key gives "", and a whitespace-only message counts as none. For
        // example, code 404 with no message gives "Request failed (404)."
        String message = data != null ? data.optString("message", "") : "";
        if (!message.trim().isEmpty()) {
            return message;
        }
        return code == -1 ? "Couldn't reach the server. Check the connection." : "Request failed (" + code + ").";
    }
}
