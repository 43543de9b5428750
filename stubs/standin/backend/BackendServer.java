// Stand-in for the app's payment backend (a payment, billing and sign-in service that can't be had here):
// a plain JDK HTTP server on loopback that reads the app's requests and keeps in memory what they sent.
package standin.backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

/**
 * Three channels (see the app's net/NetCommunicate, tools/HttpChannel, net/XUtilsRequest):
 * POST /RMobPay/&lt;code&gt;.xml with sText = Base64("k=v&amp;…&amp;sign=…"), answered with &lt;ROOT&gt; XML;
 * /app/… and /app/mob/….json with REQ_MESSAGE = Base64({"REQ_BODY":{…},"REQ_HEAD":{…}}), answered with
 * {"REP_HEAD":{…},"REP_BODY":{…}}; and plain pages under /page/.
 * Start it with {@link #start(int)} and point the app at {@link #url()} through the system property "pay.server".
 */
public class BackendServer {
    public static final String OK = "000000";
    public static final String NO_SESSION = "099990";

    /** One request as the handlers see it: the decoded fields and the user they name. */
    public static class Req {
        public final Map<String, Object> p;
        public final String mobile;

        Req(Map<String, Object> p) {
            this.p = p;
            String m = str(p.get("USRMP"));
            if (m.isEmpty()) m = str(p.get("CUSTMOBILE"));
            if (m.isEmpty()) m = str(p.get("USER_ID"));
            this.mobile = m.trim();
        }

        public String get(String k) {
            return str(p.get(k));
        }
    }

    /** What the server remembers of one user. */
    public static class User {
        public final String mobile;
        public String loginPwd;
        public String payPwd;
        public boolean payPwdReset; // the server asks for a new pay password (800270 "01")
        public String name = "";
        public String idNo = "";
        public String status = "0";
        public String failCause = "";
        public String recommender = "";
        public String pushId = "";
        public final List<Map<String, Object>> bills = new ArrayList<>();
        public final List<Map<String, Object>> cards = new ArrayList<>(); // settlement cards, rows of 800025 (CardCodes)
        public final List<Map<String, Object>> creditCards = new ArrayList<>(); // credit cards, rows of 801004
        public String custLev = "0"; // 1: VIP
        public String vipExpiry = ""; // yyyy-MM-dd, DUE_TIME of 800003
        public String merSwitch = "00";
        public String localMerSwitch = "00"; // 05: location check-in shown
        public String terAction = ""; // the bound reader's serial number, empty when none is bound
        public String termType = "";
        public String termName = "";
        public long balance; // in fen: CASH / AVAILACASH of 800013
        public long frozen; // in fen
        public long cashback; // in fen: ACTBOND of 800913
        public long cashbackSum; // in fen: SUMAMT of 800913
        public String tiFlg = "1"; // 1: real-time withdrawal on
        public String txFlg = "1"; // 1: cashback may be withdrawn
        public final List<Map<String, Object>> coupons = new ArrayList<>(); // unused ones count in REDCT
        public String creditCardA = ""; // the credit card sent with the real-name data (800225 BANKCARDNO_A)
        public final Map<String, String> photos = new ConcurrentHashMap<>(); // app/marketing/ocrPerson, by ocrType

        public User(String mobile) {
            this.mobile = mobile;
        }
    }

    public final Map<String, User> users = new ConcurrentHashMap<>();
    public final Map<String, Boolean> loggedIn = new ConcurrentHashMap<>();
    /** Handlers by XML code ("800003") and by JSON path ("app/getActivityUrl"). */
    final Map<String, Function<Req, Map<String, Object>>> xml = new HashMap<>();
    final Map<String, Function<Req, Map<String, Object>>> json = new HashMap<>();
    /** JSON paths answered flat (the reply's keys at the top, no REP_HEAD/REP_BODY). */
    final java.util.Set<String> flat = new java.util.HashSet<>();
    /** Static files by path ("statichtml/bank.xml"), served as they are. */
    final Map<String, java.util.function.Supplier<String>> files = new HashMap<>();
    /** Web pages by path ("page/activity.html", "third/pay"), made from the request's query string (null when none). */
    final Map<String, Function<String, String>> pages = new ConcurrentHashMap<>();
    /** Binary files by path ("img/1.png", "download/pay-1.1.apk"), served as they are. */
    final Map<String, java.util.function.Supplier<byte[]>> blobs = new ConcurrentHashMap<>();
    private HttpServer http;

