// Stands in for the app's backend: the in-memory store of the replacement server and every API call on it.
package com.elratra.kleo2.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class Store {
    static final String DEFAULT_EDITION = "CN_SC";

    static final class Member {
        String mid, passwd, name, state, income, edition, gender, year, introduce, profileImg, email, pushToken = "";
    }

    static final class Posting {
        int pid;
        String edition, mid, title, subtitle, description, thumbS, thumbR, grouping, special, regdate;
        List<String> tags;
        final Set<String> likes = new LinkedHashSet<>();
    }

    static final class Comment {
        int cno, pid, parent;
        String mid, text, regdate, edition;
    }

    static final class Msg {
        int msgid, readed;
        String owner, state, other, text, regdate;
    }

    static final class News {
        int newsid;
        String to, from, title, subtitle, context, regdate;
    }

    private Map<String, Object> seed;
    final Map<String, Member> members = new LinkedHashMap<>();
    final List<Posting> postings = new ArrayList<>();            // newest (highest pid) first
    final List<Comment> comments = new ArrayList<>();
    final List<Msg> msgs = new ArrayList<>();
    final List<News> news = new ArrayList<>();
    final Map<String, String> keys = new HashMap<>();             // auth key -> mid
    final Map<String, LinkedHashSet<String>> subs = new HashMap<>(); // mid -> the mids it subscribes to
    final Map<String, LinkedList<Integer>> scraps = new HashMap<>(); // mid -> pids, newest first
    final Map<String, byte[]> files = new HashMap<>();            // uploads under /data/
    final Set<String> images = new HashSet<>();                   // seeded image names (placeholder PNGs)
    int checkResult;
    String andVer, alert, andLink, lastUpload = "";
    private int seq, nick;

    Store() {
        load();
    }

    // ---------------------------------------------------------------- seed

    @SuppressWarnings("unchecked")
    synchronized void load() {
        members.clear(); postings.clear(); comments.clear(); msgs.clear(); news.clear(); keys.clear();
        subs.clear(); scraps.clear(); files.clear(); images.clear();
        seq = 100; nick = 0; lastUpload = "";
        try (InputStream in = Store.class.getResourceAsStream("seed.json")) {
            if (in == null) throw new IllegalStateException("seed.json not on the classpath");
            seed = (Map<String, Object>) Json.parse(new String(readAll(in), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Map<String, Object> c = map(seed, "check");
        setCheck(str(c, "and_ver"), num(c, "result"), str(c, "alert"));
        andLink = str(c, "and_link");
        for (Map<String, Object> o : maps(seed, "members")) {
            Member m = new Member();
            m.mid = str(o, "mid"); m.passwd = str(o, "passwd"); m.name = str(o, "name"); m.state = str(o, "state");
            m.income = str(o, "income"); m.edition = str(o, "edition"); m.gender = str(o, "gender");
            m.year = str(o, "year"); m.introduce = str(o, "introduce"); m.profileImg = str(o, "profile_img");
            m.email = m.income.equals("EMAIL") ? m.mid : "";
            members.put(m.mid, m);
            if (!m.profileImg.isEmpty()) images.add(m.profileImg);
        }
        for (Object o : list(seed, "subscriptions")) {
            List<Object> p = (List<Object>) o;
            subsOf((String) p.get(0)).add((String) p.get(1));
        }
        for (Map<String, Object> o : maps(seed, "postings")) {
            Posting p = new Posting();
            p.pid = num(o, "pid"); p.edition = str(o, "edition"); p.mid = str(o, "mid"); p.title = str(o, "title");
            p.subtitle = str(o, "subtitle"); p.description = str(o, "description"); p.grouping = str(o, "grouping");
            p.special = str(o, "special"); p.regdate = str(o, "regdate");
            p.tags = str(o, "tags").isEmpty() ? new ArrayList<String>() : Arrays.asList(str(o, "tags").split(","));
            p.thumbR = o.containsKey("thumbnail_r") ? str(o, "thumbnail_r") : "thumb/p" + p.pid + ".png";
            p.thumbS = o.containsKey("thumbnail_s") ? str(o, "thumbnail_s") : "thumb/p" + p.pid + "_s.png";
            images.add(p.thumbR); images.add(p.thumbS);
            postings.add(p);
        }
        Collections.sort(postings, (a, b) -> b.pid - a.pid);
        for (Object o : list(seed, "likes")) posting(((Number) ((List<?>) o).get(0)).intValue()).likes.add((String) ((List<?>) o).get(1));
        for (Object o : list(seed, "scraps")) scrapsOf((String) ((List<?>) o).get(0)).addFirst(((Number) ((List<?>) o).get(1)).intValue());
        for (Map<String, Object> o : maps(seed, "comments")) {
            Comment top = addComment(num(o, "pid"), 0, str(o, "mid"), str(o, "comment"), str(o, "regdate"));
            for (Map<String, Object> r : maps(o, "replies")) addComment(top.pid, top.cno, str(r, "mid"), str(r, "comment"), str(r, "regdate"));
        }
        for (Map<String, Object> o : maps(seed, "messages")) addMessage(str(o, "from"), str(o, "to"), str(o, "message"), str(o, "regdate"));
        for (Map<String, Object> o : maps(seed, "news")) {
            addNews(str(o, "to"), str(o, "from"), str(o, "title"), str(o, "subtitle"), str(o, "context"), str(o, "regdate"));
        }
        for (Object ed : map(seed, "menus").values()) {
            for (Object row : (List<?>) ed) {
                String head = str((Map<String, Object>) row, "head");
                if (!head.isEmpty() && !head.startsWith("_ICON")) images.add(head);
            }
        }
    }

    synchronized void setCheck(String andVer, int result, String alert) {
        this.andVer = andVer;
        this.checkResult = result;
        this.alert = alert;
    }

    // ---------------------------------------------------------------- dispatch

    /** One API call: path without the leading slash, string parameters, and the uploaded part if any. */
    synchronized Map<String, Object> call(String path, Map<String, String> p, Multipart.Part file) {
        String me = user(p);
        switch (path) {
            case "mobile/check.php": return res(checkResult, "", "alert", alert, "and_ver", andVer, "and_link", andLink);
            case "member/login": return login(p);
            case "member/auth": return me == null ? res(401, "authentication required") : loginRes(members.get(me), p.get("authkey"));
            case "member/join": return join(p);
            case "member/profile": return profile(p, me);
            case "member/update": return update(p, me);
            case "member/uploadProfile": return upload(file);
            case "member/nameCheck": return nameCheck(s(p, "mid"));
            case "member/idCheck": return idCheck(s(p, "mid"));
            case "member/pushToken": return pushToken(p);
            case "member/search": return memberSearch(p, me);
            case "service/name": return res(200, "", "data", suggestName());
            case "service/policy": return policy(p);
            case "service/sidemenu": return sideMenu(p, me);
            case "edition/list": return res(200, "", "list", seed.get("editions"));
            case "posting/list": return postingList(p, me);
            case "posting/simpleView": return simpleView(p, me);
            case "posting/simpleCheck": return simpleCheck(p, me);
            case "posting/like/toggle": return likeToggle(p, me);
            case "posting/comment/list": return commentList(p, me);
            case "posting/comment/insert": return commentInsert(p, me, false);
            case "posting/reply/list": return replyList(p);
            case "posting/reply/insert": return commentInsert(p, me, true);
            case "scrap/toggle": return scrapToggle(p, me);
            case "scrap/list": return scrapList(p, me);
            case "scrap/remove": return scrapRemove(p, me);
            case "messaging/add": return messageAdd(p, me);
            case "messaging/rcvlist": return messageList(p, me, "RCV");
            case "messaging/sndlist": return messageList(p, me, "SND");
            case "messaging/remove": return messageRemove(p, me);
            case "subscribe/toggle": return subscribeToggle(p, me);
            case "subscribe/pub": return subscribeList(p, me, false);
            case "subscribe/sub": return subscribeList(p, me, true);
            case "news/list": return newsList(p, me);
            default: return null;
        }
    }

    // ---------------------------------------------------------------- members

    private String user(Map<String, String> p) {
        String mid = s(p, "mid"), key = s(p, "authkey");
        return !key.isEmpty() && mid.equals(keys.get(key)) && active(members.get(mid)) ? mid : null;
    }

    private static boolean active(Member m) {
        return m != null && !m.state.equals("BANNED") && !m.state.equals("DELETED");
    }

    synchronized String issueKey(String mid) {
        String key = UUID.randomUUID().toString().replace("-", "");
        keys.put(key, mid);
        return key;
    }

    private Map<String, Object> login(Map<String, String> p) {
        Member m = members.get(s(p, "mid"));
        String income = s(p, "income");
        if (m == null) return res(501, "no such account", "income", income);
        if (!m.income.equals(income)) return res(409, "registered with another login type", "income", m.income);
        if (!m.passwd.equals(s(p, "passwd"))) return res(401, "wrong password", "income", income);
        if (!active(m)) return res(403, "account closed");
        return loginRes(m, issueKey(m.mid));
    }

    private Map<String, Object> loginRes(Member m, String key) {
        return res(200, "", "income", m.income, "authkey", key, "data", Json.obj("mid", m.mid, "name", m.name,
                "profile_img", m.profileImg, "edition", m.edition, "state", m.state, "introduce", m.introduce,
                "income", m.income, "gender", m.gender, "year", m.year, "authkey", key));
    }

    private Map<String, Object> join(Map<String, String> p) {
        String mid = s(p, "mid").trim(), name = s(p, "name").trim(), pw = s(p, "passwd");
        String income = s(p, "income").isEmpty() ? "EMAIL" : s(p, "income");
        boolean email = income.equals("EMAIL");
        if (mid.isEmpty() || name.isEmpty()) return res(400, "mid and name are required");
        if (email && (!mid.contains("@") || pw.isEmpty())) return res(400, "e-mail and password are required");
        if (members.containsKey(mid)) return res(409, "account exists", "income", members.get(mid).income);
        if (nameTaken(name, null)) return res(409, "nickname taken");
        Member m = new Member();
        m.mid = mid; m.name = name; m.income = income; m.state = "USER";
        m.passwd = pw.isEmpty() ? "KLEO" + mid : pw;
        m.edition = s(p, "edition").isEmpty() ? DEFAULT_EDITION : s(p, "edition");
        m.gender = s(p, "gender"); m.year = s(p, "year"); m.introduce = ""; m.profileImg = "";
        m.email = email ? mid : s(p, "email");
        members.put(mid, m);
        return loginRes(m, issueKey(mid));
    }

    private boolean nameTaken(String name, String except) {
        for (Member m : members.values()) {
            if (m.name.equalsIgnoreCase(name.trim()) && !m.mid.equals(except)) return true;
        }
        return false;
    }

    private Map<String, Object> nameCheck(String name) {
        if (name.trim().isEmpty()) return res(400, "nickname required");
        return nameTaken(name, null) ? res(409, "nickname taken") : res(200, "");
    }

    private Map<String, Object> idCheck(String mail) {
        if (!mail.contains("@")) return res(400, "not an e-mail address");
        for (Member m : members.values()) {
            if (m.mid.equalsIgnoreCase(mail) || mail.equalsIgnoreCase(m.email)) return res(500, "e-mail taken");
        }
        return res(200, "");
    }

    private String suggestName() {
        List<?> a = list(map(seed, "nicknames"), "first"), b = list(map(seed, "nicknames"), "second");
        while (true) {
            int n = nick++;
            String name = a.get(n % a.size()) + "" + b.get((n / a.size()) % b.size());
            if (n >= a.size() * b.size()) name += n / (a.size() * b.size());
            if (!nameTaken(name, null)) return name;
        }
    }

    private int pubCount(String mid) {
        int pubs = 0;
        for (LinkedHashSet<String> s : subs.values()) if (s.contains(mid)) pubs++;
        return pubs;
    }

    private Map<String, Object> profileJson(Member m, String viewer) {
        int posts = 0;
        for (Posting q : postings) if (q.mid.equals(m.mid)) posts++;
        return Json.obj("mid", m.mid, "name", m.name, "profile_img", m.profileImg, "introduce", m.introduce,
                "isSubscribe", viewer != null && subsOf(viewer).contains(m.mid) ? 1 : 0,
                "count_posting", posts, "count_pub", pubCount(m.mid), "count_sub", subsOf(m.mid).size());
    }

    private Map<String, Object> profile(Map<String, String> p, String me) {
        Member m = members.get(s(p, "uid"));
        return m == null ? res(404, "no such member") : res(200, "", "data", profileJson(m, me));
    }

    private Map<String, Object> update(Map<String, String> p, String me) {
        if (me == null) return res(401, "authentication required");
        Member m = members.get(me);
        if (p.containsKey("name")) {
            String name = p.get("name").trim();
            if (name.isEmpty()) return res(400, "nickname required");
            if (nameTaken(name, me)) return res(409, "nickname taken");
            m.name = name;
        }
        if (p.containsKey("introduce")) m.introduce = p.get("introduce");
        if (p.containsKey("profile_img")) m.profileImg = p.get("profile_img");
        return res(200, "", "data", profileJson(m, me));
    }

    private Map<String, Object> upload(Multipart.Part file) {
        if (file == null || file.data == null || file.data.length == 0) return res(400, "file required");
        String fn = file.filename == null ? "" : file.filename.toLowerCase();
        String name = "profile/u" + (++seq) + (fn.endsWith(".png") ? ".png" : ".jpg");
        files.put(name, file.data);
        lastUpload = name;
        return res(200, "", "file", name, "list", Collections.singletonList(name));
    }

    private Map<String, Object> pushToken(Map<String, String> p) {
        Member m = members.get(s(p, "mid"));
        if (m == null) return res(404, "no such member");
        m.pushToken = s(p, "token");
        return res(200, "");
    }

    private Map<String, Object> memberSearch(Map<String, String> p, String me) {
        String kw = s(p, "keyword").trim().toLowerCase();
        List<Object> hits = new ArrayList<>();
        for (Member m : members.values()) {
            if (active(m) && m.name.toLowerCase().contains(kw)) hits.add(profileJson(m, me));
        }
        return res(200, "", "tcount", hits.size(), "callback", s(p, "callback"), "list", page(hits, p));
    }

    // ---------------------------------------------------------------- service

    private Map<String, Object> policy(Map<String, String> p) {
        String text = str(map(seed, "policies"), s(p, "type"));
        return text.isEmpty() ? res(404, "no such policy") : res(200, "", "data", text);
    }

    /** The request's edition when it is a known one, else CN_SC. */
    private String edition(Map<String, String> p) {
        for (Map<String, Object> e : maps(seed, "editions")) if (str(e, "edition").equals(s(p, "edition"))) return s(p, "edition");
        return DEFAULT_EDITION;
    }

    private Map<String, Object> sideMenu(Map<String, String> p, String me) {
        List<Object> rows = new ArrayList<>();
        for (Object r : list(map(seed, "menus"), edition(p))) rows.add(menuRow(cast(r), me, true));
        return res(200, "", "callback", s(p, "callback"), "menus", rows);
    }

    private Map<String, Object> menuRow(Map<String, Object> r, String me, boolean top) {
        String hint = str(r, "hint"), title = str(r, "title"), head = str(r, "head");
        Posting q = r.containsKey("pid") ? posting(num(r, "pid")) : null;
        if (q != null) {
            hint = Json.write(item(q, me));
        } else if (members.containsKey(str(r, "uid"))) {
            Member m = members.get(str(r, "uid"));
            hint = Json.write(profileJson(m, me));
            if (title.isEmpty()) title = m.name;
            if (head.isEmpty()) head = m.profileImg;
        }
        Map<String, Object> o = Json.obj("type", str(r, "type"), "title", title, "level", num(r, "level"),
                "head", head, "tail", str(r, "tail"), "tail_extended", str(r, "tail_extended"),
                "action", str(r, "action"), "hint", hint);
        if (top) o.put("extended", str(r, "extended"));
        if ("GROUP".equals(o.get("type"))) {
            List<Object> kids = new ArrayList<>();
            for (Map<String, Object> k : maps(r, "submenus")) kids.add(menuRow(k, me, false));
            o.put("submenus", kids);
        }
        return o;
    }

    // ---------------------------------------------------------------- postings

    Posting posting(int pid) {
        for (Posting q : postings) if (q.pid == pid) return q;
        return null;
    }

    private Posting posting(Map<String, String> p) {
        try {
            return posting(Integer.parseInt(s(p, "pid").trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private Map<String, Object> item(Posting q, String me) {
        Member a = members.get(q.mid);
        return Json.obj("pid", q.pid, "title", q.title, "subtitle", q.subtitle, "thumbnail_s", q.thumbS,
                "thumbnail_r", q.thumbR, "name", a == null ? "" : a.name, "description", q.description, "mid", q.mid,
                "profile_img", a == null ? "" : a.profileImg, "tags", join(q.tags), "grouping", q.grouping,
                "isScrap", me != null && scrapsOf(me).contains(q.pid) ? 1 : 0,
                "isLike", me != null && q.likes.contains(me) ? 1 : 0, "regdate", q.regdate, "special", q.special);
    }

    private List<Object> items(List<Posting> qs, String me) {
        List<Object> l = new ArrayList<>();
        for (Posting q : qs) l.add(item(q, me));
        return l;
    }

    private static boolean hasTag(Posting q, String tag) {
        String t = tag.trim().replace("#", "").toLowerCase();
        for (String x : q.tags) if (x.toLowerCase().contains(t)) return true;
        return false;
    }

    private static Map<String, Object> section(String type, List<Object> list, Map<String, Object> option) {
        return Json.obj("type", type, "callback", "", "option", option == null ? Json.obj() : option, "list", list);
    }

    private Map<String, Object> postingList(Map<String, String> p, String me) {
        String ed = edition(p), tag = s(p, "tag"), grouping = s(p, "grouping"), uid = s(p, "uid");
        boolean list = "LIST".equals(s(p, "type"));
        List<Posting> hits = new ArrayList<>();
        for (Posting q : postings) {
            if (!uid.isEmpty() ? !q.mid.equals(uid) : !q.edition.equals(ed)) continue;
            if (list && !tag.isEmpty() && !hasTag(q, tag)) continue;
            if (list && !grouping.isEmpty() && !grouping.equals(q.grouping)) continue;
            hits.add(q);
        }
        List<Posting> pg = page(hits, p);
        List<Object> sections = new ArrayList<>();
        if (list && !pg.isEmpty()) {
            sections.add(section("COLUMN_DOUBLE", items(pg, me), null));
        } else if (!pg.isEmpty()) {
            boolean first = skip(p) == 0;
            List<Object> carousels = new ArrayList<>();
            Object feed = map(seed, "feed").get(ed);
            for (Object c : feed == null ? new ArrayList<>() : (List<?>) feed) {
                Map<String, Object> opt = Json.obj("title", str(cast(c), "title"), "more_title", str(cast(c), "more_title"),
                        "grouping", str(cast(c), "grouping"), "tag", str(cast(c), "tag"));
                List<Posting> picks = new ArrayList<>();
                for (Posting q : postings) {
                    boolean in = !str(opt, "grouping").isEmpty() ? str(opt, "grouping").equals(q.grouping) : hasTag(q, str(opt, "tag"));
                    if (q.edition.equals(ed) && in && picks.size() < 5) picks.add(q);
                }
                if (picks.size() >= 2) carousels.add(section("HORIZONTAL_CAROUSEL", items(picks, me), opt));
            }
            sections.add(section("COLUMN_SINGLE", items(pg.subList(0, 1), me), null));
            if (first && !carousels.isEmpty()) sections.add(carousels.remove(0));
            if (pg.size() > 1) sections.add(section("COLUMN_DOUBLE", items(pg.subList(1, Math.min(5, pg.size())), me), null));
            if (first) {
                Set<String> writers = new LinkedHashSet<>();
                for (Posting q : postings) if (q.edition.equals(ed)) writers.add(q.mid);
                List<Object> people = new ArrayList<>();
                for (String w : writers) if (members.containsKey(w)) people.add(profileJson(members.get(w), me));
                sections.add(section("PROFILE", people, null));
                sections.addAll(carousels);
            }
            if (pg.size() > 5) sections.add(section("LIST_GROUP", items(pg.subList(5, pg.size()), me), null));
        }
        return res(200, "", "tcount", hits.size(), "callback", s(p, "callback"), "sections", sections);
    }

    private Map<String, Object> counts(Posting q, String me, Map<String, Object> o) {
        o.put("isScrap", me != null && scrapsOf(me).contains(q.pid) ? 1 : 0);
        o.put("isLike", me != null && q.likes.contains(me) ? 1 : 0);
        o.put("countLike", q.likes.size());
        o.put("countComment", commentCount(q.pid));
        return o;
    }

    private Map<String, Object> simpleView(Map<String, String> p, String me) {
        Posting q = posting(p);
        return q == null ? res(404, "no such posting") : res(200, "", "data", counts(q, me, item(q, me)));
    }

    private Map<String, Object> simpleCheck(Map<String, String> p, String me) {
        Posting q = posting(p);
        if (me == null) return res(401, "authentication required");
        return q == null ? res(404, "no such posting") : res(200, "", "data", counts(q, me, Json.obj()));
    }

    private Map<String, Object> likeToggle(Map<String, String> p, String me) {
        Posting q = posting(p);
        if (me == null) return res(401, "authentication required");
        if (q == null) return res(404, "no such posting");
        if (!q.likes.remove(me)) q.likes.add(me);
        return res(200, "", "isLike", q.likes.contains(me) ? 1 : 0, "countLike", q.likes.size());
    }

    // ---------------------------------------------------------------- scraps

    private Map<String, Object> scrapToggle(Map<String, String> p, String me) {
        Posting q = posting(p);
        if (me == null) return res(401, "authentication required");
        if (q == null) return res(404, "no such posting");
        LinkedList<Integer> l = scrapsOf(me);
        boolean added = !l.remove(Integer.valueOf(q.pid));
        if (added) l.addFirst(q.pid);
        return res(200, "", "isScrap", added ? "Y" : "N");
    }

    private Map<String, Object> scrapList(Map<String, String> p, String me) {
        if (me == null) return res(401, "authentication required", "list", new ArrayList<>());
        List<Posting> l = new ArrayList<>();
        for (int pid : scrapsOf(me)) {
            Posting q = posting(pid);
            if (q != null) l.add(q);
        }
        return res(200, "", "tcount", l.size(), "callback", s(p, "callback"), "list", items(page(l, p), me));
    }

    private Map<String, Object> scrapRemove(Map<String, String> p, String me) {
        if (me == null) return res(401, "authentication required");
        int n = 0;
        for (int pid : ids(s(p, "pid"))) if (scrapsOf(me).remove(Integer.valueOf(pid))) n++;
        return res(200, "", "count", n);
    }

    // ---------------------------------------------------------------- comments

    private Comment addComment(int pid, int parent, String mid, String text, String regdate) {
        Comment c = new Comment();
        c.cno = ++seq; c.pid = pid; c.parent = parent; c.mid = mid; c.text = text; c.regdate = regdate;
        Posting q = posting(pid);
        c.edition = q == null ? DEFAULT_EDITION : q.edition;
        comments.add(c);
        return c;
    }

    int commentCount(int pid) {
        int n = 0;
        for (Comment c : comments) if (c.pid == pid) n++;
        return n;
    }

    private Map<String, Object> commentJson(Comment c) {
        Member m = members.get(c.mid);
        int replies = 0;
        for (Comment r : comments) if (r.parent == c.cno) replies++;
        return Json.obj("cno", c.cno, "pid", c.pid, "edition", c.edition, "comment", c.text, "regdate", c.regdate,
                "mid", c.mid, "profile_img", m == null ? "" : m.profileImg, "name", m == null ? "" : m.name,
                "count_reply", replies);
    }

    private Comment comment(int cno) {
        for (Comment c : comments) if (c.cno == cno) return c;
        return null;
    }

    private Comment comment(Map<String, String> p) {
        List<Integer> cno = ids(s(p, "cno"));
        return comment(cno.isEmpty() ? 0 : cno.get(0));
    }

    private Map<String, Object> commentList(Map<String, String> p, String me) {
        Posting q = posting(p);
        if (q == null) return res(404, "no such posting", "list", new ArrayList<>());
        List<Object> tops = new ArrayList<>();
        for (Comment c : comments) if (c.pid == q.pid && c.parent == 0) tops.add(0, commentJson(c));
        return res(200, "", "tcount", tops.size(), "ttcount", commentCount(q.pid), "list", page(tops, p));
    }

    private Map<String, Object> replyList(Map<String, String> p) {
        Comment parent = comment(p);
        if (parent == null) return res(404, "no such comment", "list", new ArrayList<>());
        List<Object> replies = new ArrayList<>();
        for (Comment c : comments) if (c.parent == parent.cno) replies.add(commentJson(c));
        Map<String, Object> r = res(200, "", "tcount", replies.size(), "list", page(replies, p));
        if (skip(p) == 0) r.put("data", Collections.singletonList(commentJson(parent)));
        return r;
    }

    private Map<String, Object> commentInsert(Map<String, String> p, String me, boolean reply) {
        if (me == null) return res(401, "authentication required");
        if (s(p, "comment").trim().isEmpty()) return res(400, "comment required");
        Comment parent = reply ? comment(p) : null;
        Posting q = reply ? (parent == null ? null : posting(parent.pid)) : posting(p);
        if (q == null) return res(404, reply ? "no such comment" : "no such posting");
        Comment c = addComment(q.pid, reply ? parent.cno : 0, me, s(p, "comment"), now());
        String to = reply ? parent.mid : q.mid;
        if (!to.equals(me)) {
            addNews(to, me, members.get(me).name + (reply ? " replied to your comment" : " commented on your story"),
                    q.title, c.text, c.regdate);
        }
        Map<String, Object> data = commentJson(c);
        if (reply) data.put("cno", parent.cno); // the app counts a new reply on the comment it answers
        return res(200, "", "data", data);
    }

    // ---------------------------------------------------------------- messages

    private Msg addMessage(String from, String to, String text, String regdate) {
        Msg snd = new Msg(), rcv = new Msg();
        snd.msgid = ++seq; snd.owner = from; snd.state = "SND"; snd.other = to; snd.readed = 1;
        rcv.msgid = ++seq; rcv.owner = to; rcv.state = "RCV"; rcv.other = from;
        snd.text = rcv.text = text;
        snd.regdate = rcv.regdate = regdate;
        msgs.add(snd);
        msgs.add(rcv);
        return snd;
    }

    private Map<String, Object> msgJson(Msg m) {
        Member o = members.get(m.other);
        return Json.obj("owner", m.owner, "state", m.state, "mid", m.other, "name", o == null ? "" : o.name,
                "profile_img", o == null ? "" : o.profileImg, "introduce", o == null ? "" : o.introduce,
                "readed", m.readed, "message", m.text, "regdate", m.regdate, "msgid", m.msgid);
    }

    int messageCount(String owner, String box) {
        int n = 0;
        for (Msg m : msgs) if (m.owner.equals(owner) && m.state.equals(box)) n++;
        return n;
    }

    private Map<String, Object> messageAdd(Map<String, String> p, String me) {
        if (me == null) return res(401, "authentication required");
        String to = s(p, "mid2"), text = s(p, "message");
        if (text.trim().isEmpty() || to.equals(me)) return res(400, "message and another recipient required");
        if (!members.containsKey(to)) return res(404, "no such member");
        Msg m = addMessage(me, to, text, now());
        addNews(to, me, members.get(me).name + " sent you a message", "Message", text, m.regdate);
        return res(200, "", "data", msgJson(m));
    }

    private Map<String, Object> messageList(Map<String, String> p, String me, String box) {
        if (me == null) return res(401, "authentication required", "list", new ArrayList<>());
        List<Msg> l = new ArrayList<>();
        for (Msg m : msgs) if (m.owner.equals(me) && m.state.equals(box)) l.add(0, m);
        List<Object> out = new ArrayList<>();
        for (Msg m : page(l, p)) {
            out.add(msgJson(m));
            m.readed = 1;
        }
        return res(200, "", "rcount", messageCount(me, "RCV"), "scount", messageCount(me, "SND"),
                "callback", s(p, "callback"), "list", out);
    }

    private Map<String, Object> messageRemove(Map<String, String> p, String me) {
        if (me == null) return res(401, "authentication required");
        List<Integer> ids = ids(s(p, "msgid"));
        int before = msgs.size();
        for (int k = msgs.size() - 1; k >= 0; k--) {
            if (msgs.get(k).owner.equals(me) && ids.contains(msgs.get(k).msgid)) msgs.remove(k);
        }
        return res(200, "", "count", before - msgs.size());
    }

    // ---------------------------------------------------------------- subscriptions and news

    private Map<String, Object> subscribeToggle(Map<String, String> p, String me) {
        if (me == null) return res(401, "authentication required");
        String uid = s(p, "uid");
        if (!members.containsKey(uid)) return res(404, "no such member");
        if (uid.equals(me)) return res(400, "cannot subscribe to yourself");
        boolean on = !subsOf(me).remove(uid);
        if (on) {
            subsOf(me).add(uid);
            addNews(uid, me, members.get(me).name + " subscribed to you", "New subscriber", "", now());
        }
        return res(200, "", "isSubscribe", on ? 1 : 0, "count_pub", pubCount(uid),
                "callback", s(p, "callback"));
    }

    /** subscribers=false: the members uid subscribes to (subscribe/pub); true: uid's subscribers (subscribe/sub). */
    private Map<String, Object> subscribeList(Map<String, String> p, String me, boolean subscribers) {
        String uid = s(p, "uid");
        List<Object> l = new ArrayList<>();
        for (Member m : members.values()) {
            boolean in = subscribers ? subsOf(m.mid).contains(uid) : subsOf(uid).contains(m.mid);
            if (in) l.add(profileJson(m, me));
        }
        return res(200, "", "tcount", l.size(), "callback", s(p, "callback"), "list", page(l, p));
    }

    private void addNews(String to, String from, String title, String subtitle, String context, String regdate) {
        News n = new News();
        n.newsid = ++seq; n.to = to; n.from = from; n.title = title; n.subtitle = subtitle; n.context = context;
        n.regdate = regdate;
        news.add(n);
    }

    private Map<String, Object> newsList(Map<String, String> p, String me) {
        if (me == null) return res(401, "authentication required", "tcount", 0, "list", new ArrayList<>());
        List<Object> l = new ArrayList<>();
        for (News n : news) {
            if (!n.to.equals(me)) continue;
            Member f = members.get(n.from);
            l.add(0, Json.obj("newsid", n.newsid, "mid", n.from, "title", n.title, "subtitle", n.subtitle,
                    "regdate", n.regdate, "name", f == null ? "" : f.name, "profile_img", f == null ? "" : f.profileImg,
                    "context", n.context));
        }
        return res(200, "", "tcount", l.size(), "list", page(l, p));
    }

    // ---------------------------------------------------------------- web pages and files

    synchronized String postingHtml(Map<String, String> p) {
        Posting q = posting(p);
        if (q == null) return null;
        Member a = members.get(q.mid);
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">");
        b.append("<meta name=\"viewport\" content=\"width=device-width\"><title>").append(esc(q.title)).append("</title></head><body>");
        b.append("<img src=\"/data/").append(esc(q.thumbR)).append("\" style=\"width:100%\">");
        b.append("<h1>").append(esc(q.title)).append("</h1><h2>").append(esc(q.subtitle)).append("</h2>");
        b.append("<p>").append(esc(a == null ? "" : a.name)).append(" · ").append(esc(q.regdate)).append("</p>");
        b.append("<div id=\"description\">").append(esc(q.description)).append("</div><p>");
        for (String t : q.tags) b.append("<a href=\"kleo2://openTag?tag=").append(esc(t)).append("\">#").append(esc(t)).append("</a> ");
        b.append("</p><p><a href=\"kleo2://comment?pid=").append(q.pid).append("\">Comments (").append(commentCount(q.pid)).append(")</a></p><p>");
        String[][] shares = {{"facebook", "Facebook"}, {"twitter", "Twitter"}, {"kakaotalk", "KakaoTalk"}, {"kakaostory", "KakaoStory"},
                {"email", "E-mail"}, {"clipboard", "Copy link"}, {"weibo", "Weibo"}, {"wechat", "WeChat"}, {"wechat2", "Moments"},
                {"qq", "QQ"}, {"qqzone", "Qzone"}};
        for (String[] share : shares) b.append("<a href=\"kleo2://openSNS?type=").append(share[0]).append("\">").append(share[1]).append("</a> ");
        return b.append("</p></body></html>").toString();
    }

    /** An uploaded file, or a small PNG for an image named in the seed; null otherwise. */
    synchronized byte[] file(String name) {
        if (files.containsKey(name)) return files.get(name);
        return images.contains(name) ? png(name.hashCode()) : null;
    }

    /** A 32x32 PNG of one colour taken from the seed. */
    private static byte[] png(int seed) {
        int w = 32;
        byte[] raw = new byte[w * (1 + w * 3)];
        for (int y = 0; y < w; y++) {
            for (int x = 0; x < w; x++) {
                int o = y * (1 + w * 3) + 1 + x * 3;
                raw[o] = (byte) (0x60 + (seed & 0x7f)); raw[o + 1] = (byte) (0x60 + ((seed >> 8) & 0x7f));
                raw[o + 2] = (byte) (0x60 + ((seed >> 16) & 0x7f));
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        byte[] buf = new byte[raw.length + 64];
        byte[] idat = Arrays.copyOf(buf, d.deflate(buf));
        d.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10}, 0, 8);
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) w, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", idat);
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        int n = data.length;
        out.write(new byte[]{(byte) (n >>> 24), (byte) (n >>> 16), (byte) (n >>> 8), (byte) n}, 0, 4);
        out.write(t, 0, 4);
        out.write(data, 0, n);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c}, 0, 4);
    }

    // ---------------------------------------------------------------- helpers

    LinkedHashSet<String> subsOf(String mid) {
        if (!subs.containsKey(mid)) subs.put(mid, new LinkedHashSet<String>());
        return subs.get(mid);
    }

    LinkedList<Integer> scrapsOf(String mid) {
        if (!scraps.containsKey(mid)) scraps.put(mid, new LinkedList<Integer>());
        return scraps.get(mid);
    }

    static Map<String, Object> res(int result, String msg, Object... kv) {
        Map<String, Object> m = Json.obj("result", result, "msg", msg);
        m.putAll(Json.obj(kv));
        return m;
    }

    static String s(Map<String, String> p, String k) {
        String v = p.get(k);
        return v == null ? "" : v;
    }

    private static int toInt(String v, int def) {
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static int skip(Map<String, String> p) {
        return Math.max(0, toInt(s(p, "skip"), 0));
    }

    /** The slice skip .. skip+top (top defaults to 20). */
    private static <T> List<T> page(List<T> l, Map<String, String> p) {
        int from = Math.min(skip(p), l.size());
        int top = Math.max(0, toInt(s(p, "top"), 20));
        return new ArrayList<>(l.subList(from, Math.min(l.size(), from + top)));
    }

    /** "12, 34, 56" as numbers; bad entries are skipped. */
    private static List<Integer> ids(String v) {
        List<Integer> l = new ArrayList<>();
        for (String t : v.split(",")) {
            int n = toInt(t, -1);
            if (n >= 0) l.add(n);
        }
        return l;
    }

    private static String join(List<String> l) {
        StringBuilder b = new StringBuilder();
        for (String t : l) b.append(b.length() == 0 ? "" : ",").append(t);
        return b.toString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String esc(String t) {
        return t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> cast(Object o) {
        return (Map<String, Object>) o;
    }

    private static Map<String, Object> map(Map<String, Object> o, String k) {
        Object v = o.get(k);
        return v instanceof Map ? cast(v) : new LinkedHashMap<String, Object>();
    }

    private static List<?> list(Map<String, Object> o, String k) {
        Object v = o.get(k);
        return v instanceof List ? (List<?>) v : new ArrayList<>();
    }

    private static List<Map<String, Object>> maps(Map<String, Object> o, String k) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Object x : list(o, k)) l.add(cast(x));
        return l;
    }

    private static String str(Map<String, Object> o, String k) {
        Object v = o.get(k);
        return v == null ? "" : String.valueOf(v);
    }

    private static int num(Map<String, Object> o, String k) {
        Object v = o.get(k);
        return v instanceof Number ? ((Number) v).intValue() : toInt(str(o, k), 0);
    }
}
