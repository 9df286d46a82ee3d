/*
 * Part of the content-server stand-in (see ContentServer): the food area's endpoints — foods
 * (食物速查), recipes (养生药膳), teas (养生茶) and nutrients (营养素) — from the rows in
 * stubs/data/food. Food pictures are files/shiwu/<id>.jpg.
 */
package stubs;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class FoodApi implements ContentServer.Area {

    static final String[] FOOD_ROW = {"id", "swtitle", "tztitle", "tizhiyi", "tizhiji", "tnbyiji", "gxyyiji", "gongxiao",
            "xing", "wei1", "wei2", "jing1", "jing2", "jing3", "jing4"};
    static final String[] FOOD_DETAIL = {"swtitle", "tizhiyi", "tizhiji", "tnbyiji", "gxyyiji", "memo", "yycf", "shiliaomemo",
            "tip", "shiyi", "noshiyi", "dapei1", "dapei2", "zhufu", "xing", "wei1", "wei2", "jing1", "jing2", "jing3", "jing4",
            "beiname", "xuangou", "baocun"};
    static final String[] CAIPU_DETAIL = {"cptitle", "shicai", "zcykey", "zcykeyid", "swkey", "swkeyid", "memo", "gongxiao"};
    static final String[] CHA_DETAIL = {"title", "yuanliao", "zcykey", "zcykeyid", "fangfa", "gongxiao", "zuoyong", "chuchu"};

    private ContentServer server;

    @Override
    public void register(ContentServer server) {
        this.server = server;
        server.route("/getshiwu.aspx", this::shiwu);
        server.route("/getyycf.aspx", this::yycf);
        server.route("/getcaipu.aspx", this::caipu);
        server.route("/getcha.aspx", this::cha);
        server.route("/getyingyangsu.aspx", this::yingyangsu);
    }

    /**
     * type=1 with kind= (0 当季 … 9), xw= (性 or 味), jing=, gongxiao= (text in 功效) or yingyang= (nutrient id,
     * with value and unit per 100 g): a list; type=2&id[&updatetime]: one food; type=4&id: recipes with that food;
     * type=5&id[&updatetime]: its 食疗 rows (herbs' rows too, from medicine/yaoli).
     */
    String shiwu(Map<String, String> q, byte[] body) throws Exception {
        String id = q.get("id");
        switch (q.getOrDefault("type", "")) {
            case "1":
                return ContentServer.table(foods(q));
            case "2":
                return ContentServer.table(ContentServer.pick(
                        ContentServer.since(ContentServer.where(rows("shiwu"), "id", id), q.get("updatetime")), FOOD_DETAIL));
            case "4": {
                List<Map<String, String>> out = new ArrayList<>();
                for (Map<String, String> r : rows("caipu")) {
                    if (("," + r.get("swkeyid") + ",").contains("," + id + ",")) out.add(r);
                }
                return ContentServer.table(ContentServer.pick(out, "id", "cptitle", "gongxiao"));
            }
            case "5": {
                List<Map<String, String>> all = new ArrayList<>(rows("shiliao"));
                all.addAll(server.rows("medicine/yaoli"));
                return ContentServer.table(ContentServer.pick(
                        whole(ContentServer.where(all, "shiwuid", id), q.get("updatetime")), "shiliao", "memo"));
            }
            default:
                return ContentServer.table(new ArrayList<>());
        }
    }

    private List<Map<String, String>> foods(Map<String, String> q) throws Exception {
        List<Map<String, String>> out = new ArrayList<>();
        if (q.containsKey("yingyang")) {
            // the foods richest in that nutrient first
            List<Map<String, String>> yycf = ContentServer.where(rows("yycf"), "yid", q.get("yingyang"));
            yycf.sort(Comparator.comparingDouble((Map<String, String> r) -> -Double.parseDouble(r.get("value"))));
            List<Map<String, String>> foods = rows("shiwu");
            for (Map<String, String> y : yycf) {
                if (Double.parseDouble(y.get("value")) == 0) continue;
                for (Map<String, String> f : ContentServer.pick(ContentServer.where(foods, "id", y.get("shiwuid")), FOOD_ROW)) {
                    f.put("value", y.get("value"));
                    f.put("unit", y.get("unit"));
                    out.add(f);
                }
            }
            return out;
        }
        String month = String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1);
        for (Map<String, String> r : rows("shiwu")) {
            boolean hit;
            if (q.containsKey("kind")) {
                hit = q.get("kind").equals("0") ? ("," + r.get("months") + ",").contains("," + month + ",")
                        : q.get("kind").equals(r.get("kind"));
            } else if (q.containsKey("xw")) {
                hit = any(r, q.get("xw"), "xing", "wei1", "wei2");
            } else if (q.containsKey("jing")) {
                hit = any(r, q.get("jing"), "jing1", "jing2", "jing3", "jing4");
            } else {
                hit = q.containsKey("gongxiao") && !q.get("gongxiao").isEmpty() && r.get("gongxiao").contains(q.get("gongxiao"));
            }
            if (hit) out.add(r);
        }
        List<Map<String, String>> picked = ContentServer.pick(out, FOOD_ROW);
        for (Map<String, String> r : picked) r.put("tztitle", "");
        return picked;
    }

    /** id: a food's nutrients per 100 g (title, value, unit); with an updatetime, all of them if any changed. */
    String yycf(Map<String, String> q, byte[] body) throws Exception {
        return ContentServer.table(ContentServer.pick(
                whole(ContentServer.where(rows("yycf"), "shiwuid", q.get("id")), q.get("updatetime")), "title", "value", "unit"));
    }

    /** type=1&kind=<功效>&ci=<group 1..5>: a group's recipes with that 功效; type=2&id[&updatetime]: one recipe. */
    String caipu(Map<String, String> q, byte[] body) throws Exception {
        switch (q.getOrDefault("type", "")) {
            case "1":
                return ContentServer.table(ContentServer.pick(group(rows("caipu"), q), "id", "cptitle", "gongxiao"));
            case "2":
                return ContentServer.table(ContentServer.pick(ContentServer.since(
                        ContentServer.where(rows("caipu"), "id", q.get("id")), q.get("updatetime")), CAIPU_DETAIL));
            default:
                return ContentServer.table(new ArrayList<>());
        }
    }

    /** type=1&kind=<功效>&ci=<group 1..5>: a group's teas; type=2&id[&updatetime]: one tea. */
    String cha(Map<String, String> q, byte[] body) throws Exception {
        switch (q.getOrDefault("type", "")) {
            case "1":
                return ContentServer.table(ContentServer.pick(group(rows("cha"), q), "id", "title", "gongxiao", "zuoyong"));
            case "2":
                return ContentServer.table(ContentServer.pick(ContentServer.since(
                        ContentServer.where(rows("cha"), "id", q.get("id")), q.get("updatetime")), CHA_DETAIL));
            default:
                return ContentServer.table(new ArrayList<>());
        }
    }

    /** type=2: every nutrient, one table per kind joined by '^'; type=3&id[&updatetime]: one nutrient's text. */
    String yingyangsu(Map<String, String> q, byte[] body) throws Exception {
        switch (q.getOrDefault("type", "")) {
            case "2":
                return ContentServer.blocks(rows("yingyangsu"), "kind", "id", "title", "kind");
            case "3":
                return ContentServer.table(ContentServer.pick(ContentServer.since(
                        ContentServer.where(rows("yingyangsu"), "id", q.get("id")), q.get("updatetime")), "title", "memo"));
            default:
                return ContentServer.table(new ArrayList<>());
        }
    }

    private static List<Map<String, String>> group(List<Map<String, String>> rows, Map<String, String> q) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : ContentServer.where(rows, "ci", q.get("ci"))) {
            if (("," + r.get("kind") + ",").contains("," + q.get("kind") + ",")) out.add(r);
        }
        return out;
    }

    /** An item's rows: all of them, or with an updatetime all of them only if any changed since then. */
    private static List<Map<String, String>> whole(List<Map<String, String>> rows, String updatetime) {
        return ContentServer.since(rows, updatetime).isEmpty() ? new ArrayList<>() : rows;
    }

    private static boolean any(Map<String, String> r, String value, String... fields) {
        for (String f : fields) {
            if (value != null && value.equals(r.get(f))) return true;
        }
        return false;
    }

    private List<Map<String, String>> rows(String name) throws Exception {
        return server.rows("food/" + name);
    }
}
