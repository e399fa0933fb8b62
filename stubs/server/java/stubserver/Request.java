// Part of the stand-in for the app's server (stubs/server): one request, its query and form fields
// merged (the form body wins), the App controller/action it names, its headers and cookies.
package stubserver;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Request {
    private final String method;
    private final String path;
    private final Map<String, String> params = new HashMap<String, String>();
    private final Map<String, List<String>> headers;
    private String controller = "";
    private String action = "";

    public Request(String method, String path, String query, String body, Map<String, List<String>> headers) {
        this.method = method;
        this.path = path;
        this.headers = headers;
        parseForm(query);
        parseForm(body);
        // index.php?s=/App/<Controller>/<action>[.html]
        String s = params.get("s");
        if (s != null) {
            String[] parts = s.replaceFirst("^/+", "").split("/");
            if (parts.length >= 3 && "app".equalsIgnoreCase(parts[0])) {
                controller = parts[1];
                action = parts[2].replaceFirst("\\.html$", "");
            }
        }
    }

    private void parseForm(String form) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            if (!key.isEmpty()) {
                params.put(decode(key), decode(value));
            }
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    public String method() {
        return method;
    }

    public String path() {
        return path;
    }

    public String controller() {
        return controller;
    }

    public String action() {
        return action;
    }

    /** The field's value, or "" when it was not sent. */
    public String param(String name) {
        String v = params.get(name);
        return v == null ? "" : v;
    }

    public boolean has(String name) {
        return params.containsKey(name);
    }

    public String header(String name) {
        for (Map.Entry<String, List<String>> e : headers.entrySet()) {
            if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
                return e.getValue().get(0);
            }
        }
        return "";
    }

    /** A cookie the client sent, or "". */
    public String cookie(String name) {
        for (String part : header("Cookie").split(";")) {
            int eq = part.indexOf('=');
            if (eq > 0 && part.substring(0, eq).trim().equals(name)) {
                return part.substring(eq + 1).trim();
            }
        }
        return "";
    }

    /** The session token: the device_id field, or the device_id cookie that RegDevice set. */
    public String deviceId() {
        String d = param("device_id");
        return d.isEmpty() ? cookie(AppServer.COOKIE) : d;
    }
}
