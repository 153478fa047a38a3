// Stand-in for the app's own backend, which can't be had: a small working server on the JDK's
// com.sun.net.httpserver at 127.0.0.1:18089 (the port of the base URLs in res/values/strings.xml).
// It is compiled with the tests and runs in-process; its state lives in memory (State).
//
// The pattern the endpoints follow:
// - The endpoints of a group of screens are in their own class (ShellRoutes, ChatScreenRoutes,
//   ChatMessageRoutes, ContactRoutes, FeedRoutes) with one `static void register()` that this class
//   calls once. There it adds
//       on("/god/friend/769175", req -> { State.User u = req.user(); ...; return json("groups", list); });
//   The path is matched exactly, whatever the method; a path ending in "/*" matches every path under it
//   (req.tail holds the rest).
// - req.p("name") is a form field (urlencoded or multipart) or query parameter; req.files holds the
//   multipart file parts. req.user() is the user of `access_token` (answers HTTP 401 when there is none);
//   req.userOrNull() for endpoints that also serve guests.
// - A route returns what it computed from State: a model object or list wrapped with json(..). The reply is
//   a flat JSON object made by Gson, with "error":"0" added unless the route set one. throw fail("-2") to
//   answer {"error":"-2"}. A String return is sent as it is (HTML for web screens).
// - Server state goes into State's plain classes (add the fields your endpoints need; Gson names are the
//   JSON keys the app's models read; mark server-only fields transient). Nothing is canned: what a
//   route answers comes from what was posted or seeded (tests seed through StubServer.state()).
// Paths with no route fall to the OSS side (Oss: PUT/HEAD/GET/multipart on /<bucket>/<key>); anything
// else answers 404 and is printed, so a missing endpoint shows in the test output.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

public class StubServer {
    public static final int PORT = 18089;
    public static final Gson GSON = new Gson();
    private static final Map<String, Route> ROUTES = new HashMap<>();
    private static volatile State state = new State();
    private static HttpServer server;

    public interface Route {
        Object answer(Req req) throws Exception;
    }

    static {
        on("/passport/anony/token", req -> {
            if (req.p("client_id") == null) {
                throw fail("-1");
            }
            State.User u = state.addUser("游客" + state.users.size());
            u.token_type = "anony";
            return json("access_token", u.token, "token_type", u.token_type, "open_id", u.oid, "push_id", u.push_id);
        });
        on("/base/aliy/oss/gStsTk", req -> {
            req.user();
            String token = UUID.randomUUID().toString();
            state.stsTokens.add(token);
            SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            utc.setTimeZone(TimeZone.getTimeZone("UTC"));
            return json("accessKeyId", "STS." + state.nextId(), "accessKeySecret", UUID.randomUUID().toString(),
                    "securityToken", token, "expiration", utc.format(new Date(System.currentTimeMillis() + 3600000)));
        });
        ShellRoutes.register();
        ChatScreenRoutes.register();
        ChatMessageRoutes.register();
        ContactRoutes.register();
        FeedRoutes.register();
    }

    public static void on(String path, Route route) {
        ROUTES.put(path, route);
    }

    public static State state() {
        return state;
    }

    /** Empties the state (tests call it before each test). */
    public static void reset() {
        state = new State();
    }

