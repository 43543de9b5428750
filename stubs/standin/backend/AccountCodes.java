// Stand-in for the app's payment backend: the codes of account and security (register, login, passwords, gesture lock).
package standin.backend;

import java.security.SecureRandom;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Users are keyed by mobile; login and pay passwords are kept as the digests the app sends (already DES-unwrapped
 * by {@link BackendServer}). SMS codes stand in for the SMS gateway: 800000 issues one per mobile and tells it in
 * RSPMSG (the app toasts it), 800001 checks it and marks the mobile verified for the step that follows
 * (800006 reset, or the two-step 800002 that sends no code).
 */
final class AccountCodes {
    private static final SecureRandom RANDOM = new SecureRandom();
    /** The last SMS code sent to each mobile (one SMS gateway for the JVM). */
    private static final Map<String, String> SMS = new ConcurrentHashMap<>();
    /** Mobiles whose SMS code 800001 accepted, until the step that needed it is done. */
    private static final Set<String> VERIFIED = ConcurrentHashMap.newKeySet();
    /** The digest the app sends for an empty password (MD5 of "", upper case): no password. */
    private static final String EMPTY_PWD = "D41D8CD98F00B204E9800998ECF8427E";

    private AccountCodes() {
    }

    /** True if code is the SMS code last sent to mobile; a code is good for one use. */
    static boolean takeSms(String mobile, String code) {
        return !code.isEmpty() && SMS.remove(mobile, code);
    }

