/*
 * The user's area of the stand-in: SMS codes, login, profile, favourites, family, honours and
 * feedback. What the app writes is kept in ContentServer.store("user.*"), first filled from
 * stubs/data/user/*.json, and every answer is read from there.
 */
package stubs;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class UserApi implements ContentServer.Area {
    private ContentServer server;
    private final Set<String> loaded = new HashSet<>();
    private final Random random = new Random();

    @Override
    public void register(ContentServer s) {
        server = s;
        s.route("/sendsms.aspx", (q, body) -> sendSms(q));
        s.route("/getuser.aspx", this::user);
        s.route("/getjiaren.aspx", this::jiaren);
        s.route("/getrongyu.aspx", (q, body) -> rongyu(q));
        s.route("/getfankui.aspx", this::fankui);
    }

    /** The kept rows of a kind, filled from stubs/data/user/NAME.json on first use. */
    public synchronized List<Map<String, String>> data(String name) throws Exception {
        List<Map<String, String>> t = server.store("user." + name);
        if (loaded.add(name)) {
            java.io.File f = new java.io.File(server.dataDir, "user/" + name + ".json");
            if (f.isFile()) t.addAll(server.rows("user/" + name));
        }
        return t;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private Map<String, String> first(List<Map<String, String>> rows, String field, String value) {
        synchronized (rows) {
            for (Map<String, String> r : rows) if (value != null && value.equals(r.get(field))) return r;
        }
        return null;
    }

    private String nextId(List<Map<String, String>> rows) {
        int max = 0;
        synchronized (rows) {
            for (Map<String, String> r : rows) max = Math.max(max, Integer.parseInt(r.getOrDefault("id", "0")));
        }
        return String.valueOf(max + 1);
    }

    // ---- SMS code: generated per phone, checked by login and by the phone change ----

    private String sendSms(Map<String, String> q) throws Exception {
        String phone = q.getOrDefault("phone", "");
        if (phone.length() < 11) return "手机号码不正确";
        List<Map<String, String>> sms = data("sms");
        sms.removeIf(r -> phone.equals(r.get("phone")));
        sms.add(ContentServer.row("phone", phone, "code", String.format("%06d", random.nextInt(1000000)),
                "idcode", q.getOrDefault("idcode", ""), "datetime", now()));
        return "ok";
    }

    private boolean codeMatches(String phone, String code) throws Exception {
        List<Map<String, String>> sms = data("sms");
        Map<String, String> r = first(sms, "phone", phone);
        if (r == null || code == null || !code.equals(r.get("code"))) return false;
        sms.remove(r);
        return true;
    }

    // ---- /getuser.aspx ----

    private String user(Map<String, String> q, byte[] body) throws Exception {
        switch (q.getOrDefault("type", "")) {
            case "1": return login(q);
            case "2": return uploadFace(q, body);
            case "3": return updateUser(q);
            case "4": return favourite(q);
            case "5": return setField(q.get("phone"), "channel", q.getOrDefault("value", ""));
            default: return "";
        }
    }

    private String login(Map<String, String> q) throws Exception {
        String phone = q.getOrDefault("phone", "");
        List<Map<String, String>> users = data("users");
        Map<String, String> u;
        if (q.containsKey("code")) {
            if (!codeMatches(phone, q.get("code"))) return "0";
            u = first(users, "phone", phone);
            if (u == null) {
                u = newUser(phone, phone, "");
                users.add(u);
            }
        } else {
            // 微信登录：phone 为 unionid
            if (phone.isEmpty()) return "";
            u = first(users, "weixin", phone);
            if (u == null) {
                u = newUser(phone, q.getOrDefault("nickname", ""), q.getOrDefault("headimgurl", ""));
                u.put("weixin", phone);
                users.add(u);
            }
        }
        u.put("device", q.getOrDefault("device", "") + " " + q.getOrDefault("model", ""));
        String owner = u.get("phone");
        return ContentServer.table(ContentServer.pick(java.util.Collections.singletonList(u), "phone", "face", "nicheng",
                "sex", "shengri", "tizhi", "manbing", "rongyu", "channel", "tizhifen", "weixin"))
                + "^" + ContentServer.table(ContentServer.pick(ContentServer.where(data("jiaren"), "phone", owner),
                "face", "nicheng", "manbing", "tizhi", "tizhifen", "tizhitime"))
                + "^" + ContentServer.table(ContentServer.pick(ContentServer.where(data("favourites"), "phone", owner),
                "objid", "objname", "type"));
    }

    private static Map<String, String> newUser(String phone, String nicheng, String face) {
        return ContentServer.row("phone", phone, "face", face, "nicheng", nicheng, "sex", "0", "shengri", "",
                "tizhi", "", "manbing", "", "rongyu", "", "channel", "", "tizhifen", "", "weixin", "", "ztsize", "17");
    }

    private String setField(String phone, String field, String value) throws Exception {
        Map<String, String> u = first(data("users"), "phone", phone);
        if (u == null) return "用户不存在";
        u.put(field, value);
        return "1";
    }

    private String updateUser(Map<String, String> q) throws Exception {
        String kind = q.getOrDefault("kind", "");
        String value = q.getOrDefault("value", "");
        String phone = q.getOrDefault("phone", "");
        switch (kind) {
            case "phone": {
                if (!codeMatches(value, q.get("code"))) return "0";
                if (first(data("users"), "phone", value) != null) return "该手机号已注册";
                Map<String, String> u = first(data("users"), "phone", phone);
                if (u == null) return "用户不存在";
                u.put("phone", value);
                if (phone.equals(u.get("nicheng"))) u.put("nicheng", value);
                for (String kept : new String[]{"jiaren", "favourites", "rongyu"})
                    for (Map<String, String> r : ContentServer.where(data(kept), "phone", phone)) r.put("phone", value);
                return "1";
            }
            case "weixin": {
                Map<String, String> other = first(data("users"), "weixin", value);
                if (other != null && !phone.equals(other.get("phone"))) return "该微信已绑定其他账号";
                Map<String, String> u = first(data("users"), "phone", phone);
                if (u == null) return "用户不存在";
                u.put("weixin", value);
                u.put("nicheng", q.getOrDefault("nickname", u.get("nicheng")));
                u.put("face", q.getOrDefault("headimgurl", u.get("face")));
                return "1";
            }
            case "sex":
                return setField(phone, "sex", value.equals("男") ? "0" : value.equals("女") ? "1" : value);
            case "tizhi":
                setField(phone, "tizhifen", q.getOrDefault("value2", ""));
                return setField(phone, "tizhi", value);
            case "nicheng": case "shengri": case "manbing": case "ztsize": case "channel":
                return setField(phone, kind, value);
            default:
                return "";
        }
    }

    /** The kinds whose favourites come with no title (急救, 穴位, 文章), and the data that holds their titles. */
    static final String[][] UNTITLED = {{"9", "disease/jijiu"}, {"12", "exercise/xuewei"}, {"14", "frame/article"}};

    private String favourite(Map<String, String> q) throws Exception {
        String phone = q.getOrDefault("userid", "");
        String objid = q.getOrDefault("objid", "");
        String type = q.getOrDefault("typeid", "");
        String objname = q.getOrDefault("objname", "");
        for (String[] kind : UNTITLED) {
            if (objname.isEmpty() && kind[0].equals(type))
                for (Map<String, String> r : ContentServer.where(server.rows(kind[1]), "id", objid)) objname = r.get("title");
        }
        List<Map<String, String>> favs = data("favourites");
        synchronized (favs) {
            favs.removeIf(r -> phone.equals(r.get("phone")) && objid.equals(r.get("objid")) && type.equals(r.get("type")));
            if ("1".equals(q.get("add"))) {
                favs.add(ContentServer.row("phone", phone, "objid", objid, "objname", objname,
                        "type", type, "datetime", now()));
            }
        }
        return "1";
    }

    private String uploadFace(Map<String, String> q, byte[] body) throws Exception {
        for (Map<String, String> part : multipart(body)) {
            if ("img".equals(part.get("name")) && part.containsKey("filename")) {
                data("uploads").add(ContentServer.row("path", "/pic/userface/" + part.get("filename"),
                        "size", part.get("size")));
                return setField(q.get("phone"), "face", part.get("filename"));
            }
        }
        return "没有图片";
    }

    // ---- /getjiaren.aspx ----

    private String jiaren(Map<String, String> q, byte[] body) throws Exception {
        List<Map<String, String>> family = data("jiaren");
        Map<String, String> member = first(family, "id", q.get("id"));
        switch (q.getOrDefault("type", "")) {
            case "1":
                return ContentServer.table(ContentServer.pick(ContentServer.where(family, "phone", q.getOrDefault("phone", "")),
                        "id", "face", "nicheng", "sex", "shengri", "manbing", "tizhi", "tizhifen", "tizhitime"));
            case "2": {
                String phone = q.getOrDefault("phone", "");
                String nicheng = q.getOrDefault("nicheng", "");
                if (phone.isEmpty() || nicheng.isEmpty()) return "请填写称呼";
                for (Map<String, String> r : ContentServer.where(family, "phone", phone))
                    if (nicheng.equals(r.get("nicheng"))) return "称呼已存在";
                String id = nextId(family);
                family.add(ContentServer.row("id", id, "phone", phone, "face", "", "nicheng", nicheng,
                        "sex", q.getOrDefault("sex", "男"), "shengri", q.getOrDefault("shengri", ""), "tizhi", "",
                        "manbing", "", "tizhifen", "", "tizhitime", ""));
                return id;
            }
            case "3": {
                if (member == null) return "家人不存在";
                String kind = q.getOrDefault("kind", "");
                if (kind.equals("tizhi")) {
                    member.put("tizhifen", q.getOrDefault("value2", ""));
                    member.put("tizhitime", now().substring(0, 10));
                }
                member.put(kind, q.getOrDefault("value", ""));
                return "1";
            }
            case "4":
                if (member == null) return "家人不存在";
                for (Map<String, String> part : multipart(body)) {
                    if ("img".equals(part.get("name")) && part.containsKey("filename")) {
                        data("uploads").add(ContentServer.row("path", "/pic/userface_jiaren/" + part.get("filename"),
                                "size", part.get("size")));
                        member.put("face", part.get("filename"));
                        return "1";
                    }
                }
                return "没有图片";
            case "5":
                if (member == null) return "";
                return String.join("^", member.get("face"), member.get("sex"), member.get("nicheng"),
                        member.get("shengri"), member.get("tizhi"), member.get("manbing"), member.get("tizhifen"));
            case "6":
                if (member != null) family.remove(member);
                return "1";
            default:
                return "";
        }
    }

    // ---- /getrongyu.aspx: "summary^{table}" ----

    private String rongyu(Map<String, String> q) throws Exception {
        String phone = q.getOrDefault("phone", "");
        Map<String, String> u = first(data("users"), "phone", phone);
        List<Map<String, String>> rows = ContentServer.where(data("rongyu"), "phone", phone);
        int points = 0;
        for (Map<String, String> r : rows) points += Integer.parseInt(r.get("value").replace("+", ""));
        String title = u == null || u.get("rongyu").isEmpty() ? "养生新人" : u.get("rongyu");
        return title + "（积分" + points + "）^" + ContentServer.table(ContentServer.pick(rows, "type", "datetime", "value"));
    }

    // ---- /getfankui.aspx ----

    private String fankui(Map<String, String> q, byte[] body) throws Exception {
        List<Map<String, String>> all = data("fankui");
        switch (q.getOrDefault("type", "")) {
            case "1": {
                Map<String, String> f = new LinkedHashMap<>();
                int pics = 0;
                for (Map<String, String> part : multipart(body)) {
                    if (part.containsKey("filename")) pics++;
                    else f.put(part.get("name"), part.get("value"));
                }
                String memo = f.getOrDefault("body", "");
                if (memo.isEmpty()) return "请填写内容";
                all.add(ContentServer.row("id", nextId(all), "userid", f.getOrDefault("phone", ""), "datetime", now(),
                        "memo", memo, "contact", f.getOrDefault("contact", ""), "pics", String.valueOf(pics),
                        "replay", "", "isread", ""));
                return "1";
            }
            case "2": {
                List<Map<String, String>> replied = new ArrayList<>();
                for (Map<String, String> r : ContentServer.where(all, "userid", q.getOrDefault("userid", "")))
                    if (!r.get("replay").isEmpty()) replied.add(r);
                return ContentServer.table(ContentServer.pick(replied, "datetime", "id", "isread"));
            }
            case "3": {
                Map<String, String> r = first(all, "id", q.get("id"));
                if (r == null) return ContentServer.table(new ArrayList<>());
                r.put("isread", "1");
                return ContentServer.table(ContentServer.pick(java.util.Collections.singletonList(r), "datetime", "memo", "replay"));
            }
            default:
                return "";
        }
    }

    /** The parts of a multipart/form-data body: name, filename (file parts), value (text parts), size. */
    static List<Map<String, String>> multipart(byte[] body) {
        List<Map<String, String>> parts = new ArrayList<>();
        String s = new String(body, StandardCharsets.ISO_8859_1);
        int eol = s.indexOf("\r\n");
        if (!s.startsWith("--") || eol < 0) return parts;
        String delimiter = s.substring(0, eol);
        for (String chunk : s.split(java.util.regex.Pattern.quote(delimiter))) {
            int head = chunk.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = chunk.substring(0, head);
            String content = chunk.substring(head + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            Map<String, String> p = new LinkedHashMap<>();
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("(name|filename)=\"([^\"]*)\"").matcher(headers);
            while (m.find()) p.put(m.group(1), new String(m.group(2).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            p.put("size", String.valueOf(content.length()));
            if (!p.containsKey("filename"))
                p.put("value", new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            parts.add(p);
        }
        return parts;
    }
}
