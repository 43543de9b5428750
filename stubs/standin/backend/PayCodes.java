// Stand-in for the app's payment backend: the codes of card readers and card payments (reader types, binding,
// fee types, swipe orders, signature and photo, card payment, card number, card balance, key download, switches,
// points, products paid by card or on a pay page).
package standin.backend;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.reader.CardSource;
import standin.reader.Crypto;
import standin.reader.SimCard;

/**
 * A bound reader is the user's {@link BackendServer.User#terAction} (its serial number), termType and termName,
 * which 800003 reports. A swipe order (8005512) is built from the card that the reader read: the stand-in knows
 * the readers' track keys (it issues them, 822226), decrypts the track and keeps the masked card, the amount,
 * the fee type and the state, and answers the terminal's PIN key to the screens that need it; 800301/800332 attach
 * the signature and photo (to ReaderCodes' orders too); 800222 pays ({@link #pay}, the one rule of both families):
 * it checks the card PIN ({@link #pinRight}) against the card's PIN (the setting stub.card.pin, as the issuer holds
 * it), marks the order paid and credits the user's balance by the amount less the fee of its fee type (or, when it
 * pays a product charge of app/userPayCharge, marks that paid: the VIP fee makes the user a VIP), and offers what may
 * follow. 801001/800701 give the card of a track, 800702 the balance its bank holds
 * ({@link #cardBalances}). Points ({@link #points}, QUOTA_BAL of 800013) buy readers (app/integralExchange).
 * Switches of 800090 are all on until a test turns one off ({@link #switchesOff}).
 */
public final class PayCodes {
    /** The terminal master key under which the session's PIN key travels (the app's PinDes uses the same). */
    static final String MASTER_KEY = "0123456789ABCDEF1111111111111111";
    /** Wrong card PIN. */
    static final String WRONG_PIN = "199999";

    /** Reader types of 800806: code, label. 74 is offered but no screen of the app handles it. */
    static final String[][] TYPES = {
            {"01", "艾创音频刷卡器"}, {"02", "艾创蓝牙刷卡器"}, {"03", "艾创I21蓝牙刷卡器"},
            {"11", "BBPOS音频刷卡器"}, {"12", "BBPOS蓝牙刷卡器"}, {"13", "BBPOS蓝牙刷卡器"},
            {"21", "新大陆音频刷卡器"}, {"22", "新大陆蓝牙刷卡器"}, {"23", "新大陆蓝牙刷卡器"},
            {"31", "联迪音频刷卡器"}, {"32", "联迪蓝牙刷卡器"}, {"33", "联迪蓝牙刷卡器"},
            {"74", "手环刷卡器"}};
    /** Reader types whose screens take the terminal's PIN key from 8005512 (PINKEY), and the key string they decrypt it with. */
    static final String[][] PIN_KEY_CARRIERS = {{"02", MASTER_KEY}, {"12", MASTER_KEY}, {"31", MASTER_KEY},
            {"32", "YOUR_WORK_KEY"}, {"33", "YOUR_WORK_KEY"}, {"41", "YOUR_PIN_DECRYPT_KEY"}, {"42", "YOUR_PIN_DECRYPT_KEY"}, {"43", MASTER_KEY},
            {"52", "REPLACE_WITH_PIN_DECRYPT_KEY"}, {"53", MASTER_KEY}, {"63", MASTER_KEY}, {"83", "YOUR_PIN_DECRYPT_KEY"},
            {"92", MASTER_KEY}, {"93", MASTER_KEY}, {"A2", "YOUR_PIN_DECRYPT_KEY"}, {"A3", "YOUR_PIN_DECRYPT_KEY"}};
    /** Fee types of 800245: code, name, rate in per cent, fixed fee in fen. */
    static final String[][] RATES = {
            {"CHNEL01", "标准费率 0.60%", "0.60", "0"}, {"CHNEL02", "优惠费率 0.49%+3元", "0.49", "300"}};
    /** Arrival modes of 800250, the codes of the swipe records' filter (TXNTYPE 01 T+1, 02 T+0). */
    static final String[][] ARRIVALS = {{"01", "T+1到账"}, {"02", "实时到账"}};
    /** Credit-card BINs among the banks' (VerifyCodes.BANKS): a payment with one offers to add the card. */
    static final String[] CREDIT_BINS = {"436742", "410062", "456351"};
    /** 8005511: the most that one card payment may take, in fen. */
    static final long LIMIT = 5000000;
    /** 8005512: a payment of this many fen or more needs a photo of the card too. */
    static final long PHOTO_FROM = 1000000;