    static void register(BackendServer s) {
        s.xml.put("800000", r -> {
            if (r.mobile.length() != 11) return BackendServer.reply("000002", "请输入正确的手机号");
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            SMS.put(r.mobile, code);
            return BackendServer.reply(BackendServer.OK, "验证码已发送至" + r.mobile + "，验证码：" + code);
        });
        s.xml.put("800001", r -> {
            if (!takeSms(r.mobile, r.get("VERIFYNUM"))) return BackendServer.reply("000003", "验证码错误");
            VERIFIED.add(r.mobile);
            return BackendServer.reply(BackendServer.OK, "验证成功");
        });
        s.xml.put("800002", r -> {
            if (r.mobile.isEmpty()) return BackendServer.reply("000002", "请输入手机号码");
            if (s.users.containsKey(r.mobile)) return BackendServer.reply("000004", "该手机号已注册");
            // RegisterActivityNew sends its code; the two-step register checked it first through 800001
            boolean checked = r.p.containsKey("VERIFYNUM") ? takeSms(r.mobile, r.get("VERIFYNUM"))
                    : VERIFIED.remove(r.mobile);
            if (!checked) return BackendServer.reply("000003", "验证码错误");
            if (r.get("USRPWD").isEmpty()) return BackendServer.reply("000005", "请输入登录密码");
            BackendServer.User u = new BackendServer.User(r.mobile);
            u.loginPwd = r.get("USRPWD");
            if (!r.get("PAYPWD").isEmpty() && !r.get("PAYPWD").equals(EMPTY_PWD)) u.payPwd = r.get("PAYPWD");
            u.name = r.get("USERNAME");
            u.idNo = r.get("USERNO");
            u.recommender = r.get("RECOMMENDUSRMP");
            s.users.put(r.mobile, u);
            return BackendServer.reply(BackendServer.OK, "注册成功");
        });
        s.xml.put("800011", r -> {
            BackendServer.User u = s.users.get(r.mobile);
            if (u == null) return BackendServer.reply("02008", "该手机号未注册，是否立即注册？");
            if (!r.get("USRPWD").equals(u.loginPwd)) return BackendServer.reply("002008", "登录密码错误");
            return session(s, u, "登录成功");
        });
        s.xml.put("800088", r -> {
            BackendServer.User u = s.users.get(r.mobile);
            if (u == null) return BackendServer.reply("02008", "该手机号未注册");
            return session(s, u, "验证成功");
        });
        s.xml.put("800012", r -> {
            if (!s.users.containsKey(r.mobile) || s.loggedIn.remove(r.mobile) == null) {
                return BackendServer.reply(BackendServer.NO_SESSION, "用户未登录");
            }
            return BackendServer.reply(BackendServer.OK, "退出成功");
        });
        s.xml.put("800005", s.loggedIn(r -> {
            BackendServer.User u = s.users.get(r.mobile);
            if (!r.get("USRPWD").equals(u.loginPwd)) return BackendServer.reply("002008", "当前登录密码错误");
            u.loginPwd = r.get("NUSRPWD");
            s.loggedIn.remove(r.mobile);
            return BackendServer.reply(BackendServer.OK, "登录密码修改成功，请重新登录");
        }));
        s.xml.put("800006", r -> {
            BackendServer.User u = s.users.get(r.mobile);
            if (u == null) return BackendServer.reply("02008", "该手机号未注册");
            if (!VERIFIED.remove(r.mobile)) return BackendServer.reply("000003", "请先验证手机号");
            u.loginPwd = r.get("NUSRPWD");
            return BackendServer.reply(BackendServer.OK, "登录密码重置成功，请重新登录");
        });
        s.xml.put("800007", s.loggedIn(r -> {
            BackendServer.User u = s.users.get(r.mobile);
            if (u.payPwd == null) return BackendServer.reply("000006", "请先设置交易密码");
            if (!r.get("USRPWD").equals(u.payPwd)) return BackendServer.reply("199999", "当前交易密码错误");
            u.payPwd = r.get("NUSRPWD");
            return BackendServer.reply(BackendServer.OK, "交易密码修改成功");
        }));
        s.xml.put("800008", s.loggedIn(r -> {
            BackendServer.User u = s.users.get(r.mobile);
            if (u.idNo.isEmpty()) return BackendServer.reply("000007", "请先进行实名认证");
            if (!u.idNo.equalsIgnoreCase(r.get("USERNO"))) return BackendServer.reply("000008", "身份证号码与实名信息不符");
            u.payPwd = r.get("NUSRPWD");
            u.payPwdReset = false;
            return BackendServer.reply(BackendServer.OK, "交易密码设置成功");
        }));
        s.xml.put("800270", s.loggedIn(r -> {
            Map<String, Object> m = BackendServer.reply(BackendServer.OK, "查询成功");
            BackendServer.User u = s.users.get(r.mobile);
            // 02 set, 01 to be set again, 00 never set
            m.put("USRLIQFLG", u.payPwd == null ? "00" : u.payPwdReset ? "01" : "02");
            return m;
        }));
        s.xml.put("800225B", s.loggedIn(r -> {
            BackendServer.User u = s.users.get(r.mobile);
            u.name = r.get("USERNAME");
            u.idNo = r.get("USERNO");
            return BackendServer.reply(BackendServer.OK, "用户信息修改成功");
        }));
        s.xml.put("900159", r -> {
            Map<String, Object> m = BackendServer.reply(BackendServer.OK, "查询成功");
            m.put("REGISTURL", s.url() + "page/agreement.html");
            return m;
        });
        s.json.put("app/push/userPushRela", s.loggedIn(r -> {
            s.users.get(r.mobile).pushId = r.get("CLIENTID");
            return BackendServer.reply(BackendServer.OK, "绑定成功");
        }));
    }

    /** Opens a session for the user: the reply of 800011 and 800088. */
    private static Map<String, Object> session(BackendServer s, BackendServer.User u, String msg) {
        s.loggedIn.put(u.mobile, true);
        byte[] key = new byte[16];
        RANDOM.nextBytes(key);
        StringBuilder pinKey = new StringBuilder();
        for (byte b : key) pinKey.append(String.format("%02X", b));
        Map<String, Object> m = BackendServer.reply(BackendServer.OK, msg);
        m.put("CUST_NAME", u.name);
        m.put("USERNAME", u.name);
        m.put("PINKEY", pinKey.toString());
        PayCodes.pinKeys.put(u.mobile, pinKey.toString());
        m.put("APPTYPET", "01");
        return m;
    }
}
