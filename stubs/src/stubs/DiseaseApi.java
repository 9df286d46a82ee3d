/*
 * Part of the content-server stand-in (see ContentServer): the disease area's endpoints —
 * disease and symptom lookup, chronic illness guidance, first aid, check-up report guide,
 * self-check and the constitution advice — from the rows in stubs/data/disease.
 */
package stubs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DiseaseApi implements ContentServer.Area {

    /** The sections of a disease page, in the order JibingDetailActivity reads them. */
    static final String[] JIBING_DETAIL = {"jbtitle", "memo", "yuanyin", "yufang", "zyzhenduan", "xyzhenduan", "zhiliao",
            "zhongyao", "kenengjb", "yiji", "binfazheng", "yaoshan", "anmo", "aijiu", "guasha", "baguan",
            "zcykey", "zcykeyid", "xwkey", "xwkeyid"};
    static final String[] TIZHI_ADVICE = {"memo", "zhengzhuang", "jibing", "fenxi", "jingshen", "qiju", "yinshi", "siji",
            "other1", "other2", "other3"};

    private ContentServer server;

    @Override
    public void register(ContentServer server) {
        this.server = server;
        server.route("/getjibing.aspx", this::jibing);
        server.route("/getmanbing.aspx", this::manbing);
        server.route("/getjijiu.aspx", this::jijiu);
        server.route("/gettijian.aspx", this::tijian);
        server.route("/getzijian.aspx", this::zijian);
        server.route("/gettizhi.aspx", this::tizhi);
    }

    /** type=1&zz=0|1: the disease (0) or symptom (1) categories; type=2&kind: a category's list; type=3: one page. */
    String jibing(Map<String, String> q, byte[] body) throws Exception {
        switch (q.getOrDefault("type", "")) {
            case "1":
                return ContentServer.table(ContentServer.pick(
                        ContentServer.where(rows("jibing_kind"), "zz", q.getOrDefault("zz", "0")), "id", "kind"));
            case "2":
                return ContentServer.table(ContentServer.pick(
                        ContentServer.where(rows("jibing"), "kind", q.get("kind")), "id", "jbtitle"));
            case "3":
                return detail("jibing", q, JIBING_DETAIL);
            default:
                return ContentServer.table(new ArrayList<>());
        }
    }

    /** type=3: the kinds, one '^'-joined block per group; type=1&kind: a kind's articles; type=2: one article. */
    String manbing(Map<String, String> q, byte[] body) throws Exception {
        switch (q.getOrDefault("type", "")) {
            case "3":
                return ContentServer.blocks(rows("manbing_kind"), "type", "id", "kind", "type");
            case "1":
                return ContentServer.table(ContentServer.pick(
                        ContentServer.where(rows("manbing"), "kind", q.get("kind")), "id", "title"));
            case "2":
                return detail("manbing", q, "title", "memo");
            default:
                return ContentServer.table(new ArrayList<>());
        }
    }

    /** type=1: the first-aid topics, one '^'-joined block per kind; type=3: one topic. */
    String jijiu(Map<String, String> q, byte[] body) throws Exception {
        switch (q.getOrDefault("type", "")) {
            case "1":
                return ContentServer.blocks(rows("jijiu"), "kind", "id", "title", "kind");
            case "3":
                return detail("jijiu", q, "title", "memo");
            default:
                return ContentServer.table(new ArrayList<>());
        }
    }

    /** type=1: report groups; type=2&kind: a group's items; type=3: one item with its pictures (files/tijian/&lt;pic&gt;.png). */
    String tijian(Map<String, String> q, byte[] body) throws Exception {
        switch (q.getOrDefault("type", "")) {
            case "1":
                return ContentServer.table(ContentServer.pick(rows("tijian_kind"), "id", "kind"));
            case "2":
                return ContentServer.table(ContentServer.pick(
                        ContentServer.where(rows("tijian"), "kind", q.get("kind")), "id", "title"));
            case "3":
                return detail("tijian", q, "title", "jj", "fanwei", "memo", "pic1", "pic2");
            default:
                return ContentServer.table(new ArrayList<>());
        }
    }

    /** type=1: the self-check items, one '^'-joined block per kind (ids are those of /getzhongyi.aspx). */
    String zijian(Map<String, String> q, byte[] body) throws Exception {
        return ContentServer.blocks(rows("zijian"), "kind", "id", "title", "kind");
    }

    /** kind=&lt;体质名&gt;: the advice for that constitution. */
    String tizhi(Map<String, String> q, byte[] body) throws Exception {
        return ContentServer.table(ContentServer.pick(
                ContentServer.where(rows("tizhi"), "kind", q.get("kind")), TIZHI_ADVICE));
    }

    private List<Map<String, String>> rows(String name) throws Exception {
        return server.rows("disease/" + name);
    }

    /** One row by id; with updatetime, only if it changed since (count 0 = unchanged). */
    private String detail(String name, Map<String, String> q, String... fields) throws Exception {
        List<Map<String, String>> hit = ContentServer.where(rows(name), "id", q.get("id"));
        return ContentServer.table(ContentServer.pick(ContentServer.since(hit, q.get("updatetime")), fields));
    }
}
