// Stand-in for the app's backend: a small HTTP server (JDK com.sun.net.httpserver) that answers the
// app's API calls from its own in-memory state and the catalogue data file it ships.
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Every API call is a POST to "/?api=<method>&game=..&userId=..&platformVersion=.." (any path: the
 * environments of appConfig.json differ only by path) with a form or multipart body. The reply is
 * {"code":"200","message":"...","data":...}; an {@link ApiError} gives its own code. GET /media/<file>
 * serves the shipped media, GET /uploads/<file> what was uploaded.
 */
public class AppServer {

    /** One API method: returns the data of the reply, or a whole {@link Envelope}. */
    public interface Api {
        Object call(Req r) throws Exception;
    }

    /** A reply sent as it is (for top-level fields beside data, such as list_size or last_time). */
    public static class Envelope extends JSONObject {
        public Envelope(String code, String message, Object data) {
            put("code", code);
            put("message", message);
            if (data != null) put("data", data);
        }

        public Envelope with(String key, Object value) {
            put(key, value);
            return this;
        }
    }

    /** A failed call: the app sees the code (e.g. 705 wrong verification code) and message. */
    public static class ApiError extends Exception {
        final String code;

        public ApiError(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    public static Envelope ok(Object data) {
        return new Envelope("200", "success", data);
    }

    private final Map<String, Api> apis = new HashMap<>();
    private final List<String> calls = new ArrayList<>();
    private final Map<String, Map<String, String>> lastParams = new HashMap<>();
    public final Store store;
    public final Catalogue catalogue;
    private HttpServer http;
    private String baseUrl = "http://127.0.0.1:8090/";

    public AppServer() throws IOException {
        this(Catalogue.defaultPath());
    }

    public AppServer(Path catalogueFile) throws IOException {
        catalogue = new Catalogue(catalogueFile, this);
        store = new Store(this);
        UserApis.register(this);
        CatalogueApis.register(this);
        ScheduleApis.register(this);
        FavApis.register(this);
        EvaluationApis.register(this);
        SocialApis.register(this);
        UploadApis.register(this);
        ServiceApis.register(this);
    }

    public void api(String method, Api api) {
        apis.put(method, api);
    }

    public boolean serves(String method) {
        return apis.containsKey(method);
    }

    /** Starts on 127.0.0.1:port (0 = any free port) and returns the port it got. */
    public synchronized int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
        int actual = http.getAddress().getPort();
        baseUrl = "http://127.0.0.1:" + actual + "/";
        return actual;
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
            http = null;
        }
    }

    /** "http://127.0.0.1:<port>/": media and upload URLs in replies start with it. */
    public String baseUrl() {
        return baseUrl;
    }

    /** The api methods called so far, in order (for tests). */
    public synchronized List<String> calls() {
        return new ArrayList<>(calls);
    }

    /** The form fields of the last call of an api method (for tests), or null. */
    public synchronized Map<String, String> lastParams(String method) {
        return lastParams.get(method);
    }

    /** The last verification code made for a phone, or null. */
    public String lastVerifyCode(String phone) {
        return store.lastVerifyCode(phone);
    }

    static void log(String message) {
        System.out.println("[standin-server] " + message);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
            if ("GET".equals(ex.getRequestMethod()) || "HEAD".equals(ex.getRequestMethod())) {
                if (serveFile(ex, path)) return;
                if (!query.containsKey("api")) {
                    send(ex, 404, "text/plain", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
                    return;
                }
            }
            Req r = new Req(this, query);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/")) {
                Req.parseMultipart(r, body, type);
            } else {
                r.params.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
            }
            String method = query.containsKey("api") ? query.get("api") : r.params.get("api");
            synchronized (this) {
                calls.add(method);
                lastParams.put(method, new HashMap<>(r.params));
            }
            Api api = method == null ? null : apis.get(method);
            JSONObject reply;
            if (api == null) {
                log("unknown api " + method);
                reply = new Envelope("404", "unknown api: " + method, null);
            } else {
                try {
                    Object result = api.call(r);
                    reply = result instanceof Envelope ? (Envelope) result : ok(result);
                } catch (ApiError e) {
                    reply = new Envelope(e.code, e.getMessage(), null);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    reply = new Envelope("500", "stand-in server error: " + e, null);
                }
            }
            log(method + " -> " + reply.getString("code"));
            byte[] out = JSON.toJSONString(reply, SerializerFeature.DisableCircularReferenceDetect)
                    .getBytes(StandardCharsets.UTF_8);
            send(ex, 200, "application/json; charset=utf-8", out);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private boolean serveFile(HttpExchange ex, String path) throws IOException {
        Path file = null;
        if (path.startsWith("/media/")) {
            file = catalogue.mediaFile(path.substring("/media/".length()));
        } else if (path.startsWith("/uploads/")) {
            file = store.uploadFile(path.substring("/uploads/".length()));
        }
        if (file == null) return false;
        if (!Files.isRegularFile(file)) {
            send(ex, 404, "text/plain", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
            return true;
        }
        byte[] data = Files.readAllBytes(file);
        String name = file.getFileName().toString();
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Type", contentType(name));
            ex.sendResponseHeaders(200, -1);
            return true;
        }
        send(ex, 200, contentType(name), data);
        return true;
    }

    static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".wav")) return "audio/wav";
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".zip")) return "application/zip";
        if (n.endsWith(".html")) return "text/html; charset=utf-8";
        if (n.endsWith(".apk")) return "application/vnd.android.package-archive";
        return "application/octet-stream";
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(data);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) bos.write(buf, 0, n);
        return bos.toByteArray();
    }

    static Map<String, String> parseForm(String s) {
        Map<String, String> map = new HashMap<>();
        if (s == null || s.isEmpty()) return map;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }

    /** Starts the stand-in on the port given (default 8090) and prints its base URL. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        AppServer server = new AppServer();
        int actual = server.start(port);
        System.out.println("stand-in server at http://127.0.0.1:" + actual + "/");
    }
}