    /**
     * Starts the server once per class loader. A server left by another class loader (Robolectric
     * makes one per sandbox) is stopped first: the port is one.
     */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        Object old = System.getProperties().get("stubserver");
        if (old instanceof HttpServer) {
            ((HttpServer) old).stop(0);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 50);
        server.createContext("/", StubServer::handle);
        server.start();
        System.getProperties().put("stubserver", server);
    }

    public static JsonObject json(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.add((String) keysAndValues[i], GSON.toJsonTree(keysAndValues[i + 1]));
        }
        return o;
    }

    public static Fail fail(String error) {
        return new Fail(200, error);
    }

    public static class Fail extends RuntimeException {
        final int status;

        Fail(int status, String error) {
            super(error);
            this.status = status;
        }
    }

    public static class Req {
        public final String method;
        public final String path;
        public String tail;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, Part> files = new HashMap<>();
        final HttpExchange ex;
        final byte[] body;

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getRawPath();
            body = readAll(ex.getRequestBody());
            parseForm(ex.getRequestURI().getRawQuery());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
            } else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8));
            }
        }

        public String p(String name) {
            return params.get(name);
        }

        public State.User userOrNull() {
            String token = p("access_token");
            return token == null ? null : state.byToken.get(token);
        }

        public State.User user() {
            State.User u = userOrNull();
            if (u == null) {
                throw new Fail(401, "401");
            }
            return u;
        }

        public String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        private void parseForm(String s) throws IOException {
            if (s == null || s.isEmpty()) {
                return;
            }
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            }
        }

        private void parseMultipart(String boundary) {
            String all = new String(body, StandardCharsets.ISO_8859_1);
            String sep = "--" + boundary;
            int at = all.indexOf(sep);
            while (at >= 0) {
                int start = at + sep.length();
                int next = all.indexOf(sep, start);
                if (next < 0 || all.startsWith("--", start)) {
                    break;
                }
                String part = all.substring(start, next);
                int split = part.indexOf("\r\n\r\n");
                String head = part.substring(0, split);
                String content = part.substring(split + 4, part.length() - 2);
                String name = attr(head, "name");
                String filename = attr(head, "filename");
                byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                if (filename != null) {
                    files.put(name, new Part(filename, bytes));
                } else {
                    params.put(name, new String(bytes, StandardCharsets.UTF_8));
                }
                at = next;
            }
        }

        private static String attr(String head, String name) {
            String key = " " + name + "=\"";
            int i = head.indexOf(key);
            if (i < 0) {
                key = ";" + name + "=\"";
                i = head.indexOf(key);
            }
            return i < 0 ? null : head.substring(i + key.length(), head.indexOf('"', i + key.length()));
        }
    }

    public static class Part {
        public final String filename;
        public final byte[] bytes;

        Part(String filename, byte[] bytes) {
            this.filename = filename;
            this.bytes = bytes;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Route find(Req req) {
        Route r = ROUTES.get(req.path);
        for (String p = req.path; r == null && p.lastIndexOf('/') > 0; ) {
            p = p.substring(0, p.lastIndexOf('/'));
            r = ROUTES.get(p + "/*");
            req.tail = req.path.substring(p.length() + 1);
        }
        return r;
    }

    private static final java.util.concurrent.atomic.AtomicInteger IN_FLIGHT = new java.util.concurrent.atomic.AtomicInteger();

    /** Requests being answered now (tests wait for none before they end). */
    public static int inFlight() {
        return IN_FLIGHT.get();
    }

    private static void handle(HttpExchange ex) throws IOException {
        IN_FLIGHT.incrementAndGet();
        try {
            Req req = new Req(ex);
            Route route = find(req);
            synchronized (StubServer.class) {
                if (route == null) {
                    Oss.handle(req, state);
                } else {
                    answer(req, route);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json", "{\"error\":\"500\"}".getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
            IN_FLIGHT.decrementAndGet();
        }
    }

    private static void answer(Req req, Route route) throws Exception {
        Object out;
        int status = 200;
        try {
            out = route.answer(req);
        } catch (Fail f) {
            status = f.status;
            out = json("error", f.getMessage());
        }
        if (out instanceof String) {
            String s = (String) out;
            send(req.ex, status, s.startsWith("<") ? "text/html;charset=UTF-8" : "application/json;charset=UTF-8",
                    s.getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonElement tree = out instanceof JsonElement ? (JsonElement) out : GSON.toJsonTree(out);
        if (tree.isJsonObject() && !tree.getAsJsonObject().has("error")) {
            tree.getAsJsonObject().addProperty("error", "0");
        }
        send(req.ex, status, "application/json;charset=UTF-8", GSON.toJson(tree).getBytes(StandardCharsets.UTF_8));
    }
}
