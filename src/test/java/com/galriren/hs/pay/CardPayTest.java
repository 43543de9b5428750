package com.galriren.hs.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.galriren.hs.pay.beans.OrderBean;
import com.galriren.hs.pay.service.BalanceQueryResult;
import com.galriren.hs.pay.service.PayByCardConfirmActivity;
import com.galriren.hs.pay.view.bank.BalanceQueryActivity;
import com.galriren.hs.pay.view.activity.AddBlueCard;
import com.galriren.hs.pay.view.activity.BrowserX5ActivityPay;
import com.galriren.hs.pay.view.activity.ReceiveMachineActivity;
import com.galriren.hs.pay.view.activity.ToPayActivity;
import com.galriren.hs.pay.view.activity.ChangeDevicesActivity;
import com.galriren.hs.pay.view.activity.ExchangeRecordActivity;
import com.galriren.hs.pay.view.activity.ImportOrderActivity;
import com.galriren.hs.pay.view.activity.OpenVIPActivity;
import com.galriren.hs.pay.view.activity.ShowMsgButActivity;
import com.galriren.hs.pay.view.activity.VipRechargeActivity;
import com.galriren.hs.pay.view.activity.BlueCardManage;
import com.galriren.hs.pay.view.activitys.UploadPhotoActivity;
import com.galriren.hs.pay.view.mobilepos.Pos05Activity;
import com.galriren.hs.pay.view.activity.BoundMobilePos;
import com.galriren.hs.pay.view.activity.BrowserX5Activity;
import com.galriren.hs.pay.view.activity.MobilePosType;
import com.galriren.hs.pay.view.activity.ShowMsgActivity;
import com.galriren.hs.pay.view.activitys.MydeviceActivity;
import com.galriren.hs.pay.view.bank.AccountRechargeActivity;
import com.galriren.hs.pay.view.bank.UploadSignActivity;
import com.galriren.hs.pay.view.fragment.MineFragment;
import com.galriren.hs.pay.view.fragment.ReceiptFragmentNew;
import com.galriren.hs.pay.view.mobilepos.PayByAiShuaRadioActivtiy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import java.util.List;
import java.util.Map;

import standin.backend.BackendServer;
import standin.backend.PayCodes;
import woyou.aidlservice.jiuiv5.IWoyouService;

