// Part of the stand-in for the app's server (stubs/server): an HTTP server on 127.0.0.1 (JDK
// com.sun.net.httpserver) that routes index.php?s=/App/<Controller>/<action> to the @Route methods
// and other paths to the @Page methods of the handler classes registered in routes().
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class AppServer {
    /** The cookie RegDevice sets; its value is the device_id the login hands out. */
    public static final String COOKIE = "device_id";

    private final Store store = new Store();
    private final Map<String, Target> routes = new HashMap<String, Target>();
    private final Map<String, Target> pages = new HashMap<String, Target>();
    private HttpServer http;
    private ExecutorService executor;

    /** Every handler class, one line each. */
    private void routes() {
        add(new BaseApi(store));
        add(new AccountApi(store));
        add(new SchoolPages());
        add(new UserApi(store));
        add(new InviteApi(store));
        add(new TaskApi(store));
        add(new WithdrawApi(store));
        add(new ArticleApi(store));
        add(new HomeApi(store));
        add(new Pages(store));
        add(new CampaignPages(store));
    }

    /** Starts on 127.0.0.1:port; port 0 takes a free port. */
    public static AppServer start(int port) throws IOException {
        AppServer server = new AppServer();
        server.routes();
        server.open(port);
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public Store store() {
        return store;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        AppServer server = start(port);
        System.out.println("stubserver: http://" + server.store().host() + "/");
        Thread.currentThread().join();
    }

    private void add(Object handlers) {
        for (Method m : handlers.getClass().getMethods()) {
            Route route = m.getAnnotation(Route.class);
            if (route != null) {
                for (String path : route.value()) {
                    routes.put(path.toLowerCase(Locale.ROOT), new Target(handlers, m));
                }
            }
            Page page = m.getAnnotation(Page.class);
            if (page != null) {
                for (String path : page.value()) {
                    pages.put(path, new Target(handlers, m));
                }
            }
        }
    }

    private void open(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stubserver");
                t.setDaemon(true);
                return t;
            }
        });
        http.setExecutor(executor);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        http.start();
        store.setHost("127.0.0.1:" + port());
    }

    private void serve(HttpExchange exchange) throws IOException {
        String body = new String(Store.readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                exchange.getRequestURI().getRawQuery(), body, exchange.getRequestHeaders());
        Reply reply;
        try {
            reply = dispatch(request);
        } catch (Exception e) {
            e.printStackTrace();
            reply = failure("服务器错误");
        }
        for (Map.Entry<String, String> h : reply.headers().entrySet()) {
            exchange.getResponseHeaders().add(h.getKey(), h.getValue());
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType());
        byte[] bytes = reply.bytes();
        exchange.sendResponseHeaders(reply.code(), bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private Reply dispatch(Request request) throws Exception {
        Target target;
        if (request.path().endsWith("/index.php")) {
            target = routes.get((request.controller() + "/" + request.action()).toLowerCase(Locale.ROOT));
            if (target == null) {
                return failure("接口不存在：" + request.param("s"));
            }
        } else {
            target = pages.get(request.path());
            for (String prefix = request.path(); target == null && prefix.lastIndexOf('/') > 0; ) {
                prefix = prefix.substring(0, prefix.lastIndexOf('/'));
                target = pages.get(prefix + "/");
            }
            if (target == null) {
                return Reply.notFound();
            }
        }
        // One request at a time: the handlers share the state without further locking.
        synchronized (store) {
            return target.call(request);
        }
    }

    private static Reply failure(String message) {
        try {
            return Reply.fail(message);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A handler object and one of its annotated methods, Reply m(Request). */
    private static class Target {
        private final Object handlers;
        private final Method method;

        Target(Object handlers, Method method) {
            this.handlers = handlers;
            this.method = method;
        }

        Reply call(Request request) throws Exception {
            try {
                return (Reply) method.invoke(handlers, request);
            } catch (InvocationTargetException e) {
                throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
            }
        }
    }
}
