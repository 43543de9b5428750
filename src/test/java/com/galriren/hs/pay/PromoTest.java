package com.galriren.hs.pay;

import static com.galriren.hs.pay.BankCardTest.fragment;
import static com.galriren.hs.pay.BankCardTest.open;
import static com.galriren.hs.pay.BankCardTest.row;
import static com.galriren.hs.pay.BankCardTest.rows;
import static com.galriren.hs.pay.BankCardTest.started;
import static com.galriren.hs.pay.BankCardTest.text;
import static com.galriren.hs.pay.BankCardTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galriren.hs.pay.beans.RecommendGoods;
import com.galriren.hs.pay.service.PayByCardConfirmActivity;
import com.galriren.hs.pay.view.activity.ImportOrderActivity;
import com.galriren.hs.pay.view.activity.AcceptGoodInfoActivity;
import com.galriren.hs.pay.view.activitys.AboutActive;
import com.galriren.hs.pay.view.activitys.ActiveDetail;
import com.galriren.hs.pay.view.activitys.ShareFriend;
import com.galriren.hs.pay.view.bank.AccountRechargeActivity;
import com.galriren.hs.pay.view.newfunction.OCR_Activity;
import com.galriren.hs.pay.view.activity.BrowserX5Activity;
import com.galriren.hs.pay.view.activity.BrowserX5ActivityPay;
import com.galriren.hs.pay.view.activity.BuyCouponActivity;
import com.galriren.hs.pay.view.activity.GiftPackageActivity;
import com.galriren.hs.pay.view.fragment.ReceiptFragment;
import com.galriren.hs.pay.view.activity.H5PayActivity;
import com.galriren.hs.pay.view.activity.ExChangeGiftActivity;
import com.galriren.hs.pay.view.activity.RedemptionRecordActivity;
import com.galriren.hs.pay.view.activity.TransactionDetailsActivity;
import com.galriren.hs.pay.view.activity.MineCouponActivity;
import com.galriren.hs.pay.view.activity.MineRecommendActivity;
import com.galriren.hs.pay.view.activity.OpenVIPActivity;
import com.galriren.hs.pay.view.activity.RealNameAuthenticationActivity;
import com.galriren.hs.pay.view.activity.UseCouponActivity;
import com.galriren.hs.pay.view.activity.WebViewActivity;
import com.galriren.hs.pay.view.activity.VipCenterActivity;
import com.galriren.hs.pay.view.activity.VipRechargeActivity;
import com.galriren.hs.pay.widget.X5WebView;
import com.galriren.hs.pay.view.fragment.MineFragment;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.backend.BackendServer;
import standin.backend.PromoCodes;

