package com.galriren.hs.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galriren.hs.pay.lock.LockActivity;
import com.galriren.hs.pay.lock.LocusPassWordView;
import com.galriren.hs.pay.lock.SetLockActivity;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.utils.CipherUtil;
import com.galriren.hs.pay.utils.URLUtil;
import com.galriren.hs.pay.view.activity.ChangeUserInfoActivity;
import com.galriren.hs.pay.view.activity.FindLoginPwdActivity;
import com.galriren.hs.pay.view.activity.FindPayPwdActivity;
import com.galriren.hs.pay.view.activity.LoginActivity;
import com.galriren.hs.pay.view.activity.MobileVerifyActivity;
import com.galriren.hs.pay.view.activity.PwdManageActivity;
import com.galriren.hs.pay.view.activity.PwdVerifyActivity;
import com.galriren.hs.pay.view.activity.RegisterActivity;
import com.galriren.hs.pay.view.activity.RegisterActivityNew;
import com.galriren.hs.pay.view.activity.ReviseLoginPwdActivity;
import com.galriren.hs.pay.view.activity.RevisePayPwdActivity;
import com.galriren.hs.pay.view.activity.ShowMsgActivity;
import com.galriren.hs.pay.view.activity.UserInfoActivity;
import com.galriren.hs.pay.view.fragment.MineFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.backend.BackendServer;

