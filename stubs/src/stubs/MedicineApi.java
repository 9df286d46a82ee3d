/*
 * Part of the content-server stand-in (see ContentServer): the medicine area's endpoints —
 * patent medicines (中成药), herbs (中草药) and TCM knowledge (中医知识) — from the rows in
 * stubs/data/medicine. Herb pictures are files/shiwu/<id>.jpg.
 */
package stubs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MedicineApi implements ContentServer.Area {

    static final String[] YAOWU_DETAIL = {"title", "chengfen", "zcykey", "zcykeyid", "gongneng", "fenxi", "jinji", "yingyong"};
    static final String[] HERB_ROW = {"id", "swtitle", "shiliaomemo", "xing", "wei1", "wei2", "jing1", "jing2", "jing3", "jing4",
            "jiangya", "jiangzhi", "jiangtang"};
    static final String[] HERB_DETAIL = {"swtitle", "kind1", "jiangya", "jiangzhi", "jiangtang", "memo", "shiliaomemo", "zcykey",
            "zcykeyid", "yongfa", "tip", "xueya", "xuetang", "xing", "wei1", "wei2", "jing1", "jing2", "jing3", "jing4", "beiname",
            "xuangou", "baocun"};

    private ContentServer server;

    @Override
    public void register(ContentServer server) {
        this.server = server;
        server.route("/getyaowu.aspx", this::yaowu);
        server.route("/getzhongcaoyao.aspx", this::zhongcaoyao);
        server.route("/getzhongyi.aspx", this::zhongyi);
    }

    /** type=1: the kinds; type=2&kind: a kind's medicines; type=3&id[&updatetime]: one medicine. */
    String yaowu(Map<String, String> q, byte[] body) throws Exception {
        switch (q.getOrDefault("type", "")) {
            case "1":
                return ContentServer.table(ContentServer.pick(rows("yaowu_kind"), "kind", "id"));
            case "2":
                return ContentServer.table(ContentServer.pick(
                        ContentServer.where(rows("yaowu"), "kindid", q.get("kind")), "id", "title", "gongneng", "kind"));
            case "3":
                return detail("yaowu", q, YAOWU_DETAIL);
            default:
                return ContentServer.table(new ArrayList<>());
        }
    }

    /**
     * type=1: the kinds; type=2 with kind=, xw= (性 or 味), jing= (归经) or ysty=1 (药食同源): a list;
     * type=3&id[&updatetime]: one herb; type=4&id: its recipes and teas, "caipu^cha".
     */
    String zhongcaoyao(Map<String, String> q, byte[] body) throws Exception {
        switch (q.getOrDefault("type", "")) {
            case "1":
                return ContentServer.table(ContentServer.pick(rows("zhongcaoyao_kind"), "kind", "id"));
            case "2": {
                List<Map<String, String>> out = new ArrayList<>();
                for (Map<String, String> r : rows("zhongcaoyao")) {
                    if (q.containsKey("kind") ? r.get("kindid").equals(q.get("kind"))
                            : q.containsKey("xw") ? any(r, q.get("xw"), "xing", "wei1", "wei2")
                            : q.containsKey("jing") ? any(r, q.get("jing"), "jing1", "jing2", "jing3", "jing4")
                            : "1".equals(q.get("ysty")) && "1".equals(r.get("ysty"))) {
                        out.add(r);
                    }
                }
                return ContentServer.table(ContentServer.pick(out, HERB_ROW));
            }
            case "3":
                return detail("zhongcaoyao", q, HERB_DETAIL);
            case "4": {
                List<Map<String, String>> mine = ContentServer.where(rows("yaoshan"), "herbid", q.get("id"));
                List<Map<String, String>> caipu = new ArrayList<>();
                for (Map<String, String> r : ContentServer.where(mine, "type", "caipu")) {
                    caipu.add(ContentServer.row("id", r.get("id"), "cptitle", r.get("title"), "gongxiao", r.get("gongxiao")));
                }
                List<Map<String, String>> cha = ContentServer.pick(ContentServer.where(mine, "type", "cha"), "id", "title", "gongxiao");
                return ContentServer.table(caipu) + "^" + ContentServer.table(cha);
            }
            default:
                return ContentServer.table(new ArrayList<>());
        }
    }

    /** type=1: every article, one '^'-joined block per kind; type=2&id[&updatetime]: one article (also the self-check ones). */
    String zhongyi(Map<String, String> q, byte[] body) throws Exception {
        switch (q.getOrDefault("type", "")) {
            case "1":
                return ContentServer.blocks(rows("zhongyi"), "kind", "title", "id", "kind");
            case "2": {
                // ZijianActivity (自我体检) opens its items here too, so their articles answer as well.
                List<Map<String, String>> all = new ArrayList<>(rows("zhongyi"));
                all.addAll(rows("zhongyi_zijian"));
                List<Map<String, String>> found = ContentServer.where(all, "id", q.get("id"));
                return ContentServer.table(ContentServer.pick(ContentServer.since(found, q.get("updatetime")), "title", "memo"));
            }
            default:
                return ContentServer.table(new ArrayList<>());
        }
    }

    /** The row with the asked id; with an updatetime, only if it changed since then. */
    private String detail(String name, Map<String, String> q, String... fields) throws Exception {
        List<Map<String, String>> found = ContentServer.where(rows(name), "id", q.get("id"));
        return ContentServer.table(ContentServer.pick(ContentServer.since(found, q.get("updatetime")), fields));
    }

    private static boolean any(Map<String, String> r, String value, String... fields) {
        for (String f : fields) {
            if (value != null && value.equals(r.get(f))) return true;
        }
        return false;
    }

    private List<Map<String, String>> rows(String name) throws Exception {
        return server.rows("medicine/" + name);
    }
}
