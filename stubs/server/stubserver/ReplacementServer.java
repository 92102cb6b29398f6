/*
 * Replacement backend: a stand-in for the app's own server (Url.HOST, PHP-style paths under
 * index.php/Api/), which can't be had. Plain Java on the JDK's com.sun.net.httpserver, in-memory
 * (Store), bound to 127.0.0.1. Answers the paths the app calls with {"code":1,"msg":…,"date":…},
 * reading parameters from the query string, form bodies and multipart bodies; uploaded files are
 * served back under /uploads/. Payment is not rebuilt: only test code marks an order paid
 * (store().markPaid).
 * Run alone: java -cp <classes>:gson.jar:stubs/resources stubserver.ReplacementServer [port]
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.Store.Account;
import stubserver.Store.Address;
import stubserver.Store.Case;
import stubserver.Store.Category;
import stubserver.Store.Comment;
import stubserver.Store.Coupon;
import stubserver.Store.GoodsPost;
import stubserver.Store.Notice;
import stubserver.Store.Quote;
import stubserver.Store.ServiceDemand;
import stubserver.Store.User;
import stubserver.Store.VipOrder;
import stubserver.Store.Withdrawal;

/**
 * Runs one HttpServer on the loopback address and funnels every request through serve. serve
 * splits the path into a lower-cased route, gathers parameters and uploaded parts into a Req, then
 * calls route() while holding the store's lock. route() hands off to one handler method per
 * endpoint. Each handler returns either a reply map, which is written as JSON, or an Html page.
 * Handlers share one Store, and base is used to build every absolute URL the server hands out.
 */
public class ReplacementServer {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer server;
    private final ExecutorService executor;
    private final Store store = new Store();
    /**
     * The root URL with the port actually bound; saveUpload and icon prefix it to every file URL
     * they return.
     */
    private final String base;

