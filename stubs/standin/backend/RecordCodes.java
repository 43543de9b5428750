// Stand-in for the app's payment backend: the codes of transaction records, utility bills, phone and game top-ups.
package standin.backend;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * The orders of each user (by mobile), newest first, as the server records them when money moves:
 * {@link #addOrder} is how a card payment ({@link #cardSettled}), paid QR order, recharge, withdrawal, transfer,
 * repayment or bill payment leaves its row; the record codes answer from them. One order is one map with the
 * fields the record screens read (PRDORDNO, PAGEFLAGS 2 pay / 3 withdraw / 4 recharge, TXAMT, ORDAMT, ORDERDATE,
 * ORDSTATUS, ORDSTATUSNAME, TRANSORTNAME …).
 * <ul>
 * <li>800017 BUSITYPE 1 (card-swipe records): payments and recharges; BUSITYPE 2 (clearing): withdrawals; none:
 * all; filtered by TXNTYPE, ORDSTATUS, TAUDITSTATUSCODE when sent. 800026/800027/800029 read one by prdOrdNo.</li>
 * <li>900017: repayment orders; 800666 attaches their signature (QMSTATUS) and risk photo (FKSTATUS).</li>
 * <li>511010 BUSITYPE 1: arrivals (payments, QR orders, recharges, transfers in, when they succeeded), 2: bill
 * payments; 511015 QUERYTYPE 0: transfers, 1: credit-card repayments; 511007: the day batches of payments
 * (TRSORDNO), 511008: one batch's payments; 800269 CASTYPE 1: money in (as arrivals), 2: money out.</li>
 * <li>Utility bills: arrears per bill type and account ({@link #addArrears}); 800257 finds them, 800258 pays them
 * from the balance (pay password) and records a bill order.</li>
 * <li>Phone (800237) and game (800231–800234, from the catalogue {@link #GAMES}) top-ups make unpaid orders that
 * 800221 pays from the balance.</li>
 * </ul>
 * Lists come {@link #pageSize()} rows a page (setting standin.records.pageSize, 10 by default) with ALLPAGENUM;
 * a user with no rows gets 000001.
 */
public final class RecordCodes {
    private static final AtomicInteger SEQ = new AtomicInteger(100000);
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Map<String, List<Map<String, Object>>> ORDERS = new ConcurrentHashMap<>();
    /** Arrears in fen by "type|account" (type W, E, G, TV), with the holder's name. */
    private static final Map<String, Object[]> ARREARS = new ConcurrentHashMap<>();

    /** Game catalogue: CARDID, CARDNAME, denominations in yuan, areas. */
    static final String[][][] GAMES = {
            {{"2201", "王者荣耀"}, {"10", "50", "100"}, {"微信区", "QQ区"}},
            {{"2202", "QQ飞车"}, {"10", "30"}, {"电信区", "网通区"}},
            {{"2203", "梦幻西游"}, {"15", "30", "60"}, {"紫禁城", "长安城"}}};
    /** Bill types: PAYPROJECTID, name, unit suffix. */
    private static final String[][] BILL_TYPES = {{"W", "水费", "自来水公司"}, {"E", "电费", "供电局"},
            {"G", "燃气费", "燃气公司"}, {"TV", "有线电视费", "有线电视"}};

    private RecordCodes() {
    }

    /**
     * Records an order of the user, as the server does when money moves, and returns it. type: PAY (card payment),
     * QR (a paid QR order), RECHARGE, WITHDRAW, TRANSFER_OUT, TRANSFER_IN, REPAY (credit-card repayment), BILL, PHONE,
     * GAME; fen: the amount; fields: any field of the row to set or override (e.g. ORDSTATUS/ORDSTATUSNAME, TXNTYPE,
     * BANKPAYACNO, FEE in yuan, QMSTATUS/FKSTATUS "2" for a repayment still waiting for its signature/photo).
     */
    static Map<String, Object> addOrder(String mobile, String type, long fen, Map<String, Object> fields) {
        Map<String, Object> o = new LinkedHashMap<>();
        LocalDateTime now = LocalDateTime.now();
        o.put("PRDORDNO", now.format(DateTimeFormatter.ofPattern("yyyyMMdd")) + SEQ.incrementAndGet());
        o.put("TYPE", type);
        String[] d = defaults(type);
        o.put("PAGEFLAGS", d[0]);
        o.put("TRANSORTNAME", d[1]);
        o.put("TXNTYPE", d[2]);
        o.put("ORDSTATUS", d[3]);
        o.put("ORDSTATUSNAME", d[4]);
        o.put("TAUDITSTATUSCODE", "01");
        o.put("TAUDITSTATUS", "审核通过");
        o.put("TAUDITSTATUSNAME", "审核通过");
        o.put("ORDERDATE", now.format(TIME));
        o.put("FEE", "0.00");
        o.put("FAILSMR", "");
        o.put("REFUSESMR", "");
        o.put("MERNAME", "");
        o.put("BANKPAYACNO", "");
        o.put("TGETACCNO", "");
        o.put("BANKNAME", "");
        o.put("QMSTATUS", "1");
        o.put("FKSTATUS", "1");
        o.put("MESSAGE", "");
        o.put("SMSCONTENT", "");
        o.put("MAJORNO", "");
        o.put("PRDNAME", d[1]);
        if (fields != null) o.putAll(fields);
        long fee = BackendServer.fen(BackendServer.str(o.get("FEE")));
        o.put("TXAMT", BackendServer.yuan(fen));
        o.put("ORDAMT", BackendServer.yuan(fen));
        o.put("CASHAMT", BackendServer.yuan(fen));
        o.put("NETRECAMT", BackendServer.yuan(fen - fee));
        o.put("AMOUNT_FEN", fen);
        o.putIfAbsent("BANKNO", o.get("BANKPAYACNO"));
        o.put("ACTDAT", o.get("ORDERDATE"));
        o.put("ADATE", o.get("ORDERDATE"));
        o.put("ORDTIME", o.get("ORDERDATE"));
        o.putIfAbsent("TRSORDNO", "TR" + BackendServer.str(o.get("ORDERDATE")).replaceAll("[^0-9]", "").substring(0, 8));
        orders(mobile).add(0, o);
        return o;
    }

    /**
     * A card payment (800222) of fen settled, paid or failed: its row; once paid, a trade of an invited friend for each
     * inviter, the locked amount it was asked for (800803), and the POS product that the recharge of the POS page
     * (TXNTYPE 06 with no charge of its own) bought.
     */
    static void cardSettled(BackendServer.User u, Map<String, Object> o, long fen, BackendServer.Req r) {
        boolean paid = "paid".equals(o.get("STATE"));
        long fee = paid ? (Long) o.get("FEE") : 0;
        Map<String, Object> row = addOrder(u.mobile, "PAY", fen, fields("PRDORDNO", o.get("ORD_ID"), "MERNAME", u.name,
                "BANKPAYACNO", PayCodes.mask(BackendServer.str(o.get("PAN"))), "FEE", BackendServer.yuan(fee), "ORDSTATUS",
                paid ? "01" : "02", "ORDSTATUSNAME", paid ? "交易成功" : "交易失败", "FAILSMR", paid ? "" : "密码输入错误",
                "TXNTYPE", BackendServer.str(o.get("TXNTYPE"))));
        if (!paid) row.put("NETRECAMT", "0.00");
        if (!paid) return;
        for (String inviter : PromoCodes.invitations.keySet()) {
            PromoCodes.friendTraded(inviter, u.mobile, java.time.LocalDate.now().toString(), BackendServer.yuan(fen));
        }
        MoneyCodes.lockPaid(u, fen, fen - fee);
        if ("06".equals(r.get("TXNTYPE")) && r.get("ACT_RECORD_ID").isEmpty()) {
            ShopCodes.addOrder(u.mobile, "01", ShopCodes.POS_ID, 1);
        }
    }

    /** The user's swipe volume: the successful card payments, in whole yuan. */
    static int swiped(String mobile) {
        long fen = 0;
        for (Map<String, Object> o : snapshot(mobile)) if (is(o, "PAY") && done(o)) fen += (Long) o.get("AMOUNT_FEN");
        return (int) (fen / 100);
    }

    /** The orders of a user, newest first (the list the codes read). */
    public static List<Map<String, Object>> orders(String mobile) {
        return ORDERS.computeIfAbsent(mobile, m -> java.util.Collections.synchronizedList(new ArrayList<>()));
    }

    /** Arrears of a utility account, as the utility reports them: type W, E, G or TV. */
    public static void addArrears(String type, String account, String holder, long fen) {
        ARREARS.put(type + "|" + account, new Object[]{holder, fen});
    }

    /** PAGEFLAGS, TRANSORTNAME, TXNTYPE, ORDSTATUS, ORDSTATUSNAME of a new order of that type. */
    private static String[] defaults(String type) {
        switch (type) {
            case "PAY": return new String[]{"2", "刷卡消费", "01", "01", "交易成功"};
            case "QR": return new String[]{"2", "扫码收款", "01", "01", "交易成功"};
            case "RECHARGE": return new String[]{"4", "账户充值", "04", "01", "充值成功"};
            case "WITHDRAW": return new String[]{"3", "提现", "02", "02", "付款成功"};
            case "TRANSFER_OUT": return new String[]{"3", "转账汇款", "02", "01", "交易成功"};
            case "TRANSFER_IN": return new String[]{"4", "转入", "04", "01", "交易成功"};
            case "REPAY": return new String[]{"2", "信用卡还款", "02", "01", "交易成功"};
            case "BILL": return new String[]{"2", "公共缴费", "02", "01", "缴费成功"};
            case "PHONE": return new String[]{"2", "手机充值", "02", "00", "待支付"};
            case "GAME": return new String[]{"2", "游戏充值", "02", "00", "待支付"};
            default: return new String[]{"2", type, "01", "01", "交易成功"};
        }
    }

    static int pageSize() {
        return Math.max(1, Integer.getInteger("standin.records.pageSize", 10));
    }

    static void register(BackendServer s) {
        // transaction records
        s.xml.put("800017", s.loggedIn(r -> page(r, o -> {
            String busi = r.get("BUSITYPE");
            String flags = str(o, "PAGEFLAGS");
            boolean money = !is(o, "BILL", "PHONE", "GAME", "REPAY", "TRANSFER_OUT", "TRANSFER_IN", "QR");
            if (!money) return false;
            if ("1".equals(busi) && !("2".equals(flags) || "4".equals(flags))) return false;
            if ("2".equals(busi) && !is(o, "WITHDRAW")) return false;
            return match(r, o, "TXNTYPE") && match(r, o, "ORDSTATUS") && match(r, o, "TAUDITSTATUSCODE");
        }, o -> o)));
        for (String code : new String[]{"800026", "800027", "800029"}) {
            s.xml.put(code, s.loggedIn(r -> {
                Map<String, Object> o = find(r.mobile, r.get("prdOrdNo"));
                if (o == null) return BackendServer.reply("000001", "订单不存在");
                Map<String, Object> m = BackendServer.reply(BackendServer.OK, "查询成功");
                m.putAll(row(o));
                return m;
            }));
        }
        s.xml.put("900017", s.loggedIn(r -> page(r, o -> is(o, "REPAY"), o -> o)));
        s.xml.put("800666", s.loggedIn(r -> {
            Map<String, Object> o = find(r.mobile, r.get("PRDORDNO"));
            if (o == null) return BackendServer.reply("000001", "订单不存在");
            if (r.get("SIGN_PIC").isEmpty() && r.get("PIC_STR").isEmpty()) return BackendServer.reply("000001", "请上传签名或照片");
            if (!r.get("SIGN_PIC").isEmpty()) {
                o.put("QMSTATUS", "1");
                o.put("SIGN_PIC", r.get("SIGN_PIC"));
            }
            if (!r.get("PIC_STR").isEmpty()) {
                o.put("FKSTATUS", "1");
                o.put("PIC_STR", r.get("PIC_STR"));
            }
            return BackendServer.reply(BackendServer.OK, "资料补充成功");
        }));
        s.xml.put("511010", s.loggedIn(r -> page(r, o -> {
            boolean in = cameIn(o);
            if ("1".equals(r.get("BUSITYPE")) && !in) return false;
            if ("2".equals(r.get("BUSITYPE")) && !is(o, "BILL")) return false;
            if (!in && !is(o, "BILL")) return false;
            return r.get("MAJORNO").isEmpty() || r.get("MAJORNO").equals(str(o, "MAJORNO"));
        }, o -> {
            Map<String, Object> m = new LinkedHashMap<>(o);
            if (!is(o, "BILL")) {
                m.put("MAJORNO", str(o, "BANKPAYACNO"));
                m.put("PRDNAME", str(o, "TRANSORTNAME"));
            }
            return m;
        })));
        s.xml.put("511015", s.loggedIn(r -> page(r,
                o -> "1".equals(r.get("QUERYTYPE")) ? is(o, "REPAY") : is(o, "TRANSFER_OUT", "TRANSFER_IN"),
                o -> {
                    Map<String, Object> m = new LinkedHashMap<>(o);
                    m.put("ORDNO", o.get("PRDORDNO"));
                    m.put("ORDSTATUS", o.get("ORDSTATUSNAME"));
                    return m;
                })));
        s.xml.put("800269", s.loggedIn(r -> page(r,
                o -> "1".equals(r.get("CASTYPE")) ? cameIn(o) : !is(o, "PAY", "QR", "RECHARGE", "TRANSFER_IN"), o -> o)));
        s.xml.put("511007", s.loggedIn(r -> {
            Map<String, Map<String, Object>> batches = new LinkedHashMap<>();
            for (Map<String, Object> o : snapshot(r.mobile)) {
                if (!is(o, "PAY")) continue;
                Map<String, Object> b = batches.computeIfAbsent(str(o, "TRSORDNO"), k -> {
                    Map<String, Object> n = new LinkedHashMap<>();
                    n.put("TRSORDNO", k);
                    n.put("ORDTIME", o.get("ORDERDATE"));
                    n.put("NET_FEN", 0L);
                    n.put("ORDSTATUS", "02");
                    n.put("ORDSTATUSNAME", "转额成功");
                    n.put("FAILSMR", "");
                    return n;
                });
                if ("01".equals(str(o, "ORDSTATUS"))) {
                    b.put("NET_FEN", (Long) b.get("NET_FEN") + BackendServer.fen(str(o, "NETRECAMT")));
                }
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> b : batches.values()) {
                b.put("ORDBALANCE", BackendServer.yuan((Long) b.remove("NET_FEN")));
                rows.add(b);
            }
            return pageOf(r, rows);
        }));
        s.xml.put("511008", s.loggedIn(r -> page(r,
                o -> is(o, "PAY") && r.get("TRSORDNO").equals(str(o, "TRSORDNO")), o -> o)));

        // utility bills
        s.xml.put("800254", s.loggedIn(r -> {
            if (billType(r.get("PAYPROJECTID")) == null) return BackendServer.reply("000001", "暂不支持该缴费项目");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (String[] p : VerifyCodes.PROVINCES) rows.add(row("PROVINCEID", p[0], "PROVINCENAME", p[1]));
            return results(rows);
        }));
        s.xml.put("800255", s.loggedIn(r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (String[] c : VerifyCodes.CITIES) {
                if (c[0].equals(r.get("PROVINCEID"))) rows.add(row("CITYID", c[1], "CITYNAME", c[2]));
            }
            return rows.isEmpty() ? BackendServer.reply("000001", "该省暂无开通缴费的城市") : results(rows);
        }));
        s.xml.put("800252", s.loggedIn(r -> s.xml.get("800255").apply(r)));
        s.xml.put("800256", s.loggedIn(r -> {
            String[] t = billType(r.get("PAYPROJECTID"));
            String city = CardCodes.cityName(r.get("PROVINCEID"), r.get("CITYID"));
            if (t == null || city == null) return BackendServer.reply("000001", "该城市暂无缴费单位");
            return results(List.of(row("PAYUNITID", r.get("PAYPROJECTID") + r.get("CITYID"), "PAYUNITNAME", city + t[2])));
        }));
        s.xml.put("800257", s.loggedIn(r -> {
            Object[] a = ARREARS.get(r.get("PAYPROJECTID") + "|" + r.get("ACCOUNT"));
            if (r.get("PAYUNITID").isEmpty()) return BackendServer.reply("000001", "请选择缴费单位");
            if (a == null) return BackendServer.reply("000001", "未查询到该户号的欠费信息");
            long fen = (Long) a[1];
            if (fen <= 0) return BackendServer.reply("000001", "该户号当前无欠费");
            Map<String, Object> m = BackendServer.reply(BackendServer.OK, "查询成功");
            m.put("BALANCE", BackendServer.yuan(fen));
            m.put("CONTRACTNO", "HT" + r.get("ACCOUNT"));
            m.put("USERCODE", r.get("ACCOUNT"));
            m.put("ACCOUNTNAME", a[0]);
            m.put("TXNAMT", BackendServer.yuan(fen));
            m.put("FEETYPE", "0");
            m.put("FEE", "0.00");
            return m;
        }));
        s.xml.put("800258", s.loggedIn(r -> {
            BackendServer.User u = s.users.get(r.mobile);
            Map<String, Object> bad = payPassword(u, r);
            if (bad != null) return bad;
            String key = r.get("PAYPROJECTID") + "|" + r.get("ACCOUNT");
            Object[] a = ARREARS.get(key);
            if (a == null || (Long) a[1] <= 0) return BackendServer.reply("000001", "该户号当前无欠费");
            long fen = (Long) a[1];
            if (BackendServer.fen(r.get("TXNAMT")) != fen) return BackendServer.reply("000001", "缴费金额与欠费金额不符");
            long total = fen + BackendServer.fen(r.get("FEE"));
            synchronized (u) {
                if (u.balance < total) return BackendServer.reply("000001", "账户余额不足");
                u.balance -= total;
            }
            ARREARS.put(key, new Object[]{a[0], 0L});
            String[] t = billType(r.get("PAYPROJECTID"));
            addOrder(r.mobile, "BILL", fen, fields("MAJORNO", r.get("ACCOUNT"), "PRDNAME", t[1],
                    "TRANSORTNAME", t[1] + "缴费", "FEE", r.get("FEE").isEmpty() ? "0.00" : r.get("FEE")));
            return BackendServer.reply(BackendServer.OK, "缴费成功");
        }));

        // phone and game top-ups, paid from the balance
        s.xml.put("800237", s.loggedIn(r -> {
            if (!r.get("MOBILE").matches("1\\d{10}")) return BackendServer.reply("000001", "手机号码有误");
            long fen = BackendServer.fen(r.get("TXAMT"));
            if (fen <= 0) return BackendServer.reply("000001", "充值金额有误");
            return orderReply(addOrder(r.mobile, "PHONE", fen, fields("PRDNAME", "手机充值" + r.get("MOBILE"),
                    "MAJORNO", r.get("MOBILE"))));
        }));
        s.xml.put("800231", s.loggedIn(r -> {
            List<Map<String, Object>> cards = new ArrayList<>();
            for (String[][] g : GAMES) {
                if (g[0][0].startsWith(r.get("CARDID"))) cards.add(row("CARDID", g[0][0], "CARDNAME", g[0][1]));
            }
            if (cards.isEmpty()) return BackendServer.reply("000001", "未查询到游戏");
            return cardInfo(cards);
        }));
        s.xml.put("800232", s.loggedIn(r -> {
            String[][] g = game(r.get("CARDID"));
            if (g == null) return BackendServer.reply("000001", "未查询到商品价格信息");
            List<Map<String, Object>> cards = new ArrayList<>();
            for (String v : g[1]) cards.add(row("CARDID", g[0][0] + "-" + v, "PERVALUE", v));
            return cardInfo(cards);
        }));
        s.xml.put("800233", s.loggedIn(r -> {
            String[][] g = game(r.get("GAMEID"));
            if (g == null) return BackendServer.reply("000001", "未查询到游戏分区");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (String a : g[2]) rows.add(row("AREA", a));
            Map<String, Object> m = BackendServer.reply(BackendServer.OK, "查询成功");
            m.put("ROWDATA", new LinkedHashMap<>(Map.of("ROW", rows)));
            return m;
        }));
        s.xml.put("800234", s.loggedIn(r -> {
            String[][] g = game(r.get("CARDID"));
            String value = r.get("CARDID").contains("-") ? r.get("CARDID").substring(r.get("CARDID").indexOf('-') + 1) : "";
            if (g == null || !List.of(g[1]).contains(value)) return BackendServer.reply("000001", "未查询到商品价格信息");
            if (r.get("GAME_USERID").isEmpty()) return BackendServer.reply("000001", "请输入游戏账号");
            if (!r.get("GAME_AREA").isEmpty() && !List.of(g[2]).contains(r.get("GAME_AREA"))) {
                return BackendServer.reply("000001", "游戏分区有误");
            }
            long fen = BackendServer.fen(value) * Math.max(1, BackendServer.toInt(r.get("CARDNUM"), 0));
            if (fen != BackendServer.fen(r.get("TXAMT"))) return BackendServer.reply("000001", "充值金额有误");
            return orderReply(addOrder(r.mobile, "GAME", fen, fields("PRDNAME", g[0][1] + " " + value + "元 "
                    + r.get("GAME_AREA"), "MAJORNO", r.get("GAME_USERID"))));
        }));
        Function<BackendServer.Req, Map<String, Object>> before = s.xml.get("800221");
        s.xml.put("800221", s.loggedIn(r -> {
            Map<String, Object> o = find(r.mobile, r.get("ORD_ID"));
            if (o == null && before != null) return before.apply(r);
            if (o == null) return BackendServer.reply("000001", "订单不存在");
            BackendServer.User u = s.users.get(r.mobile);
            Map<String, Object> bad = payPassword(u, r);
            if (bad != null) return bad;
            if (!"00".equals(str(o, "ORDSTATUS"))) return BackendServer.reply("000001", "订单已支付");
            long fen = (Long) o.get("AMOUNT_FEN");
            synchronized (u) {
                if (u.balance < fen) return BackendServer.reply("000001", "账户余额不足");
                u.balance -= fen;
            }
            o.put("ORDSTATUS", "01");
            o.put("ORDSTATUSNAME", "充值成功");
            return BackendServer.reply(BackendServer.OK, "支付成功");
        }));
    }

    private static Map<String, Object> payPassword(BackendServer.User u, BackendServer.Req r) {
        if (u.payPwd == null || u.payPwd.isEmpty()) return BackendServer.reply("000001", "请先设置支付密码");
        if (!u.payPwd.equals(r.get("PAYPWD"))) return BackendServer.reply("000001", "支付密码错误");
        return null;
    }

    private static Map<String, Object> orderReply(Map<String, Object> o) {
        Map<String, Object> m = BackendServer.reply(BackendServer.OK, "下单成功");
        m.put("ORD_ID", o.get("PRDORDNO"));
        m.put("PRDNAME", o.get("PRDNAME"));
        m.put("ORD_AMT", o.get("TXAMT"));
        m.put("ORD_TIME", o.get("ORDERDATE"));
        return m;
    }

    private static Map<String, Object> cardInfo(List<Map<String, Object>> cards) {
        Map<String, Object> m = BackendServer.reply(BackendServer.OK, "查询成功");
        m.put("CARDINFO", new LinkedHashMap<>(Map.of("RET_CARDINFOS", new LinkedHashMap<>(Map.of("CARD", cards)))));
        return m;
    }

    /** A game by its CARDID, or by the CARDID of one of its denominations ("2201-50"). */
    private static String[][] game(String id) {
        String gameId = id.contains("-") ? id.substring(0, id.indexOf('-')) : id;
        for (String[][] g : GAMES) if (g[0][0].equals(gameId)) return g;
        return null;
    }

    private static String[] billType(String id) {
        for (String[] t : BILL_TYPES) if (t[0].equals(id)) return t;
        return null;
    }

    private static Map<String, Object> results(List<Map<String, Object>> rows) {
        Map<String, Object> m = BackendServer.reply(BackendServer.OK, "查询成功");
        m.put("RESULTS", rows);
        return m;
    }

    /** One page (PAGENUM) of the user's orders that pass the filter, each shown as the view makes it. */
    private static Map<String, Object> page(BackendServer.Req r, Predicate<Map<String, Object>> filter,
                                            Function<Map<String, Object>, Map<String, Object>> view) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> o : snapshot(r.mobile)) if (filter.test(o)) rows.add(row(view.apply(o)));
        return pageOf(r, rows);
    }

    private static Map<String, Object> pageOf(BackendServer.Req r, List<Map<String, Object>> rows) {
        if (rows.isEmpty()) return BackendServer.reply("000001", "暂无交易记录");
        int per = pageSize();
        int pages = (rows.size() + per - 1) / per;
        int page = Math.max(1, BackendServer.toInt(r.get("PAGENUM"), 0));
        if (page > pages) return BackendServer.reply("000001", "没有更多记录了");
        Map<String, Object> m = BackendServer.reply(BackendServer.OK, "查询成功");
        m.put("ALLPAGENUM", String.valueOf(pages));
        m.put("GRP", new ArrayList<>(rows.subList((page - 1) * per, Math.min(page * per, rows.size()))));
        return m;
    }

    private static List<Map<String, Object>> snapshot(String mobile) {
        List<Map<String, Object>> l = orders(mobile);
        synchronized (l) {
            return new ArrayList<>(l);
        }
    }

    private static Map<String, Object> find(String mobile, String no) {
        for (Map<String, Object> o : snapshot(mobile)) if (str(o, "PRDORDNO").equals(no)) return o;
        return null;
    }

    /** The row as sent: the order's fields without the stand-in's own (TYPE, AMOUNT_FEN, pictures). */
    private static Map<String, Object> row(Map<String, Object> o) {
        Map<String, Object> m = new LinkedHashMap<>(o);
        m.remove("TYPE");
        m.remove("AMOUNT_FEN");
        m.remove("SIGN_PIC");
        m.remove("PIC_STR");
        return m;
    }

    /** Money that came in: a payment, recharge or transfer in that succeeded. */
    private static boolean cameIn(Map<String, Object> o) {
        return is(o, "PAY", "QR", "RECHARGE", "TRANSFER_IN") && done(o);
    }

    private static boolean done(Map<String, Object> o) {
        return "01".equals(str(o, "ORDSTATUS"));
    }

    private static boolean is(Map<String, Object> o, String... types) {
        return List.of(types).contains(str(o, "TYPE"));
    }

    private static boolean match(BackendServer.Req r, Map<String, Object> o, String key) {
        return r.get(key).isEmpty() || r.get(key).equals(str(o, key));
    }

    private static String str(Map<String, Object> o, String k) {
        return BackendServer.str(o.get(k));
    }

    static Map<String, Object> fields(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(String.valueOf(kv[i]), kv[i + 1]);
        return m;
    }

    private static Map<String, Object> row(Object... kv) {
        return fields(kv);
    }
}