/** B1–B12: register, log in and out, the passwords, the gesture lock, the profile screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = StandIn.backend();
    }

    // ---- helpers -------------------------------------------------------------------------------------------

    static <T extends Activity> T open(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().visible().get();
    }

    static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits for a toast and returns its text. */
    static String toast() {
        StandIn.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        String t = ShadowToast.getTextOfLatestToast();
        ShadowToast.reset();
        return t;
    }

    /** Asks for the SMS code with the button and reads it from the toast, as the user does. */
    static String smsCode(Activity a, int button) {
        ShadowToast.reset();
        a.findViewById(button).performClick();
        Matcher m = Pattern.compile("验证码：(\\d{6})").matcher(toast());
        assertTrue(m.find());
        return m.group(1);
    }

    /** The prompt popup of PopupWindowUtils (hintPopShow / hintPopShowDo), once it shows. */
    static View popup() {
        StandIn.waitFor(() -> shadowOf(AppContext.getApp()).getLatestPopupWindow() != null
                && shadowOf(AppContext.getApp()).getLatestPopupWindow().isShowing());
        PopupWindow p = shadowOf(AppContext.getApp()).getLatestPopupWindow();
        return p.getContentView();
    }

    static String digest(String pwd) {
        return CipherUtil.encrypt(pwd);
    }

    BackendServer.User user(String mobile, String pwd) {
        BackendServer.User u = server.users.computeIfAbsent(mobile, BackendServer.User::new);
        u.loginPwd = digest(pwd);
        return u;
    }

    /** A logged-in user whose login name the app has saved, as a login through the screen leaves it. */
    BackendServer.User loggedIn(String mobile, String pwd) {
        BackendServer.User u = StandIn.login(mobile);
        u.loginPwd = digest(pwd);
        AppContext.getApp().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putString("username", mobile).commit();
        return u;
    }

    /** Fills the login screen, taps 登录 and waits until the reply is handled. */
    static void login(LoginActivity l, String mobile, String pwd) {
        type(l, R.id.et_login_user_name, mobile);
        type(l, R.id.et_login_user_pwd, pwd);
        ShadowToast.reset();
        l.findViewById(R.id.btn_login_login).performClick();
    }

    /** Draws a pattern (dot numbers 0–8, row by row) on the 3x3 view. */
    static void draw(LocusPassWordView v, int... dots) {
        StandIn.waitFor(() -> v.getWidth() > 0);
        float size = Math.min(v.getWidth(), v.getHeight());
        assertTrue("the pattern view is laid out", size > 0);
        float cell = size / 3f;
        float ox = (v.getWidth() - size) / 2f;
        float oy = (v.getHeight() - size) / 2f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            float x = ox + cell * (dots[i] % 3) + cell / 2f;
            float y = oy + cell * (dots[i] / 3) + cell / 2f;
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    static String gesture() {
        return AppContext.getApp().getSharedPreferences(LocusPassWordView.class.getName(), Context.MODE_PRIVATE)
                .getString("password", "");
    }

    /** PwdVerifyActivity: get the SMS code, enter it, go on; returns the next screen's intent. */
    static Intent verifySms(PwdVerifyActivity v) {
        type(v, R.id.et_to_find_pwd_phoneverify, smsCode(v, R.id.btn_to_find_pwd_getverify));
        v.findViewById(R.id.btn_to_find_pwd_next_step).performClick();
        StandIn.waitFor(() -> shadowOf(v).peekNextStartedActivity() != null);
        return next(v);
    }

    /** Mine → 设置 → one of its rows → PwdVerifyActivity. */
    static PwdVerifyActivity fromPwdManage(int row) {
        PwdManageActivity pm = open(PwdManageActivity.class, null);
        pm.findViewById(row).performClick();
        return open(PwdVerifyActivity.class, next(pm));
    }

    // ---- B1 ------------------------------------------------------------------------------------------------

    @Test
    public void b1RegisterFromTheLoginScreenThenTheNumberIsTaken() {
        MenuActivity m = open(MenuActivity.class, null);
        m.findViewById(R.id.rb3).performClick();
        LoginActivity l = open(LoginActivity.class, next(m));
        l.findViewById(R.id.btn_login_register).performClick();
        Intent toRegister = next(l);
        assertEquals(RegisterActivityNew.class.getName(), toRegister.getComponent().getClassName());

        RegisterActivityNew r = open(RegisterActivityNew.class, toRegister);
        type(r, R.id.et_mobile_verify_phone, "13900000101");
        StandIn.waitFor(() -> "可用".equals(text(r, R.id.tv_mobile_verify_isexist)));
        String code = smsCode(r, R.id.btn_mobile_verify_getverify);
        type(r, R.id.et_mobile_verify_phoneverify, code);
        type(r, R.id.et_pw1, "abc123");
        type(r, R.id.pw2, "abc124");
        ((ToggleButton) r.findViewById(R.id.tb_login_remember_user_name)).setChecked(true);
        r.findViewById(R.id.btn_mobile_verify_next_step).performClick();
        assertEquals("输入的密码不一致", toast());
        assertNull(server.users.get("13900000101"));

        type(r, R.id.pw2, "abc123");
        type(r, R.id.invite_phone, "13900000100");
        r.findViewById(R.id.btn_mobile_verify_next_step).performClick();
        assertEquals("注册成功", toast());
        assertTrue(r.isFinishing()); // back to the login screen
        BackendServer.User u = server.users.get("13900000101");
        assertEquals(digest("abc123"), u.loginPwd);
        assertEquals("13900000100", u.recommender);

        // the agreement link opens the page the server names
        r.findViewById(R.id.tv_my_bank_card_add_agree).performClick();
        assertEquals("com.galriren.hs.pay.view.activity.RegisterAgreementActivity", next(r).getComponent().getClassName());

        // a second try with the same number: the lookup says it exists and no code can be asked for
        RegisterActivityNew again = open(RegisterActivityNew.class, toRegister);
        type(again, R.id.et_mobile_verify_phone, "13900000101");
        StandIn.waitFor(() -> "已存在".equals(text(again, R.id.tv_mobile_verify_isexist)));
        assertFalse(again.findViewById(R.id.btn_mobile_verify_getverify).isEnabled());
    }

    // ---- B2 ------------------------------------------------------------------------------------------------

    @Test
    public void b2LogInToTheMenu() {
        user("13900000201", "abc123").name = "张三";
        LoginActivity l = open(LoginActivity.class, null);
        login(l, "13900000201", "abc123");
        StandIn.waitFor(() -> shadowOf(l).peekNextStartedActivity() != null);
        assertEquals(MenuActivity.class.getName(), next(l).getComponent().getClassName());
        assertTrue(l.isFinishing());
        assertEquals("13900000201", AppContext.getApp().getUserMobileNumber());
        assertEquals("张三", AppContext.getApp().getCustName());
        assertTrue(server.loggedIn.containsKey("13900000201"));
        assertEquals(server.url() + "page/activity.html", com.galriren.hs.pay.utils.PreferencesUtils
                .getString(l, "integral_change_url"));
        StandIn.waitFor(() -> !server.users.get("13900000201").pushId.isEmpty());
        assertEquals(cn.jpush.android.api.JPushInterface.getRegistrationID(l), server.users.get("13900000201").pushId);
    }

    @Test
    public void b2UnknownMobileOffersToRegisterAndAWrongPasswordIsRefused() {
        user("13900000202", "abc123");
        LoginActivity l = open(LoginActivity.class, null);
        login(l, "13900000202", "abc999");
        assertEquals("登录密码错误", toast());
        assertFalse(server.loggedIn.containsKey("13900000202"));

        login(l, "13900000299", "abc123");
        View p = popup();
        assertEquals("该手机号未注册，是否立即注册？", ((TextView) p.findViewById(R.id.hint_popup_str)).getText().toString());
        p.findViewById(R.id.hint_popup_determine).performClick();
        assertEquals(RegisterActivityNew.class.getName(), next(l).getComponent().getClassName());
        assertFalse(l.isFinishing());
    }

    // ---- B3 ------------------------------------------------------------------------------------------------

    @Test
    public void b3LogOutFromMine() {
        loggedIn("13900000301", "abc123");
        MenuActivity m = open(MenuActivity.class, null);
        m.findViewById(R.id.rb3).performClick();
        MineFragment mine = (MineFragment) m.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MineFragment).findFirst().orElse(null);
        assertNotNull(mine);
        StandIn.waitFor(() -> true);
        mine.getView().findViewById(R.id.iv_exit_login).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("确定要退出登录么？", ((TextView) d.findViewById(R.id.tv_content)).getText().toString());
        d.findViewById(R.id.tv_right).performClick();
        assertNull(AppContext.getApp().getUserMobileNumber());
        assertEquals(LoginActivity.class.getName(), next(m).getComponent().getClassName());
        assertTrue(m.isFinishing());
    }

    // ---- B4 ------------------------------------------------------------------------------------------------

    @Test
    public void b4RecoverTheLoginPasswordThenLogInWithIt() {
        user("13900000401", "old123");
        LoginActivity l = open(LoginActivity.class, null);
        l.findViewById(R.id.tv_login_to_find_pwd).performClick();
        PwdVerifyActivity v = open(PwdVerifyActivity.class, next(l));
        type(v, R.id.tv_to_find_pwd_phone, "13900000401");
        // a wrong code is refused
        smsCode(v, R.id.btn_to_find_pwd_getverify);
        type(v, R.id.et_to_find_pwd_phoneverify, "000000x");
        v.findViewById(R.id.btn_to_find_pwd_next_step).performClick();
        assertEquals("验证码错误", toast());

        PwdVerifyActivity v2 = open(PwdVerifyActivity.class, v.getIntent());
        type(v2, R.id.tv_to_find_pwd_phone, "13900000401");
        Intent find = verifySms(v2);
        assertEquals(FindLoginPwdActivity.class.getName(), find.getComponent().getClassName());
        FindLoginPwdActivity f = open(FindLoginPwdActivity.class, find);
        type(f, R.id.et_pwd_revise_new_pwd, "new456");
        type(f, R.id.et_pwd_revise_new_pwd_again, "new456");
        f.findViewById(R.id.btn_pwd_revise_submit).performClick();
        popup().findViewById(R.id.hint_popup_determine).performClick();
        assertEquals(LoginActivity.class.getName(), next(f).getComponent().getClassName());
        assertEquals(digest("new456"), server.users.get("13900000401").loginPwd);

        LoginActivity l2 = open(LoginActivity.class, null);
        login(l2, "13900000401", "new456");
        StandIn.waitFor(() -> shadowOf(l2).peekNextStartedActivity() != null);
        assertEquals(MenuActivity.class.getName(), next(l2).getComponent().getClassName());
    }

    // ---- B5 B6 B7 ------------------------------------------------------------------------------------------

    @Test
    public void b5ChangeTheLoginPassword() {
        loggedIn("13900000501", "old123");
        Intent revise = verifySms(fromPwdManage(R.id.btn_pwd_manage_revise_login_pwd));
        assertEquals(ReviseLoginPwdActivity.class.getName(), revise.getComponent().getClassName());
        ReviseLoginPwdActivity r = open(ReviseLoginPwdActivity.class, revise);
        type(r, R.id.et_revise_pwd_current_pwd, "bad123");
        type(r, R.id.et_revise_pwd_new_pwd, "new123");
        type(r, R.id.et_revise_pwd_new_pwd_again, "new123");
        r.findViewById(R.id.btn_revise_login_pwd_submit).performClick();
        assertEquals("当前登录密码错误", toast());

        type(r, R.id.et_revise_pwd_current_pwd, "old123");
        r.findViewById(R.id.btn_revise_login_pwd_submit).performClick();
        popup().findViewById(R.id.hint_popup_determine).performClick();
        assertEquals(LoginActivity.class.getName(), next(r).getComponent().getClassName());
        assertEquals(digest("new123"), server.users.get("13900000501").loginPwd);
    }

    @Test
    public void b6ChangeThePayPassword() {
        loggedIn("13900000601", "abc123").payPwd = digest("pay111");
        Intent revise = verifySms(fromPwdManage(R.id.btn_pwd_manage_revise_pay_pwd));
        assertEquals(RevisePayPwdActivity.class.getName(), revise.getComponent().getClassName());
        RevisePayPwdActivity r = open(RevisePayPwdActivity.class, revise);
        type(r, R.id.et_revise_pay_pwd_current_pwd, "pay000");
        type(r, R.id.et_revise_pay_pwd_new_pwd, "pay222");
        type(r, R.id.et_revise_pay_pwd_new_pwd_again, "pay222");
        r.findViewById(R.id.btn_revise_pay_pwd_submit).performClick();
        assertEquals("当前交易密码错误", toast());

        type(r, R.id.et_revise_pay_pwd_current_pwd, "pay111");
        r.findViewById(R.id.btn_revise_pay_pwd_submit).performClick();
        assertEquals("交易密码修改成功", ((TextView) popup().findViewById(R.id.hint_popup_str)).getText().toString());
        assertEquals(digest("pay222"), server.users.get("13900000601").payPwd);
    }

    @Test
    public void b7SetThePayPasswordWithTheIdNumber() {
        loggedIn("13900000701", "abc123").idNo = "11010519491231002X";
        assertEquals("00", payPwdFlag("13900000701"));
        Intent find = verifySms(fromPwdManage(R.id.btn_pwd_manage_find_pay_pwd));
        assertEquals(FindPayPwdActivity.class.getName(), find.getComponent().getClassName());
        FindPayPwdActivity f = open(FindPayPwdActivity.class, find);
        type(f, R.id.et_pay_pwd_user_id, "110105194912310038");
        type(f, R.id.et_pay_pwd_find_new_pwd, "pay123");
        type(f, R.id.et_pay_pwd_find_new_pwd_again, "pay123");
        f.findViewById(R.id.btn_pay_pwd_find_submit).performClick();
        assertEquals("身份证号码与实名信息不符", toast());

        type(f, R.id.et_pay_pwd_user_id, "11010519491231002X");
        f.findViewById(R.id.btn_pay_pwd_find_submit).performClick();
        assertEquals("交易密码设置成功", ((TextView) popup().findViewById(R.id.hint_popup_str)).getText().toString());
        assertEquals(digest("pay123"), server.users.get("13900000701").payPwd);
        assertEquals("02", payPwdFlag("13900000701"));
    }

    /** 800270 as the withdraw screens ask it. */
    static String payPwdFlag(String mobile) {
        HashMap<String, Object> p = new HashMap<>();
        p.put("USRMP", mobile);
        Map<String, Object> r = NetCommunicate.getMap(URLUtil.getURL(AppContext.getApp(), "800270"), p,
                new String[]{"USRLIQFLG"});
        return String.valueOf(r.get("USRLIQFLG"));
    }

    // ---- B8 B9 ---------------------------------------------------------------------------------------------

    /** The password dialog of the gesture rows: type the login password and confirm. */
    static void confirmPassword(String pwd) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.pwd)).setText(pwd);
        d.findViewById(R.id.confirm).performClick();
    }

    static SetLockActivity setLock(PwdManageActivity pm, int... dots) {
        StandIn.waitFor(() -> shadowOf(pm).peekNextStartedActivity() != null);
        Intent i = next(pm);
        assertEquals(SetLockActivity.class.getName(), i.getComponent().getClassName());
        SetLockActivity s = open(SetLockActivity.class, i);
        LocusPassWordView v = s.findViewById(R.id.mLocusPassWordView);
        draw(v, dots);
        assertEquals("请再次绘制手势密码", text(s, R.id.set_lock_tip));
        draw(v, dots);
        assertEquals("手势密码设置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(s.isFinishing());
        return s;
    }

    @Test
    public void b8TurnTheGestureLockOnResetItAndTurnItOff() {
        loggedIn("13900000801", "abc123");
        ActivityController<PwdManageActivity> c = Robolectric.buildActivity(PwdManageActivity.class).setup().visible();
        PwdManageActivity pm = c.get();
        assertEquals("未启用", text(pm, R.id.status));

        pm.findViewById(R.id.hand_lock).performClick();
        confirmPassword("abc999");
        assertEquals("登录密码错误", toast());

        pm.findViewById(R.id.hand_lock).performClick();
        confirmPassword("abc123");
        setLock(pm, 0, 1, 2, 5);
        assertEquals("13900000801" + "0125", gesture());
        c.pause().resume();
        assertEquals("已启用", text(pm, R.id.status));
        assertEquals(View.VISIBLE, pm.findViewById(R.id.reset_hand_lock).getVisibility());

        pm.findViewById(R.id.reset_hand_lock).performClick();
        confirmPassword("abc123");
        setLock(pm, 6, 4, 2, 5, 8);
        assertEquals("13900000801" + "64258", gesture());

        pm.findViewById(R.id.hand_lock).performClick();
        confirmPassword("abc123");
        StandIn.waitFor(() -> "关闭".equals(text(pm, R.id.status)));
        assertEquals("", gesture());
        assertEquals(View.GONE, pm.findViewById(R.id.reset_hand_lock).getVisibility());
    }

    @Test
    public void b9TheLockComesUpWhenTheAppComesBackAndThePatternUnlocksIt() {
        loggedIn("13900000901", "abc123");
        AppContext.getApp().getSharedPreferences(LocusPassWordView.class.getName(), Context.MODE_PRIVATE).edit()
                .putString("password", "13900000901" + "0125").commit();
        // the app goes to the background and comes back, its session gone
        ActivityController<MenuActivity> c = Robolectric.buildActivity(MenuActivity.class).setup().visible();
        assertEquals(LockActivity.class.getName(), next(c.get()).getComponent().getClassName());
        c.pause().stop();
        AppContext.getApp().setUserMobileNumber(null);
        server.loggedIn.remove("13900000901");
        c.restart().resume();
        Intent lock = next(c.get());
        assertEquals(LockActivity.class.getName(), lock.getComponent().getClassName());

        LockActivity l = open(LockActivity.class, lock);
        assertEquals("13900000901", text(l, R.id.lock_name));
        LocusPassWordView v = l.findViewById(R.id.mLocusPassWordView);
        draw(v, 0, 1, 2, 4);
        assertEquals("密码输入错误,请重新输入", ShadowToast.getTextOfLatestToast());
        assertFalse(l.isFinishing());

        draw(v, 0, 1, 2, 5);
        StandIn.waitFor(l::isFinishing);
        assertEquals("13900000901", AppContext.getApp().getUserMobileNumber());
        assertTrue(server.loggedIn.containsKey("13900000901"));
    }

    // ---- B10 B11 B12 ---------------------------------------------------------------------------------------

    @Test
    public void b10ViewMyRealNameInfo() {
        BackendServer.User u = loggedIn("13900001001", "abc123");
        u.name = "李四";
        u.idNo = "11010519491231002X";
        u.status = "2";
        UserInfoActivity a = open(UserInfoActivity.class, new Intent(AppContext.getApp(), UserInfoActivity.class));
        StandIn.waitFor(() -> "李四".equals(text(a, R.id.et_user_info_real_name)));
        assertEquals("已认证", text(a, R.id.tv_verify_status));
        assertEquals("暂未绑定", text(a, R.id.tv_user_info_pos_no));
        assertFalse(text(a, R.id.et_user_info_identity_card_no).contains("19491231"));
        assertFalse(text(a, R.id.et_user_info_real_account).contains("0000100"));
    }

    @Test
    public void b11ChangeNameAndIdNumber() {
        BackendServer.User u = loggedIn("13900001101", "abc123");
        u.name = "王五";
        u.idNo = "11010519491231002X";
        ChangeUserInfoActivity a = open(ChangeUserInfoActivity.class, new Intent(AppContext.getApp(), ChangeUserInfoActivity.class));
        StandIn.waitFor(() -> "王五".equals(text(a, R.id.cui_et_user_name)));
        type(a, R.id.cui_et_user_name, "Wang");
        a.findViewById(R.id.cui_btn_commit).performClick();
        assertEquals("用户姓名必须全为中文", toast());
        type(a, R.id.cui_et_user_name, "王小五");
        type(a, R.id.cui_et_id_no, "110105194913310028");
        a.findViewById(R.id.cui_btn_commit).performClick();
        assertEquals("身份证生日无效。", toast());

        type(a, R.id.cui_et_id_no, "32010219780615002X");
        a.findViewById(R.id.cui_btn_commit).performClick();
        StandIn.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent msg = next(a);
        assertEquals(ShowMsgActivity.class.getName(), msg.getComponent().getClassName());
        assertEquals("000000", msg.getStringExtra("code"));
        assertEquals("王小五", u.name);
        assertEquals("32010219780615002X", u.idNo);
    }

    @Test
    public void b12TwoStepRegister() {
        MobileVerifyActivity m = open(MobileVerifyActivity.class, new Intent(AppContext.getApp(), MobileVerifyActivity.class));
        type(m, R.id.et_mobile_verify_phone, "13900001201");
        StandIn.waitFor(() -> "可用".equals(text(m, R.id.tv_mobile_verify_isexist)));
        type(m, R.id.et_mobile_verify_phoneverify, smsCode(m, R.id.btn_mobile_verify_getverify));
        m.findViewById(R.id.btn_mobile_verify_next_step).performClick();
        assertEquals("服务协议没有勾选", toast());
        ((CheckBox) m.findViewById(R.id.cb_my_bank_card_add_agree)).setChecked(true);
        m.findViewById(R.id.btn_mobile_verify_next_step).performClick();
        StandIn.waitFor(() -> shadowOf(m).peekNextStartedActivity() != null);
        Intent reg = next(m);
        assertEquals(RegisterActivity.class.getName(), reg.getComponent().getClassName());
        assertEquals("13900001201", reg.getStringExtra("userName"));

        RegisterActivity r = open(RegisterActivity.class, reg);
        type(r, R.id.et_register_real_name, "赵六");
        type(r, R.id.et_register_identity_card_no, "110105194912310038");
        type(r, R.id.et_register_user_pwd, "abc123");
        type(r, R.id.et_register_user_pwd_again, "abc123");
        r.findViewById(R.id.btn_register_confirm).performClick();
        assertEquals("注册成功", ((TextView) popup().findViewById(R.id.hint_popup_str)).getText().toString());
        BackendServer.User u = server.users.get("13900001201");
        assertEquals("赵六", u.name);
        assertEquals("110105194912310038", u.idNo);
        assertEquals(digest("abc123"), u.loginPwd);
    }
}
