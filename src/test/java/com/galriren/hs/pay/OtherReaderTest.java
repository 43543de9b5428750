package com.galriren.hs.pay;

import static com.galriren.hs.pay.BankCardTest.open;
import static com.galriren.hs.pay.BankCardTest.started;
import static com.galriren.hs.pay.BankCardTest.text;
import static com.galriren.hs.pay.BankCardTest.toast;
import static com.galriren.hs.pay.QposReaderTest.PAN;
import static com.galriren.hs.pay.QposReaderTest.bindReader;
import static com.galriren.hs.pay.QposReaderTest.cardAdded;
import static com.galriren.hs.pay.QposReaderTest.chooseReader;
import static com.galriren.hs.pay.QposReaderTest.firstRow;
import static com.galriren.hs.pay.QposReaderTest.collect;
import static com.galriren.hs.pay.QposReaderTest.confirm;
import static com.galriren.hs.pay.QposReaderTest.pay;
import static com.galriren.hs.pay.QposReaderTest.readerUser;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;


import com.galriren.hs.pay.view.activity.ShowMsgButActivity;
import com.galriren.hs.pay.view.activitys.UploadPhotoActivity;
import com.galriren.hs.pay.view.bank.UploadSignActivity;
import com.galriren.hs.pay.view.mobilepos.DynamicLeagueActivity;
import com.galriren.hs.pay.view.mobilepos.HaseeLoongsonActivity;
import com.galriren.hs.pay.view.mobilepos.JusttideActivity;
import com.galriren.hs.pay.view.mobilepos.PosL09Activity;
import com.galriren.hs.pay.view.mobilepos.PosX0A;
import com.galriren.hs.pay.view.mobilepos.RuiFuBlueActivity;
import com.galriren.hs.pay.view.mobilepos.PosX09Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import standin.backend.BackendServer;
import standin.backend.ReaderCodes;

/** G12 TY, G13 ZXB, G14 RuiFu, G15 Loongson, G16 P27 and G17 Justtide readers. */
@RunWith(RobolectricTestRunner.class)
public class OtherReaderTest {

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

