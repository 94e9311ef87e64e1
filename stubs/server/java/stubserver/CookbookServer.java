package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the app's server, which is not rebuilt: a small HTTP server on loopback that does
 * the work of every call of CookBookService and CreateRecipeService from an in-memory state
 * seeded from seed.json, serves the placeholder media under /media/, and stands in for the upload
 * host: a PUT to any other path stores the bytes, which a GET of the same path serves back.
 * Tests start it in-process; main runs it alone (port from -Dstub.port, default 8090).
 */
public class CookbookServer {
    private static final String API_PREFIX = "/yellowpage_v3/matrix_general/cookbook/";

    private final Gson mGson = new Gson();
    private final AtomicInteger mReqId = new AtomicInteger();
    private final HttpServer mServer;
    private final ExecutorService mExecutor;
    private final String mBaseUrl;
    private final CookbookStore mStore;

    private CookbookServer(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mBaseUrl = "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
        mStore = new CookbookStore(new String(resource("seed.json"), StandardCharsets.UTF_8), mBaseUrl);
        mExecutor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        mServer.setExecutor(mExecutor);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    /** Starts the server on loopback; port 0 takes a free one. */
    public static CookbookServer start(int port) {
        try {
            return new CookbookServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** "http://127.0.0.1:<port>/" */
    public String getBaseUrl() {
        return mBaseUrl;
    }

    /** Back to the seeded state: drops every change and upload. */
    public void reset() {
        mStore.reset();
    }

    public void stop() {
        mServer.stop(0);
        mExecutor.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        CookbookServer server = start(Integer.getInteger("stub.port", 8090));
        System.out.println("Stand-in server at " + server.getBaseUrl());
        Thread.currentThread().join();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            if (path.startsWith(API_PREFIX)) {
                api(exchange, path.substring(API_PREFIX.length()));
            } else if (method.equals("PUT")) {
                mStore.putUpload(path, readAll(exchange.getRequestBody()));
                exchange.sendResponseHeaders(200, -1);
            } else if (path.startsWith("/media/")) {
                byte[] bytes = resourceOrNull(path.substring(1));
                sendFile(exchange, path, bytes);
            } else {
                sendFile(exchange, path, mStore.getUpload(path));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    /** Every reply is the BaseResponse envelope; err_msg is "OK" on success. */
    private void api(HttpExchange exchange, String name) throws IOException {
        Map<String, Object> reply = new LinkedHashMap<>();
        int status = 200;
        try {
            Object result = mStore.call(name, query(exchange.getRequestURI().getRawQuery()), body(exchange));
            reply.put("result_code", 2000);
            reply.put("err_msg", "OK");
            reply.put("result", result);
        } catch (CookbookStore.ApiError e) {
            reply.put("result_code", e.resultCode);
            reply.put("err_msg", e.getMessage());
            status = e.resultCode == CookbookStore.ApiError.NO_SUCH_CALL ? 404 : 200;
        }
        reply.put("req_id", mReqId.incrementAndGet());
        reply.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        reply.put("is_ios", false);
        byte[] bytes = mGson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Serves a file whole, or the part a Range header asks for (206, as players ask for video). */
    private void sendFile(HttpExchange exchange, String path, byte[] bytes) throws IOException {
        if (bytes == null) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        int from = 0;
        int to = bytes.length - 1;
        int status = 200;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=") && !range.contains(",")) {
            String[] parts = range.substring(6).split("-", -1);
            if (parts[0].isEmpty()) {
                from = Math.max(0, bytes.length - Integer.parseInt(parts[1].trim()));
            } else {
                from = Integer.parseInt(parts[0].trim());
                if (!parts[1].isEmpty()) {
                    to = Math.min(to, Integer.parseInt(parts[1].trim()));
                }
            }
            if (from > to) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
                exchange.sendResponseHeaders(416, -1);
                return;
            }
            status = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
        }
        exchange.getResponseHeaders().set("Content-Type", contentType(path));
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        int length = to - from + 1;
        if (exchange.getRequestMethod().equals("HEAD")) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(length));
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        exchange.sendResponseHeaders(status, length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes, from, length);
        }
    }

    private static String contentType(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".png")) {
            return "image/png";
        } else if (p.endsWith(".jpg") || p.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (p.endsWith(".mp4")) {
            return "video/mp4";
        }
        return "application/octet-stream";
    }

    /** Query parameters; a '+' stays a '+' (Retrofit sends spaces as %20, and tokens start with '+'). */
    private static Map<String, String> query(String rawQuery) {
        Map<String, String> q = new HashMap<>();
        if (rawQuery == null) {
            return q;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(decode(key), decode(value));
        }
        return q;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    private JsonObject body(HttpExchange exchange) throws IOException {
        byte[] bytes = readAll(exchange.getRequestBody());
        if (bytes.length == 0) {
            return null;
        }
        try {
            return new JsonParser().parse(new String(bytes, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new CookbookStore.ApiError(CookbookStore.ApiError.BAD_REQUEST, "bad body");
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** The seed and media ship on the class path (stubs/server/data is a test resource root). */
    private static byte[] resourceOrNull(String name) throws IOException {
        try (InputStream in = CookbookServer.class.getClassLoader().getResourceAsStream(name)) {
            return in == null ? null : readAll(in);
        }
    }

    private static byte[] resource(String name) throws IOException {
        byte[] bytes = resourceOrNull(name);
        if (bytes == null) {
            throw new IOException("missing resource " + name);
        }
        return bytes;
    }
}
