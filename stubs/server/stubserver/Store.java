/*
 * In-memory store of the replacement backend (see ReplacementServer): a stand-in for the app's own
 * server, which can't be had. Holds users, categories, demands, goods, wallets and the rest; tests
 * read it through the public fields and methods, and markPaid is the only way an order becomes paid.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class Store {

    public static class User {
        public String id, phone, pwd, type, servicetype = "";
        public final Set<String> skills = new LinkedHashSet<String>();
        public String username = "", avatar = "", intro = "", token = "";
        public int credit;
        public String memberid = "0";
        public long vipUntil;               // ms; memberid counts only while now < vipUntil
        public String certificationid = "0", realname = "", card = "", cardImg = "";
        public int certificationsid;        // 0 none, 2 under review, 1 approved
        public final List<String> qualificationImgs = new ArrayList<String>();
        public BigDecimal balance = BigDecimal.ZERO;
        public String lat = "", lng = "", city = "", province = "";
        public boolean shareCouponGiven;
    }

    public static class Category {
        public String id, pid, name;
    }

    public static class Quote {
        public String serverid, price, time;
    }

    public static class Comment {
        public String id, fromId, toId, orderid, content, type, time;
    }

    /** Service demand (需求); its order number is orderid. */
    public static class ServiceDemand {
        public String id, orderid, userid, typeid, title, prices, count, spec, serve, cartdata, unit, site;
        public String imgsrc = "", time;
        public int order_status;            // 0 published, 1 provider chosen, 2 to comment, 3 done
        public int pay_status;              // 0 unpaid, 1 paid
        public String serverid = "", totalprice = "";
        public final Map<String, Quote> quotes = new LinkedHashMap<String, Quote>();
        public final Set<String> seenBy = new LinkedHashSet<String>();
        public boolean quotesSeen = true;
        public Comment comment;
    }

    /** Goods post (supply goodtype 0 / purchase goodtype 1) and the order made on it. */
    public static class GoodsPost {
        public String id, orderid, uid, name, univalent, counts, price, content, spec, xianhuo, unit, typeid;
        public String addressid = "", site = "", imgsrc = "", time;
        public int goodtype;
        public String takerId = "";         // set by MakeOrder
        public int order_status;            // 0 open, 1 taken, 2 to comment, 3 done, 4 cancelled
        public int pay_status;
        public final Set<String> seenBy = new LinkedHashSet<String>();
        public Comment comment;
    }

    public static class Address {
        public String id, userid, address, addressinfo, username, phone;
    }

    public static class Case {
        public String id, userid, title, content, price, imgs = "";
    }

    public static class Account {
        public String id, userid, content, name, identity, type = "0";
    }

    public static class Coupon {
        public String id, userid, price, name, time;
        public boolean used;
    }

    public static class VipOrder {
        public String orderid, userid, type, time, price, amount, couponid;
        public boolean paid;
    }

    public static class Withdrawal {
        public String id, userid, username, amount, type, account, time;
    }

    public static class Notice {
        public String id, title, content, time;
        public final Set<String> readBy = new LinkedHashSet<String>();
    }

    public static class Push {
        public String alias;                // user id (the app's MiPush alias)
        public String content;              // JSON the app's NoticeReceiver parses
    }

    public static class Upload {
        public String name, contentType;
        public byte[] data;
    }

    public final Map<String, User> users = new LinkedHashMap<String, User>();
    public final Map<String, String> codes = new LinkedHashMap<String, String>();
    public final List<Category> categories = new ArrayList<Category>();
    public final List<String> units = new ArrayList<String>();
    public final Map<String, ServiceDemand> demands = new LinkedHashMap<String, ServiceDemand>();
    public final Map<String, GoodsPost> goods = new LinkedHashMap<String, GoodsPost>();
    public final Map<String, Address> addresses = new LinkedHashMap<String, Address>();
    public final Map<String, Case> cases = new LinkedHashMap<String, Case>();
    public final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    public final Map<String, Coupon> coupons = new LinkedHashMap<String, Coupon>();
    public final Map<String, VipOrder> vipOrders = new LinkedHashMap<String, VipOrder>();
    public final List<Withdrawal> withdrawals = new ArrayList<Withdrawal>();
    public final List<Comment> comments = new ArrayList<Comment>();
    public final Map<String, Notice> notices = new LinkedHashMap<String, Notice>();
    public final List<Map<String, String>> feedbacks = new ArrayList<Map<String, String>>();
    public final List<Map<String, String>> categoryRequests = new ArrayList<Map<String, String>>();
    public final List<Map<String, String>> prepays = new ArrayList<Map<String, String>>();
    public final List<Push> pushes = new ArrayList<Push>();
    public final Map<String, Upload> uploads = new LinkedHashMap<String, Upload>();
    public final List<Map<String, String>> shareCoupons = new ArrayList<Map<String, String>>();
    public int initialCredit = 80;

    private int seq = 0;
    private final Random random = new Random();

    public Store() {
        loadSeed();
    }

    // ---------------------------------------------------------------- test API

    public synchronized User user(String id) {
        return users.get(id);
    }

    public synchronized User userByPhone(String phone) {
        for (User u : users.values()) {
            if (u.phone.equals(phone)) return u;
        }
        return null;
    }

    /** Last verification code issued for a phone (null if none). */
    public synchronized String code(String phone) {
        return codes.get(phone);
    }

    public synchronized ServiceDemand demand(String idOrOrderid) {
        ServiceDemand d = demands.get(idOrOrderid);
        if (d != null) return d;
        for (ServiceDemand x : demands.values()) {
            if (x.orderid.equals(idOrOrderid)) return x;
        }
        return null;
    }

    public synchronized GoodsPost goodsPost(String idOrOrderid) {
        for (GoodsPost g : goods.values()) {
            if (g.orderid.equals(idOrOrderid)) return g;
        }
        return goods.get(idOrOrderid);
    }

    public synchronized List<Push> pushesTo(String userId) {
        List<Push> out = new ArrayList<Push>();
        for (Push p : pushes) {
            if (p.alias.equals(userId)) out.add(p);
        }
        return out;
    }

    /**
     * Marks an order paid (test code only; nothing in the server does this). Accepts a service
     * demand's order number or id, a goods order number or id, or a VIP order number (ids of all
     * kinds come from one sequence, so they never clash). Returns false when
     * no order matches.
     */
    public synchronized boolean markPaid(String orderId) {
        for (ServiceDemand d : demands.values()) {
            if (d.orderid.equals(orderId) || d.id.equals(orderId)) {
                d.pay_status = 1;
                return true;
            }
        }
        for (GoodsPost g : goods.values()) {
            if (g.orderid.equals(orderId) || g.id.equals(orderId)) {
                g.pay_status = 1;
                return true;
            }
        }
        VipOrder v = vipOrders.get(orderId);
        if (v != null) {
            activateVip(v);
            return true;
        }
        return false;
    }

    /** Approves a provider's qualification upload (certificationsid 2 → 1). */
    public synchronized void approveQualification(String userId) {
        User u = users.get(userId);
        if (u != null) u.certificationsid = 1;
    }

    // ---------------------------------------------------------------- helpers used by the server

    synchronized String nextId() {
        return String.valueOf(++seq);
    }

    synchronized String orderNumber(String prefix) {
        return prefix + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", ++seq);
    }

    String newCode() {
        return String.format("%06d", random.nextInt(1000000));
    }

    String newToken(String userId) {
        return "rong-" + userId + "-" + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    Category category(String id) {
        for (Category c : categories) {
            if (c.id.equals(id)) return c;
        }
        return null;
    }

    String categoryName(String id) {
        Category c = category(id);
        return c == null ? "" : c.name;
    }

    List<Category> children(String pid) {
        List<Category> out = new ArrayList<Category>();
        for (Category c : categories) {
            if (c.pid.equals(pid)) out.add(c);
        }
        return out;
    }

    /** Whether provider u serves category typeid (its own skill, the skill's parent, or its top type). */
    boolean serves(User u, String typeid) {
        if (!"1".equals(u.type)) return false;
        if (typeid == null || typeid.isEmpty() || "0".equals(typeid)) return true;
        if (typeid.equals(u.servicetype)) return true;
        Category t = category(typeid);
        if (t != null && t.pid.equals(u.servicetype) && u.skills.isEmpty()) return true;
        for (String s : u.skills) {
            if (s.equals(typeid)) return true;
            Category c = category(s);
            if (c != null && c.pid.equals(typeid)) return true;
        }
        return false;
    }

    String memberid(User u) {
        if (!"0".equals(u.memberid) && u.vipUntil <= System.currentTimeMillis()) return "0";
        return u.memberid;
    }

    int vipDaysLeft(User u) {
        long left = u.vipUntil - System.currentTimeMillis();
        if ("0".equals(memberid(u)) || left <= 0) return 0;
        return (int) ((left + 86399999L) / 86400000L);
    }

    /** Membership: memberid = order type, period of `time` years added to what is left. */
    synchronized void activateVip(VipOrder v) {
        if (v.paid) return;
        v.paid = true;
        User u = users.get(v.userid);
        if (u == null) return;
        int years = 1;
        try {
            years = Math.max(1, Integer.parseInt(v.time.trim()));
        } catch (NumberFormatException ignored) {
        }
        long start = Math.max(System.currentTimeMillis(), "0".equals(memberid(u)) ? 0 : u.vipUntil);
        u.vipUntil = start + years * 365L * 86400000L;
        u.memberid = v.type;
    }

    void push(String alias, int type, Map<String, Object> data) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.add("data", ReplacementServer.GSON.toJsonTree(data));
        Push p = new Push();
        p.alias = alias;
        p.content = o.toString();
        pushes.add(p);
    }

    // ---------------------------------------------------------------- seed

    private void loadSeed() {
        JsonObject seed;
        try {
            InputStream in = Store.class.getResourceAsStream("/stubserver/seed.json");
            if (in == null) {
                in = Files.newInputStream(Paths.get("stubs/resources/stubserver/seed.json"));
            }
            try {
                seed = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            throw new IllegalStateException("stubserver/seed.json not found on the class path", e);
        }
        for (JsonElement e : seed.getAsJsonArray("categories")) {
            JsonObject o = e.getAsJsonObject();
            Category c = new Category();
            c.id = o.get("id").getAsString();
            c.pid = o.get("pid").getAsString();
            c.name = o.get("name").getAsString();
            categories.add(c);
        }
        for (JsonElement e : seed.getAsJsonArray("units")) {
            units.add(e.getAsString());
        }
        for (JsonElement e : seed.getAsJsonArray("notices")) {
            JsonObject o = e.getAsJsonObject();
            Notice n = new Notice();
            n.id = o.get("id").getAsString();
            n.title = o.get("title").getAsString();
            n.content = o.get("content").getAsString();
            n.time = now();
            notices.put(n.id, n);
        }
        JsonArray sc = seed.getAsJsonArray("shareCoupons");
        for (JsonElement e : sc) {
            JsonObject o = e.getAsJsonObject();
            Map<String, String> m = new LinkedHashMap<String, String>();
            m.put("price", o.get("price").getAsString());
            m.put("name", o.get("name").getAsString());
            shareCoupons.add(Collections.unmodifiableMap(m));
        }
        if (seed.has("initialCredit")) initialCredit = seed.get("initialCredit").getAsInt();
    }
}
