// Stand-in for the app's payment backend (see BackendServer): the card-reader codes that the QPOS, TY, ZXB, RuiFu,
// Loongson and P27 reader screens call: reader types, binding, key download, the swipe order, the card payment, the
// card look-up, and the collect form's lists. PayCodes, registered after, hands these families' requests on to them.
package standin.backend;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The keys of a terminal are made at its key download (822226): a main key sent under the factory transport key, and
 * track, PIN and MAC keys sent under the main key, each with its check value. An order (8005512) keeps the card that
 * the server reads from the encrypted track (with the terminal's track key, or the factory keys of readers that
 * download none); its flags and the payment (800222) that settles it are PayCodes' rule for both families
 * ({@link PayCodes#orderFlags}, {@link PayCodes#pay}), as are the fee types (800245).
 */
public final class ReaderCodes {
    /** The factory key that readers and server share: it carries the main key, and is the key of readers without a download. */
    public static final String TRANSPORT_KEY = "0123456789ABCDEFFEDCBA9876543210";
    /** Track keys that readers hold from the factory (those that take no key download). */
    private static final String[] FACTORY_TRACK_KEYS = {TRANSPORT_KEY, "11111111111111112222222222222222"};
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Pattern PAN = Pattern.compile("^(\\d{12,19})D(\\d{4})");

    /** Clear keys by terminal id: TMK, TDK, PIK, MAK. */
    public static final Map<String, String[]> KEYS = new ConcurrentHashMap<>();
    /** Orders by the user's mobile, oldest first: USRMP, TXAMT, TERMID, TRATYP, RATE_TYPE, TXNTYPE, MEDIATYPE, PAN, STATE. */
    public static final Map<String, List<Map<String, Object>>> ORDERS = new ConcurrentHashMap<>();

    /** Reader types the server offers (800806): type code, label. */
    static final String[][] TYPES = {
            {"41", "鼎和音频刷卡器"}, {"42", "鼎合蓝牙键盘刷卡器"}, {"43", "鼎合无键盘蓝牙刷卡器"},
            {"52", "天喻蓝牙键盘刷卡器"}, {"53", "天喻蓝牙刷卡器"}, {"63", "支付通蓝牙刷卡器"},
            {"83", "睿付蓝牙刷卡器"}, {"92", "神州龙芯蓝牙刷卡器Ⅱ"}, {"93", "神州龙芯蓝牙刷卡器"},
            {"A2", "动力联盟刷卡器Ⅱ"}, {"A3", "动力联盟刷卡器"}};

    private ReaderCodes() {
    }

    static void register(BackendServer s) {
        put(s.xml, "800806", s.loggedIn(r -> {
            Map<String, Object> m = BackendServer.reply(BackendServer.OK, "查询成功");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (String[] t : TYPES) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("ENM_DAT_OPT", t[0]);
                row.put("ENM_RMK", t[1]);
                row.put("ENM_TYPE_PATH", "");
                rows.add(row);
            }
            m.put("GRP", rows);
            return m;
        }));
        put(s.xml, "800226", s.loggedIn(r -> {
            BackendServer.User u = s.users.get(r.mobile);
            String sn = r.get("TRMMODNO");
            if (sn.isEmpty()) return BackendServer.reply("000001", "终端号不能为空");
            if (!u.terAction.isEmpty()) return BackendServer.reply("000002", "该用户已绑定刷卡器");
            u.terAction = sn;
            u.termType = r.get("TERMTYPE");
            u.termName = label(u.termType);
            Map<String, Object> m = BackendServer.reply(BackendServer.OK, "绑定成功");
            m.put("APPTYPET", "01");
            return m;
        }));
        put(s.xml, "822226", s.loggedIn(r -> {
            String sn = r.get("TERMID");
            if (sn.isEmpty()) return BackendServer.reply("000001", "终端号不能为空");
            String[] k = {randomKey(), randomKey(), randomKey(), randomKey()};
            KEYS.put(sn, k);
            Map<String, Object> m = BackendServer.reply(BackendServer.OK, "密钥下载成功");
            m.put("TRANSKEYNEWCT", des(TRANSPORT_KEY, k[0], true));
            m.put("TRANSKEYCKVALUE", checkValue(k[0]));
            m.put("ZMKDEKEYECT", des(k[0], k[1], true));
            m.put("ZMKDEKEYCKVALUE", checkValue(k[1]));
            m.put("PINKEYCT", des(k[0], k[2], true));
            m.put("PINKEYCKVALUE", checkValue(k[2]));
            m.put("MACKEYCT", des(k[0], k[3], true));
            m.put("MACKEYCKVALUE", checkValue(k[3]));
            return m;
        }));
        put(s.xml, "8005511", s.loggedIn(r -> {
            BackendServer.User u = s.users.get(r.mobile);
            if (u.terAction.isEmpty()) return BackendServer.reply("000001", "该用户尚未绑定刷卡器");
            if (BackendServer.fen(r.get("CTXAMT")) <= 0) return BackendServer.reply("000002", "金额格式不正确");
            return BackendServer.reply(BackendServer.OK, "校验通过");
        }));
        put(s.xml, "8005512", s.loggedIn(r -> {
            BackendServer.User u = s.users.get(r.mobile);
            String[] card = card(r.get("TracKInf"), r.get("TERMID"));
            if (card == null) return BackendServer.reply("000001", "磁道信息有误");
            if (BackendServer.fen(r.get("TXAMT")) <= 0) return BackendServer.reply("000002", "金额格式不正确");
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("ORD_ID", new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date())
                    + String.format(Locale.US, "%04d", RANDOM.nextInt(10000)));
            for (String f : new String[]{"TXAMT", "TERMID", "TRATYP", "RATE_TYPE", "TXNTYPE", "MEDIATYPE"}) o.put(f, r.get(f));
            o.put("USRMP", u.mobile);
            o.put("PAN", card[0]);
            o.put("STATE", "created");
            ORDERS.computeIfAbsent(u.mobile, k -> new ArrayList<>()).add(o);
            Map<String, Object> m = BackendServer.reply(BackendServer.OK, "下单成功");
            m.put("ORD_ID", o.get("ORD_ID"));
            m.put("ACCOUNT", card[0]);
            PayCodes.orderFlags(m, BackendServer.fen(r.get("TXAMT")), r.get("TRATYP"), r.get("TERMID"));
            return m;
        }));
        put(s.xml, "800222", s.loggedIn(r -> {
            Map<String, Object> o = order(r.mobile, r.get("ORD_ID"));
            if (o == null) return BackendServer.reply("000001", "订单不存在");
            if (!"created".equals(o.get("STATE"))) return BackendServer.reply("000002", "订单已支付");
            if (BackendServer.fen(r.get("AMOUNT")) != BackendServer.fen((String) o.get("TXAMT"))) return BackendServer.reply("000003", "交易金额与订单不符");
            return PayCodes.pay(s, s.users.get(r.mobile), o, BackendServer.fen((String) o.get("TXAMT")), r);
        }));
        put(s.xml, "801001", s.loggedIn(r -> {
            String[] card = card(r.get("TracKInf"), r.get("TERMID"));
            if (card == null) return BackendServer.reply("099999", "卡号识别失败");
            Map<String, Object> m = BackendServer.reply(BackendServer.OK, "查询成功");
            m.put("CARDNO", card[0]);
            m.put("CRDENDTIME", card[1]);
            return m;
        }));
    }

    private static void put(Map<String, Function<BackendServer.Req, Map<String, Object>>> to, String code,
                            Function<BackendServer.Req, Map<String, Object>> h) {
        to.put(code, h);
    }

    /** The user's order of that id, or null. */
    static Map<String, Object> order(String mobile, String id) {
        return ORDERS.getOrDefault(mobile, List.of()).stream().filter(x -> x.get("ORD_ID").equals(id)).findFirst().orElse(null);
    }

    /** True for a reader type of these families. */
    static boolean handles(String type) {
        for (String[] t : TYPES) if (t[0].equals(type)) return true;
        return false;
    }

    public static String label(String type) {
        for (String[] t : TYPES) if (t[0].equals(type)) return t[1];
        return "";
    }

    /**
     * {PAN, expiry YYMM} of the track the reader sent, or null: the last "|"-field (readers prefix lengths), plain
     * digits with "=" or "D", or hex that the terminal's track key (else a factory key) decrypts to such digits.
     */
    static String[] card(String track, String termId) {
        String t = track.contains("|") ? track.substring(track.lastIndexOf('|') + 1) : track;
        t = t.trim().toUpperCase(Locale.US).replace('=', 'D');
        Matcher plain = PAN.matcher(t);
        if (plain.find()) return new String[]{plain.group(1), plain.group(2)};
        if (!t.matches("([0-9A-F]{16})+")) return null;
        List<String> keys = new ArrayList<>();
        if (KEYS.containsKey(termId)) keys.add(KEYS.get(termId)[1]);
        for (String k : FACTORY_TRACK_KEYS) keys.add(k);
        for (String k : keys) {
            Matcher m = PAN.matcher(des(k, t, false));
            if (m.find()) return new String[]{m.group(1), m.group(2)};
        }
        return null;
    }

    static String randomKey() {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        return hex(b);
    }

    /** The first 8 hex digits of the key encrypting eight zero bytes. */
    static String checkValue(String key) {
        return des(key, "0000000000000000", true).substring(0, 8);
    }

    /** 3DES-ECB (double-length key), hex in and out. */
    static String des(String key, String data, boolean encrypt) {
        try {
            byte[] k = bytes(key);
            byte[] k24 = new byte[24];
            System.arraycopy(k, 0, k24, 0, 16);
            System.arraycopy(k, 0, k24, 16, 8);
            Cipher c = Cipher.getInstance("DESede/ECB/NoPadding");
            c.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(k24, "DESede"));
            return hex(c.doFinal(bytes(data)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] bytes(String hex) {
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        return out;
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02X", x));
        return sb.toString();
    }
}
