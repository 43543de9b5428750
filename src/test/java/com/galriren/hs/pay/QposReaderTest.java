package com.galriren.hs.pay;

import static com.galriren.hs.pay.BankCardTest.fragment;
import static com.galriren.hs.pay.BankCardTest.open;
import static com.galriren.hs.pay.BankCardTest.started;
import static com.galriren.hs.pay.BankCardTest.text;
import static com.galriren.hs.pay.BankCardTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.galriren.hs.pay.service.PayByCardConfirmActivity;
import com.galriren.hs.pay.view.activity.AddBlueCard;
import com.galriren.hs.pay.view.activity.BoundMobilePos;
import com.galriren.hs.pay.view.activity.MobilePosType;
import com.galriren.hs.pay.view.activity.ShowMsgActivity;
import com.galriren.hs.pay.view.activitys.MydeviceActivity;
import com.galriren.hs.pay.view.bank.AccountRechargeActivity;
import com.galriren.hs.pay.view.bank.UploadSignActivity;
import com.galriren.hs.pay.view.fragment.MineFragment;
import com.galriren.hs.pay.view.mobilepos.DHBlueUpdateActivity;
import com.galriren.hs.pay.view.mobilepos.DHBluetoothActivity;
import com.galriren.hs.pay.view.mobilepos.POS08Activity;
import com.galriren.hs.pay.view.mobilepos.QPOSBluetoothActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import standin.backend.BackendServer;
import standin.backend.PayCodes;
import standin.backend.ReaderCodes;

/** G10, G11 (dspread QPOS readers, with key download 822226) and F5 (their firmware update). */
@RunWith(RobolectricTestRunner.class)
public class QposReaderTest {
    /** A card of the holder's own (its card number shows in the reader's PIN block), which the readers read. */
    static final String PAN = "6217003300112233445";
    static final String QPOS_ID = "QP0820180517001";

    @Before
    public void setUp() {
        StandIn.backend();
        ShadowToast.reset();
        System.setProperty("stub.card.pan", PAN);
    }

    @After
    public void tearDown() {
        System.clearProperty("stub.card.pan");
    }

    /** A verified user with no reader yet, signed in as the login screen leaves them (session PIN key, saved name). */
    static BackendServer.User readerUser(String mobile) {
        return CardPayTest.payer(mobile);
    }

