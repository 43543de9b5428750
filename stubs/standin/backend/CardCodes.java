// Stand-in for the app's payment backend: the codes of settlement and credit cards, bills.
package standin.backend;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

/**
 * Settlement (debit) cards live in {@link BackendServer.User#cards} (the first one is the settlement card that
 * withdrawals go to), credit cards in {@link BackendServer.User#creditCards}, credit-card bills in
 * {@link BackendServer.User#bills}. Province, city and bank lists are the tables of {@link VerifyCodes}. Province
 * and city travel as ids (800242/800243 NODE ID) and come back by name and id in 800025.
 * <p>
 * Bills are imported from a mailbox (app/getCrditCardInfo with ADD_TYPE and ACCOUNT): there is no mail service,
 * so the bill found in the mailbox is the one of the settings stub.bill.bankName, stub.bill.cardNum (last four
 * digits), stub.bill.limit, stub.bill.amount and stub.bill.day (day of the month the bill is issued).
 */
final class CardCodes {
    private static final AtomicInteger SEQ = new AtomicInteger(1000);

    /** 800807: APPFUNID, APPFUNNAM, APPFUNDES. */
    static final String[][] EXPLAINS = {
            {"FC00011", "信用卡认证说明", "1. 信用卡认证需本人持卡，刷卡读取卡号后填写持卡人姓名、有效期、预留手机号和身份证号；"
                    + "2. 上传手持信用卡照片并签名后提交审核，审核结果在信用卡列表中显示；"
                    + "3. 审核拒绝的信用卡可点击查看拒绝原因并重新提交。"}};

    private CardCodes() {
    }

