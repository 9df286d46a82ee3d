/*
 * Exercise area of the content-server stand-in: acupoints (/getxuewei, /getxueweitxt), guided
 * exercises (/getdaoyin), body care (/getxingti), health myths (/getwuqu), mind (/getxinling),
 * the Q&A quiz (/getwenda), music lists (/getyinyue) and the media behind /geturl.aspx.
 * Data: stubs/data/exercise/*.json; media and pictures: stubs/data/files/{daoyin,yinyue,xuewei}.
 */
package stubs;


import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import static stubs.ContentServer.pick;
import static stubs.ContentServer.since;
import static stubs.ContentServer.table;
import static stubs.ContentServer.where;

public class ExerciseApi implements ContentServer.Area {
    /** Rows per page of the paged lists (myths, mind). */
    static final int PAGE = 20;
    /** Questions per /getwenda.aspx batch. */
    static final int BATCH = 3;
    private final AtomicInteger wendaCalls = new AtomicInteger();

    @Override
    public void register(ContentServer s) {
        // type=1: the acupoints of a meridian (kind); type=2: one acupoint (id), changed since updatetime
        s.route("/getxuewei.aspx", (q, body) -> {
            List<Map<String, String>> rows = s.rows("exercise/xuewei");
            if ("1".equals(q.get("type"))) {
                return table(pick(where(rows, "kind", q.get("kind")), "id", "title", "wushu", "teding", "jiaohui", "yidu", "zhuzhi"));
            }
            return table(pick(since(where(rows, "id", q.get("id")), q.get("updatetime")), "id", "title", "wushu", "teding",
                    "jiaohui", "yidu", "memo", "zhuzhi", "buwei", "quxue", "anmo", "peixue", "other"));
        });
        // type=1: the texts of a therapy (kind 1..5); type=2: one text (id)
        s.route("/getxueweitxt.aspx", (q, body) -> {
            List<Map<String, String>> rows = s.rows("exercise/xueweitxt");
            if ("1".equals(q.get("type"))) return table(pick(where(rows, "kind", q.get("kind")), "id", "title"));
            return table(pick(since(where(rows, "id", q.get("id")), q.get("updatetime")), "title", "memo"));
        });
        // type=1: an exercise's intro or effects page (id); type=2: the step pages of a set (kind);
        // a refresh of the pages with nothing changed answers exactly {"count":0}
        s.route("/getdaoyin.aspx", (q, body) -> {
            if ("1".equals(q.get("type"))) {
                return table(pick(since(where(s.rows("exercise/daoyin"), "id", q.get("id")), q.get("updatetime")), "title", "memo"));
            }
            List<Map<String, String>> pages = where(s.rows("exercise/daoyin_dz"), "kind", q.get("kind"));
            pages.sort((a, b) -> Integer.parseInt(a.get("page")) - Integer.parseInt(b.get("page")));
            String t = q.get("updatetime");
            if (t != null && !t.isEmpty() && since(pages, t).isEmpty()) return "{\"count\":0}";
            return table(pick(pages, "title", "memo"));
        });
        // one body-care topic, id = its Chinese name
        s.route("/getxingti.aspx", (q, body) ->
                table(pick(since(where(s.rows("exercise/xingti"), "id", q.get("id")), q.get("updatetime")), "memo")));
        // type=1: a page of myths after the id given as page; type=2: one myth
        s.route("/getwuqu.aspx", (q, body) -> {
            List<Map<String, String>> rows = s.rows("exercise/wuqu");
            if ("1".equals(q.get("type"))) return table(pick(page(rows, q.get("page")), "id", "title"));
            return table(pick(since(where(rows, "id", q.get("id")), q.get("updatetime")), "title", "memo"));
        });
        s.route("/getxinling.aspx", (q, body) -> table(pick(page(s.rows("exercise/xinling"), q.get("page")), "id", "memo")));
        // each call gives the next batch of questions, going round the question bank
        s.route("/getwenda.aspx", (q, body) -> {
            List<Map<String, String>> rows = s.rows("exercise/wenda");
            int start = wendaCalls.getAndIncrement() * BATCH;
            List<Map<String, String>> batch = new ArrayList<>();
            for (int i = 0; i < BATCH && i < rows.size(); i++) batch.add(rows.get((start + i) % rows.size()));
            return table(pick(batch, "title", "q1", "q2", "q3", "q4", "ok", "dan", "memo"));
        });
        s.route("/getyinyue.aspx", (q, body) -> table(pick(where(s.rows("exercise/yinyue"), "kind", q.get("kind")), "title", "timelong")));
        mediaRoute(s);
    }

    /** Rows in descending id, those below the page id (all when page is empty), at most PAGE of them. */
    static List<Map<String, String>> page(List<Map<String, String>> rows, String page) {
        List<Map<String, String>> sorted = new ArrayList<>(rows);
        sorted.sort((a, b) -> Integer.parseInt(b.get("id")) - Integer.parseInt(a.get("id")));
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : sorted) {
            if (page != null && !page.isEmpty() && Integer.parseInt(r.get("id")) >= Integer.parseInt(page)) continue;
            if (out.size() < PAGE) out.add(r);
        }
        return out;
    }

    /**
     * /geturl.aspx?name=/daoyin/x.mp4 or /yinyue/title.mp3 answers the file's bytes. Routes answer
     * text, so this one is a context of its own on the server.
     */
    static void mediaRoute(ContentServer s) {
        s.context("/geturl.aspx", ex -> {
            String name = ContentServer.parseQuery(ex.getRequestURI().getRawQuery()).getOrDefault("name", "");
            File root = new File(s.dataDir, "files").getCanonicalFile();
            File file = new File(root, name).getCanonicalFile();
            byte[] data = file.isFile() && file.getPath().startsWith(root.getPath()) ? Files.readAllBytes(file.toPath()) : null;
            ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
            ex.sendResponseHeaders(data == null ? 404 : 200, data == null ? -1 : data.length);
            try (OutputStream out = ex.getResponseBody()) {
                if (data != null) out.write(data);
            }
        });
    }
}