/** N1–N8 coupons, VIP, invitations and prizes, gift packages, promotions; P2–P5 the in-app web pages and H5 pay. */
@RunWith(RobolectricTestRunner.class)
public class PromoTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = StandIn.backend();
        ShadowToast.reset();
    }

    // ---- helpers -------------------------------------------------------------------------------------------

    static String day(int offset) {
        return LocalDate.now().plusDays(offset).format(DateTimeFormatter.BASIC_ISO_DATE);
    }

    /** What the stand-in serves at url (as the WebView would load it). */
    static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The link of id "pay" on the page. */
    static String payLink(String html) {
        Matcher m = Pattern.compile("id=\"pay\" href=\"([^\"]+)\"").matcher(html);
        assertTrue(html, m.find());
        return m.group(1).replace("&amp;", "&");
    }

    /** The system WebView under the pay screen's X5 view. */
    static WebView payView(Activity a) {
        return (WebView) ((X5WebView) a.findViewById(R.id.payment_webView)).getView();
    }

    /** The user taps a link of the page: the WebView asks the screen's client whether it takes the URL. */
    static void follow(WebView v, String url) {
        if (!shadowOf(v).getWebViewClient().shouldOverrideUrlLoading(v, url)) v.loadUrl(url);
    }

    /**
     * The user pays on the H5 page: its Alipay link is taken by the Alipay SDK, which pays and sends the WebView
     * to the return page; the WebView loads it.
     */
    void payByAlipay(WebView web) throws Exception {
        follow(web, payLink(fetch(shadowOf(web).getLastLoadedUrl())));
        StandIn.waitFor(() -> shadowOf(web).getLastLoadedUrl().startsWith(server.url() + "third/paid?TRANID="));
        assertTrue(fetch(shadowOf(web).getLastLoadedUrl()).contains("支付成功"));
    }

    /** 查询订单 on the pay screen: the message of the order-state dialog. */
    static String queryOrder(BrowserX5ActivityPay h5) {
        ShadowDialog.reset();
        h5.findViewById(R.id.btn_query_order).performClick();
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** A tap on a view of the screen; the main looper then runs (ButterKnife takes the next tap only after). */
    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * The VIP fee screen once app/payWayInfo answered (the amount shows before it, from the intent): its first way,
     * the card, is checked.
     */
    static void payWaysCame(VipRechargeActivity pay) {
        StandIn.waitFor(() -> shadowOf(((android.widget.ImageView) pay.findViewById(R.id.iv_pay_style_card)).getDrawable())
                .getCreatedFromResId() == R.mipmap.icon_payway_checked);
        assertEquals("198.0", shown(pay, R.id.tv_swipeCard_money));
    }

    static String shown(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    // ---- N. coupons, VIP, gifts, invitations ------------------------------------------------------------------

    @Test
    public void n1MyCouponsByStateInThreeTabs() {
        BackendServer.User u = BankCardTest.verified("13914000001");
        PromoCodes.giveCoupon(u, "满100减5", 5, 100, day(-10), day(30));
        PromoCodes.giveCoupon(u, "满500减20", 20, 500, day(-10), day(60));
        PromoCodes.giveCoupon(u, "满300减10", 10, 300, day(-10), day(30)).put("USE_STATUE", "01");
        PromoCodes.giveCoupon(u, "满200减8", 8, 200, day(-40), day(-1));
        MenuActivity m = open(MenuActivity.class, null);
        m.findViewById(R.id.rb3).performClick();
        View mine = fragment(m, MineFragment.class).getView();
        StandIn.waitFor(() -> "2".equals(text(mine, R.id.tv_coupon_count)));
        mine.findViewById(R.id.mine_menu_yhq).performClick();
        MineCouponActivity c = open(MineCouponActivity.class, started(m, MineCouponActivity.class));
        toast("没有更多数据了");
        assertEquals("未使用(2)", shown(c, R.id.rb_coupon_unused));
        RecyclerView rv = rows(c, R.id.rv_coupon, 2);
        assertEquals("￥5", text(row(rv, 0), R.id.tv_coupon_amount));
        assertEquals("￥20", text(row(rv, 1), R.id.tv_coupon_amount));
        assertEquals(day(-10) + "-" + day(60), text(row(rv, 1), R.id.tv_coupon_user_time));

        c.findViewById(R.id.rb_coupon_userd).performClick();
        StandIn.waitFor(() -> "已使用(1)".equals(shown(c, R.id.rb_coupon_userd)));
        assertEquals("￥10", text(row(rows(c, R.id.rv_coupon, 1), 0), R.id.tv_coupon_amount));
        c.findViewById(R.id.rb_coupon_expired).performClick();
        StandIn.waitFor(() -> "已过期(1)".equals(shown(c, R.id.rb_coupon_expired)));
        View expired = row(rows(c, R.id.rv_coupon, 1), 0);
        assertEquals("￥8", text(expired, R.id.tv_coupon_amount));
        assertEquals(View.VISIBLE, expired.findViewById(R.id.iv_canuserd_img).getVisibility());
    }

    @Test
    public void n3BecomeAVipPayingByAlipay() throws Exception {
        BackendServer.User u = BankCardTest.verified("13914000003");
        u.terAction = "SN14000003";
        MenuActivity m = open(MenuActivity.class, null);
        m.findViewById(R.id.rb3).performClick();
        fragment(m, MineFragment.class).getView().findViewById(R.id.iv_vip_info).performClick();
        OpenVIPActivity open = open(OpenVIPActivity.class, started(m, OpenVIPActivity.class));
        StandIn.waitFor(() -> "你暂未开通会员".equals(shown(open, R.id.tv_vip_status_msg)));
        open.findViewById(R.id.tv_open_immediately).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.btn_open_immediately).performClick();
        Intent toRecharge = started(open, VipRechargeActivity.class);
        assertEquals(0, toRecharge.getIntExtra("recharge_type", -1));

        VipRechargeActivity pay = open(VipRechargeActivity.class, toRecharge);
        payWaysCame(pay);
        tap(pay, R.id.ll_pay_style_zhifubao);
        tap(pay, R.id.btn_confrim_pay);
        BrowserX5ActivityPay h5 = open(BrowserX5ActivityPay.class, started(pay, BrowserX5ActivityPay.class));
        WebView web = payView(h5);
        String page = shadowOf(web).getLastLoadedUrl();
        assertTrue(page, page.startsWith(server.url() + "third/aliPayCall?REMARK=A004&TRANID="));
        assertEquals("0", u.custLev);
        payByAlipay(web);
        assertEquals("1", u.custLev);
        assertEquals(LocalDate.now().plusYears(1).toString(), u.vipExpiry);
    }

    @Test
    public void n4AVipSeesLevelAndExpiry() {
        BackendServer.User u = BankCardTest.verified("13914000004");
        u.terAction = "SN14000004";
        u.custLev = "1";
        u.vipExpiry = LocalDate.now().plusDays(200).toString();
        MenuActivity m = open(MenuActivity.class, null);
        m.findViewById(R.id.rb3).performClick();
        fragment(m, MineFragment.class).getView().findViewById(R.id.iv_vip_info).performClick();
        VipCenterActivity c = open(VipCenterActivity.class, started(m, VipCenterActivity.class));
        StandIn.waitFor(() -> "VIP1".equals(shown(c, R.id.tv_vip_level)));
        assertEquals("将在" + u.vipExpiry + "到期", shown(c, R.id.tv_vip_deline));
        assertEquals("你的会员总时长将在" + u.vipExpiry + "到期", shown(c, R.id.tv_vip_status_msg));
    }

    @Test
    public void n5n6InviteAFriendWhoseCardPaymentEarnsThePrize() throws Exception {
        BackendServer.User u = BankCardTest.verified("13914000005");
        MenuActivity m = open(MenuActivity.class, null);
        m.findViewById(R.id.rb3).performClick();
        fragment(m, MineFragment.class).getView().findViewById(R.id.mine_menu_yemx).performClick();
        MineRecommendActivity r = open(MineRecommendActivity.class, started(m, MineRecommendActivity.class));
        StandIn.waitFor(() -> "蓝牙音箱".equals(shown(r, R.id.tv_goods_name01)));
        assertEquals("价值: 199 元", shown(r, R.id.tv_goods_price02));
        assertEquals("智能手环", shown(r, R.id.tv_goods_name00));
        tap(r, R.id.iv_activity_details);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        BankCardTest.type(r, R.id.et_friend_name, "李四");
        BankCardTest.type(r, R.id.et_friend_phone, "13914000055");
        tap(r, R.id.iv_next_step);
        Intent toPay = started(r, VipRechargeActivity.class);
        assertEquals(1, toPay.getIntExtra("recharge_type", -1));

        VipRechargeActivity pay = open(VipRechargeActivity.class, toPay);
        StandIn.waitFor(() -> "9.9".equals(shown(pay, R.id.tv_swipeCard_money)));
        assertEquals("邮费充值", shown(pay, R.id.tv_title));
        tap(pay, R.id.btn_confrim_pay);
        BrowserX5ActivityPay h5 = open(BrowserX5ActivityPay.class, started(pay, BrowserX5ActivityPay.class));
        assertTrue(PromoCodes.invitations.getOrDefault(u.mobile, List.of()).isEmpty());
        payByAlipay(payView(h5));
        List<Map<String, Object>> invited = PromoCodes.invitations.get(u.mobile);
        assertEquals(1, invited.size());
        assertEquals("李四", invited.get(0).get("CUST_NAME"));
        assertEquals("13914000055", invited.get(0).get("TELPHONE"));

        // n6: the friend takes a card payment; the first month's prize is then claimed
        CardPayTest.bound(CardPayTest.payer("13914000055"), "01", "艾创音频刷卡器", "ITR0014000055");
        assertEquals("交易成功", CardPayTest.collect("1000.00", "123456").getStringExtra("msg"));
        BankCardTest.verified(u.mobile);
        MenuActivity again = open(MenuActivity.class, null);
        again.findViewById(R.id.rb3).performClick();
        fragment(again, MineFragment.class).getView().findViewById(R.id.mine_menu_yemx).performClick();
        MineRecommendActivity prizes = open(MineRecommendActivity.class, started(again, MineRecommendActivity.class));
        StandIn.waitFor(() -> "蓝牙音箱".equals(shown(prizes, R.id.tv_goods_name01)));
        tap(prizes, R.id.iv_right_02);
        Intent toGifts = started(prizes, ExChangeGiftActivity.class);
        ExChangeGiftActivity ex = open(ExChangeGiftActivity.class, toGifts);
        StandIn.waitFor(() -> "您已成功邀请好友1位".equals(shown(ex, R.id.tv_invite_friend_amount)));
        View friend = row(rows(ex, R.id.rv_invite, 1), 0);
        assertEquals("李*", text(friend, R.id.tv_friend_name));
        assertEquals("蓝牙音箱\n价值99元", text(friend, R.id.tv_goods_info_01));
        friend.findViewById(R.id.ll_arrival_01).performClick();
        friend.findViewById(R.id.iv_receive_goods_01).performClick();
        Intent toAccept = started(ex, AcceptGoodInfoActivity.class);

        AcceptGoodInfoActivity a = open(AcceptGoodInfoActivity.class, toAccept);
        assertEquals("蓝牙音箱", shown(a, R.id.tv_goods_name_model));
        BankCardTest.type(a, R.id.et_user_name, "赵六");
        BankCardTest.type(a, R.id.et_user_phone, "13914000067");
        BankCardTest.type(a, R.id.et_user_address, "北京市朝阳区建国路1号");
        tap(a, R.id.iv_confrim_accept);
        toast("领取成功，奖品将尽快寄出");
        assertTrue(a.isFinishing());
        assertEquals("G01", PromoCodes.invitations.get(u.mobile).get(0).get("GET_PRIZE"));
        shadowOf(ex).receiveResult(toAccept, Activity.RESULT_OK, null);
        StandIn.waitFor(() -> BankCardTest.layout(ex.findViewById(R.id.rv_invite))
                && "已领取".equals(text(row(ex.findViewById(R.id.rv_invite), 0), R.id.tv_not_receipt_01)));

        row(ex.findViewById(R.id.rv_invite), 0).findViewById(R.id.iv_saw_transaction_det).performClick();
        TransactionDetailsActivity t = open(TransactionDetailsActivity.class, started(ex, TransactionDetailsActivity.class));
        assertEquals("139****0055", shown(t, R.id.tv_friend_phone));
        View trade = row(rows(t, R.id.rv_transaction, 1), 0);
        assertEquals("交易金额:1000.00元", text(trade, R.id.tv_transaction_amount));

        tap(ex, R.id.tv_right);
        RedemptionRecordActivity rec = open(RedemptionRecordActivity.class, started(ex, RedemptionRecordActivity.class));
        View claimed = row(rows(rec, R.id.rv_receive_record, 1), 0);
        assertEquals("赵六", text(claimed, R.id.tv_friend_name));
        assertEquals("北京市朝阳区建国路1号", text(claimed, R.id.tv_user_address));
    }

    /** The legacy home tab's 红包: GiftPackageActivity with what app/marketing/status answers. */
    static Intent giftPackage(MenuActivity m) {
        ReceiptFragment home = new ReceiptFragment();
        m.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        home.getView().findViewById(R.id.iv_home_menu_hongbao).performClick();
        return started(m, GiftPackageActivity.class);
    }

    @Test
    public void n7BuyAGiftPackageByWechatThenItsCouponsAreMine() throws Exception {
        BackendServer.User u = BankCardTest.verified("13914000007");
        u.terAction = "SN14000007";
        MenuActivity m = open(MenuActivity.class, null);
        GiftPackageActivity g = open(GiftPackageActivity.class, giftPackage(m));
        String background = shadowOf((WebView) g.findViewById(R.id.wv_web_flash)).getLastLoadedUrl();
        assertTrue(fetch(background).contains("满300减30、满500减50、满1000减100"));
        tap(g, R.id.tv_event_buy);
        Intent toBuy = started(g, BuyCouponActivity.class);

        // by card: the order goes on to the card payment of the package
        BuyCouponActivity byCard = open(BuyCouponActivity.class, toBuy);
        assertEquals("应付金额:￥180.00", shown(byCard, R.id.tv_buy_payed));
        tap(byCard, R.id.ll_pay_style_card);
        tap(byCard, R.id.tv_buy_coupon_confrim);
        Intent toCard = started(byCard, AccountRechargeActivity.class);
        assertEquals(2, toCard.getIntExtra("swipe_input_amount_type", 0));
        assertEquals("A002", toCard.getStringExtra("swipe_act_type"));
        assertEquals(180.0, toCard.getDoubleExtra("swipe_amount", 0), 0);
        assertEquals("0", PromoCodes.orders.get(toCard.getStringExtra("SWIPE_ACT_RECODE_ID")).get("STATUS"));

        // by WeChat (the first way offered)
        BuyCouponActivity buy = open(BuyCouponActivity.class, toBuy);
        tap(buy, R.id.tv_buy_coupon_confrim);
        Intent toPay = started(buy, BrowserX5ActivityPay.class);
        BrowserX5ActivityPay h5 = open(BrowserX5ActivityPay.class, toPay);
        WebView web = payView(h5);
        assertEquals("http://merchant.example", shadowOf(web).getLastAdditionalHttpHeaders().get("Referer"));
        String wechat = payLink(fetch(shadowOf(web).getLastLoadedUrl()));
        follow(web, wechat);
        Intent toWechat = shadowOf(h5).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, toWechat.getAction());
        assertEquals(wechat, toWechat.getDataString());
        // WeChat pays and goes back to the order's return page
        assertTrue(fetch(Uri.parse(wechat).getQueryParameter("redirect_url")).contains("支付成功"));
        assertEquals("支付成功", queryOrder(h5));

        MineCouponActivity c = open(MineCouponActivity.class, null);
        StandIn.waitFor(() -> "未使用(3)".equals(shown(c, R.id.rb_coupon_unused)));
        RecyclerView rv = rows(c, R.id.rv_coupon, 3);
        assertEquals("￥30", text(row(rv, 0), R.id.tv_coupon_amount));
        assertEquals("￥100", text(row(rv, 2), R.id.tv_coupon_amount));

        // bought: the package page says so
        GiftPackageActivity bought = open(GiftPackageActivity.class, giftPackage(m));
        tap(bought, R.id.tv_event_buy);
        toast("您已购买此优惠券!");
        assertEquals(null, shadowOf(bought).getNextStartedActivity());
    }

    /** The coupon of row i of the confirm screen's list, chosen, then the payment with the card's PIN. */
    static Intent payWithCoupon(PayByCardConfirmActivity p, int i, int of) {
        assertFalse(p.findViewById(R.id.rv_coupon).isShown());
        tap(p, R.id.ll_select_coupon);
        assertEquals(View.VISIBLE, p.findViewById(R.id.ll_choose_coupon).getVisibility());
        row(rows(p, R.id.rv_coupon, of), i).performClick();
        return CardPayTest.enterPin(p, "123456");
    }

    @Test
    @Config(qualifiers = "h1000dp") // the confirm screen's coupon list gets the height left under its fields
    public void n2UseACouponWhenPayingByCard() throws Exception {
        BackendServer.User u = CardPayTest.payer("13914000002");
        CardPayTest.bound(u, "01", "艾创音频刷卡器", "ITR0014000002");
        u.custLev = "1";
        PromoCodes.giveCoupon(u, "满100减5", 5, 100, day(-1), day(30));
        Map<String, Object> chosen = PromoCodes.giveCoupon(u, "满1000减20", 20, 1000, day(-1), day(30));
        // a 320.00 payment is below the 满1000 coupon's threshold: refused, the coupon stays unused
        PayByCardConfirmActivity small = CardPayTest.swipe(CardPayTest.collectForm(), "320.00");
        assertEquals("未满1000元，不能使用该优惠券", payWithCoupon(small, 1, 2).getStringExtra("msg"));
        assertEquals("00", PromoCodes.state(chosen));

        PayByCardConfirmActivity p = CardPayTest.swipe(CardPayTest.collectForm(), "1200.00");
        assertEquals("交易成功", payWithCoupon(p, 1, 2).getStringExtra("msg"));
        assertEquals("01", chosen.get("USE_STATUE"));
        assertEquals("00", PromoCodes.state(u.coupons.get(0)));
    }

    @Test
    public void nMistakesAreRefusedWithTheirMessages() {
        BackendServer.User u = BankCardTest.verified("13914000009");
        u.terAction = "SN14000009";
        // N3: the stand-in offers no way to pay for VIP
        PromoCodes.PAY_WAYS.put("A004", List.of());
        try {
            Intent vip = new Intent(AppContext.getApp(), VipRechargeActivity.class).putExtra("recharge_type", 0)
                    .putExtra("recharge_amount", 198.00);
            VipRechargeActivity pay = open(VipRechargeActivity.class, vip);
            StandIn.waitFor(() -> "198.0".equals(shown(pay, R.id.tv_swipeCard_money)));
            tap(pay, R.id.btn_confrim_pay);
            toast("请选择支付方式");
            assertTrue(PromoCodes.orders.values().stream().noneMatch(o -> o.get("MOBILE").equals(u.mobile)));
        } finally {
            PromoCodes.PAY_WAYS.put("A004", List.of("2", "0", "1"));
        }

        // N5: no friend's name
        MineRecommendActivity r = open(MineRecommendActivity.class, null);
        BankCardTest.type(r, R.id.et_friend_phone, "13914000099");
        tap(r, R.id.iv_next_step);
        toast("请输入邀请的好友名称");
        assertEquals(null, shadowOf(r).getNextStartedActivity());

        // N6: no address
        Intent accept = new Intent(AppContext.getApp(), AcceptGoodInfoActivity.class)
                .putExtra("accept_goodinfo_dist_record_id", "1")
                .putExtra("accept_goodinfo_gift_bean", new Gson().fromJson("{\"gift_ID\":\"G01\",\"gift_VAL\":\"1\","
                        + "\"gift_NAME\":\"蓝牙音箱\",\"gift_PRICE\":\"99\"}", RecommendGoods.REPBODYBean.GIFTLISTBean.class));
        AcceptGoodInfoActivity a = open(AcceptGoodInfoActivity.class, accept);
        BankCardTest.type(a, R.id.et_user_name, "钱七");
        BankCardTest.type(a, R.id.et_user_phone, "13914000098");
        tap(a, R.id.iv_confrim_accept);
        toast("请输入收货地址");
        assertTrue(!a.isFinishing());

        // N7: no package chosen
        BuyCouponActivity buy = open(BuyCouponActivity.class, new Intent(AppContext.getApp(), BuyCouponActivity.class)
                .putExtras(giftPackage(open(MenuActivity.class, null))));
        tap(buy, R.id.ll_coupon_180);
        assertEquals("应付金额:￥0.00", shown(buy, R.id.tv_buy_payed));
        tap(buy, R.id.tv_buy_coupon_confrim);
        toast("请选择需要购买的礼包");

        // N2: a coupon for larger payments can't be used for this one
        PromoCodes.giveCoupon(u, "满100减5", 5, 100, day(-1), day(30));
        UseCouponActivity use = open(UseCouponActivity.class, new Intent(AppContext.getApp(), UseCouponActivity.class)
                .putExtra("trade_type", "01").putExtra("card_num", "6222020000000000011").putExtra("pay_amoount", "50"));
        row(rows(use, R.id.rv_use_coupon, 1), 0).performClick();
        toast("此优惠劵不可用");
        assertEquals(null, shadowOf(use).getResultIntent());
    }

    @Test
    public void n8JoinTheInvitationPromotionAndSeeTheInvitedFriends() {
        BackendServer.User u = BankCardTest.verified("13914000008");
        BackendServer.User f1 = server.users.computeIfAbsent("13914000081", BackendServer.User::new);
        f1.recommender = u.mobile;
        f1.name = "周八";
        f1.status = "2";
        BackendServer.User f2 = server.users.computeIfAbsent("13914000082", BackendServer.User::new);
        f2.recommender = u.mobile;
        f2.name = "吴九";
        AboutActive about = open(AboutActive.class, null);
        LinearLayout list = about.findViewById(R.id.ll);
        StandIn.waitFor(() -> list.getChildCount() == 2);
        list.getChildAt(1).performClick();
        Intent toDetail = started(about, ActiveDetail.class);
        assertEquals("AC00002", toDetail.getStringExtra("ACTACCNO"));

        ActiveDetail d = open(ActiveDetail.class, toDetail);
        StandIn.waitFor(() -> "邀请有礼".equals(shown(d, R.id.title)));
        LinearLayout rules = d.findViewById(R.id.condition);
        assertEquals(2, rules.getChildCount());
        assertEquals("邀请好友注册并填写您的手机号为推荐人", ((TextView) ((LinearLayout) rules.getChildAt(0)).getChildAt(1)).getText().toString());
        assertEquals("立即分享", shown(d, R.id.next));
        System.setProperty("stub.share.platform", "WEIXIN_FAVORITE");
        try {
            d.findViewById(R.id.next).performClick();
            StandIn.waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().endsWith("收藏成功啦"));
        } finally {
            System.clearProperty("stub.share.platform");
        }

        assertEquals("我的受邀好友+", shown(d, R.id.tv));
        d.findViewById(R.id.tv).performClick();
        ShareFriend friends = open(ShareFriend.class, started(d, ShareFriend.class));
        ListView lv = friends.findViewById(R.id.lv);
        StandIn.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
        View first = lv.getAdapter().getView(0, null, lv);
        assertEquals("周八", text(first, R.id.tv1));
        assertEquals("13914000081", text(first, R.id.tv2));
        assertEquals("已认证", text(first, R.id.tv4));
        assertEquals("未认证", text(lv.getAdapter().getView(1, null, lv), R.id.tv4));
    }

    // ---- P. web pages and H5 pay ------------------------------------------------------------------------------

    /** The system WebView under the in-app browser's X5 view. */
    static WebView browserView(BrowserX5Activity b) {
        return (WebView) ((X5WebView) ((FrameLayout) b.findViewById(R.id.webView)).getChildAt(0)).getView();
    }

    @Test
    public void p2TheCardLimitPageOfTheRechargeScreen() throws Exception {
        BankCardTest.verified("13914000012");
        Intent i = new Intent(AppContext.getApp(), AccountRechargeActivity.class).putExtra("swipe_input_amount_type", 0)
                .putExtra("POSTYPE", "02").putExtra("POSNAME", "M35");
        AccountRechargeActivity recharge = open(AccountRechargeActivity.class, i);
        tap(recharge, R.id.tv_right);
        BrowserX5Activity b = open(BrowserX5Activity.class, started(recharge, BrowserX5Activity.class));
        WebView web = browserView(b);
        String page = shadowOf(web).getLastLoadedUrl();
        assertEquals(server.url() + "statichtml/swing_card_info.html", page);
        String html = fetch(page);
        assertTrue(html, html.contains("<td>招商银行</td><td>20000</td><td>100000</td>"));
        shadowOf(web).getWebViewClient().onPageFinished(web, page);
        assertEquals("限额说明", shown(b, R.id.tv_title));
    }

    @Test
    public void p3TheInAppBrowserLoadsLinksAndHandsDownloadsOut() {
        MenuActivity m = open(MenuActivity.class, null);
        String page = server.url() + "page/activity.html";
        BrowserX5Activity.show(m, page, "");
        BrowserX5Activity b = open(BrowserX5Activity.class, started(m, BrowserX5Activity.class));
        WebView web = browserView(b);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        // a link that the page opened in a new tab stays in this view
        String gifts = server.url() + "page/giftpackage.html";
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "newtab:" + gifts));
        assertEquals(gifts, shadowOf(web).getLastLoadedUrl());
        // a download goes to the system
        String apk = "https://downloads.example/pay-2.0.apk";
        shadowOf(web).getDownloadListener().onDownloadStart(apk, "Mozilla/5.0", "attachment", "application/vnd.android.package-archive", 1024);
        Intent out = shadowOf(b).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals(apk, out.getDataString());
        // an HTML text is shown as it is
        BrowserX5Activity.show(m, "<p>说明</p>", "html");
        BrowserX5Activity text = open(BrowserX5Activity.class, started(m, BrowserX5Activity.class));
        assertEquals("<p>说明</p>", shadowOf(browserView(text)).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void p4RenewVipOnTheAlipayPageAndQueryTheOrder() throws Exception {
        BackendServer.User u = BankCardTest.verified("13914000014");
        u.terAction = "SN14000014";
        u.custLev = "1";
        u.vipExpiry = LocalDate.now().plusDays(10).toString();
        MenuActivity m = open(MenuActivity.class, null);
        VipCenterActivity c = open(VipCenterActivity.class, null);
        StandIn.waitFor(() -> "VIP1".equals(shown(c, R.id.tv_vip_level)));
        tap(c, R.id.iv_open_immediately);
        VipRechargeActivity pay = open(VipRechargeActivity.class, started(c, VipRechargeActivity.class));
        payWaysCame(pay);
        tap(pay, R.id.ll_pay_style_zhifubao);
        tap(pay, R.id.btn_confrim_pay);
        Intent toPay = started(pay, BrowserX5ActivityPay.class);
        String order = toPay.getStringExtra("order_id");

        // the old screen name hands the payment on as it is
        H5PayActivity old = Robolectric.buildActivity(H5PayActivity.class, toPay).setup().get();
        Intent forwarded = started(old, BrowserX5ActivityPay.class);
        assertTrue(old.isFinishing());
        assertEquals(order, forwarded.getStringExtra("order_id"));
        assertEquals(1, forwarded.getIntExtra("third_pay_style", 0));

        // the user leaves the Alipay cashier: nothing is paid
        BrowserX5ActivityPay h5 = open(BrowserX5ActivityPay.class, forwarded);
        WebView web = payView(h5);
        String page = shadowOf(web).getLastLoadedUrl();
        System.setProperty("stub.alipay.resultCode", "6001");
        try {
            follow(web, payLink(fetch(page)));
            assertEquals("未支付", queryOrder(h5));
        } finally {
            System.clearProperty("stub.alipay.resultCode");
        }
        assertEquals("0", PromoCodes.orders.get(order).get("STATUS"));
        ShadowDialog.getLatestDialog().cancel(); // back

        // again, and paid: a year more from the old expiry; 确定 closes the pay screens, the menu stays
        payByAlipay(web);
        assertEquals("支付成功", queryOrder(h5));
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(pay.isFinishing());
        assertFalse(m.isFinishing());
        assertEquals(LocalDate.now().plusDays(10).plusYears(1).toString(), u.vipExpiry);
    }

    /** Taps the help button until the screen, its guide address come, opens the help page. */
    static Intent help(Activity a, int button) {
        Intent[] found = {null};
        StandIn.waitFor(() -> {
            a.findViewById(button).performClick();
            ShadowLooper.idleMainLooper();
            for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && WebViewActivity.class.getName().equals(i.getComponent().getClassName())
                        && i.getStringExtra("URL") != null) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void p5TheHelpAndAgentPages() throws Exception {
        StandIn.login("13914000015");
        String guide = server.url() + "page/certguide.html";
        OCR_Activity o = Robolectric.buildActivity(OCR_Activity.class, new Intent().putExtra("type", "0")).setup().visible().get();
        WebViewActivity fromOcr = open(WebViewActivity.class, help(o, R.id.help));
        assertEquals(guide, shadowOf((WebView) fromOcr.findViewById(R.id.wv_web_flash)).getLastLoadedUrl());
        assertTrue(fetch(guide).contains("</html>"));

        Intent start = new Intent(AppContext.getApp(), RealNameAuthenticationActivity.class).putExtra("type", "0");
        RealNameAuthenticationActivity r = Robolectric.buildActivity(RealNameAuthenticationActivity.class, start).setup().visible().get();
        WebViewActivity fromRealName = open(WebViewActivity.class, help(r, R.id.rna_tv_help));
        assertEquals(guide, shadowOf((WebView) fromRealName.findViewById(R.id.wv_web_flash)).getLastLoadedUrl());

        String agent = server.url() + "page/agent.html";
        WebViewActivity a = open(WebViewActivity.class, new Intent(AppContext.getApp(), WebViewActivity.class)
                .putExtra("URL", agent).putExtra("load_page_type", 1));
        assertEquals("成为代理商", shown(a, R.id.tv_title));
        WebView web = a.findViewById(R.id.wv_web_flash);
        assertEquals(agent, shadowOf(web).getLastLoadedUrl());
        assertTrue(fetch(agent).contains("<li>会员充值：198.00元</li>"));
        // a link on the page opens in the same view
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, guide));
        assertEquals(guide, shadowOf(web).getLastLoadedUrl());
    }
}
