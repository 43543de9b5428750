package com.galriren.hs.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.media.AudioManager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.galriren.hs.pay.service.PayByCardConfirmActivity;
import com.galriren.hs.pay.view.activity.AddBlueCard;
import com.galriren.hs.pay.view.activity.BoundMobilePos;
import com.galriren.hs.pay.view.activity.MobilePosType;
import com.galriren.hs.pay.view.activity.ShowMsgActivity;
import com.galriren.hs.pay.view.bank.AccountRechargeActivity;
import com.galriren.hs.pay.view.bank.UploadSignActivity;
import com.galriren.hs.pay.view.mobilepos.BBPOSBlueActivity;
import com.galriren.hs.pay.view.mobilepos.BBPOSBlueToothActivity;
import com.galriren.hs.pay.view.mobilepos.BluetoothActivity;
import com.galriren.hs.pay.view.mobilepos.I21BluetoothActivity;
import com.galriren.hs.pay.view.mobilepos.LanDiBluetoothActivityCopy;
import com.galriren.hs.pay.view.mobilepos.NewLandPayActivity;
import com.galriren.hs.pay.view.mobilepos.PayByBBPOSActivity;
import com.galriren.hs.pay.view.mobilepos.PayByEmvCardActivity;
import com.galriren.hs.pay.view.mobilepos.Pos06Activity;
import com.galriren.hs.pay.view.mobilepos.Pos07Activity;
import com.galriren.hs.pay.view.mobilepos.PosNewLianDiActivity;
import com.galriren.hs.pay.view.mobilepos.PosX02ActivityNew;
import com.galriren.hs.pay.view.mobilepos.PosX05Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.function.Consumer;

import standin.backend.BackendServer;
import standin.backend.PayCodes;