    static void register(BackendServer s) {
        // 800243 (province/city) and 800244 (banks) are answered by VerifyCodes from its tables; 800242 is the
        // same list asked with the user's mobile
        s.xml.put("800242", r -> s.xml.get("800243").apply(r));

        // settlement cards
        s.xml.put("800025", s.loggedIn(r -> {
            BackendServer.User u = s.users.get(r.mobile);
            Map<String, Object> m = BackendServer.reply(BackendServer.OK, "查询成功");
            m.put("AUTHSTAT", u.status);
            m.put("ADDFLG", "0");
            m.put("CARMSG", u.cards.isEmpty() ? "" : "结算卡为提现到账的银行卡，更换请点击右上角“修改”");
            synchronized (u.cards) {
                m.put("GRP", new ArrayList<>(u.cards));
            }
            return m;
        }));
        s.xml.put("800123", s.loggedIn(r -> {
            BackendServer.User u = s.users.get(r.mobile);
            Map<String, Object> problem = checkCard(r);
            if (problem != null) return problem;
            synchronized (u.cards) {
                if (find(u.cards, "BANKCARDNO", r.get("BANKCARDNO")) != null) {
                    return BackendServer.reply("000001", "该银行卡已添加");
                }
                u.cards.add(card(u, r, r.get("ACCOUNT_NAME")));
            }
            return BackendServer.reply(BackendServer.OK, "银行卡添加成功");
        }));
        s.xml.put("9100019", s.loggedIn(r -> {
            BackendServer.User u = s.users.get(r.mobile);
            synchronized (u.cards) {
                Map<String, Object> c = find(u.cards, "BAKOPENNUM", r.get("BAKOPENNUM"));
                if (c == null) return BackendServer.reply("000001", "银行卡不存在");
                Map<String, Object> problem = checkCard(r);
                if (problem != null) return problem;
                Map<String, Object> other = find(u.cards, "BANKCARDNO", r.get("BANKCARDNO"));
                if (other != null && other != c) return BackendServer.reply("000001", "该银行卡已添加");
                fill(c, r, r.get("HOLDERNAME"));
            }
            return BackendServer.reply(BackendServer.OK, "修改成功");
        }));
        s.xml.put("9100018", s.loggedIn(r -> remove(s, r, "BAKOPENNUM", "删除成功")));
        s.xml.put("800024", s.loggedIn(r -> remove(s, r, "BANKCARDNO", "解绑成功")));
        // bind or change the settlement card (the first card), with the pay password
        s.xml.put("800023", s.loggedIn(r -> {
            BackendServer.User u = s.users.get(r.mobile);
            if (u.payPwd == null || u.payPwd.isEmpty()) return BackendServer.reply("000001", "请先设置支付密码");
            if (!u.payPwd.equals(r.get("PAYPWD"))) return BackendServer.reply("000001", "支付密码错误");
            if (r.get("BANKCARDNO").isEmpty()) return BackendServer.reply("000001", "请输入银行卡号");
            String name = r.get("ACCOUNT_NAME").isEmpty() ? u.name : r.get("ACCOUNT_NAME");
            synchronized (u.cards) {
                Map<String, Object> other = find(u.cards, "BANKCARDNO", r.get("BANKCARDNO"));
                if (other != null) u.cards.remove(other);
                Map<String, Object> c = card(u, r, name);
                c.put("RESERVED_PHONE", r.get("RESERVED_PHONE"));
                boolean change = !u.cards.isEmpty();
                if (change) u.cards.set(0, c);
                else u.cards.add(c);
                return BackendServer.reply(BackendServer.OK, change ? "结算卡更换成功" : "结算卡绑定成功");
            }
        }));

        // credit cards
        s.xml.put("801004", s.loggedIn(r -> {
            BackendServer.User u = s.users.get(r.mobile);
            int page = Math.max(1, BackendServer.toInt(r.get("PAGENUM"), 1));
            int per = Math.max(1, BackendServer.toInt(r.get("G_NumPerPag"), 10));
            Map<String, Object> m = BackendServer.reply(BackendServer.OK, "查询成功");
            List<Map<String, Object>> rows = new ArrayList<>();
            synchronized (u.creditCards) {
                m.put("ALLPAGENUM", String.valueOf((u.creditCards.size() + per - 1) / per));
                for (int i = (page - 1) * per; i < Math.min(page * per, u.creditCards.size()); i++) {
                    Map<String, Object> c = u.creditCards.get(i);
                    rows.add(BackendServer.row("CRDNAM", c.get("CRDNAM"), "CARDNO", c.get("CARDNO"), "CARDNAME", c.get("CARDNAME"),
                            "AUDIT_STATUS", c.get("AUDIT_STATUS"), "CRDLOGO", c.get("CRDLOGO"),
                            "CARSTA", expired(BackendServer.str(c.get("CRDEND"))) ? "0" : "1"));
                }
            }
            m.put("GRP", rows);
            return m;
        }));
        s.xml.put("801005", s.loggedIn(r -> {
            BackendServer.User u = s.users.get(r.mobile);
            Map<String, Object> c;
            synchronized (u.creditCards) {
                c = findCredit(u.creditCards, r.get("CARDNO"));
            }
            if (c == null) return BackendServer.reply("000001", "信用卡不存在");
            Map<String, Object> m = BackendServer.reply(BackendServer.OK, "查询成功");
            for (String k : new String[]{"CARDNO", "CARDNAME", "CRDEND", "CARDMOBILE", "CARDIDNO", "AUDIT_RESULT"}) {
                m.put(k, BackendServer.str(c.get(k)));
            }
            return m;
        }));
        s.xml.put("801003", s.loggedIn(r -> {
            BackendServer.User u = s.users.get(r.mobile);
            synchronized (u.creditCards) {
                Map<String, Object> c = findCredit(u.creditCards, r.get("CARDNO"));
                if (c == null) return BackendServer.reply("000001", "信用卡不存在");
                u.creditCards.remove(c);
            }
            return BackendServer.reply(BackendServer.OK, "删除成功");
        }));
        // add (or resubmit) a credit card after swipe, photo and signature: success is 00000
        s.xml.put("801002", s.loggedIn(r -> {
            BackendServer.User u = s.users.get(r.mobile);
            if (r.get("CARDNO").isEmpty()) return BackendServer.reply("000001", "请先刷卡");
            if (r.get("SIGN_PIC").isEmpty()) return BackendServer.reply("000001", "未签名");
            if (r.get("CRED_PIC").isEmpty()) return BackendServer.reply("000001", "请上传图片");
            synchronized (u.creditCards) {
                Map<String, Object> c = findCredit(u.creditCards, r.get("CARDNO"));
                if (c == null) {
                    c = new LinkedHashMap<>();
                    c.put("CARDNO", r.get("CARDNO"));
                    c.put("CRDNAM", bankOfNumber(r.get("CARDNO")));
                    c.put("CRDLOGO", "");
                    u.creditCards.add(c);
                }
                c.put("CARDNAME", r.get("CARDNAME"));
                c.put("CRDEND", r.get("CRDEND").isEmpty() ? r.get("CRDENDTIME") : r.get("CRDEND"));
                c.put("CARDMOBILE", r.get("CARDMOBILE"));
                c.put("CARDIDNO", r.get("CARDIDNO"));
                c.put("AUDIT_STATUS", "审核中");
                c.put("AUDIT_RESULT", "");
            }
            return BackendServer.reply("00000", "提交成功，请等待审核");
        }));
        // 4-element check of a magnetic-stripe credit card: name, ID number, card, reserved phone + SMS code
        s.json.put("app/merCardVerify", s.loggedIn(r -> {
            BackendServer.User u = s.users.get(r.mobile);
            if (!u.name.isEmpty() && !u.name.equals(r.get("REAL_NAME"))
                    || !u.idNo.isEmpty() && !u.idNo.equalsIgnoreCase(r.get("IDCARDNO"))) {
                return BackendServer.reply("000001", "姓名或身份证号与实名信息不一致");
            }
            String no = r.get("CARDNO");
            if (no.length() < 13 || !no.chars().allMatch(Character::isDigit)) {
                return BackendServer.reply("000001", "信用卡号不正确");
            }
            if (!AccountCodes.takeSms(r.get("PHONENUM"), r.get("SMSCODE"))) {
                return BackendServer.reply("000003", "短信验证码错误");
            }
            synchronized (u.creditCards) {
                Map<String, Object> c = findCredit(u.creditCards, no);
                if (c == null) {
                    c = new LinkedHashMap<>();
                    c.put("CARDNO", no);
                    c.put("CRDNAM", bankOfNumber(no));
                    c.put("CRDLOGO", "");
                    c.put("CRDEND", "");
                    u.creditCards.add(c);
                }
                c.put("CARDNAME", r.get("REAL_NAME"));
                c.put("CARDMOBILE", r.get("PHONENUM"));
                c.put("CARDIDNO", r.get("IDCARDNO"));
                c.put("AUDIT_STATUS", "审核通过");
                c.put("AUDIT_RESULT", "");
            }
            return BackendServer.reply(BackendServer.OK, "认证成功");
        }));

        // help texts
        s.xml.put("800807", r -> {
            for (String[] e : EXPLAINS) {
                if (e[0].equals(r.get("APPFUNID"))) {
                    Map<String, Object> m = BackendServer.reply(BackendServer.OK, "查询成功");
                    m.put("APPFUNNAM", e[1]);
                    m.put("APPFUNDES", e[2]);
                    return m;
                }
            }
            return BackendServer.reply("000001", "暂无说明");
        });

        // bills: an import (ADD_TYPE + ACCOUNT) adds the mailbox's bill, then the list is answered as before
        Function<BackendServer.Req, Map<String, Object>> list = s.json.get("app/getCrditCardInfo");
        s.json.put("app/getCrditCardInfo", s.loggedIn(r -> {
            if (!r.get("ADD_TYPE").isEmpty() || !r.get("ACCOUNT").isEmpty()) {
                if (r.get("ACCOUNT").isEmpty() || r.get("PASSWORD").isEmpty()) {
                    return BackendServer.reply("000001", "请输入邮箱账号和密码");
                }
                BackendServer.User u = s.users.get(r.mobile);
                synchronized (u.bills) {
                    String account = r.get("ACCOUNT");
                    u.bills.removeIf(b -> account.equals(b.get("ACCOUNT")));
                    u.bills.add(mailBill(account));
                }
            }
            return list.apply(r);
        }));
        s.json.put("app/delBillBank", s.loggedIn(r -> {
            BackendServer.User u = s.users.get(r.mobile);
            synchronized (u.bills) {
                if (!u.bills.removeIf(b -> r.get("card_id").equals(BackendServer.str(b.get("cardId"))))) {
                    return BackendServer.reply("000001", "账单不存在");
                }
            }
            return BackendServer.reply(BackendServer.OK, "删除成功");
        }));
    }

