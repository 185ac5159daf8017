package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

/**
 * A stand-in for the app's server API (test code; JDK and Gson only). It answers the app's HTTP
 * calls on 127.0.0.1:80; the JVM setting -Djdk.net.hosts.file=stubs/hosts points every host name
 * the app uses here, so the URLs in the app stay as written. Routing is by path (the host is
 * ignored, except for Aliyun OSS object PUT/GET on *.aliyuncs.com). Query string, urlencoded form
 * and multipart fields all land in Req.params. State (accounts, sessions, SMS and image codes,
 * stored files) lives in memory; content that is not per-user state comes from
 * stubs/server/data.json, read relative to the working directory (the repo root).
 * Replies use the envelope JsonResponseCallback parses: {"code":"10000","data":...} or
 * {"code":"<n >= 10001>","desc":"..."}; "100007" makes the app log out.
 *
 * Adding an endpoint group: write a class in this package that implements ApiStandIn.Group, e.g.
 *   class KankeEndpoints implements ApiStandIn.Group {
 *       public void register(Map<String, ApiStandIn.Handler> r) {
 *           r.put("course/allcourse.php", q -> ApiStandIn.ok(ApiStandIn.data().get("courses")));
 *       }
 *   }
 * and add `new KankeEndpoints()` to GROUPS below (one line). Keys are URL paths without host and
 * leading slash (double slashes collapse). In a handler: q.param("x") (never null), q.user() (the
 * logged-in Account, or answers 100007), `throw ApiStandIn.fail(code, desc)` for an error reply,
 * ApiStandIn.ok(data) for success (any object Gson can write), data() for data.json, Account.extra
 * for per-user state, and Group.reset() to clear the group's own state.
 *
 * Tests: ApiStandIn.start() in @BeforeClass, reset() between tests, lastSmsCode(phone),
 * lastImageCode(phone), kick(phone). If another copy of this class (another class loader or a
 * running main) already serves the port, these calls reach it over /standin/* instead.
 * A person: run main from the repo root; SMS and image codes are printed to stdout.
 */
public final class ApiStandIn {

    /** The endpoint groups; add yours here. */
    private static final Group[] GROUPS = {
            new AccountEndpoints(),
            new ProfileEndpoints(),
            new SysEndpoints(),
            new CtbEndpoints(),
            new FzEndpoints(),
            new KankeEndpoints(),
            new ClassroomEndpoints(),
            new MainEndpoints(), // keep last: it wraps the routes above
    };

    public interface Handler {
        Reply handle(Req q) throws Exception;
    }

    public interface Group {
        void register(Map<String, Handler> routes);

        default void reset() {
        }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final Map<String, Handler> ROUTES = new HashMap<>();
    static final Map<String, Account> ACCOUNTS = new LinkedHashMap<>(); // by phone
    static final Map<String, String> SESSIONS = new HashMap<>(); // token -> phone
    static final Map<String, String> SMS = new HashMap<>(); // phone -> last code sent
    static final Map<String, String> IMG = new HashMap<>(); // phone -> last image code
    static final Map<String, byte[]> BLOBS = new HashMap<>(); // path -> stored file
    private static JsonObject data;
    private static HttpServer server;
    private static boolean remote;

    static {
        for (Group g : GROUPS) g.register(ROUTES);
        ROUTES.put("standin/ping", q -> text("ok"));
        ROUTES.put("standin/reset", q -> { reset(); return text("ok"); });
        ROUTES.put("standin/sms", q -> text(lastSmsCode(q.param("phone"))));
        ROUTES.put("standin/img", q -> text(lastImageCode(q.param("phone"))));
        ROUTES.put("standin/kick", q -> { kick(q.param("phone")); return text("ok"); });
    }

    private ApiStandIn() {
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("[stand-in] API stand-in on http://127.0.0.1:80 (stop with Ctrl-C)");
        Thread.currentThread().join();
    }

