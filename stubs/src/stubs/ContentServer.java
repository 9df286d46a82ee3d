/*
 * Stand-in for the app's content server (the maker's /get*.aspx service, which can't be had here).
 * A plain HTTP server on the JDK's com.sun.net.httpserver that answers the paths and parameters
 * the app sends, from the small data set in stubs/data, in the shapes the app's parsers read:
 * mostly {"count":N,"Table":[...]}, some replies several such blocks joined by '^', some plain text.
 * Each area's endpoints are registered by its own class in this folder (see AREAS); files under
 * stubs/data/files are served as they are (images, media, agreement pages).
 *
 * Run: java stubs/src/stubs/*.java is not enough (several files); see the README: the start command
 * starts it in-process, and `ContentServer.main` serves on a given port.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class ContentServer {

    /** Answers one request: its query parameters (decoded) and, for a POST, its body. */
    public interface Handler {
        String answer(Map<String, String> query, byte[] body) throws Exception;
    }

    /** An area's endpoints. */
    public interface Area {
        void register(ContentServer server);
    }

    /** The classes that register each area's endpoints; a missing class is skipped. */
    static final String[] AREAS = {"stubs.FrameApi", "stubs.FoodApi", "stubs.MedicineApi",
            "stubs.DiseaseApi", "stubs.ExerciseApi", "stubs.UserApi", "stubs.WeixinApi"};

    private final HttpServer http;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    /** What the user endpoints write, kept while the server runs: store("users"), store("favourites"), … */
    private final Map<String, List<Map<String, String>>> stores = new ConcurrentHashMap<>();
    public final File dataDir;

    private ContentServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.createContext("/", this::serve);
        for (String name : AREAS) {
            try {
                ((Area) Class.forName(name).getDeclaredConstructor().newInstance()).register(this);
            } catch (ClassNotFoundException absent) {
                // that area has no endpoints yet
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Starts a server on 127.0.0.1 (port 0 = any free port) with the data in stubs/data. */
    public static ContentServer start(int port) throws IOException {
        File dir = new File("stubs/data");
        if (!dir.isDirectory()) dir = new File(System.getProperty("stubs.data", "stubs/data"));
        ContentServer server = new ContentServer(port, dir);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Registers the handler of a path such as "/getshiwu.aspx". */
    public void route(String path, Handler handler) {
        routes.put(path.toLowerCase(), handler);
    }

    /** Serves a path with a handler of its own, for answers that are not text (media files). */
    public void context(String path, com.sun.net.httpserver.HttpHandler handler) {
        http.createContext(path, handler);
    }

    /** A list that a user endpoint writes to and reads from. */
    public List<Map<String, String>> store(String name) {
        return stores.computeIfAbsent(name, k -> java.util.Collections.synchronizedList(new ArrayList<>()));
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            Handler h = routes.get(path.toLowerCase());
            if (h != null) {
                String answer = h.answer(query, body);
                send(ex, 200, "text/plain; charset=utf-8", answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8));
                return;
            }
            File f = new File(new File(dataDir, "files"), URLDecoder.decode(path, "UTF-8")).getCanonicalFile();
            if (f.isFile() && f.getPath().startsWith(new File(dataDir, "files").getCanonicalPath())) {
                String type = Files.probeContentType(f.toPath());
                send(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(f.toPath()));
            } else {
                send(ex, 404, "text/plain", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** The query's parameters; the app sends some values (Chinese, spaces) without encoding them. */
    static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                v = URLDecoder.decode(v.replace("+", "%2B"), "UTF-8");
            } catch (Exception undecodable) {
                // keep the raw text
            }
            if (!q.containsKey(k) || q.get(k).isEmpty()) q.put(k, v);
        }
        return q;
    }

    // ---- data and reply helpers for the area classes ----

    /** Rows of stubs/data/NAME.json: a JSON array of flat objects. */
    public List<Map<String, String>> rows(String name) throws IOException {
        File f = new File(dataDir, name + ".json");
        return Json.parseRows(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
    }

    /** {"count":N,"Table":[...]} with count equal to the rows. */
    public static String table(List<Map<String, String>> rows) {
        return Json.table(rows);
    }

    /** Rows whose field equals the value (a null value keeps every row). */
    public static List<Map<String, String>> where(List<Map<String, String>> rows, String field, String value) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : rows) {
            if (value == null || value.equals(r.get(field))) out.add(r);
        }
        return out;
    }

    /** Rows changed after the given "yyyy-MM-dd HH:mm:ss" time (field updatetime); "" keeps every row. */
    public static List<Map<String, String>> since(List<Map<String, String>> rows, String updatetime) {
        if (updatetime == null || updatetime.isEmpty()) return rows;
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : rows) {
            String t = r.get("updatetime");
            if (t != null && t.compareTo(updatetime) > 0) out.add(r);
        }
        return out;
    }

    /** Only the named fields of each row. */
    public static List<Map<String, String>> pick(List<Map<String, String>> rows, String... fields) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : rows) {
            Map<String, String> m = new LinkedHashMap<>();
            for (String f : fields) m.put(f, r.getOrDefault(f, ""));
            out.add(m);
        }
        return out;
    }

    /** The rows grouped by a field, in the order met, each group a table, joined by '^'. */
    public static String blocks(List<Map<String, String>> rows, String by, String... fields) {
        Map<String, List<Map<String, String>>> groups = new LinkedHashMap<>();
        for (Map<String, String> r : rows) groups.computeIfAbsent(r.get(by), k -> new ArrayList<>()).add(r);
        StringBuilder out = new StringBuilder();
        for (List<Map<String, String>> g : groups.values()) {
            if (out.length() > 0) out.append('^');
            out.append(table(pick(g, fields)));
        }
        return out.toString();
    }

    public static Map<String, String> row(String... keyValues) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) m.put(keyValues[i], keyValues[i + 1]);
        return m;
    }

    public static void main(String[] args) throws Exception {
        ContentServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("content server stand-in on 127.0.0.1:" + s.port());
    }

    static Map<String, String> copy(Map<String, String> r) {
        return new HashMap<>(r);
    }
}