    /** The phone's Bluetooth discovery finds a reader (the system's ACTION_FOUND broadcast). */
    static void found(String name, String address) {
        BluetoothDevice d = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(d).setName(name);
        AppContext.getApp().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, d));
        ShadowLooper.idleMainLooper();
    }

    /** 52: 连接设备 (scan) → the reader found → its address in the screen's own list. */
    static void connectL09(PosL09Activity a) {
        a.findViewById(R.id.btn_connect_bluetooth).performClick();
        found("TY-52", "00:11:22:33:44:52");
        firstRow().findViewById(R.id.tv_bluetooth_address).performClick();
    }

    /** 53: 连接设备 (the SDK starts), 连接设备 again (scan) → the reader found → DeviceDialogUtil's list. */
    static void connectX09(PosX09Activity a) {
        a.findViewById(R.id.btn_connect_bluetooth).performClick();
        a.findViewById(R.id.btn_connect_bluetooth).performClick();
        found("TY-53", "00:11:22:33:44:53");
        firstRow().performClick();
    }

    @Test
    public void g12TyReadersBindPayAndAddACard() {
        // 53 (no keypad, no key download): found through DeviceDialogUtil's scan list
        BackendServer.User u = readerUser("13910000053");
        assertEquals("ty7114200000001", bindReader(u, "53", PosX09Activity.class, OtherReaderTest::connectX09));
        Map<String, Object> o = pay(collect("20.00", PosX09Activity.class, OtherReaderTest::connectX09), u.mobile, "123456");
        assertEquals("20.00", o.get("TXAMT"));
        assertEquals(PAN, o.get("PAN"));
        assertEquals("paid", o.get("STATE"));
        cardAdded(PosX09Activity.class, OtherReaderTest::connectX09);

        // 52 (PIN on the reader's keypad, keys from 822226)
        BackendServer.User v = readerUser("13910000052");
        assertEquals("TY7114200000001", bindReader(v, "52", PosL09Activity.class, OtherReaderTest::connectL09));
        o = pay(collect("6.60", PosL09Activity.class, OtherReaderTest::connectL09), v.mobile, null);
        assertEquals("6.60", o.get("TXAMT"));
        assertEquals(PAN, o.get("PAN"));
        assertEquals("TY7114200000001", o.get("TERMID"));
        cardAdded(PosL09Activity.class, OtherReaderTest::connectL09);
    }

    @Test
    public void g13ZxbReaderBindsPaysAndAddsACard() {
        BackendServer.User u = readerUser("13910000063");
        assertEquals("ZXB0000000000001", bindReader(u, "63", PosX0A.class, QposReaderTest::connect));
        Map<String, Object> o = pay(collect("15.00", PosX0A.class, QposReaderTest::connect), u.mobile, "123456");
        assertEquals("15.00", o.get("TXAMT"));
        assertEquals(PAN, o.get("PAN"));
        assertEquals("ZXB0000000000001", o.get("TERMID"));
        assertEquals("paid", o.get("STATE"));
        cardAdded(PosX0A.class, QposReaderTest::connect);
    }

    /** The phone's Bluetooth is on or off, and the app may use the location (the scan needs it). */
    static void bluetooth(boolean on) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(on);
        shadowOf(AppContext.getApp()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** A new user binds a reader of the type (bindReader) and collects the amount on it with the reader's PIN (pay). */
    static <T extends android.app.Activity> void boundAndPaid(String mobile, String type, Class<T> screen, String amount) {
        bindReader(readerUser(mobile), type, screen, QposReaderTest::connect);
        Map<String, Object> o = pay(collect(amount, screen, QposReaderTest::connect), mobile, null);
        assertEquals(amount, o.get("TXAMT"));
        assertEquals(type, o.get("TRATYP"));
    }

    @Test
    public void g15LoongsonReadersBindPayAndAddACard() {
        bluetooth(true);
        // 93: the one with an add-card screen
        BackendServer.User u = readerUser("13910000093");
        assertEquals("BLX0000000001", bindReader(u, "93", HaseeLoongsonActivity.class, QposReaderTest::connect));
        Map<String, Object> o = pay(collect("9.90", HaseeLoongsonActivity.class, QposReaderTest::connect), u.mobile, null);
        assertEquals("9.90", o.get("TXAMT"));
        assertEquals(PAN, o.get("PAN"));
        assertEquals("93", o.get("TRATYP"));
        assertEquals("paid", o.get("STATE"));
        cardAdded(HaseeLoongsonActivity.class, QposReaderTest::connect);

        // 92: bind and pay
        boundAndPaid("13910000092", "92", HaseeLoongsonActivity.class, "1.01");
    }

    @Test
    public void g16P27ReadersBindPayAndAddACard() {
        bluetooth(true);
        // A3: the PIN typed in the app
        BackendServer.User u = readerUser("13910000163");
        assertEquals("P27000000000001", bindReader(u, "A3", DynamicLeagueActivity.class, QposReaderTest::connect));
        Map<String, Object> o = pay(collect("7.00", DynamicLeagueActivity.class, QposReaderTest::connect), u.mobile, "123456");
        assertEquals("7.00", o.get("TXAMT"));
        assertEquals(PAN, o.get("PAN"));
        assertEquals("P27000000000001", o.get("TERMID"));
        assertEquals("paid", o.get("STATE"));
        cardAdded(DynamicLeagueActivity.class, QposReaderTest::connect);

        // A2: a reader with a PIN pad
        System.setProperty("stub.reader.address", "84:00:11:22:33:44");
        try {
            boundAndPaid("13910000162", "A2", DynamicLeagueActivity.class, "3.30");
            // A3 on a reader with a PIN pad
            boundAndPaid("13910000165", "A3", DynamicLeagueActivity.class, "4.40");
        } finally {
            System.clearProperty("stub.reader.address");
        }
    }

    @Test
    public void g14RuiFuReaderPaysForAUserWhoseTerminalIs83() {
        bluetooth(true);
        BackendServer.User u = readerUser("13910000083");
        u.terAction = "RF0000000001"; // 83 is bound by the backend only: the app's lists don't offer it
        u.termType = "83";
        RuiFuBlueActivity payScreen = collect("5.50", RuiFuBlueActivity.class);
        payScreen.findViewById(R.id.serch).performClick();
        found("RF-83", "00:11:22:33:44:83");
        firstRow().performClick();
        Map<String, Object> o = pay(payScreen, u.mobile, "123456");
        assertEquals("5.50", o.get("TXAMT"));
        assertEquals(PAN, o.get("PAN"));
        assertEquals("83", o.get("TRATYP"));
        assertEquals("paid", o.get("STATE"));
    }

    @Test
    public void g17JusttideScreenShowsItsLayout() {
        // by intent: nothing in the app starts it
        JusttideActivity a = open(JusttideActivity.class, null);
        android.view.ViewGroup content = a.findViewById(android.R.id.content);
        android.view.View root = content.getChildAt(0);
        assertEquals(android.widget.LinearLayout.class, root.getClass());
        assertEquals(0, ((android.view.ViewGroup) root).getChildCount());
        assertEquals(false, a.isFinishing());
    }

    /**
     * ZXB, the PIN typed in the app: a wrong PIN fails the order and credits nothing; 12000.00 asks the photo after
     * the signature; a credit card not yet added is offered for adding once it paid.
     */
    @Test
    public void readerPaymentsCheckThePinAskThePhotoAndOfferTheCreditCard() {
        BackendServer.User u = readerUser("13910000065");
        u.terAction = "ZXB0000000000001";
        u.termType = "63";
        PosX0A wrong = collect("15.00", PosX0A.class, QposReaderTest::connect);
        confirm(wrong, "111111");
        StandIn.waitFor(() -> "failed".equals(ReaderCodes.ORDERS.get(u.mobile).get(0).get("STATE")));
        assertEquals(0, u.balance);

        PosX0A big = collect("12000.00", PosX0A.class, QposReaderTest::connect);
        UploadSignActivity s = open(UploadSignActivity.class, started(big, UploadSignActivity.class));
        CardPayTest.sign(s);
        s.findViewById(R.id.btn_upload_sign_ok).performClick();
        started(s, UploadPhotoActivity.class);

        System.setProperty("stub.card.pan", "4367420000000018");
        try {
            PosX0A credit = collect("15.00", PosX0A.class, QposReaderTest::connect);
            assertEquals("1", started(confirm(credit, "123456"), ShowMsgButActivity.class).getStringExtra("code"));
            assertEquals(1500 - 9, u.balance);
        } finally {
            System.clearProperty("stub.card.pan");
        }
    }

    /** G12: the reader is not there; G13: no card before the time-out; G15: Bluetooth off; G16: the PIN left empty on the reader's pad. */
    @Test
    public void readerMistakesAreReportedAndNoOrderIsMade() {
        BackendServer.User t = readerUser("13910000054");
        t.terAction = "TY7114200000001";
        t.termType = "52";
        System.setProperty("stub.reader.present", "false");
        try {
            PosL09Activity ty = collect("6.60", PosL09Activity.class, OtherReaderTest::connectL09);
            StandIn.waitFor(() -> "当前无设备连接，请重新扫描设备连接".equals(text(ty.getWindow().getDecorView(), R.id.pbbt_tv_msg)));
        } finally {
            System.clearProperty("stub.reader.present");
        }

        BackendServer.User z = readerUser("13910000064");
        z.terAction = "ZXB0000000000001";
        z.termType = "63";
        System.setProperty("stub.card.type", "none");
        try {
            PosX0A zxb = collect("15.00", PosX0A.class, QposReaderTest::connect);
            StandIn.waitFor(() -> "刷卡超时，请重新刷卡".equals(text(zxb.getWindow().getDecorView(), R.id.pbbt_tv_msg)));
            assertEquals(null, ReaderCodes.ORDERS.get(z.mobile));
        } finally {
            System.clearProperty("stub.card.type");
        }

        bluetooth(false);
        readerUser("13910000094");
        HaseeLoongsonActivity loongson = chooseReader("93", HaseeLoongsonActivity.class);
        loongson.findViewById(R.id.btn_connect_bluetooth).performClick();
        toast("请先开启蓝牙!");

        bluetooth(true);
        BackendServer.User p = readerUser("13910000164");
        p.terAction = "P27000000000001";
        p.termType = "A3";
        System.setProperty("stub.reader.address", "84:00:11:22:33:44");
        System.setProperty("stub.card.pin", "");
        try {
            DynamicLeagueActivity p27 = collect("7.00", DynamicLeagueActivity.class, QposReaderTest::connect);
            toast("密码不能为空,请重新操作!");
            assertEquals("密码不能为空,请重新操作!", text(p27.getWindow().getDecorView(), R.id.pbbt_tv_msg));
            assertEquals(null, ReaderCodes.ORDERS.get(p.mobile));
        } finally {
            System.clearProperty("stub.reader.address");
            System.clearProperty("stub.card.pin");
        }
    }
}
