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
 * trades in that month after the invitation ({@link #friendTraded}); a reached month's prize is claimed once
 * (app/giftExchange) and listed in app/giftExchangeRecord.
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
    /** Promotions of 800809: ACTACCNO, name, text. */
    static final String[][] ACTIVITIES = {{"ACT001", "邀请有礼", "邀请好友注册并完成首笔交易，双方各得20元优惠券"},
            {"ACT002", "刷卡返现", "活动期间单笔刷卡满1000元返现10元"}};

    static {
        PRODUCTS.put("A001", new String[]{"300元礼包", "300.00"});
        PRODUCTS.put("A002", new String[]{"180元礼包", "180.00"});
        PRODUCTS.put("A004", new String[]{"会员充值", "198.00"});
        PRODUCTS.put("A005", new String[]{"邮费充值", "9.90"});
        PAY_WAYS.put("A001", List.of("0", "1", "2"));
        PAY_WAYS.put("A002", List.of("0", "1", "2"));
        PAY_WAYS.put("A004", List.of("0", "1", "2"));
        PAY_WAYS.put("A005", List.of("1", "0"));
    }

    /** Pay orders by TRANID: mobile, product, amount, payWay, status, friend's name and phone. */
    public static final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();
    /** Invitations by the inviter's mobile. */
    static final Map<String, List<Map<String, Object>>> invitations = new ConcurrentHashMap<>();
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
            int rowsPerPage = toInt(r.get("ROWS"), 10);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("TOTAL", rows.size());
            data.put("ALLPAGENUM", (rows.size() + rowsPerPage - 1) / rowsPerPage);
            data.put("NOTUSE", counts[0]);
            data.put("ALREADYUSE", counts[1]);
            data.put("OVERDUEUSE", counts[2]);
            data.put("RECORDSUM", String.valueOf(all.size()));
            data.put("ROWS", page(rows, toInt(r.get("PAGE"), 1), rowsPerPage));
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
            int per = toInt(r.get("G_NumPerPag"), 10);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("ALLPAGENUM", (rows.size() + per - 1) / per);
            data.put("PAGEINF", page(rows, toInt(r.get("PAGENUM"), 1), per));
            Map<String, Object> m = BackendServer.reply(BackendServer.OK, "查询成功");
            m.put("RSPDATA", data);
            return m;
        }));
        // card payment (the card-payment codes register the real one): the chosen coupon is used
        s.xml.putIfAbsent("800222", s.loggedIn(r -> {
            String id = r.get("REDPK_RECORD_ID");
            if (!id.isEmpty()) {
                Map<String, Object> c = coupon(s.users.get(r.mobile), id);
                if (c == null || !state(c).equals("00")) return BackendServer.reply("000001", "优惠券不可用");
                c.put("USE_STATUE", "01");
            }
            return BackendServer.reply(BackendServer.OK, "交易成功");
        }));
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

    static int toInt(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    static String today() {
        return LocalDate.now().format(DAY);
    }
}
