// Stands in for the app's backend: the replacement server the app reaches through the "kleo.server" setting.
package com.elratra.kleo2.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * An HTTP server on 127.0.0.1 with a fresh in-memory store seeded from seed.json. API calls answer
 * HTTP 200 with a JSON object holding "result"; GET /data/NAME serves stored files and
 * GET /mobile/postingView2.php?pid=N a posting page.
 */
public final class BackendServer {
    private final HttpServer http;
    private final Store store = new Store();

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    serve(ex);
                } catch (RuntimeException e) {
                    sendJson(ex, 500, Store.res(500, String.valueOf(e)));
                } finally {
                    ex.close();
                }
            }
        });
        http.start();
    }

    /** A new server on a free loopback port with a fresh store. */
    public static BackendServer start() {
        try {
            return new BackendServer(0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Starts a server on the port given (or a free one) and prints its URL. */
    public static void main(String[] args) throws IOException {
        BackendServer s = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.url());
    }

    // ------------------------------------------------------------ for tests

    /** Drops every change and reloads the seed. */
    public void reset() {
        store.load();
    }

    /** What GET /mobile/check.php answers: and_ver, result (200, or 500 = closed) and alert. */
    public void setCheck(String andVer, int result, String alert) {
        store.setCheck(andVer, result, alert);
    }

    /** A valid auth key for a member, as member/login would issue. */
    public String issueAuthKey(String mid) {
        return store.issueKey(mid);
    }

    /** A stored member field (name, passwd, state, income, edition, gender, year, introduce,
     *  profile_img, email, pushToken), or null when there is no such member. */
    public String memberField(String mid, String field) {
        synchronized (store) {
            Store.Member m = store.members.get(mid);
            if (m == null) return null;
            switch (field) {
                case "name": return m.name;
                case "passwd": return m.passwd;
                case "state": return m.state;
                case "income": return m.income;
                case "edition": return m.edition;
                case "gender": return m.gender;
                case "year": return m.year;
                case "introduce": return m.introduce;
                case "profile_img": return m.profileImg;
                case "email": return m.email;
                case "pushToken": return m.pushToken;
                default: throw new IllegalArgumentException(field);
            }
        }
    }

    public boolean isSubscribed(String mid, String uid) {
        synchronized (store) {
            return store.subsOf(mid).contains(uid);
        }
    }

    public int likeCount(int pid) {
        synchronized (store) {
            return store.posting(pid).likes.size();
        }
    }

    public boolean isScrapped(String mid, int pid) {
        synchronized (store) {
            return store.scrapsOf(mid).contains(pid);
        }
    }

    /** Comments plus replies on a posting. */
    public int commentCount(int pid) {
        synchronized (store) {
            return store.commentCount(pid);
        }
    }

    /** Messages in a member's box: "RCV" or "SND". */
    public int messageCount(String owner, String box) {
        synchronized (store) {
            return store.messageCount(owner, box);
        }
    }

    /** The name of the last uploaded profile file, "" if none. */
    public String uploadedFile() {
        synchronized (store) {
            return store.lastUpload;
        }
    }

    // ------------------------------------------------------------ HTTP

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        Map<String, String> p = new HashMap<>();
        form(ex.getRequestURI().getRawQuery(), p);
        byte[] body = Store.readAll(ex.getRequestBody());
        String rawType = ex.getRequestHeaders().getFirst("Content-Type");
        rawType = rawType == null ? "" : rawType;
        String type = rawType.toLowerCase();

        if (path.startsWith("data/")) {
            byte[] f = store.file(path.substring(5));
            if (f == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            else send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", f);
            return;
        }
        if (path.equals("mobile/postingView2.php") || (path.isEmpty() && p.containsKey("pid"))) {
            String html = store.postingHtml(p);
            send(ex, html == null ? 404 : 200, "text/html; charset=utf-8",
                    (html == null ? "<html><body>No such story</body></html>" : html).getBytes(StandardCharsets.UTF_8));
            return;
        }

        Multipart.Part file = null;
        if (type.startsWith("multipart/form-data")) {
            for (Multipart.Part part : Multipart.parse(body, rawType).values()) {
                if (part.filename != null) file = part;
                else p.put(part.name, new String(part.data, StandardCharsets.UTF_8));
            }
        } else if (type.contains("x-www-form-urlencoded") && !new String(body, StandardCharsets.UTF_8).trim().startsWith("{")) {
            form(new String(body, StandardCharsets.UTF_8), p);
        } else if (body.length > 0) {
            Object json;
            try {
                json = Json.parse(new String(body, StandardCharsets.UTF_8));
            } catch (RuntimeException e) {
                json = null;
            }
            if (json == null) {
                sendJson(ex, 200, Store.res(400, "body is not JSON"));
                return;
            }
            if (json instanceof Map) {
                for (Map.Entry<?, ?> e : ((Map<?, ?>) json).entrySet()) {
                    p.put(String.valueOf(e.getKey()), e.getValue() == null ? "" : String.valueOf(e.getValue()));
                }
            }
        }
        Map<String, Object> res = store.call(path, p, file);
        if (res == null) res = Store.res(404, "unknown path " + path);
        sendJson(ex, 200, res);
    }

    private static void form(String q, Map<String, String> p) throws UnsupportedEncodingException {
        if (q == null || q.isEmpty()) return;
        for (String pair : q.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static void sendJson(HttpExchange ex, int status, Map<String, Object> res) throws IOException {
        send(ex, status, "application/json; charset=utf-8", Json.write(res).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
