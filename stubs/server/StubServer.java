/* Stand-in for the app's backend (not the real server): answers each path with the JSON file
   DATA/<path>.json (404 if none), stores PUT bodies under DATA/<path> and serves them on GET,
   and records every request in order. JDK HttpServer only; run: java server.StubServer DATA [PORT] */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class StubServer {

    /** One request as the server got it. */
    public static final class Request {
        public final String method, path, query, cookie, body;
        /** Fields of the query string and of an urlencoded body. */
        public final Map<String, String> form;

        Request(String method, String path, String query, String cookie, String body, Map<String, String> form) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.cookie = cookie;
            this.body = body;
            this.form = form;
        }

        @Override
        public String toString() {
            return method + " " + path + (query == null ? "" : "?" + query) + " " + form;
        }
    }

    private final File dataDir;
    private final List<Request> requests = new CopyOnWriteArrayList<>();
    private HttpServer server;

    public StubServer(File dataDir) {
        this.dataDir = dataDir;
    }

    /** Starts on 127.0.0.1:port (0 = a free port) and returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Every request so far, in order. */
    public List<Request> requests() {
        return new ArrayList<>(requests);
    }

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        byte[] body = readAll(ex.getRequestBody());
        String text = new String(body, StandardCharsets.UTF_8);
        Map<String, String> form = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), form);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.contains("x-www-form-urlencoded")) {
            parseForm(text, form);
        }
        requests.add(new Request(method, path, ex.getRequestURI().getQuery(),
                ex.getRequestHeaders().getFirst("Cookie"), text, form));

        File stored = new File(dataDir, path);
        File json = new File(dataDir, path + ".json");
        if (!stored.getCanonicalPath().startsWith(dataDir.getCanonicalPath())) {
            answer(ex, 403, null, new byte[0]);
        } else if ("PUT".equals(method)) {
            stored.getParentFile().mkdirs();
            Files.write(stored.toPath(), body);
            answer(ex, 200, null, new byte[0]);
        } else if ("GET".equals(method) && stored.isFile()) {
            answer(ex, 200, "application/octet-stream", Files.readAllBytes(stored.toPath()));
        } else if (json.isFile()) {
            answer(ex, 200, "application/json; charset=utf-8", Files.readAllBytes(json.toPath()));
        } else {
            answer(ex, 404, null, new byte[0]);
        }
    }

    private static void answer(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    private static void parseForm(String s, Map<String, String> form) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: java server.StubServer DATA [PORT]");
            System.exit(2);
        }
        StubServer s = new StubServer(new File(args[0]));
        int port = s.start(args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("StubServer serving " + args[0] + " on http://127.0.0.1:" + port);
    }
}