/** F1, F2 readers; G0 the card payment (with the itron audio reader, G1). */
@RunWith(RobolectricTestRunner.class)
public class CardPayTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = StandIn.backend();
        ShadowToast.reset();
    }

    /** A verified user, logged in as the login screen leaves it (mobile and the session's PIN key kept). */
    static BackendServer.User payer(String mobile) {
        BackendServer.User u = BankCardTest.verified(mobile);
        String pinKey = "00112233445566778899AABBCCDDEEFF";
        PayCodes.pinKeys.put(mobile, pinKey);
        AppContext.getApp().setPinKey(pinKey);
        AppContext.getApp().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putString("username", mobile).putString("pinkey", pinKey).commit();
        return u;
    }

    /** Start → the Mine tab → a tap on one of its items: the screen that it starts. */
    static <T extends Activity> T fromMine(int item, Class<T> screen) {
        MenuActivity m = BankCardTest.open(MenuActivity.class, null);
        m.findViewById(R.id.rb3).performClick();
        BankCardTest.fragment(m, MineFragment.class).getView().findViewById(item).performClick();
        return BankCardTest.open(screen, BankCardTest.started(m, screen));
    }

    /** The user's reader, bound as 800226 leaves it. */
    static void bound(BackendServer.User u, String type, String name, String sn) {
        u.termType = type;
        u.termName = name;
        u.terAction = sn;
    }

    /** The audio reader goes into the jack: Android's broadcast. */
    static void plugIn() {
        AppContext.getApp().sendBroadcast(new Intent(AudioManager.ACTION_HEADSET_PLUG).putExtra("state", 1)
                .putExtra("microphone", 1));
    }

    /** A stroke across the signature pad of the screen. */
    static void sign(UploadSignActivity a) {
        ViewGroup pad = a.findViewById(R.id.tablet_view);
        View v = pad.getChildAt(pad.getChildCount() - 1);
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 20 + i * 15, 20 + i * 8, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 170, 100, 0));
    }

    /** Start → the home tab's 收款: the payment form. */
    static AccountRechargeActivity collectForm() {
        MenuActivity home = BankCardTest.open(MenuActivity.class, null);
        View tab = BankCardTest.fragment(home, ReceiptFragmentNew.class).getView();
        tab.findViewById(R.id.ll_home_menu_shoukuan).performClick();
        return BankCardTest.open(AccountRechargeActivity.class, BankCardTest.started(home, AccountRechargeActivity.class));
    }

    /**
     * On a payment form, once its fee types came: the amount (null: the form's own), then the audio reader reads the
     * card, the signature, from 10000 yuan a photo of the card: the screen that asks for the PIN.
     */
    static PayByCardConfirmActivity swipe(AccountRechargeActivity form, String amount) throws Exception {
        ListView rates = form.findViewById(R.id.lv_rate_type);
        StandIn.waitFor(() -> rates.getAdapter() != null && rates.getAdapter().getCount() == 2);
        if (amount != null) BankCardTest.type(form, R.id.et_account_recharge_money, amount);
        form.findViewById(R.id.btn_account_recharge_confirm).performClick();
        ActivityController<PayByAiShuaRadioActivtiy> reader = Robolectric.buildActivity(PayByAiShuaRadioActivtiy.class,
                BankCardTest.started(form, PayByAiShuaRadioActivtiy.class)).setup().visible();
        plugIn();
        UploadSignActivity signing = BankCardTest.open(UploadSignActivity.class,
                BankCardTest.started(reader.get(), UploadSignActivity.class));
        // the screen finished itself: Android destroys it, and it stops listening for the reader's plug
        reader.pause().stop().destroy();
        assertTrue(shadowOf(AppContext.getApp()).getRegisteredReceivers().stream().noneMatch(
                w -> w.getBroadcastReceiver().getClass().getEnclosingClass() == PayByAiShuaRadioActivtiy.class));
        sign(signing);
        signing.findViewById(R.id.btn_upload_sign_ok).performClick();
        Activity before = signing;
        if (amount != null && Double.parseDouble(amount) >= 10000) {
            UploadPhotoActivity photo = BankCardTest.open(UploadPhotoActivity.class,
                    BankCardTest.started(signing, UploadPhotoActivity.class));
            takeCardPhoto(photo);
            photo.findViewById(R.id.up_btn_next).performClick();
            before = photo;
        }
        Intent confirm = BankCardTest.started(before, PayByCardConfirmActivity.class);
        return BankCardTest.open(PayByCardConfirmActivity.class, confirm);
    }

    /** The PIN typed and the payment confirmed: the screen that tells the result. */
    static Intent enterPin(PayByCardConfirmActivity confirm, String pin) {
        BankCardTest.type(confirm, R.id.tv_pay_by_card_confirm_card_pwd, pin);
        confirm.findViewById(R.id.btn_pay_by_card_confirm_pay).performClick();
        return BankCardTest.started(confirm, ShowMsgActivity.class);
    }

    /** A card payment of the logged-in user from the home tab's 收款, with that PIN: the result screen. */
    static Intent collect(String amount, String pin) throws Exception {
        return enterPin(swipe(collectForm(), amount), pin);
    }

    static Map<String, Object> lastOrder(String mobile) {
        List<Map<String, Object>> l = PayCodes.orders.get(mobile);
        return l.get(l.size() - 1);
    }

    @Test
    public void f1f2BindTheAudioReaderFromMyDevicesThenItIsListed() {
        BackendServer.User u = payer("13909000001");
        MydeviceActivity dev = fromMine(R.id.mine_menu_sbgl, MydeviceActivity.class);
        // none bound yet: the hint, and 添加
        StandIn.waitFor(() -> dev.findViewById(R.id.text_hint).getVisibility() == View.VISIBLE
                && dev.findViewById(R.id.dev_add).getVisibility() == View.VISIBLE);
        assertEquals("您还没有绑定刷卡器，点“添加”绑定", ((TextView) dev.findViewById(R.id.text_hint)).getText().toString());
        dev.findViewById(R.id.dev_add).performClick();

        MobilePosType types = BankCardTest.open(MobilePosType.class, BankCardTest.started(dev, MobilePosType.class));
        GridView grid = types.findViewById(R.id.main_grid_view);
        StandIn.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == PayCodes.typeCodes().size());
        // a type that the list offers but no screen handles
        grid.performItemClick(null, 12, 12);
        BankCardTest.toast("暂不支持的刷卡器型号");
        grid.performItemClick(null, 0, 0);
        Intent readerIntent = BankCardTest.started(types, PayByAiShuaRadioActivtiy.class);
        assertEquals("绑定刷卡器", readerIntent.getStringExtra("BRUSH_INTENT"));

        PayByAiShuaRadioActivtiy reader = BankCardTest.open(PayByAiShuaRadioActivtiy.class, readerIntent);
        plugIn();
        BoundMobilePos bind = BankCardTest.open(BoundMobilePos.class, BankCardTest.started(reader, BoundMobilePos.class));
        View root = bind.getWindow().getDecorView();
        assertEquals("艾创音频刷卡器", BankCardTest.text(root, R.id.tv_card_type));
        assertEquals("ITR0000000001", BankCardTest.text(root, R.id.tv_trmmodno));
        bind.findViewById(R.id.btn_bound).performClick();
        Intent msg = BankCardTest.started(bind, ShowMsgActivity.class);
        assertEquals("000000", msg.getStringExtra("code"));
        assertEquals("ITR0000000001", u.terAction);
        assertEquals("01", u.termType);

        // my devices list it, and 添加 is gone
        MydeviceActivity again = BankCardTest.open(MydeviceActivity.class, null);
        ListView list = again.findViewById(R.id.list_device);
        StandIn.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1
                && again.findViewById(R.id.dev_add).getVisibility() == View.GONE);
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(BankCardTest.text(row, R.id.dev_name).contains("艾创音频刷卡器"));
        assertTrue(BankCardTest.text(row, R.id.dev_code).contains("ITR0000000001"));

        // every gate now sees the reader: the home tab's 收款 and 账单 open their screens
        MenuActivity home = BankCardTest.open(MenuActivity.class, null);
        View tab = BankCardTest.fragment(home, ReceiptFragmentNew.class).getView();
        tab.findViewById(R.id.ll_home_menu_shoukuan).performClick();
        Intent pay = BankCardTest.started(home, AccountRechargeActivity.class);
        assertEquals("01", pay.getStringExtra("POSTYPE"));
        tab.findViewById(R.id.iv_home_menu_zhangdan).performClick();
        BankCardTest.started(home, ImportOrderActivity.class);
    }

    @Test
    public void g0TakeACardPaymentWithTheAudioReader() throws Exception {
        BackendServer.User u = payer("13909000002");
        bound(u, "01", "艾创音频刷卡器", "ITR0000000002");
        AccountRechargeActivity form = collectForm();
        ListView rates = form.findViewById(R.id.lv_rate_type);
        StandIn.waitFor(() -> rates.getAdapter() != null && rates.getAdapter().getCount() == 2);
        assertEquals("刷卡说明", BankCardTest.text(form.getWindow().getDecorView(), R.id.tv_swipeCard_prompt));
        // 限额说明: the stand-in's page
        form.findViewById(R.id.tv_right).performClick();
        Intent limits = BankCardTest.started(form, BrowserX5Activity.class);
        assertEquals(server.url() + "statichtml/swing_card_info.html", limits.getStringExtra("url"));
        BankCardTest.type(form, R.id.et_account_recharge_money, "0.001");
        form.findViewById(R.id.btn_account_recharge_confirm).performClick();
        BankCardTest.toast("金额格式不正确");

        PayByCardConfirmActivity confirm = swipe(form, "100.00");
        Map<String, Object> order = lastOrder(u.mobile);
        assertEquals(10000L, order.get("TXAMT"));
        assertEquals("622202*********0001", order.get("CARDNO"));
        assertEquals("CHNEL01", order.get("RATE_TYPE"));
        assertTrue(!String.valueOf(order.get("SIGN_PIC")).isEmpty());
        assertEquals("交易成功", enterPin(confirm, "123456").getStringExtra("msg"));
        assertEquals("paid", order.get("STATE"));
        // 100.00 less the 0.60% fee
        assertEquals(10000 - 60, u.balance);
    }

    @Test
    public void g0MistakesNoFeeTypeOpenAPhotoMissingAndAWrongPin() throws Exception {
        // the merchant has no fee type open: the fee list stays empty
        BackendServer.User u = payer("13909000003");
        bound(u, "01", "艾创音频刷卡器", "ITR0000000003");
        PayCodes.feeTypes.put(u.mobile, List.of());
        Intent start = new Intent(AppContext.getApp(), AccountRechargeActivity.class)
                .putExtra("POSTYPE", "01").putExtra("swipe_input_amount_type", 0);
        AccountRechargeActivity form = BankCardTest.open(AccountRechargeActivity.class, start);
        BankCardTest.noDialog();
        BankCardTest.type(form, R.id.et_account_recharge_money, "100.00");
        form.findViewById(R.id.btn_account_recharge_confirm).performClick();
        BankCardTest.toast("请先选择费率类型");
        PayCodes.feeTypes.remove(u.mobile);

        Intent payIntent = new Intent(AppContext.getApp(), PayByAiShuaRadioActivtiy.class)
                .putExtra("BRUSH_INTENT", "刷卡支付").putExtra("TXAMT", "12000.00").putExtra("RATE_TYPE", "CHNEL02")
                .putExtra("value", "00").putExtra("tratyp", "01");
        PayByAiShuaRadioActivtiy reader = BankCardTest.open(PayByAiShuaRadioActivtiy.class, payIntent);
        plugIn();
        Intent toSign = BankCardTest.started(reader, UploadSignActivity.class);
        // the chip was given the order's amount, in fen
        assertTrue(toSign.getBundleExtra("CardPayData").getString("ENCBATCH").toUpperCase().contains("9F0206000001200000"));
        UploadSignActivity signing = BankCardTest.open(UploadSignActivity.class, toSign);
        sign(signing);
        signing.findViewById(R.id.btn_upload_sign_ok).performClick();
        // 10000 yuan or more: a photo of the card too
        UploadPhotoActivity photo = BankCardTest.open(UploadPhotoActivity.class,
                BankCardTest.started(signing, UploadPhotoActivity.class));
        photo.findViewById(R.id.up_btn_next).performClick();
        BankCardTest.toast("请上传图片");
        takeCardPhoto(photo);
        photo.findViewById(R.id.up_btn_next).performClick();
        PayByCardConfirmActivity confirm = BankCardTest.open(PayByCardConfirmActivity.class,
                BankCardTest.started(photo, PayByCardConfirmActivity.class));
        // the picture itself goes up, not where the phone keeps it
        File shot = new File(AppContext.getApp().getExternalFilesDir(null), "bankCardFront.jpg");
        assertEquals(java.util.Base64.getEncoder().encodeToString(java.nio.file.Files.readAllBytes(shot.toPath())),
                lastOrder(u.mobile).get("PHOTO"));
        // a wrong PIN for the chip card: the payment fails and nothing is credited
        BankCardTest.type(confirm, R.id.tv_pay_by_card_confirm_card_pwd, "654321");
        confirm.findViewById(R.id.btn_pay_by_card_confirm_pay).performClick();
        Intent failed = BankCardTest.started(confirm, ShowMsgActivity.class);
        assertEquals("密码输入错误", failed.getStringExtra("msg"));
        assertEquals("failed", lastOrder(u.mobile).get("STATE"));
        assertEquals(0, u.balance);
    }

    /** Plays the system camera for the photo screen: writes the picture where it was asked and says RESULT_OK. */
    static void takeCardPhoto(UploadPhotoActivity a) throws Exception {
        shadowOf(AppContext.getApp()).grantPermissions(AppStartTest.PERMISSIONS);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // FileProvider keeps the roots that it found first, under an earlier test's storage; each test has its own
        java.lang.reflect.Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        a.findViewById(R.id.up_btn).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.tv_top_menu).performClick();
        Intent capture = null;
        for (ShadowActivity.IntentForResult i; (i = shadowOf(a).getNextStartedActivityForResult()) != null; ) {
            if (MediaStore.ACTION_IMAGE_CAPTURE.equals(i.intent.getAction())) capture = i.intent;
        }
        assertEquals("/external_files/bankCardFront.jpg", ((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        File out = new File(AppContext.getApp().getExternalFilesDir(null), "bankCardFront.jpg");
        Bitmap bmp = Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888);
        try (FileOutputStream os = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        shadowOf(a).receiveResult(capture, Activity.RESULT_OK, null);
    }

    @Test
    public void e1AddACreditCardBySwipingItOnTheAudioReader() throws Exception {
        BackendServer.User u = payer("13909000004");
        bound(u, "01", "艾创音频刷卡器", "ITR0000000004");
        System.setProperty("stub.card.pan", "4367420000000018");
        try {
            BlueCardManage cards = fromMine(R.id.mine_menu_xykrz, BlueCardManage.class);
            cards.findViewById(R.id.add_card).performClick();
            AddBlueCard form = BankCardTest.open(AddBlueCard.class, BankCardTest.started(cards, AddBlueCard.class));
            form.findViewById(R.id.btn_blue_card_info_next_step).performClick();
            BankCardTest.toast("请先刷卡！");
            form.findViewById(R.id.swiping).performClick();
            Intent readerIntent = BankCardTest.started(form, Pos05Activity.class);
            assertEquals("信用卡管理", readerIntent.getStringExtra("BRUSH_INTENT"));

            Pos05Activity reader = BankCardTest.open(Pos05Activity.class, readerIntent);
            plugIn();
            AddBlueCard swiped = BankCardTest.open(AddBlueCard.class, BankCardTest.started(reader, AddBlueCard.class));
            View root = swiped.getWindow().getDecorView();
            assertEquals("436742******0018", BankCardTest.text(root, R.id.cradNumber));
            BankCardTest.type(swiped, R.id.truedate, "12/30");
            BankCardTest.type(swiped, R.id.myphone, u.mobile);
            BankCardTest.type(swiped, R.id.IDcard, u.idNo);
            swiped.findViewById(R.id.btn_blue_card_info_next_step).performClick();

            UploadPhotoActivity photo = BankCardTest.open(UploadPhotoActivity.class,
                    BankCardTest.started(swiped, UploadPhotoActivity.class));
            takeCardPhoto(photo);
            photo.findViewById(R.id.up_btn_next).performClick();
            UploadSignActivity signing = BankCardTest.open(UploadSignActivity.class,
                    BankCardTest.started(photo, UploadSignActivity.class));
            signing.findViewById(R.id.btn_upload_sign_ok).performClick();
            BankCardTest.toast("未签名");
            sign(signing);
            signing.findViewById(R.id.btn_upload_sign_ok).performClick();
            BlueCardManage listed = BankCardTest.open(BlueCardManage.class,
                    BankCardTest.started(signing, BlueCardManage.class));
            assertEquals(1, u.creditCards.size());
            assertEquals("4367420000000018", u.creditCards.get(0).get("CARDNO"));
            ListView lv = listed.findViewById(R.id.my_banks_lv);
            StandIn.waitFor(() -> lv.getAdapter() != null && lv.getCount() - lv.getFooterViewsCount() == 1);
            View row = lv.getAdapter().getView(0, null, lv);
            assertEquals("审核中", BankCardTest.text(row, R.id.bank_type));
            assertEquals("436742******0018", BankCardTest.text(row, R.id.banknum));
        } finally {
            System.clearProperty("stub.card.pan");
        }
    }

    @Test
    public void g0TheVipFeeByACreditCardOnAV1PrintsTheReceiptAndOffersToAddTheCard() throws Exception {
        BackendServer.User u = payer("13909000005");
        bound(u, "01", "艾创音频刷卡器", "ITR0000000005");
        System.setProperty("stub.card.pan", "4367420000000026");
        ReflectionHelpers.setStaticField(Build.class, "MODEL", "V1");
        // the printer service of the V1
        Intent printer = new Intent("woyou.aidlservice.jiuiv5.IWoyouService").setPackage("woyou.aidlservice.jiuiv5");
        shadowOf(AppContext.getApp()).setComponentNameAndServiceForBindServiceForIntent(printer,
                new ComponentName("woyou.aidlservice.jiuiv5", "woyou.aidlservice.jiuiv5.IWoyouService"), new Binder());
        try {
            OpenVIPActivity vip = fromMine(R.id.iv_vip_info, OpenVIPActivity.class);
            vip.findViewById(R.id.tv_open_immediately).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_open_immediately).performClick();
            VipRechargeActivity fee = BankCardTest.open(VipRechargeActivity.class, BankCardTest.started(vip, VipRechargeActivity.class));
            PromoTest.payWaysCame(fee);
            fee.findViewById(R.id.btn_confrim_pay).performClick();
            Intent formIntent = BankCardTest.started(fee, AccountRechargeActivity.class);
            assertEquals("A004", formIntent.getStringExtra("swipe_act_type"));
            AccountRechargeActivity form = BankCardTest.open(AccountRechargeActivity.class, formIntent);
            BankCardTest.noDialog();
            PayByCardConfirmActivity confirm = swipe(form, null);
            assertEquals(19800L, lastOrder(u.mobile).get("TXAMT"));
            BankCardTest.type(confirm, R.id.tv_pay_by_card_confirm_card_pwd, "123456");
            confirm.findViewById(R.id.btn_pay_by_card_confirm_pay).performClick();

            // a credit card not yet added: the offer to add it, which opens the form with the card
            Intent offer = BankCardTest.started(confirm, ShowMsgButActivity.class);
            assertEquals("1", offer.getStringExtra("code"));
            assertEquals("1", u.custLev);
            assertEquals(0, u.balance);
            ShowMsgButActivity ask = BankCardTest.open(ShowMsgButActivity.class, offer);
            ask.findViewById(R.id.cancle).performClick();
            BankCardTest.started(ask, AddBlueCard.class);

            // the receipt came out of the V1's printer
            StandIn.waitFor(() -> IWoyouService.LocalPrinter.getPrintedText().contains("436742******0026"));
            String receipt = IWoyouService.LocalPrinter.getPrintedText();
            assertTrue(receipt.contains("198.00"));
            assertTrue(receipt.contains((String) lastOrder(u.mobile).get("TERMID")));
        } finally {
            System.clearProperty("stub.card.pan");
            ReflectionHelpers.setStaticField(Build.class, "MODEL", "robolectric");
        }
    }

    @Test
    public void f3f4ExchangePointsForReadersThenSeeTheRecord() {
        BackendServer.User u = payer("13909000006");
        PayCodes.points.put(u.mobile, 350L);
        ChangeDevicesActivity ex = fromMine(R.id.mine_menu_dhjq, ChangeDevicesActivity.class);
        View root = ex.getWindow().getDecorView();
        StandIn.waitFor(() -> "350".equals(BankCardTest.text(root, R.id.tv_user_integral)));
        BankCardTest.type(ex, R.id.et_user_name, "张三");
        BankCardTest.type(ex, R.id.et_change_amount, "0");
        BankCardTest.type(ex, R.id.et_change_phonenums, u.mobile);
        BankCardTest.type(ex, R.id.et_change_accept, "北京市东城区东长安街1号");
        ex.findViewById(R.id.iv_btn_confrim).performClick();
        BankCardTest.toast("数量不能为0");
        BankCardTest.type(ex, R.id.et_change_amount, "3");
        ex.findViewById(R.id.iv_btn_confrim).performClick();
        BankCardTest.toast("兑换成功，共使用300积分");
        assertEquals(50L, (long) PayCodes.points.get(u.mobile));

        ChangeDevicesActivity again = BankCardTest.open(ChangeDevicesActivity.class, null);
        StandIn.waitFor(() -> "50".equals(BankCardTest.text(again.getWindow().getDecorView(), R.id.tv_user_integral)));
        again.findViewById(R.id.tv_right).performClick();
        ExchangeRecordActivity rec = BankCardTest.open(ExchangeRecordActivity.class,
                BankCardTest.started(again, ExchangeRecordActivity.class));
        RecyclerView rv = BankCardTest.rows(rec, R.id.rv_exchange, 1);
        View row = BankCardTest.row(rv, 0);
        assertEquals("3台", BankCardTest.text(row, R.id.tv_exchange_amount));
        assertEquals("张三", BankCardTest.text(row, R.id.tv_exchange_name));
        assertEquals("北京市东城区东长安街1号", BankCardTest.text(row, R.id.tv_exchange_address));
    }

    @Test
    public void f6ClaimAReaderAndPayItsFeeOnThePayPage() {
        BackendServer.User u = payer("13909000007");
        // nothing running starts the claim screen: by intent
        ReceiveMachineActivity claim = BankCardTest.open(ReceiveMachineActivity.class, null);
        BankCardTest.type(claim, R.id.edt_receive_machine_phone, u.mobile);
        BankCardTest.type(claim, R.id.edt_receive_machine_address, "上海市黄浦区人民大道200号");
        claim.findViewById(R.id.tv_receive_machine_buy).performClick();
        BankCardTest.toast("请添加收件人姓名");
        BankCardTest.type(claim, R.id.edt_receive_machine_name, "李四");
        claim.findViewById(R.id.tv_receive_machine_buy).performClick();

        ToPayActivity pay = BankCardTest.open(ToPayActivity.class, BankCardTest.started(claim, ToPayActivity.class));
        StandIn.waitFor(() -> "29.0".equals(BankCardTest.text(pay.getWindow().getDecorView(), R.id.tv_swipeCard_money)));
        pay.findViewById(R.id.btn_confrim_pay).performClick();
        Intent page = BankCardTest.started(pay, BrowserX5ActivityPay.class);
        Map<String, Object> charge = PayCodes.charges.get(u.mobile).get(0);
        assertEquals("A006", charge.get("PRODUCT_ID"));
        assertEquals("李四", charge.get("NAME"));
        assertEquals("上海市黄浦区人民大道200号", charge.get("ADDRESS"));
        assertEquals(server.url() + "third/aliPayCall?REMARK=" + Uri.encode("领取刷卡器") + "&TRANID=" + charge.get("TRANID")
                + "&TXN_AMT=29.00&PAY_TYPE=1", page.getStringExtra("pay_url"));
    }

    @Test
    public void f7TheBalanceOfACardOnTheReader() {
        BackendServer.User u = payer("13909000008");
        bound(u, "01", "艾创音频刷卡器", "ITR0000000008");
        PayCodes.cardBalances.put("6222020000000000001", 1234567L);
        // only the legacy tabs start the balance mode: by intent, as they do
        OrderBean order = new OrderBean();
        order.setOrderType("账户余额查询");
        Pos05Activity reader = BankCardTest.open(Pos05Activity.class,
                new Intent(AppContext.getApp(), Pos05Activity.class).putExtra("orderInfo", order));
        plugIn();
        BalanceQueryActivity ask = BankCardTest.open(BalanceQueryActivity.class,
                BankCardTest.started(reader, BalanceQueryActivity.class));
        BankCardTest.noDialog();
        BankCardTest.type(ask, R.id.et_balance_query_card_pwd, "123456");
        ask.findViewById(R.id.btn_balance_query_confirm).performClick();
        BalanceQueryResult shown = BankCardTest.open(BalanceQueryResult.class,
                BankCardTest.started(ask, BalanceQueryResult.class));
        assertEquals("12345.67", BankCardTest.text(shown.getWindow().getDecorView(), R.id.tv_balance_query_result));
    }
}