    public static BackendServer start(int port) throws IOException {
        BackendServer s = new BackendServer();
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }

    public BackendServer() {
        registerStart();
        registerPages();
        AccountCodes.register(this);
        VerifyCodes.register(this);
        CardCodes.register(this);
        ShopCodes.register(this);
        InfoCodes.register(this);
        ReaderCodes.register(this);
        PayCodes.register(this);
        MoneyCodes.register(this);
        RecordCodes.register(this);
        PromoCodes.register(this);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The codes of the start and menu path. */
    private void registerStart() {
        xml.put("800003", r -> {
            if (r.mobile.isEmpty()) return reply(NO_SESSION, "请先登录");
            User u = users.get(r.mobile);
            if (u == null) return reply("000001", "用户不存在");
            Map<String, Object> m = reply(OK, "查询成功");
            m.put("USERNAME", u.name);
            m.put("USERNO", u.idNo);
            m.put("IDTYPECOD", "01");
            m.put("USR_STATUS", u.status);
            m.put("CERT_FAILCAUSE", u.failCause);
            m.put("BANKCARDNO_A", u.creditCardA);
            m.put("CUST_LEV", u.custLev);
            m.put("DUE_TIME", u.vipExpiry);
            m.put("LOCAL_MER_SWITCH", u.localMerSwitch);
            m.put("MER_SWITCH", u.merSwitch);
            m.put("TER_ACTION", u.terAction);
            m.put("TERMTYPE", u.termType);
            m.put("TERMNAME", u.termName);
            return m;
        });
        xml.put("800013", loggedIn(r -> {
            User u = users.get(r.mobile);
            Map<String, Object> m = reply(OK, "查询成功");
            m.put("CASH", yuan(u.balance + u.frozen));
            m.put("AVAILACASH", yuan(u.balance));
            m.put("FROZCASH", yuan(u.frozen));
            m.put("CLEARCASH", yuan(u.balance));
            m.put("TIFLG", u.tiFlg);
            m.put("REDCT", String.valueOf(u.coupons.stream().filter(c -> "00".equals(PromoCodes.state(c))).count()));
            return m;
        }));
        xml.put("800913", loggedIn(r -> {
            User u = users.get(r.mobile);
            Map<String, Object> m = reply(OK, "查询成功");
            m.put("ACTBOND", String.valueOf(u.cashback)); // in hundredths (MineFragment.getMoney)
            m.put("SUMAMT", String.valueOf(u.cashbackSum));
            m.put("TXFLG", u.txFlg);
            return m;
        }));
        json.put("app/getCrditCardInfo", loggedIn(r -> {
            Map<String, Object> m = reply(OK, "查询成功");
            List<Map<String, Object>> bills = users.get(r.mobile).bills;
            m.put("CARDNUM", bills.size());
            m.put("CARDLIST", bills);
            return m;
        }));
        json.put("app/getActivityUrl", r -> {
            Map<String, Object> m = reply(OK, "查询成功");
            m.put("ACTIVITY_URL", url() + "page/activity.html");
            return m;
        });
    }

    /** Wraps a handler that needs a logged-in user. */
    public Function<Req, Map<String, Object>> loggedIn(Function<Req, Map<String, Object>> h) {
        return r -> r.mobile.isEmpty() || !loggedIn.containsKey(r.mobile) || !users.containsKey(r.mobile)
                ? reply(NO_SESSION, "登录超时，请重新登录") : h.apply(r);
    }

    public static Map<String, Object> reply(String code, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("RSPCOD", code);
        m.put("RSPMSG", msg);
        return m;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        String out;
        String type = "text/xml;charset=utf-8";
        if (path.startsWith("/RMobPay/") && path.endsWith(".xml")) {
            String code = path.substring("/RMobPay/".length(), path.length() - 4);
            Function<Req, Map<String, Object>> h = xml.get(code);
            Map<String, Object> res = h == null ? reply("999999", "未知交易" + code) : h.apply(new Req(readXmlRequest(body)));
            out = toXml(res);
        } else if (path.startsWith("/app/")) {
            String api = path.substring(1);
            if (api.endsWith(".json")) api = api.substring(0, api.length() - 5);
            Function<Req, Map<String, Object>> h = json.get(api);
            Map<String, Object> res = h == null ? reply("999999", "未知交易" + api)
                    : h.apply(new Req(readJsonRequest(body, ex.getRequestURI().getRawQuery())));
            Map<String, Object> whole = new LinkedHashMap<>();
            whole.put("REP_HEAD", new LinkedHashMap<>(Map.of("SIGN", "")));
            whole.put("REP_BODY", res);
            out = new Gson().toJson(flat.contains(api) ? res : whole);
            type = "application/json;charset=utf-8";
        } else if (files.containsKey(path.substring(1))) {
            out = files.get(path.substring(1)).get();
            type = path.endsWith(".xml") ? "text/xml;charset=utf-8" : "text/html;charset=utf-8";
        } else if (blobs.containsKey(path.substring(1))) {
            out = null;
            type = "application/octet-stream";
        } else if (pages.containsKey(path.substring(1))) {
            out = pages.get(path.substring(1)).apply(ex.getRequestURI().getRawQuery());
            type = "text/html;charset=utf-8";
        } else {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        byte[] b = out != null ? out.getBytes(StandardCharsets.UTF_8) : blobs.get(path.substring(1)).get();
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    /** The pages of the start and account path; each area adds its own to {@link #pages}. */
    private void registerPages() {
        pages.put("page/activity.html", q -> page("活动", "<a id=\"vip\" href=\"javascript:android.openVip('vip')\">开通会员</a> "
                + "<a id=\"main\" href=\"javascript:android.forwardMain('main')\">去收款</a> "
                + "<a id=\"expand\" href=\"javascript:android.openExpand('expand')\">推广</a> "
                + "<a id=\"share\" href='javascript:android.openShare(\"{\\\"SHARETYPE\\\":\\\"SR02\\\"}\")'>分享</a>"));
        pages.put("page/agreement.html", q -> page("注册服务协议", "<p>用户注册即表示同意本服务协议。</p>"));
        pages.put("page/certguide.html", q -> page("实名认证指引", "<p>请准备本人身份证和本人银行卡，按提示拍照上传。</p>"));
    }

    /** A plain page: the title as heading, then the body. */
    public static String page(String title, String body) {
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3>"
                + body + "</body></html>";
    }

    /** sText=URL-encoded Base64 of "k=v&amp;k=v…&amp;sign=…"; each pair splits on its first '='. */
    static Map<String, Object> readXmlRequest(String body) {
        Map<String, Object> p = new LinkedHashMap<>();
        String s = body.startsWith("sText=") ? body.substring(6) : body;
        s = URLDecoder.decode(s, StandardCharsets.UTF_8);
        String text = new String(Base64.getMimeDecoder().decode(s), StandardCharsets.UTF_8);
        for (String kv : text.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(kv.substring(0, i), kv.substring(i + 1));
        }
        decodePasswords(p);
        return p;
    }

    /** REQ_MESSAGE from a form body, a query string or a JSON body; REQ_BODY's fields. */
    static Map<String, Object> readJsonRequest(String body, String query) {
        String msg = null;
        for (String src : new String[]{body, query}) {
            if (src == null) continue;
            String t = src.trim();
            if (t.startsWith("{")) {
                JsonElement e = JsonParser.parseString(t).getAsJsonObject().get("REQ_MESSAGE");
                if (e != null) msg = e.getAsString();
            } else {
                for (String kv : t.split("&")) {
                    int i = kv.indexOf('=');
                    if (i > 0 && kv.substring(0, i).equals("REQ_MESSAGE")) {
                        msg = URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8);
                    }
                }
            }
            if (msg != null) break;
        }
        Map<String, Object> p = new LinkedHashMap<>();
        if (msg == null) return p;
        String text = new String(Base64.getMimeDecoder().decode(msg), StandardCharsets.UTF_8);
        JsonObject o = JsonParser.parseString(text).getAsJsonObject().getAsJsonObject("REQ_BODY");
        if (o != null) {
            for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                JsonElement v = e.getValue();
                p.put(e.getKey(), v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        }
        decodePasswords(p);
        return p;
    }

    /**
     * USRPWD, PAYPWD and NUSRPWD come DES-encrypted (Base64 text) with the 8-digit key sent in clear as
     * G_RANDOM, or G_RANDOM1 (USRPWD) and G_RANDOM2 (the other) when two are sent; each is replaced by the
     * digest that the app encrypted.
     */
    static void decodePasswords(Map<String, Object> p) {
        boolean two = p.containsKey("USRPWD") && (p.containsKey("PAYPWD") || p.containsKey("NUSRPWD"));
        for (String f : new String[]{"USRPWD", "PAYPWD", "NUSRPWD"}) {
            if (!p.containsKey(f)) continue;
            String key = str(p.get(two ? (f.equals("USRPWD") ? "G_RANDOM1" : "G_RANDOM2") : "G_RANDOM"));
            try {
                javax.crypto.Cipher c = javax.crypto.Cipher.getInstance("DES/ECB/PKCS5Padding");
                c.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(
                        javax.crypto.SecretKeyFactory.getInstance("DES").generateSecret(
                                new javax.crypto.spec.DESKeySpec(key.getBytes(StandardCharsets.UTF_8))).getEncoded(), "DES"));
                byte[] plain = c.doFinal(Base64.getMimeDecoder().decode(str(p.get(f))));
                p.put(f, new String(plain, StandardCharsets.UTF_8));
            } catch (Exception e) {
                p.put(f, "");
            }
        }
    }

    /** &lt;?xml …?&gt;&lt;ROOT&gt;…&lt;/ROOT&gt;: a List becomes repeated elements of the same name, a Map nests. */
    static String toXml(Map<String, Object> m) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><ROOT>");
        appendXml(sb, m);
        return sb.append("</ROOT>").toString();
    }

    @SuppressWarnings("unchecked")
    private static void appendXml(StringBuilder sb, Map<String, Object> m) {
        for (Map.Entry<String, Object> e : m.entrySet()) {
            List<Object> values = e.getValue() instanceof List ? (List<Object>) e.getValue() : List.of(e.getValue());
            for (Object v : values) {
                sb.append('<').append(e.getKey()).append('>');
                if (v instanceof Map) appendXml(sb, (Map<String, Object>) v);
                else sb.append(str(v).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
                sb.append("</").append(e.getKey()).append('>');
            }
        }
    }

    /** A reply row from key, value pairs; a null value as "". */
    public static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(String.valueOf(kv[i]), kv[i + 1] == null ? "" : kv[i + 1]);
        return m;
    }

    /** Yuan text ("12.5", "12.50", "100") as fen; anything else 0. */
    public static long fen(String yuan) {
        try {
            return new java.math.BigDecimal(yuan.trim()).movePointRight(2).longValueExact();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** A whole number, else dflt. */
    public static int toInt(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    /** Fen as yuan text, "12.34". */
    public static String yuan(long fen) {
        return String.format("%d.%02d", fen / 100, Math.abs(fen % 100));
    }

    static String str(Object o) {
        return o == null || "null".equals(String.valueOf(o)) ? "" : String.valueOf(o);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) bo.write(buf, 0, n);
        return bo.toByteArray();
    }
}
