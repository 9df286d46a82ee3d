/*
 * Frame area of the content-server stand-in: the splash's /loading.aspx (cache invalidation,
 * banners, notice, honour point, max ids, feedback-reply flag, joined by '^'), the knowledge
 * articles (/getarticle.aspx: recommended, paged, detail), the search over every area's data
 * (/search.aspx) and the solar terms and twelve hours (/getjieqi.aspx).
 * Data: stubs/data/frame/*.json; pictures and pages: stubs/data/files/{banner,jieqi,pic/article}.
 */
package stubs;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubs.ContentServer.pick;
import static stubs.ContentServer.since;
import static stubs.ContentServer.table;
import static stubs.ContentServer.where;

public class FrameApi implements ContentServer.Area {
    /** Articles per page of the knowledge list: enough rows to fill a phone screen, so that a scroll loads the next. */
    static final int PAGE = 10;
    /** Search types in the order the app lists them, with the data file each searches. */
    static final String[][] SEARCH = {{"shiwu", "food/shiwu"}, {"zhongcaoyao", "medicine/zhongcaoyao"},
            {"caipu", "food/caipu"}, {"cha", "food/cha"}, {"yaowu", "medicine/yaowu"}, {"jibing", "disease/jibing"},
            {"xuewei", "exercise/xuewei"}, {"tijian", "disease/tijian"}, {"article", "frame/article"}};
    /** Fields that hold a row's name, by area. */
    static final String[] TITLE_FIELDS = {"title", "jbtitle", "swtitle", "cptitle", "name"};

    private ContentServer server;

    @Override
    public void register(ContentServer s) {
        server = s;
        s.route("/loading.aspx", (q, body) -> loading(q));
        s.route("/getarticle.aspx", (q, body) -> article(q));
        s.route("/search.aspx", (q, body) -> search(q));
        // a term (立春…) or an hour (子…): its sections; a refresh gets them all again only if one changed
        s.route("/getjieqi.aspx", (q, body) -> {
            List<Map<String, String>> rows = where(s.rows("frame/jieqi"), "kind", q.get("kind"));
            if (since(rows, q.get("updatetime")).isEmpty()) rows = new ArrayList<>();
            return table(pick(rows, "title", "memo"));
        });
    }

    /** A path of ours made into an absolute address on this server. */
    String absolute(String path) {
        return path.startsWith("/") ? "http://127.0.0.1:" + server.port() + path : path;
    }

    String loading(Map<String, String> q) throws Exception {
        String updatetime = q.getOrDefault("updatetime", "");
        String phone = q.getOrDefault("phone", "");
        List<String> parts = new ArrayList<>();
        // [0] kinds changed since the last start
        parts.add(table(pick(since(server.rows("frame/updates"), updatetime), "kind")));
        // [1] banners
        List<Map<String, String>> banners = pick(server.rows("frame/banner"), "title", "advimg", "advurl");
        for (Map<String, String> b : banners) b.put("advurl", absolute(b.get("advurl")));
        parts.add(table(banners));
        // [2] notice,noticeId,force,updText,version,apkUrl
        Map<String, String> n = server.rows("frame/notice").get(0);
        parts.add(n.get("notice") + "," + n.get("noticeid") + "," + n.get("force") + "," + n.get("updtext") + ","
                + n.get("version") + "," + absolute(n.get("apkurl")));
        // [3] a known user's first start of the day earns an honour point
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        boolean known = !where(userRows("users"), "phone", phone).isEmpty();
        parts.add(known && !updatetime.isEmpty() && updatetime.compareTo(today) < 0 ? "1" : "0");
        // [4] the highest ids of the paged lists
        StringBuilder max = new StringBuilder("{\"Table\":[");
        String[][] kinds = {{"wuqu", "exercise/wuqu"}, {"xinling", "exercise/xinling"}, {"zhishi", "frame/article"}};
        for (int i = 0; i < kinds.length; i++) {
            int m = 0;
            if (new File(server.dataDir, kinds[i][1] + ".json").isFile()) {
                for (Map<String, String> r : server.rows(kinds[i][1])) m = Math.max(m, Integer.parseInt(r.get("id")));
            }
            max.append(i > 0 ? "," : "").append("{\"kind\":\"").append(kinds[i][0]).append("\",\"maxid\":\"").append(m).append("\"}");
        }
        parts.add(max.append("]}").toString());
        // [5] an unread reply to the user's feedback
        String reply = "";
        for (Map<String, String> f : where(userRows("fankui"), "userid", phone)) {
            if (!f.getOrDefault("replay", "").isEmpty() && !"1".equals(f.get("isread"))) reply = "1";
        }
        parts.add(reply);
        return String.join("^", parts);
    }

    /** What the user area keeps (once it has been used), else its data file. */
    List<Map<String, String>> userRows(String name) throws Exception {
        List<Map<String, String>> kept = server.store("user." + name);
        if (!kept.isEmpty()) return kept;
        return new File(server.dataDir, "user/" + name + ".json").isFile() ? server.rows("user/" + name) : new ArrayList<>();
    }

    String article(Map<String, String> q) throws Exception {
        List<Map<String, String>> rows = server.rows("frame/article");
        String type = q.getOrDefault("type", "");
        if ("2".equals(type)) {
            return table(pick(where(rows, "id", q.get("id")), "title", "afrom", "memo"));
        }
        List<Map<String, String>> list = new ArrayList<>();
        if ("3".equals(type)) {
            list = where(rows, "tuijian", "1");
        } else if ("1".equals(type)) {
            // the page is keyed by the last id shown: the next PAGE articles below it, newest first
            int page = q.getOrDefault("page", "").isEmpty() ? Integer.MAX_VALUE : Integer.parseInt(q.get("page"));
            for (Map<String, String> r : rows) if (Integer.parseInt(r.get("id")) < page) list.add(r);
        }
        list.sort((a, b) -> Integer.parseInt(b.get("id")) - Integer.parseInt(a.get("id")));
        if ("1".equals(type) && list.size() > PAGE) list = list.subList(0, PAGE);
        List<Map<String, String>> out = pick(list, "title", "id", "pic", "afrom");
        for (Map<String, String> r : out) r.put("pic", absolute(r.get("pic")));
        return table(out);
    }

    /** One section per searched type: {"type":T,"count":N,"Table":[{"id","title"}]}, joined by '^'. */
    String search(Map<String, String> q) throws Exception {
        String type = q.getOrDefault("type", "all");
        String key = q.getOrDefault("key", "");
        List<String> sections = new ArrayList<>();
        for (String[] kind : SEARCH) {
            if (!"all".equals(type) && !kind[0].equals(type)) continue;
            List<Map<String, String>> found = new ArrayList<>();
            if (!key.isEmpty() && new File(server.dataDir, kind[1] + ".json").isFile()) {
                for (Map<String, String> r : server.rows(kind[1])) {
                    String title = titleOf(r);
                    if (title != null && title.contains(key)) {
                        Map<String, String> m = new LinkedHashMap<>();
                        m.put("id", r.get("id"));
                        m.put("title", title);
                        found.add(m);
                    }
                }
            }
            sections.add("{\"type\":\"" + kind[0] + "\"," + table(found).substring(1));
        }
        return String.join("^", sections);
    }

    static String titleOf(Map<String, String> row) {
        for (String f : TITLE_FIELDS) if (row.containsKey(f)) return row.get(f);
        return null;
    }
}
