package com.galriren.hs.pay;

import static com.galriren.hs.pay.BankCardTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galriren.hs.pay.view.activity.AboutHelpActivity;
import com.galriren.hs.pay.view.activity.AboutMessageActivity;
import com.galriren.hs.pay.view.activity.AboutMessageDetail;
import com.galriren.hs.pay.view.activity.AppExplain;
import com.galriren.hs.pay.view.activity.HelpActivity;
import com.galriren.hs.pay.view.activity.MineRecommendActivity;
import com.galriren.hs.pay.view.activity.NicePictureCenterActivity;
import com.galriren.hs.pay.view.activity.ShowMsgActivity;
import com.galriren.hs.pay.view.activity.VersionInfoActivity;
import com.galriren.hs.pay.view.activitys.AboutActivity;
import com.galriren.hs.pay.view.activitys.Account2BankTransferConfirm;
import com.galriren.hs.pay.view.activitys.AgreementActivity;
import com.galriren.hs.pay.view.activitys.FeedBackActivity;
import com.galriren.hs.pay.view.fragment.InformationCopyFragment1;
import com.galriren.hs.pay.view.fragment.MineFragment;
import com.galriren.hs.pay.view.fragment.ReceiptFragment;
import com.galriren.hs.pay.widget.banner.MZBannerView;
import com.galriren.hs.pay.wxapi.ShareEntryActivity;
import com.galriren.hs.pay.wxapi.WBShareActivity;
import com.galriren.hs.pay.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.ZipInputStream;

import standin.backend.BackendServer;
import standin.backend.InfoCodes;

