/*
 * Stand-in for the app's backend server: a small working HTTP server on the loopback address
 * named by the system property "clonetalk.server" (host:port, default 127.0.0.1:8765). It serves
 * the one API URL POST /M_chattingclone.php/ (the form field "mode" picks the call, see Store), the
 * image, news and word-relay paths the app reads, and GET /fcm/pull?token=<t>, which hands the
 * pushes queued for an FCM token to the Firebase stand-in. Plain JDK only, so it also runs alone:
 * java -cp <classes> server.Server
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public final class Server {
    static final Store store = new Store();
    private static HttpServer http;
    private static byte[] placeholder;
    private static String bound;

    private Server() {
    }

    /** The address served (fixed by the first start), else the clonetalk.server setting. */
    public static String address() {
        if (shared() != null) return (String) shared("address");
        return bound != null ? bound : System.getProperty("clonetalk.server", "127.0.0.1:8765");
    }

    /**
     * Starts the server once per JVM and returns its address. When the port is already held by a
     * running instance (another process), that one is reused and this JVM serves nothing.
     */
    public static synchronized String start() throws IOException {
        if (shared() != null) return (String) shared("start");
        if (http != null) return address();
        String[] hp = address().split(":");
        try {
            HttpServer s = HttpServer.create(new InetSocketAddress(hp[0], Integer.parseInt(hp[1])), 50);
            s.createContext("/", Server::serve);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "clonetalk-server");
                t.setDaemon(true);
                return t;
            }));
            s.start();
            http = s;
            bound = hp[0] + ":" + hp[1];
        } catch (BindException e) {
            if (!running()) throw e;
        }
        return address();
    }

    /** True when this JVM holds the listener (so the calls below reach the served data). */
    public static synchronized boolean serving() {
        if (shared() != null) return (Boolean) shared("serving");
        return http != null;
    }

    /** For a test's own call: gives the account an item balance (point, gold, seed, link, backchange, adfree ms). */
    public static void grant(String uid, String item, long qty) {
        if (shared() != null) shared("grant", uid, item, qty);
        else store.grant(uid, item, qty);
    }

    /** For a test's own call: what the store (Play) confirms for a purchase token. */
    public static void confirmPurchase(String sku, String token) {
        if (shared() != null) shared("confirmPurchase", sku, token);
        else store.confirmPurchase(sku, token);
    }

    /** For a test or the operator: a chkUser setting (min_version, server_chk, notice_no, notice, ...). */
    public static void config(String key, String value) {
        if (shared() != null) shared("config", key, value);
        else store.setConfig(key, value);
    }

    /** For a test or the operator: the count of ad reports for "<mode> <app> <ad>" (e.g. "ad_show 3.5 admixer"). */
    public static int adLogged(String key) {
        if (shared() != null) return (Integer) shared("adLogged", key);
        return store.adLogged(key);
    }

    /**
     * The copy of this class in the JVM's system class loader, when this one was loaded by another
     * (a Robolectric sandbox per test configuration): all copies then share that one server and
     * store. Null when this is that copy, or when the system loader does not hold the app's classes.
     */
    private static Class<?> shared() {
        ClassLoader sys = ClassLoader.getSystemClassLoader();
        if (Server.class.getClassLoader() == sys) return null;
        try {
            return Class.forName(Server.class.getName(), true, sys);
        } catch (ClassNotFoundException | LinkageError e) {
            return null;
        }
    }

    private static Object shared(String method, Object... args) {
        for (java.lang.reflect.Method m : shared().getMethods()) {
            if (!m.getName().equals(method)) continue;
            try {
                return m.invoke(null, args);
            } catch (java.lang.reflect.InvocationTargetException e) {
                if (e.getCause() instanceof RuntimeException) throw (RuntimeException) e.getCause();
                throw new IllegalStateException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalStateException(method);
    }

    private static boolean running() {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://" + address() + "/fcm/pull?token=").openConnection();
            c.setConnectTimeout(2000);
            c.setReadTimeout(2000);
            return c.getResponseCode() == 200;
        } catch (IOException e) {
            return false;
        }
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("CloneTalk server stand-in on http://" + address() + (serving() ? "" : " (already running)"));
        if (serving()) Thread.currentThread().join();
    }

    private static void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = form(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.startsWith("/M_chattingclone.php")) {
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                Req req = new Req();
                req.p.putAll(query);
                if (type != null && type.startsWith("multipart/form-data")) {
                    multipart(body, type, req);
                } else {
                    req.p.putAll(form(new String(body, StandardCharsets.UTF_8)));
                }
                String mode = req.get("mode");
                Store.Res res = store.handle(mode, req);
                String json = "{\"result\":\"true\",\"mode\":" + Json.str(mode) + ",\"data\":" + Json.arr(res.data)
                        + ",\"data2\":" + Json.arr(res.data2) + ",\"data3\":" + Json.arr(res.data3) + "}";
                send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/fcm/pull")) {
                String token = query.getOrDefault("token", "");
                StringBuilder b = new StringBuilder("[");
                for (Map<String, String> m : store.pull(token)) {
                    if (b.length() > 1) b.append(',');
                    b.append(Json.obj(m));
                }
                send(ex, 200, "application/json; charset=utf-8", b.append(']').toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/wordrelay.php")) {
                String say = query.getOrDefault("say", "");
                if (say.isEmpty()) say = form(new String(body, StandardCharsets.UTF_8)).getOrDefault("say", "");
                send(ex, 200, "text/plain; charset=utf-8", (Words.has(say) ? "1" : "0").getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/news/")) {
                File f = new File(System.getProperty("clonetalk.news", "stubs/server/news"), new File(path.substring(6)).getName());
                send(ex, 200, "text/plain; charset=utf-8", f.isFile() ? Files.readAllBytes(f.toPath()) : new byte[0]);
            } else if (path.equals("/profileview.php") || path.equals("/photoview.php") || path.equals("/fandomPhotoView.php")) {
                byte[] img = store.image(query.getOrDefault("img", ""));
                send(ex, 200, img == null ? "image/png" : "image/jpeg", img == null ? placeholder() : img);
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", new byte[0]);
        }
    }

    /** The number of the newest item in a news file ("Title_<title>|<date>|<no>" lines), 0 when none. */
    static long newsNo(String file) {
        long no = 0;
        try {
            File f = new File(System.getProperty("clonetalk.news", "stubs/server/news"), file);
            if (!f.isFile()) return 0;
            for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
                String[] t = line.split("\\|");
                if (line.startsWith("Title_") && t.length >= 3) no = Math.max(no, Store.num(t[2]));
            }
        } catch (IOException e) {
            return no;
        }
        return no;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    /** Parses k=v&k=v as PHP does: values %-decoded when they can be, the later key wins. */
    static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null) return m;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            m.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
        }
        return m;
    }

    private static String dec(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /**
     * Lenient multipart parser for the client's layout: every part ends with a boundary line, the
     * closing boundary follows that line directly, text parts are raw UTF-8. File parts are kept
     * under their filename (the index in the client's list).
     */
    private static void multipart(byte[] body, String type, Req req) {
        String boundary = "*****";
        for (String t : type.split(";")) {
            t = t.trim();
            if (t.startsWith("boundary=")) boundary = t.substring(9);
        }
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(java.util.regex.Pattern.quote("--" + boundary))) {
            if (part.startsWith("\r\n")) part = part.substring(2);
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h);
            String content = part.substring(h + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String name = attr(head, "name");
            String file = attr(head, "filename");
            if (name == null) continue;
            if (file != null) {
                req.files.put(file, content.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                req.p.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String attr(String head, String key) {
        int i = head.indexOf(" " + key + "=\"");
        if (i < 0) i = head.indexOf(";" + key + "=\"");
        if (i < 0) return null;
        int s = i + key.length() + 3;
        int e = head.indexOf('"', s);
        return e < 0 ? null : head.substring(s, e);
    }

    private static synchronized byte[] placeholder() throws IOException {
        if (placeholder == null) {
            BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(new Color(0xB0BEC5));
            g.fillRect(0, 0, 96, 96);
            g.setColor(new Color(0x607D8B));
            g.fillOval(28, 14, 40, 40);
            g.fillOval(14, 58, 68, 60);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            placeholder = out.toByteArray();
        }
        return placeholder;
    }

    /** One request: its form fields and, for multipart, its uploaded files by list index. */
    static final class Req {
        final Map<String, String> p = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();

        String get(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }

        String raw(String k) {
            String v = p.get(k);
            return v == null ? "" : v;
        }
    }
}
