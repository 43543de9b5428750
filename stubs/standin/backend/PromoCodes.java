// Stand-in for the app's payment backend: the codes of coupons (red packets), VIP membership, gift packages,
// invitations and their prizes, promotions, and the H5 pay orders with their pay pages.
package standin.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Coupons live in {@link BackendServer.User#coupons}: REDPK_RECORD_ID, REDPK_NAME, REDPK_AMT and REACH_AMT (yuan),
 * VALID_DAY_START / VALID_DAY_END (yyyyMMdd) and USE_STATUE, the state that app/redpack/record is asked for:
 * "00" unused, "01" used; an unused one past its VALID_DAY_END is "02" (expired).
 * <p>
 * Products are paid through an order (app/userPayCharge, app/userOpenProfess): A004 VIP membership, A005 the
 * postage of an invited friend's reader, A001 / A002 the 300 / 180 gift packages. A WeChat or Alipay order is paid
 * on the pay page (/third/aliPayCall, /third/pay): its link leads to the WeChat or Alipay cashier, which returns to
 * /third/paid; that page marks the order paid and gives what was bought (VIP for a year, an invitation, the package's
 * coupons). app/queryOrder and app/queryRechargeOrder answer the order's TXN_STATUS: "0" unpaid, "2" paid.
 * <p>
 * An invitation (the friend of a paid A005) reaches its first, second and third month's target when the friend
 * trades in that month after the invitation ({@link #friendTraded}: a card payment of the friend's that is
 * paid); a reached month's prize is claimed once (app/giftExchange) and listed in app/giftExchangeRecord.
 */
public final class PromoCodes {
    private static final AtomicLong SEQ = new AtomicLong(System.currentTimeMillis() % 1000000 * 1000);
    private static final DateTimeFormatter DAY = DateTimeFormatter.BASIC_ISO_DATE;

    /** Product id → {name, price in yuan}. */
    static final Map<String, String[]> PRODUCTS = new LinkedHashMap<>();
    /** Pay ways that app/payWayInfo offers per product ("0" WeChat, "1" Alipay, "2" card). */
    public static final Map<String, List<String>> PAY_WAYS = new ConcurrentHashMap<>();
    /** Coupons of a gift package: {amount, reach amount} each, valid for 90 days. */
    static final Map<String, int[][]> PACKAGE_COUPONS = Map.of(
            "A001", new int[][]{{50, 500}, {50, 500}, {100, 1000}, {100, 1000}},
            "A002", new int[][]{{30, 300}, {50, 500}, {100, 1000}});
    /** The prizes of invitations: gift_ID, gift_VAL (the month), gift_NAME, gift_PRICE. */
    static final String[][] GIFTS = {{"G01", "1", "蓝牙音箱", "99"}, {"G02", "2", "电动牙刷", "199"},
            {"G03", "3", "智能手环", "299"}};
    /** Card limits by bank code (VerifyCodes.BANKS): {per payment, per day} in yuan; "" for the others. */
    static final Map<String, String[]> LIMITS = Map.of("", new String[]{"50000", "200000"},
            "0308", new String[]{"20000", "100000"}, "0104", new String[]{"30000", "100000"});
    /** Promotions of 800809 / 800802: ACTACCNO, ACTACCNAM, TXT, ACTACCPAR (AC00001: the amount to pay by card). */
    static final String[][] ACTIVITIES = {{"AC00001", "刷卡返现", "活动期间刷卡满1000元即返现10元，每位用户限参与一次。", "1000"},
            {"AC00002", "邀请有礼", "1、邀请好友注册并填写您的手机号为推荐人2、在“我的受邀好友”中查看好友的认证状态", ""}};

    /** USR_STATUS as 900164 shows it. */
    static final Map<String, String> STATUS_TEXT = Map.of("0", "未认证", "1", "审核中", "2", "已认证", "3", "未通过");

    static {
        PRODUCTS.put("A001", new String[]{"300元礼包", "300.00"});
        PRODUCTS.put("A002", new String[]{"180元礼包", "180.00"});
        PRODUCTS.put("A004", new String[]{"会员充值", "198.00"});
        PRODUCTS.put("A005", new String[]{"邮费充值", "9.90"});
        PAY_WAYS.put("A001", List.of("0", "1", "2"));
        PAY_WAYS.put("A002", List.of("0", "1", "2"));
        PAY_WAYS.put("A004", List.of("2", "0", "1"));
        PAY_WAYS.put("A005", List.of("1", "0"));
    }

    /** Pay orders by TRANID: mobile, product, amount, payWay, status, friend's name and phone. */
    public static final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();
    /** Invitations by the inviter's mobile. */
    public static final Map<String, List<Map<String, Object>>> invitations = new ConcurrentHashMap<>();
    /** Claimed prizes by the inviter's mobile (rows of app/giftExchangeRecord). */
    static final Map<String, List<Map<String, Object>>> exchanges = new ConcurrentHashMap<>();

    private PromoCodes() {
    }

    static void register(BackendServer s) {
        // ---- coupons
        s.json.put("app/redpack/record", s.loggedIn(r -> {
            List<Map<String, Object>> all = s.users.get(r.mobile).coupons;
            List<Map<String, Object>> rows = new ArrayList<>();
            int[] counts = new int[3];
            synchronized (all) {
                for (Map<String, Object> c : all) {
                    String state = state(c);
                    counts[Integer.parseInt(state)]++;
                    if (state.equals(r.get("USE_STATUE"))) rows.add(c);
                }
            }
            int rowsPerPage = BackendServer.toInt(r.get("ROWS"), 10);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("TOTAL", rows.size());
            data.put("ALLPAGENUM", (rows.size() + rowsPerPage - 1) / rowsPerPage);
            data.put("NOTUSE", counts[0]);
            data.put("ALREADYUSE", counts[1]);
            data.put("OVERDUEUSE", counts[2]);
            data.put("RECORDSUM", String.valueOf(all.size()));
            data.put("ROWS", page(rows, BackendServer.toInt(r.get("PAGE"), 1), rowsPerPage));
            Map<String, Object> m = BackendServer.reply(BackendServer.OK, "查询成功");
            m.put("RSPDATA", data);
            return m;
        }));
        // the coupons that may be used now (unused, not expired), whatever the amount
        s.json.put("app/redpack/discountCouponNoAmt", s.loggedIn(r -> {
            List<Map<String, Object>> all = s.users.get(r.mobile).coupons;
            List<Map<String, Object>> rows = new ArrayList<>();
            synchronized (all) {
                for (Map<String, Object> c : all) {
                    if (state(c).equals("00")) rows.add(c);
                }
            }
            int per = BackendServer.toInt(r.get("G_NumPerPag"), 10);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("ALLPAGENUM", (rows.size() + per - 1) / per);
            data.put("PAGEINF", page(rows, BackendServer.toInt(r.get("PAGENUM"), 1), per));
            Map<String, Object> m = BackendServer.reply(BackendServer.OK, "查询成功");
            m.put("RSPDATA", data);
            return m;
        }));
        // card payment (the card-payment codes register the real one): the chosen coupon is used
        // ---- pay orders: VIP, postage, gift packages
        // products of the card area (a reader claimed, A006) go to its handlers
        Function<BackendServer.Req, Map<String, Object>> payWays = s.json.get("app/payWayInfo");
        Function<BackendServer.Req, Map<String, Object>> charge = s.json.get("app/userPayCharge");
        s.json.put("app/payWayInfo", s.loggedIn(r -> {
            String[] p = PRODUCTS.get(r.get("PRODUCT_ID"));
            if (p == null && payWays != null) return payWays.apply(r);
            if (p == null) return BackendServer.reply("000001", "产品不存在");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("RECHARGEAMT", p[1]);
            data.put("ISUPPORTWAY", PAY_WAYS.getOrDefault(r.get("PRODUCT_ID"), List.of()));
            Map<String, Object> m = BackendServer.reply(BackendServer.OK, "查询成功");
            m.put("RSPDATAT", data);
            return m;
        }));
        s.json.put("app/userPayCharge", s.loggedIn(r -> {
            String product = product(r.get("PRODUCT_ACT"));
            if (!product.equals("A004") && !product.equals("A005") && charge != null) return charge.apply(r);
            if (!product.equals("A004") && !product.equals("A005")) return BackendServer.reply("000001", "产品不存在");
            if (product.equals("A005") && (r.get("CNAME").isEmpty() || r.get("CTELPHONE").isEmpty())) {
                return BackendServer.reply("000001", "请填写邀请的好友信息");
            }
            return order(s, r, product);
        }));
        s.json.put("app/userOpenProfess", s.loggedIn(r -> {
            String product = product(r.get("PRODUCT_ACT"));
            if (!product.equals("A001") && !product.equals("A002")) return BackendServer.reply("000001", "请选择需要购买的礼包");
            if (boughtPackage(r.mobile)) return BackendServer.reply("000001", "您已购买此优惠券!");
            return order(s, r, product);
        }));
        s.json.put("app/marketing/status", s.loggedIn(r -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("ISGETREDPK", boughtPackage(r.mobile) ? "1" : "0");
            data.put("GETREDPKAMT", PRODUCTS.get("A002")[1]);
            data.put("ISGETLOAN", "0");
            data.put("GETLOANAMT", "0");
            Map<String, Object> m = BackendServer.reply(BackendServer.OK, "查询成功");
            m.put("RSPDATA", data);
            return m;
        }));
        s.json.put("app/queryOrder", s.loggedIn(r -> queryOrder(r, "A001", "A002")));
        s.json.put("app/queryRechargeOrder", s.loggedIn(r -> queryOrder(r, "A004", "A005")));
        // ---- invitations and their prizes
        s.json.put("app/giftList", r -> {
            List<Map<String, Object>> gifts = new ArrayList<>();
            for (String[] g : GIFTS) gifts.add(gift(s, g));
            Map<String, Object> m = BackendServer.reply(BackendServer.OK, "查询成功");
            m.put("GIFTLIST", gifts);
            return m;
        });
        s.json.put("app/tobeRrfStandardInfo", s.loggedIn(r -> {
            List<Map<String, Object>> all = invitations.getOrDefault(r.mobile, List.of());
            List<Map<String, Object>> rows = new ArrayList<>();
            synchronized (all) {
                for (Map<String, Object> i : all) rows.add(invitationRow(s, i));
            }
            Map<String, Object> m = BackendServer.reply(BackendServer.OK, "查询成功");
            m.put("RSPREDATANUM", rows.size());
            m.put("RSPREDATA", page(rows, BackendServer.toInt(r.get("PAGE_NUM"), 1), BackendServer.toInt(r.get("PAGE_ROWS"), 10)));
            return m;
        }));
        s.json.put("app/giftExchange", s.loggedIn(r -> {
            Map<String, Object> inv = invitation(r.mobile, r.get("DIST_RECORD_ID"));
            String[] gift = null;
            for (String[] g : GIFTS) if (g[0].equals(r.get("GIFT_ID"))) gift = g;
            if (inv == null || gift == null) return BackendServer.reply("000001", "奖品不存在");
            if (r.get("NAME").isEmpty() || r.get("PHONE").isEmpty() || r.get("ADDRESS").isEmpty()) {
                return BackendServer.reply("000001", "请填写收货信息");
            }
            synchronized (inv) {
                if (!"".equals(inv.get("GET_PRIZE"))) return BackendServer.reply("000001", "该好友的奖品已领取");
                if (!reached(inv, Integer.parseInt(gift[1]))) return BackendServer.reply("000001", "好友交易未达标，暂不能领取");
                inv.put("GET_PRIZE", gift[0]);
            }
            Map<String, Object> e = new LinkedHashMap<>();
            List<Map<String, Object>> mine = exchanges.computeIfAbsent(r.mobile, k -> new ArrayList<>());
            e.put("GIFT_ID", gift[0]);
            e.put("GIFT_URL", gift(s, gift).get("gift_URL"));
            e.put("CONSIGNEE", r.get("NAME"));
            e.put("MOBILE", r.get("PHONE"));
            e.put("ADDRSS", r.get("ADDRESS"));
            e.put("EXPRESS_NAME", "");
            e.put("EXPRESS_NUM", "");
            e.put("APPLY_TIME", LocalDate.now().toString());
            synchronized (mine) {
                e.put("ROW_ID", mine.size() + 1);
                mine.add(0, e);
            }
            return BackendServer.reply(BackendServer.OK, "领取成功，奖品将尽快寄出");
        }));
        s.json.put("app/giftExchangeRecord", s.loggedIn(r -> {
            List<Map<String, Object>> mine = exchanges.getOrDefault(r.mobile, List.of());
            List<Map<String, Object>> rows;
            synchronized (mine) {
                rows = new ArrayList<>(mine);
            }
            int per = BackendServer.toInt(r.get("PAGE_ROWS"), 10);
            Map<String, Object> m = BackendServer.reply(BackendServer.OK, "查询成功");
            m.put("TOTAL", rows.size());
            m.put("ROWS", per);
            m.put("EXCHANGEGROUP", page(rows, BackendServer.toInt(r.get("PAGE_NUM"), 1), per));
            return m;
        }));
        s.json.put("app/getMerTransaction", s.loggedIn(r -> {
            Map<String, Object> inv = invitation(r.mobile, r.get("DIST_RECORD_ID"));
            if (inv == null || !r.get("CUST_ID").equals(custId(s, inv))) return BackendServer.reply("000001", "记录不存在");
            Map<String, Object> m = BackendServer.reply(BackendServer.OK, "查询成功");
            m.put("TRANLIST", trades(inv));
            return m;
        }));
        // ---- promotions
        s.xml.put("800809", s.loggedIn(r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (String[] a : ACTIVITIES) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("ACTACCNO", a[0]);
                m.put("ACTACCNAM", a[1]);
                m.put("ACTACCPHOTO", s.url() + "static/act/" + a[0] + ".png");
                list.add(m);
            }
            Map<String, Object> m = BackendServer.reply(BackendServer.OK, "查询成功");
            m.put("ACTACCIFN", list);
            return m;
        }));
        s.xml.put("800802", s.loggedIn(r -> {
            for (String[] a : ACTIVITIES) {
                if (!a[0].equals(r.get("ACTACCNO"))) continue;
                Map<String, Object> m = BackendServer.reply(BackendServer.OK, "查询成功");
                m.put("ACTACCNO", a[0]);
                m.put("ACTACCNAM", a[1]);
                m.put("TXT", a[2]);
                m.put("ACTACCPAR", a[3]);
                m.put("PARTICIPATION", a[0].equals("AC00002") && !invited(s, r.mobile).isEmpty() ? "1" : "0");
                return m;
            }
            return BackendServer.reply("000001", "活动不存在");
        }));
        // the share text of the invitation: the registration page names the user as recommender
        s.xml.put("900160", s.loggedIn(r -> {
            Map<String, Object> m = BackendServer.reply(BackendServer.OK, "查询成功");
            m.put("TITLE", "邀请有礼");
            m.put("LOGOURL", s.url() + "static/act/AC00002.png");
            m.put("DETAILS", "注册时填写推荐人" + r.mobile);
            m.put("ADDRESSACCESS", s.url() + "page/register.html?RECOMMEND=" + r.mobile);
            return m;
        }));
        // the friends who registered with the user as recommender
        s.xml.put("900164", s.loggedIn(r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (BackendServer.User f : invited(s, r.mobile)) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("CUST_NAME", f.name);
                m.put("CUST_LOGIN", f.mobile);
                m.put("RECOMMTIME", "");
                m.put("USR_STATUS", STATUS_TEXT.getOrDefault(f.status, ""));
                rows.add(m);
            }
            Map<String, Object> m = BackendServer.reply(BackendServer.OK, "查询成功");
            m.put("INVITEDFRI", rows);
            return m;
        }));
        // the pay page of an order (WeChat or Alipay H5), the cashier's return page, the gift package page
        s.pages.put("third/aliPayCall", q -> payPage(s, query(q)));
        s.pages.put("third/pay", q -> payPage(s, query(q)));
        s.pages.put("third/paid", q -> paid(s, query(q).getOrDefault("TRANID", "")));
        // the card-limit page of the recharge screen (限额说明): each bank's limits
        s.pages.put("statichtml/swing_card_info.html", q -> {
            StringBuilder rows = new StringBuilder();
            for (String[] b : VerifyCodes.BANKS) {
                String[] l = LIMITS.getOrDefault(b[0], LIMITS.get(""));
                rows.append("<tr><td>").append(b[1]).append("</td><td>").append(l[0]).append("</td><td>").append(l[1]).append("</td></tr>");
            }
            return html("限额说明", "<h3>刷卡限额说明</h3><table><tr><th>银行</th><th>单笔限额(元)</th><th>单日限额(元)</th></tr>"
                    + rows + "</table>");
        });
        // become an agent (WebViewActivity, load_page_type 1): what an agent sells and earns
        s.pages.put("page/agent.html", q -> {
            StringBuilder sb = new StringBuilder("<h3>成为代理商</h3><ul>");
            for (Map.Entry<String, String[]> p : PRODUCTS.entrySet()) {
                sb.append("<li>").append(p.getValue()[0]).append("：").append(p.getValue()[1]).append("元</li>");
            }
            return html("成为代理商", sb + "</ul>");
        });
        s.pages.put("page/giftpackage.html", q -> html("礼包", "<h3>优惠券礼包</h3><p>"
                + PRODUCTS.get("A002")[0] + "：" + describe("A002") + "</p><p>" + PRODUCTS.get("A001")[0] + "："
                + describe("A001") + "</p>"));
    }

    /** The product of PRODUCT_ACT ({"PRODUCT_ID1":"A001","PRODUCT_ID2":""}, …): its one non-empty id. */
    static String product(String act) {
        if (!act.startsWith("{")) return "";
        for (Map.Entry<String, JsonElement> e : JsonParser.parseString(act).getAsJsonObject().entrySet()) {
            String id = e.getValue().isJsonNull() ? "" : e.getValue().getAsString();
            if (!id.isEmpty()) return id;
        }
        return "";
    }

    private static Map<String, Object> order(BackendServer s, BackendServer.Req r, String product) {
        String way = r.get("PAY_WAY");
        if (!PAY_WAYS.getOrDefault(product, List.of()).contains(way)) return BackendServer.reply("000001", "不支持该支付方式");
        String id = String.valueOf(SEQ.incrementAndGet());
        Map<String, String> o = new ConcurrentHashMap<>();
        o.put("TRANID", id);
        o.put("MOBILE", r.mobile);
        o.put("PRODUCT", product);
        o.put("AMOUNT", PRODUCTS.get(product)[1]);
        o.put("PAY_WAY", way);
        o.put("STATUS", "0");
        o.put("CNAME", r.get("CNAME"));
        o.put("CTELPHONE", r.get("CTELPHONE"));
        orders.put(id, o);
        Map<String, Object> m = BackendServer.reply(BackendServer.OK, "下单成功");
        if (way.equals("2")) {
            m.put("ACT_RECODE_ID", id);
            return m;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("REMARK", product);
        data.put("TRANID", id);
        data.put("TXN_AMT", o.get("AMOUNT"));
        data.put("MWEB_URL", s.url() + "third/pay?TRANID=" + id);
        m.put("RSPDATA", data);
        return m;
    }

    private static Map<String, Object> queryOrder(BackendServer.Req r, String... products) {
        Map<String, String> o = orders.get(r.get("TRANID"));
        if (o == null || !o.get("MOBILE").equals(r.mobile) || !List.of(products).contains(o.get("PRODUCT"))) {
            return BackendServer.reply("000001", "订单不存在");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("TRANID", o.get("TRANID"));
        data.put("TXN_AMT", o.get("AMOUNT"));
        data.put("TXN_STATUS", o.get("STATUS"));
        Map<String, Object> m = BackendServer.reply(BackendServer.OK, "查询成功");
        m.put("RSPDATA", data);
        return m;
    }

    static boolean boughtPackage(String mobile) {
        return orders.values().stream().anyMatch(o -> o.get("MOBILE").equals(mobile) && o.get("STATUS").equals("2")
                && (o.get("PRODUCT").equals("A001") || o.get("PRODUCT").equals("A002")));
    }

    /**
     * The H5 pay page of an order: its link goes to the WeChat cashier (PAY_TYPE or the order's way "0") or to
     * the Alipay one ("1"); both come back to /third/paid.
     */
    private static String payPage(BackendServer s, Map<String, String> q) {
        Map<String, String> o = orders.get(q.getOrDefault("TRANID", ""));
        if (o == null) return html("支付", "<p>订单不存在</p>");
        String way = q.getOrDefault("PAY_TYPE", o.get("PAY_WAY"));
        String back = URLEncoder.encode(s.url() + "third/paid?TRANID=" + o.get("TRANID"), StandardCharsets.UTF_8);
        String link = way.equals("0")
                ? "https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb?prepay_id=" + o.get("TRANID")
                + "&package=" + o.get("AMOUNT") + "&redirect_url=" + back
                : "https://mclient.alipay.com/cashier/mobilepay.htm?out_trade_no=" + o.get("TRANID")
                + "&total_fee=" + o.get("AMOUNT") + "&return_url=" + back;
        return html("支付", "<h3>" + PRODUCTS.get(o.get("PRODUCT"))[0] + "</h3><p>订单号 " + o.get("TRANID")
                + "，应付 " + o.get("AMOUNT") + " 元</p><a id=\"pay\" href=\"" + link.replace("&", "&amp;") + "\">"
                + (way.equals("0") ? "微信支付" : "支付宝支付") + "</a>");
    }

    /** The cashier's return page: the order is paid, and what it bought is given. */
    /** A card payment (800222) of amount fen for pay order id (way 2) pays it; false when no such order of the user. */
    public static boolean paidByCard(BackendServer s, String mobile, String id, long fen) {
        Map<String, String> o = orders.get(id);
        if (o == null || !mobile.equals(o.get("MOBILE"))
                || new java.math.BigDecimal(o.get("AMOUNT")).movePointRight(2).longValue() != fen) {
            return false;
        }
        paid(s, id);
        return true;
    }

    private static String paid(BackendServer s, String id) {
        Map<String, String> o = orders.get(id);
        if (o == null) return html("支付", "<p>订单不存在</p>");
        synchronized (o) {
            if (o.get("STATUS").equals("0")) {
                o.put("STATUS", "2");
                give(s, o);
            }
        }
        return html("支付", "<p>支付成功</p><p>订单号 " + id + "</p>");
    }

    private static void give(BackendServer s, Map<String, String> o) {
        BackendServer.User u = s.users.get(o.get("MOBILE"));
        switch (o.get("PRODUCT")) {
            case "A004": {
                LocalDate from = u.vipExpiry.isEmpty() ? LocalDate.now()
                        : LocalDate.parse(u.vipExpiry).isBefore(LocalDate.now()) ? LocalDate.now() : LocalDate.parse(u.vipExpiry);
                u.custLev = "1";
                u.vipExpiry = from.plusYears(1).toString();
                break;
            }
            case "A005":
                invite(s, u.mobile, o.get("CNAME"), o.get("CTELPHONE"));
                break;
            default:
                for (int[] c : PACKAGE_COUPONS.get(o.get("PRODUCT"))) {
                    giveCoupon(u, "满" + c[1] + "减" + c[0], c[0], c[1], today(), LocalDate.now().plusDays(90).format(DAY));
                }
        }
    }

    /** The inviter's paid postage: the friend is invited (a friend who registers later is found by phone). */
    private static void invite(BackendServer s, String inviter, String name, String phone) {
        Map<String, Object> i = new ConcurrentHashMap<>();
        i.put("DIST_RECORD_ID", String.valueOf(SEQ.incrementAndGet()));
        i.put("CUST_NAME", name);
        i.put("TELPHONE", phone);
        i.put("APPLY_TIME", LocalDate.now().toString());
        i.put("GET_PRIZE", "");
        i.put("TRADES", new ArrayList<Map<String, Object>>());
        invitations.computeIfAbsent(inviter, k -> new ArrayList<>()).add(i);
    }

    /**
     * The invited friend traded: a trade on day (yyyy-MM-dd) of amount yuan, "01" done. The friend's first
     * month's target is reached by a done trade in the 30 days from the invitation, the second's in the next 30…
     */
    static void friendTraded(String inviter, String friendPhone, String day, String amount) {
        for (Map<String, Object> i : invitations.getOrDefault(inviter, List.of())) {
            if (!friendPhone.equals(i.get("TELPHONE"))) continue;
            Map<String, Object> t = new LinkedHashMap<>();
            t.put("ACTDAT", day);
            t.put("TXAMT", amount);
            t.put("ORDSTATUS", "01");
            trades(i).add(t);
        }
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> trades(Map<String, Object> i) {
        return (List<Map<String, Object>>) i.get("TRADES");
    }

    static boolean reached(Map<String, Object> i, int month) {
        LocalDate from = LocalDate.parse((String) i.get("APPLY_TIME"));
        for (Map<String, Object> t : trades(i)) {
            long days = ChronoUnit.DAYS.between(from, LocalDate.parse((String) t.get("ACTDAT")));
            if ("01".equals(t.get("ORDSTATUS")) && days >= 30L * (month - 1) && days < 30L * month) return true;
        }
        return false;
    }

    /** The friend's mobile once they registered, else "". */
    static String custId(BackendServer s, Map<String, Object> i) {
        return s.users.containsKey((String) i.get("TELPHONE")) ? (String) i.get("TELPHONE") : "";
    }

    static Map<String, Object> invitation(String inviter, String id) {
        for (Map<String, Object> i : invitations.getOrDefault(inviter, List.of())) {
            if (id.equals(i.get("DIST_RECORD_ID"))) return i;
        }
        return null;
    }

    private static Map<String, Object> invitationRow(BackendServer s, Map<String, Object> i) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("DIST_RECORD_ID", i.get("DIST_RECORD_ID"));
        row.put("CUST_ID", custId(s, i));
        row.put("CUST_NAME", i.get("CUST_NAME"));
        row.put("TELPHONE", i.get("TELPHONE"));
        row.put("APPLY_TIME", i.get("APPLY_TIME"));
        row.put("REACH_FLGA", reached(i, 1) ? "1" : "0");
        row.put("REACH_FLGB", reached(i, 2) ? "1" : "0");
        row.put("REACH_FLGC", reached(i, 3) ? "1" : "0");
        row.put("GET_FLG", "".equals(i.get("GET_PRIZE")) ? "0" : "1");
        row.put("GET_PRIZE", i.get("GET_PRIZE"));
        return row;
    }

    private static Map<String, Object> gift(BackendServer s, String[] g) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("gift_ID", g[0]);
        m.put("gift_VAL", g[1]);
        m.put("gift_URL", s.url() + "static/gift/" + g[0] + ".png");
        m.put("gift_DESC", "好友第" + g[1] + "个月交易达标可领");
        m.put("gift_NAME", g[2]);
        m.put("gift_PRICE", g[3]);
        return m;
    }

    static List<BackendServer.User> invited(BackendServer s, String mobile) {
        List<BackendServer.User> list = new ArrayList<>();
        for (BackendServer.User u : s.users.values()) {
            if (mobile.equals(u.recommender)) list.add(u);
        }
        list.sort((a, b) -> a.mobile.compareTo(b.mobile));
        return list;
    }

    static String describe(String product) {
        StringBuilder sb = new StringBuilder();
        for (int[] c : PACKAGE_COUPONS.get(product)) sb.append(sb.length() == 0 ? "" : "、").append("满").append(c[1]).append("减").append(c[0]);
        return sb.toString();
    }

    static Map<String, String> query(String q) {
        Map<String, String> m = new LinkedHashMap<>();
        if (q == null) return m;
        for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) m.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    static String html(String title, String body) {
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body + "</body></html>";
    }

    /** "00" unused, "01" used, "02" expired (unused and past VALID_DAY_END). */
    public static String state(Map<String, Object> c) {
        if ("01".equals(BackendServer.str(c.get("USE_STATUE")))) return "01";
        return BackendServer.str(c.get("VALID_DAY_END")).compareTo(LocalDate.now().format(DAY)) < 0 ? "02" : "00";
    }

    /** Gives the user an unused coupon of amount yuan, for payments from reach yuan, valid from..to (yyyyMMdd). */
    public static Map<String, Object> giveCoupon(BackendServer.User u, String name, int amount, int reach,
                                                 String from, String to) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("REDPK_RECORD_ID", String.valueOf(SEQ.incrementAndGet()));
        c.put("REDPK_NAME", name);
        c.put("REDPK_AMT", String.valueOf(amount));
        c.put("REACH_AMT", String.valueOf(reach));
        c.put("REDPK_TYPE", "1");
        c.put("REDPK_USE_TYPE", "1");
        c.put("REDPACK_SOURCES", "赠送");
        c.put("VALID_DAY_START", from);
        c.put("VALID_DAY_END", to);
        c.put("USE_STATUE", "00");
        synchronized (u.coupons) {
            c.put("ROW_ID", u.coupons.size() + 1);
            u.coupons.add(c);
        }
        return c;
    }

    /**
     * A payment of fen uses the coupon of this id (none when empty): null, or why not (it isn't the user's, can't be
     * used now, or the payment is below its REACH_AMT).
     */
    static String useCoupon(BackendServer.User u, String id, long fen) {
        if (id.isEmpty()) return null;
        Map<String, Object> c = coupon(u, id);
        synchronized (u.coupons) {
            if (c == null || !state(c).equals("00")) return "优惠券不可用";
            String reach = BackendServer.str(c.get("REACH_AMT"));
            if (fen < BackendServer.fen(reach)) return "未满" + reach + "元，不能使用该优惠券";
            c.put("USE_STATUE", "01");
        }
        return null;
    }

    static Map<String, Object> coupon(BackendServer.User u, String id) {
        synchronized (u.coupons) {
            for (Map<String, Object> c : u.coupons) {
                if (id.equals(c.get("REDPK_RECORD_ID"))) return c;
            }
        }
        return null;
    }

    static <T> List<T> page(List<T> rows, int page, int per) {
        int from = Math.max(0, (page - 1) * per);
        return from >= rows.size() ? new ArrayList<>() : new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + per)));
    }

    static String today() {
        return LocalDate.now().format(DAY);
    }
}
