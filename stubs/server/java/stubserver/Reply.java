// Part of the stand-in for the app's server (stubs/server): a reply, most often the app's JSON
// envelope {"status":{"succeed":1|0},"data":{"body":...}}, always sent with HTTP 200 in UTF-8.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Reply {
    private final int code;
    private final String contentType;
    private final String text;
    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    /** A binary body (an image) instead of the text. */
    private byte[] data;

    public Reply(int code, String contentType, String text) {
        this.code = code;
        this.contentType = contentType;
        this.text = text;
    }

    /** Success: {"status":{"succeed":1},"data":{"body":body}}. */
    public static Reply ok(Object body) throws JSONException {
        return envelope(1, Json.obj("body", body));
    }

    /** Failure: {"status":{"succeed":0},"data":{"body":message}} (a few callers read an object there). */
    public static Reply fail(Object body) throws JSONException {
        return envelope(0, Json.obj("body", body));
    }

    /** Success with fields directly in "data" (RegDevice's login fields, getCategory's article_type). */
    public static Reply data(JSONObject data) throws JSONException {
        return envelope(1, data);
    }

    public static Reply envelope(int succeed, JSONObject data) throws JSONException {
        return json(Json.obj("status", Json.obj("succeed", succeed), "data", data));
    }

    public static Reply json(JSONObject whole) {
        return new Reply(200, "application/json; charset=utf-8", whole.toString());
    }

    public static Reply html(String page) {
        return new Reply(200, "text/html; charset=utf-8", page);
    }

    public static Reply bytes(String contentType, byte[] data) {
        Reply r = new Reply(200, contentType, "");
        r.data = data;
        return r;
    }

    public static Reply notFound() {
        return new Reply(404, "text/html; charset=utf-8", "<html><body>页面不存在</body></html>");
    }

    public Reply header(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public int code() {
        return code;
    }

    public String contentType() {
        return contentType;
    }

    public Map<String, String> headers() {
        return headers;
    }

    public String text() {
        return text;
    }

    public byte[] bytes() {
        return data != null ? data : text.getBytes(StandardCharsets.UTF_8);
    }
}