    private static Map<String, Object> checkCard(BackendServer.Req r) {
        String no = r.get("BANKCARDNO");
        if (no.isEmpty() || !no.chars().allMatch(Character::isDigit)) return BackendServer.reply("000001", "请输入正确卡号");
        if (bankName(r.get("BANKCODE")) == null) return BackendServer.reply("000001", "请选择开户行");
        if (provinceName(r.get("PROVINCE")) == null) return BackendServer.reply("000001", "请选择省份名称");
        if (cityName(r.get("PROVINCE"), r.get("CITY")) == null) return BackendServer.reply("000001", "请选择城市名称");
        return null;
    }

    private static Map<String, Object> card(BackendServer.User u, BackendServer.Req r, String accountName) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("BAKOPENNUM", String.valueOf(SEQ.incrementAndGet()));
        c.put("CUST_ID", u.mobile);
        fill(c, r, accountName);
        return c;
    }

    private static void fill(Map<String, Object> c, BackendServer.Req r, String accountName) {
        String[] bank = VerifyCodes.bankOfCard(r.get("BANKCARDNO"));
        setCard(c, accountName, r.get("BANKCARDNO"), r.get("BANKCODE").isEmpty() && bank != null ? bank[0]
                : r.get("BANKCODE"), r.get("PROVINCE"), r.get("CITY"), r.get("BRANCHNAME"));
        c.put("BRANCHCODE", r.get("BRANCHCODE"));
        c.put("CUPCODE", r.get("CUPCODE"));
    }

    private static void setCard(Map<String, Object> c, String accountName, String cardNo, String bankCode,
                                String provinceId, String cityId, String branch) {
        c.put("BANKCARDNO", cardNo);
        c.put("ACCOUNT_NAME", accountName);
        c.put("BANKCODE", bankCode);
        c.put("BANKNAME", orEmpty(bankName(bankCode)));
        c.put("PROVINCEID", provinceId);
        c.put("PROVINCE", orEmpty(provinceName(provinceId)));
        c.put("CITYID", cityId);
        c.put("CITY", orEmpty(cityName(provinceId, cityId)));
        c.put("BRANCHNAME", branch);
        c.put("BRANCHCODE", "");
        c.put("CUPCODE", bankCode);
        c.put("BANKNOTYPE", "01");
        LocalDate today = LocalDate.now();
        c.put("CARD_DATE", today.format(DateTimeFormatter.BASIC_ISO_DATE));
        c.put("CARD_TIME", java.time.LocalTime.now().format(DateTimeFormatter.ofPattern("HHmmss")));
        c.put("BANK_FLAG", "1");
        c.put("BANKPATH", "");
        c.put("CARD_STATUS", "1");
    }

    private static Map<String, Object> remove(BackendServer s, BackendServer.Req r, String key, String msg) {
        BackendServer.User u = s.users.get(r.mobile);
        synchronized (u.cards) {
            Map<String, Object> c = find(u.cards, key, r.get(key));
            if (c == null) return BackendServer.reply("000001", "银行卡不存在");
            u.cards.remove(c);
        }
        return BackendServer.reply(BackendServer.OK, msg);
    }

    private static Map<String, Object> find(List<Map<String, Object>> rows, String key, String value) {
        if (value.isEmpty()) return null;
        for (Map<String, Object> m : rows) {
            if (value.equals(BackendServer.str(m.get(key)))) return m;
        }
        return null;
    }

    /** By the whole number, or by the masked form the card list shows (first 6 and last 4 digits, '*' between). */
    private static Map<String, Object> findCredit(List<Map<String, Object>> rows, String no) {
        if (no.isEmpty()) return null;
        for (Map<String, Object> m : rows) {
            String n = BackendServer.str(m.get("CARDNO"));
            if (n.equals(no)) return m;
            if (n.length() == no.length() && n.length() > 10 && no.indexOf('*') == 6
                    && n.startsWith(no.substring(0, 6)) && n.endsWith(no.substring(no.length() - 4))) {
                return m;
            }
        }
        return null;
    }

    /** Expiry as printed on the card (MM/YY), else as a track carries it (YYMM): past the current month. */
    private static boolean expired(String end) {
        String d = end.replaceAll("[^0-9]", "");
        if (d.length() != 4) return false;
        int first = Integer.parseInt(d.substring(0, 2));
        int second = Integer.parseInt(d.substring(2));
        int yymm = first >= 1 && first <= 12 ? second * 100 + first : first * 100 + second;
        LocalDate now = LocalDate.now();
        return yymm < (now.getYear() % 100) * 100 + now.getMonthValue();
    }

    private static Map<String, Object> mailBill(String account) {
        int day = BackendServer.toInt(System.getProperty("stub.bill.day", "5"), 5);
        LocalDate today = LocalDate.now();
        LocalDate issue = today.withDayOfMonth(Math.min(Math.max(day, 1), today.lengthOfMonth()));
        if (issue.isBefore(today)) {
            LocalDate next = today.plusMonths(1);
            issue = next.withDayOfMonth(Math.min(Math.max(day, 1), next.lengthOfMonth()));
        }
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("cardId", String.valueOf(SEQ.incrementAndGet()));
        b.put("cardNum", System.getProperty("stub.bill.cardNum", "8888"));
        b.put("bankName", System.getProperty("stub.bill.bankName", "招商银行"));
        b.put("cardLogo", "");
        b.put("carDitLimit", System.getProperty("stub.bill.limit", "50000.00"));
        b.put("billAmt", System.getProperty("stub.bill.amount", "3200.00"));
        b.put("rebDate", issue.format(DateTimeFormatter.ofPattern("MM-dd")));
        b.put("rebMargin", String.valueOf(ChronoUnit.DAYS.between(today, issue)));
        b.put("rebStatus", "0");
        b.put("ACCOUNT", account);
        return b;
    }

    /** The bank of a card number by its BIN (app/distinguishBankName's table), else "". */
    static String bankOfNumber(String cardNo) {
        String[] b = VerifyCodes.bankOfCard(cardNo);
        return b == null ? "" : b[1];
    }

    static String bankName(String code) {
        String name = VerifyCodes.bankName(code);
        return name.isEmpty() ? null : name;
    }

    static String provinceName(String id) {
        for (String[] p : VerifyCodes.PROVINCES) if (p[0].equals(id)) return p[1];
        return null;
    }

    static String cityName(String provinceId, String id) {
        for (String[] c : VerifyCodes.CITIES) if (c[0].equals(provinceId) && c[1].equals(id)) return c[2];
        return null;
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }
}
