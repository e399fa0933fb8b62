/*
 * Runs a loopback HTTP server that records the method, URI and decoded form of each request and
 * answers with a fixed JSON reply, then points Constant.DOMAIN_NAME at it so VolleyUtil's requests
 * land there. Each test calls VolleyUtil, then pumps the Robolectric main looper until the
 * listener fills reply[0], and only then reads the fields the server's handler thread wrote.
 * startServer must run before each test and stopServer after it, so every test gets a fresh
 * server.
 */
package com.example.dratanor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.Response;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/** What VolleyUtil sends to the app's server: the address form and the common form keys. */
@RunWith(RobolectricTestRunner.class)
public class VolleyUtilTest {
    private HttpServer server;
    private String uri;
    private String method;
    private Map<String, String> form;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                method = exchange.getRequestMethod();
                uri = exchange.getRequestURI().toString();
                // On a GET the body is empty, so parse("") yields an empty map, and the test reads
                // the query from uri instead.
                form = parse(read(exchange.getRequestBody()));
                byte[] reply = "{\"status\":{\"succeed\":1},\"data\":{\"body\":\"好\"}}".getBytes("UTF-8");
                // The length is the byte count, not the char count: "好" encodes to 3 UTF-8 bytes.
                exchange.sendResponseHeaders(200, reply.length);
                OutputStream out = exchange.getResponseBody();
                out.write(reply);
                out.close();
            }
        });
        server.start();
        // The trailing slash lets callers append a path, as the GET test does with "page.html".
        Constant.DOMAIN_NAME = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void getDataFromServicePostsCommonKeysToAppEndpoint() throws Exception {
        final String[] reply = new String[1];
        Map<String, String> map = new HashMap<String, String>();
        map.put("device_id", "abc");
        VolleyUtil.getDefaultVolleyUtil().getDataFromService("RegDevice/index.html", keep(reply), map);
        awaitReply(reply);

        assertEquals("{\"status\":{\"succeed\":1},\"data\":{\"body\":\"好\"}}", reply[0]);
        assertEquals("POST", method);
        // The relative path given to getDataFromService must show up after index.php?s=/App/ on
        // the server.
        assertEquals("/index.php?s=/App/RegDevice/index.html", uri);
        assertEquals("abc", form.get("device_id"));
        assertEquals("official", form.get("channel_id"));
        assertEquals(Constant.VERSION_CODE, form.get("version"));
        assertEquals(Constant.SYSTEM, form.get("system"));
    }

    @Test
    public void httpGetSendsTheCommonKeysInItsQuery() throws Exception {
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", "7");
        final String[] reply = new String[1];
        VolleyUtil.getDefaultVolleyUtil().HttpGet(Constant.DOMAIN_NAME + "page.html", keep(reply), map);
        awaitReply(reply);

        assertEquals("GET", method);
        // If the URI had no '?', indexOf gives -1 and the whole URI is parsed, so the asserts fail
        // instead of throwing.
        Map<String, String> query = parse(uri.substring(uri.indexOf('?') + 1));
        assertEquals("7", query.get("id"));
        assertEquals("official", query.get("channel_id"));
        assertEquals(Constant.SYSTEM, query.get("system"));
    }

    /** A listener that keeps the server's reply in reply[0]. */
    private static Response.Listener<String> keep(final String[] reply) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                reply[0] = response;
            }
        };
    }

    /** Runs the main looper until the reply has come, for at most 10 s. */
    private static void awaitReply(String[] reply) throws InterruptedException {
        // If the deadline passes, reply[0] stays null and the first assert fails rather than the
        // test hanging.
        long end = System.currentTimeMillis() + 10000;
        while (reply[0] == null && System.currentTimeMillis() < end) {
            // Volley hands responses to the main thread, so queued main-looper tasks must be run
            // for the listener to fire.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        // read returns -1 at the end of the stream, which ends the loop.
        while ((n = in.read(buf)) > 0) {
            bytes.write(buf, 0, n);
        }
        return bytes.toString("UTF-8");
    }

    private static Map<String, String> parse(String body) throws java.io.IOException {
        Map<String, String> out = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            // eq > 0 skips pieces with no '=' or an empty key, such as the lone "" from an empty
            // body; a repeated key keeps its last value.
            if (eq > 0) {
                out.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return out;
    }
}
