package stubs.backend;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketConfig;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.concurrent.ExecutorService;

/**
 * Stand-in for the app's backend server, run on this machine: GET /api.config, POST /graphql,
 * POST /photoupload (multipart, or a Facebook/Instagram address as a form), GET /photos/{id} and
 * GET /images/{name} over HTTP, and socket.io (version 2 protocol) for live events. Start it with
 * {@link #main} or, in a test, {@link #start()}; {@link #reset()} empties the store between tests.
 * Host and ports come from the system properties backend.host, backend.httpPort and
 * backend.socketPort (127.0.0.1, 8765, 8766).
 */
public final class BackendServer {
    private final String host;
    private final int httpPort, socketPort;
    private final Store store = new Store();
    private final Graph graph = new Graph();
    private final Gson gson = new Gson();
    private HttpServer http;
    private ExecutorService pool;
    private SocketIOServer socket;

    public BackendServer(String host, int httpPort, int socketPort) {
        this.host = host;
        this.httpPort = httpPort;
        this.socketPort = socketPort;
    }

    /** Starts a server on the host and ports of the system properties (or their defaults). */
    public static BackendServer start() {
        return new BackendServer(System.getProperty("backend.host", "127.0.0.1"),
                Integer.getInteger("backend.httpPort", 8765), Integer.getInteger("backend.socketPort", 8766)).startServer();
    }

    public static void main(String[] args) {
        BackendServer s = start();
        System.out.println("Backend stand-in: " + s.baseUrl() + "/api.config, socket.io on port " + s.socketPort);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
    }

    public Store store() { return store; }
    public String baseUrl() { return "http://" + host + ":" + httpPort; }

    /** Forgets every account and change, as after a fresh start; live sockets of the old sessions end too. */
    public void reset() {
        if (socket != null) socket.getAllClients().forEach(SocketIOClient::disconnect);
        synchronized (store) {
            store.reset();
        }
    }

    public synchronized BackendServer startServer() {
        System.setProperty("java.awt.headless", "true");
        try {
            http = HttpServer.create(new InetSocketAddress(host, httpPort), 0);
        } catch (IOException e) {
            throw new IllegalStateException("port " + httpPort, e);
        }
        http.createContext("/api.config", ex -> handle(ex, this::apiConfig));
        http.createContext("/graphql", ex -> handle(ex, this::graphql));
        http.createContext("/photoupload", ex -> handle(ex, this::photoUpload));
        http.createContext("/photos/", ex -> handle(ex, this::photo));
        http.createContext("/images/", ex -> handle(ex, this::image));
        pool = Executors.newFixedThreadPool(4);
        http.setExecutor(pool);
        http.start();

        Configuration config = new Configuration();
        config.setHostname(host);
        config.setPort(socketPort);
        SocketConfig socketConfig = new SocketConfig();
        socketConfig.setReuseAddress(true);
        config.setSocketConfig(socketConfig);
        socket = new SocketIOServer(config);
        socket.addEventListener("authorization", Map.class, (client, data, ack) -> {
            String user;
            synchronized (store) {
                user = store.socketUser(Store.str(data.get("mtvlhash")), Store.str(data.get("mtvlsocketid")));
                if (user != null) store.setOnline(user, true);
            }
            if (user != null) {
                client.set("user", user);
                client.joinRoom(user);
            }
            if (ack.isAckRequested()) ack.sendAckData(Map.of("authorized", user != null));
        });
        socket.addDisconnectListener(client -> {
            String user = client.get("user");
            if (user == null) return;
            boolean left = socket.getRoomOperations(user).getClients().stream().allMatch(c -> c == client);
            synchronized (store) {
                if (left) store.setOnline(user, false);
            }
        });
        store.pusher = (user, push) -> socket.getRoomOperations(user).sendEvent(String.valueOf(push.event()), push.data());
        socket.start();
        return this;
    }

    public synchronized void stop() {
        if (socket != null) socket.stop();
        if (http != null) http.stop(0);
        if (pool != null) pool.shutdownNow();
        socket = null;
        http = null;
    }

    // ------------------------------------------------------------------ HTTP

    private record Reply(int status, String type, byte[] body, String location) {
        static Reply json(int status, Object o) { return new Reply(status, "application/json; charset=utf-8", new Gson().toJson(tree(o)).getBytes(StandardCharsets.UTF_8), null); }
    }

    private interface Handler { Reply handle(HttpExchange ex, byte[] body) throws Exception; }