    /** Products of app/payWayInfo: name, price (yuan), pay ways (0 WeChat, 1 Alipay, 2 card), id (VIP, the
     * postage of a reader exchanged for points, a reader claimed). */
    static final String[][] PRODUCTS = {{"会员充值", "198.00", "2,0,1", "A004"}, {"刷卡器邮费", "20.00", "1,0", "A005"},
            {"领取刷卡器", "29.00", "1,0", "A006"}};
    /** Charges of app/userPayCharge by user; each: TRANID, PRODUCT_ID, TXN_AMT, PAY_WAY, receiver, STATE. */
    public static final Map<String, List<Map<String, Object>>> charges = new ConcurrentHashMap<>();
    /** What the issuing banks hold on their cards, in fen, by card number (800702). */
    public static final Map<String, Long> cardBalances = new ConcurrentHashMap<>();
    /** Points of a reader (app/integralExchange). */
    static final long DEVICE_POINTS = 100;
    /** Points by user (QUOTA_BAL of 800013). */
    public static final Map<String, Long> points = new ConcurrentHashMap<>();
    /** Readers exchanged for points, by user, newest first: rows of app/getIntegralRecord. */
    public static final Map<String, List<Map<String, Object>>> exchanges = new ConcurrentHashMap<>();
    /** PIN keys that the sessions were given (800011/800088 PINKEY), by mobile. */
    public static final Map<String, String> pinKeys = new ConcurrentHashMap<>();
    /** Fee types (800245 CHANNELCODE) open to a user, by mobile; a user not here has all of {@link #RATES}. */
    public static final Map<String, List<String>> feeTypes = new ConcurrentHashMap<>();
    /** Switch codes (BUTNAME of 800090) turned off; the rest are on. */
    public static final java.util.Set<String> switchesOff = ConcurrentHashMap.newKeySet();
    /** Swipe orders by user; each: ORD_ID, TXAMT (fen), CARDNO (masked), PAN, RATE_TYPE, TRATYP, TERMID, STATE. */
    public static final Map<String, List<Map<String, Object>>> orders = new ConcurrentHashMap<>();
    private static final AtomicLong SEQ = new AtomicLong(System.currentTimeMillis() % 1000000);

    private PayCodes() {
    }

