// Stand-in for the app's backend: a small working replacement server (every /api/... POST endpoint the app calls,
// over an in-memory store) plus the object store the uploads PUT into and the app reads files from.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The backend replacement. Requests reach it on any Host (the app's placeholder hosts are rewritten to it):
 * POST /api/... answers the envelope {"status","msg","data"} (HTTP 200 always), PUT /<key> stores an object,
 * GET of any other path serves a stored object.
 */
public final class BackendServer {

    /** One endpoint: returns the data of a successful answer, or throws {@link ApiError}. */
    interface Handler {
        Object handle(Req r);
    }

    /** A failed call: answered with status 0, this message and data null. */
    static final class ApiError extends RuntimeException {
        ApiError(String msg) {
            super(msg);
        }
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final Map<String, Handler> routes = new HashMap<>();
    final Store store;
    private final HttpServer http;
    private final ExecutorService pool;

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        store = new Store("127.0.0.1:" + http.getAddress().getPort());
        UserApi.register(routes);
        ShopApi.register(routes);
        WorksApi.register(routes);
        MsgApi.register(routes);
        AdApi.register(routes);
        http.createContext("/", this::serve);
        pool = Executors.newFixedThreadPool(8);
        http.setExecutor(pool);
    }

    /** Starts a server on 127.0.0.1; port 0 takes a free port. */
    public static BackendServer start(int port) {
        try {
            BackendServer s = new BackendServer(port);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("backend cannot listen on port " + port, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    // ---- test-only hooks ----

    /** Test hook: marks the order with this recharge_id paid and applies what it bought. False if no such order. */
    public boolean markOrderPaid(String orderNo) {
        synchronized (store) {
            return UserApi.pay(store, Store.toInt(orderNo));
        }
    }

    /** Test hook: the last verification code sent to this mobile (or e-mail) account, null if none. */
    public String lastSmsCode(String mobile) {
        synchronized (store) {
            Rec c = store.codes.get(mobile);
            return c == null ? null : c.s("code");
        }
    }

    /** Test hook: puts a system notice into one user's message list (uid 0 = every user); returns its msg_id. */
    public int pushMessage(int uid, String title, String content) {
        synchronized (store) {
            return store.notice(uid, title, content, null).i("msg_id");
        }
    }

    /**
     * Test hook: the splash ad ad/appStartAd lists: this image (stored in the object store) linking to url;
     * a null image removes it again.
     */
    public void setSplashAd(byte[] image, String url) {
        synchronized (store) {
            store.splashAds.rows.clear();
            if (image != null) {
                store.splashAds.add(Rec.of("save_name", Store.FILE_BASE + store.putObject(image, "splash.png", null),
                        "url", url));
            }
        }
    }

    /**
     * Test hook: config/androidUpdateVer offers this Android version code (not forced), downloading this APK
     * (stored in the object store); version code 1 with a null APK is the initial state again.
     */
    public void setAndroidUpdate(int versionCode, String explain, byte[] apk) {
        synchronized (store) {
            store.config.put("version_version_android", versionCode);
            store.config.put("version_version_android_explain", explain);
            store.config.put("version_version_android_url", apk == null ? ""
                    : Store.FILE_BASE + store.putObject(apk, "peopleglutton.apk", "application/vnd.android.package-archive"));
        }
    }

    /** Test hook: the platform's review sets this shop's certification state (0 in review, 1 = certified). */
    public void setShopAuthStatus(int shopId, int status) {
        synchronized (store) {
            store.shops.get(shopId).put("auth_status", status);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        BackendServer s = start(port);
        System.out.println(s.url());
        System.out.flush();
        Thread.currentThread().join();
    }

    // ---- transport ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            String method = ex.getRequestMethod();
            if (path.startsWith("/api/") && !"PUT".equals(method)) {
                api(ex, path.substring(5));
            } else if ("PUT".equals(method) || "POST".equals(method)) {
                byte[] body = readAll(ex.getRequestBody());
                synchronized (store) {
                    store.objects.put(objectKey(path), body);
                    store.objectTypes.put(objectKey(path), header(ex, "Content-Type"));
                }
                ex.getResponseHeaders().set("ETag", "\"" + Store.md5(body) + "\"");
                send(ex, 200, new byte[0], null);
            } else {
                byte[] b;
                String type;
                synchronized (store) {
                    b = store.objects.get(objectKey(path));
                    type = store.objectTypes.get(objectKey(path));
                }
                if (b == null) {
                    send(ex, 404, "not found".getBytes(StandardCharsets.UTF_8), "text/plain");
                } else {
                    send(ex, 200, "HEAD".equals(method) ? new byte[0] : b,
                            type != null ? type : "application/octet-stream");
                }
            }
        } catch (RuntimeException e) {
            send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        } finally {
            ex.close();
        }
    }

    /** The stored key of an object path: URL-decoded, without the leading slash or the upload bucket. */
    static String objectKey(String rawPath) {
        String k = decode(rawPath);
        while (k.startsWith("/")) {
            k = k.substring(1);
        }
        if (k.startsWith(Store.BUCKET + "/")) {
            k = k.substring(Store.BUCKET.length() + 1);
        }
        return k;
    }

    private void api(HttpExchange ex, String path) throws IOException {
        Map<String, Object> env = new LinkedHashMap<>();
        Handler h = routes.get(path);
        try {
            if (h == null) {
                throw new ApiError("接口不存在: /api/" + path);
            }
            Map<String, String> params = new LinkedHashMap<>();
            Map<String, Req.Part> files = new LinkedHashMap<>();
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) {
                parseForm(query, params);
            }
            byte[] body = readAll(ex.getRequestBody());
            String ctype = header(ex, "Content-Type");
            if (ctype != null && ctype.toLowerCase().startsWith("multipart/form-data")) {
                parseMultipart(body, ctype, params, files);
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            Object data;
            synchronized (store) {
                Req r = new Req(store, params, files, header(ex, "access-token"));
                data = h.handle(r);
                env.put("status", 1);
                env.put("msg", r.msg != null ? r.msg : "操作成功");
            }
            env.put("data", data != null ? data : new LinkedHashMap<>());
        } catch (ApiError e) {
            env.put("status", 0);
            env.put("msg", e.getMessage());
            env.put("data", null);
        } catch (RuntimeException e) {
            env.put("status", 0);
            env.put("msg", "服务器错误: " + e);
            env.put("data", null);
        }
        send(ex, 200, GSON.toJson(env).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private static String header(HttpExchange ex, String name) {
        return ex.getRequestHeaders().getFirst(name);
    }

    private static void send(HttpExchange ex, int code, byte[] body, String type) throws IOException {
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static void parseForm(String form, Map<String, String> into) {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            into.put(k, eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    /** multipart/form-data: text parts go to params, parts with a filename to files. */
    static void parseMultipart(byte[] body, String ctype, Map<String, String> params, Map<String, Req.Part> files) {
        String boundary = null;
        for (String p : ctype.split(";")) {
            p = p.trim();
            if (p.toLowerCase().startsWith("boundary=")) {
                boundary = p.substring(9).replace("\"", "");
            }
        }
        if (boundary == null) {
            throw new ApiError("multipart 缺少 boundary");
        }
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the boundary
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, start);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int dataEnd = next - 2; // CRLF before the next boundary
            byte[] data = new byte[Math.max(0, dataEnd - (headEnd + 4))];
            System.arraycopy(body, headEnd + 4, data, 0, data.length);
            String name = null;
            String filename = null;
            String type = null;
            for (String line : head.split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    name = attr(line, "name");
                    filename = attr(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    type = line.substring(13).trim();
                }
            }
            if (name != null) {
                if (filename != null) {
                    files.put(name, new Req.Part(filename, type, data));
                } else {
                    params.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String attr(String line, String key) {
        for (String part : line.split(";")) {
            part = part.trim();
            if (part.startsWith(key + "=")) {
                String v = part.substring(key.length() + 1);
                return v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2 ? v.substring(1, v.length() - 1) : v;
            }
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
