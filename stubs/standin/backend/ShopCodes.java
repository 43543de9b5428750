// Stand-in for the app's payment backend: the shop (products, cart, orders, reviews) and loan paths of the
// J:/mob channel (app/mob/….json), the loan codes of the XML channel (800260–800265), the page of the POS shop.
package standin.backend;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

/**
 * State kept per user (by mobile): the cart, the orders (a paid one comes of the POS page's card payment, see
 * RecordCodes.cardSettled), the loan-proof applications (800260 and the limit increase of
 * /mob/loan/APPLYLIMITINCRE), the swipe-volume loans and the package requests; the swipe volume that the
 * swipe-volume loan is granted on is the user's successful card payments (RecordCodes.swiped). Products and loan
 * products are the tables below; reviews are kept per product.
 * <p>
 * Order states (ORDER_STATE of /mob/LISTORDER): 00 awaiting payment, 01 awaiting shipping, 02 awaiting receipt,
 * 03 awaiting a review, 04 done. A review (/mob/ADDREVIEW, which names no order) goes to the user's oldest order
 * awaiting one; that order is then done. CZFLG of 800913 is "0" (the POS product is paid) when the user has a
 * paid order (PAYMENT_STATUS 1), else "1".
 * <p>
 * The swipe-volume loan: the credit line is a tenth of the swipe volume (yuan) once the volume reaches
 * {@link #THRESHOLD}; what is left is the line less the loans asked for. Without a session the /mob paths
 * answer 888889 (all but the loan news, which shows no one's own data).
 */
public final class ShopCodes {
    public static final String NO_SESSION = "888889";
    /** Swipe volume (yuan) from which the swipe-volume loan is granted. */
    public static final int THRESHOLD = 10000;
    /** The loan product of the limit increase (UploadLoanPic, LoanMain). */
    static final String LIFT_ID = "DK000007";
    /** The POS product: the one that the hot-product list shows (its rows name no product) and the POS page sells. */
    static final String POS_ID = "P0003";
    private static final AtomicInteger SEQ = new AtomicInteger(1000);

    /** PRODUCT_ID, PRO_NAME, PRICE, MARKET_PRICE, STOCK, STOCK_REMARK (share of good reviews), KIND_NAME. */
    static final String[][] PRODUCTS = {
            {"P0001", "蓝牙刷卡器 M1", "199.00", "299.00", "120", "98", "刷卡器"},
            {"P0002", "音频刷卡器 A2", "99.00", "159.00", "80", "95", "刷卡器"},
            {"P0003", "智能POS机 S3", "1839.00", "2199.00", "30", "99", "POS机"}};
    /** CRED_ID, CRED_NAME, CRED_DESC, CRED_COND, then the proofs as PICID:PICNAME. */
    static final String[][] LOAN_PRODUCTS = {
            {"DK000001", "信用贷", "凭刷卡流水申请，最高5万元", "1、年满18周岁2、实名认证通过3、近三个月有刷卡流水",
                    "SFZ:身份证正面", "SFF:身份证反面", "YHK:银行卡正面"},
            {"DK000002", "房产贷", "凭房产证明申请，最高50万元", "1、本人名下有房产2、实名认证通过",
                    "SFZ:身份证正面", "FCZ:房产证", "HKB:户口本"},
            {LIFT_ID, "提额", "上传资产证明提高额度", "1、至少提交两项证明",
                    "FCZ:房产证", "XSZ:行驶证", "GZZ:工资流水", "SBZ:社保证明"}};

    public static final Map<String, List<Map<String, Object>>> carts = new ConcurrentHashMap<>();
    public static final Map<String, List<Map<String, Object>>> orders = new ConcurrentHashMap<>();
    public static final Map<String, List<Map<String, Object>>> reviews = new ConcurrentHashMap<>();
    /** Applications with proof photos (800260) and limit increases (APPLYLIMITINCRE), rows of 800263. */
    public static final Map<String, List<Map<String, Object>>> applications = new ConcurrentHashMap<>();
    /** Swipe-volume loans (APPLYLOAN), rows of /mob/loan/LISTLOANS. */
    public static final Map<String, List<Map<String, Object>>> loans = new ConcurrentHashMap<>();
    public static final Map<String, String> packages = new ConcurrentHashMap<>();

    private ShopCodes() {
    }