    static void register(BackendServer s) {
        // readers
        s.xml.put("800806", s.loggedIn(r -> {
            Map<String, Object> m = BackendServer.reply(BackendServer.OK, "查询成功");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (String[] t : allTypes()) {
                rows.add(BackendServer.row("ENM_RMK", t[1], "ENM_TYPE_PATH", "", "ENM_DAT_OPT", t[0]));
            }
            m.put("GRP", rows);
            return m;
        }));
        shared(s, "800226", s.loggedIn(r -> {
            BackendServer.User u = s.users.get(r.mobile);
            String sn = r.get("TRMMODNO");
            String label = label(r.get("TERMTYPE"));
            if (sn.isEmpty()) return BackendServer.reply("000001", "未读到刷卡器编号");
            if (label == null) return BackendServer.reply("000001", "不支持的刷卡器型号");
            for (BackendServer.User o : s.users.values()) {
                if (o != u && sn.equals(o.terAction)) return BackendServer.reply("000001", "该刷卡器已被其他用户绑定");
            }
            u.terAction = sn;
            u.termType = r.get("TERMTYPE");
            u.termName = label;
            Map<String, Object> m = BackendServer.reply(BackendServer.OK, "刷卡器绑定成功");
            m.put("APPTYPET", "01");
            return m;
        }));
        s.xml.put("8008061", s.loggedIn(r -> {
            BackendServer.User u = s.users.get(r.mobile);
            if (u.terAction.isEmpty()) return BackendServer.reply("000001", "尚未绑定刷卡器");
            Map<String, Object> m = BackendServer.reply(BackendServer.OK, "查询成功");
            m.put("GRP", List.of(BackendServer.row("ENM_RMK", u.termName, "ENM_TERM", u.terAction, "ENM_TYPE_PATH", "")));
            return m;
        }));
        // the reader's working keys, each under the terminal master key, with its check value
        shared(s, "822226", s.loggedIn(r -> {
            if (r.get("TERMID").isEmpty()) return BackendServer.reply("000001", "未读到刷卡器编号");
            byte[] tmk = CardSource.mainKey();
            Map<String, Object> m = BackendServer.reply(BackendServer.OK, "密钥下载成功");
            String[][] keys = {{"TRANSKEY", "NEWCT", prop("stub.reader.tdk", CardSource.DEFAULT_TDK)},
                    {"ZMKDEKEY", "ECT", prop("stub.reader.tdk", CardSource.DEFAULT_TDK)},
                    {"PINKEY", "CT", prop("stub.reader.pik", CardSource.DEFAULT_PIK)},
                    {"MACKEY", "CT", prop("stub.reader.mak", CardSource.DEFAULT_MAK)}};
            for (String[] k : keys) {
                byte[] clear = Crypto.toBytes(k[2]);
                m.put(k[0] + k[1], Crypto.toHex(Crypto.des(tmk, clear, true)));
                m.put(k[0] + "CKVALUE", Crypto.toHex(CardSource.checkValue(clear)));
            }
            return m;
        }));
        s.xml.put("800090", s.loggedIn(r -> switchesOff.contains(r.get("BUTNAME"))
                ? BackendServer.reply("000001", "该功能暂未开放") : BackendServer.reply(BackendServer.OK, "功能已开放")));

        // points: 800013 tells them (QUOTA_BAL); readers are exchanged for them
        java.util.function.Function<BackendServer.Req, Map<String, Object>> balance = s.xml.get("800013");
        s.xml.put("800013", r -> {
            Map<String, Object> m = balance.apply(r);
            if (BackendServer.OK.equals(m.get("RSPCOD"))) m.put("QUOTA_BAL", String.valueOf(points.getOrDefault(r.mobile, 0L)));
            return m;
        });
        s.json.put("app/integralExchange", s.loggedIn(r -> {
            long n = BackendServer.toInt(r.get("NUMBER"), 0);
            if (n <= 0) return BackendServer.reply("000001", "数量不能为0");
            if (r.get("NAME").isEmpty() || r.get("PHONE").isEmpty() || r.get("ADDRESS").isEmpty()) {
                return BackendServer.reply("000001", "请填写收货信息");
            }
            synchronized (points) {
                long have = points.getOrDefault(r.mobile, 0L);
                if (have < n * DEVICE_POINTS) return BackendServer.reply("000001", "积分不足");
                points.put(r.mobile, have - n * DEVICE_POINTS);
            }
            List<Map<String, Object>> list = exchanges.computeIfAbsent(r.mobile, k -> new ArrayList<>());
            list.add(0, BackendServer.row("ROW_ID", list.size() + 1, "EXCHG_NUM", String.valueOf(n), "CONSIGNEE", r.get("NAME"),
                    "MOBILE", r.get("PHONE"), "ADDRSS", r.get("ADDRESS"), "APPLY_TIME",
                    java.time.LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")),
                    "EXPRESS_NAME", "", "EXPRESS_NUM", ""));
            return BackendServer.reply(BackendServer.OK, "兑换成功，共使用" + n * DEVICE_POINTS + "积分");
        }));
        s.json.put("app/getIntegralRecord", s.loggedIn(r -> {
            List<Map<String, Object>> list = exchanges.getOrDefault(r.mobile, List.of());
            int per = Math.max(1, Math.min(100, BackendServer.toInt(r.get("PAGE_ROWS"), 0)));
            int page = Math.max(1, BackendServer.toInt(r.get("PAGE_NUM"), 0));
            Map<String, Object> m = BackendServer.reply(BackendServer.OK, "查询成功");
            m.put("TOTAL", list.size());
            m.put("ROWS", per);
            m.put("INTEGRALGROUP", new ArrayList<>(list.subList(Math.min(list.size(), (page - 1) * per),
                    Math.min(list.size(), page * per))));
            return m;
        }));

        // before the swipe
        shared(s, "800250", s.loggedIn(r -> {
            Map<String, Object> m = BackendServer.reply(BackendServer.OK, "查询成功");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (String[] a : ARRIVALS) rows.add(BackendServer.row("TTYPE", a[0], "TTYPENAME", a[1]));
            m.put("TTYPES", rows);
            return m;
        }));
        shared(s, "800245", s.loggedIn(r -> {
            Map<String, Object> m = BackendServer.reply(BackendServer.OK, "查询成功");
            List<Map<String, Object>> rows = new ArrayList<>();
            List<String> open = feeTypes.get(r.mobile);
            for (String[] t : RATES) {
                if (open == null || open.contains(t[0])) {
                    rows.add(BackendServer.row("CHANNELNAME", t[1], "CHANNELVALUE", t[2], "CHANNELCODE", t[0]));
                }
            }
            m.put("NODE", rows);
            return m;
        }));
        shared(s, "8005511", s.loggedIn(r -> {
            long fen = BackendServer.fen(r.get("CTXAMT"));
            if (fen <= 0) return BackendServer.reply("000001", "金额不正确");
            if (fen > LIMIT) return BackendServer.reply("000001", "超过单笔限额" + BackendServer.yuan(LIMIT) + "元");
            List<String> open = feeTypes.get(r.mobile);
            if (rate(r.get("RATETYPE")) == null || open != null && !open.contains(r.get("RATETYPE"))) {
                return BackendServer.reply("000001", "费率类型不正确");
            }
            Map<String, Object> m = BackendServer.reply(BackendServer.OK, "校验通过");
            m.put("MMAMT", BackendServer.yuan(fen));
            return m;
        }));

        // the order, its signature and photo, the payment
        shared(s, "8005512", s.loggedIn(r -> {
            BackendServer.User u = s.users.get(r.mobile);
            String[] card = readTrack(r.get("TracKInf"), !r.get("RANDOM").isEmpty());
            if (card == null) return BackendServer.reply("000001", "磁道信息有误，请重新刷卡");
            long fen = BackendServer.fen(r.get("TXAMT"));
            if (fen <= 0) return BackendServer.reply("000001", "金额不正确");
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("ORD_ID", String.valueOf(SEQ.incrementAndGet()));
            o.put("TXAMT", fen);
            o.put("PAN", card[0]);
            o.put("CARDNO", mask(card[0]));
            o.put("EXPIRY", card[1]);
            o.put("RATE_TYPE", r.get("RATE_TYPE"));
            o.put("TRATYP", r.get("TRATYP"));
            o.put("TERMID", r.get("TERMID"));
            o.put("MEDIATYPE", r.get("MEDIATYPE"));
            o.put("TXNTYPE", r.get("TXNTYPE"));
            o.put("STATE", "created");
            orders.computeIfAbsent(u.mobile, k -> new ArrayList<>()).add(o);
            Map<String, Object> m = BackendServer.reply(BackendServer.OK, "下单成功");
            m.put("ORD_ID", o.get("ORD_ID"));
            m.put("ACCOUNT", card[0]);
            orderFlags(m, fen, r.get("TRATYP"), r.get("TERMID"));
            return m;
        }));
        s.xml.put("800301", s.loggedIn(r -> {
            Map<String, Object> o = order(r.mobile, r.get("ORD_ID"));
            if (o == null) return BackendServer.reply("000001", "订单不存在");
            if (r.get("SIGN_PIC").isEmpty()) return BackendServer.reply("000001", "未签名");
            o.put("SIGN_PIC", r.get("SIGN_PIC"));
            return BackendServer.reply(BackendServer.OK, "签名上传成功");
        }));
        s.xml.put("800332", s.loggedIn(r -> {
            if (r.get("PIC_STR").isEmpty()) return BackendServer.reply("000001", "请上传图片");
            Map<String, Object> o = order(r.mobile, r.get("ORDER_ID"));
            if (o != null) o.put("PHOTO", r.get("PIC_STR"));
            return BackendServer.reply(BackendServer.OK, "照片上传成功");
        }));
        // the coupons of a payment are the coupon area's; until it answers, a payment offers none
        s.json.putIfAbsent("app/redpack/discountCouponNoAmt", s.loggedIn(r -> {
            Map<String, Object> m = BackendServer.reply(BackendServer.OK, "查询成功");
            m.put("RSPDATA", BackendServer.row("ALLPAGENUM", "0", "PAGEINF", new ArrayList<>()));
            return m;
        }));
        // products paid by card or on a pay page (VIP A004, the postage of a reader A005): the pay ways and
        // the charge; a card charge is paid by the card payment (800222 ACT_RECORD_ID) that follows
        s.json.putIfAbsent("app/payWayInfo", r -> {
            String[] p = product(r.get("PRODUCT_ID"));
            if (p == null) return BackendServer.reply("000001", "产品不存在");
            Map<String, Object> m = BackendServer.reply(BackendServer.OK, "查询成功");
            m.put("RSPDATAT", BackendServer.row("RECHARGEAMT", p[1], "ISUPPORTWAY", List.of(p[2].split(","))));
            return m;
        });
        s.json.putIfAbsent("app/userPayCharge", s.loggedIn(r -> {
            String act = r.get("PRODUCT_ACT");
            String id = "";
            for (String[] p : PRODUCTS) {
                if (act.contains("\"" + p[3] + "\"")) id = p[3];
            }
            String[] p = product(id);
            if (p == null) return BackendServer.reply("000001", "产品不存在");
            if (!List.of(p[2].split(",")).contains(r.get("PAY_WAY"))) return BackendServer.reply("000001", "不支持的支付方式");
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("TRANID", String.valueOf(SEQ.incrementAndGet()));
            c.put("PRODUCT_ID", id);
            c.put("TXN_AMT", p[1]);
            c.put("PAY_WAY", r.get("PAY_WAY"));
            for (String k : new String[]{"NAME", "PHONE", "ADDRESS", "CNAME", "CTELPHONE"}) c.put(k, r.get(k));
            c.put("STATE", "unpaid");
            charges.computeIfAbsent(r.mobile, k -> new ArrayList<>()).add(c);
            Map<String, Object> m = BackendServer.reply(BackendServer.OK, "下单成功");
            m.put("ACT_RECODE_ID", c.get("TRANID"));
            m.put("RSPDATA", BackendServer.row("REMARK", p[0], "TRANID", c.get("TRANID"), "TXN_AMT", p[1]));
            return m;
        }));
        shared(s, "800222", s.loggedIn(r -> {
            BackendServer.User u = s.users.get(r.mobile);
            Map<String, Object> o = order(r.mobile, r.get("ORD_ID"));
            if (o == null) return BackendServer.reply("000001", "订单不存在");
            if (!"created".equals(o.get("STATE"))) return BackendServer.reply("000001", "订单已支付");
            Map<String, Object> m = pay(s, u, o, (Long) o.get("TXAMT"), r);
            if (!BackendServer.OK.equals(m.get("RSPCOD"))) return m;
            m.put("MERCHANRNAME", u.name);
            m.put("MERCHANTNO", u.mobile);
            m.put("TERMINALID", BackendServer.str(o.get("TERMID")));
            m.put("OPERATOR", "01");
            m.put("CARDNO", o.get("CARDNO"));
            m.put("TRANSTYPE", "消费");
            m.put("EXPDATE", o.get("EXPIRY"));
            m.put("BATCHNO", "000001");
            m.put("VOUCHERNO", o.get("ORD_ID"));
            m.put("AUTHNO", "");
            m.put("DATETIME", java.time.LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            m.put("REFERNO", o.get("ORD_ID"));
            m.put("AMOUNT", BackendServer.yuan((Long) o.get("TXAMT")));
            return m;
        }));
        // a card's balance, asked on the reader: the card of the track, then its PIN
        s.xml.put("800701", s.loggedIn(r -> cardOfTrack(r, (card, m) -> {
            m.put("ACCOUNT", card[0]);
            m.put("PINKEY", pinKeyOf(s.users.get(r.mobile).termType, r.get("TERMID")));
        })));
        s.xml.put("800702", s.loggedIn(r -> {
            String pan = r.get("CRDNO");
            if (!pinRight(r.mobile, r.get("PINBLK"), pan, r.get("TERMID"))) {
                return BackendServer.reply(WRONG_PIN, "密码输入错误");
            }
            Long fen = cardBalances.get(pan);
            if (fen == null) return BackendServer.reply("000001", "发卡行无此卡");
            Map<String, Object> m = BackendServer.reply(BackendServer.OK, "查询成功");
            m.put("BALINF", BackendServer.yuan(fen));
            return m;
        }));

        // the card number of a swiped track (add a credit card)
        shared(s, "801001", s.loggedIn(r -> cardOfTrack(r, (card, m) -> {
            m.put("CARDNO", card[0]);
            m.put("CRDENDTIME", card[1].length() == 4 ? card[1].substring(2) + "/" + card[1].substring(0, 2) : "");
        })));
    }

    /** The type codes of 800806 in the order of its list. */
    public static List<String> typeCodes() {
        List<String> l = new ArrayList<>();
        for (String[] t : allTypes()) l.add(t[0]);
        return l;
    }

    /** The readers of 800806: these families', then ReaderCodes' (QPOS, TY, ZXB, RuiFu, Loongson, P27). */
    static List<String[]> allTypes() {
        List<String[]> l = new ArrayList<>(List.of(TYPES));
        l.addAll(List.of(ReaderCodes.TYPES));
        return l;
    }

    /**
     * Registers a code that ReaderCodes answers too: the requests of its families (by the reader type sent, else the
     * user's bound reader, or an order that only it holds) go to its handler, the rest to h.
     */
    private static void shared(BackendServer s, String code, java.util.function.Function<BackendServer.Req, Map<String, Object>> h) {
        java.util.function.Function<BackendServer.Req, Map<String, Object>> other = s.xml.get(code);
        s.xml.put(code, other == null ? h : r -> otherFamily(s, r) ? other.apply(r) : h.apply(r));
    }

    private static boolean otherFamily(BackendServer s, BackendServer.Req r) {
        String type = !r.get("TERMTYPE").isEmpty() ? r.get("TERMTYPE") : r.get("TRATYP");
        BackendServer.User u = s.users.get(r.mobile);
        if (type.isEmpty() && u != null) type = u.termType;
        return ReaderCodes.handles(type) || ReaderCodes.order(r.mobile, r.get("ORD_ID")) != null;
    }

    /** The reply to a swiped track (TracKInf): what fill puts from the card {number, expiry}, or the refusal. */
    static Map<String, Object> cardOfTrack(BackendServer.Req r,
                                           java.util.function.BiConsumer<String[], Map<String, Object>> fill) {
        String[] card = readTrack(r.get("TracKInf"), !r.get("RANDOM").isEmpty());
        if (card == null) return BackendServer.reply("000001", "磁道信息有误，请重新刷卡");
        Map<String, Object> m = BackendServer.reply(BackendServer.OK, "查询成功");
        fill.accept(card, m);
        return m;
    }

    public static String label(String type) {
        for (String[] t : TYPES) {
            if (t[0].equals(type)) return t[1];
        }
        return null;
    }

    static String[] rate(String code) {
        for (String[] t : RATES) {
            if (t[0].equals(code)) return t;
        }
        return null;
    }

    static String[] product(String id) {
        for (String[] p : PRODUCTS) {
            if (p[3].equals(id)) return p;
        }
        return null;
    }

    static Map<String, Object> charge(String mobile, String id) {
        for (Map<String, Object> c : charges.getOrDefault(mobile, List.of())) {
            if (c.get("TRANID").equals(id)) return c;
        }
        return null;
    }

    /** A card order of the user: of these families, else of ReaderCodes'. */
    static Map<String, Object> order(String mobile, String id) {
        for (Map<String, Object> o : orders.getOrDefault(mobile, List.of())) {
            if (o.get("ORD_ID").equals(id)) return o;
        }
        return ReaderCodes.order(mobile, id);
    }

    /**
     * 8005512's flags for an order of fen on a reader of the type (either family): the payment goes on (FKFLG 4) through
     * the signature (QMFLG 1) and, from {@link #PHOTO_FROM}, a photo of the card; PINKEY, the terminal's PIN key for
     * a screen that turns the PIN of the reader's keypad into the PIN block.
     */
    static void orderFlags(Map<String, Object> m, long fen, String type, String termId) {
        m.put("FKFLG", "4");
        m.put("QMFLG", "1");
        m.put("PHOTO_NUM", fen >= PHOTO_FROM ? "1" : "0");
        m.put("PHOTO_NAME", fen >= PHOTO_FROM ? "手持银行卡照片" : "");
        m.put("PINKEY", pinKeyOf(type, termId));
    }

    /**
     * 800222 of an order of either family, of amount fen: a wrong PIN fails the order; else the coupon is used and
     * the order paid: a product charge of that amount is marked paid (the VIP fee makes the user a VIP), or the
     * amount less the fee of its RATE_TYPE is credited. The flags offer what may follow: the credit card just used
     * (XYKCHKFLG "1", once the order is signed), a bill import when the user has none (BILLFLG "0"), VIP when the
     * user isn't one (VIPFLG "0").
     */
    static Map<String, Object> pay(BackendServer s, BackendServer.User u, Map<String, Object> o, long amount, BackendServer.Req r) {
        String pan = BackendServer.str(o.get("PAN"));
        if (!pinRight(u.mobile, r.get("PINBLK"), pan, BackendServer.str(o.get("TERMID")))) {
            o.put("STATE", "failed");
            RecordCodes.cardSettled(u, o, amount, r);
            return BackendServer.reply(WRONG_PIN, "密码输入错误");
        }
        String refused = PromoCodes.useCoupon(u, r.get("REDPK_RECORD_ID"), amount);
        if (refused != null) return BackendServer.reply("000001", refused);
        String[] rate = rate(BackendServer.str(o.get("RATE_TYPE")));
        long fee = rate == null ? 0 : percentOf(amount, rate[2]) + Long.parseLong(rate[3]);
        o.put("STATE", "paid");
        o.put("FEE", fee);
        Map<String, Object> charge = charge(u.mobile, r.get("ACT_RECORD_ID"));
        if (charge != null && BackendServer.fen(BackendServer.str(charge.get("TXN_AMT"))) == amount) {
            // the card paid a product: the VIP fee makes the user a VIP; no balance comes of it
            charge.put("STATE", "paid");
            if ("A004".equals(charge.get("PRODUCT_ID"))) u.custLev = "1";
        } else if (!PromoCodes.paidByCard(s, u.mobile, r.get("ACT_RECORD_ID"), amount)) {
            synchronized (u) {
                u.balance += amount - fee;
            }
        }
        RecordCodes.cardSettled(u, o, amount, r);
        boolean credit = false;
        for (String bin : CREDIT_BINS) credit |= pan.startsWith(bin);
        Map<String, Object> m = BackendServer.reply(BackendServer.OK, "交易成功");
        m.put("XYKCHKFLG", credit && findCredit(u, pan) == null ? "1" : "0");
        m.put("BILLFLG", u.bills.isEmpty() ? "0" : "1");
        m.put("VIPFLG", "1".equals(u.custLev) ? "1" : "0");
        m.put("SIGNFLNAM", BackendServer.str(o.get("SIGN_PIC")));
        return m;
    }

    /** The per cent (e.g. "0.60") of fen, rounded half up. */
    static long percentOf(long fen, String percent) {
        return new BigDecimal(fen).multiply(new BigDecimal(percent)).movePointLeft(2)
                .setScale(0, java.math.RoundingMode.HALF_UP).longValue();
    }

    /**
     * True when the PIN block holds the card's PIN (the setting stub.card.pin, as the issuer holds it): typed in the
     * app, the block is under the PIN key of the user's session; read on the reader's keypad, under the PIN key of
     * the terminal.
     */
    public static boolean pinRight(String mobile, String pinBlock, String pan, String termId) {
        String want = prop("stub.card.pin", "123456");
        String session = pinKeys.get(mobile);
        return session != null && want.equals(pin(Crypto.des(Crypto.toBytes(MASTER_KEY), Crypto.toBytes(session), false), pinBlock, pan))
                || want.equals(pin(Crypto.toBytes(terminalPinKey(termId)), pinBlock, pan));
    }

    /** The clear PIN key of a terminal: the one its key download (822226) gave it. */
    static String terminalPinKey(String termId) {
        String[] k = ReaderCodes.KEYS.get(termId);
        return k != null ? k[2] : prop("stub.reader.pik", CardSource.DEFAULT_PIK);
    }

    /**
     * PINKEY of 8005512/800701: the terminal's PIN key under the key string that the reader type's screen decrypts it
     * with ({@link #PIN_KEY_CARRIERS}, read as the app reads a hex key), or "" for a screen that takes none.
     */
    static String pinKeyOf(String type, String termId) {
        for (String[] c : PIN_KEY_CARRIERS) {
            if (c[0].equals(type)) return Crypto.toHex(Crypto.des(appKey(c[1]), Crypto.toBytes(terminalPinKey(termId)), true));
        }
        return "";
    }

    /** A key string as the app's PinUtils reads it: hex digits, any other letter as F, padded with zeros to 8 or 16 bytes. */
    static byte[] appKey(String key) {
        StringBuilder hex = new StringBuilder();
        for (char c : key.toCharArray()) hex.append(Character.digit(c, 16) < 0 ? 'F' : c);
        if (hex.length() % 2 != 0) hex.append('0');
        return Crypto.pad8(Crypto.toBytes(hex.toString()));
    }

    private static Map<String, Object> findCredit(BackendServer.User u, String pan) {
        synchronized (u.creditCards) {
            for (Map<String, Object> c : u.creditCards) {
                if (pan.equals(c.get("CARDNO"))) return c;
            }
        }
        return null;
    }

    public static String mask(String pan) {
        if (pan.length() <= 10) return pan;
        return pan.substring(0, 6) + "*".repeat(pan.length() - 10) + pan.substring(pan.length() - 4);
    }

    /**
     * The card number and expiry (YYMM) of a track as the readers send it: hex of the track encrypted under one
     * of the track keys that the stand-in issued (or the track in clear), after any "a|b|c|" prefix. A track that
     * comes with its random (encrypted) is decrypted first: its hex may look like a clear track.
     */
    static String[] readTrack(String trackInf, boolean encrypted) {
        String t = trackInf == null ? "" : trackInf.substring(trackInf.lastIndexOf('|') + 1).trim();
        Pattern p = Pattern.compile("(\\d{13,19})[D=](\\d{4})");
        Matcher clear = p.matcher(t);
        if (!encrypted && clear.find()) return new String[]{clear.group(1), clear.group(2)};
        if (Crypto.isHex(t) && t.length() % 16 == 0) {
            for (String key : new String[]{prop("stub.reader.tdk", CardSource.DEFAULT_TDK), SimCard.key()}) {
                Matcher m = p.matcher(Crypto.toHex(Crypto.des(Crypto.toBytes(key), Crypto.toBytes(t), false)));
                if (m.find()) return new String[]{m.group(1), m.group(2)};
            }
        }
        return encrypted && clear.find(0) ? new String[]{clear.group(1), clear.group(2)} : null;
    }

    /**
     * The PIN of a PIN block under the work key: the PIN field, alone or XOR the card number field (ANSI X9.8).
     * Null when it does not read.
     */
    static String pin(byte[] work, String pinBlock, String pan) {
        if (!Crypto.isHex(pinBlock) || pinBlock.length() != 16) return null;
        byte[] block = Crypto.des(work, Crypto.toBytes(pinBlock), false);
        String alone = pinOfField(Crypto.toHex(block));
        if (alone != null) return alone;
        // the card number field is what a PIN block of no PIN has more with the card than without it
        byte[] withCard = Crypto.pinBlock("", pan);
        byte[] without = Crypto.pinBlock("", "");
        for (int i = 0; i < 8; i++) block[i] ^= (byte) (withCard[i] ^ without[i]);
        return pinOfField(Crypto.toHex(block));
    }

    private static String pinOfField(String f) {
        int n = Character.digit(f.charAt(1), 16);
        if (f.charAt(0) != '0' || n < 4 || n > 12) return null;
        String pin = f.substring(2, 2 + n);
        return pin.matches("\\d+") && f.substring(2 + n).matches("F*") ? pin : null;
    }

    private static String prop(String name, String dflt) {
        String v = System.getProperty(name);
        return v == null || v.isEmpty() ? dflt : v;
    }
}
