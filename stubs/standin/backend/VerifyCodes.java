// Stand-in for the app's payment backend: the codes of real-name verification (guide page, photo labels, the
// submission 800225 and app/authComplete, province/city and bank lists, bank of a card number, branch search, the
// static bank.xml / city.xml lists) and the review that moves USR_STATUS on.
package standin.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A submission (800225 or app/authComplete) leaves the user "1" (审核中). The review is done by a test
 * ({@link #approve}, {@link #reject}) or by the setting standin.verify.review: "pass" approves at once ("2"),
 * "reject" rejects at once ("3", cause from standin.verify.failCause).
 */
public final class VerifyCodes {
    private VerifyCodes() {
    }

    /** Provinces (800243 TYPE 1): id, name; and their cities (TYPE 2): province id, city id, city name. */
    static final String[][] PROVINCES = {{"110000", "北京"}, {"310000", "上海"}, {"440000", "广东"}};
    static final String[][] CITIES = {{"110000", "110100", "北京市"}, {"310000", "310100", "上海市"},
            {"440000", "440100", "广州市"}, {"440000", "440300", "深圳市"}};
    /** Banks (800244): code, name, card-number prefixes (BIN) that app/distinguishBankName knows. */
    static final String[][] BANKS = {{"0102", "中国工商银行", "622202,621226,955880"},
            {"0103", "中国农业银行", "622848,622845,955990"}, {"0104", "中国银行", "621661,456351,601382"},
            {"0105", "中国建设银行", "621700,436742,622700"}, {"0308", "招商银行", "622588,621483,410062"}};
    /** The CUP area codes of city.xml (商户地区), one per city above. */
    static final String[][] AREAS = {{"北京市", "1000"}, {"上海市", "2900"}, {"广州市", "5810"}, {"深圳市", "5840"}};
    private static final String[] BRANCH_NAMES = {"营业部", "中山路支行", "人民路支行", "解放路支行"};

    static void register(BackendServer s) {
        // 操作指南页
        s.xml.put("800100", r -> {
            Map<String, Object> m = BackendServer.reply(BackendServer.OK, "查询成功");
            m.put("CRETGUIDEURL", s.url() + "page/certguide.html");
            return m;
        });
        // 拍照按钮上的文字
        s.xml.put("800335", r -> {
            Map<String, Object> m = BackendServer.reply(BackendServer.OK, "查询成功");
            m.put("CRETPTOA", "身份证正面");
            m.put("CRETPTOB", "身份证反面");
            m.put("CRETPTOC", "手持身份证和银行卡");
            m.put("CRETPTOD", "手持银行卡正面");
            m.put("CRETPTOE", "公司门面照");
            m.put("CRETPTOF", "营业执照");
            return m;
        });
        s.xml.put("800243", r -> {
            List<Map<String, Object>> nodes = new ArrayList<>();
            if ("2".equals(r.get("TYPE"))) {
                for (String[] c : CITIES) {
                    if (c[0].equals(r.get("PROVINCE_NO"))) nodes.add(node(c[1], c[2]));
                }
            } else {
                for (String[] p : PROVINCES) nodes.add(node(p[0], p[1]));
            }
            Map<String, Object> m = BackendServer.reply(BackendServer.OK, "查询成功");
            m.put("NODE", nodes);
            return m;
        });
        s.xml.put("800244", r -> {
            List<Map<String, Object>> nodes = new ArrayList<>();
            for (String[] b : BANKS) {
                Map<String, Object> n = new LinkedHashMap<>();
                n.put("BANKCODE", b[0]);
                n.put("BANKNAME", b[1]);
                nodes.add(n);
            }
            Map<String, Object> m = BackendServer.reply(BackendServer.OK, "查询成功");
            m.put("NODE", nodes);
            return m;
        });
        s.xml.put("800225", s.loggedIn(r -> submit(s, r)));
        s.json.put("app/authComplete", s.loggedIn(r -> {
            BackendServer.User u = s.users.get(r.mobile);
            if (u.status.equals("1") || u.status.equals("2")) return alreadySubmitted(u);
            if (r.get("CRED_PHOTO_FRONT").isEmpty() || r.get("CRED_PHOTO_BACK").isEmpty()
                    || r.get("BANK_PHOTO_BACK").isEmpty()) {
                return BackendServer.reply("000001", "请上传照片");
            }
            submitted(u);
            return BackendServer.reply(BackendServer.OK, "提交成功");
        }));
        // 身份证照片识别上传（回复只记日志）: kept by its ocrType
        s.json.put("app/marketing/ocrPerson", s.loggedIn(r -> {
            if (r.get("ocrPhoto").isEmpty()) return BackendServer.reply("000001", "请上传照片");
            s.users.get(r.mobile).photos.put(r.get("ocrType"), r.get("ocrPhoto"));
            return BackendServer.reply(BackendServer.OK, "上传成功");
        }));
        // 卡号所属银行：平铺回复，成功码 00000，CARDNAM 为银行代码
        s.flat.add("app/distinguishBankName");
        s.json.put("app/distinguishBankName", r -> {
            String[] bank = bankOfCard(r.get("CARD_NO"));
            if (bank == null) return BackendServer.reply("000001", "无法识别该卡号所属银行");
            Map<String, Object> m = BackendServer.reply("00000", "查询成功");
            m.put("CARDNAM", bank[0]);
            return m;
        });
        s.flat.add("app/subBranchInfo");
        s.json.put("app/subBranchInfo", VerifyCodes::branches);
        s.files.put("statichtml/bank.xml", VerifyCodes::bankXml);
        s.files.put("statichtml/city.xml", VerifyCodes::cityXml);
    }

    /** The review passes: the user is verified. */
    public static void approve(BackendServer s, String mobile) {
        BackendServer.User u = s.users.get(mobile);
        u.status = "2";
        u.failCause = "";
    }

    /** The review fails: 800003 then gives USR_STATUS 3 and the cause as CERT_FAILCAUSE. */
    public static void reject(BackendServer s, String mobile, String cause) {
        BackendServer.User u = s.users.get(mobile);
        u.status = "3";
        u.failCause = cause;
    }

    private static Map<String, Object> alreadySubmitted(BackendServer.User u) {
        return u.status.equals("2") ? BackendServer.reply("000002", "您已通过实名认证")
                : BackendServer.reply("000002", "实名认证审核中，请勿重复提交");
    }

    /**
     * 800225: photos only (uploadPic, RealNameAuthenticationActivity), name/ID/settlement card only
     * (uploadBankInfo), or both (uploadAll). What is sent is stored; a card number becomes a settlement card.
     */
    private static Map<String, Object> submit(BackendServer s, BackendServer.Req r) {
        BackendServer.User u = s.users.get(r.mobile);
        if (u.status.equals("1") || u.status.equals("2")) return alreadySubmitted(u);
        String type = r.get("uploadType");
        boolean card = type.equals("uploadBankInfo") || type.equals("uploadAll");
        boolean photos = !type.equals("uploadBankInfo");
        if (photos && (r.get("CERT_FRONT").isEmpty() || r.get("CERT_BACK").isEmpty())) {
            return BackendServer.reply("000001", "请上传身份证照片");
        }
        if (card) {
            if (r.get("USERNAME").isEmpty() || r.get("USERNO").isEmpty()) {
                return BackendServer.reply("000001", "请填写姓名和身份证号");
            }
            if (!validIdNo(r.get("USERNO"))) return BackendServer.reply("000001", "身份证号码无效");
            if (r.get("BANKCARDNO").isEmpty() || bankName(r.get("BANKCODE")).isEmpty()) {
                return BackendServer.reply("000001", "请填写结算卡信息");
            }
            u.name = r.get("USERNAME");
            u.idNo = r.get("USERNO");
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("BANKCARDNO", r.get("BANKCARDNO"));
            c.put("BANKCODE", r.get("BANKCODE"));
            c.put("BANKNAME", bankName(r.get("BANKCODE")));
            c.put("ACCOUNT_NAME", u.name);
            c.put("PROVINCEID", r.get("PROVINCE"));
            c.put("PROVINCE", placeName(r.get("PROVINCE")));
            c.put("CITYID", r.get("CITY"));
            c.put("CITY", placeName(r.get("CITY")));
            c.put("BRANCHNAME", r.get("BRANCHNAME"));
            c.put("BRANCHCODE", r.get("BRANCHCODE"));
            c.put("CUPCODE", r.get("CUPCODE"));
            c.put("BANKNOTYPE", "01");
            c.put("BAKOPENNUM", String.valueOf(100000 + u.cards.size() + 1));
            c.put("CARD_STATUS", "0");
            u.cards.add(c);
        }
        if (!r.get("BANKCARDNO_A").isEmpty()) u.creditCardA = r.get("BANKCARDNO_A");
        submitted(u);
        return BackendServer.reply(BackendServer.OK, "资料提交成功，请等待审核");
    }

    /** USR_STATUS 0/3 → 1, then the review of the setting standin.verify.review, if any. */
    private static void submitted(BackendServer.User u) {
        u.status = "1";
        u.failCause = "";
        String review = System.getProperty("standin.verify.review", "");
        if (review.equals("pass")) {
            u.status = "2";
        } else if (review.equals("reject")) {
            u.status = "3";
            u.failCause = System.getProperty("standin.verify.failCause", "身份证照片不清晰");
        }
    }

    /** 18 digits (last may be X) with the GB 11643 check digit, or 15 digits. */
    static boolean validIdNo(String id) {
        if (id.matches("\\d{15}")) return true;
        if (!id.matches("\\d{17}[\\dXx]")) return false;
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * w[i];
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    static String[] bankOfCard(String cardNo) {
        String no = cardNo.replace(" ", "");
        for (String[] b : BANKS) {
            for (String bin : b[2].split(",")) {
                if (no.length() >= 16 && no.startsWith(bin)) return b;
            }
        }
        return null;
    }

    static String bankName(String code) {
        for (String[] b : BANKS) {
            if (b[0].equals(code)) return b[1];
        }
        return "";
    }

    private static String placeName(String id) {
        for (String[] p : PROVINCES) {
            if (p[0].equals(id)) return p[1];
        }
        for (String[] c : CITIES) {
            if (c[1].equals(id)) return c[2];
        }
        return id;
    }

    private static Map<String, Object> node(String id, String name) {
        Map<String, Object> n = new LinkedHashMap<>();
        n.put("ID", id);
        n.put("NAME", name);
        return n;
    }

    /**
     * app/subBranchInfo: the branches of bank BNAKCODE in city CRTY (its id or its name), whose name holds
     * UNIONBANKNAME, page NUM of ROWS rows. UNIONBANKNO is the 12-digit CNAPS-style number: 3-digit bank,
     * 4-digit city, 4-digit branch, check digit.
     */
    private static Map<String, Object> branches(BackendServer.Req r) {
        String bank = bankName(r.get("BNAKCODE"));
        String[] city = null;
        for (String[] c : CITIES) {
            if (c[1].equals(r.get("CRTY")) || c[2].equals(r.get("CRTY")) || (c[2].startsWith(r.get("CRTY"))
                    && !r.get("CRTY").isEmpty())) {
                city = c;
            }
        }
        List<Map<String, Object>> all = new ArrayList<>();
        if (!bank.isEmpty() && city != null) {
            for (int i = 0; i < BRANCH_NAMES.length; i++) {
                String name = bank + city[2].replace("市", "") + (i == 0 ? "分行" : "") + BRANCH_NAMES[i];
                if (!name.contains(r.get("UNIONBANKNAME"))) continue;
                String no = r.get("BNAKCODE").substring(1) + city[1].substring(0, 4) + String.format("%04d", i + 1);
                int sum = 0;
                for (char ch : no.toCharArray()) sum += ch - '0';
                Map<String, Object> b = new LinkedHashMap<>();
                b.put("UNIONBANKNO", no + (sum % 10));
                b.put("UNIONBANKNAME", name);
                b.put("ROW_ID", all.size() + 1);
                all.add(b);
            }
        }
        int page = Math.max(1, BackendServer.toInt(r.get("NUM"), 1));
        int rows = Math.max(1, BackendServer.toInt(r.get("ROWS"), 20));
        int from = Math.min(all.size(), (page - 1) * rows);
        Map<String, Object> m = BackendServer.reply("00000", "查询成功");
        m.put("TOTAL", all.size());
        m.put("ROWS", rows);
        m.put("BKGROUP", new ArrayList<>(all.subList(from, Math.min(all.size(), from + rows))));
        return m;
    }

    /** bank.xml: per province the banks that open settlement accounts there (BRANCHCODE last). */
    private static String bankXml() {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><citys>");
        for (String[] p : PROVINCES) {
            sb.append("<city><provinceid>").append(p[0]).append("</provinceid>");
            for (String[] b : BANKS) {
                sb.append("<banks><BANKCODE>").append(b[0]).append("</BANKCODE><BANKNAME>").append(b[1])
                        .append("</BANKNAME><BRANCHCODE>").append(b[0].substring(1)).append(p[0], 0, 4)
                        .append("0000").append("</BRANCHCODE></banks>");
            }
            sb.append("</city>");
        }
        return sb.append("</citys>").toString();
    }

    private static String cityXml() {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><citys>");
        for (String[] a : AREAS) {
            sb.append("<city><cityName>").append(a[0]).append("</cityName><cupCod>").append(a[1])
                    .append("</cupCod></city>");
        }
        return sb.append("</citys>").toString();
    }
}
