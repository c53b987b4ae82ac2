/*
 * Stand-in for the app's backend server (part of it): the server's own in-memory store and the
 * calls of POST /M_chattingclone.php/, chosen by the form field "mode". Accounts, clones and the
 * users' friendships with them, chat rooms and messages, clone replies computed from what users
 * taught the clone (answers reported as irrelevant become homework; taught lines can be translated
 * into another language; an alarm talk says the message the user set for it; the chat alarm has a
 * clone friend say one of its lines), a clone's message to all its friends, rankings, the quote and
 * fan boards, item balances (all start at zero). Pushes for a user are queued under the user's FCM
 * token until /fcm/pull takes them; deliverMsg hands out only the messages no push carried.
 */
package server;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class Store {
    static final String SEP = "\u00a7";
    /** Experience at which each level ends (the chat screen's scale); level 1 is below the first. */
    static final long[] LEVEL_END = {1000, 2000, 3000, 4000, 5000, 6000, 7000, 8000, 9250, 10750, 12751, 15752, 19753};
    static final int REPLY_EXP = 5, DAILY_EXP = 300, PAGE = 15, RANK_PAGE = 20;
    static final long DAY = 86400000L;
    /**
     * chkUser's server settings; "min_version", "server_chk", "blocked" (the accounts shut out,
     * §-separated) and the notice are set by the operator.
     */
    static final String[] CONFIG = {"term", "shedule4", "sheduleList", "sheduleList_inter_f", "sheduleList_inter_c",
            "shedule_inter2", "shedule_inter_cpi", "shedule_native", "at", "at_n", "at_i", "it", "rt", "ref_cli",
            "ad_log", "ad_log_inter", "adMixerAlt", "adAltTime_s", "adAltTime_e", "front_banner", "movieSchedule",
            "defBan", "defBan2", "defBan_sea", "cfirst", "notice_no", "notice_title", "notice", "version_name",
            "adamId", "caulyId", "media", "section_b", "section_i", "summon", "f_inst", "lstt"};
    /** Items bought with points: code -> {execute, quantity, price}; adfree quantities are days. */
    static final Map<String, String[]> POINT_ITEMS = new HashMap<>();
    /** Store (Play) products that credit points: SKU -> points. Any other confirmed SKU is ad-free. */
    static final Map<String, Long> CELLS = new HashMap<>();

    static {
        POINT_ITEMS.put("m_clone_buy_001", new String[]{"m_clone_buy", "1", "50"});
        POINT_ITEMS.put("m_clone_buy_002", new String[]{"m_clone_buy", "10", "500"});
        POINT_ITEMS.put("link_buy_001", new String[]{"link_buy", "1", "10"});
        POINT_ITEMS.put("link_buy_002", new String[]{"link_buy", "10", "100"});
        POINT_ITEMS.put("backchange", new String[]{"backchange", "1", "70"});
        POINT_ITEMS.put("adfree_01", new String[]{"adfree", "7", "100"});
        POINT_ITEMS.put("adfree_02", new String[]{"adfree", "30", "300"});
        CELLS.put("clonetalk_item_cell_001", 100L);
        CELLS.put("clonetalk_item_cell_002", 300L);
        CELLS.put("clonetalk_item_cell_003", 500L);
        CELLS.put("clonetalk_item_cell_004", 1000L);
    }

    static final class Res {
        final List<Map<String, String>> data = new ArrayList<>(), data2 = new ArrayList<>(), data3 = new ArrayList<>();
    }

    static final class User {
        final String uid;
        String nickname = "", statusmsg = "", photo = "", phone = "", imei = "", lan = "", job = "", age = "",
                sex = "", mailr = "", birth = "", sync = "", reco = "", publicity = "", talk = "", gcm = "", payload;
        long point, gold, seed, link, adfree, backchange;
        final Set<String> friends = new LinkedHashSet<>(), hidden = new HashSet<>();

        User(String uid, String payload) {
            this.uid = uid;
            this.payload = payload;
        }
    }

    static final class Clone {
        final String id;
        String creator = "", manager = "", name = "", nickname = "", person = "", job = "", belong = "", birthy = "",
                sex = "", birth = "", height = "", weight = "", nation = "", blood = "", statusmsg = "", teach = "0",
                publicity = "0", old = "", rel = "", rel2 = "", photo = "", priv = "";
        int clevel = 1, likes;
        long created;
        final Map<String, Long> liked = new HashMap<>();
        final Set<String> reporters = new HashSet<>();
        final List<Taught> taught = new ArrayList<>();

        Clone(String id) {
            this.id = id;
        }
    }

    /** A user's friendship with a clone: the relation chosen and the experience earned together. */
    static final class Bond {
        String rel = "", rel2 = "", old = "", mms = "0";
        long exp, day, dayExp;
    }

    /**
     * A taught question/answer pair of clone cid, in language lang (the teacher's mlocale). oddBy:
     * who reported the answer as irrelevant, which makes the question homework until redone;
     * tr: language -> {question, answer} translations given so far (null until given).
     */
    static final class Taught {
        final long id;
        final String cid, q, a, rel, uid, cate, lang;
        final Set<String> badBy = new HashSet<>(), oddBy = new HashSet<>();
        final Map<String, String[]> tr = new HashMap<>();
        boolean redone;

        Taught(long id, String cid, String q, String a, String rel, String uid, String cate, String lang) {
            this.id = id;
            this.cid = cid;
            this.q = q;
            this.a = a;
            this.rel = rel;
            this.uid = uid;
            this.cate = cate;
            this.lang = lang;
        }
    }

    static final class Room {
        final String id;
        final Set<String> users = new LinkedHashSet<>(), clones = new LinkedHashSet<>();
        final List<Msg> msgs = new ArrayList<>();
        long last;
        String handoverFrom = "";

        Room(String id) {
            this.id = id;
        }
    }

    static final class Msg {
        long ctime;
        String sender = "", msg = "", ctype = "", cate = "", situ = "", emoti = "", photosend = "", did = "";
        final Set<String> unread = new HashSet<>(), undelivered = new HashSet<>(), pushed = new HashSet<>();
    }

    /** A quote (fid "") or a fan board post about clone fid. */
    static final class Post {
        final long id;
        String title = "", uid = "", fid = "", say = "", sayer = "", ctime = "";
        int good, bad, imgi;
        long time;
        final Set<String> voters = new HashSet<>();
        final List<Comment> comments = new ArrayList<>();

        Post(long id) {
            this.id = id;
        }
    }

    static final class Comment {
        final long id;
        String uid = "", com = "", rtime = "";
        int good, bad;
        final Set<String> voters = new HashSet<>();

        Comment(long id) {
            this.id = id;
        }
    }

    private final Map<String, User> users = new HashMap<>();
    private final Map<String, Clone> clones = new LinkedHashMap<>();
    private final Map<String, Bond> bonds = new HashMap<>();
    private final Map<String, Room> rooms = new LinkedHashMap<>();
    private final Map<Long, Post> posts = new LinkedHashMap<>();
    private final Map<String, List<Map<String, String>>> pushes = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final Map<String, String> confirmed = new HashMap<>();
    private final Set<String> usedTokens = new HashSet<>();
    private final Map<String, String> config = new HashMap<>();
    private final Map<String, Integer> adLog = new TreeMap<>();
    private final List<String[]> recos = new ArrayList<>();
    private final Random rnd = new Random();
    private long seq = 1;

    Store() {
        for (String k : CONFIG) config.put(k, "");
        config.put("ad_log", "1");
        config.put("iv", key());
        config.put("sec", key());
        config.put("min_version", "");
        config.put("server_chk", "");
    }

    private String key() {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 16; i++) b.append((char) ('a' + rnd.nextInt(26)));
        return b.toString();
    }

    // ---- calls made by a test's own code (through Server) ----

    synchronized void grant(String uid, String item, long qty) {
        User u = users.get(uid);
        if (u == null) throw new IllegalArgumentException("no user " + uid);
        switch (item) {
            case "point": u.point += qty; break;
            case "gold": u.gold += qty; break;
            case "seed": u.seed += qty; break;
            case "link": u.link += qty; break;
            case "backchange": u.backchange += qty; break;
            case "adfree": u.adfree = Math.max(u.adfree, System.currentTimeMillis()) + qty; break;
            default: throw new IllegalArgumentException(item);
        }
    }

    synchronized void confirmPurchase(String sku, String token) {
        confirmed.put(token, sku);
    }

    synchronized void setConfig(String key, String value) {
        config.put(key, value);
    }

    // ---- HTTP side ----

    synchronized List<Map<String, String>> pull(String token) {
        List<Map<String, String>> l = pushes.remove(token);
        return l == null ? new ArrayList<>() : l;
    }

    synchronized byte[] image(String name) {
        return images.get(name);
    }

    synchronized Res handle(String mode, Server.Req r) {
        Res res = new Res();
        Map<String, String> d = new LinkedHashMap<>();
        res.data.add(d);
        String exe;
        switch (mode) {
            case "chkUser": exe = chkUser(r, d); break;
            case "gcm": exe = gcm(r); break;
            case "updateUser": exe = updateUser(r, d); break;
            case "makeFriendContacts": exe = makeFriendContacts(r, d); break;
            case "makeFriendChoose": exe = makeFriendChoose(r); break;
            case "withdraw": exe = withdraw(r); break;
            case "listFriend": exe = listFriend(r, res); break;
            case "setAutoSync": case "setFriendReco": exe = userFlag(r, mode); break;
            case "makeClone": exe = makeClone(r, d); break;
            case "manageClone": exe = manageClone(r); break;
            case "makeFriendClone": exe = makeFriendClone(r, d); break;
            case "getCloneInfo": exe = getCloneInfo(r, res); break;
            case "listClone": exe = listClone(r, res); break;
            case "likeReportClone": exe = likeReportClone(r, d); break;
            case "upgradeClone": exe = upgradeClone(r); break;
            case "blockFriend": exe = blockFriend(r); break;
            case "gethomework": exe = getHomework(r, d); break;
            case "getTranslate": exe = getTranslate(r, d); break;
            case "teachTranslate": exe = teachTranslate(r, d); break;
            case "sendMultiMsg": exe = sendMultiMsg(r, d); break;
            case "isFriendClone": exe = isFriendClone(r); break;
            case "setMms": exe = setMms(r); break;
            case "teach": exe = teach(r, d); break;
            case "bad": exe = bad(r); break;
            case "rgireco": exe = rgireco(r); break;
            case "getCloneRank": exe = getCloneRank(r, res); break;
            case "updateExp": exe = updateExp(r, d); break;
            case "makeChatRoom": exe = makeChatRoom(r, d); break;
            case "insertMsg": exe = insertMsg(r, d); break;
            case "deliverMsg": exe = deliverMsg(r, res); break;
            case "confirmMsg": exe = confirmMsg(r); break;
            case "listFriendChat": exe = listFriendChat(r, d, res); break;
            case "leaveChatroom": exe = leaveChatroom(r); break;
            case "inviteFriendChat": exe = inviteFriendChat(r); break;
            case "requestCloneReply": exe = requestCloneReply(r, d); break;
            case "insertquot": case "insertFandom": exe = insertPost(r, mode.equals("insertFandom"), d); break;
            case "listquot": case "listFandom": exe = listPosts(r, mode.equals("listFandom"), res); break;
            case "readquot": exe = readQuot(r, res); break;
            case "readFandom": exe = readFandom(r, res); break;
            case "likequot": case "likeFandom": exe = likePost(r); break;
            case "delFandom": exe = delFandom(r); break;
            case "insertcomment": case "insertCommentFandom": exe = insertComment(r, res); break;
            case "readcomment": case "readCommentFandom": exe = comments(r, res); break;
            case "likecomment": case "likeCommentFandom": exe = likeComment(r); break;
            case "updateProduct": exe = updateProduct(r, d); break;
            case "ad_show": case "ad_click": exe = adLog(r, mode); break;
            default: exe = "unknown_mode";
        }
        // Board lists and comment lists carry their rows in data itself, execute in the first row.
        if (res.data.isEmpty()) return res;
        res.data.get(0).put("execute", exe);
        return res;
    }

    // ---- accounts ----

    private String chkUser(Server.Req r, Map<String, String> d) {
        for (String k : CONFIG) d.put(k, config.get(k));
        d.put("iv", config.get("iv"));
        d.put("sec", config.get("sec"));
        d.put("news_no", "" + Server.newsNo("e000001_clone.arc"));
        d.put("help_no", "" + Server.newsNo(r.get("lan").equals("ko") ? "e000002_clone.arc" : "e000002_clone_en.arc"));
        for (String k : new String[]{"add", "point", "gold", "backchange", "seed", "link", "gcmchk"}) d.put(k, "0");
        d.put("load", "");
        List<String> known = new ArrayList<>();
        for (String id : r.get("uid").split(SEP)) {
            if (users.containsKey(id.trim()) && !known.contains(id.trim())) known.add(id.trim());
        }
        // An id the server doesn't know, from a phone whose number has several accounts: those are
        // offered to choose from (one alone is not signed in without its id).
        List<String> byPhone = new ArrayList<>();
        for (User o : users.values()) {
            if (known.isEmpty() && !r.get("uphone").isEmpty() && o.phone.equals(r.get("uphone"))) byPhone.add(o.uid);
        }
        if (byPhone.size() > 1) known = byPhone;
        if (known.isEmpty()) {
            d.put("uid", "noid");
            d.put("term", "join");
            return "nodata";
        }
        if (known.size() > 1) {
            d.put("uid", String.join(SEP, known));
            return "duplicate";
        }
        User u = users.get(known.get(0));
        d.put("uid", u.uid);
        d.put("add", "" + u.adfree);
        d.put("point", "" + u.point);
        d.put("gold", "" + u.gold);
        d.put("backchange", "" + u.backchange);
        d.put("seed", "" + u.seed);
        d.put("link", "" + u.link);
        d.put("load", u.payload);
        String phone = r.get("uphone");
        String exe;
        if (Arrays.asList(config.getOrDefault("blocked", "").split(SEP)).contains(u.uid)) {
            exe = "baduser";
        } else if (older(r.get("vers"), config.get("min_version"))) {
            exe = "update";
        } else if (!config.get("server_chk").isEmpty()) {
            exe = "server_chk";
        } else if (!phone.isEmpty() && !u.phone.isEmpty() && !phone.equals(u.phone) && !r.get("nomatch").equals("ok")) {
            exe = "nomatch";
        } else {
            exe = "normal";
            if (!phone.isEmpty()) u.phone = phone;
            if (!r.get("imei").isEmpty()) u.imei = r.get("imei");
            if (!r.get("lan").isEmpty()) u.lan = r.get("lan");
            if (!r.get("gcmid").isEmpty()) setToken(u, r.get("gcmid"));
        }
        d.put("gcmchk", !u.gcm.isEmpty() && u.gcm.equals(r.get("gcmid")) ? "1" : "0");
        return exe;
    }

    /** True when version a is below b, compared number by number ("3.4.9" < "3.5"). */
    static boolean older(String a, String b) {
        if (b == null || b.isEmpty()) return false;
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? num(x[i]) : 0, q = i < y.length ? num(y[i]) : 0;
            if (p != q) return p < q;
        }
        return false;
    }

    private void setToken(User u, String token) {
        for (User o : users.values()) {
            if (o != u && o.gcm.equals(token)) o.gcm = "";
        }
        u.gcm = token;
    }

    private String gcm(Server.Req r) {
        User u = users.get(r.get("uid"));
        if (u == null || r.get("gcm").isEmpty()) return "nouid";
        setToken(u, r.get("gcm"));
        return "done";
    }

    /** Registration (a new id) or a profile change; photos come as uploadedfile parts. */
    private String updateUser(Server.Req r, Map<String, String> d) {
        String uid = r.get("uid").split(SEP)[0].trim();
        if (uid.isEmpty() || uid.equals("noemail")) return "nouid";
        User u = users.get(uid);
        if (u == null) users.put(uid, u = new User(uid, "p" + key()));
        if (r.p.containsKey("nickname")) u.nickname = r.get("nickname");
        if (r.p.containsKey("statusmsg")) u.statusmsg = r.raw("statusmsg");
        if (r.p.containsKey("ujob")) u.job = r.get("ujob");
        if (r.p.containsKey("uage")) u.age = r.get("uage");
        if (r.p.containsKey("usex")) u.sex = r.get("usex");
        if (r.p.containsKey("mailr")) u.mailr = r.get("mailr");
        if (r.p.containsKey("birth")) u.birth = r.get("birth");
        if (r.p.containsKey("sync")) u.sync = r.get("sync");
        if (r.p.containsKey("publicity")) u.publicity = r.get("publicity");
        if (r.p.containsKey("talk")) u.talk = r.get("talk");
        if (!r.get("uphone").isEmpty()) u.phone = r.get("uphone");
        if (!r.get("imei").isEmpty()) u.imei = r.get("imei");
        if (!r.get("lan").isEmpty()) u.lan = r.get("lan");
        if (!r.files.isEmpty()) {
            List<String> idx = new ArrayList<>(new TreeMap<>(r.files).keySet());
            u.photo = savePhoto("u" + seq++, r.files.get(idx.get(0)), r.files.get(idx.get(idx.size() - 1)));
        }
        d.put("uid", uid);
        d.put("photo", u.photo);
        return "done";
    }

    private String savePhoto(String name, byte[] big, byte[] thumb) {
        if (big == null) big = thumb;
        if (thumb == null) thumb = big;
        if (big == null) return "";
        images.put(name + "0", big);
        images.put(name + "1", thumb);
        return name;
    }

    /** Makes friends of the users whose phone (enc3, as chkUser got it) is in the contact list. */
    private String makeFriendContacts(Server.Req r, Map<String, String> d) {
        User u = users.get(r.get("uid"));
        if (u == null) return "error";
        Set<String> phones = new HashSet<>(Arrays.asList(r.get("contacts").split(",")));
        int n = 0;
        for (User o : users.values()) {
            if (o != u && !o.phone.isEmpty() && phones.contains(o.phone)) {
                u.friends.add(o.uid);
                o.friends.add(u.uid);
                n++;
            }
        }
        d.put("cnt", "" + n);
        return "done";
    }

    private String makeFriendChoose(Server.Req r) {
        User u = users.get(r.get("uid")), o = users.get(r.get("fid"));
        if (u == null || o == null || u == o) return "nouid";
        u.friends.add(o.uid);
        u.hidden.remove(o.uid);
        o.friends.add(u.uid);
        return "done";
    }

    private String withdraw(Server.Req r) {
        User u = users.remove(r.get("uid"));
        if (u == null) return "nouid";
        for (User o : users.values()) o.friends.remove(u.uid);
        bonds.keySet().removeIf(k -> k.startsWith(u.uid + "\n"));
        for (Room rm : rooms.values()) rm.users.remove(u.uid);
        rooms.values().removeIf(rm -> rm.users.isEmpty());
        for (Clone c : clones.values()) {
            if (c.manager.equals(u.uid)) c.manager = "";
        }
        return "done";
    }

    /**
     * The user's own row, friends ("0"; hidden ones "100") and recommended public clones not yet
     * friends: the best ranked ("reco") and the newest ("reco_new").
     */
    private String listFriend(Server.Req r, Res res) {
        User u = users.get(r.get("uid"));
        if (u == null) return "nouid";
        res.data2.add(friendship(member(u.uid, u.uid), "0"));
        for (String f : u.friends) {
            if (users.containsKey(f)) res.data2.add(friendship(member(u.uid, f), u.hidden.contains(f) ? "100" : "0"));
        }
        for (Clone c : clones.values()) {
            if (bonds.containsKey(u.uid + "\n" + c.id)) res.data2.add(friendship(member(u.uid, c.id), u.hidden.contains(c.id) ? "100" : "0"));
        }
        List<Clone> total = ranked(), fresh = new ArrayList<>(total);
        fresh.sort(Comparator.comparing((Clone c) -> -c.created));
        for (String tag : new String[]{"reco", "reco_new"}) {
            int n = 0;
            for (Clone c : tag.equals("reco") ? total : fresh) {
                if (n < 10 && !bonds.containsKey(u.uid + "\n" + c.id)) {
                    res.data2.add(friendship(member(u.uid, c.id), tag));
                    n++;
                }
            }
        }
        return "done";
    }

    private static Map<String, String> friendship(Map<String, String> m, String f) {
        m.put("friendship", f);
        return m;
    }

    private String userFlag(Server.Req r, String mode) {
        User u = users.get(r.get("uid"));
        if (u == null) return "nouid";
        if (mode.equals("setAutoSync")) u.sync = r.get("set");
        else u.reco = r.get("set");
        return "done";
    }

    /** One friend row, with the keys listFriendChat, listFriend and the push handlers read. */
    private Map<String, String> member(String viewer, String id) {
        Clone c = clones.get(id);
        if (c == null) {
            User o = users.get(id);
            if (o == null) o = new User(id, "");
            return row("type", "user", "id", id, "name", o.nickname, "nickname", o.nickname, "statusmsg", o.statusmsg,
                    "rel", "", "rel2", "", "old", o.age, "sex", o.sex, "newf", "0", "photo", o.photo, "level", "0", "exp", "0",
                    "honor", "0", "mms", "0", "rank", "0", "clevel", "0", "friend", "" + o.friends.size(), "likecnt", "0",
                    "creator", "", "man_id", "", "teach", "0", "phone", o.phone);
        }
        Bond b = bonds.get(viewer + "\n" + id);
        int rank = ranked().indexOf(c) + 1;
        return row("type", c.priv.equals("p") ? "clone_p" : "clone", "id", id, "name", c.name, "nickname", c.nickname,
                "statusmsg", c.statusmsg, "rel", b == null ? c.rel : b.rel, "rel2", b == null ? c.rel2 : b.rel2,
                "old", b == null ? c.old : b.old, "sex", c.sex, "newf", "0", "photo", c.photo,
                "level", "" + level(b == null ? 0 : b.exp), "exp", "" + (b == null ? 0 : b.exp), "honor", "" + c.clevel,
                "mms", b == null ? "0" : b.mms, "rank", "" + rank, "clevel", "" + c.clevel, "friend", "" + friends(c),
                "likecnt", "" + c.likes, "creator", creatorName(c), "man_id", c.manager, "teach", c.teach, "phone", "");
    }

    // ---- clones ----

    private String makeClone(Server.Req r, Map<String, String> d) {
        User u = users.get(r.get("uid"));
        if (u == null) return "nouid";
        if (u.seed < 1) return "noseed";
        Clone c = new Clone("c" + seq++);
        c.creator = c.manager = u.uid;
        c.created = System.currentTimeMillis();
        c.name = r.get("cname");
        c.priv = r.get("private");
        c.sex = r.get("sex");
        c.rel = r.get("rel");
        c.rel2 = r.get("rel2");
        cloneFields(c, r);
        u.seed--;
        clones.put(c.id, c);
        Bond b = bond(u.uid, c.id);
        b.rel = c.rel;
        b.rel2 = c.rel2;
        b.old = c.old;
        d.put("cid", c.id);
        if (!r.files.isEmpty()) {
            c.photo = savePhoto(c.id, r.files.get("1"), r.files.get("2"));
            if (r.files.containsKey("0")) images.put(c.id + "b", r.files.get("0"));
        }
        return num(r.get("imgi")) > 0 && r.files.isEmpty() ? "imgsavefail" : "done";
    }

    /** What the app shows as a clone's "@creator": the maker's nickname, kept in enc3 form as the app sent it. */
    private String creatorName(Clone c) {
        User u = users.get(c.creator);
        return u == null ? "" : u.nickname;
    }

    private void cloneFields(Clone c, Server.Req r) {
        if (r.p.containsKey("nickname")) c.nickname = r.get("nickname");
        if (r.p.containsKey("job")) c.job = r.get("job");
        if (r.p.containsKey("belong")) c.belong = r.get("belong");
        if (r.p.containsKey("height")) c.height = r.get("height");
        if (r.p.containsKey("weight")) c.weight = r.get("weight");
        if (r.p.containsKey("nation")) c.nation = r.get("nation");
        if (r.p.containsKey("birth")) c.birth = r.get("birth");
        if (r.p.containsKey("blood")) c.blood = r.get("blood");
        if (r.p.containsKey("statusmsg")) c.statusmsg = r.raw("statusmsg");
        if (r.p.containsKey("teach")) c.teach = r.get("teach");
        if (r.p.containsKey("public")) c.publicity = r.get("public");
        if (r.p.containsKey("old")) c.old = r.get("old");
        if (r.p.containsKey("person")) c.person = r.get("person");
        if (r.p.containsKey("birthy")) c.birthy = r.get("birthy");
    }

    private Bond bond(String uid, String cid) {
        return bonds.computeIfAbsent(uid + "\n" + cid, k -> new Bond());
    }

    private String manageClone(Server.Req r) {
        Clone c = clones.get(r.get("cid"));
        if (c == null || !c.manager.equals(r.get("uid"))) return "nomanager";
        cloneFields(c, r);
        if (!r.files.isEmpty()) {
            List<String> idx = new ArrayList<>(new TreeMap<>(r.files).keySet());
            images.remove(c.photo + "0");
            c.photo = savePhoto("c" + seq++, r.files.get(idx.get(0)), r.files.get(idx.get(idx.size() - 1)));
        }
        return "done";
    }

    /** Adds a clone as the user's friend (or changes the relation): each costs one link. */
    private String makeFriendClone(Server.Req r, Map<String, String> d) {
        User u = users.get(r.get("uid"));
        Clone c = clones.get(r.get("cid"));
        if (u == null) return "nouid";
        if (c == null || !(c.publicity.equals("1") || c.manager.equals(u.uid))) return "cloneStatusChanged";
        if (u.link < 1) return "nolink";
        u.link--;
        u.hidden.remove(c.id);
        Bond b = bond(u.uid, c.id);
        b.rel = r.get("rel");
        b.rel2 = r.get("rel2");
        b.old = r.get("uage");
        d.put("cid", c.id);
        return "done";
    }

    private String getCloneInfo(Server.Req r, Res res) {
        Clone c = clones.get(r.get("fid"));
        if (c == null) return "noclone";
        Bond b = bonds.get(r.get("uid") + "\n" + c.id);
        User m = users.get(c.manager);
        List<Clone> ranked = ranked();
        res.data2.add(row("id", c.id, "name", c.name, "nickname", c.nickname, "person", c.person, "job", c.job,
                "belong", c.belong, "birthy", c.birthy, "sexi", c.sex, "birth", c.birth, "height", c.height,
                "weight", c.weight, "nation", c.nation, "blood", c.blood, "statusmsg", c.statusmsg, "creator", creatorName(c),
                "manager", c.manager, "teachi", c.teach, "publicityi", c.publicity, "photo", c.photo,
                "rel", b == null ? c.rel : b.rel, "rel2", b == null ? c.rel2 : b.rel2, "rel3", b == null ? c.rel2 : b.rel2,
                "oldi", b == null ? c.old : b.old, "level", "" + level(b == null ? 0 : b.exp), "exp", "" + (b == null ? 0 : b.exp),
                "likecnt", "" + c.likes, "maname", m == null ? "" : plain(m.nickname), "friend", "" + friends(c),
                "maphoto", m == null ? "" : m.photo, "clevel", "" + c.clevel,
                "rank", ranked.contains(c) ? "" + (ranked.indexOf(c) + 1) : "", "saydata", "" + c.taught.size(),
                "masmsg", m == null ? "" : m.statusmsg, "mapublicity", m == null ? "" : m.publicity,
                "matalk", m == null ? "" : m.talk, "private", c.priv));
        return "done";
    }

    private String listClone(Server.Req r, Res res) {
        res.data.clear();
        int start = (int) num(r.get("start"));
        List<Clone> mine = new ArrayList<>();
        for (Clone c : clones.values()) {
            if (c.manager.equals(r.get("uid"))) mine.add(c);
        }
        for (Clone c : mine.subList(Math.min(start, mine.size()), Math.min(start + RANK_PAGE, mine.size()))) {
            res.data.add(member(r.get("uid"), c.id));
        }
        if (res.data.isEmpty()) res.data.add(new LinkedHashMap<>());
        return "done";
    }

    private int friends(Clone c) {
        int n = 0;
        for (String k : bonds.keySet()) {
            if (k.endsWith("\n" + c.id)) n++;
        }
        return n;
    }

    private long totalExp(Clone c) {
        long n = 0;
        for (Map.Entry<String, Bond> e : bonds.entrySet()) {
            if (e.getKey().endsWith("\n" + c.id)) n += e.getValue().exp;
        }
        return n;
    }

    /** Public clones, best first: likes weigh most, then friends, then experience. */
    private List<Clone> ranked() {
        List<Clone> l = new ArrayList<>();
        for (Clone c : clones.values()) {
            if (c.publicity.equals("1") && !c.priv.equals("p")) l.add(c);
        }
        Map<Clone, Long> score = new HashMap<>();
        for (Clone c : l) score.put(c, c.likes * 100L + friends(c) * 10L + totalExp(c) / 100 - c.reporters.size() * 50L);
        l.sort(Comparator.comparing((Clone c) -> -score.get(c)).thenComparing(c -> c.created));
        return l;
    }

    private String likeReportClone(Server.Req r, Map<String, String> d) {
        User u = users.get(r.get("uid"));
        Clone c = clones.get(r.get("cid"));
        String mode2 = r.get("mode2");
        d.put("mode2", mode2);
        if (u == null || c == null) return "error";
        if (mode2.equals("0") || mode2.equals("1")) {
            Long last = c.liked.get(u.uid);
            if (last != null && System.currentTimeMillis() - last < DAY) return "already";
            if (u.seed < 1) return "noseed";
            u.seed--;
            c.likes++;
            c.liked.put(u.uid, System.currentTimeMillis());
        } else {
            c.reporters.add(u.uid);
        }
        return "done";
    }

    /** The manager turns a private ("p") clone into a full one, for a seed. */
    private String upgradeClone(Server.Req r) {
        User u = users.get(r.get("uid"));
        Clone c = clones.get(r.get("cid"));
        if (u == null || c == null || !c.manager.equals(u.uid)) return "error";
        if (u.seed < 1) return "noseed";
        u.seed--;
        c.priv = "";
        c.clevel++;
        return "done";
    }

    /** friendship "1" hides the friend (listFriend then marks it "100"), "0" shows it again. */
    private String blockFriend(Server.Req r) {
        User u = users.get(r.get("uid"));
        if (u == null) return "nouid";
        if (r.get("friendship").equals("1")) u.hidden.add(r.get("fid"));
        else if (r.get("friendship").equals("0")) u.hidden.remove(r.get("fid"));
        else return "error";
        return "done";
    }

    private String isFriendClone(Server.Req r) {
        Bond b = bonds.get(r.get("fid") + "\n" + r.get("cid"));
        User f = users.get(r.get("fid"));
        return b != null && f != null && !f.hidden.contains(r.get("cid")) ? "done" : "noFriend";
    }

    private String setMms(Server.Req r) {
        Bond b = bonds.get(r.get("uid") + "\n" + r.get("fid"));
        if (b == null) return "error";
        b.mms = r.get("mms");
        return "done";
    }

    /**
     * Stores question/answer pairs ('|'-joined, paired by position) that the clone answers from.
     * An answer to homework (its id in "homework") goes to the homework's clone and closes it.
     */
    private String teach(Server.Req r, Map<String, String> d) {
        User u = users.get(r.get("uid"));
        Taught hw = r.get("homework").isEmpty() ? null : taught(r.get("homework"));
        Clone c = clones.get(hw != null && r.get("clone").isEmpty() ? hw.cid : r.get("clone"));
        if (u == null || c == null || !mayTeach(u.uid, c)) return "error";
        String rel = hw != null && r.get("rel").isEmpty() ? hw.rel : r.get("rel");
        String[] qs = r.raw("say").split("\\|"), as = r.raw("A").split("\\|");
        int n = 0;
        for (int i = 0; i < Math.max(qs.length, as.length); i++) {
            String q = qs[Math.min(i, qs.length - 1)].trim(), a = as[Math.min(i, as.length - 1)].trim();
            if (q.isEmpty() || a.isEmpty()) continue;
            c.taught.add(new Taught(seq++, c.id, q, a, rel, u.uid, r.get("cate"), r.get("mlocale")));
            n++;
        }
        if (hw != null && n > 0 && hw.cid.equals(c.id)) hw.redone = true;
        d.put("rel", rel);
        d.put("lev", "" + n);
        return n > 0 ? "done" : "error";
    }

    private static boolean mayTeach(String uid, Clone c) {
        return c.teach.equals("1") || c.manager.equals(uid);
    }

    private Taught taught(String id) {
        for (Clone c : clones.values()) {
            for (Taught t : c.taught) {
                if (("" + t.id).equals(id)) return t;
            }
        }
        return null;
    }

    /**
     * A report of a bad clone answer (by the answer's id); three reports retire the answer. One
     * as irrelevant ("irrelevant") also makes its question homework.
     */
    private String bad(Server.Req r) {
        Taught t = taught(r.get("id"));
        if (t == null) return "error";
        if (r.get("mode2").equals("irrelevant")) t.oddBy.add(r.get("uid"));
        return t.badBy.add(r.get("uid")) ? "done" : "duplicate";
    }

    /**
     * The next homework after hid: the question of an answer reported as irrelevant that nobody
     * has answered better yet, of a clone the user may teach. id "" when none is left.
     */
    private String getHomework(Server.Req r, Map<String, String> d) {
        long after = num(r.get("hid"));
        Taught next = null;
        for (Clone c : clones.values()) {
            if (!mayTeach(r.get("uid"), c)) continue;
            for (Taught t : c.taught) {
                if (!t.oddBy.isEmpty() && !t.redone && t.id > after && (next == null || t.id < next.id)) next = t;
            }
        }
        d.put("id", next == null ? "" : "" + next.id);
        d.put("say", next == null ? "" : next.q);
        return users.containsKey(r.get("uid")) ? "done" : "nouid";
    }

    /**
     * The next line to translate after id_pre: a question or answer taught in mlocale_fr, not
     * retired, not yet translated into mlocale_to, of a clone the user may teach. A line's id is
     * twice its pair's id, plus one for the answer. id "" when none is left.
     */
    private String getTranslate(Server.Req r, Map<String, String> d) {
        String fr = r.get("mlocale_fr"), to = r.get("mlocale_to");
        long after = r.get("id_pre").isEmpty() ? -1 : num(r.get("id_pre")), next = -1;
        String say = "";
        for (Clone c : clones.values()) {
            if (!mayTeach(r.get("uid"), c) || fr.equals(to)) continue;
            for (Taught t : c.taught) {
                if (!t.lang.equals(fr) || t.badBy.size() >= 3) continue;
                String[] done = t.tr.get(to);
                for (int part = 0; part < 2; part++) {
                    long id = t.id * 2 + part;
                    if ((done == null || done[part] == null) && id > after && (next < 0 || id < next)) {
                        next = id;
                        say = part == 0 ? t.q : t.a;
                    }
                }
            }
        }
        d.put("id", next < 0 ? "" : "" + next);
        d.put("say", say);
        return users.containsKey(r.get("uid")) ? "done" : "nouid";
    }

    /**
     * A translation (A, in mlocale_to) of the line say (in mlocale_fr): it fills every such line
     * still untranslated. Once both lines of a pair are translated, the clone is taught the pair
     * in mlocale_to (which, translated from mlocale_fr, is not offered for translation back).
     */
    private String teachTranslate(Server.Req r, Map<String, String> d) {
        User u = users.get(r.get("uid"));
        String fr = r.get("mlocale_fr"), to = r.get("mlocale_to"), say = r.get("say"), a = r.get("A");
        if (u == null) return "nouid";
        if (say.isEmpty() || a.isEmpty() || fr.equals(to)) return "error";
        int n = 0;
        for (Clone c : clones.values()) {
            if (!mayTeach(u.uid, c)) continue;
            List<Taught> made = new ArrayList<>();
            for (Taught t : c.taught) {
                if (!t.lang.equals(fr)) continue;
                String[] done = t.tr.computeIfAbsent(to, k -> new String[2]);
                for (int part = 0; part < 2; part++) {
                    if (done[part] == null && (part == 0 ? t.q : t.a).equals(say)) {
                        done[part] = a;
                        n++;
                        if (done[1 - part] == null) continue;
                        Taught t2 = new Taught(seq++, c.id, done[0], done[1], t.rel, u.uid, t.cate, to);
                        t2.tr.put(fr, new String[]{t.q, t.a});
                        made.add(t2);
                    }
                }
            }
            c.taught.addAll(made);
        }
        d.put("rel", "");
        d.put("lev", "" + n);
        return n > 0 ? "done" : "error";
    }

    private String rgireco(Server.Req r) {
        if (!users.containsKey(r.get("uid"))) return "nouid";
        recos.add(new String[]{r.get("uid"), r.get("uname"), r.get("rname"), r.get("RFname"), r.get("RFphone")});
        return "done";
    }

    private String getCloneRank(Server.Req r, Res res) {
        String mode2 = r.get("mode2"), text = r.get("fname");
        int start = (int) num(r.get("start"));
        List<Clone> total = ranked();
        List<Clone> fresh = new ArrayList<>(total);
        fresh.sort(Comparator.comparing((Clone c) -> -c.created));
        if (mode2.equals("rank_total") || mode2.equals("rank_both")) rankRows(res, total, total, start, "rank_total");
        if (mode2.equals("rank_new") || mode2.equals("rank_both")) rankRows(res, total, fresh, start, "rank_new");
        if (mode2.equals("search")) {
            List<Clone> found = new ArrayList<>();
            for (Clone c : total) {
                if (!text.isEmpty() && (c.name.contains(text) || c.nickname.contains(text))) found.add(c);
            }
            rankRows(res, total, found, start, "search");
        }
        if (mode2.equals("adclone")) rankRows(res, total, total.subList(0, Math.min(5, total.size())), 0, "adclone");
        return Arrays.asList("rank_total", "rank_new", "rank_both", "search", "adclone").contains(mode2) ? mode2 : "error";
    }

    private void rankRows(Res res, List<Clone> total, List<Clone> l, int start, String tag) {
        for (Clone c : l.subList(Math.min(start, l.size()), Math.min(start + RANK_PAGE, l.size()))) {
            res.data2.add(row("cid", c.id, "cname", c.name, "nickname", c.nickname, "statusmsg", c.statusmsg, "sex", c.sex,
                    "photoL", c.photo, "friend", "" + friends(c), "likecnt", "" + c.likes, "expT", "" + totalExp(c),
                    "saydata", "" + c.taught.size(), "rank", "" + (total.indexOf(c) + 1), "creator", creatorName(c),
                    "mode2", tag, "clevel", "" + c.clevel));
        }
    }

    static int level(long exp) {
        int l = 1;
        for (long end : LEVEL_END) {
            if (exp >= end) l++;
        }
        return l;
    }

    /** Experience the user gives a clone friend: 10 from the word game, 50 after a rewarded ad. */
    private String updateExp(Server.Req r, Map<String, String> d) {
        Bond b = bonds.get(r.get("uid") + "\n" + r.get("fid"));
        long g = num(r.get("expGet"));
        if (b == null || !users.containsKey(r.get("uid")) || g <= 0 || g > 50) return "error";
        int before = level(b.exp);
        b.exp += g;
        d.put("fid", r.get("fid"));
        d.put("level", "" + level(b.exp));
        d.put("expTo", "" + b.exp);
        // The chat screen shows its level-up toast when this is empty.
        d.put("levelUp", level(b.exp) > before ? "" : "0");
        return "done";
    }

    // ---- chat ----

    private Room room(String uid, String fids, String cids) {
        Set<String> us = new LinkedHashSet<>(), cs = new LinkedHashSet<>();
        us.add(uid);
        for (String f : fids.split(",")) {
            if (users.containsKey(f.trim())) us.add(f.trim());
        }
        for (String c : cids.split(",")) {
            if (clones.containsKey(c.trim())) cs.add(c.trim());
        }
        for (Room rm : rooms.values()) {
            if (rm.users.equals(us) && rm.clones.equals(cs)) return rm;
        }
        Room rm = new Room("r" + seq++);
        rm.users.addAll(us);
        rm.clones.addAll(cs);
        rooms.put(rm.id, rm);
        return rm;
    }

    private String makeChatRoom(Server.Req r, Map<String, String> d) {
        if (!users.containsKey(r.get("uid"))) return "nouid";
        d.put("roomid", room(r.get("uid"), r.get("fids"), r.get("cids")).id);
        return "done";
    }

    /** A server time for a new message: now, but always after the room's last message. */
    private long stamp(Room rm) {
        rm.last = Math.max(System.currentTimeMillis(), rm.last + 1);
        return rm.last;
    }

    private Msg post(Room rm, String sender, String ctype, String text) {
        Msg m = new Msg();
        m.ctime = stamp(rm);
        m.sender = sender;
        m.ctype = ctype;
        m.msg = text;
        for (String u : rm.users) {
            if (!u.equals(sender)) {
                m.unread.add(u);
                m.undelivered.add(u);
            }
        }
        rm.msgs.add(m);
        return m;
    }

    /** Queues a push for the user's FCM token, with every key the app's messaging service reads. */
    private void push(String uid, String mode, Room rm, Msg m, String msgb) {
        push(uid, mode, rm.id, m, msgb);
    }

    private void push(String uid, String mode, String roomid, Msg m, String msgb) {
        User u = users.get(uid);
        if (u == null || u.gcm.isEmpty()) return;
        pushes.computeIfAbsent(u.gcm, k -> new ArrayList<>()).add(row("mode", mode, "chatmode", mode, "title", "",
                "ticker", "", "roomid", roomid, "fid", m.sender, "msg", m.msg, "msg_info", "", "ctime", "" + m.ctime,
                "ctype", m.ctype, "cate", m.cate, "situ", m.situ, "pkg", "", "did", m.did, "msgb", msgb,
                "emoti", m.emoti, "photosend", m.photosend));
        m.pushed.add(uid);
    }

    private String insertMsg(Server.Req r, Map<String, String> d) {
        String uid = r.get("uid");
        if (!users.containsKey(uid)) return "nouid";
        Room rm = rooms.get(r.get("roomid"));
        if (rm == null) rm = room(uid, r.get("fids"), r.get("cids"));
        if (!rm.users.contains(uid)) return "error";
        String chatmode = r.get("chatmode");
        if (chatmode.equals("managerhandover")) {
            rm.handoverFrom = uid;
        } else if (chatmode.equals("manageragree")) {
            Clone c = clones.get(r.get("cidhandover"));
            if (c != null && !rm.handoverFrom.isEmpty() && rm.handoverFrom.equals(c.manager)) {
                c.manager = uid;
                bond(uid, c.id);
                rm.handoverFrom = "";
            }
        }
        Msg m = post(rm, uid, "user", r.raw("msg"));
        m.cate = r.get("cate");
        m.situ = r.get("situ");
        m.emoti = r.get("emoti");
        if (!r.files.isEmpty()) m.photosend = savePhoto("p" + seq++, r.files.get("0"), r.files.get("1"));
        for (String u : m.undelivered) push(u, "u2u", rm, m, "");
        d.put("roomid", rm.id);
        d.put("cate", m.cate);
        d.put("situ", m.situ);
        d.put("emoti", m.emoti);
        d.put("photosend", m.photosend);
        d.put("msgtime", "" + m.ctime);
        d.put("uid", uid);
        return "done";
    }

    /**
     * The manager's clone fid says msg to its friends: into each one's room with the clone, pushed
     * with roomid "sendMultiMsg" (the app files it under its own room with the clone). Receivers:
     * those who have not hidden the clone, of relation rel ("" or "공통": any), sex usex (1, 2;
     * else any), age order rage (1 elder, 2 same, 3 younger; else any), level lev or more.
     */
    private String sendMultiMsg(Server.Req r, Map<String, String> d) {
        String uid = r.get("uid"), rel = r.get("rel"), usex = r.get("usex"), rage = r.get("rage");
        Clone c = clones.get(r.get("fid"));
        if (!users.containsKey(uid) || c == null || !c.manager.equals(uid) || r.raw("msg").trim().isEmpty()) return "error";
        int n = 0;
        d.put("rel", rel);
        for (Map.Entry<String, Bond> e : new ArrayList<>(bonds.entrySet())) {
            String[] k = e.getKey().split("\n");
            User o = users.get(k[0]);
            Bond b = e.getValue();
            if (!k[1].equals(c.id) || o == null || o.uid.equals(uid) || o.hidden.contains(c.id)) continue;
            if (!rel.isEmpty() && !rel.equals("공통") && !rel.equals(b.rel)) continue;
            if ((usex.equals("1") || usex.equals("2")) && !usex.equals(o.sex)) continue;
            if (Arrays.asList("1", "2", "3").contains(rage) && !rage.equals(b.old)) continue;
            if (level(b.exp) < num(r.get("lev"))) continue;
            Room rm = room(o.uid, "", c.id);
            Msg m = post(rm, c.id, "clone", r.raw("msg"));
            m.cate = r.get("cate");
            push(o.uid, "u2u", "sendMultiMsg", m, "");
            n++;
        }
        d.put("cnt", "" + n);
        d.put("lev", "" + n);
        return "done";
    }

    private String deliverMsg(Server.Req r, Res res) {
        String uid = r.get("uid");
        if (!users.containsKey(uid)) return "nouid";
        for (Room rm : rooms.values()) {
            if (!rm.users.contains(uid) || (r.get("mode2").equals("thisroom") && !rm.id.equals(r.get("roomid")))) continue;
            for (Msg m : rm.msgs) {
                // A message the push carried is on the phone already: only the others are handed out here.
                if (m.undelivered.remove(uid) && !m.pushed.contains(uid)) {
                    res.data2.add(row("roomid", rm.id, "sender", m.sender, "ctime", "" + m.ctime, "msg", m.msg,
                            "ctype", m.ctype, "cate", m.cate, "situ", m.situ, "pkg", "", "emoti", m.emoti,
                            "photosend", m.photosend));
                }
            }
        }
        Room rm = rooms.get(r.get("roomid"));
        if (rm != null) {
            for (Msg m : rm.msgs) {
                // The client stores notread - 1 as the count of others who have not read it yet.
                if (m.sender.equals(uid)) res.data3.add(row("ctime", "" + m.ctime, "notread", "" + (m.unread.size() + 1)));
            }
        }
        return "done";
    }

    private String confirmMsg(Server.Req r) {
        String uid = r.get("uid");
        Room rm = rooms.get(r.get("roomid"));
        if (rm == null || !rm.users.contains(uid)) return "error";
        Set<String> times = new HashSet<>(Arrays.asList(r.get("times").split(",")));
        for (Msg m : rm.msgs) {
            if (times.contains("" + m.ctime) && m.unread.remove(uid) && users.containsKey(m.sender)) {
                Msg receipt = new Msg();
                receipt.sender = uid;
                receipt.ctime = m.ctime;
                // The messaging service drops pushes with no text, so the receipt carries the time.
                receipt.msg = "" + m.ctime;
                push(m.sender, "u2u_read_msg", rm, receipt, "");
            }
        }
        return "done";
    }

    private String listFriendChat(Server.Req r, Map<String, String> d, Res res) {
        Room rm = rooms.get(r.get("cid"));
        d.put("cid", r.get("cid"));
        d.put("uid", r.get("uid"));
        if (rm == null) return "noroom";
        for (String u : rm.users) res.data2.add(member(r.get("uid"), u));
        for (String c : rm.clones) res.data2.add(member(r.get("uid"), c));
        return "done";
    }

    private String leaveChatroom(Server.Req r) {
        Room rm = rooms.get(r.get("roomid"));
        String uid = r.get("uid");
        if (rm == null || !rm.users.remove(uid)) return "done";
        if (rm.users.isEmpty()) {
            rooms.remove(rm.id);
            return "done";
        }
        Msg m = post(rm, uid, "leave", r.raw("msg"));
        for (String u : m.undelivered) push(u, "leave", rm, m, "");
        return "done";
    }

    private String inviteFriendChat(Server.Req r) {
        Room rm = rooms.get(r.get("roomid"));
        String uid = r.get("uid");
        if (rm == null || !rm.users.contains(uid)) return "error";
        for (String f : r.get("fids").split(",")) {
            if (users.containsKey(f.trim())) rm.users.add(f.trim());
        }
        for (String c : r.get("cids").split(",")) {
            if (clones.containsKey(c.trim())) rm.clones.add(c.trim());
        }
        Msg m = post(rm, uid, "invite", r.raw("msg"));
        for (String u : m.undelivered) push(u, "invite", rm, m, "");
        return "done";
    }

    /**
     * The clone's answer to the user's message at msgtimeB (or, for the clone's own follow-ups, to
     * nothing): the taught answer whose question is most like the message. It is stored in the room
     * and pushed to the room's users, and chatting earns the friendship experience (mode2 "0").
     */
    private String requestCloneReply(Server.Req r, Map<String, String> d) {
        String uid = r.get("uid");
        if (r.get("roomid").equals("any")) return cloneTalksFirst(uid, d);
        Room rm = rooms.get(r.get("roomid"));
        Clone c = clones.get(r.get("fid"));
        if (rm == null || c == null || !rm.clones.contains(c.id)) return "noCloneChoosed";
        if (!users.containsKey(uid) || !rm.users.contains(uid)) return "nouid";
        String mode2 = r.get("mode2");
        long tb = num(r.get("msgtimeB"));
        String said = "";
        for (Msg m : rm.msgs) {
            if (m.sender.equals(uid) && m.ctime <= tb && m.ctype.equals("user")) said = m.msg;
        }
        if (!mode2.equals("0")) said = "";
        // An alarm talk (mode2 the talk type 81-93, msgtimeB the alarm's id): the clone says the
        // alarm's message when the user wrote one, and the push names the alarm (its sound).
        boolean alarm = num(mode2) >= 81 && num(mode2) <= 93;
        Taught t = alarm && !r.get("btalk").isEmpty() ? null : answer(c, said, r.get("rel"));
        String text = t != null ? t.a : alarm ? r.get("btalk") : "";
        Msg m = post(rm, c.id, "clone", text);
        m.cate = t == null ? "" : t.cate;
        m.did = t == null ? "" : "" + t.id;
        // Nothing taught fits: the clone says nothing (an empty answer, no push, nothing kept).
        if (text.isEmpty()) rm.msgs.remove(m);
        else for (String u : rm.users) push(u, alarm ? "u2u_alarm" : "u2u", rm, m, alarm ? "" + tb : "");
        Bond b = bonds.get(uid + "\n" + c.id);
        String over = "";
        if (b != null && mode2.equals("0")) {
            long today = m.ctime / DAY;
            if (b.day != today) {
                b.day = today;
                b.dayExp = 0;
            }
            if (b.dayExp + REPLY_EXP > DAILY_EXP) {
                over = "over";
            } else {
                b.dayExp += REPLY_EXP;
                b.exp += REPLY_EXP;
            }
        }
        return answered(d, m, c, rm.id, over, b);
    }

    /** requestCloneReply's answer: the clone's message m in roomid, and the user's experience with it. */
    private String answered(Map<String, String> d, Msg m, Clone c, String roomid, String over, Bond b) {
        d.put("answered", m.msg);
        d.put("id", m.did);
        d.put("cate", m.cate);
        d.put("situ", "");
        d.put("clone", c.id);
        d.put("roomid", roomid);
        d.put("msgb", "");
        d.put("ctype", "clone");
        d.put("pkg", "");
        d.put("emoti", "");
        d.put("serverTime", "" + m.ctime);
        d.put("over", over);
        d.put("level", "" + level(b == null ? 0 : b.exp));
        d.put("expTo", "" + (b == null ? 0 : b.exp));
        return "done";
    }

    /**
     * The chat alarm's request (roomid "any", no clone): one of the user's clone friends, not
     * hidden, says one of the lines it was taught. It is pushed as the app reads such a talk:
     * roomid "indi" and, as fid, the clone's name (the phone files it in its room with that clone).
     */
    private String cloneTalksFirst(String uid, Map<String, String> d) {
        User u = users.get(uid);
        if (u == null) return "nouid";
        List<Clone> talkers = new ArrayList<>();
        for (Clone c : clones.values()) {
            if (bonds.containsKey(uid + "\n" + c.id) && !u.hidden.contains(c.id) && answer(c, "", "") != null) talkers.add(c);
        }
        if (talkers.isEmpty()) return "noCloneChoosed";
        Clone c = talkers.get(rnd.nextInt(talkers.size()));
        Taught t = answer(c, "", "");
        Msg m = new Msg();
        m.ctime = System.currentTimeMillis();
        m.sender = c.name;
        m.ctype = "clone";
        m.msg = t.a;
        m.cate = t.cate;
        m.did = "" + t.id;
        push(uid, "u2u", "indi", m, "");
        return answered(d, m, c, "indi", "", bonds.get(uid + "\n" + c.id));
    }

    /**
     * The taught pair whose question is most like the message (ties broken at random; pairs taught
     * for the same relation weigh a little more); with no message, any taught answer. Null when
     * nothing is close enough.
     */
    Taught answer(Clone c, String said, String rel) {
        List<Taught> ok = new ArrayList<>();
        for (Taught t : c.taught) {
            if (t.badBy.size() < 3) ok.add(t);
        }
        if (ok.isEmpty()) return null;
        if (said.trim().isEmpty()) return ok.get(rnd.nextInt(ok.size()));
        Taught best = null;
        double top = 0;
        int ties = 0;
        for (Taught t : ok) {
            double s = similarity(said, t.q) + (t.rel.equals(rel) && !rel.isEmpty() ? 0.05 : 0);
            if (s > top + 1e-9) {
                best = t;
                top = s;
                ties = 1;
            } else if (Math.abs(s - top) <= 1e-9 && rnd.nextInt(++ties) == 0) {
                best = t;
            }
        }
        return top >= 0.34 ? best : null;
    }

    /** Dice coefficient of the character pairs of the two texts, spaces and punctuation left out. */
    static double similarity(String a, String b) {
        a = a.toLowerCase().replaceAll("[\\s\\p{P}\\p{S}]", "");
        b = b.toLowerCase().replaceAll("[\\s\\p{P}\\p{S}]", "");
        if (a.isEmpty() || b.isEmpty()) return 0;
        if (a.equals(b)) return 1;
        List<String> x = pairs(a), y = pairs(b);
        int n = x.size() + y.size(), same = 0;
        for (String p : x) {
            if (y.remove(p)) same++;
        }
        return 2.0 * same / n;
    }

    private static List<String> pairs(String s) {
        List<String> l = new ArrayList<>();
        if (s.length() == 1) l.add(s);
        for (int i = 0; i + 1 < s.length(); i++) l.add(s.substring(i, i + 2));
        return l;
    }

    // ---- quote board (fid "") and fan boards (fid = clone) ----

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private String insertPost(Server.Req r, boolean fandom, Map<String, String> d) {
        User u = users.get(r.get("uid"));
        if (u == null) return "error";
        if (fandom && !clones.containsKey(r.get("fid"))) return "error";
        Post p = new Post(seq++);
        p.uid = u.uid;
        p.title = r.raw("title");
        p.say = r.raw("say");
        p.sayer = r.raw("sayer");
        p.fid = fandom ? r.get("fid") : "";
        p.time = System.currentTimeMillis();
        p.ctime = now();
        int n = 0;
        for (byte[] img : new TreeMap<>(r.files).values()) images.put(p.id + "_" + n++ + ".png", img);
        p.imgi = n;
        posts.put(p.id, p);
        d.put("id", "" + p.id);
        return "done";
    }

    /** Pages of 15: "time" newest first, "good" most liked, "timegood" most liked of the last week,
     *  "friend" quotes by a sayer containing the text; a fan board keeps to its clone ("all": every clone's). */
    private String listPosts(Server.Req r, boolean fandom, Res res) {
        res.data.clear();
        String mode2 = r.get("mode2"), text = r.get("friend");
        long week = System.currentTimeMillis() - 7 * DAY;
        List<Post> l = new ArrayList<>();
        for (Post p : posts.values()) {
            if (fandom != !p.fid.isEmpty()) continue;
            if (fandom && !text.isEmpty() && !text.equals("all") && !p.fid.equals(text)) continue;
            if (!fandom && mode2.equals("friend") && !p.sayer.contains(text)) continue;
            if (mode2.equals("timegood") && p.time < week) continue;
            l.add(p);
        }
        l.sort(Comparator.comparing((Post p) -> mode2.contains("good") ? -p.good : 0).thenComparing(p -> -p.time));
        int start = (int) num(r.get("start"));
        for (Post p : l.subList(Math.min(start, l.size()), Math.min(start + PAGE, l.size()))) {
            User u = users.get(p.uid);
            Clone c = clones.get(p.fid);
            Map<String, String> m = row("id", "" + p.id, "title", p.title, "sayer", p.sayer, "fid", p.fid, "uid", p.uid,
                    "ctime", p.ctime, "good", "" + p.good, "bad", "" + p.bad, "reple", "" + p.comments.size());
            author(m, u);
            m.put("cnick", c == null ? "" : c.nickname);
            m.put("cname", c == null ? "" : c.name);
            res.data.add(m);
        }
        return "done";
    }

    private static void author(Map<String, String> m, User u) {
        m.put("photoL", u == null ? "" : u.photo);
        m.put("nickname", u == null ? "" : u.nickname);
        m.put("publicity", u == null ? "" : u.publicity);
        m.put("talk", u == null ? "" : u.talk);
        m.put("statusmsg", u == null ? "" : u.statusmsg);
    }

    /** A quote's lines ("fid|msg|date|time" joined by "||||"); the poster's own lines carry "null" sayer fields. */
    private String readQuot(Server.Req r, Res res) {
        res.data.clear();
        Post p = posts.get(num(r.get("id")));
        if (p == null || !p.fid.isEmpty()) return "error";
        User poster = users.get(p.uid);
        for (String line : p.say.split("\\|\\|\\|\\|")) {
            String[] f = (line + "|||").split("\\|", -1);
            String fid = f[0];
            Clone c = clones.get(fid);
            User o = users.get(fid);
            boolean own = fid.equals(p.uid);
            String photo = c != null ? c.photo : o != null ? o.photo : "";
            String nick = c != null ? c.nickname : o != null ? o.nickname : fid;
            res.data.add(row("chatid", "" + p.id, "sayerid", fid, "photo_c", own ? "null" : photo, "nickname_c", own ? "null" : nick,
                    "photo_u", own && poster != null ? poster.photo : "null", "nickname_u", own && poster != null ? poster.nickname : "null",
                    "say", f[1], "tdate", f[2], "ttime", f[3]));
        }
        return "done";
    }

    private String readFandom(Server.Req r, Res res) {
        Post p = posts.get(num(r.get("id")));
        if (p == null || p.fid.isEmpty()) return "error";
        res.data.get(0).putAll(row("chatid", "" + p.id, "say", p.say, "imgi", "" + p.imgi));
        return "done";
    }

    private String likePost(Server.Req r) {
        Post p = posts.get(num(r.get("id")));
        if (p == null || !users.containsKey(r.get("uid"))) return "error";
        if (!p.voters.add(r.get("uid"))) return "duplicate";
        if (r.get("report").equals("1")) {
            p.bad++;
            return "report";
        }
        p.good++;
        return "good";
    }

    private String delFandom(Server.Req r) {
        Post p = posts.get(num(r.get("id")));
        if (p == null || p.fid.isEmpty()) return "error";
        Clone c = clones.get(p.fid);
        if (!p.uid.equals(r.get("uid")) && (c == null || !c.manager.equals(r.get("uid")))) return "error";
        posts.remove(p.id);
        for (int i = 0; i < p.imgi; i++) images.remove(p.id + "_" + i + ".png");
        return "done";
    }

    private String insertComment(Server.Req r, Res res) {
        Post p = posts.get(num(r.get("id")));
        if (p == null || !users.containsKey(r.get("uid"))) return "error";
        Comment c = new Comment(seq++);
        c.uid = r.get("uid");
        c.com = r.raw("say");
        c.rtime = now();
        p.comments.add(c);
        return comments(r, res);
    }

    /** Comments after the one with id "start" ("0": all), and in data2 the best liked ones. */
    private String comments(Server.Req r, Res res) {
        res.data.clear();
        Post p = posts.get(num(r.get("id")));
        if (p == null) return "error";
        long after = num(r.get("start"));
        List<Comment> best = new ArrayList<>();
        for (Comment c : p.comments) {
            if (c.id > after) res.data.add(comment(p, c));
            if (c.good > 0) best.add(c);
        }
        best.sort(Comparator.comparing((Comment c) -> -c.good));
        for (Comment c : best.subList(0, Math.min(3, best.size()))) res.data2.add(comment(p, c));
        return "done";
    }

    private Map<String, String> comment(Post p, Comment c) {
        Map<String, String> m = row("id", "" + c.id, "chatid", "" + p.id, "uid", c.uid, "com", c.com, "rtime", c.rtime,
                "good", "" + c.good, "bad", "" + c.bad);
        author(m, users.get(c.uid));
        return m;
    }

    private String likeComment(Server.Req r) {
        for (Post p : posts.values()) {
            for (Comment c : p.comments) {
                if (!("" + c.id).equals(r.get("id"))) continue;
                if (!users.containsKey(r.get("uid"))) return "error";
                if (!c.voters.add(r.get("uid"))) return "duplicate";
                if (r.get("good").equals("1")) {
                    c.good++;
                    return "good";
                }
                c.bad++;
                return "bad";
            }
        }
        return "error";
    }

    // ---- items ----

    /**
     * A store purchase (a purchase token) credits what the store confirmed for that token, once;
     * without a token, points buy an item at the server's own price. The client's amount is not
     * trusted. Offerwall points ("clonetalk_item_cell_100") need the offerwall's own server report,
     * which nothing here sends, so they are refused.
     */
    private String updateProduct(Server.Req r, Map<String, String> d) {
        User u = users.get(r.get("uid"));
        String code = r.get("code"), token = r.get("token");
        d.put("qty_get", "0");
        d.put("qty_use", "0");
        if (u == null) return "error";
        if (!token.isEmpty()) {
            if (!code.equals(confirmed.get(token)) || !usedTokens.add(token)) return "error";
            Long cells = CELLS.get(code);
            if (cells != null) {
                u.point += cells;
                d.put("qty_get", "" + cells);
                return "getpoint";
            }
            u.adfree = Math.max(u.adfree, 9000000000000L);
            d.put("qty_get", "" + u.adfree);
            return "adfree";
        }
        String[] item = POINT_ITEMS.get(code);
        if (item == null) return "error";
        long qty = Long.parseLong(item[1]), price = Long.parseLong(item[2]);
        if (u.point < price) return "error";
        u.point -= price;
        d.put("qty_use", "" + price);
        switch (item[0]) {
            case "m_clone_buy": u.seed += qty; d.put("qty_get", "" + qty); break;
            case "link_buy": u.link += qty; d.put("qty_get", "" + qty); break;
            case "backchange": u.backchange = qty; d.put("qty_get", "" + qty); break;
            default:
                u.adfree = Math.max(u.adfree, System.currentTimeMillis()) + qty * DAY;
                d.put("qty_get", "" + u.adfree);
        }
        return item[0];
    }

    private String adLog(Server.Req r, String mode) {
        adLog.merge(mode + " " + r.get("app") + " " + r.get("ad"), 1, Integer::sum);
        return "done";
    }

    /** How many ad_show / ad_click reports the app sent for "<mode> <app> <ad>". */
    synchronized int adLogged(String key) {
        return adLog.getOrDefault(key, 0);
    }

    // ---- helpers ----

    /** A nickname kept as the app sent it (enc3), in plain text for a field the app shows as it comes (maname). */
    static String plain(String enc3) {
        try {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec("CloneTalkIdKey16".getBytes(), "AES"),
                    new IvParameterSpec("CloneTalkIdIv_16".getBytes()));
            return new String(c.doFinal(Base64.getUrlDecoder().decode(enc3.trim())), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return enc3;
        }
    }

    static long num(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static Map<String, String> row(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        return m;
    }
}
