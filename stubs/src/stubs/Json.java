/* Part of the content-server stand-in (see ContentServer): the little JSON it reads and writes. */
package stubs;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Json {
    private final String s;
    private int i;

    private Json(String s) {
        this.s = s;
    }

    /** A JSON array of flat objects; every value is kept as its text. */
    public static List<Map<String, String>> parseRows(String text) {
        Json p = new Json(text);
        List<Map<String, String>> rows = new ArrayList<>();
        p.expect('[');
        if (p.peek() == ']') return rows;
        do {
            rows.add(p.object());
        } while (p.next() == ',');
        return rows;
    }

    private Map<String, String> object() {
        Map<String, String> m = new LinkedHashMap<>();
        expect('{');
        if (peek() == '}') {
            i++;
            return m;
        }
        do {
            skip();
            String k = string();
            expect(':');
            m.put(k, value());
        } while (next() == ',');
        return m;
    }

    private String value() {
        skip();
        if (s.charAt(i) == '"') return string();
        int start = i;
        while (i < s.length() && ",}] \n\r\t".indexOf(s.charAt(i)) < 0) i++;
        String v = s.substring(start, i);
        return v.equals("null") ? "" : v;
    }

    private String string() {
        expect('"');
        StringBuilder b = new StringBuilder();
        for (char c; (c = s.charAt(i++)) != '"'; ) {
            if (c == '\\') {
                c = s.charAt(i++);
                switch (c) {
                    case 'n': b.append('\n'); break;
                    case 't': b.append('\t'); break;
                    case 'r': b.append('\r'); break;
                    case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                    default: b.append(c);
                }
            } else {
                b.append(c);
            }
        }
        return b.toString();
    }

    private void skip() {
        while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
    }

    private char peek() {
        skip();
        return s.charAt(i);
    }

    private char next() {
        skip();
        return s.charAt(i++);
    }

    private void expect(char c) {
        if (next() != c) throw new IllegalArgumentException("expected " + c + " at " + (i - 1));
    }

    public static String quote(String v) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : (v == null ? "" : v).toCharArray()) {
            switch (c) {
                case '"': b.append("\\\""); break;
                case '\\': b.append("\\\\"); break;
                case '\n': b.append("\\n"); break;
                case '\r': b.append("\\r"); break;
                case '\t': b.append("\\t"); break;
                default: b.append(c);
            }
        }
        return b.append('"').toString();
    }

    /** {"count":N,"Table":[{...}]} with count equal to the rows. */
    public static String table(List<Map<String, String>> rows) {
        StringBuilder b = new StringBuilder("{\"count\":").append(rows.size()).append(",\"Table\":[");
        for (int r = 0; r < rows.size(); r++) {
            if (r > 0) b.append(',');
            b.append('{');
            int n = 0;
            for (Map.Entry<String, String> e : rows.get(r).entrySet()) {
                if (n++ > 0) b.append(',');
                b.append(quote(e.getKey())).append(':').append(quote(e.getValue()));
            }
            b.append('}');
        }
        return b.append("]}").toString();
    }
}
