// Stand-in for the app's backend: one API request (query + form or multipart fields, uploaded file).
package standin.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Req {
    final AppServer server;
    final Map<String, String> params = new HashMap<>();
    /** The multipart part named "file", if any. */
    byte[] file;
    String fileName;

    Req(AppServer server, Map<String, String> query) {
        this.server = server;
        params.putAll(query);
    }

    /** A field, or "" when absent. Bus APIs send "params[x]": str("x") finds those too. */
    public String str(String key) {
        String v = params.get(key);
        if (v == null) v = params.get("params[" + key + "]");
        return v == null ? "" : v;
    }

    public String str(String key, String def) {
        String v = str(key);
        return v.isEmpty() ? def : v;
    }

    public long num(String key, long def) {
        try {
            return Long.parseLong(str(key).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Indexed fields "params[key][0]", "params[key][1]", ... in order. */
    public List<String> list(String key) {
        List<String> out = new ArrayList<>();
        for (int i = 0; ; i++) {
            String v = params.get("params[" + key + "][" + i + "]");
            if (v == null) v = params.get(key + "[" + i + "]");
            if (v == null) return out;
            out.add(v);
        }
    }

    /** The caller, from userToken (and userId); null if not logged in. */
    public Store.User userOrNull() {
        return server.store.userFor(str("userToken"), str("userId"));
    }

    public Store.User user() throws AppServer.ApiError {
        Store.User u = userOrNull();
        if (u == null) throw new AppServer.ApiError("1001", "请先登录");
        return u;
    }

    /** The baby named by executorId (or the caller's first one); it must be the caller's family's. */
    public Store.Baby baby() throws AppServer.ApiError {
        Store.User u = user();
        Store.Baby b = server.store.babies.get(str("executorId"));
        if (b == null && str("executorId").isEmpty() && !u.babies.isEmpty()) b = server.store.babies.get(u.babies.get(0));
        if (b == null || !u.babies.contains(b.id)) throw new AppServer.ApiError("720", "宝宝不存在");
        return b;
    }

    static void parseMultipart(Req r, byte[] body, String contentType) {
        int bi = contentType.indexOf("boundary=");
        if (bi < 0) return;
        String boundary = contentType.substring(bi + 9).replace("\"", "");
        int semi = boundary.indexOf(';');
        if (semi >= 0) boundary = boundary.substring(0, semi);
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, start);
            if (headEnd < 0 || next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] value = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String name = attr(head, "name");
            String fname = attr(head, "filename");
            if (fname != null) {
                r.file = value;
                r.fileName = fname;
            } else if (name != null) {
                r.params.put(name, new String(value, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        String k = " " + key + "=\"";
        int i = head.indexOf(k);
        if (i < 0) i = head.indexOf(";" + key + "=\"") ;
        if (i < 0) return null;
        int s = head.indexOf('"', i) + 1;
        return head.substring(s, head.indexOf('"', s));
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = from; i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) if (data[i + j] != pat[j]) continue outer;
            return i;
        }
        return -1;
    }
}
