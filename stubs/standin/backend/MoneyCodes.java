// Stand-in for the app's payment backend: the codes of QR collection, balance, withdrawals, transfers and recharges.
package standin.backend;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Function;

/**
 * Money lives in {@link BackendServer.User}: {@code balance} (usable, fen), {@code frozen}, {@code cashback}.
 * A withdrawal (800015) lowers the balance (or, PRDORDTYPE 5, the cashback) by its amount; a transfer
 * (9100008, 800016) lowers the payer's balance and raises the payee's. Each movement becomes a row of the
 * user's history ({@link #HISTORY}), read back by the transfer and fund lists, and leaves its row for the record
 * codes (RecordCodes.addOrder). A swiped recharge (TXNTYPE 04) is paid by 800222 with the card's PIN. The locked
 * account ({@link #LOCKED}) and the wealth fund ({@link #FUND}) hold what was moved into them; orders paid from
 * the balance ({@link #PAY_ORDERS}) are made by 800240 and paid once by 800221. Fees: 0.5% (at least 2 yuan) for
 * a transfer or withdrawal, 0.3% (at least 1 yuan) for a credit-card repayment.
 * <p>
 * QR orders ({@link #ORDERS}, by LOGNO) are made by app/scanPay and stay "0" (not processed) until the payer
 * pays: there is no payer here, so {@link #paid(String)} is what the QR channel would tell the backend; the
 * order then reads "2" (paid) and the amount is added to the collecting user's balance.
 */
public final class MoneyCodes {
    private static final AtomicLong SEQ = new AtomicLong(100000);
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyyMMdd");
    /** QR orders by LOGNO: USER_ID, LOGNO, TXNAMT, PAYWAY, PAYTYPE, PAYSTATUS, PAYTIME, RESCODE, RESMSG, CODEURL. */
    static final Map<String, Map<String, Object>> ORDERS = new ConcurrentHashMap<>();
    /** Money movements by mobile, newest last: PRDORDNO, TXAMT (yuan), TYPE, ACTDAT, ORDSTATUS, … */
    static final Map<String, List<Map<String, Object>>> HISTORY = new ConcurrentHashMap<>();
    /** Counter money requests (412223) by mobile. */
    static final Map<String, List<Map<String, Object>>> TENANT = new ConcurrentHashMap<>();
    /** The locked account (800801/800803/800804) and the wealth fund (800266/800267), fen by mobile. */
    static final Map<String, Long> LOCKED = new ConcurrentHashMap<>();
    static final Map<String, Long> FUND = new ConcurrentHashMap<>();
    /** Amounts applied for (800803) to lock in, by mobile: the card payment of that amount that follows locks it. */
    static final Map<String, Long> LOCK_ASKED = new ConcurrentHashMap<>();
    static final String FUND_RATE = "4.00%";
    /** Orders paid from the balance (800240 makes them, 800221 pays them) by ORD_ID. */
    static final Map<String, Map<String, Object>> PAY_ORDERS = new ConcurrentHashMap<>();
    /** Orders of swiped recharges (8005512, when the card-payment codes don't answer it) by ORD_ID. */
    static final Map<String, Map<String, Object>> CARD_ORDERS = new ConcurrentHashMap<>();
    private static BackendServer server;

    private MoneyCodes() {
    }