    /**
     * base reads the port back from the bound address, so start(0) gets the real OS-chosen port in
     * its URLs rather than 0.
     */
    private ReplacementServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // Handler threads are daemons, so they by themselves never keep the JVM running; the pool
        // is kept so stop() can shut it down.
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stubserver");
                t.setDaemon(true);
                return t;
            }
        });
        server.setExecutor(executor);
        // A single context on "/" receives every path; all dispatching, including file serving,
        // happens in serve.
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        // The server is listening by the time the constructor returns, so start() hands back a
        // running instance.
        server.start();
    }

    /** Starts on 127.0.0.1:port (0 = a free port). */
    public static ReplacementServer start(int port) {
        // Turns the checked IOException (for example, a port already in use) into an unchecked
        // exception that carries the port number.
        try {
            return new ReplacementServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("replacement server could not start on port " + port, e);
        }
    }

    /** Base URL for the app's Retrofit (ends in "/index.php/Api/"). */
    public String url() {
        // Routing looks only at the last two path segments, so this prefix is what the app's
        // client expects; the server itself never checks it.
        return base + "index.php/Api/";
    }

    public Store store() {
        return store;
    }

    public void stop() {
        // A delay of 0 stops without waiting for exchanges in progress; shutdownNow then
        // interrupts any handler threads still running.
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) {
        // With no argument the server listens on 8080; a non-numeric argument throws
        // NumberFormatException before anything starts.
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ReplacementServer s = start(port);
        System.out.println(s.url());
    }

    // ================================================================ HTTP plumbing

    static class Part {
        /**
         * name is the form field; a non-null filename is what makes parseMultipart treat the part
         * as a file rather than a parameter.
         */
        String name, filename, contentType;
        byte[] data;
    }

    static class Req {
        String route;
        /**
         * Keeps every value of each key in arrival order: query values first, then body values,
         * because serve parses the query string before the body.
         */
        final Map<String, List<String>> params = new LinkedHashMap<String, List<String>>();
        final List<Part> files = new ArrayList<Part>();

        /** First non-empty value among the given names, or "". */
        String p(String... names) {
            for (String n : names) {
                List<String> v = params.get(n);
                if (v != null) {
                    for (String s : v) {
                        if (s != null && !s.isEmpty()) return s;
                    }
                }
            }
            return "";
        }

        boolean has(String name) {
            // True even when the only value is empty, unlike p, which treats empty as absent.
            return params.containsKey(name);
        }

        /**
         * Appends rather than replaces, so a key sent in both the query and the body keeps both
         * values.
         */
        void add(String k, String v) {
            List<String> l = params.get(k);
            if (l == null) {
                l = new ArrayList<String>();
                params.put(k, l);
            }
            l.add(v);
        }
    }

    /** An HTML page instead of JSON. */
    static class Html {
        final String body;

        Html(String body) {
            this.body = body;
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            // The raw path keeps percent-escapes intact; serveFile decodes only the file-name
            // part.
            String path = ex.getRequestURI().getRawPath();
            // File requests skip parameter parsing and the JSON reply path entirely.
            if (path.startsWith("/uploads/") || path.startsWith("/icons/")) {
                serveFile(ex, path);
                return;
            }
            Req req = new Req();
            List<String> segs = new ArrayList<String>();
            // Empty segments from leading, doubled or trailing slashes are dropped before the
            // route is taken.
            for (String s : path.split("/")) {
                if (!s.isEmpty()) segs.add(s);
            }
            int n = segs.size();
            // The route is the last two segments, lower-cased: "/index.php/Api/Index/Login" gives
            // segments [index.php, Api, Index, Login] and route "index/login"; "/wappay/pay.php"
            // gives "wappay/pay.php". A bare "/" gives "", which falls to route()'s default
            // failure.
            req.route = n >= 2 ? (segs.get(n - 2) + "/" + segs.get(n - 1)).toLowerCase(Locale.ROOT)
                    : n == 1 ? segs.get(0).toLowerCase(Locale.ROOT) : "";
            parseQuery(req, ex.getRequestURI().getRawQuery());
            // The whole body is read into memory; only multipart and urlencoded bodies are parsed,
            // and any other content type (JSON, for instance) is read and then ignored.
            byte[] body = readAll(ex.getRequestBody());
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && body.length > 0) {
                String lct = ct.toLowerCase(Locale.ROOT);
                if (lct.startsWith("multipart/")) {
                    parseMultipart(req, ct, body);
                } else if (lct.startsWith("application/x-www-form-urlencoded")) {
                    parseQuery(req, new String(body, StandardCharsets.UTF_8));
                }
            }
            Object result;
            // Holding the store's monitor makes handlers run one at a time, so they change Store
            // collections with no locking of their own; serveFile takes the same lock for its
            // lookup.
            synchronized (store) {
                try {
                    result = route(req);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    result = fail("服务器繁忙，请稍后再试");
                }
            }
            if (result instanceof Html) {
                send(ex, "text/html; charset=utf-8", ((Html) result).body.getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, "application/json; charset=utf-8", GSON.toJson(result).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, "application/json; charset=utf-8",
                    GSON.toJson(fail("服务器繁忙，请稍后再试")).getBytes(StandardCharsets.UTF_8));
        } finally {
            // Closing the exchange in finally ends every request even when writing the reply
            // throws an IOException.
            ex.close();
        }
    }

    /**
     * Always sends status 200, failures included; the app tells success from failure by the "code"
     * field in the body. The exact content length is sent.
     */
    private static void send(HttpExchange ex, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, data.length);
        OutputStream os = ex.getResponseBody();
        os.write(data);
        os.close();
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        // The file name is everything after the second slash, URL-decoded: "/uploads/u12_a.jpg"
        // gives "u12_a.jpg".
        String name = decode(path.substring(path.indexOf('/', 1) + 1));
        byte[] data;
        String type;
        if (path.startsWith("/icons/")) {
            // Icons are generated on each request from the name, so any name gets an image and
            // this branch never answers 404.
            data = Icons.png(name);
            type = "image/png";
        } else {
            Store.Upload u;
            synchronized (store) {
                u = store.uploads.get(name);
            }
            // Only an unknown upload name gets a 404, with a short plain body.
            if (u == null) {
                byte[] msg = "not found".getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(404, msg.length);
                ex.getResponseBody().write(msg);
                ex.close();
                return;
            }
            data = u.data;
            type = u.contentType;
        }
        try {
            send(ex, type, data);
        } finally {
            ex.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int r;
        while ((r = in.read(buf)) > 0) bos.write(buf, 0, r);
        return bos.toByteArray();
    }

    /**
     * URLDecoder also turns '+' into a space. A malformed escape such as "%zz" throws
     * IllegalArgumentException, in which case the raw text is kept unchanged.
     */
    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    /**
     * For "a=1&b&c=x%20y" this adds a="1", b="" and c="x y". Empty pairs from "&&" are skipped,
     * and only the first '=' splits, so a value may itself contain '='.
     */
    private static void parseQuery(Req req, String q) {
        if (q == null || q.isEmpty()) return;
        for (String pair : q.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = decode(i < 0 ? pair : pair.substring(0, i));
            String v = i < 0 ? "" : decode(pair.substring(i + 1));
            req.add(k, v);
        }
    }

    /**
     * Requires name= to follow the start of the line, a ';' or whitespace, so it never matches
     * inside filename="…", where "name=" follows an 'e'.
     */
    private static final Pattern NAME = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);

    /** Splits a multipart body on its boundary; text parts become params, file parts files (in order). */
    private static void parseMultipart(Req req, String contentType, byte[] body) {
        // The boundary may be quoted or bare; without one the whole body is ignored.
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!bm.find()) return;
        // ISO-8859-1 maps each char to exactly one byte, so the delimiter can be matched byte for
        // byte against the raw body.
        byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            // "--" right after a delimiter marks the closing delimiter, which ends the walk.
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start = skipCrlf(body, start);
            int next = indexOf(body, delim, start);
            // A part with no following delimiter is dropped.
            if (next < 0) break;
            int end = next;
            // The CRLF before a delimiter belongs to the delimiter, not to the content, so a
            // file's last bytes are not padded with it.
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') end -= 2;
            byte[] crlf2 = {'\r', '\n', '\r', '\n'};
            // Headers end at the first blank line; a part without one before its end is skipped.
            int hEnd = indexOf(body, crlf2, start);
            if (hEnd >= 0 && hEnd < end) {
                // Headers are decoded as UTF-8 so non-ASCII field and file names come out
                // readable; the content stays as raw bytes.
                String headers = new String(body, start, hEnd - start, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(body, hEnd + 4, end);
                Part part = new Part();
                part.contentType = "application/octet-stream";
                for (String line : headers.split("\r\n")) {
                    String l = line.toLowerCase(Locale.ROOT);
                    if (l.startsWith("content-disposition:")) {
                        Matcher m = NAME.matcher(line);
                        if (m.find()) part.name = m.group(1);
                        Matcher f = FILENAME.matcher(line);
                        if (f.find()) part.filename = f.group(1);
                    } else if (l.startsWith("content-type:")) {
                        part.contentType = line.substring(line.indexOf(':') + 1).trim();
                    }
                }
                // A part without a name is dropped. A filename, even an empty one, makes the part
                // a file; otherwise its content becomes a UTF-8 parameter.
                if (part.name != null) {
                    if (part.filename != null) {
                        part.data = content;
                        req.files.add(part);
                    } else {
                        req.add(part.name, new String(content, StandardCharsets.UTF_8));
                    }
                }
            }
            pos = next;
        }
    }

    private static int skipCrlf(byte[] b, int i) {
        // Steps past one CRLF when it is there; otherwise the index comes back unchanged.
        if (i + 1 < b.length && b[i] == '\r' && b[i + 1] == '\n') return i + 2;
        return i;
    }

    /**
     * A plain byte-by-byte search; it returns -1 when the needle is longer than what is left after
     * from.
     */
    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    // ================================================================ replies

    static Map<String, Object> ok(String msg, Object date) {
        // Success replies carry code 1. "date" is left out entirely when null, so replies without
        // a payload have only code and msg.
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("code", 1);
        m.put("msg", msg);
        if (date != null) m.put("date", date);
        return m;
    }

    static Map<String, Object> fail(String msg) {
        // Failure replies carry code 0 and never a "date".
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("code", 0);
        m.put("msg", msg);
        return m;
    }

    /**
     * Takes alternating keys and values and turns null values into "", so these objects never
     * serialise a JSON null. An odd argument count throws, and serve turns that into the busy
     * reply.
     */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            m.put((String) kv[i], v == null ? "" : v);
        }
        return m;
    }

    private static String s(String v) {
        return v == null ? "" : v;
    }

    /** Number text normalised ("12." → "12", "3.50" → "3.5"), or null when not a number. */
    private static String num(String v) {
        try {
            BigDecimal d = new BigDecimal(v.trim());
            if (d.signum() == 0) return "0";
            return d.stripTrailingZeros().toPlainString();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Always two decimals, rounded half up: 2.345 gives "2.35" and 3 gives "3.00".
     */
    private static String money(BigDecimal d) {
        return d.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /**
     * " 3, ,5 ," gives ["3","5"]; an empty string gives an empty list because its single empty
     * piece is skipped.
     */
    private static List<String> csv(String s) {
        List<String> out = new ArrayList<String>();
        for (String x : s.split(",")) {
            if (!x.trim().isEmpty()) out.add(x.trim());
        }
        return out;
    }

    private static String join(List<String> l) {
        StringBuilder sb = new StringBuilder();
        for (String x : l) {
            if (sb.length() > 0) sb.append(',');
            sb.append(x);
        }
        return sb.toString();
    }

    /** Keeps an uploaded file and returns its absolute URL. */
    private String saveUpload(Part p) {
        // Every character outside letters, digits, '.', '_' and '-' becomes '_', so "我的 图.jpg"
        // becomes "____.jpg"; an empty result becomes "file".
        String clean = s(p.filename).replaceAll("[^A-Za-z0-9._-]", "_");
        if (clean.isEmpty()) clean = "file";
        // The "u" + nextId() prefix keeps names unique even when two uploads share a file name.
        String name = "u" + store.nextId() + "_" + clean;
        Store.Upload u = new Store.Upload();
        u.name = name;
        u.contentType = p.contentType == null || p.contentType.contains("*") ? guessType(clean) : p.contentType;
        u.data = p.data;
        store.uploads.put(name, u);
        return base + "uploads/" + name;
    }

    /**
     * Anything not ending in .png, .gif or .webp is served as JPEG.
     */
    private static String guessType(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".webp")) return "image/webp";
        return "image/jpeg";
    }

    /** Saves pictures in the order of their part names (addimage0, addimage1, …, addimage10), not body order. */
    private String saveUploads(List<Part> parts) {
        List<Part> sorted = new ArrayList<Part>(parts);
        // Every part in r.files has a non-null name, because parseMultipart adds no nameless
        // parts.
        sorted.sort(Comparator.comparingInt((Part p) -> p.name.length()).thenComparing(p -> p.name));
        List<String> urls = new ArrayList<String>();
        for (Part p : sorted) urls.add(saveUpload(p));
        return join(urls);
    }

    private String icon(String name) {
        // The URL points back at this server's /icons/ path, which serveFile answers with a
        // generated square.
        return base + "icons/" + name + ".png";
    }

    // ================================================================ routes

    private Object route(Req r) {
        // The route is already lower-cased, so matching ignores case. Several cases share one
        // handler to accept more than one path, and any other route gets the "interface does not
        // exist" failure.
        switch (r.route) {
            // ---- auth
            case "index/randnum": return verifyCode(r);
            case "index/register": return register(r);
            case "index/login": return login(r);
            case "index/password": return findPwd(r);
            case "index/newpwd": return modifyPwd(r);
            // Logout only replies; it does not clear the user's token.
            case "index/newlogin": return ok("已退出登录", null);
            case "wap/edittel": return bindTel(r);
            // ---- profile
            case "index/user": return updateUser(r);
            case "index/content": return getIntro(r);
            // Falls through, so both paths save the personal introduction.
            case "index/savecontent":
            case "index/saveuser": return saveIntro(r);
            case "index/userskill": return userSkill(r);
            case "index/saveskill": return saveSkill(r);
            case "wap/certification": return realName(r);
            case "wap/certifications": return qualification(r);
            case "wap/memberid": return vipType(r);
            case "wap/member": return beVip(r);
            case "index/info": return serviceInfo(r);
            // ---- categories, map
            case "index/type": return serviceType(r);
            case "wap/menu": return serviceMenu();
            case "index/unit": return units();
            case "index/lan": return uploadLocation(r);
            case "index/index": return servicesNear(r);
            case "index/address": return servicesInCity(r);
            // ---- service demands
            case "index/needs": return publishDemand(r);
            case "index/order": return demandList(r);
            case "index/orderinfo": return demandDetail(r);
            case "index/notorder": return openDemands(r);
            case "index/pushinfo": return questionDetail(r);
            case "index/pushinfos": return serviceOrderDetail(r);
            case "index/pushes": return quote(r);
            case "index/topay": return chooseProvider(r);
            case "index/orderpool": return demandsByIds(r);
            case "index/editorder": return completeDemand(r);
            case "index/commentorder": return commentDemand(r);
            case "index/payinfo": return specialistDetail(r);
            case "index/wpay": return wxPay(r);
            // ---- goods
            case "wap/goods": return publishGoods(r, 0);
            case "wap/stock": return publishGoods(r, 1);
            case "wap/notgoods": return goodsList(r);
            // All three paths return the same goods-post detail.
            case "wap/pushinfo":
            case "wap/pushinfoes":
            case "wap/goodsinfo": return goodsDetail(r);
            // Both paths take a goods post as an order.
            case "wap/pushs":
            case "index/push": return makeOrder(r);
            // true lists the caller's goods orders as buyer; false, on the next route, lists them
            // as seller.
            case "wap/orderes": return goodsOrders(r, true);
            case "wap/order": return goodsOrders(r, false);
            case "wap/editorder": return completeGoods(r);
            case "wap/commentorder": return commentGoods(r);
            // ---- wallet, coupons
            case "index/gatheringlist": return accounts(r);
            case "index/gatheringtype": return setDefaultAccount(r);
            case "index/gathering": return saveAccount(r);
            case "index/balance": return balance(r);
            case "index/apply": return withdraw(r);
            case "index/tocoupon": return share(r);
            case "index/coupon": return couponList(r);
            // ---- addresses, cases
            case "index/useraddress": return addressList(r);
            case "index/deladdress": return deleteAddress(r);
            case "index/adduseraddress": return saveAddress(r);
            case "wap/addcase": return addCase(r);
            case "wap/cases": return caseList(r);
            case "wap/delcases": return deleteCase(r);
            // ---- misc
            case "index/messagecount": return messageCount(r);
            case "index/message": return noticeList();
            case "index/friendlist": return friends(r);
            case "index/addmenu": return addType(r);
            case "wap/feedback": return feedback(r);
            // ---- pages
            case "index/msginfo": return noticePage(r);
            case "index/agreement": return page("用户协议", "<p>本协议是您与平台之间关于使用农业服务与农产品交易服务的约定。请在注册前仔细阅读。</p>");
            case "index/shares": return page("关于我们", "<p>连接农户与农业服务商：发布需求、报价接单、农产品买卖。</p>");
            case "index/share": return page("分享", "<p>下载应用，发布农业服务需求，附近服务商为您报价。</p>");
            case "wap/members": return page("黄金会员", "<p>黄金会员可在全省范围发布信息。</p>");
            case "wap/zmembers": return page("钻石会员", "<p>钻石会员可在全国范围发布信息。</p>");
            case "wappay/pay.php": return payPage(r);
            default: return fail("接口不存在");
        }
    }

    /**
     * The first non-empty value among the given parameter names is looked up as a user id;
     * handlers treat a null result as "no such user".
     */
    private User userOf(Req r, String... names) {
        return store.user(r.p(names));
    }

    private static final String NO_USER = "用户不存在，请重新登录";

    // ---------------------------------------------------------------- auth

    private Object verifyCode(Req r) {
        // The phone must be 11 digits starting with 1. The new code replaces any earlier one for
        // that phone and is returned in the reply's date field; it is not sent anywhere else.
        String phone = r.p("phone").trim();
        if (!phone.matches("1\\d{10}")) return fail("请输入正确的手机号");
        String code = store.newCode();
        store.codes.put(phone, code);
        return ok("验证码已发送", code);
    }

    /**
     * Returns null when the code matches, or the failure reply to hand straight back. Only the
     * submitted code is trimmed, and a phone with no code asked for fails first.
     */
    private Object checkCode(String phone, String code) {
        String expected = store.codes.get(phone);
        if (expected == null) return fail("请先获取验证码");
        if (!expected.equals(code.trim())) return fail("验证码错误");
        return null;
    }

    /**
     * Checks run in this order, and each returns its own failure: phone format, phone not yet
     * registered, verification code, password present, confirmation matching (only when a
     * confirmation is sent), then a type of "0" or "1".
     */
    private Object register(Req r) {
        String phone = r.p("phone").trim();
        String pwd = r.p("pwd", "password");
        String pwd1 = r.p("pwd1", "enpwd");
        String type = r.p("type", "usertype");
        if (!phone.matches("1\\d{10}")) return fail("请输入正确的手机号");
        if (store.userByPhone(phone) != null) return fail("该手机号已注册");
        Object bad = checkCode(phone, r.p("code"));
        if (bad != null) return bad;
        if (pwd.isEmpty()) return fail("请输入密码");
        if (!pwd1.isEmpty() && !pwd1.equals(pwd)) return fail("两次输入的密码不一致");
        if (!"0".equals(type) && !"1".equals(type)) return fail("请选择用户类型");
        User u = new User();
        // Ids count on from the number of users: with 3 users stored, the new id is "10004".
        u.id = String.valueOf(10000 + store.users.size() + 1);
        u.phone = phone;
        u.pwd = pwd;
        u.type = type;
        // The default user name is the fixed prefix plus the phone's last four digits.
        u.username = "用户" + phone.substring(phone.length() - 4);
        u.credit = store.initialCredit;
        // Only providers (type "1") get a service type and skills. A service type of "0" is stored
        // as empty, and the menutype ids are added without the category check that saveSkill
        // makes.
        if ("1".equals(type)) {
            String st = r.p("servicetype");
            u.servicetype = "0".equals(st) ? "" : st;
            u.skills.addAll(csv(r.p("menutype")));
        }
        store.users.put(u.id, u);
        // The code is removed once used, so it cannot register a second time.
        store.codes.remove(phone);
        return ok("注册成功", null);
    }

    private Map<String, Object> loginData(User u) {
        // obj turns a null avatar, token or intro into "" in the login reply.
        return obj("id", u.id, "token", u.token, "type", u.type, "phone", u.phone, "username", u.username,
                "imgsrc", u.avatar, "credit", u.credit, "memberid", store.memberid(u),
                "certificationid", u.certificationid, "content", u.intro);
    }

    private Object login(Req r) {
        String phone = r.p("phone").trim();
        String pwd = r.p("pwd", "password");
        if (phone.isEmpty()) return fail("请输入手机号");
        User u = store.userByPhone(phone);
        if (u == null) return fail("该手机号未注册");
        if (!u.pwd.equals(pwd)) return fail("密码错误");
        // Every login issues a new token and stores it on the user.
        u.token = store.newToken(u.id);
        return ok("登录成功", loginData(u));
    }

    /**
     * Same code rules as registration; the code is consumed only after the new password is set.
     */
    private Object findPwd(Req r) {
        String phone = r.p("phone").trim();
        String npwd = r.p("npwd", "pwd");
        String npwd1 = r.p("npwd1", "enpwd");
        User u = store.userByPhone(phone);
        if (u == null) return fail("该手机号未注册");
        Object bad = checkCode(phone, r.p("code"));
        if (bad != null) return bad;
        if (npwd.isEmpty()) return fail("请输入新密码");
        if (!npwd1.isEmpty() && !npwd1.equals(npwd)) return fail("两次输入的密码不一致");
        u.pwd = npwd;
        store.codes.remove(phone);
        return ok("密码已重置", null);
    }

    private Object modifyPwd(Req r) {
        User u = userOf(r, "id", "userid");
        // When no user is found by id, the phone is tried as a fallback.
        if (u == null) u = store.userByPhone(r.p("phone"));
        if (u == null) return fail(NO_USER);
        if (!u.pwd.equals(r.p("pwd"))) return fail("原密码错误");
        String npwd = r.p("npwd");
        if (npwd.isEmpty()) return fail("请输入新密码");
        // Unlike registration, the confirmation here is required and must equal npwd exactly.
        if (!npwd.equals(r.p("npwd1"))) return fail("两次输入的密码不一致");
        u.pwd = npwd;
        return ok("密码修改成功，请重新登录", null);
    }

    private Object bindTel(Req r) {
        User u = userOf(r, "id", "userid");
        String phone = r.p("phone").trim();
        if (u == null) return fail(NO_USER);
        if (!phone.matches("1\\d{10}")) return fail("请输入正确的手机号");
        User other = store.userByPhone(phone);
        // Rebinding the same user's current phone is allowed; only a different owner of the number
        // is refused.
        if (other != null && other != u) return fail("该手机号已被其他账号绑定");
        u.phone = phone;
        return ok("绑定成功", null);
    }

    // ---------------------------------------------------------------- profile

    private Object updateUser(Req r) {
        User u = userOf(r, "id", "userid", "uid");
        if (u == null) return fail(NO_USER);
        String name = r.p("username").trim();
        // An empty user name leaves the old one, and only the first uploaded file becomes the
        // avatar; the reply's date is the avatar URL, whether changed or not.
        if (!name.isEmpty()) u.username = name;
        if (!r.files.isEmpty()) u.avatar = saveUpload(r.files.get(0));
        return ok("修改成功", u.avatar);
    }

    private Object getIntro(Req r) {
        User u = userOf(r, "userid", "id");
        if (u == null) return fail(NO_USER);
        Map<String, Object> m = ok("", null);
        // The introduction goes at the top level under "savecontent", not inside "date".
        m.put("savecontent", u.intro);
        return m;
    }

    private Object saveIntro(Req r) {
        User u = userOf(r, "userid", "id");
        if (u == null) return fail(NO_USER);
        String c = r.p("content", "savecontent").trim();
        // The text is trimmed before the empty check, so whitespace alone is refused.
        if (c.isEmpty()) return fail("请输入个人介绍");
        u.intro = c;
        return ok("保存成功", null);
    }

    private Map<String, Object> homeTitle(Category c, int type) {
        // type is the caller's flag, 1 or 0; the icon is generated from the category id.
        return obj("id", c.id, "pid", c.pid, "name", c.name, "menusrc", icon("menu_" + c.id), "type", type);
    }

    private Object userSkill(Req r) {
        User u = userOf(r, "userid", "id");
        if (u == null) return fail(NO_USER);
        List<Object> out = new ArrayList<Object>();
        // Only second-level categories are listed, each flagged 1 when it is among the user's
        // skills.
        for (Category top : store.children("0")) {
            for (Category c : store.children(top.id)) {
                out.add(homeTitle(c, u.skills.contains(c.id) ? 1 : 0));
            }
        }
        return ok("", out);
    }

    private Object saveSkill(Req r) {
        User u = userOf(r, "userid", "id");
        if (u == null) return fail(NO_USER);
        List<String> ids = csv(r.p("ids", "menutype", "typeid"));
        if (ids.isEmpty()) return fail("请至少选择一项技能");
        // All ids are checked before the skills are replaced, so one unknown id leaves the old
        // skills untouched.
        for (String id : ids) {
            if (store.category(id) == null) return fail("服务类型不存在");
        }
        u.skills.clear();
        u.skills.addAll(ids);
        return ok("技能已保存", null);
    }

    private Object realName(Req r) {
        User u = userOf(r, "uid", "userid", "id");
        if (u == null) return fail(NO_USER);
        String name = r.p("name").trim();
        String card = r.p("card").trim();
        if (name.isEmpty()) return fail("请输入真实姓名");
        // Accepts 17 digits followed by a digit or X/x, or 15 digits.
        if (!card.matches("\\d{17}[\\dXx]|\\d{15}")) return fail("请输入正确的身份证号");
        if (r.files.isEmpty()) return fail("请上传身份证照片");
        u.realname = name;
        u.card = card;
        u.cardImg = saveUpload(r.files.get(0));
        // Passing the format checks with a photo certifies the user at once; nothing reviews it.
        u.certificationid = "1";
        return ok("实名认证成功", u.cardImg);
    }

    private Object qualification(Req r) {
        User u = userOf(r, "uid", "userid", "id");
        if (u == null) return fail(NO_USER);
        // At least two files are required; every file is stored and replaces any earlier
        // qualification images.
        if (r.files.size() < 2) return fail("请上传身份证照片和资质证书");
        u.qualificationImgs.clear();
        for (Part p : r.files) u.qualificationImgs.add(saveUpload(p));
        u.certificationsid = 2;
        return ok("资质已提交，请等待审核", null);
    }

    private Object vipType(Req r) {
        User u = userOf(r, "userid", "id");
        if (u == null) return fail(NO_USER);
        boolean hasCase = false;
        // hasCase and hasAccount become true if any case or payout account belongs to the user;
        // they are reported as "1" or "0".
        for (Case c : store.cases.values()) hasCase |= c.userid.equals(u.id);
        boolean hasAccount = false;
        for (Account a : store.accounts.values()) hasAccount |= a.userid.equals(u.id);
        return ok("", obj("memberid", store.memberid(u), "certificationid", u.certificationid,
                "caseid", hasCase ? "1" : "0", "certificationsid", u.certificationsid,
                "count", store.vipDaysLeft(u), "gatheringid", hasAccount ? "1" : "0"));
    }

    private Object beVip(Req r) {
        User u = userOf(r, "userid", "id");
        if (u == null) return fail(NO_USER);
        String type = r.p("type");
        if (!"1".equals(type) && !"2".equals(type)) return fail("会员类型错误");
        String price = num(r.p("price"));
        // The price must be a non-negative number; num normalises it first, so "99.00" is stored
        // as "99".
        if (price == null || new BigDecimal(price).signum() < 0) return fail("价格错误");
        BigDecimal amount = new BigDecimal(price);
        String couponid = r.p("couponid", "couponId", "coupon_id");
        Coupon coupon = null;
        if (!couponid.isEmpty()) {
            coupon = store.coupons.get(couponid);
            if (coupon == null || !coupon.userid.equals(u.id)) return fail("优惠券不存在");
            if (coupon.used) return fail("优惠券已使用");
            // The coupon's price is subtracted and the result floored at zero. The coupon is
            // marked used as soon as the order is made, whether or not the order is later paid.
            amount = amount.subtract(new BigDecimal(coupon.price));
            if (amount.signum() < 0) amount = BigDecimal.ZERO;
            coupon.used = true;
        }
        VipOrder v = new VipOrder();
        v.orderid = store.orderNumber("VIP");
        v.userid = u.id;
        v.type = type;
        // An absent time parameter defaults to "1".
        v.time = r.p("time").isEmpty() ? "1" : r.p("time");
        v.price = price;
        // Zero is written as "0" for the check below; otherwise trailing zeros go: 99 with a 10
        // coupon gives "89", and 5 with a 10 coupon gives "0".
        v.amount = amount.signum() == 0 ? "0" : amount.stripTrailingZeros().toPlainString();
        v.couponid = couponid;
        store.vipOrders.put(v.orderid, v);
        // A zero amount activates membership at once; any other amount waits as an unpaid VipOrder
        // that wxPay can look up.
        if ("0".equals(v.amount)) {
            store.activateVip(v);
            return ok("会员已开通", obj("orderid", v.orderid, "price", v.amount));
        }
        return ok("订单已生成，请支付", obj("orderid", v.orderid, "price", v.amount));
    }

    /**
     * Lists comments received by the user; an author no longer stored shows blank name and image.
     */
    private List<Object> commentsOf(String userId) {
        List<Object> out = new ArrayList<Object>();
        for (Comment c : store.comments) {
            if (!c.toId.equals(userId)) continue;
            User from = store.user(c.fromId);
            out.add(obj("id", c.id, "userid", c.fromId, "username", from == null ? "" : from.username,
                    "img", from == null ? "" : from.avatar, "content", c.content, "type", c.type,
                    "time", c.time, "orderid", c.orderid));
        }
        return out;
    }

    private String skillNames(User u) {
        List<String> names = new ArrayList<String>();
        for (String id : u.skills) {
            String n = store.categoryName(id);
            if (!n.isEmpty()) names.add(n);
        }
        // Skill ids whose names are empty are skipped; only when none remain does the single
        // servicetype category name stand in. Names are joined with the Chinese enumeration comma.
        if (names.isEmpty() && !u.servicetype.isEmpty()) names.add(store.categoryName(u.servicetype));
        StringBuilder sb = new StringBuilder();
        for (String n : names) {
            if (sb.length() > 0) sb.append('、');
            sb.append(n);
        }
        return sb.toString();
    }

    private Object serviceInfo(Req r) {
        User u = userOf(r, "serverid", "server_id");
        if (u == null) return fail("用户不存在");
        // memberid is parsed to an int here, so store.memberid must return digits for this reply
        // to succeed.
        return ok("", obj("id", u.id, "imgsrc", u.avatar, "username", u.username, "credit", u.credit,
                "certificationid", "1".equals(u.certificationid) ? 1 : 0,
                "memberid", Integer.parseInt(store.memberid(u)), "content", u.intro,
                "order", commentsOf(u.id), "menu", skillNames(u)));
    }

    // ---------------------------------------------------------------- categories, map

    private Object serviceType(Req r) {
        String pid = r.p("pid");
        // An empty pid lists the top-level categories, whose parent id is "0".
        if (pid.isEmpty()) pid = "0";
        List<Object> out = new ArrayList<Object>();
        for (Category c : store.children(pid)) out.add(homeTitle(c, 0));
        return ok("", out);
    }

    private Object serviceMenu() {
        List<Object> out = new ArrayList<Object>();
        // Builds a two-level tree: each top-level category with its children under "data".
        for (Category top : store.children("0")) {
            List<Object> kids = new ArrayList<Object>();
            for (Category c : store.children(top.id)) kids.add(homeTitle(c, 0));
            out.add(obj("id", top.id, "name", top.name, "menusrc", icon("menu_" + top.id), "data", kids));
        }
        return ok("", out);
    }

    private Object units() {
        List<Object> out = new ArrayList<Object>();
        int i = 0;
        // Ids are 1-based positions in the units list, not stored ids.
        for (String u : store.units) out.add(obj("id", String.valueOf(++i), "name", u));
        return ok("", out);
    }

    private Object uploadLocation(Req r) {
        User u = userOf(r, "userid", "id");
        if (u == null) return fail(NO_USER);
        // Both coordinates go through num, so "" or text that is not a number fails before the
        // user is changed.
        String lat = num(r.p("lat")), lng = num(r.p("lng", "lon", "long"));
        if (lat == null || lng == null) return fail("定位信息错误");
        u.lat = lat;
        u.lng = lng;
        // City and province are overwritten even when empty.
        u.city = r.p("city").trim();
        u.province = r.p("province").trim();
        return ok("位置已更新", null);
    }

    private Map<String, Object> point(User u) {
        return obj("id", u.id, "lat", u.lat, "lng", u.lng, "imgsrc", u.avatar, "username", u.username,
                "menu", skillNames(u), "credit", u.credit);
    }

    /**
     * The haversine formula on a 6371 km sphere: two points one degree of latitude apart on the
     * same meridian come out about 111.2 km apart.
     */
    private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371.0;
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }

    /** Providers of the type within this radius of the asker appear on the home map. */
    static final double NEAR_KM = 50;

    /**
     * Lists users with a stored location who serve typeid and lie within NEAR_KM. An empty list
     * still replies with code 1, with a message saying no such service is nearby.
     */
    private Object servicesNear(Req r) {
        String lat = num(r.p("lat")), lng = num(r.p("lng", "lon", "long"));
        if (lat == null || lng == null) return fail("定位信息错误");
        double la = Double.parseDouble(lat), ln = Double.parseDouble(lng);
        String typeid = r.p("typeid", "typeId");
        List<Object> out = new ArrayList<Object>();
        for (User u : store.users.values()) {
            if (u.lat.isEmpty() || !store.serves(u, typeid)) continue;
            if (distanceKm(la, ln, Double.parseDouble(u.lat), Double.parseDouble(u.lng)) <= NEAR_KM) out.add(point(u));
        }
        return ok(out.isEmpty() ? "附近暂无该类服务" : "", out);
    }

    private static String trimCity(String c) {
        c = c.trim();
        // "北京市" becomes "北京", so a city matches with or without the trailing 市; a lone "市" is kept
        // as is.
        return c.endsWith("市") && c.length() > 1 ? c.substring(0, c.length() - 1) : c;
    }

    private Object servicesInCity(Req r) {
        String city = trimCity(r.p("city"));
        if (city.isEmpty()) return fail("请选择城市");
        String typeid = r.p("typeid", "typeId");
        List<Object> out = new ArrayList<Object>();
        for (User u : store.users.values()) {
            if (u.lat.isEmpty() || !store.serves(u, typeid)) continue;
            if (trimCity(u.city).equals(city)) out.add(point(u));
        }
        // Unlike servicesNear, finding no one here is a failure reply.
        if (out.isEmpty()) return fail("该城市暂无此类服务");
        return ok("", out);
    }

    // ---------------------------------------------------------------- service demands

    private Object publishDemand(Req r) {
        User u = userOf(r, "userid", "id");
        if (u == null) return fail(NO_USER);
        String title = r.p("title").trim();
        String typeid = r.p("typeid", "typeId");
        if (title.isEmpty()) return fail("请输入服务名称");
        // The type must exist as a category, not just be non-empty.
        if (typeid.isEmpty() || store.category(typeid) == null) return fail("请选择服务类型");
        ServiceDemand d = new ServiceDemand();
        d.id = store.nextId();
        d.orderid = store.orderNumber("FW");
        d.userid = u.id;
        d.typeid = typeid;
        d.title = title;
        d.prices = r.p("prices", "fee", "price");
        d.count = r.p("count");
        d.spec = r.p("spec");
        // serve defaults to "0" and unit to "次"; the picture URLs come from saveUploads in
        // part-name order.
        d.serve = r.p("serve").isEmpty() ? "0" : r.p("serve");
        d.cartdata = r.p("cartdata", "remark");
        d.unit = r.p("unit").isEmpty() ? "次" : r.p("unit");
        d.site = r.p("site", "address");
        d.imgsrc = saveUploads(r.files);
        d.time = Store.now();
        store.demands.put(d.id, d);
        // Every other user who serves the type is sent a type-1 push carrying the demand's id.
        for (User p : store.users.values()) {
            if (p != u && store.serves(p, typeid)) store.push(p.id, 1, obj("orderid", d.id));
        }
        return ok("发布成功", null);
    }

    /**
     * For the publisher, the counterpart is the chosen provider, which is null while none is
     * chosen; for anyone else it is the publisher.
     */
    private User counterpart(ServiceDemand d, String viewerId) {
        if (d.userid.equals(viewerId)) return store.user(d.serverid);
        return store.user(d.userid);
    }

    private Map<String, Object> demandRow(ServiceDemand d, String viewerId) {
        User pub = store.user(d.userid);
        User other = counterpart(d, viewerId);
        // The shown price is the agreed totalprice once a provider is chosen, otherwise the asking
        // price.
        String price = d.totalprice.isEmpty() ? d.prices : d.totalprice;
        return obj("id", d.id, "orderid", d.orderid, "order_status", d.order_status, "pay_status", d.pay_status,
                "type", 0, "goodtype", 0, "serverid", d.serverid, "otherid", other == null ? "" : other.id,
                "username", other == null ? pub.username : other.username,
                "usersrc", other == null ? pub.avatar : other.avatar, "totalprice", d.totalprice, "price", price,
                "prices", d.prices, "cartdata", d.cartdata, "content", d.cartdata, "spec", d.spec, "serve", d.serve,
                "site", d.site, "title", d.title, "name", d.title, "count", d.count, "unit", d.unit, "time", d.time,
                "imgsrc", d.imgsrc, "typeid", d.typeid, "menu", store.categoryName(d.typeid),
                "quotecount", d.quotes.size(), "user_id", d.userid);
    }

    private Object demandList(Req r) {
        User u = userOf(r, "userid", "id");
        if (u == null) return fail(NO_USER);
        String status = r.p("status", "ordertype", "order_type");
        boolean provider = "1".equals(r.p("type", "usertype"));
        List<Object> out = new ArrayList<Object>();
        List<ServiceDemand> all = new ArrayList<ServiceDemand>(store.demands.values());
        // Walks the map's iteration order backwards, so later-stored demands come first.
        for (int i = all.size() - 1; i >= 0; i--) {
            ServiceDemand d = all.get(i);
            // A provider sees demands assigned to them plus open demands they have quoted on; a
            // customer sees their own.
            boolean mine = provider ? (d.serverid.equals(u.id) || d.order_status == 0 && d.quotes.containsKey(u.id))
                    : d.userid.equals(u.id);
            if (!mine) continue;
            boolean match;
            // Status filters: "-1" is open with quotes (for a provider, with their own quote); "0"
            // is open, or chosen and unpaid; "1" is chosen and paid; "" is everything; any other
            // value must equal order_status, so "2" gives completed and "3" commented.
            if ("-1".equals(status)) {
                match = d.order_status == 0 && (provider ? d.quotes.containsKey(u.id) : !d.quotes.isEmpty());
            } else if ("0".equals(status)) { // 待付款: open, or chosen and not paid
                match = d.order_status == 0 || d.order_status == 1 && d.pay_status == 0;
            } else if ("1".equals(status)) {
                match = d.order_status == 1 && d.pay_status != 0;
            } else if (status.isEmpty()) {
                match = true;
            } else {
                match = String.valueOf(d.order_status).equals(status);
            }
            if (match) out.add(demandRow(d, u.id));
        }
        return ok("", out);
    }

    private Object demandDetail(Req r) {
        ServiceDemand d = store.demand(r.p("id", "demand_id"));
        if (d == null) return fail("订单不存在");
        User pub = store.user(d.userid), pro = store.user(d.serverid);
        boolean provider = "1".equals(r.p("type", "usertype"));
        // A provider is shown the publisher's name, a customer the chosen provider's (blank while
        // none is chosen).
        User other = provider ? pub : pro;
        String lat = "0", lng = "0";
        // The map position is the publisher's location if set, else the provider's, else "0","0".
        if (!pub.lat.isEmpty()) {
            lat = pub.lat;
            lng = pub.lng;
        } else if (pro != null && !pro.lat.isEmpty()) {
            lat = pro.lat;
            lng = pro.lng;
        }
        return ok("", obj("id", d.id, "orderid", d.orderid, "menu", store.categoryName(d.typeid),
                "username", other == null ? "" : other.username, "cartdata", d.cartdata,
                "totalprice", d.totalprice, "lat", lat, "lng", lng, "serverid", d.serverid, "title", d.title,
                "site", d.site, "time", d.time, "order_status", d.order_status));
    }

    private Map<String, Object> demandDetailData(ServiceDemand d) {
        User pub = store.user(d.userid);
        return obj("id", d.id, "orderid", d.orderid, "title", d.title, "prices", d.prices, "imgsrc", d.imgsrc,
                "time", d.time, "username", pub.username, "user_id", pub.id, "img", pub.avatar,
                "cartdata", d.cartdata, "count", d.count, "unit", d.unit, "spec", d.spec, "site", d.site,
                "serve", d.serve, "typeid", d.typeid, "menu", store.categoryName(d.typeid),
                "order_status", d.order_status);
    }

    private Object openDemands(Req r) {
        User u = userOf(r, "userid", "id");
        if (u == null) return fail(NO_USER);
        List<Object> out = new ArrayList<Object>();
        List<ServiceDemand> all = new ArrayList<ServiceDemand>(store.demands.values());
        for (int i = all.size() - 1; i >= 0; i--) {
            ServiceDemand d = all.get(i);
            // A provider sees only open demands by others in a type they serve; "quoted" is 1 when
            // they already quoted.
            if (d.order_status != 0 || d.userid.equals(u.id) || !store.serves(u, d.typeid)) continue;
            Map<String, Object> m = demandDetailData(d);
            m.put("goodtype", 0);
            m.put("price", d.prices);
            m.put("counts", d.count);
            m.put("quoted", d.quotes.containsKey(u.id) ? 1 : 0);
            out.add(m);
        }
        return ok("", out);
    }

    private Object questionDetail(Req r) {
        ServiceDemand d = store.demand(r.p("id", "orderid"));
        if (d == null) return fail("该需求不存在");
        String viewer = r.p("userid");
        // Any viewer except the publisher is recorded as having seen the demand, which removes it
        // from their count in messageCount.
        if (!viewer.isEmpty() && !viewer.equals(d.userid)) d.seenBy.add(viewer);
        return ok("", demandDetailData(d));
    }

    private Object serviceOrderDetail(Req r) {
        ServiceDemand d = store.demand(r.p("id", "orderid"));
        if (d == null) return fail("订单不存在");
        // Opening this detail marks the quotes as seen, which stops the publisher's messageCount
        // from counting this demand.
        d.quotesSeen = true;
        List<Object> servers = new ArrayList<Object>();
        for (Quote q : d.quotes.values()) {
            User p = store.user(q.serverid);
            servers.add(obj("id", p.id, "totalprice", q.price, "username", p.username, "imgsrc", p.avatar,
                    "img", p.avatar, "credit", p.credit, "memberid", store.memberid(p), "time", q.time,
                    "menu", skillNames(p)));
        }
        Map<String, Object> m = demandDetailData(d);
        m.put("server", servers);
        m.put("totalprice", d.totalprice);
        m.put("pay_status", d.pay_status);
        m.put("serverid", d.serverid);
        return ok("", m);
    }

    private Object quote(Req r) {
        ServiceDemand d = store.demand(r.p("id", "orderid"));
        User p = userOf(r, "userid");
        if (p == null) return fail(NO_USER);
        if (d == null) return fail("该需求不存在");
        if (!"1".equals(p.type)) return fail("只有服务商可以报价");
        if (d.userid.equals(p.id)) return fail("不能为自己的需求报价");
        if (d.order_status != 0) return fail("该需求已选定服务商");
        String price = num(r.p("price"));
        if (price == null || new BigDecimal(price).signum() <= 0) return fail("请输入正确的报价");
        Quote q = new Quote();
        q.serverid = p.id;
        q.price = price;
        q.time = Store.now();
        // Quotes are keyed by provider id, so a new quote from the same provider replaces the
        // earlier one. Seen is reset so the publisher is counted again, and the publisher gets a
        // type-0 push.
        d.quotes.put(p.id, q);
        d.quotesSeen = false;
        store.push(d.userid, 0, obj("orderid", d.id, "orderids", d.orderid, "serverid", p.id,
                "username", p.username, "imgsrc", p.avatar, "price", price));
        return ok("报价成功", null);
    }

    private Object chooseProvider(Req r) {
        ServiceDemand d = store.demand(r.p("id", "orderid"));
        if (d == null) return fail("订单不存在");
        String serverid = r.p("serverid", "server_id");
        Quote q = d.quotes.get(serverid);
        if (q == null) return fail("该服务商未报价");
        // The provider can still be switched while the demand is open or chosen but unpaid.
        if (d.order_status > 1 || d.pay_status != 0) return fail("订单已支付");
        d.serverid = serverid;
        // The agreed total is the chosen provider's quoted price at this moment.
        d.totalprice = q.price;
        d.order_status = 1;
        d.pay_status = 0;
        return ok("已选定服务商，请支付", null);
    }

    private Object demandsByIds(Req r) {
        List<Object> out = new ArrayList<Object>();
        // Duplicate ids collapse and first-seen order is kept; ids with no stored demand are
        // skipped.
        Set<String> ids = new LinkedHashSet<String>(csv(r.p("ids", "id", "orderid")));
        for (String id : ids) {
            ServiceDemand d = store.demand(id);
            if (d != null) out.add(demandDetailData(d));
        }
        return ok("", out);
    }

    private void credit(User u, String amount, String orderid) {
        // A null user or an amount that is not a number changes nothing and sends no push.
        // Otherwise the amount is added to the balance and a type-7 push is sent.
        String n = amount == null ? null : num(amount);
        if (u == null || n == null) return;
        u.balance = u.balance.add(new BigDecimal(n));
        store.push(u.id, 7, obj("price", n, "orderid", orderid));
    }

    private Object completeDemand(Req r) {
        ServiceDemand d = store.demand(r.p("id", "orderid"));
        if (d == null) return fail("订单不存在");
        // An empty type counts as "2"; any other value is refused.
        if (!"2".equals(r.p("type").isEmpty() ? "2" : r.p("type"))) return fail("操作类型错误");
        if (d.order_status != 1) return fail("订单状态不能完成");
        // Completion needs a chosen provider and a non-zero pay_status; then the provider's
        // balance is credited with totalprice.
        if (d.pay_status == 0) return fail("订单未支付");
        d.order_status = 2;
        credit(store.user(d.serverid), d.totalprice, d.orderid);
        return ok("订单已完成", null);
    }

    private static String rating(String type) {
        // "2" and "3" are kept, and anything else, including "", becomes "1".
        return "2".equals(type) || "3".equals(type) ? type : "1";
    }

    private Comment newComment(String from, String to, String orderid, Req r) {
        Comment c = new Comment();
        c.id = store.nextId();
        c.fromId = from;
        c.toId = to;
        c.orderid = orderid;
        // Empty or blank content is stored as a default positive text.
        c.content = r.p("content").trim().isEmpty() ? "好评" : r.p("content").trim();
        c.type = rating(r.p("type"));
        c.time = Store.now();
        store.comments.add(c);
        User target = store.user(to);
        if (target != null) {
            // Rating "1" adds 1 to the target's credit, "3" takes off 2 and "2" leaves it. The
            // result is clamped to 0..100, so 100 with a "1" stays 100 and 1 with a "3" becomes 0.
            int delta = "1".equals(c.type) ? 1 : "3".equals(c.type) ? -2 : 0;
            target.credit = Math.max(0, Math.min(100, target.credit + delta));
        }
        return c;
    }

    private Object commentDemand(Req r) {
        User u = userOf(r, "userid");
        ServiceDemand d = store.demand(r.p("id", "orderid"));
        if (u == null) return fail(NO_USER);
        if (d == null) return fail("订单不存在");
        // Only the publisher or the chosen provider may comment, and each comment goes to the
        // other party.
        if (!u.id.equals(d.userid) && !u.id.equals(d.serverid)) return fail("无权评价该订单");
        if (d.order_status != 2) return fail(d.order_status == 3 ? "订单已评价" : "订单未完成");
        d.comment = newComment(u.id, u.id.equals(d.userid) ? d.serverid : d.userid, d.orderid, r);
        // Moving to status 3 allows one comment per demand in total; a second attempt is told it
        // was already commented.
        d.order_status = 3;
        return ok("评价成功", null);
    }

    private List<Object> casesOf(String userId) {
        List<Object> out = new ArrayList<Object>();
        for (Case c : store.cases.values()) {
            if (c.userid.equals(userId)) {
                out.add(obj("id", c.id, "title", c.title, "content", c.content, "price", c.price, "imgs", c.imgs));
            }
        }
        return out;
    }

    private Object specialistDetail(Req r) {
        User p = userOf(r, "serverid", "server_id");
        ServiceDemand d = store.demand(r.p("orderid", "id", "order_ids"));
        if (p == null) return fail("服务商不存在");
        if (d == null) return fail("订单不存在");
        Quote q = d.quotes.get(p.id);
        // The price shown is this provider's own quote when there is one, otherwise the demand's
        // agreed total.
        return ok("", obj("id", p.id, "price", q != null ? q.price : d.totalprice, "username", p.username,
                "title", d.title, "credit", p.credit, "imgsrc", p.avatar, "orderimg", d.imgsrc,
                "orderid", d.orderid, "caseList", casesOf(p.id)));
    }

    /**
     * Looks the id up as a service demand first, then as a taken goods post (order_status above
     * 0), then as a VIP order. An order already paid or not found is refused. Nothing here marks
     * anything paid.
     */
    private Object wxPay(Req r) {
        String orderid = r.p("orderid", "order_ids", "id");
        String price = num(r.p("price"));
        boolean paid;
        ServiceDemand d = store.demand(orderid);
        GoodsPost g = store.goodsPost(orderid);
        VipOrder v = store.vipOrders.get(orderid);
        if (d != null) {
            paid = d.pay_status != 0;
        } else if (g != null && g.order_status > 0) {
            paid = g.pay_status != 0;
        } else if (v != null) {
            paid = v.paid;
        } else {
            return fail("订单不存在");
        }
        if (paid) return fail("订单已支付");
        // The price is checked only for being a number; it is not compared with the order's
        // amount.
        if (price == null) return fail("金额错误");
        Map<String, String> pre = new LinkedHashMap<String, String>();
        pre.put("orderid", orderid);
        pre.put("price", price);
        // The prepay id is "wx" followed by a new order number; each request is recorded in
        // store.prepays.
        pre.put("prepayid", "wx" + store.orderNumber("PP"));
        // The nonce is the hex form of a random double's bit pattern.
        pre.put("noncestr", Long.toHexString(Double.doubleToLongBits(Math.random())));
        pre.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        store.prepays.add(pre);
        return ok("预支付订单已生成", obj("partnerid", "1900000109", "prepayid", pre.get("prepayid"),
                "timestamp", pre.get("timestamp"), "noncestr", pre.get("noncestr"),
                "sign", Integer.toHexString((orderid + price + pre.get("noncestr")).hashCode()).toUpperCase(Locale.ROOT),
                "package", "Sign=WXPay"));
    }

    // ---------------------------------------------------------------- goods

    private Object publishGoods(Req r, int goodtype) {
        User u = userOf(r, "userid", "uid");
        if (u == null) return fail(NO_USER);
        String title = r.p("title", "name").trim();
        // The unit price is read from different parameter names for the two post types.
        String unitPrice = num(goodtype == 0 ? r.p("price", "univalent") : r.p("prices", "price"));
        String count = num(r.p("count", "counts"));
        if (title.isEmpty()) return fail(goodtype == 0 ? "请输入产品名称" : "请输入采购标题");
        if (unitPrice == null || new BigDecimal(unitPrice).signum() <= 0) return fail("请输入正确的单价");
        if (count == null || new BigDecimal(count).signum() <= 0) return fail("请输入正确的数量");
        GoodsPost g = new GoodsPost();
        if (goodtype == 0) {
            Address a = store.addresses.get(r.p("addressid", "address_id"));
            if (a == null || !a.userid.equals(u.id)) return fail("请选择地址");
            if (r.files.isEmpty()) return fail("请上传产品图片");
            g.addressid = a.id;
            g.site = a.address + a.addressinfo;
        }
        g.id = store.nextId();
        // Order numbers start with GY for supply posts and CG for purchase posts.
        g.orderid = store.orderNumber(goodtype == 0 ? "GY" : "CG");
        g.uid = u.id;
        g.goodtype = goodtype;
        g.name = title;
        g.univalent = unitPrice;
        g.counts = count;
        // The total is unit price times quantity, kept to two decimals: 2.5 × 3 gives "7.50".
        g.price = money(new BigDecimal(unitPrice).multiply(new BigDecimal(count)));
        g.content = r.p("content");
        g.spec = r.p("spec");
        g.xianhuo = r.p("xianhuo").isEmpty() ? "1" : r.p("xianhuo");
        g.unit = r.p("unit").isEmpty() ? "公斤" : r.p("unit");
        g.typeid = r.p("typeid").isEmpty() ? "0" : r.p("typeid");
        g.imgsrc = saveUploads(r.files);
        g.time = Store.now();
        store.goods.put(g.id, g);
        // offer it to the other side: purchase posts to farmers (type 3), supply posts to merchants (type 5)
        for (User o : store.users.values()) {
            // Type "0" users are offered purchase posts and type "1" users supply posts; the
            // poster is never pushed.
            if (o != u && o.type.equals(goodtype == 1 ? "0" : "1")) {
                store.push(o.id, goodtype == 1 ? 3 : 5, obj("orderid", g.id, "orderids", g.orderid,
                        "serverid", u.id, "username", u.username));
            }
        }
        return ok("发布成功", null);
    }

    private Map<String, Object> goodsItem(GoodsPost g) {
        // The poster must still be stored; this reads p's name and avatar without a null check.
        User p = store.user(g.uid);
        return obj("id", g.id, "orderid", g.orderid, "goodtype", g.goodtype, "name", g.name, "title", g.name,
                "univalent", g.univalent, "price", g.price, "prices", g.univalent, "counts", g.counts,
                "count", g.counts, "unit", g.unit, "content", g.content, "spec", g.spec, "xianhuo", g.xianhuo,
                "site", g.site, "imgsrc", g.imgsrc, "time", g.time, "uid", g.uid, "user_id", g.uid,
                "username", p.username, "img", p.avatar, "typeid", g.typeid, "menu", store.categoryName(g.typeid),
                "order_status", g.order_status, "pay_status", g.pay_status);
    }

    private Object goodsList(Req r) {
        String me = r.p("userid");
        List<Object> out = new ArrayList<Object>();
        List<GoodsPost> all = new ArrayList<GoodsPost>(store.goods.values());
        for (int i = all.size() - 1; i >= 0; i--) {
            GoodsPost g = all.get(i);
            // Only untaken posts by other users, later-stored first; an empty userid excludes no
            // poster.
            if (g.order_status == 0 && !g.uid.equals(me)) out.add(goodsItem(g));
        }
        return ok("", out);
    }

    private Object goodsDetail(Req r) {
        GoodsPost g = store.goodsPost(r.p("orderid", "order_num", "id"));
        if (g == null) return fail("产品信息不存在");
        String viewer = r.p("userid");
        // Any viewer, the poster included, is recorded as having seen the post.
        if (!viewer.isEmpty()) g.seenBy.add(viewer);
        return ok("", goodsItem(g));
    }

    private boolean isBuyer(GoodsPost g, String userId) {
        // On a supply post the taker is the buyer; on a purchase post the poster is. sellerOf and
        // buyerOf below follow the same rule.
        return g.goodtype == 0 ? g.takerId.equals(userId) : g.uid.equals(userId);
    }

    private String sellerOf(GoodsPost g) {
        return g.goodtype == 0 ? g.uid : g.takerId;
    }

    private String buyerOf(GoodsPost g) {
        return g.goodtype == 0 ? g.takerId : g.uid;
    }

    private Object makeOrder(Req r) {
        User u = userOf(r, "userid");
        GoodsPost g = store.goodsPost(r.p("orderid", "order_num"));
        if (u == null) return fail(NO_USER);
        if (g == null) return fail("产品信息不存在");
        if (g.uid.equals(u.id)) return fail(g.goodtype == 0 ? "不能购买自己发布的产品" : "不能供应自己发布的采购");
        // The first taker wins; the post becomes an unpaid order (status 1, pay 0) tied to
        // takerId.
        if (g.order_status != 0) return fail("手慢了，该信息已被抢单");
        g.takerId = u.id;
        g.order_status = 1;
        g.pay_status = 0;
        // the poster learns of it with the taker to chat with (6); a buyer who took a supply gets the
        // supply to chat with its seller and pay (4)
        store.push(g.uid, 6, obj("orderid", g.id, "orderids", g.orderid, "serverid", u.id, "username", u.username));
        if (g.goodtype == 0) {
            store.push(u.id, 4, obj("orderid", g.id, "orderids", g.orderid, "serverid", g.uid,
                    "username", store.user(g.uid).username));
        }
        return ok("抢单成功", null);
    }

    private Map<String, Object> goodsRow(GoodsPost g, String viewerId) {
        boolean buyer = isBuyer(g, viewerId);
        // The other party is the taker when the viewer posted, otherwise the poster.
        User other = store.user(g.uid.equals(viewerId) ? g.takerId : g.uid);
        Map<String, Object> m = goodsItem(g);
        // type is 1 when the viewer is the buyer and 2 when the viewer is the seller.
        m.put("type", buyer ? 1 : 2);
        m.put("serverid", other == null ? "" : other.id);
        m.put("otherid", other == null ? "" : other.id);
        m.put("username", other == null ? "" : other.username);
        m.put("usersrc", other == null ? "" : other.avatar);
        m.put("totalprice", g.price);
        m.put("cartdata", g.content);
        m.put("serve", "0");
        return m;
    }

    private Object goodsOrders(Req r, boolean purchases) {
        User u = userOf(r, "userid");
        if (u == null) return fail(NO_USER);
        String status = r.p("status", "ordertype", "order_type");
        List<Object> out = new ArrayList<Object>();
        List<GoodsPost> all = new ArrayList<GoodsPost>(store.goods.values());
        for (int i = all.size() - 1; i >= 0; i--) {
            GoodsPost g = all.get(i);
            // Only taken orders in status 1–3 appear; open posts (0) and cancelled ones (4) are
            // left out.
            if (g.order_status < 1 || g.order_status > 3) continue;
            String side = purchases ? buyerOf(g) : sellerOf(g);
            if (!side.equals(u.id)) continue;
            boolean match;
            // Status "0" is unpaid, "1" paid but not completed, "2" completed and "3" commented;
            // any other value lists all.
            if ("0".equals(status)) match = g.order_status == 1 && g.pay_status == 0;
            else if ("1".equals(status)) match = g.order_status == 1 && g.pay_status != 0;
            else if ("2".equals(status)) match = g.order_status == 2;
            else if ("3".equals(status)) match = g.order_status == 3;
            else match = true;
            if (match) out.add(goodsRow(g, u.id));
        }
        return ok("", out);
    }

    private Object completeGoods(Req r) {
        GoodsPost g = store.goodsPost(r.p("orderid", "order_num", "id"));
        if (g == null || g.order_status == 0) return fail("订单不存在");
        String type = r.p("type");
        // Type "4" cancels, and only an order still taken and unpaid can be cancelled; it moves to
        // status 4.
        if ("4".equals(type)) {
            if (g.order_status != 1) return fail("订单状态不能取消");
            if (g.pay_status != 0) return fail("订单已支付，不能取消");
            g.order_status = 4;
            return ok("订单已取消", null);
        }
        if (!"2".equals(type)) return fail("操作类型错误");
        if (g.order_status != 1) return fail("订单状态不能完成");
        if (g.pay_status == 0) return fail("订单未支付");
        g.order_status = 2;
        // Completion credits the seller with the post's total price.
        credit(store.user(sellerOf(g)), g.price, g.orderid);
        return ok("订单已完成", null);
    }

    private Object commentGoods(Req r) {
        User u = userOf(r, "userid");
        GoodsPost g = store.goodsPost(r.p("orderid", "order_num", "id"));
        if (u == null) return fail(NO_USER);
        if (g == null || g.order_status == 0) return fail("订单不存在");
        // Only the poster or the taker may comment; the comment goes to the other one.
        if (!u.id.equals(g.uid) && !u.id.equals(g.takerId)) return fail("无权评价该订单");
        if (g.order_status != 2) return fail(g.order_status == 3 ? "订单已评价" : "订单未完成");
        g.comment = newComment(u.id, u.id.equals(g.uid) ? g.takerId : g.uid, g.orderid, r);
        g.order_status = 3;
        return ok("评价成功", null);
    }

    // ---------------------------------------------------------------- wallet, coupons

    private Map<String, Object> account(Account a) {
        return obj("id", a.id, "type", a.type, "content", a.content, "name", a.name, "identity", a.identity);
    }

    private Object accounts(Req r) {
        User u = userOf(r, "userid", "id");
        if (u == null) return fail(NO_USER);
        List<Object> out = new ArrayList<Object>();
        for (Account a : store.accounts.values()) {
            if (a.userid.equals(u.id)) out.add(account(a));
        }
        return ok("", out);
    }

    private Object setDefaultAccount(Req r) {
        User u = userOf(r, "userid");
        if (u == null) return fail(NO_USER);
        Account chosen = store.accounts.get(r.p("id", "payid"));
        if (chosen == null || !chosen.userid.equals(u.id)) return fail("收款账户不存在");
        for (Account a : store.accounts.values()) {
            // Exactly one of the caller's accounts ends up with type "1" (default); the rest get
            // "0".
            if (a.userid.equals(u.id)) a.type = a == chosen ? "1" : "0";
        }
        return ok("默认收款方式已设置", null);
    }

    private Object saveAccount(Req r) {
        User u = userOf(r, "userid");
        if (u == null) return fail(NO_USER);
        String name = r.p("name").trim(), identity = r.p("identity", "account").trim(), content = r.p("content").trim();
        if (name.isEmpty()) return fail("请输入收款人姓名");
        if (identity.isEmpty()) return fail("请输入收款账号");
        if (content.isEmpty()) return fail("请选择收款方式");
        String id = r.p("id");
        Account a;
        // With an id the caller's account is edited; without one a new account is made, and it
        // becomes the default only when it is the caller's first.
        if (!id.isEmpty()) {
            a = store.accounts.get(id);
            if (a == null || !a.userid.equals(u.id)) return fail("收款账户不存在");
        } else {
            a = new Account();
            a.id = store.nextId();
            a.userid = u.id;
            boolean first = true;
            for (Account x : store.accounts.values()) first &= !x.userid.equals(u.id);
            a.type = first ? "1" : "0";
            store.accounts.put(a.id, a);
        }
        a.name = name;
        a.identity = identity;
        a.content = content;
        return ok(id.isEmpty() ? "收款账户已添加" : "收款账户已修改", a.id);
    }

    private Object balance(Req r) {
        User u = userOf(r, "userid", "id");
        if (u == null) return fail(NO_USER);
        // The balance is always given with two decimals, "0.00" when nothing has been credited.
        return ok("", money(u.balance));
    }

    private Object withdraw(Req r) {
        User u = userOf(r, "userid");
        if (u == null) return fail(NO_USER);
        String amount = num(r.p("price", "amount", "money"));
        if (amount == null || new BigDecimal(amount).signum() <= 0) return fail("请输入正确的提现金额");
        BigDecimal a = new BigDecimal(amount);
        // An amount above the balance is refused; an equal amount empties it.
        if (a.compareTo(u.balance) > 0) return fail("提现金额不能大于余额");
        String type = r.p("type");
        // type "1" selects the first label and anything else the second; the account used is the
        // last of the caller's accounts whose content equals that label.
        String kind = "1".equals(type) ? "支付宝" : "微信";
        Account target = null;
        for (Account x : store.accounts.values()) {
            if (x.userid.equals(u.id) && x.content.equals(kind)) target = x;
        }
        if (target == null) return fail("请先设置" + kind + "收款账户");
        // The balance drops as soon as the request is recorded; the Withdrawal stores the amount
        // with two decimals.
        u.balance = u.balance.subtract(a);
        Withdrawal w = new Withdrawal();
        w.id = store.nextId();
        w.userid = u.id;
        w.username = r.p("username");
        w.amount = money(a);
        w.type = type;
        w.account = target.id;
        w.time = Store.now();
        store.withdrawals.add(w);
        return ok("提现申请已提交", null);
    }

    private Object share(Req r) {
        User u = userOf(r, "userid", "id");
        if (u == null) return fail(NO_USER);
        // Each user can collect the share coupons once.
        if (u.shareCouponGiven) return fail("您已领取过分享优惠券");
        u.shareCouponGiven = true;
        // One coupon is made for each template in store.shareCoupons, copying its price and name.
        for (Map<String, String> sc : store.shareCoupons) {
            Coupon c = new Coupon();
            c.id = store.nextId();
            c.userid = u.id;
            c.price = sc.get("price");
            c.name = sc.get("name");
            c.time = Store.now();
            store.coupons.put(c.id, c);
        }
        return ok("分享成功，优惠券已经放入钱包！", null);
    }

    private Object couponList(Req r) {
        User u = userOf(r, "userid", "id");
        if (u == null) return fail(NO_USER);
        List<Object> out = new ArrayList<Object>();
        for (Coupon c : store.coupons.values()) {
            // Used coupons are left out of the list.
            if (c.userid.equals(u.id) && !c.used) {
                out.add(obj("id", c.id, "price", c.price, "name", c.name, "title", c.name, "time", c.time));
            }
        }
        return ok("", out);
    }

    // ---------------------------------------------------------------- addresses, cases

    private Object addressList(Req r) {
        User u = userOf(r, "userid", "id");
        if (u == null) return fail(NO_USER);
        List<Object> out = new ArrayList<Object>();
        for (Address a : store.addresses.values()) {
            if (a.userid.equals(u.id)) {
                out.add(obj("id", a.id, "address", a.address, "addressinfo", a.addressinfo,
                        "username", a.username, "phone", a.phone));
            }
        }
        return ok("", out);
    }

    private Object deleteAddress(Req r) {
        // Fails only when no address with that id is stored.
        if (store.addresses.remove(r.p("id")) == null) return fail("地址不存在");
        return ok("删除成功", null);
    }

    private Object saveAddress(Req r) {
        User u = userOf(r, "userid");
        if (u == null) return fail(NO_USER);
        String address = r.p("address").trim(), info = r.p("addressinfo").trim();
        String name = r.p("username").trim(), phone = r.p("phone").trim();
        if (address.isEmpty()) return fail("请选择所在地区");
        if (info.isEmpty()) return fail("请输入详细地址");
        if (name.isEmpty()) return fail("请输入联系人");
        if (phone.isEmpty()) return fail("请输入联系电话");
        String id = r.p("id");
        Address a;
        // With an id the caller's own address is edited; without one a new address is stored for
        // the caller.
        if (!id.isEmpty()) {
            a = store.addresses.get(id);
            if (a == null || !a.userid.equals(u.id)) return fail("地址不存在");
        } else {
            a = new Address();
            a.id = store.nextId();
            a.userid = u.id;
            store.addresses.put(a.id, a);
        }
        a.address = address;
        a.addressinfo = info;
        a.username = name;
        a.phone = phone;
        return ok("保存成功", a.id);
    }

    private Object addCase(Req r) {
        User u = userOf(r, "userid");
        if (u == null) return fail(NO_USER);
        String title = r.p("title").trim(), content = r.p("content").trim();
        String price = num(r.p("price"));
        if (title.isEmpty()) return fail("请输入案例标题");
        // The price must be a number; its sign is not checked.
        if (price == null) return fail("请输入正确的服务价格");
        if (content.isEmpty()) return fail("请输入解决方案");
        Case c = new Case();
        c.id = store.nextId();
        c.userid = u.id;
        c.title = title;
        c.content = content;
        c.price = price;
        // Pictures are stored in part-name order and kept as one comma-separated URL string.
        c.imgs = saveUploads(r.files);
        store.cases.put(c.id, c);
        return ok("案例已添加", null);
    }

    private Object caseList(Req r) {
        User u = userOf(r, "userid", "id");
        if (u == null) return fail(NO_USER);
        return ok("", casesOf(u.id));
    }

    private Object deleteCase(Req r) {
        // Fails only when no case with that id is stored.
        if (store.cases.remove(r.p("id")) == null) return fail("案例不存在");
        return ok("删除成功", null);
    }

    // ---------------------------------------------------------------- misc

    private Object messageCount(Req r) {
        User u = userOf(r, "userid", "id");
        if (u == null) return fail(NO_USER);
        int notices = 0;
        for (Notice n : store.notices.values()) {
            if (!n.readBy.contains(u.id)) notices++;
        }
        int orders = 0;
        for (ServiceDemand d : store.demands.values()) {
            // A provider counts open demands by others in a served type that they have not opened;
            // anyone else counts their own open demands whose quotes are unseen.
            if ("1".equals(u.type)) {
                if (d.order_status == 0 && !d.userid.equals(u.id) && store.serves(u, d.typeid)
                        && !d.seenBy.contains(u.id)) orders++;
            } else if (d.userid.equals(u.id) && d.order_status == 0 && !d.quotesSeen) {
                orders++;
            }
        }
        int goodsCount = 0;
        for (GoodsPost g : store.goods.values()) {
            // Counts untaken goods posts by others that the user has not opened through
            // goodsDetail.
            if (g.order_status == 0 && !g.uid.equals(u.id) && !g.seenBy.contains(u.id)) goodsCount++;
        }
        return ok("", obj("messagecount", notices, "ordercount", orders, "goodcount", goodsCount,
                "count", notices + orders + goodsCount));
    }

    private Object noticeList() {
        List<Object> out = new ArrayList<Object>();
        for (Notice n : store.notices.values()) {
            // picurl is a generated icon named after the notice id.
            out.add(obj("id", n.id, "title", n.title, "picurl", icon("notice_" + n.id), "time", n.time));
        }
        return ok("", out);
    }

    /**
     * Gathers everyone the user has dealt with, without duplicates: chosen providers and quoters
     * of the user's demands, publishers of demands the user serves or quoted, and the other party
     * of taken goods posts.
     */
    private Object friends(Req r) {
        User u = userOf(r, "userid", "id");
        if (u == null) return fail(NO_USER);
        Set<String> ids = new LinkedHashSet<String>();
        for (ServiceDemand d : store.demands.values()) {
            if (d.userid.equals(u.id)) {
                if (!d.serverid.isEmpty()) ids.add(d.serverid);
                ids.addAll(d.quotes.keySet());
            } else if (d.serverid.equals(u.id) || d.quotes.containsKey(u.id)) {
                ids.add(d.userid);
            }
        }
        for (GoodsPost g : store.goods.values()) {
            if (g.takerId.isEmpty()) continue;
            if (g.uid.equals(u.id)) ids.add(g.takerId);
            else if (g.takerId.equals(u.id)) ids.add(g.uid);
        }
        List<Object> out = new ArrayList<Object>();
        for (String id : ids) {
            User o = store.user(id);
            // Ids with no stored user are skipped.
            if (o != null) out.add(obj("id", o.id, "username", o.username, "img", o.avatar, "imgsrc", o.avatar));
        }
        return ok("", out);
    }

    private Object addType(Req r) {
        String t1 = r.p("type1").trim(), phone = r.p("phone").trim();
        // Only the first type and a phone are required; the request is stored with a timestamp.
        if (t1.isEmpty()) return fail("请输入服务类型");
        if (phone.isEmpty()) return fail("请输入联系电话");
        Map<String, String> m = new LinkedHashMap<String, String>();
        m.put("type1", t1);
        m.put("type2", r.p("type2"));
        m.put("phone", phone);
        m.put("content", r.p("content"));
        m.put("time", Store.now());
        store.categoryRequests.add(m);
        return ok("申请已提交", null);
    }

    private Object feedback(Req r) {
        User u = userOf(r, "userid", "id");
        if (u == null) return fail(NO_USER);
        String c = r.p("content");
        // Blank content is refused, but the text is stored untrimmed.
        if (c.trim().isEmpty()) return fail("请输入反馈内容");
        Map<String, String> m = new LinkedHashMap<String, String>();
        m.put("userid", u.id);
        m.put("content", c);
        m.put("time", Store.now());
        store.feedbacks.add(m);
        return ok("反馈已提交", null);
    }

    // ---------------------------------------------------------------- pages

    private static String esc(String s) {
        // '&' is replaced first so the '&' inside "&lt;" and "&gt;" is not escaped again; quotes
        // are left alone.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * Only the title is escaped; bodyHtml goes in as given, so callers escape any dynamic text
     * first, as noticePage and payPage do.
     */
    private static Html page(String title, String bodyHtml) {
        return new Html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width\"><title>" + esc(title) + "</title></head><body><h3>" + esc(title)
                + "</h3>" + bodyHtml + "</body></html>");
    }

    private Object noticePage(Req r) {
        Notice n = store.notices.get(r.p("id"));
        // An unknown notice id still returns a page, with a not-found paragraph, rather than a
        // failure.
        if (n == null) return page("公告详情", "<p>公告不存在</p>");
        String uid = r.p("userid");
        // Opening the page with a userid marks the notice read, which lowers messageCount.
        if (!uid.isEmpty()) n.readBy.add(uid);
        return page(n.title, "<p>" + esc(n.time) + "</p><p>" + esc(n.content) + "</p>");
    }

    private Object payPage(Req r) {
        // Order number and amount are only echoed back; the page states online payment is
        // unavailable.
        String orderid = r.p("WIDout_trade_no");
        String amount = r.p("WIDtotal_amount");
        return page("支付宝支付", "<p>订单号：" + esc(orderid) + "</p><p>金额：" + esc(amount)
                + "元</p><p>在线支付暂不可用。</p>");
    }
    /** Plain coloured square PNGs for category icons and notice pictures (/icons/<name>.png). */
    static final class Icons {
        private static final int SIZE = 48;

        static byte[] png(String name) {
            int h = name.hashCode();
            int[] rgb = {0x40 + (h & 0x7f), 0x80 + ((h >> 8) & 0x7f), 0x40 + ((h >> 16) & 0x3f)};
            // Each row is a filter byte (left 0, meaning no filter) followed by 48 RGB pixels: 48
            // × (48 × 3 + 1) = 6960 bytes.
            byte[] raw = new byte[SIZE * (SIZE * 3 + 1)];
            for (int y = 0; y < SIZE; y++) {
                int row = y * (SIZE * 3 + 1);
                for (int x = 0; x < SIZE; x++) {
                    for (int c = 0; c < 3; c++) raw[row + 1 + x * 3 + c] = (byte) rgb[c];
                }
            }
            // The default Deflater writes a zlib stream, which is the format PNG image data
            // requires.
            java.util.zip.Deflater def = new java.util.zip.Deflater();
            def.setInput(raw);
            def.finish();
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            while (!def.finished()) z.write(buf, 0, def.deflate(buf));
            def.end();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The fixed eight-byte PNG signature.
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
            // Width and height are 48 as big-endian ints; bit depth 8, colour type 2 (RGB), then
            // compression, filter and interlace all 0.
            byte[] ihdr = {0, 0, 0, SIZE, 0, 0, 0, SIZE, 8, 2, 0, 0, 0};
            chunk(out, "IHDR", ihdr);
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        }

        /**
         * Each chunk is its length, four type letters, the data, and a CRC32 over the type and
         * data only.
         */
        private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
            byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
            writeInt(out, data.length);
            out.write(t, 0, 4);
            out.write(data, 0, data.length);
            java.util.zip.CRC32 crc = new java.util.zip.CRC32();
            crc.update(t);
            crc.update(data);
            writeInt(out, (int) crc.getValue());
        }

        private static void writeInt(ByteArrayOutputStream out, int v) {
            // Big-endian, because ByteArrayOutputStream.write(int) keeps only the low eight bits
            // of each shifted value.
            out.write(v >>> 24);
            out.write(v >>> 16);
            out.write(v >>> 8);
            out.write(v);
        }
    }
}