    private void handle(HttpExchange ex, Handler h) throws IOException {
        Reply r;
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            r = h.handle(ex, body);
        } catch (Store.ApiError e) {
            r = Reply.json(400, Map.of("errors", List.of(Map.of("message", e.getMessage(), "key", e.key))));
        } catch (Exception e) {
            e.printStackTrace();
            r = Reply.json(500, Map.of("errors", List.of(Map.of("message", String.valueOf(e), "key", "server.error"))));
        }
        if (r.location() != null) ex.getResponseHeaders().set("Location", r.location());
        if (r.type() != null) ex.getResponseHeaders().set("Content-Type", r.type());
        ex.sendResponseHeaders(r.status(), r.body().length == 0 ? -1 : r.body().length);
        if (r.body().length > 0) ex.getResponseBody().write(r.body());
        ex.close();
    }

    /** Where the app finds this server's GraphQL endpoint and socket, and the app config markers. */
    private Reply apiConfig(HttpExchange ex, byte[] body) throws Exception {
        Map<String, Object> markers = new LinkedHashMap<>();
        synchronized (store) {
            for (Map.Entry<String, Object> e : store.appConfig.entrySet()) markers.put(e.getKey(), digest(gson.toJson(tree(e.getValue()))));
        }
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("api.protocol", "http");
        c.put("api.host", host + ":" + httpPort);
        c.put("api.port", httpPort);
        c.put("api.path", "/graphql");
        c.put("api.available", 1);
        c.put("ws.protocol", "http");
        c.put("ws.host", host);
        c.put("ws.port", socketPort);
        c.put("ws.available", 1);
        c.put("queries.version", digest(new String(Graph.class.getResourceAsStream("schema.graphqls").readAllBytes(), StandardCharsets.UTF_8)));
        c.put("app.config.fields", gson.toJson(tree(markers)));
        return Reply.json(200, c);
    }

    private static String digest(String s) throws Exception {
        return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8))).substring(0, 10);
    }

    private Reply graphql(HttpExchange ex, byte[] body) {
        JsonObject request = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        String query = request.has("query") && !request.get("query").isJsonNull() ? request.get("query").getAsString() : null;
        Object variables = request.has("variables") ? java(request.get("variables")) : null;
        return Reply.json(200, graph.execute(store, query, Store.map(variables instanceof Map ? variables : null),
                ex.getRequestHeaders().getFirst("ACCESSTOKEN"), baseUrl()));
    }

    /** Plain Java values to JSON (by hand: the app's Gson 2.8.6 can't reflect on the JDK's immutable lists). */
    static JsonElement tree(Object o) {
        if (o == null) return JsonNull.INSTANCE;
        if (o instanceof Map<?, ?> m) {
            JsonObject j = new JsonObject();
            m.forEach((k, v) -> { if (v != null) j.add(String.valueOf(k), tree(v)); });
            return j;
        }
        if (o instanceof Iterable<?> l) {
            JsonArray a = new JsonArray();
            l.forEach(x -> a.add(tree(x)));
            return a;
        }
        if (o instanceof Number n) return new JsonPrimitive(n);
        if (o instanceof Boolean b) return new JsonPrimitive(b);
        return new JsonPrimitive(String.valueOf(o));
    }

    /** JSON to plain Java values, whole numbers as Integer or Long, as graphql-java takes variables. */
    private static Object java(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonObject()) {
            Map<String, Object> m = new LinkedHashMap<>();
            e.getAsJsonObject().entrySet().forEach(x -> m.put(x.getKey(), java(x.getValue())));
            return m;
        }
        if (e.isJsonArray()) {
            List<Object> l = new ArrayList<>();
            e.getAsJsonArray().forEach(x -> l.add(java(x)));
            return l;
        }
        var p = e.getAsJsonPrimitive();
        if (p.isBoolean()) return p.getAsBoolean();
        if (p.isString()) return p.getAsString();
        double d = p.getAsDouble();
        if (d != Math.rint(d)) return d;
        return Math.abs(d) <= Integer.MAX_VALUE ? (Object) (int) d : (Object) (long) d;
    }

    /** Stores a photo for the access token's user: a multipart file, or a form field file with an address. */
    private Reply photoUpload(HttpExchange ex, byte[] body) {
        String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        byte[] bytes = null;
        String url = null;
        if (contentType.startsWith("multipart/")) {
            bytes = multipartFile(body, contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", ""));
        } else {
            String form = new String(body, StandardCharsets.UTF_8);
            url = form.startsWith("file=") ? form.substring(5) : form;
            if (url.startsWith("http%3A") || url.startsWith("https%3A")) url = URLDecoder.decode(url, StandardCharsets.UTF_8);
        }
        if ((bytes == null || bytes.length == 0) && (url == null || url.isEmpty())) throw new Store.ApiError("photo.empty", "No photo was sent");
        Store.Photo p;
        synchronized (store) {
            p = store.upload(store.auth(ex.getRequestHeaders().getFirst("ACCESSTOKEN")), bytes, url);
        }
        return Reply.json(200, Map.of("photoId", p.id));
    }

    /** The content of the first part of a multipart body. */
    private static byte[] multipartFile(byte[] body, String boundary) {
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), end = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, headerEnd, 0);
        if (start < 0) return null;
        start += headerEnd.length;
        int stop = indexOf(body, end, start);
        return Arrays.copyOfRange(body, start, stop < 0 ? body.length : stop);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** A stored photo: the uploaded bytes, a picture of a seeded person's colour, or a redirect to its address. */
    private Reply photo(HttpExchange ex, byte[] body) throws Exception {
        String id = ex.getRequestURI().getPath().substring("/photos/".length());
        String q = String.valueOf(ex.getRequestURI().getQuery());
        Store.Photo p;
        synchronized (store) {
            p = store.photos.get(id);
        }
        if (p == null) return new Reply(404, null, new byte[0], null);
        int size = q.contains("size=preview") ? 160 : 480;
        if (q.contains("locked=1")) return new Reply(200, "image/png", picture("#9e9e9e", size), null);
        if (p.bytes != null) return new Reply(200, "image/jpeg", p.bytes, null);
        if (p.sourceUrl != null) return new Reply(302, null, new byte[0], p.sourceUrl);
        return new Reply(200, "image/png", picture(p.color, size), null);
    }

    /** Gift and other app config images, each a plain picture whose colour follows its name. */
    private Reply image(HttpExchange ex, byte[] body) throws Exception {
        String name = ex.getRequestURI().getPath().substring("/images/".length());
        return new Reply(200, "image/png", picture(String.format("#%06x", name.hashCode() & 0xffffff), 128), null);
    }

    private static byte[] picture(String color, int size) throws IOException {
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.decode(color == null ? "#808080" : color));
        g.fillRect(0, 0, size, size);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