    private static SSLContext tlsContext() throws IOException {
        try (InputStream in = new FileInputStream("stubs/server/standin.p12")) {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(in, "standin".toCharArray());
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, "standin".toCharArray());
            // trusted as a certificate entry: not every provider (Conscrypt) trusts a key entry's own certificate
            KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
            trusted.load(null, null);
            trusted.setCertificateEntry("standin", store.getCertificate("standin"));
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trust.init(trusted);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /**
     * Starts the server once (HTTP on 80, HTTPS on 443 for the vps.example calls); later calls do
     * nothing. The HTTPS side has a self-signed certificate (stubs/server/standin.p12), which this
     * JVM's HttpsURLConnection is told to trust, as a test device would have it installed.
     */
    public static synchronized void start() {
        if (server != null || remote) return;
        try {
            // the default context too: a default factory made again later (the SDKs do) comes from it
            SSLContext tlsDefault = tlsContext();
            SSLContext.setDefault(tlsDefault);
            HttpsURLConnection.setDefaultSSLSocketFactory(tlsDefault.getSocketFactory());
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            s.createContext("/", ApiStandIn::serve);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "api-stand-in");
                t.setDaemon(true);
                return t;
            }));
            HttpsServer tls = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            tls.setHttpsConfigurator(new HttpsConfigurator(tlsContext()));
            tls.createContext("/", ApiStandIn::serve);
            tls.setExecutor(s.getExecutor());
            reset();
            Thread starter = new Thread(() -> { s.start(); tls.start(); }); // the dispatcher thread inherits daemon, so JVMs can exit
            starter.setDaemon(true);
            starter.start();
            starter.join();
            server = s;
        } catch (BindException e) {
            try {
                remote = "ok".equals(call("standin/ping"));
            } catch (UncheckedIOException ignored) {
            }
            if (!remote) throw new UncheckedIOException(e);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Forgets all state and reloads data.json (seed accounts included). */
    public static synchronized void reset() {
        if (remote) {
            call("standin/reset");
            return;
        }
        try {
            data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ACCOUNTS.clear();
        SESSIONS.clear();
        SMS.clear();
        IMG.clear();
        BLOBS.clear();
        for (JsonElement e : data.getAsJsonArray("accounts")) {
            Account a = GSON.fromJson(e, Account.class);
            a.password = e.getAsJsonObject().get("password").getAsString();
            ACCOUNTS.put(a.phone, a);
        }
        BLOBS.put("seed/avatar.png", png(solid(64, 64, 0x3F7FBF)));
        for (Group g : GROUPS) g.reset();
    }

    /** The last SMS code "sent" to this phone, or null. */
    public static synchronized String lastSmsCode(String phone) {
        return remote ? orNull(call("standin/sms?phone=" + enc(phone))) : SMS.get(phone);
    }

    /** The last image captcha code served for this phone, or null. */
    public static synchronized String lastImageCode(String phone) {
        return remote ? orNull(call("standin/img?phone=" + enc(phone))) : IMG.get(phone);
    }

    /** Ends every session of this phone; the app's next call gets 100007 (forced logout). */
    public static synchronized void kick(String phone) {
        if (remote) call("standin/kick?phone=" + enc(phone));
        else SESSIONS.values().removeIf(phone::equals);
    }

    /** data.json as loaded by the last reset(); mutable, a reset() reloads it. */
    public static synchronized JsonObject data() {
        return data;
    }

    // ------------------------------------------------------------------ replies

    public static Reply ok(Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", "10000");
        o.add("data", GSON.toJsonTree(data == null ? "" : data));
        return new Reply(200, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    /** To throw from a handler: answers {"code":"code","desc":desc}. */
    public static Fail fail(int code, String desc) {
        return new Fail(code, desc);
    }

    public static Reply bytes(String type, byte[] body) {
        return new Reply(200, type, body);
    }

    static Reply text(String s) {
        return bytes("text/plain; charset=utf-8", String.valueOf(s == null ? "" : s).getBytes(StandardCharsets.UTF_8));
    }

    public static final class Reply {
        final int status;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    public static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String desc) {
            super(desc);
            this.code = code;
        }

        Reply reply() {
            JsonObject o = new JsonObject();
            o.addProperty("code", String.valueOf(code));
            o.addProperty("desc", getMessage());
            return new Reply(200, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
        }
    }

    // ------------------------------------------------------------------ requests

    public static final class Req {
        public final String method, host, path;
        public final byte[] body;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public final Map<String, String> cookies = new HashMap<>();

        Req(HttpExchange x) throws IOException {
            method = x.getRequestMethod();
            String h = x.getRequestHeaders().getFirst("Host");
            host = h == null ? "" : h.replaceFirst(":\\d+$", "").toLowerCase();
            String[] target = x.getRequestURI().toString().split("\\?", 2); // "//h5/x" is a path here, not a host
            path = URLDecoder.decode(target[0].replace("+", "%2B"), "UTF-8").replaceAll("/+", "/").replaceFirst("^/", "");
            body = readAll(x.getRequestBody());
            form(target.length > 1 ? target[1] : null);
            String type = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("application/x-www-form-urlencoded")) form(new String(body, StandardCharsets.UTF_8));
            if (type.startsWith("multipart/form-data")) multipart(type.replaceFirst(".*boundary=", "").replace("\"", ""));
            String c = x.getRequestHeaders().getFirst("Cookie");
            if (c != null) for (String kv : c.split(";")) {
                int i = kv.indexOf('=');
                if (i > 0) cookies.put(kv.substring(0, i).trim(), kv.substring(i + 1).trim());
            }
        }

        /** The field's value, "" when absent. */
        public String param(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        /** The logged-in account (by the session cookie); answers 100007 when there is none. */
        public Account user() {
            String phone = SESSIONS.get(cookies.get(AccountEndpoints.SESSION_COOKIE));
            Account a = phone == null ? null : ACCOUNTS.get(phone);
            if (a == null) throw fail(100007, "登录已失效，请重新登录");
            return a;
        }

        private void form(String s) throws IOException {
            if (s == null || s.isEmpty()) return;
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                String k = i < 0 ? kv : kv.substring(0, i);
                params.put(URLDecoder.decode(k, "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }

        private void multipart(String boundary) {
            byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
            Pattern name = Pattern.compile("\\bname=\"([^\"]*)\"");
            int at = indexOf(body, sep, 0);
            while (at >= 0) {
                int start = at + sep.length + 2;
                int next = indexOf(body, sep, start);
                int headEnd = indexOf(body, blank, start);
                if (next < 0 || headEnd < 0 || headEnd > next) break;
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
                Matcher m = name.matcher(head);
                if (m.find()) {
                    if (head.contains("filename=")) files.put(m.group(1), content);
                    else params.put(m.group(1), new String(content, StandardCharsets.UTF_8));
                }
                at = next;
            }
        }
    }

    // ------------------------------------------------------------------ serving

    private static void serve(HttpExchange x) {
        try {
            Req q = new Req(x);
            Reply r;
            synchronized (ApiStandIn.class) {
                r = route(q);
            }
            for (Map.Entry<String, String> e : r.headers.entrySet()) {
                x.getResponseHeaders().set(e.getKey(), e.getValue());
            }
            x.getResponseHeaders().set("Content-Type", r.type);
            x.getResponseHeaders().set("Cache-Control", "no-cache");
            boolean noBody = r.body.length == 0 || "HEAD".equals(q.method);
            x.sendResponseHeaders(r.status, noBody ? -1 : r.body.length);
            if (!noBody) x.getResponseBody().write(r.body);
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                x.sendResponseHeaders(500, -1);
            } catch (IOException ignored) {
            }
        } finally {
            x.close();
        }
    }

    private static Reply route(Req q) throws Exception {
        if (q.host.endsWith("aliyuncs.com")) return oss(q);
        Handler h = ROUTES.get(q.path);
        if (h != null) {
            try {
                return h.handle(q);
            } catch (Fail f) {
                return f.reply();
            }
        }
        byte[] b = BLOBS.get(q.path);
        if (b != null) return bytes(typeOf(q.path), b);
        System.out.println("[stand-in] no route: " + q.method + " " + q.host + "/" + q.path);
        return new Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    /** Aliyun OSS: PUT /<objectKey> stores the object (any bucket), GET serves it back. */
    private static Reply oss(Req q) throws Exception {
        if ("PUT".equals(q.method)) {
            // The key is the path alone and no Authorization signature is checked, so the same key
            // under two buckets is one object here; Aliyun OSS keeps objects per bucket and checks
            // the request signature unless the bucket allows anonymous writes.
            BLOBS.put(q.path, q.body);
            StringBuilder md5 = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(q.body)) md5.append(String.format("%02X", b));
            return new Reply(200, "application/xml", new byte[0])
                    .header("ETag", "\"" + md5 + "\"").header("x-oss-request-id", Long.toHexString(System.nanoTime()));
        }
        // Every method but PUT reads the object, DELETE and HEAD included; Aliyun OSS removes the
        // object on DELETE.
        byte[] b = BLOBS.get(q.path);
        return b != null ? bytes(typeOf(q.path), b) : new Reply(404, "application/xml", "<Error><Code>NoSuchKey</Code></Error>".getBytes(StandardCharsets.UTF_8));
    }

    static String typeOf(String path) {
        if (path.endsWith(".png")) return "image/png";
        if (path.endsWith(".jpg") || path.endsWith(".jpeg")) return "image/jpeg";
        if (path.endsWith(".apk")) return "application/vnd.android.package-archive";
        return "application/octet-stream";
    }

    // ------------------------------------------------------------------ small helpers

    /** A JSON array of strings, e.g. for the Set-Cookie header the app parses. */
    static String jsonStrings(String... items) {
        JsonArray a = new JsonArray();
        for (String s : items) a.add(s);
        return GSON.toJson(a);
    }

    static BufferedImage solid(int w, int h, int rgb) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) img.setRGB(x, y, rgb);
        return img;
    }

    static byte[] png(BufferedImage img) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static String call(String pathAndQuery) {
        try (InputStream in = new URL("http://127.0.0.1/" + pathAndQuery).openStream()) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(String.valueOf(s), "UTF-8");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String orNull(String s) {
        return s.isEmpty() ? null : s;
    }
}