/** O1–O9: notices, sharing, feedback, the version, the cache, the service call, pictures, explanations, help pages. */
@RunWith(RobolectricTestRunner.class)
public class InfoTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = StandIn.backend();
        ShadowToast.reset();
    }

    @After
    public void tearDown() {
        System.clearProperty("stub.share.platform");
    }

    // ---- helpers -------------------------------------------------------------------------------------------

    /** The menu with the Mine tab shown, for a logged-in user. */
    static MineFragment mine(MenuActivity m) {
        m.findViewById(R.id.rb3).performClick();
        return BankCardTest.fragment(m, MineFragment.class);
    }

    /** Mine → 关于我们. */
    static AboutActivity about(String mobile) {
        StandIn.login(mobile);
        MenuActivity m = open(MenuActivity.class, null);
        mine(m).getView().findViewById(R.id.mine_menu_gywm).performClick();
        return open(AboutActivity.class, BankCardTest.started(m, AboutActivity.class));
    }

    /** The share that the share stand-in handed to the platform's app (skipping the permission request). */
    static Intent shared(Activity a) {
        Intent[] found = {null};
        StandIn.waitFor(() -> {
            for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
                if (Intent.ACTION_SEND.equals(i.getAction())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    // ---- O1 ------------------------------------------------------------------------------------------------

    @Test
    public void o1ANoticeOpenedFromAboutUsShowsAsRead() {
        AboutActivity about = about("13915000001");
        about.findViewById(R.id.tongzhi).performClick();
        ActivityController<AboutMessageActivity> lc = Robolectric.buildActivity(AboutMessageActivity.class,
                BankCardTest.started(about, AboutMessageActivity.class)).setup().visible();
        AboutMessageActivity list = lc.get();
        ListView lv = list.findViewById(R.id.lv_about_message);
        StandIn.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == InfoCodes.NOTICES.size());
        View first = lv.getAdapter().getView(0, null, lv);
        assertEquals("系统升级公告", text(first, R.id.tv_about_message_title));
        assertEquals("2026-12-01", text(first, R.id.tv_about_message_time));
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_show_message).getVisibility());

        lv.performItemClick(first, 0, 0);
        AboutMessageDetail detail = open(AboutMessageDetail.class, BankCardTest.started(list, AboutMessageDetail.class));
        View d = detail.getWindow().getDecorView();
        assertEquals("系统升级公告", text(d, R.id.tv_title));
        assertEquals("   本周六凌晨2:00至4:00系统升级，期间暂停交易。", text(d, R.id.tv_content));
        assertEquals("发布日期：2026年12月01日", text(d, R.id.tv_time));
        BankCardTest.toast("公告已读");
        assertTrue(InfoCodes.READ.get("13915000001").contains("N0001"));

        // back on the list, which loads again: that notice is read, the other is not
        lc.pause().resume();
        StandIn.waitFor(() -> lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_show_message).getVisibility() == View.INVISIBLE);
        assertEquals(View.VISIBLE, lv.getAdapter().getView(1, null, lv).findViewById(R.id.tv_show_message).getVisibility());
    }

    // ---- O2 ------------------------------------------------------------------------------------------------

    @Test
    public void o2SharingHandsThePosterToThePlatformThatIsChosen() {
        System.setProperty("stub.share.platform", "WEIXIN_CIRCLE");
        AboutActivity about = about("13915000002");
        about.findViewById(R.id.fenxiang).performClick();
        Intent poster = shared(about);
        assertEquals("com.tencent.mm", poster.getPackage());
        assertEquals("WEIXIN_CIRCLE", poster.getStringExtra("platform"));
        assertEquals("注册就送好礼", poster.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(poster.getStringExtra(Intent.EXTRA_TEXT).startsWith(
                server.url() + "page/register.html?RECOMMENDUSRMP=13915000002"));
        assertEquals(Uri.parse(server.url() + "img/logo.png"), poster.getParcelableExtra(Intent.EXTRA_STREAM));

        // the web tab's page asks for its poster (SR02)
        MenuActivity m = open(MenuActivity.class, null);
        m.findViewById(R.id.rb1).performClick();
        BankCardTest.fragment(m, InformationCopyFragment1.class).openShare("{\"SHARETYPE\":\"SR02\"}");
        assertEquals("参加活动赢积分", shared(m).getStringExtra(Intent.EXTRA_SUBJECT));

        // 推荐 → share at the top right
        mine(m).getView().findViewById(R.id.mine_menu_yemx).performClick();
        MineRecommendActivity rec = open(MineRecommendActivity.class, BankCardTest.started(m, MineRecommendActivity.class));
        rec.findViewById(R.id.iv_right_01).performClick();
        Intent recShare = shared(rec);
        assertEquals("参加活动赢积分", recShare.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("WEIXIN_CIRCLE", recShare.getStringExtra("platform"));

        // what WeChat / Weibo return to opens and closes
        for (Class<? extends Activity> c : java.util.List.of(WXEntryActivity.class, WBShareActivity.class, ShareEntryActivity.class)) {
            assertTrue(Robolectric.buildActivity(c).create().get().isFinishing());
        }
    }

    // ---- O3 ------------------------------------------------------------------------------------------------

    @Test
    public void o3FeedbackIsSentAndHeld() {
        AboutActivity about = about("13915000003");
        about.findViewById(R.id.fankui).performClick();
        FeedBackActivity fb = open(FeedBackActivity.class, BankCardTest.started(about, FeedBackActivity.class));
        ((EditText) fb.findViewById(R.id.et_content)).setText("希望增加夜间模式");
        fb.findViewById(R.id.commit).performClick();
        Intent msg = BankCardTest.started(fb, ShowMsgActivity.class);
        assertEquals("000000", msg.getStringExtra("code"));
        ShowMsgActivity shown = open(ShowMsgActivity.class, msg);
        assertEquals("反馈提交成功，感谢您的宝贵意见", text(shown.getWindow().getDecorView(), R.id.tv_show_msg_info));
        assertEquals(java.util.List.of("希望增加夜间模式"), InfoCodes.FEEDBACK.get("13915000003"));
    }

    @Test
    public void o3EmptyFeedbackIsNotSent() {
        AboutActivity about = about("13915000013");
        about.findViewById(R.id.fankui).performClick();
        FeedBackActivity fb = open(FeedBackActivity.class, BankCardTest.started(about, FeedBackActivity.class));
        fb.findViewById(R.id.commit).performClick();
        BankCardTest.toast("请输入内容");
        assertEquals(null, InfoCodes.FEEDBACK.get("13915000013"));
    }

    // ---- O4 ------------------------------------------------------------------------------------------------

    @Test
    public void o4ANewerVersionOffersItsDownload() throws Exception {
        AboutActivity about = about("13915000004");
        about.findViewById(R.id.version).performClick();
        VersionInfoActivity v = open(VersionInfoActivity.class, BankCardTest.started(about, VersionInfoActivity.class));
        assertEquals("版本信息", text(v.getWindow().getDecorView(), R.id.title));
        assertEquals("1.0", text(v.getWindow().getDecorView(), R.id.tv_version_info_no));
        v.findViewById(R.id.update).performClick();
        BankCardTest.toast("当前已是最新版本");

        Map<String, String> before = Map.copyOf(InfoCodes.VERSION);
        try {
            InfoCodes.VERSION.put("VERNO", "1.2");
            InfoCodes.VERSION.put("APKNOTE", "修复已知问题");
            v.findViewById(R.id.update).performClick();
            StandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                    && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_downloadApp_version) != null);
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("示例钱包推出1.2版本了!", ((TextView) d.findViewById(R.id.tv_downloadApp_version)).getText().toString());
            assertEquals("修复已知问题", ((TextView) d.findViewById(R.id.tv_downloadApp_update_description)).getText().toString());
            d.findViewById(R.id.btn_dialog_downloadApp_positive).performClick();
            assertTrue(!d.isShowing());

            // the system's download manager got the stand-in's file
            DownloadManager dm = (DownloadManager) v.getSystemService(Context.DOWNLOAD_SERVICE);
            assertEquals(1, shadowOf(dm).getRequestCount());
            DownloadManager.Request req = shadowOf(dm).getRequest(0) != null ? shadowOf(dm).getRequest(0) : shadowOf(dm).getRequest(1);
            Uri file = shadowOf(req).getUri();
            assertEquals(Uri.parse(server.url() + "download/pay-1.2.apk"), file);
            try (ZipInputStream zip = new ZipInputStream(new URL(file.toString()).openStream())) {
                assertEquals("META-INF/version.txt", zip.getNextEntry().getName());
                assertEquals("versionName=1.2\n", new String(zip.readAllBytes(), StandardCharsets.UTF_8));
            }
        } finally {
            InfoCodes.VERSION.putAll(before);
        }
    }

    // ---- O5 ------------------------------------------------------------------------------------------------

    @Test
    public void o5ClearingTheCacheForgetsTheReader() {
        AppContext.getApp().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putString("BluetoothAddress", "00:11:22:33:44:55").putString("BluetoothName", "M35").commit();
        AboutActivity about = about("13915000005");
        about.findViewById(R.id.delinfo).performClick();
        BankCardTest.toast("缓存清除成功");
        assertEquals("", AppContext.getApp().getSharedPreferences("config", Context.MODE_PRIVATE).getString("BluetoothAddress", null));
        assertEquals("", AppContext.getApp().getSharedPreferences("config", Context.MODE_PRIVATE).getString("BluetoothName", null));
    }

    // ---- O6 ------------------------------------------------------------------------------------------------

    @Test
    public void o6CallingCustomerServiceAsksThenDials() {
        StandIn.login("13915000006");
        MenuActivity m = open(MenuActivity.class, null);
        mine(m).getView().findViewById(R.id.mine_menu_lxwm).performClick();
        View p = AccountTest.popup();
        assertEquals("是否拨打：40000-00000", text(p, R.id.hint_popup_str));
        p.findViewById(R.id.hint_popup_determine).performClick();
        // without the phone permission it is asked for first; granted, the same steps dial
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(m).getNextStartedActivity().getAction());
        // the legacy home's 客服 asks the same way
        MenuActivity legacy = open(MenuActivity.class, null);
        ReceiptFragment home = new ReceiptFragment();
        legacy.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        home.getView().findViewById(R.id.iv_kefu).performClick();
        AccountTest.popup().findViewById(R.id.hint_popup_determine).performClick();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(legacy).getNextStartedActivity().getAction());
        shadowOf(AppContext.getApp()).grantPermissions(android.Manifest.permission.CALL_PHONE);
        StandIn.forgetLastTap();
        mine(m).getView().findViewById(R.id.mine_menu_lxwm).performClick();
        AccountTest.popup().findViewById(R.id.hint_popup_determine).performClick();
        Intent call = shadowOf(m).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:40000-00000"), call.getData());
    }

    // ---- O7 ------------------------------------------------------------------------------------------------

    @Test
    public void o7TheShownPictureIsShared() {
        StandIn.login("13915000007");
        MenuActivity m = open(MenuActivity.class, null);
        mine(m).getView().findViewById(R.id.mine_menu_mtzx).performClick();
        NicePictureCenterActivity pc = open(NicePictureCenterActivity.class, BankCardTest.started(m, NicePictureCenterActivity.class));
        MZBannerView<?> banner = pc.findViewById(R.id.home_banner);
        StandIn.waitFor(() -> banner.getViewPager().getAdapter() != null
                && banner.getViewPager().getAdapter().getCount() == InfoCodes.PICTURES.size());
        banner.pause();
        banner.getViewPager().setCurrentItem(1);
        pc.findViewById(R.id.iv_share).performClick();
        BankCardTest.toast("开始分享");
        Intent share = shared(pc);
        assertEquals("image/*", share.getType());
        Bitmap sent = BitmapFactory.decodeFile(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        String[] second = InfoCodes.PICTURES.get(1);
        assertEquals(Integer.parseInt(second[2]), sent.getWidth());
        assertEquals(Integer.parseInt(second[3]), sent.getHeight());
    }

    // ---- O8 ------------------------------------------------------------------------------------------------

    @Test
    public void o8TheWithdrawalExplanationShowsTheTextHeldForIt() {
        // a verified user with a reader, a balance, a pay password and one card: Mine → 提现 → the confirmation
        String mobile = "13915000008";
        BackendServer.User u = BankCardTest.verified(mobile);
        u.terAction = "SN20261208";
        u.termType = "01";
        u.balance = 12000;
        u.payPwd = AccountTest.digest("123456");
        BankCardTest.addCard(mobile, "6225881234567890", "0308", "440000", "440100", "招商银行广州分行");
        MenuActivity m = open(MenuActivity.class, null);
        View mine = mine(m).getView();
        StandIn.waitFor(() -> "120.00".equals(text(mine, R.id.tv_user_balance)));
        mine.findViewById(R.id.ll_event_tikuan).performClick();
        Account2BankTransferConfirm confirm = open(Account2BankTransferConfirm.class,
                BankCardTest.started(m, Account2BankTransferConfirm.class));
        confirm.findViewById(R.id.explain).performClick();
        AppExplain ex = open(AppExplain.class, BankCardTest.started(confirm, AppExplain.class));
        View v = ex.getWindow().getDecorView();
        StandIn.waitFor(() -> text(v, R.id.content).startsWith("1. 提现金额不低于10元"));
        assertEquals("提现说明", text(v, R.id.title));
    }

    // ---- O9 ------------------------------------------------------------------------------------------------

    @Test
    public void o9TheGuideAndHelpPagesShowTheirTexts() {
        AboutHelpActivity guide = open(AboutHelpActivity.class, null);
        View msg = guide.findViewById(R.id.aha_tv_real_name_help_msg);
        assertEquals(View.GONE, msg.getVisibility());
        guide.findViewById(R.id.aha_tv_real_name_help).performClick();
        assertEquals(View.VISIBLE, msg.getVisibility());
        assertTrue(((TextView) msg).getText().toString().contains("身份证"));
        guide.findViewById(R.id.aha_tv_real_name_help).performClick();
        assertEquals(View.GONE, msg.getVisibility());

        HelpActivity help = open(HelpActivity.class, new Intent(AppContext.getApp(), HelpActivity.class).putExtra("content", 2));
        assertEquals(help.getString(R.string.mobile_recharge_notice), text(help.getWindow().getDecorView(), R.id.tv_help_content));

        AgreementActivity transfer = open(AgreementActivity.class,
                new Intent(AppContext.getApp(), AgreementActivity.class).putExtra("agreementType", "0"));
        assertEquals("转账汇款服务协议", text(transfer.getWindow().getDecorView(), R.id.title));
        assertEquals(transfer.getString(R.string.account_transfer_agreement), text(transfer.getWindow().getDecorView(), R.id.aa_tv_content));
    }
}
