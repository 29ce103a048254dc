package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the app's two backends (the ixlevel account server and the ApiV2 server): one JDK
 * HTTP server on localhost keeping all state in memory, built from the requests it gets.
 * Start: java -cp target/classes:$(cat target/cp.txt) stubserver.StubServer [port] (default 8080).
 */
public class StubServer {
    /**
     * One path: takes the query, form or JSON body fields and the request headers.
     */
    interface Route {
        JsonObject handle(Map<String, String> in, Headers headers) throws Exception;
    }

    final Map<String, Route> routes = new HashMap<>();
    private final HttpServer http;
    public final IxlevelBackend ixlevel;
    public final LoveBackend love;

    public StubServer(int port) throws IOException {
        ixlevel = new IxlevelBackend(this);
        love = new LoveBackend(this);
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    public String url() {
        return "http://localhost:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private synchronized void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Route route = routes.get(path);
        int status = 200;
        JsonObject out;
        try {
            Map<String, String> in = new HashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), in);
            String body = read(exchange.getRequestBody());
            if (body.trim().startsWith("{")) {
                for (Map.Entry<String, JsonElement> e : new JsonParser().parse(body).getAsJsonObject().entrySet()) {
                    in.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                }
            } else {
                parseForm(body, in);
            }
            if (route == null) {
                status = 404;
                out = new JsonObject();
                out.addProperty("msg", "no such path " + path);
            } else {
                out = route.handle(in, exchange.getRequestHeaders());
            }
        } catch (Exception e) {
            status = 500;
            out = new JsonObject();
            out.addProperty("msg", String.valueOf(e));
        }
        byte[] bytes = out.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static void parseForm(String raw, Map<String, String> into) throws IOException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stub server at " + server.url());
    }
}