    /** Mine → 设备管理 → 添加 → 选择刷卡器, then taps the reader type; returns the reader screen. */
    static <T extends Activity> T chooseReader(String type, Class<T> screen) {
        MenuActivity m = open(MenuActivity.class, null);
        m.findViewById(R.id.rb3).performClick();
        fragment(m, MineFragment.class).getView().findViewById(R.id.mine_menu_sbgl).performClick();
        MydeviceActivity d = open(MydeviceActivity.class, started(m, MydeviceActivity.class));
        d.findViewById(R.id.dev_add).performClick();
        MobilePosType t = open(MobilePosType.class, started(d, MobilePosType.class));
        GridView grid = t.findViewById(R.id.main_grid_view);
        StandIn.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        int at = -1;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((Map<?, ?>) grid.getAdapter().getItem(i)).get("title").equals(ReaderCodes.label(type))) at = i;
        }
        grid.performItemClick(grid.getAdapter().getView(at, null, grid), at, at);
        return open(screen, started(t, screen));
    }

    /** The phone knows one paired reader (name, address), as the system Bluetooth settings leave it. */
    static void paired(String name, String address) {
        BluetoothAdapter a = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice d = a.getRemoteDevice(address);
        shadowOf(d).setName(name);
        shadowOf(a).setBondedDevices(new HashSet<>(List.of(d)));
    }

    /** The scan list that shows: its first row, once there is one. */
    static android.view.View firstRow() {
        StandIn.waitFor(() -> shadowOf(AppContext.getApp()).getLatestPopupWindow() != null
                && shadowOf(AppContext.getApp()).getLatestPopupWindow().isShowing());
        PopupWindow p = shadowOf(AppContext.getApp()).getLatestPopupWindow();
        RecyclerView rv = p.getContentView().findViewById(R.id.bbtd_rcl);
        StandIn.waitFor(() -> BankCardTest.layout(rv) && rv.getChildCount() > 0);
        return rv.getChildAt(0);
    }

    /** 连接设备 → the scan list → its first reader. */
    static void connect(Activity screen) {
        screen.findViewById(R.id.btn_connect_bluetooth).performClick();
        firstRow().performClick();
    }

    /** 连接设备 (connect), then the card's PIN 123456 typed in the reader screen's PIN dialog (pin). */
    static void connectWithPin(Activity screen) {
        connect(screen);
        pin("123456");
    }

    /** The reader of the type chosen (chooseReader), connected, and bound: its type is the user's; its terminal number. */
    static <T extends Activity> String bindReader(BackendServer.User u, String type, Class<T> screen, Consumer<T> connect) {
        T s = chooseReader(type, screen);
        connect.accept(s);
        String sn = bind(open(BoundMobilePos.class, started(s, BoundMobilePos.class)));
        assertEquals(type, u.termType);
        return sn;
    }

    /** On 刷卡器绑定: the terminal number shown, then 绑定 → the result screen. */
    static String bind(BoundMobilePos b) {
        String sn = text(b.getWindow().getDecorView(), R.id.tv_trmmodno);
        b.findViewById(R.id.btn_bound).performClick();
        started(b, ShowMsgActivity.class);
        return sn;
    }

    /** 收款 (by intent: its home-tab starter is missing): the amount, 确定 → the reader screen of the user's terminal. */
    static <T extends Activity> T collect(String amount, Class<T> screen) {
        AccountRechargeActivity a = open(AccountRechargeActivity.class, null);
        ListView ways = a.findViewById(R.id.lv_choose_way);
        ListView rates = a.findViewById(R.id.lv_rate_type);
        StandIn.waitFor(() -> ways.getAdapter().getCount() > 0 && rates.getAdapter().getCount() > 0);
        ((EditText) a.findViewById(R.id.et_account_recharge_money)).setText(amount);
        a.findViewById(R.id.btn_account_recharge_confirm).performClick();
        return open(screen, started(a, screen));
    }

    /** 收款 of the amount (collect) on the reader's screen, connected. */
    static <T extends Activity> T collect(String amount, Class<T> screen, Consumer<T> connect) {
        T s = collect(amount, screen);
        connect.accept(s);
        return s;
    }

    /** Types the card PIN into the reader screen's PIN dialog and confirms it. */
    static void pin(String pin) {
        Dialog[] d = {null};
        StandIn.waitFor(() -> (d[0] = ShadowDialog.getLatestDialog()) != null && d[0].isShowing()
                && d[0].findViewById(R.id.pd_et_pin) != null);
        ((EditText) d[0].findViewById(R.id.pd_et_pin)).setText(pin);
        d[0].findViewById(R.id.pd_btn_confirm_button).performClick();
    }

    /** The order asks the signature: a stroke, 确定 → 确认订单. */
    static PayByCardConfirmActivity signed(Activity reader) {
        UploadSignActivity s = open(UploadSignActivity.class, started(reader, UploadSignActivity.class));
        CardPayTest.sign(s);
        s.findViewById(R.id.btn_upload_sign_ok).performClick();
        return open(PayByCardConfirmActivity.class, started(s, PayByCardConfirmActivity.class));
    }

    /** Signed (signed), the card PIN typed when the reader sent none → 确认支付. */
    static PayByCardConfirmActivity confirm(Activity reader, String pin) {
        PayByCardConfirmActivity c = signed(reader);
        if (pin != null) ((EditText) c.findViewById(R.id.tv_pay_by_card_confirm_card_pwd)).setText(pin);
        c.findViewById(R.id.btn_pay_by_card_confirm_pay).performClick();
        return c;
    }

    /** The card read pays (confirm): "交易成功"; returns the stand-in's order. */
    static Map<String, Object> pay(Activity reader, String mobile, String pin) {
        PayByCardConfirmActivity c = confirm(reader, pin);
        assertEquals(PayCodes.mask(PAN), text(c.getWindow().getDecorView(), R.id.tv_pay_by_card_confirm_card_no));
        assertEquals("交易成功", started(c, ShowMsgActivity.class).getStringExtra("msg"));
        List<Map<String, Object>> orders = ReaderCodes.ORDERS.get(mobile);
        return orders.get(orders.size() - 1);
    }

    /** 添加信用卡 (by intent, as 信用卡管理 opens it): 刷卡 → the reader screen of the user's terminal. */
    static <T extends Activity> T addCard(Class<T> screen) {
        AddBlueCard a = open(AddBlueCard.class, null);
        a.findViewById(R.id.swiping).performClick();
        return open(screen, started(a, screen));
    }

    /** 添加信用卡 (addCard) on the reader's screen, connected, and back with the card that it read (cardAdded). */
    static <T extends Activity> void cardAdded(Class<T> screen, Consumer<T> connect) {
        T s = addCard(screen);
        connect.accept(s);
        cardAdded(s);
    }

    /** Back on 添加信用卡 with the card that the reader read. */
    static void cardAdded(Activity reader) {
        AddBlueCard a = open(AddBlueCard.class, started(reader, AddBlueCard.class));
        assertEquals(PAN.substring(0, 6) + "*********" + PAN.substring(15), text(a.getWindow().getDecorView(), R.id.cradNumber));
    }

    @Test
    public void g10AudioReaderBindsWithKeyDownloadPaysAndAddsACard() {
        BackendServer.User u = readerUser("13910000041");
        POS08Activity bindScreen = chooseReader("41", POS08Activity.class);
        BoundMobilePos b = open(BoundMobilePos.class, started(bindScreen, BoundMobilePos.class));
        assertEquals(QPOS_ID, bind(b));
        assertEquals(QPOS_ID, u.terAction);
        assertEquals("41", u.termType);
        assertTrue(ReaderCodes.KEYS.containsKey(QPOS_ID));

        // a chip card: the PIN typed on the phone's dialog comes back from the reader under the transaction's key
        System.setProperty("stub.card.type", "icc");
        try {
            POS08Activity payScreen = collect("12.50", POS08Activity.class);
            pin("123456");
            Map<String, Object> o = pay(payScreen, u.mobile, null);
            assertEquals("12.50", o.get("TXAMT"));
            assertEquals(PAN, o.get("PAN"));
            assertEquals(QPOS_ID, o.get("TERMID"));
            assertEquals("paid", o.get("STATE"));
            // 12.50 less the 0.60% fee
            assertEquals(1250 - 8, u.balance);
        } finally {
            System.clearProperty("stub.card.type");
        }
        // a swiped card: the PIN of the dialog comes back from the reader the same way
        POS08Activity swiped = collect("10.00", POS08Activity.class);
        pin("123456");
        assertEquals("paid", pay(swiped, u.mobile, null).get("STATE"));

        POS08Activity cardScreen = addCard(POS08Activity.class);
        pin("123456");
        cardAdded(cardScreen);
    }

    @Test
    public void g11BluetoothReadersBindWithKeyDownloadPayAndAddACard() {
        paired("QPOS-01", "00:11:22:33:44:55");
        // 42: the reader with a PIN keyboard (the PIN is typed on the phone's keypad dialog)
        BackendServer.User u = readerUser("13910000042");
        assertEquals(QPOS_ID, bindReader(u, "42", QPOSBluetoothActivity.class, QposReaderTest::connect));
        Map<String, Object> o = pay(collect("8.80", QPOSBluetoothActivity.class, QposReaderTest::connectWithPin), u.mobile, null);
        assertEquals("8.80", o.get("TXAMT"));
        assertEquals(PAN, o.get("PAN"));
        assertEquals("paid", o.get("STATE"));
        cardAdded(QPOSBluetoothActivity.class, QposReaderTest::connectWithPin);

        // 43: the reader without a keyboard; the PIN the holder types in its dialog is the one that pays
        BackendServer.User v = readerUser("13910000043");
        assertEquals(QPOS_ID, bindReader(v, "43", DHBluetoothActivity.class, QposReaderTest::connect));
        System.setProperty("stub.card.pin", "802417");
        try {
            o = pay(collect("30", DHBluetoothActivity.class, s -> {
                connect(s);
                pin("802417");
            }), v.mobile, null);
        } finally {
            System.clearProperty("stub.card.pin");
        }
        assertEquals("30", o.get("TXAMT"));
        assertEquals(PAN, o.get("PAN"));
        cardAdded(DHBluetoothActivity.class, QposReaderTest::connectWithPin);
    }

    @Test
    public void f5FirmwareUpdateOfABluetoothReaderRunsToTheEnd() {
        paired("QPOS-01", "00:11:22:33:44:55");
        // by intent: its only Intent is built in QPOSBluetoothActivity.handLock, which nothing calls
        DHBlueUpdateActivity a = open(DHBlueUpdateActivity.class, null);
        assertEquals("固件升级", text(a.getWindow().getDecorView(), R.id.title));
        connect(a);
        StandIn.waitFor(() -> "升级完成请返回".equals(text(a.getWindow().getDecorView(), R.id.pbbt_tv_msg)));
    }
}