    static void register(BackendServer s) {
        registerShop(s);
        registerLoans(s);
        registerSwipeLoan(s);
        // the POS product of ChoosePosOrderActivity and the loan page of LoanWebView
        s.files.put("shangpin/index.html", () -> BackendServer.page("刷卡器", "<p>蓝牙刷卡器 M1 ￥199.00，刷卡即到账</p>"));
        s.files.put("daikuan/index.html", () -> BackendServer.page("立即贷", "<p>刷的多，借的多：刷卡满" + THRESHOLD + "元可借刷卡额的十分之一</p>"));
        // 800913 also tells whether the POS product is paid
        Function<BackendServer.Req, Map<String, Object>> posQuery = s.xml.get("800913");
        s.xml.put("800913", r -> {
            Map<String, Object> m = posQuery.apply(r);
            if (BackendServer.OK.equals(m.get("RSPCOD"))) {
                m.put("CZFLG", list(orders, r.mobile).stream()
                        .anyMatch(o -> "1".equals(BackendServer.str(o.get("PAYMENT_STATUS")))) ? "0" : "1");
            }
            return m;
        });
    }

    private static void registerShop(BackendServer s) {
        s.json.put("app/mob/SHOWPROINFO", mob(s, r -> {
            Map<String, Object> p = product(productId(r));
            if (p == null) return BackendServer.reply("000001", "商品不存在");
            Map<String, Object> m = BackendServer.reply(BackendServer.OK, "查询成功");
            m.put("RSPDATA", BackendServer.row("PRODUCT", p));
            return m;
        }));
        s.json.put("app/mob/LISTPROREVIEWS", mob(s, r -> {
            if (product(productId(r)) == null) return BackendServer.reply("000001", "商品不存在");
            Map<String, Object> m = BackendServer.reply(BackendServer.OK, "查询成功");
            m.put("RSPDATA", new ArrayList<>(list(reviews, productId(r))));
            return m;
        }));
        s.json.put("app/mob/PUSHPROTOCART", mob(s, r -> {
            Map<String, Object> p = product(productId(r));
            if (p == null) return BackendServer.reply("000001", "商品不存在");
            int count = BackendServer.toInt(r.get("PRODUCT_COUNT"), 0);
            if (count < 1) return BackendServer.reply("000001", "请选择商品数量");
            addToCart(r.mobile, p, count, r.get("SPEC_KEY"), r.get("SPEC_KEY_NAME"));
            return BackendServer.reply(BackendServer.OK, "已加入购物车");
        }));
        s.json.put("app/mob/LISTPROOFCART", mob(s, r -> {
            Map<String, Object> m = BackendServer.reply(BackendServer.OK, "查询成功");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> c : page(list(carts, r.mobile), r)) {
                // PRICE is the row's amount, which the cart adds up
                Map<String, Object> row = new LinkedHashMap<>(c);
                row.put("PRICE", String.format("%.2f", Double.parseDouble(BackendServer.str(c.get("PRICE")))
                        * BackendServer.toInt(BackendServer.str(c.get("PRO_COUNT")), 0)));
                rows.add(row);
            }
            m.put("RSPDATA", rows);
            return m;
        }));
        s.json.put("app/mob/LISTORDER", mob(s, r -> {
            List<Map<String, Object>> of = new ArrayList<>();
            for (Map<String, Object> o : list(orders, r.mobile)) {
                if (r.get("ORDER_STATE").isEmpty() || r.get("ORDER_STATE").equals(o.get("ORDER_STATE"))) of.add(o);
            }
            Map<String, Object> m = BackendServer.reply(BackendServer.OK, "查询成功");
            m.put("RSPTOTAL", of.size());
            m.put("RSPDATA", page(of, r));
            return m;
        }));
        s.json.put("app/mob/ADDREVIEW", mob(s, r -> {
            int score = BackendServer.toInt(r.get("SCORE"), 0);
            if (score < 1 || score > 5) return BackendServer.reply("000001", "评分错误");
            if (r.get("CONTENT").isEmpty()) return BackendServer.reply("000001", "请输入评价内容");
            BackendServer.User u = s.users.get(r.mobile);
            List<Map<String, Object>> own = list(orders, r.mobile);
            synchronized (own) {
                Map<String, Object> o = find(own, "ORDER_STATE", "03");
                if (o == null) return BackendServer.reply("000001", "没有待评价的订单");
                for (Object it : (List<?>) o.get("ORDER_ITEMS")) {
                    String pid = BackendServer.str(((Map<?, ?>) it).get("PRODUCT_ID"));
                    list(reviews, pid).add(BackendServer.row("REVIEW_ID", "R" + SEQ.incrementAndGet(), "PRODUCT_ID", pid,
                            "ORDER_ID", o.get("ORDER_ID"), "CUST_ID", r.mobile, "CUST_NAME", u.name.isEmpty()
                                    ? mask(r.mobile) : u.name, "SCORE", String.valueOf(score), "REMARK", r.get("CONTENT"),
                            "CREATE_TIME", now(), "DEAL_TIME", o.get("CREATE_TIME"), "SUBCOUNT", "0", "IS_SHOW", "1"));
                }
                o.put("ORDER_STATE", "04");
            }
            return BackendServer.reply(BackendServer.OK, "评价成功");
        }));
    }

    private static void registerLoans(BackendServer s) {
        s.xml.put("800261", s.loggedIn(r -> {
            List<Map<String, Object>> grp = new ArrayList<>();
            for (String[] l : LOAN_PRODUCTS) {
                if (!l[0].equals(LIFT_ID)) {
                    grp.add(BackendServer.row("CRED_ID", l[0], "CRED_NAME", l[1], "CRED_DESC", l[2], "FJPATH", ""));
                }
            }
            Map<String, Object> m = BackendServer.reply(BackendServer.OK, "查询成功");
            m.put("GRP", grp);
            return m;
        }));
        s.xml.put("800262", s.loggedIn(r -> {
            String[] l = loanProduct(r.get("CRED_ID"));
            if (l == null) return BackendServer.reply("000001", "借款产品不存在");
            Map<String, Object> m = BackendServer.reply(BackendServer.OK, "查询成功");
            m.put("CRED_COND", l[3]);
            m.put("STATUS", pending(r.mobile, l[0]) == null ? "0" : "1"); // 1: an application is under review
            return m;
        }));
        // the proofs a loan product asks for; ORDSTATUS is the state of the user's application for it
        s.xml.put("800265", s.loggedIn(r -> {
            String[] l = loanProduct(r.get("CRED_ID"));
            if (l == null) return BackendServer.reply("000001", "借款产品不存在");
            Map<String, Object> app = pending(r.mobile, l[0]);
            Map<String, Object> m = BackendServer.reply(BackendServer.OK, app == null ? "查询成功" : "您的申请正在审核中");
            m.put("ORDSTATUS", app == null ? "00" : "01");
            List<Map<String, Object>> grp = new ArrayList<>();
            for (int i = 4; i < l.length; i++) {
                String[] p = l[i].split(":");
                grp.add(BackendServer.row("PICID", p[0], "PICNAME", p[1]));
            }
            m.put("GRP", grp);
            return m;
        }));
        s.xml.put("800260", s.loggedIn(r -> {
            String[] l = loanProduct(r.get("CRED_ID"));
            if (l == null) return BackendServer.reply("000001", "借款产品不存在");
            if (pending(r.mobile, l[0]) != null) return BackendServer.reply("000001", "您的申请正在审核中，请勿重复提交");
            Map<String, String> pics = new LinkedHashMap<>();
            for (int i = 1; r.p.containsKey("PICID" + i); i++) pics.put(r.get("PICID" + i), r.get("PICURL" + i));
            for (int i = 4; i < l.length; i++) {
                String[] p = l[i].split(":");
                if (pics.getOrDefault(p[0], "").isEmpty()) return BackendServer.reply("000001", "请上传" + p[1]);
            }
            apply(r.mobile, l, pics);
            return BackendServer.reply(BackendServer.OK, "申请已提交，请等待审核");
        }));
        s.xml.put("800263", s.loggedIn(r -> {
            Map<String, Object> m = BackendServer.reply(BackendServer.OK, "查询成功");
            List<Map<String, Object>> grp = new ArrayList<>();
            for (Map<String, Object> a : list(applications, r.mobile)) {
                grp.add(BackendServer.row("CREDCHK_ID", a.get("CREDCHK_ID"), "CRED_NAME", a.get("CRED_NAME"), "CREA_DATE",
                        a.get("CREA_DATE"), "CHK_DATE", a.get("CHK_DATE"), "STATUS", a.get("STATUS"), "FJPATH", ""));
            }
            m.put("GRP", grp);
            return m;
        }));
        s.xml.put("800264", s.loggedIn(r -> {
            Map<String, Object> a = find(list(applications, r.mobile), "CREDCHK_ID", r.get("CREDCHK_ID"));
            if (a == null) return BackendServer.reply("000001", "申请不存在");
            Map<String, Object> m = BackendServer.reply(BackendServer.OK, "查询成功");
            m.put("GRP", a.get("PICS"));
            return m;
        }));
        s.json.put("app/mob/loan/APPLYLIMITINCRE", mob(s, r -> {
            String[] l = loanProduct(r.get("CRED_ID"));
            if (l == null) return BackendServer.reply("000001", "借款产品不存在");
            if (pending(r.mobile, l[0]) != null) return BackendServer.reply("000001", "您的提额申请正在审核中");
            Map<String, String> pics = new LinkedHashMap<>();
            for (int i = 4; i < l.length; i++) {
                String id = l[i].split(":")[0];
                if (!r.get(id).isEmpty()) pics.put(id, r.get(id));
            }
            if (pics.size() < 2) return BackendServer.reply("000001", "至少需要提交两项证明!");
            apply(r.mobile, l, pics);
            return BackendServer.reply(BackendServer.OK, "提额申请已提交，请等待审核");
        }));
    }

    private static void registerSwipeLoan(BackendServer s) {
        s.json.put("app/mob/loan/SHOWMAINPANEL", mob(s, r -> {
            Map<String, Object> m = BackendServer.reply(BackendServer.OK, "查询成功");
            m.put("RSPDATA", s.url() + "daikuan/index.html");
            return m;
        }));
        s.json.put("app/mob/loan/GETORGSUMINFO", mob(s, r -> {
            Map<String, Object> m = BackendServer.reply(BackendServer.OK, "查询成功");
            m.put("RSPDATA", BackendServer.row("TOTALXF", RecordCodes.swiped(r.mobile), "TOTALASKCASH", asked(r.mobile),
                    "TOTALASKMAN", list(loans, r.mobile).size(), "TOTALLEFTCASH", left(r.mobile),
                    "THREHOLD", String.valueOf(THRESHOLD)));
            return m;
        }));
        s.json.put("app/mob/loan/CHECKAPPLYLOAN", mob(s, r -> {
            if (find(list(loans, r.mobile), "ORDSTATUS", "审核中") != null) {
                return BackendServer.reply("000001", "您有一笔借款正在审核中");
            }
            if (RecordCodes.swiped(r.mobile) < THRESHOLD) {
                return BackendServer.reply("000001", "累计刷卡金额未满" + THRESHOLD + "元，暂不能借款");
            }
            return BackendServer.reply(BackendServer.OK, "可以申请");
        }));
        s.json.put("app/mob/loan/LISTLOANINTRO", mob(s, r -> {
            Map<String, Object> m = BackendServer.reply(BackendServer.OK, "查询成功");
            m.put("RSPDATA", "1、借款额度为累计刷卡金额的十分之一\\n2、刷卡满" + THRESHOLD + "元即可申请\\n"
                    + "3、当前可借" + left(r.mobile) + "元");
            return m;
        }));
        s.json.put("app/mob/loan/APPLYLOAN", mob(s, r -> {
            int cash = BackendServer.toInt(r.get("LOANCASH"), 0);
            if (cash <= 0) return BackendServer.reply("000001", "输入金额错误");
            if (cash > left(r.mobile)) return BackendServer.reply("000001", "超过可借金额" + left(r.mobile) + "元");
            if (find(list(loans, r.mobile), "ORDSTATUS", "审核中") != null) {
                return BackendServer.reply("000001", "您有一笔借款正在审核中");
            }
            String no = "L" + SEQ.incrementAndGet();
            list(loans, r.mobile).add(BackendServer.row("LOANORDNO", no, "CUST_ID", r.mobile, "TXAMT", String.valueOf(cash),
                    "ORDDATE", LocalDate.now().toString(), "ORDSTATUS", "审核中", "NETRECAMT", "0", "MARK", "",
                    "REMARK", "借款申请已受理", "ORG_ID", "ORG001", "ROW_ID", list(loans, r.mobile).size() + 1));
            Map<String, Object> m = BackendServer.reply(BackendServer.OK, "申请成功");
            m.put("RSPDATA", BackendServer.row("STATE", "0", "MSG", "借款申请已提交，单号" + no));
            return m;
        }));
        s.json.put("app/mob/loan/LISTLOANS", mob(s, r -> {
            List<Map<String, Object>> own = list(loans, r.mobile);
            long net = 0;
            for (Map<String, Object> l : own) net += BackendServer.toInt(BackendServer.str(l.get("NETRECAMT")), 0);
            Map<String, Object> m = BackendServer.reply(BackendServer.OK, "查询成功");
            m.put("RSPDATA", BackendServer.row("TOTALCOUNT", own.size(), "TOTALNETRECCASH", net, "DATA", page(own, r)));
            return m;
        }));
        // the latest loans of everyone, masked, for the scrolling news: nothing of the user's own, so no session needed
        s.json.put("app/mob/loan/GETLOANEXPNEWSINF", r -> {
            List<Map<String, Object>> news = new ArrayList<>();
            for (Map.Entry<String, List<Map<String, Object>>> e : loans.entrySet()) {
                for (Map<String, Object> l : e.getValue()) {
                    news.add(BackendServer.row("PHONUMBER", mask(e.getKey()), "LOANAMT", l.get("TXAMT"), "LOANTIME", l.get("ORDDATE"),
                            "ORG_ID", l.get("ORG_ID")));
                }
            }
            Map<String, Object> m = BackendServer.reply(BackendServer.OK, "查询成功");
            m.put("RSPDATA", news);
            return m;
        });
        s.json.put("app/mob/loan/APPLYLIFTBAG", mob(s, r -> {
            if (packages.containsKey(r.mobile)) return BackendServer.reply("000001", "您已申请过提额套餐");
            packages.put(r.mobile, now());
            Map<String, Object> m = BackendServer.reply(BackendServer.OK, "申请成功");
            m.put("RSPDATA", BackendServer.row("STATE", "0", "MSG", "提额套餐申请已提交"));
            return m;
        }));
    }

    private static void addToCart(String mobile, Map<String, Object> p, int count, String specKey, String specName) {
        List<Map<String, Object>> cart = list(carts, mobile);
        synchronized (cart) {
            Map<String, Object> item = find(cart, "PRODUCT_ID", BackendServer.str(p.get("PRODUCT_ID")));
            if (item == null) {
                item = BackendServer.row("CART_ID", "C" + SEQ.incrementAndGet(), "PRODUCT_ID", p.get("PRODUCT_ID"),
                        "PRODUCT_NAME", p.get("PRO_NAME"), "PRO_COUNT", "0", "PRICE", p.get("PRICE"),
                        "MARKET_PRICE", p.get("MARKET_PRICE"), "SPEC_KEY", specKey, "SPEC_KEY_NAME", specName,
                        "SELECTED", "1", "CREATE_TIME", now());
                cart.add(item);
            }
            item.put("PRO_COUNT", String.valueOf(BackendServer.toInt(BackendServer.str(item.get("PRO_COUNT")), 0) + count));
            item.put("MODIFY_TIME", now());
        }
    }

    /** An order of the user (as a paid checkout leaves it), in the given state (see the class comment). */
    public static Map<String, Object> addOrder(String mobile, String state, String productId, int count) {
        Map<String, Object> p = product(productId);
        String id = "O" + SEQ.incrementAndGet();
        double amount = Double.parseDouble(BackendServer.str(p.get("PRICE"))) * count;
        Map<String, Object> item = BackendServer.row("ITEM_ID", "I" + SEQ.incrementAndGet(), "ORDER_ID", id, "PRODUCT_ID", productId,
                "PRO_NAME", p.get("PRO_NAME"), "PRICE", p.get("PRICE"), "COUNT", String.valueOf(count),
                "KIND_NAME", p.get("KIND_NAME"), "SPEC_KEY", "1", "SPEC_KEY_NAME", "1", "ROW_ID", 1);
        Map<String, Object> o = BackendServer.row("ORDER_ID", id, "CUST_ID", mobile, "ORDER_STATE", state, "ORG_ID", "ORG001",
                "ORG_NAME", "商城自营", "AMOUNTPAID", String.format("%.2f", amount), "FEE", "0.00",
                "PAYMENT_STATUS", "00".equals(state) ? "0" : "1", "SHIPPING_STATUS", state.compareTo("02") >= 0 ? "1" : "0",
                "CREATE_TIME", now(), "ORDER_ITEMS", new ArrayList<>(List.of(item)));
        list(orders, mobile).add(o);
        return o;
    }

    /** A /mob handler that needs a session; without one it answers 888889. */
    private static Function<BackendServer.Req, Map<String, Object>> mob(BackendServer s,
                                                                        Function<BackendServer.Req, Map<String, Object>> h) {
        return r -> r.mobile.isEmpty() || !s.loggedIn.containsKey(r.mobile) || !s.users.containsKey(r.mobile)
                ? BackendServer.reply(NO_SESSION, "登录超时，请重新登录") : h.apply(r);
    }

    /** An application of the user for the loan product, with photos of the given proofs (as 800260 leaves it). */
    public static Map<String, Object> addApplication(String mobile, String credId, String... picIds) {
        Map<String, String> pics = new LinkedHashMap<>();
        for (String id : picIds) pics.put(id, "photo");
        return apply(mobile, loanProduct(credId), pics);
    }

    private static Map<String, Object> apply(String mobile, String[] l, Map<String, String> pics) {
        List<Map<String, Object>> picRows = new ArrayList<>();
        for (int i = 4; i < l.length; i++) {
            String[] p = l[i].split(":");
            if (pics.containsKey(p[0])) picRows.add(BackendServer.row("PICID", p[0], "PICNAME", p[1], "PICURL", ""));
        }
        Map<String, Object> a = BackendServer.row("CREDCHK_ID", "SQ" + SEQ.incrementAndGet(), "CRED_ID", l[0],
                "CRED_NAME", l[1], "CREA_DATE", LocalDate.now().toString(), "CHK_DATE", "", "STATUS", "审核中",
                "PICS", picRows, "PHOTOS", new LinkedHashMap<>(pics));
        list(applications, mobile).add(a);
        return a;
    }

    private static Map<String, Object> pending(String mobile, String credId) {
        for (Map<String, Object> a : list(applications, mobile)) {
            if (credId.equals(a.get("CRED_ID")) && "审核中".equals(a.get("STATUS"))) return a;
        }
        return null;
    }

    private static int asked(String mobile) {
        int sum = 0;
        for (Map<String, Object> l : list(loans, mobile)) sum += BackendServer.toInt(BackendServer.str(l.get("TXAMT")), 0);
        return sum;
    }

    /** What is left of the credit line (yuan). */
    private static int left(String mobile) {
        int volume = RecordCodes.swiped(mobile);
        return volume < THRESHOLD ? 0 : Math.max(0, volume / 10 - asked(mobile));
    }

    /** The product of a product page's request: the POS product when it names none (the hot-product list's rows). */
    private static String productId(BackendServer.Req r) {
        return r.get("PRODUCT_ID").isEmpty() ? POS_ID : r.get("PRODUCT_ID");
    }

    static Map<String, Object> product(String id) {
        for (String[] p : PRODUCTS) {
            if (p[0].equals(id)) {
                return BackendServer.row("PRODUCT_ID", p[0], "PRO_NAME", p[1], "FULLNAME", p[1], "PRICE", p[2], "MARKET_PRICE", p[3],
                        "STOCK", p[4], "STOCK_REMARK", p[5], "KIND_NAME", p[6], "SALES", "0", "IMAGE", "",
                        "INTRODUCTION", p[1]);
            }
        }
        return null;
    }

    private static String[] loanProduct(String id) {
        for (String[] l : LOAN_PRODUCTS) if (l[0].equals(id)) return l;
        return null;
    }

    /** The rows of page "page" (from 1) of "rows" rows. */
    private static List<Map<String, Object>> page(List<Map<String, Object>> all, BackendServer.Req r) {
        int page = Math.max(1, BackendServer.toInt(r.get("page"), 1));
        int rows = Math.max(1, BackendServer.toInt(r.get("rows"), 10));
        synchronized (all) {
            List<Map<String, Object>> out = new ArrayList<>();
            for (int i = (page - 1) * rows; i < Math.min(page * rows, all.size()); i++) out.add(all.get(i));
            return out;
        }
    }

    private static List<Map<String, Object>> list(Map<String, List<Map<String, Object>>> m, String key) {
        return m.computeIfAbsent(key, k -> java.util.Collections.synchronizedList(new ArrayList<>()));
    }

    private static Map<String, Object> find(List<Map<String, Object>> rows, String key, String value) {
        synchronized (rows) {
            for (Map<String, Object> m : rows) if (value.equals(BackendServer.str(m.get(key)))) return m;
        }
        return null;
    }

    private static String mask(String mobile) {
        return mobile.length() < 11 ? mobile : mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }
}