/** G2–G9: each family of the itron, BBPOS, Newland and Landi (audio and Bluetooth) readers binds, takes a payment and reads a credit card, through its own screens (G1, the itron audio reader, runs in CardPayTest). */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

    private final java.util.List<String> settings = new java.util.ArrayList<>();

    @Before
    public void setUp() {
        StandIn.backend();
        ShadowToast.reset();
        // a card of the holder's own, whose card number shows in the reader's PIN block
        serial("stub.card.pan", QposReaderTest.PAN);
    }

    @After
    public void tearDown() {
        settings.forEach(System::clearProperty);
    }

    /** A reader of its own: another serial number than the same family's reader of another test. */
    void serial(String setting, String value) {
        System.setProperty(setting, value);
        settings.add(setting);
    }

    /** Mine → 设备管理 → 添加 leads here: the reader screen that the type's tile opens, in mode 绑定刷卡器. */
    static Intent bindScreen(String type, Class<? extends Activity> reader) {
        MobilePosType types = BankCardTest.open(MobilePosType.class, null);
        GridView grid = types.findViewById(R.id.main_grid_view);
        StandIn.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        int at = PayCodes.typeCodes().indexOf(type);
        assertEquals(PayCodes.label(type), ((Map<?, ?>) grid.getAdapter().getItem(at)).get("title"));
        grid.performItemClick(null, at, at);
        return BankCardTest.started(types, reader);
    }

    /** The reader screen offered the terminal: BoundMobilePos → 800226 → the user's reader. */
    static String bindOn(Activity reader, BackendServer.User u, String type) {
        BoundMobilePos bind = BankCardTest.open(BoundMobilePos.class, BankCardTest.started(reader, BoundMobilePos.class));
        String sn = BankCardTest.text(bind.getWindow().getDecorView(), R.id.tv_trmmodno);
        bind.findViewById(R.id.btn_bound).performClick();
        assertEquals("000000", BankCardTest.started(bind, ShowMsgActivity.class).getStringExtra("code"));
        assertEquals(type, u.termType);
        assertEquals(sn, u.terAction);
        return sn;
    }

    /** The home tab's 收款 form with the amount typed: the reader screen that it opens. */
    static Intent payScreen(String amount, Class<? extends Activity> reader) {
        AccountRechargeActivity form = BankCardTest.open(AccountRechargeActivity.class,
                new Intent(AppContext.getApp(), AccountRechargeActivity.class).putExtra("swipe_input_amount_type", 0));
        ListView rates = form.findViewById(R.id.lv_rate_type);
        StandIn.waitFor(() -> rates.getAdapter() != null && rates.getAdapter().getCount() == 2);
        BankCardTest.noDialog();
        BankCardTest.type(form, R.id.et_account_recharge_money, amount);
        form.findViewById(R.id.btn_account_recharge_confirm).performClick();
        return BankCardTest.started(form, reader);
    }

    /** AddBlueCard's 刷卡 leads here: the reader screen of the user's type in mode 信用卡管理. */
    static Intent addCardScreen(String type, Class<? extends Activity> reader) {
        AddBlueCard form = BankCardTest.open(AddBlueCard.class,
                new Intent(AppContext.getApp(), AddBlueCard.class).putExtra("POSTYPE", type));
        form.findViewById(R.id.swiping).performClick();
        return BankCardTest.started(form, reader);
    }

    /** The reader of the audio jack goes in. */
    static final Consumer<Activity> PLUG = a -> CardPayTest.plugIn();
    /** 连接: the screen lists what its scan found and the first device is tapped. */
    static final Consumer<Activity> PICK = a -> {
        a.findViewById(R.id.btn_connect_bluetooth).performClick();
        pickDevice(R.id.bbtd_rcl);
    };
    /** 连接: the screen connects at once to the reader that it keeps from before. */
    static final Consumer<Activity> KEPT = a -> a.findViewById(R.id.btn_connect_bluetooth).performClick();

    /** Mine → 设备管理 → 添加 → the type's tile: its screen, connected, offers the reader and 800226 binds it. */
    static void binds(BackendServer.User u, String type, Class<? extends Activity> screen, Consumer<Activity> connect) {
        Activity b = BankCardTest.open(screen, bindScreen(type, screen));
        connect.accept(b);
        bindOn(b, u, type);
        closed(b);
    }

    /**
     * 收款 of 20.00: the reader screen reads the card and 8005512 makes the order; signed, the card's PIN (typed where
     * the reader has no keypad) pays it and the balance rises by 20.00 less the 0.60% fee.
     */
    static void pays(BackendServer.User u, Class<? extends Activity> screen, Consumer<Activity> connect) {
        Activity p = BankCardTest.open(screen, payScreen("20.00", screen));
        connect.accept(p);
        PayByCardConfirmActivity c = QposReaderTest.confirm(p, "123456");
        assertEquals("交易成功", BankCardTest.started(c, ShowMsgActivity.class).getStringExtra("msg"));
        String id = BankCardTest.text(c.getWindow().getDecorView(), R.id.tv_pay_order_show_order_number);
        Map<String, Object> o = PayCodes.orders.get(u.mobile).stream().filter(x -> id.equals(x.get("ORD_ID"))).findFirst().get();
        assertEquals(2000L, o.get("TXAMT"));
        assertEquals(PayCodes.mask(QposReaderTest.PAN), o.get("CARDNO"));
        assertEquals("paid", o.get("STATE"));
        assertEquals(2000 - 12, u.balance);
        closed(p);
    }

    /**
     * The screen is left: it stops listening for the reader (its receivers go, as when a phone destroys it: those
     * registered on it and its own, which some screens register on the application).
     */
    static void closed(Activity a) {
        for (org.robolectric.shadows.ShadowApplication.Wrapper w : shadowOf(AppContext.getApp()).getRegisteredReceivers()) {
            if (w.getContext() == a) a.unregisterReceiver(w.getBroadcastReceiver());
            else if (w.getBroadcastReceiver().getClass().getEnclosingClass() == a.getClass()) {
                w.getContext().unregisterReceiver(w.getBroadcastReceiver());
            }
        }
    }

    /** AddBlueCard's 刷卡: the reader screen reads the card and 801001 gives its number back to the form. */
    static void readsACard(String type, Class<? extends Activity> screen, Consumer<Activity> connect) {
        Activity a = BankCardTest.open(screen, addCardScreen(type, screen));
        connect.accept(a);
        QposReaderTest.cardAdded(a);
    }

    @Test
    public void g4BbposAudioReader() {
        BackendServer.User u = CardPayTest.payer("13909100011");
        binds(u, "11", PayByEmvCardActivity.class, PLUG);
        pays(u, PayByEmvCardActivity.class, PLUG);
        readsACard("11", PayByBBPOSActivity.class, PLUG);
        // a card whose encrypted track happens to look like a clear one (…80947167220362379D6855…)
        serial("stub.card.pan", "6228480012345678911");
        Activity p = BankCardTest.open(PayByEmvCardActivity.class, payScreen("20.00", PayByEmvCardActivity.class));
        PLUG.accept(p);
        BankCardTest.started(p, UploadSignActivity.class);
        assertEquals("6228480012345678911", CardPayTest.lastOrder(u.mobile).get("PAN"));
    }

    @Test
    public void g6NewlandAudioReader() {
        BackendServer.User u = CardPayTest.payer("13909100021");
        binds(u, "21", Pos06Activity.class, PLUG);
        // Mistake: the reader is out of the jack
        pays(u, Pos06Activity.class, p -> {
            AppContext.getApp().sendBroadcast(new Intent(AudioManager.ACTION_HEADSET_PLUG).putExtra("state", 0));
            StandIn.waitFor(() -> "未检测到设备，请插入设备".equals(BankCardTest.text(p.getWindow().getDecorView(),
                    R.id.pa_tv_message)));
            CardPayTest.plugIn();
        });
        readsACard("21", NewLandPayActivity.class, PLUG);
    }

    @Test
    public void g8LandiAudioReader() {
        serial("stub.reader.sn", "LD31000000008");
        BackendServer.User u = CardPayTest.payer("13909100031");
        binds(u, "31", Pos07Activity.class, PLUG);
        pays(u, Pos07Activity.class, PLUG);
        // a PIN typed on 确认订单 that is not the card's: refused, the order fails, nothing more is credited
        Activity w = BankCardTest.open(Pos07Activity.class, payScreen("23.40", Pos07Activity.class));
        PLUG.accept(w);
        PayByCardConfirmActivity c = QposReaderTest.confirm(w, "111111");
        assertEquals("密码输入错误", BankCardTest.started(c, ShowMsgActivity.class).getStringExtra("msg"));
        assertEquals("failed", CardPayTest.lastOrder(u.mobile).get("STATE"));
        assertEquals(2000 - 12, u.balance);
        closed(w);
        readsACard("31", Pos07Activity.class, PLUG);
    }

    /** Taps the first device that the scan found, in the list popup of the screen (RecyclerView id). */
    static void pickDevice(int list) {
        StandIn.waitFor(() -> {
            PopupWindow w = shadowOf(AppContext.getApp()).getLatestPopupWindow();
            if (w == null || !w.isShowing()) return false;
            RecyclerView rv = w.getContentView().findViewById(list);
            return rv != null && BankCardTest.layout(rv) && rv.findViewHolderForAdapterPosition(0) != null;
        });
        RecyclerView rv = shadowOf(AppContext.getApp()).getLatestPopupWindow().getContentView().findViewById(list);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
    }

    @Test
    public void g2ItronBluetoothReader() {
        BackendServer.User u = CardPayTest.payer("13909100002");
        binds(u, "02", BluetoothActivity.class, PICK);
        pays(u, BluetoothActivity.class, PICK);
        readsACard("02", BluetoothActivity.class, PICK);
    }

    @Test
    public void g3ItronI21BluetoothReader() {
        serial("stub.reader.sn", "ITB0000000003");
        BackendServer.User u = CardPayTest.payer("13909100003");
        binds(u, "03", I21BluetoothActivity.class, PICK);
        pays(u, I21BluetoothActivity.class, PICK);
        readsACard("03", PosX05Activity.class, KEPT);
    }

    @Test
    public void g5BbposBluetoothReader() {
        BackendServer.User u = CardPayTest.payer("13909100013");
        binds(u, "13", BBPOSBlueActivity.class, PICK);
        pays(u, BBPOSBlueActivity.class, PICK);

        // Mistake: the reader is switched off: three tries, then the list again
        serial("stub.reader.present", "false");
        BBPOSBlueActivity off = BankCardTest.open(BBPOSBlueActivity.class, payScreen("20.00", BBPOSBlueActivity.class));
        off.findViewById(R.id.btn_connect_bluetooth).performClick();
        for (int i = 1; i <= 3; i++) {
            pickDevice(R.id.bbtd_rcl);
        }
        StandIn.waitFor(() -> "第3次尝试连接失败，请重新选择刷卡器.".equals(
                BankCardTest.text(off.getWindow().getDecorView(), R.id.pbbt_tv_msg)));
        System.clearProperty("stub.reader.present");

        readsACard("13", BBPOSBlueActivity.class, PICK);
    }

    @Test
    public void g5BbposBluetoothReaderOfType12() {
        serial("stub.wisepad.csn", "WP1201700456");
        BackendServer.User u = CardPayTest.payer("13909100012");
        binds(u, "12", BBPOSBlueToothActivity.class, PICK);
        pays(u, BBPOSBlueToothActivity.class, KEPT);
        readsACard("12", BBPOSBlueToothActivity.class, KEPT);
    }

    @Test
    public void g9LandiBluetoothReader() {
        BackendServer.User u = CardPayTest.payer("13909100032");
        binds(u, "32", LanDiBluetoothActivityCopy.class, PICK);
        pays(u, LanDiBluetoothActivityCopy.class, PICK);
        // a PIN on the reader's keypad that is not the card's: refused, the order fails, nothing more is credited
        serial("stub.card.pin", "424242");
        Activity w = BankCardTest.open(LanDiBluetoothActivityCopy.class, payScreen("23.40", LanDiBluetoothActivityCopy.class));
        PICK.accept(w);
        PayByCardConfirmActivity c = QposReaderTest.signed(w);
        System.clearProperty("stub.card.pin");
        c.findViewById(R.id.btn_pay_by_card_confirm_pay).performClick();
        StandIn.waitFor(() -> "failed".equals(CardPayTest.lastOrder(u.mobile).get("STATE")));
        assertEquals(2000 - 12, u.balance);
        closed(w);
        readsACard("32", LanDiBluetoothActivityCopy.class, PICK);
    }

    /** Android's discovery finds the reader: the ACTION_FOUND broadcast with the device. */
    static void found() {
        BluetoothDevice d = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        AppContext.getApp().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, d));
    }

    @Test
    public void g7NewlandBluetoothReader() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        serial("stub.newland.csn", "NL20000000000023");
        BackendServer.User u = CardPayTest.payer("13909100023");
        // the screens scan with Android's discovery
        Consumer<Activity> found = a -> {
            found();
            PICK.accept(a);
        };
        binds(u, "23", PosX02ActivityNew.class, found);
        pays(u, PosNewLianDiActivity.class, found);
        readsACard("23", PosNewLianDiActivity.class, found);
    }
}