    static void register(BackendServer s) {
        server = s;

        // QR collection
        s.json.put("app/scanPay", s.loggedIn(r -> {
            long amt = BackendServer.fen(r.get("TXNAMT"));
            if (amt <= 0) return BackendServer.reply("000001", "收款金额格式不正确");
            if ("2".equals(r.get("PAYTYPE")) && r.get("AUTHCODE").isEmpty()) {
                return BackendServer.reply("000001", "请扫描付款码");
            }
            String logNo = "SM" + LocalDateTime.now().format(DATE) + SEQ.incrementAndGet();
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("USER_ID", r.mobile);
            o.put("LOGNO", logNo);
            o.put("TXNAMT", BackendServer.yuan(amt));
            o.put("PAYWAY", r.get("PAYWAY"));
            o.put("PAYTYPE", r.get("PAYTYPE"));
            o.put("PAYSTATUS", "0");
            o.put("PAYTIME", LocalDateTime.now().format(TIME));
            o.put("RESCODE", "");
            o.put("RESMSG", "等待付款");
            o.put("AUTHCODE", r.get("AUTHCODE"));
            o.put("CODEURL", s.url() + "page/qrpay?LOGNO=" + logNo);
            ORDERS.put(logNo, o);
            Map<String, Object> m = BackendServer.reply(BackendServer.OK, "下单成功");
            m.put("LOGNO", logNo);
            if (!"2".equals(r.get("PAYTYPE"))) m.put("CODEURL", o.get("CODEURL"));
            return m;
        }));
        s.json.put("app/scanPayStatus", s.loggedIn(r -> {
            Map<String, Object> o = ORDERS.get(r.get("LOGNO"));
            if (o == null || !r.mobile.equals(o.get("USER_ID"))) return BackendServer.reply("000001", "订单不存在");
            Map<String, Object> m = BackendServer.reply(BackendServer.OK, "查询成功");
            m.put("PAYSTATUS", o.get("PAYSTATUS"));
            return m;
        }));
        s.json.put("app/scanPayQuery", s.loggedIn(r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> o : ORDERS.values()) {
                if (!r.mobile.equals(o.get("USER_ID"))) continue;
                if (!r.get("PAYWAY").isEmpty() && !r.get("PAYWAY").equals(o.get("PAYWAY"))) continue;
                if (!r.get("PAYSTATUS").isEmpty() && !r.get("PAYSTATUS").equals(o.get("PAYSTATUS"))) continue;
                rows.add(o);
            }
            rows.sort((a, b) -> String.valueOf(b.get("LOGNO")).compareTo(String.valueOf(a.get("LOGNO"))));
            int per = Math.max(1, BackendServer.toInt(r.get("PAGEROWS"), 10));
            int page = Math.max(1, BackendServer.toInt(r.get("PAGENUM"), 1));
            List<Map<String, Object>> out = new ArrayList<>();
            for (int i = (page - 1) * per; i < Math.min(page * per, rows.size()); i++) {
                Map<String, Object> row = new LinkedHashMap<>();
                for (String k : new String[]{"LOGNO", "TXNAMT", "PAYWAY", "PAYTYPE", "PAYSTATUS", "PAYTIME", "RESCODE",
                        "RESMSG"}) {
                    row.put(k, rows.get(i).get(k));
                }
                row.put("ROW_ID", String.valueOf(i + 1));
                out.add(row);
            }
            Map<String, Object> m = BackendServer.reply(BackendServer.OK, "查询成功");
            m.put("SCANCOUNT", rows.size());
            m.put("ROWS", out);
            return m;
        }));

        // withdrawal of the balance (or, PRDORDTYPE 5, of the cashback) to one of the user's cards
        s.xml.put("800015", s.loggedIn(r -> {
            BackendServer.User u = s.users.get(r.mobile);
            Map<String, Object> bad = checkPayPwd(u, r);
            if (bad != null) return bad;
            long amt = BackendServer.fen(r.get("TXAMT"));
            if (amt < 100) return BackendServer.reply("000001", "提现金额至少1元");
            // one of the user's cards (the withdrawal screens may send it masked), or, for a transfer, any card number
            Map<String, Object> card = card(u, r.get("BANKPAYACNO"));
            String cardNo = card != null ? BackendServer.str(card.get("BANKCARDNO"))
                    : r.get("BANKPAYACNO").matches("\\d{12,19}") ? r.get("BANKPAYACNO") : null;
            if (cardNo == null) return BackendServer.reply("000001", "银行卡号不正确");
            boolean cashback = "5".equals(r.get("PRDORDTYPE"));
            synchronized (u) {
                if (cashback) {
                    if (u.cashback < amt) return BackendServer.reply("000001", "可提现返现不足");
                    u.cashback -= amt;
                } else {
                    if (u.balance < amt) return BackendServer.reply("000001", "可用余额不足");
                    u.balance -= amt;
                }
            }
            Map<String, Object> h = record(u.mobile, cashback ? "返现提现" : "提现", -amt, "3");
            h.put("BANKCARDNO", cardNo);
            // to one of the user's cards a withdrawal, to any other a transfer
            RecordCodes.addOrder(u.mobile, card != null ? "WITHDRAW" : "TRANSFER_OUT", amt, card != null
                    ? RecordCodes.fields("PRDORDNO", h.get("PRDORDNO"), "BANKPAYACNO", cardNo,
                    "BANKNAME", card.get("BANKNAME"), "TRANSORTNAME", cashback ? "返现提现" : "提现")
                    : RecordCodes.fields("PRDORDNO", h.get("PRDORDNO"), "TGETACCNO", cardNo));
            Map<String, Object> m = BackendServer.reply(BackendServer.OK,
                    "提现申请成功，" + BackendServer.yuan(amt) + "元将转入尾号" + last4(cardNo) + "的银行卡");
            m.put("PAYORDNO", h.get("PRDORDNO"));
            m.put("FLOR_TIME", h.get("ACTDAT"));
            m.put("TXAMT", BackendServer.yuan(amt));
            m.put("SMR", r.get("SMR"));
            return m;
        }));

        // fees of a card transfer (800721) and of a credit-card repayment (800711), shown as they come in RSPMSG
        s.xml.put("800721", s.loggedIn(r -> {
            long amt = BackendServer.fen(r.get("TXAMT"));
            if (amt < 100) return BackendServer.reply("000001", "金额格式不正确且至少1元");
            return BackendServer.reply(BackendServer.OK, BackendServer.yuan(transferFee(amt)));
        }));
        s.xml.put("800711", s.loggedIn(r -> {
            long amt = BackendServer.fen(r.get("TXAMT"));
            if (amt < 100) return BackendServer.reply("000001", "金额格式不正确且至少1元");
            if (!r.get("TGETACCNO").matches("\\d{12,19}")) return BackendServer.reply("000001", "信用卡卡号不正确");
            return BackendServer.reply(BackendServer.OK, BackendServer.yuan(repayFee(amt)));
        }));

        // transfers to another user by mobile
        s.xml.put("800800", s.loggedIn(r -> {
            BackendServer.User t = s.users.get(r.get("USRMPT"));
            if (t == null) return BackendServer.reply("000001", "该手机号未注册");
            if (t.mobile.equals(r.mobile)) return BackendServer.reply("000001", "不能给自己转账");
            Map<String, Object> m = BackendServer.reply(BackendServer.OK, "查询成功");
            Map<String, Object> grp = new LinkedHashMap<>();
            grp.put("USERNAMET", t.name);
            m.put("GRP", grp);
            return m;
        }));
        s.xml.put("9100008", s.loggedIn(r -> transfer(s, r, r.get("USRMPT"))));
        s.xml.put("800016", s.loggedIn(r -> transfer(s, r, r.get("TGETACCNO"))));
        // the user's movements, newest first, 10 a page
        s.xml.put("9100009", s.loggedIn(r -> {
            List<Map<String, Object>> all;
            synchronized (HISTORY) {
                all = new ArrayList<>(HISTORY.getOrDefault(r.mobile, List.of()));
            }
            java.util.Collections.reverse(all);
            int page = Math.max(1, BackendServer.toInt(r.get("PAGENUM"), 1));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (int i = (page - 1) * 10; i < Math.min(page * 10, all.size()); i++) {
                Map<String, Object> h = all.get(i);
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("ACTDAT", h.get("ACTDAT"));
                row.put("CASORDNO", h.get("PRDORDNO"));
                row.put("CHTYPE", h.get("TYPE"));
                row.put("ORDSTATUS", h.get("ORDSTATUS"));
                row.put("TXAMT", h.get("INOUT") + BackendServer.str(h.get("TXAMT")));
                rows.add(row);
            }
            Map<String, Object> m = BackendServer.reply(BackendServer.OK, "查询成功");
            m.put("ALLPAGENUM", String.valueOf((all.size() + 9) / 10));
            m.put("GRP", rows);
            return m;
        }));

        // a credit-card repayment (800713) or a transfer to a card (800723) paid by the swiped card: the swiped card
        // pays, so the balance stays; the order joins the user's history
        s.xml.put("800713", s.loggedIn(r -> cardPay(r, "信用卡还款", "还款成功，%s元已还入尾号%s的信用卡")));
        s.xml.put("800723", s.loggedIn(r -> cardPay(r, "刷卡转账", "转账成功，%s元已转入尾号%s的银行卡")));
        // the signature of a card payment (the card-payment codes may answer it with more)
        take(s, "800301", r -> PayCodes.order(r.mobile, r.get("ORD_ID")) == null, s.loggedIn(r -> r.get("SIGN_PIC").isEmpty()
                ? BackendServer.reply("000001", "未签名") : BackendServer.reply(BackendServer.OK, "签名上传成功")));

        // recharge by card: the rate (900157), the amount check before the swipe (8005511; the recharge screen sends
        // the user's mobile under "USRMP  "), the advance rates (800248)
        s.xml.put("900157", s.loggedIn(r -> {
            Map<String, Object> m = BackendServer.reply(BackendServer.OK, "查询成功");
            m.put("TDS_RATE_VALUE", RATES[0][1]);
            return m;
        }));
        take(s, "8005511", MoneyCodes::recharge, r -> {
            String mobile = r.mobile.isEmpty() ? BackendServer.str(r.p.get("USRMP  ")).trim() : r.mobile;
            if (mobile.isEmpty() || !s.loggedIn.containsKey(mobile)) {
                return BackendServer.reply(BackendServer.NO_SESSION, "登录超时，请重新登录");
            }
            long amt = BackendServer.fen(r.get("CTXAMT"));
            if (amt < 100) return BackendServer.reply("000001", "金额格式不正确且至少1元");
            if (amt > MAX_RECHARGE) {
                return BackendServer.reply("000001", "单笔金额不能超过" + BackendServer.yuan(MAX_RECHARGE) + "元");
            }
            Map<String, Object> m = BackendServer.reply(BackendServer.OK, "金额可用");
            m.put("MMAMT", BackendServer.yuan(MAX_RECHARGE));
            return m;
        });
        // the order of a swiped recharge (the card-payment codes may answer it with more): kept unpaid; FKFLG 4 lets the
        // reader go on to the payment, with no photo (PHOTO_NUM 0) and no signature (QMFLG 0) asked
        take(s, "8005512", MoneyCodes::recharge, s.loggedIn(r -> {
            long amt = BackendServer.fen(r.get("TXAMT"));
            if (amt < 100) return BackendServer.reply("000001", "金额格式不正确且至少1元");
            if (r.get("TracKInf").isEmpty()) return BackendServer.reply("000001", "请刷卡");
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("USRMP", r.mobile);
            o.put("ORD_ID", "CZ" + LocalDateTime.now().format(DATE) + SEQ.incrementAndGet());
            o.put("TXAMT", BackendServer.yuan(amt));
            o.put("TXNTYPE", r.get("TXNTYPE"));
            o.put("RATE_TYPE", r.get("RATE_TYPE"));
            o.put("TERMID", r.get("TERMID"));
            String[] card = PayCodes.readTrack(r.get("TracKInf"), !r.get("RANDOM").isEmpty());
            o.put("PAN", card == null ? "" : card[0]);
            o.put("ORD_STATUS", "0");
            CARD_ORDERS.put(String.valueOf(o.get("ORD_ID")), o);
            Map<String, Object> m = BackendServer.reply(BackendServer.OK, "下单成功");
            m.put("ORD_ID", o.get("ORD_ID"));
            m.put("ACCOUNT", "");
            m.put("FKFLG", "4");
            m.put("PHOTO_NUM", "0");
            m.put("PHOTO_NAME", "");
            m.put("PINKEY", "");
            m.put("QMFLG", "0");
            return m;
        }));
        // its payment: the card's PIN as for a card payment, then the amount less the recharge rate comes in
        take(s, "800222", r -> CARD_ORDERS.containsKey(r.get("ORD_ID")), s.loggedIn(r -> {
            Map<String, Object> o = CARD_ORDERS.get(r.get("ORD_ID"));
            if (!r.mobile.equals(o.get("USRMP"))) return BackendServer.reply("000001", "订单不存在");
            if (!"0".equals(o.get("ORD_STATUS"))) return BackendServer.reply("000001", "订单已支付");
            long amt = BackendServer.fen(String.valueOf(o.get("TXAMT")));
            String pan = String.valueOf(o.get("PAN"));
            boolean paid = PayCodes.pinRight(r.mobile, r.get("PINBLK"), pan, String.valueOf(o.get("TERMID")));
            long fee = paid ? PayCodes.percentOf(amt, RATES[0][1].replace("%", "")) : 0;
            o.put("ORD_STATUS", paid ? "1" : "2");
            if (paid) {
                BackendServer.User u = s.users.get(r.mobile);
                synchronized (MoneyCodes.class) {
                    u.balance += amt - fee;
                }
            }
            RecordCodes.addOrder(r.mobile, "RECHARGE", amt, RecordCodes.fields("PRDORDNO", o.get("ORD_ID"), "BANKPAYACNO",
                    PayCodes.mask(pan), "FEE", BackendServer.yuan(fee), "ORDSTATUS", paid ? "01" : "02", "ORDSTATUSNAME",
                    paid ? "充值成功" : "充值失败"));
            if (!paid) return BackendServer.reply(PayCodes.WRONG_PIN, "密码输入错误");
            Map<String, Object> m = BackendServer.reply(BackendServer.OK, "充值成功");
            m.put("BILLFLG", "1");
            m.put("VIPFLG", "1");
            return m;
        }));
        s.xml.put("800248", s.loggedIn(r -> {
            Map<String, Object> m = BackendServer.reply(BackendServer.OK, "查询成功");
            List<Map<String, Object>> nodes = new ArrayList<>();
            for (String[] rate : RATES) {
                Map<String, Object> n = new LinkedHashMap<>();
                n.put("LOANDAT", rate[0]);
                n.put("LOANFEERAT", rate[1]);
                nodes.add(n);
            }
            m.put("NODE", nodes);
            return m;
        }));
        // the fee of a (legacy) withdrawal: LOANFEE the fee, TFEE amount and fee
        s.xml.put("800039", s.loggedIn(r -> {
            long amt = BackendServer.fen(r.get("txAmt"));
            if (amt < 100) return BackendServer.reply("000001", "请输入正确的提现金额,至少1元");
            Map<String, Object> m = BackendServer.reply(BackendServer.OK, "查询成功");
            m.put("LOANFEE", BackendServer.yuan(transferFee(amt)));
            m.put("TFEE", BackendServer.yuan(amt + transferFee(amt)));
            return m;
        }));

        // counter money requests (412223): kept for review
        s.xml.put("412223", s.loggedIn(r -> {
            for (String k : new String[]{"user_name", "Identity_No", "apply_amount", "bank_name", "contract_No",
                    "Remittance"}) {
                if (r.get(k).isEmpty()) return BackendServer.reply("000001", "申请信息不完整");
            }
            if (BackendServer.fen(r.get("apply_amount")) < 100) return BackendServer.reply("000001", "汇款金额格式不正确");
            Map<String, Object> a = new LinkedHashMap<>(r.p);
            a.put("STATUS", "0");
            TENANT.computeIfAbsent(r.mobile, k -> new ArrayList<>()).add(a);
            return BackendServer.reply(BackendServer.OK, "申请已提交，合同" + r.get("contract_No") + "等待审核");
        }));

        // the locked (fixed-term) account: 800801 reads it, 800803 applies to lock an amount in (the app then has it
        // paid by card, and that payment locks it: lockPaid), 800804 takes an amount out to the balance
        s.xml.put("800801", s.loggedIn(r -> {
            Map<String, Object> m = BackendServer.reply(BackendServer.OK, "查询成功");
            m.put("PRINCIPAL", BackendServer.yuan(LOCKED.getOrDefault(r.mobile, 0L)));
            m.put("INTEREST", BackendServer.yuan(0));
            m.put("TXT", "定期账户年化收益" + FUND_RATE + "，按日计息，转出实时到账");
            return m;
        }));
        s.xml.put("800803", s.loggedIn(r -> {
            Map<String, Object> bad = checkPayPwd(s.users.get(r.mobile), r);
            if (bad != null) return bad;
            long amt = BackendServer.fen(r.get("TXAMT"));
            if (amt < 100) return BackendServer.reply("000001", "请输入正确的金额,至少1元");
            LOCK_ASKED.put(r.mobile, amt);
            return BackendServer.reply(BackendServer.OK, "转入申请成功");
        }));
        s.xml.put("800804", s.loggedIn(r -> {
            BackendServer.User u = s.users.get(r.mobile);
            Map<String, Object> bad = checkPayPwd(u, r);
            if (bad != null) return bad;
            long amt = BackendServer.fen(r.get("TXAMT"));
            if (amt < 100) return BackendServer.reply("000001", "请输入正确的金额,至少1元");
            synchronized (MoneyCodes.class) {
                long locked = LOCKED.getOrDefault(r.mobile, 0L);
                if (locked < amt) return BackendServer.reply("000001", "账户总额不足");
                LOCKED.put(r.mobile, locked - amt);
                u.balance += amt;
            }
            record(r.mobile, "定期转出", amt, "3");
            return BackendServer.reply(BackendServer.OK, "转出成功，" + BackendServer.yuan(amt) + "元已转入账户余额");
        }));

        // the wealth fund: 800266 moves balance in, 800267 out; 900162 the day's earnings, 800268 the movements
        s.xml.put("800266", s.loggedIn(r -> fundMove(s, r, true)));
        s.xml.put("800267", s.loggedIn(r -> fundMove(s, r, false)));
        s.xml.put("900162", s.loggedIn(r -> {
            long p = FUND.getOrDefault(r.mobile, 0L);
            Map<String, Object> m = BackendServer.reply(BackendServer.OK, "查询成功");
            List<Map<String, Object>> rows = new ArrayList<>();
            if (p > 0) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("PROFITDATE", LocalDateTime.now().format(DATE));
                row.put("WHENDAYPRI", BackendServer.yuan(p));
                row.put("DFEERAT", FUND_RATE);
                row.put("PROFITMONEY", BackendServer.yuan(p * 4 / 100 / 365));
                rows.add(row);
            }
            m.put("GRP", rows);
            return m;
        }));
        s.xml.put("800268", s.loggedIn(r -> {
            String type = "1".equals(r.get("CASTYPE")) ? "盈利宝转出" : "盈利宝转入";
            List<Map<String, Object>> all = new ArrayList<>();
            synchronized (HISTORY) {
                for (Map<String, Object> h : HISTORY.getOrDefault(r.mobile, List.of())) {
                    if (type.equals(h.get("TYPE"))) all.add(0, h);
                }
            }
            int page = Math.max(1, BackendServer.toInt(r.get("PAGENUM"), 1));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (int i = (page - 1) * 10; i < Math.min(page * 10, all.size()); i++) {
                Map<String, Object> h = all.get(i);
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("PRDNAME", h.get("TYPE"));
                row.put("ACTDAT", h.get("ACTDAT"));
                row.put("TXAMT", h.get("TXAMT"));
                row.put("ORDSTATUSNAME", "成功");
                row.put("PRDORDNO", h.get("PRDORDNO"));
                rows.add(row);
            }
            Map<String, Object> m = BackendServer.reply(BackendServer.OK, "查询成功");
            m.put("ALLPAGENUM", String.valueOf((all.size() + 9) / 10));
            m.put("GRP", rows);
            return m;
        }));

        // an order to top up an Alipay account (800240), paid from the balance (800221)
        s.xml.put("800240", s.loggedIn(r -> {
            long amt = BackendServer.fen(r.get("TXAMT"));
            if (amt < 100) return BackendServer.reply("000001", "充值金额不正确");
            if (r.get("GAME_USERID").isEmpty()) return BackendServer.reply("000001", "请输入支付宝账号");
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("USRMP", r.mobile);
            o.put("ORD_ID", "D2" + LocalDateTime.now().format(DATE) + SEQ.incrementAndGet());
            o.put("PRDNAME", "支付宝充值-" + r.get("GAME_USERID"));
            o.put("ORD_AMT", BackendServer.yuan(amt));
            o.put("ORD_TIME", LocalDateTime.now().format(TIME));
            o.put("ORD_STATUS", "0");
            PAY_ORDERS.put(String.valueOf(o.get("ORD_ID")), o);
            Map<String, Object> m = BackendServer.reply(BackendServer.OK, "下单成功");
            for (String k : new String[]{"ORD_ID", "PRDNAME", "ORD_AMT", "ORD_TIME"}) m.put(k, o.get(k));
            return m;
        }));
        s.xml.put("800221", s.loggedIn(r -> {
            BackendServer.User u = s.users.get(r.mobile);
            Map<String, Object> o = PAY_ORDERS.get(r.get("ORD_ID"));
            if (o == null || !r.mobile.equals(o.get("USRMP"))) return BackendServer.reply("000001", "订单不存在");
            Map<String, Object> bad = checkPayPwd(u, r);
            if (bad != null) return bad;
            long amt = BackendServer.fen(String.valueOf(o.get("ORD_AMT")));
            if (BackendServer.fen(r.get("AMOUNT")) != amt) return BackendServer.reply("000001", "支付金额与订单不符");
            synchronized (MoneyCodes.class) {
                if ("1".equals(o.get("ORD_STATUS"))) return BackendServer.reply("000001", "订单已支付");
                if (u.balance < amt) return BackendServer.reply("000001", "可用余额不足");
                u.balance -= amt;
                o.put("ORD_STATUS", "1");
            }
            record(r.mobile, String.valueOf(o.get("PRDNAME")), -amt, "2");
            return BackendServer.reply(BackendServer.OK, "支付成功，已从余额扣除" + BackendServer.yuan(amt) + "元");
        }));
    }

    private static Map<String, Object> fundMove(BackendServer s, BackendServer.Req r, boolean in) {
        BackendServer.User u = s.users.get(r.mobile);
        Map<String, Object> bad = checkPayPwd(u, r);
        if (bad != null) return bad;
        long amt = BackendServer.fen(r.get("TXAMT"));
        if (amt < 100) return BackendServer.reply("000001", "金额错误");
        synchronized (MoneyCodes.class) {
            long f = FUND.getOrDefault(r.mobile, 0L);
            if (in && u.balance < amt) return BackendServer.reply("000001", "可用余额不足");
            if (!in && f < amt) return BackendServer.reply("000001", "盈利宝余额不足");
            u.balance += in ? -amt : amt;
            FUND.put(r.mobile, f + (in ? amt : -amt));
        }
        record(r.mobile, in ? "盈利宝转入" : "盈利宝转出", in ? -amt : amt, in ? "4" : "3");
        return BackendServer.reply(BackendServer.OK, (in ? "转入成功，" : "转出成功，") + BackendServer.yuan(amt) + "元");
    }

    /** Settlement times and their rates (the first is the recharge rate). */
    static final String[][] RATES = {{"T+0", "0.60%"}, {"T+1", "0.50%"}};
    static final long MAX_RECHARGE = 5000000;

    private static Map<String, Object> cardPay(BackendServer.Req r, String type, String msg) {
        if (r.get("TRACK").isEmpty()) return BackendServer.reply("000001", "请刷卡");
        String[] card = PayCodes.readTrack(r.get("TRACK"), !r.get("RANDOM").isEmpty());
        String pan = card == null ? "" : card[0];
        // the PIN block carries the card number as the reader screen holds it: in full, or the digits left of it
        // masked (BBPOS)
        String blk = r.get("PINBLK");
        String shown = PayCodes.mask(pan).replaceAll("\\D", "");
        if (!PayCodes.pinRight(r.mobile, blk, pan, r.get("TERMID")) && !PayCodes.pinRight(r.mobile, blk, shown, r.get("TERMID"))) {
            return BackendServer.reply(PayCodes.WRONG_PIN, "密码输入错误");
        }
        long amt = BackendServer.fen(r.get("TXAMT"));
        if (amt < 100) return BackendServer.reply("000001", "金额格式不正确且至少1元");
        String to = r.get("TGETACCNO");
        if (!to.matches("\\d{12,19}")) return BackendServer.reply("000001", "收款卡号不正确");
        Map<String, Object> h = record(r.mobile, type, -amt, "2");
        h.put("TGETACCNO", to);
        h.put("TGETACCNAME", r.get("TGETACCNAME"));
        h.put("OUTTXNNAME", r.get("OUTTXNNAME"));
        boolean repay = type.equals("信用卡还款");
        // as a card payment does (PayCodes.PHOTO_FROM), a large repayment asks for a photo of the card (800666)
        boolean photo = repay && amt >= PayCodes.PHOTO_FROM;
        RecordCodes.addOrder(r.mobile, repay ? "REPAY" : "TRANSFER_OUT", amt, RecordCodes.fields("PRDORDNO",
                h.get("PRDORDNO"), "BANKPAYACNO", pan, "TGETACCNO", to, "FEE",
                BackendServer.yuan(repay ? repayFee(amt) : transferFee(amt)), "FKSTATUS", photo ? "2" : "1",
                "TAUDITSTATUS", photo ? "待补充资料" : "审核通过", "MESSAGE", photo ? "请补充手持银行卡照片" : ""));
        return BackendServer.reply(BackendServer.OK, String.format(msg, BackendServer.yuan(amt), last4(to)));
    }

    /** Moves TXAMT from the user's balance to the payee's, with the user's pay password. */
    private static Map<String, Object> transfer(BackendServer s, BackendServer.Req r, String payeeMobile) {
        BackendServer.User u = s.users.get(r.mobile);
        BackendServer.User t = s.users.get(payeeMobile.trim());
        if (t == null) return BackendServer.reply("000001", "不存在此收款用户");
        if (t == u) return BackendServer.reply("000001", "不能给自己转账");
        Map<String, Object> bad = checkPayPwd(u, r);
        if (bad != null) return bad;
        long amt = BackendServer.fen(r.get("TXAMT"));
        if (amt < 100) return BackendServer.reply("000001", "转账金额至少1元");
        synchronized (MoneyCodes.class) {
            if (u.balance < amt) return BackendServer.reply("000001", "可用余额不足");
            u.balance -= amt;
            t.balance += amt;
        }
        Map<String, Object> h = record(u.mobile, "转账给" + t.mobile, -amt, "2");
        record(t.mobile, "收到" + u.mobile + "转账", amt, "4");
        RecordCodes.addOrder(u.mobile, "TRANSFER_OUT", amt, RecordCodes.fields("PRDORDNO", h.get("PRDORDNO"),
                "TGETACCNO", t.mobile));
        RecordCodes.addOrder(t.mobile, "TRANSFER_IN", amt, RecordCodes.fields("PRDORDNO", h.get("PRDORDNO"),
                "BANKPAYACNO", u.mobile));
        Map<String, Object> m = BackendServer.reply(BackendServer.OK,
                "转账成功，" + BackendServer.yuan(amt) + "元已转入" + t.mobile + "的账户");
        m.put("PAYORDNO", h.get("PRDORDNO"));
        m.put("FLOR_TIME", h.get("ACTDAT"));
        m.put("TXAMT", BackendServer.yuan(amt));
        m.put("GETCUSTNO", t.mobile);
        return m;
    }

    /** 0.5% of a card transfer, at least 2 yuan. */
    static long transferFee(long amt) {
        return Math.max(200, (amt * 5 + 999) / 1000);
    }

    /** 0.3% of a repayment, at least 1 yuan. */
    static long repayFee(long amt) {
        return Math.max(100, (amt * 3 + 999) / 1000);
    }

    /** The QR channel tells the backend that the payer paid order logNo: it reads "2" and the amount is collected. */
    public static void paid(String logNo) {
        Map<String, Object> o = ORDERS.get(logNo);
        if (o == null) throw new IllegalArgumentException("no order " + logNo);
        synchronized (o) {
            if ("2".equals(o.get("PAYSTATUS"))) return;
            o.put("PAYSTATUS", "2");
            o.put("PAYTIME", LocalDateTime.now().format(TIME));
            o.put("RESCODE", "00");
            o.put("RESMSG", "交易成功");
        }
        BackendServer.User u = server.users.get(String.valueOf(o.get("USER_ID")));
        long amt = BackendServer.fen(String.valueOf(o.get("TXNAMT")));
        synchronized (u) {
            u.balance += amt;
        }
        record(u.mobile, "扫码收款", amt, "2");
        RecordCodes.addOrder(u.mobile, "QR", amt, RecordCodes.fields("PRDORDNO", logNo));
    }

    /** A card payment of fen paid: when it is the amount applied for to lock in, what it brought in (net) is locked. */
    static void lockPaid(BackendServer.User u, long fen, long net) {
        if (!LOCK_ASKED.remove(u.mobile, fen)) return;
        synchronized (MoneyCodes.class) {
            u.balance -= net;
            LOCKED.merge(u.mobile, net, Long::sum);
        }
        record(u.mobile, "定期转入", net, "4");
    }

    /** A swiped recharge (TXNTYPE 04) of the recharge screens. */
    private static boolean recharge(BackendServer.Req r) {
        return "04".equals(r.get("TXNTYPE"));
    }

    /** Answers code when mine holds, leaving the rest to the card-payment handler registered before. */
    private static void take(BackendServer s, String code, java.util.function.Predicate<BackendServer.Req> mine,
                             Function<BackendServer.Req, Map<String, Object>> h) {
        Function<BackendServer.Req, Map<String, Object>> other = s.xml.get(code);
        s.xml.put(code, other == null ? h : r -> mine.test(r) ? h.apply(r) : other.apply(r));
    }

    /** null when PAYPWD is the user's pay password, else the refusal. */
    static Map<String, Object> checkPayPwd(BackendServer.User u, BackendServer.Req r) {
        if (u.payPwd == null || u.payPwd.isEmpty()) return BackendServer.reply("000001", "请先设置支付密码");
        if (!u.payPwd.equals(r.get("PAYPWD"))) return BackendServer.reply("000001", "支付密码错误");
        return null;
    }

    /** The user's card with this number, written in full or masked with its first and last four digits kept. */
    static Map<String, Object> card(BackendServer.User u, String no) {
        synchronized (u.cards) {
            for (Map<String, Object> c : u.cards) {
                String full = BackendServer.str(c.get("BANKCARDNO"));
                if (full.equals(no)) return c;
                if (no.length() == full.length() && no.length() > 8 && no.startsWith(full.substring(0, 4))
                        && no.endsWith(full.substring(full.length() - 4))
                        && no.substring(4, no.length() - 4).chars().allMatch(ch -> ch == '*')) {
                    return c;
                }
            }
        }
        return null;
    }

    /** Adds a movement of amt fen (negative: out) to the user's history. */
    static Map<String, Object> record(String mobile, String type, long amt, String pageFlag) {
        Map<String, Object> h = new LinkedHashMap<>();
        h.put("PRDORDNO", "P" + LocalDateTime.now().format(DATE) + SEQ.incrementAndGet());
        h.put("TYPE", type);
        h.put("TXAMT", BackendServer.yuan(Math.abs(amt)));
        h.put("INOUT", amt < 0 ? "-" : "+");
        h.put("PAGEFLAGS", pageFlag);
        h.put("ACTDAT", LocalDateTime.now().format(TIME));
        h.put("ORDSTATUS", "00");
        synchronized (HISTORY) {
            HISTORY.computeIfAbsent(mobile, k -> new ArrayList<>()).add(h);
        }
        return h;
    }

    static String last4(Object no) {
        String s = BackendServer.str(no);
        return s.length() > 4 ? s.substring(s.length() - 4) : s;
    }
}
