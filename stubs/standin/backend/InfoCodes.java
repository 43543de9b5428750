// Stand-in for the app's payment backend: the codes of notices, sharing, feedback, the app's version, pictures, function
// explanations and feature switches; the merchant settings (categories, regions, merchants and bindings, scan-code
// merchant and company certification) and the location check-in.
package standin.backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Notices are one list for all users; which of them a user has read is kept per mobile. The app's newest version is
 * {@link #VERSION}; its file is served at the APPURL that app/selVersionInfo gives (800190: APKURL). Pictures are PNGs drawn from their
 * colour. A merchant binding, a scan-code merchant submission, a company application and the check-ins are kept per
 * mobile.
 */
public final class InfoCodes {
    private InfoCodes() {
    }

    /** Notices: NOTICE_ID, NOTICE_TITLE, NOTICE_CONTENT, NOTICE_UPD_DATE (yyyyMMddHHmmss). */
    public static final List<String[]> NOTICES = new CopyOnWriteArrayList<>(List.of(
            new String[]{"N0001", "系统升级公告", "本周六凌晨2:00至4:00系统升级，期间暂停交易。", "20261201020000"},
            new String[]{"N0002", "信用卡还款到账时间调整", "自12月15日起，信用卡还款T+0到账。", "20261210093000"}));
    /** The notices each user has read, by mobile. */
    public static final Map<String, Set<String>> READ = new ConcurrentHashMap<>();
    /** The feedback each user sent, by mobile. */
    public static final Map<String, List<String>> FEEDBACK = new ConcurrentHashMap<>();
    /** The app's newest version: VERNO, its VERCODE, APKNOTE and FORCE ("1": the update must be taken). */
    public static final Map<String, String> VERSION = new ConcurrentHashMap<>(Map.of("VERNO", "1.0", "VERCODE", "1", "APKNOTE", "", "FORCE", "0"));
    /** Pictures of the picture centre: IMG_ID, colour (RGB hex), width, height. */
    public static final List<String[]> PICTURES = new CopyOnWriteArrayList<>(List.of(
            new String[]{"P01", "3366CC", "320", "180"}, new String[]{"P02", "CC6633", "240", "240"},
            new String[]{"P03", "33CC66", "180", "320"}));
    /** Share posters by SHARETYPE: title, details, page of the link. */
    static final Map<String, String[]> POSTERS = Map.of(
            "SR01", new String[]{"注册就送好礼", "刷卡费率低至0.38%，邀请好友一起来", "register.html"},
            "SR02", new String[]{"参加活动赢积分", "活动期间每笔交易送积分", "activity.html"});
    /** Function explanations (800807): APPFUNID, APPFUNNAM, APPFUNDES. */
    static final String[][] EXPLAINS = {
            {"FC00001", "提现说明", "1. 提现金额不低于10元；2. 工作日9:00-17:00提交当日到账，其余时间顺延至下一工作日；3. 每笔提现收取2元手续费。"},
            {"FC00002", "刷卡支付说明", "刷卡支付单笔限额5万元，当日累计20万元。"},
            {"FC00003", "转账说明", "转账实时到账，单笔限额5万元。"},
            {"FC00006", "信用卡还款说明", "还款当日提交，1至2个工作日到账。"},
            {"FC00007", "转账汇款说明", "转账汇款单笔限额5万元，收取0.1%手续费。"},
            {"FC00008", "账户充值说明", "账户充值即时到账，不收取手续费。"},
            {"FC00012", "提现提示", "提现资金将转入您的结算卡，请确认卡号无误。"},
            {"FC00016", "刷卡说明", "单笔限额5万元&请使用本人银行卡"}};

    /** Merchant categories (app/getMcc): CODE, CONTENT. */
    static final String[][] MCC = {{"5411", "超市便利"}, {"5812", "餐饮美食"}, {"5999", "综合零售"}};
    /** Districts (app/getCountry): city id (as in VerifyCodes.CITIES), district id, name. */
    static final String[][] DISTRICTS = {{"110100", "110101", "东城区"}, {"110100", "110105", "朝阳区"},
            {"310100", "310101", "黄浦区"}, {"440100", "440106", "天河区"}, {"440300", "440304", "福田区"},
            {"440300", "440305", "南山区"}};
    /** Merchants to pick (app/getProSelMer): IDENO, IDENAME, MCC, province, city, district, AMT. */
    static final String[][] MERCHANTS = {
            {"M440304001", "深圳福田好邻居超市", "5411", "广东", "深圳市", "福田区", "5000"},
            {"M440304002", "深圳福田万家便利店", "5411", "广东", "深圳市", "福田区", "3000"},
            {"M440305001", "深圳南山百味餐厅", "5812", "广东", "深圳市", "南山区", "8000"},
            {"M110101001", "北京东城便民超市", "5411", "北京", "北京市", "东城区", "4000"}};
    /** The merchant each user bound (app/proSelMerBind), by mobile. */
    public static final Map<String, Map<String, String>> BINDINGS = new ConcurrentHashMap<>();
    /** Business categories of scan-code merchants (app/getCategoryList): CATEGORYTYPE, CATEGORYNAME. */
    static final String[][] CATEGORIES = {{"C01", "餐饮美食"}, {"C02", "超市便利"}, {"C03", "服装鞋包"}};
    /** Scan-code merchant submissions (app/scanMerAuth), by mobile. */
    public static final Map<String, Map<String, String>> SCAN_MERCHANTS = new ConcurrentHashMap<>();
    /** Company applications (8000032), by mobile; STATUS "1" under review, "3" rejected (CERT_FAILCAUSE). */
    public static final Map<String, Map<String, String>> COMPANIES = new ConcurrentHashMap<>();
    /** Location check-ins (app/getMerLocation), by mobile: longitude, latitude, address, area. */
    public static final Map<String, List<Map<String, String>>> CHECKINS = new ConcurrentHashMap<>();

    /** The explanation of a function (APPFUNNAM, APPFUNDES), or null. */
    private static Map<String, Object> explain(String id) {
        for (String[] e : EXPLAINS) {
            if (e[0].equals(id)) {
                Map<String, Object> m = BackendServer.reply(BackendServer.OK, "查询成功");
                m.put("APPFUNNAM", e[1]);
                m.put("APPFUNDES", e[2]);
                return m;
            }
        }
        return null;
    }

    static void register(BackendServer s) {
        registerInfo(s);
        registerMerchant(s);
    }

    private static void registerInfo(BackendServer s) {
        s.xml.put("800246", s.loggedIn(r -> {
            Set<String> read = READ.getOrDefault(r.mobile, Set.of());
            List<Map<String, Object>> nodes = new ArrayList<>();
            for (String[] n : NOTICES) {
                Map<String, Object> node = new LinkedHashMap<>();
                node.put("NOTICE_ID", n[0]);
                node.put("NOTICE_TITLE", n[1]);
                node.put("NOTICE_CONTENT", n[2]);
                node.put("NOTICE_UPD_DATE", n[3]);
                node.put("NOTICE_READ", read.contains(n[0]) ? "1" : "0");
                nodes.add(node);
            }
            Map<String, Object> m = BackendServer.reply(BackendServer.OK, "查询成功");
            m.put("NODE", nodes);
            return m;
        }));
        s.xml.put("8002461", s.loggedIn(r -> {
            if (NOTICES.stream().noneMatch(n -> n[0].equals(r.get("NOTICE_ID")))) {
                return BackendServer.reply("000001", "公告不存在");
            }
            READ.computeIfAbsent(r.mobile, k -> ConcurrentHashMap.newKeySet()).add(r.get("NOTICE_ID"));
            return BackendServer.reply(BackendServer.OK, "公告已读");
        }));
        s.xml.put("800157", s.loggedIn(r -> {
            String text = r.get("OPINIONINFO").trim();
            if (text.isEmpty()) return BackendServer.reply("000001", "请输入反馈内容");
            FEEDBACK.computeIfAbsent(r.mobile, k -> new CopyOnWriteArrayList<>()).add(text);
            return BackendServer.reply(BackendServer.OK, "反馈提交成功，感谢您的宝贵意见");
        }));
        s.json.put("app/share/registerPoster", s.loggedIn(r -> {
            String[] p = POSTERS.get(r.get("SHARETYPE"));
            if (p == null) return BackendServer.reply("000001", "分享类型错误");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("LOGOURL", s.url() + "img/logo.png");
            data.put("ADDRESSACCESS", s.url() + "page/" + p[2] + "?RECOMMENDUSRMP=" + r.mobile);
            data.put("TITLE", p[0]);
            data.put("DETAILS", p[1]);
            Map<String, Object> m = BackendServer.reply(BackendServer.OK, "查询成功");
            m.put("RSPDATA", data);
            return m;
        }));
        s.blobs.put("img/logo.png", () -> png(0xE04040, 96, 96));
        s.json.put("app/selVersionInfo", r -> {
            if (!"ARDAPP".equals(r.get("OPRTYPE"))) return BackendServer.reply("000001", "不支持的客户端类型");
            String latest = VERSION.get("VERNO");
            String file = "download/pay-" + latest + ".apk";
            s.blobs.put(file, () -> apk(latest));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("FALG", compareVersions(latest, r.get("VERNO")) <= 0 ? "0" : "1".equals(VERSION.get("FORCE")) ? "2" : "1");
            data.put("APKNOTE", VERSION.get("APKNOTE"));
            data.put("VERNO", latest);
            data.put("APPURL", s.url() + file);
            Map<String, Object> m = BackendServer.reply(BackendServer.OK, "查询成功");
            m.put("RSPDATA", data);
            return m;
        });
        // the update check of 关于我们: 无版本 while the app's code is the newest
        s.xml.put("800190", r -> {
            if (Integer.parseInt(VERSION.get("VERCODE")) <= Integer.parseInt(r.get("OLDVERCODE"))) {
                return BackendServer.reply("000001", "无版本更新");
            }
            String latest = VERSION.get("VERNO");
            String file = "download/pay-" + latest + ".apk";
            s.blobs.put(file, () -> apk(latest));
            Map<String, Object> m = BackendServer.reply(BackendServer.OK, "查询成功");
            m.put("VERCODE", VERSION.get("VERCODE"));
            m.put("OLDVERNAME", latest);
            m.put("APKURL", s.url() + file);
            m.put("APPEXPLAIN", VERSION.get("APKNOTE"));
            m.put("COMPULSORY_FLAG", VERSION.get("FORCE"));
            return m;
        });
        s.json.put("app/appImgInf", r -> {
            List<Map<String, Object>> data = new ArrayList<>();
            for (String[] p : PICTURES) {
                String file = "img/picture-" + p[0] + ".png";
                s.blobs.put(file, () -> png(Integer.parseInt(p[1], 16), Integer.parseInt(p[2]), Integer.parseInt(p[3])));
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("IMG_URL", s.url() + file);
                d.put("IMG_ID", p[0]);
                data.add(d);
            }
            Map<String, Object> m = BackendServer.reply(BackendServer.OK, "查询成功");
            m.put("DATA", data);
            return m;
        });
        // explanations of this area first, then the ones already answered (the credit-card one)
        Function<BackendServer.Req, Map<String, Object>> explain = s.xml.get("800807");
        s.xml.put("800807", r -> {
            Map<String, Object> m = explain(r.get("APPFUNID"));
            return m != null ? m : explain != null ? explain.apply(r) : BackendServer.reply("000001", "暂无说明");
        });
        s.json.put("app/appFuncDescInf", r -> {
            Map<String, Object> d = explain(r.get("APPFUNID"));
            if (d == null) return BackendServer.reply("000001", "暂无说明");
            Map<String, Object> m = BackendServer.reply(BackendServer.OK, "查询成功");
            m.put("RSPDATA", d);
            return m;
        });
    }

    private static void registerMerchant(BackendServer s) {
        s.json.put("app/getMcc", s.loggedIn(r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (String[] c : MCC) list.add(pair("CODE", c[0], "CONTENT", c[1]));
            Map<String, Object> m = BackendServer.reply(BackendServer.OK, "查询成功");
            m.put("listMcc", list);
            return m;
        }));
        s.json.put("app/getProvice", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (String[] p : VerifyCodes.PROVINCES) list.add(pair("PROID", Integer.parseInt(p[0]), "PRONAME", p[1]));
            Map<String, Object> m = BackendServer.reply(BackendServer.OK, "查询成功");
            m.put("listProvice", list);
            return m;
        });
        s.json.put("app/getCity", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (String[] c : VerifyCodes.CITIES) {
                if (c[0].equals(r.get("PROID"))) list.add(pair("CITYID", Integer.parseInt(c[1]), "CITYNAME", c[2]));
            }
            Map<String, Object> m = BackendServer.reply(BackendServer.OK, "查询成功");
            m.put("listCity", list);
            return m;
        });
        s.json.put("app/getCountry", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (String[] d : DISTRICTS) {
                if (d[0].equals(r.get("CITYID"))) list.add(pair("COUNTRYID", Integer.parseInt(d[1]), "COUNTRYNAME", d[2]));
            }
            Map<String, Object> m = BackendServer.reply(BackendServer.OK, "查询成功");
            m.put("listCountry", list);
            return m;
        });
        s.json.put("app/getProSelMer", s.loggedIn(r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (String[] mer : merchants(r)) {
                Map<String, Object> e = pair("IDENO", mer[0], "IDENAME", mer[1]);
                e.put("MCC", mer[2]);
                e.put("AMT", Double.parseDouble(mer[6]));
                list.add(e);
            }
            if (list.isEmpty()) return BackendServer.reply("000001", "该地区暂无此类商户");
            Map<String, Object> m = BackendServer.reply(BackendServer.OK, "查询成功");
            m.put("resouceMerList", list);
            return m;
        }));
        s.json.put("app/proSelMerBind", s.loggedIn(r -> {
            if (r.get("PRONAME").isEmpty() || r.get("CITYNAME").isEmpty()) return BackendServer.reply("000001", "请选择地址");
            // "1": a merchant of the basic kinds, named by the user; else one of the merchants of the place and category
            if (!"1".equals(r.get("IDENO")) && merchants(r).stream().noneMatch(mer -> mer[0].equals(r.get("IDENO")))) {
                return BackendServer.reply("000002", "所选商户不存在");
            }
            Map<String, String> b = new LinkedHashMap<>();
            for (String k : new String[]{"PRONAME", "CITYNAME", "COUNTRYNAME", "CODE", "IDENO", "IDENAME"}) b.put(k, r.get(k));
            BINDINGS.put(r.mobile, b);
            return BackendServer.reply(BackendServer.OK, "商户设置成功");
        }));
        s.flat.add("app/getCategoryList");
        s.json.put("app/getCategoryList", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (String[] c : CATEGORIES) list.add(pair("CATEGORYTYPE", c[0], "CATEGORYNAME", c[1]));
            Map<String, Object> m = BackendServer.reply(BackendServer.OK, "查询成功");
            m.put("LIST", list);
            return m;
        });
        s.flat.add("app/scanMerAuth");
        s.json.put("app/scanMerAuth", s.loggedIn(r -> {
            BackendServer.User u = s.users.get(r.mobile);
            if (r.get("MERCNAME").isEmpty() || r.get("SHOWNAME").isEmpty()) return BackendServer.reply("000001", "请填写商户名称");
            boolean known = false;
            for (String[] c : CATEGORIES) known |= c[0].equals(r.get("MERCHANTCATEGORY"));
            if (!known) return BackendServer.reply("000002", "请选择经营类别");
            if (!u.name.isEmpty() && !u.name.equals(r.get("LEGALPERSON"))) return BackendServer.reply("000003", "法人与实名信息不符");
            for (String photo : new String[]{"IDCARD_FRONT", "IDCARD_BACK", "CARD_FRONT", "DOOR_FRONT", "CASH_FRONT", "ATTACHMENTF"}) {
                if (!isBase64(r.get(photo))) return BackendServer.reply("000004", "照片不完整，请重新上传");
            }
            Map<String, String> m = new LinkedHashMap<>();
            for (String k : new String[]{"MERCNAME", "SHOWNAME", "LEGALPERSON", "CORPORATEIDENTITY", "MERCHANTCATEGORY", "MERCHANTTYPE"}) {
                m.put(k, r.get(k));
            }
            m.put("STATUS", "1");
            SCAN_MERCHANTS.put(r.mobile, m);
            return BackendServer.reply(BackendServer.OK, "资料提交成功，请等待审核");
        }));
        s.xml.put("8000032", s.loggedIn(r -> {
            Map<String, String> old = COMPANIES.get(r.mobile);
            if (old != null && !"3".equals(old.get("STATUS"))) return BackendServer.reply("000001", "资料审核中，请勿重复提交");
            for (String k : new String[]{"CORP_NAME", "OPER_ADDRESS", "BUSLICNUM"}) {
                if (r.get(k).trim().isEmpty()) return BackendServer.reply("000002", "请填写完整的企业信息");
            }
            if (!isBase64(r.get("CORP_PHOTO")) || !isBase64(r.get("BUSLIC_PHOTO"))) {
                return BackendServer.reply("000003", "请上传公司门面照片和营业执照照片");
            }
            Map<String, String> m = new LinkedHashMap<>();
            for (String k : new String[]{"CORP_NAME", "OPER_ADDRESS", "BUSLICNUM", "OPER_TYPE"}) m.put(k, r.get(k));
            m.put("STATUS", "1");
            COMPANIES.put(r.mobile, m);
            return BackendServer.reply(BackendServer.OK, "资料提交成功，请等待审核");
        }));
        s.xml.put("8000031", s.loggedIn(r -> {
            Map<String, String> c = COMPANIES.get(r.mobile);
            if (c == null || !"3".equals(c.get("STATUS"))) return BackendServer.reply("000001", "暂无驳回记录");
            Map<String, Object> m = BackendServer.reply(BackendServer.OK, "查询成功");
            m.put("CORP_NAME", c.get("CORP_NAME"));
            m.put("BUSLICNUM", c.get("BUSLICNUM"));
            m.put("OPER_ADDRESS", c.get("OPER_ADDRESS"));
            m.put("CERT_FAILCAUSE", c.get("CERT_FAILCAUSE"));
            return m;
        }));
        s.json.put("app/getMerLocation", s.loggedIn(r -> {
            if (!"05".equals(s.users.get(r.mobile).localMerSwitch)) return BackendServer.reply("000001", "未开通商户签到");
            double lon;
            double lat;
            try {
                lon = Double.parseDouble(r.get("MERPRECISION"));
                lat = Double.parseDouble(r.get("MERLATITUDE"));
            } catch (NumberFormatException e) {
                return BackendServer.reply("000002", "定位信息有误");
            }
            if (Math.abs(lon) > 180 || Math.abs(lat) > 90) return BackendServer.reply("000002", "定位信息有误");
            Map<String, String> c = new LinkedHashMap<>();
            c.put("MERPRECISION", r.get("MERPRECISION"));
            c.put("MERLATITUDE", r.get("MERLATITUDE"));
            c.put("MERADDRESS", r.get("MERADDRESS"));
            c.put("TCITYAREA", r.get("TCITYAREA"));
            CHECKINS.computeIfAbsent(r.mobile, k -> new CopyOnWriteArrayList<>()).add(c);
            return BackendServer.reply(BackendServer.OK, "签到成功：" + r.get("MERADDRESS"));
        }));
    }

    /** The merchants of the request's place (PRONAME, CITYNAME, COUNTRYNAME if given) and category (CODE). */
    private static List<String[]> merchants(BackendServer.Req r) {
        List<String[]> found = new ArrayList<>();
        for (String[] mer : MERCHANTS) {
            if (mer[2].equals(r.get("CODE")) && mer[3].equals(r.get("PRONAME")) && mer[4].equals(r.get("CITYNAME"))
                    && (r.get("COUNTRYNAME").isEmpty() || mer[5].equals(r.get("COUNTRYNAME")))) {
                found.add(mer);
            }
        }
        return found;
    }

    private static Map<String, Object> pair(String k1, Object v1, String k2, Object v2) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(k1, v1);
        m.put(k2, v2);
        return m;
    }

    private static boolean isBase64(String s) {
        if (s.isEmpty()) return false;
        try {
            return Base64.getMimeDecoder().decode(s).length > 0;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** Negative, zero or positive as version a ("1.2.3") is older than, the same as or newer than b. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(part(x, i), part(y, i));
            if (d != 0) return d;
        }
        return 0;
    }

    private static int part(String[] v, int i) {
        try {
            return i < v.length ? Integer.parseInt(v[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A PNG of one colour. */
    static byte[] png(int rgb, int width, int height) {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) img.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** The app's package of a version: a zip that names its version. */
    static byte[] apk(String version) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("META-INF/version.txt"));
            zip.write(("versionName=" + version + "\n").getBytes(java.nio.charset.StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
