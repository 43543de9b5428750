package com.galriren.hs.pay;

import static com.galriren.hs.pay.BankCardTest.open;
import static com.galriren.hs.pay.BankCardTest.started;
import static com.galriren.hs.pay.BankCardTest.text;
import static com.galriren.hs.pay.BankCardTest.toast;
import static com.galriren.hs.pay.BankCardTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galriren.hs.pay.view.activity.CollectionQrcodeScanActivity;
import com.galriren.hs.pay.view.activity.CollectionScancodeActivity;
import com.galriren.hs.pay.view.activity.QrCodePayResultActivity;
import com.galriren.hs.pay.view.activity.ScanQrCodeActivity;
import com.galriren.hs.pay.view.activity.ScanTransactionDetailsActivity;
import com.galriren.hs.pay.view.activity.ScanTransactionRecordActivity;
import com.galriren.hs.pay.view.activitys.FuKuanMaActivity;
import com.galriren.hs.pay.view.activitys.RecordDetailChoose;
import com.galriren.hs.pay.view.activitys.SetFuKuanTxamtActivity;
import com.galriren.hs.pay.view.fragment.MineFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import standin.backend.BackendServer;
import standin.backend.MoneyCodes;

/** H1–H4 QR payments, I1–I14 balance, withdrawals, transfers and recharges. */
@RunWith(RobolectricTestRunner.class)
public class MoneyTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = StandIn.backend();
        ShadowToast.reset();
    }

    // ---- helpers -------------------------------------------------------------------------------------------

    /** Taps the keys of the collection keypad (positions of its 4×4 grid). */
    static void keys(Activity a, int... positions) {
        RecyclerView rv = BankCardTest.rows(a, R.id.rv_keyboard, 16);
        for (int p : positions) BankCardTest.tap(rv, p);
    }

    /** A QR order as the collection screen asks for it (app/scanPay); its LOGNO. */
    static String scanPay(String mobile, String amount, String payWay) throws Exception {
        String msg = "{\"REQ_BODY\":{\"USER_ID\":\"" + mobile + "\",\"TXNAMT\":\"" + amount
                + "\",\"PAYTYPE\":\"1\",\"PAYWAY\":\"" + payWay + "\"},\"REQ_HEAD\":{}}";
        String body = "REQ_MESSAGE=" + URLEncoder.encode(
                Base64.getEncoder().encodeToString(msg.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        HttpResponse<String> r = HttpClient.newHttpClient().send(HttpRequest.newBuilder(
                        URI.create(System.getProperty("pay.server") + "app/scanPay"))
                        .header("Content-Type", "application/x-www-form-urlencoded")
                        .POST(HttpRequest.BodyPublishers.ofString(body)).build(),
                HttpResponse.BodyHandlers.ofString());
        return com.google.gson.JsonParser.parseString(r.body()).getAsJsonObject()
                .getAsJsonObject("REP_BODY").get("LOGNO").getAsString();
    }

    // ---- H. QR payments ------------------------------------------------------------------------------------

    @Test
    public void h1CollectByQrCodeShowsTheCodeForTheAmount() {
        StandIn.login("13911000001");
        Intent i = new Intent(AppContext.getApp(), CollectionScancodeActivity.class);
        i.putExtra("MERCHANT_VERIFY_MERCNAM", "张三便利店");
        CollectionScancodeActivity c = open(CollectionScancodeActivity.class, i);
        assertEquals("张三便利店", text(c.getWindow().getDecorView(), R.id.tv_merchant_name));
        keys(c, 15);
        toast("请输入收款金额");

        keys(c, 0, 1, 14, 5); // 1 2 . 5
        assertEquals("12.5", text(c.getWindow().getDecorView(), R.id.et_input_amount));
        keys(c, 15);
        Intent qr = started(c, CollectionQrcodeScanActivity.class);
        String logNo = qr.getStringExtra("SCAN_TRANSACTION_NUMS");
        CollectionQrcodeScanActivity q = open(CollectionQrcodeScanActivity.class, qr);
        assertEquals("￥12.5", text(q.getWindow().getDecorView(), R.id.tv_scan_code_amount));
        assertTrue(text(q.getWindow().getDecorView(), R.id.tv_qrcode_content).endsWith("LOGNO=" + logNo));
        q.findViewById(R.id.btn_query_order).performClick();
        assertEquals(logNo, started(q, QrCodePayResultActivity.class).getStringExtra("SCAN_TRANSACTION_NUMS"));
    }

    @Test
    public void h2ThePaymentStatusFollowsTheOrder() {
        BackendServer.User u = StandIn.login("13911000002");
        CollectionScancodeActivity c = open(CollectionScancodeActivity.class, null);
        keys(c, 4, 13, 7); // 4 0, then the WeChat scan key
        Intent scan = started(c, ScanQrCodeActivity.class);
        assertEquals("0", scan.getStringExtra("SCAN_CODE_TYPE"));
        ScanQrCodeActivity s = open(ScanQrCodeActivity.class, scan);
        type(s, R.id.et_auth_code, "134567890123456789");
        s.findViewById(R.id.btn_scan_pay).performClick();
        Intent result = started(s, QrCodePayResultActivity.class);
        String logNo = result.getStringExtra("SCAN_TRANSACTION_NUMS");

        QrCodePayResultActivity r = open(QrCodePayResultActivity.class, result);
        r.findViewById(R.id.btn_query_order).performClick();
        toast("未处理");
        MoneyCodes.paid(logNo);
        r.findViewById(R.id.btn_query_order).performClick();
        toast("支付成功");
        assertEquals(4000, u.balance);
    }

    @Test
    public void h3MyPaymentCodeWithAnAmount() {
        StandIn.login("13911000003");
        FuKuanMaActivity f = open(FuKuanMaActivity.class, null);
        f.findViewById(R.id.fkm_tv_set_txamt).performClick();
        Intent set = started(f, SetFuKuanTxamtActivity.class);
        SetFuKuanTxamtActivity s = open(SetFuKuanTxamtActivity.class, set);
        type(s, R.id.sfkt_et_txamt, "0.5");
        s.findViewById(R.id.sfkt_btn_next).performClick();
        toast("请输入正确的转换金额,至少1元");
        assertTrue(!s.isFinishing());

        type(s, R.id.sfkt_et_txamt, "26.80");
        s.findViewById(R.id.sfkt_btn_next).performClick();
        assertTrue(s.isFinishing());
        shadowOf(f).receiveResult(set, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        assertEquals("金额：26.80元", text(f.getWindow().getDecorView(), R.id.fkm_tv_txamt));
        assertEquals(View.VISIBLE, f.findViewById(R.id.fkm_tv_clear_txamt).getVisibility());
        f.findViewById(R.id.fkm_tv_clear_txamt).performClick();
        assertEquals("", text(f.getWindow().getDecorView(), R.id.fkm_tv_txamt));
        assertEquals(View.VISIBLE, f.findViewById(R.id.fkm_tv_set_txamt).getVisibility());
    }

    @Test
    public void h4ScanRecordsFromMineFilterAndDetail() throws Exception {
        BackendServer.User u = BankCardTest.verified("13911000004");
        u.terAction = "SN0001";
        scanPay(u.mobile, "8.00", "0");
        String paid = scanPay(u.mobile, "66.60", "1");
        MoneyCodes.paid(paid);

        MenuActivity m = open(MenuActivity.class, null);
        m.findViewById(R.id.rb3).performClick();
        BankCardTest.fragment(m, MineFragment.class).getView().findViewById(R.id.mine_menu_jyjl).performClick();
        RecordDetailChoose choose = open(RecordDetailChoose.class, started(m, RecordDetailChoose.class));
        choose.findViewById(R.id.scan_code_card).performClick();
        ScanTransactionRecordActivity rec = open(ScanTransactionRecordActivity.class,
                started(choose, ScanTransactionRecordActivity.class));
        RecyclerView rv = BankCardTest.rows(rec, R.id.rv_transaction, 2);
        assertEquals("￥66.60元", text(BankCardTest.row(rv, 0), R.id.tv_transaction_amount));
        assertEquals("￥8.00元", text(BankCardTest.row(rv, 1), R.id.tv_transaction_amount));

        // the status filter: 支付成功 leaves the paid one
        rec.findViewById(R.id.radio2).performClick();
        PopupWindow p = shadowOf(AppContext.getApp()).getLatestPopupWindow();
        RecyclerView filter = p.getContentView().findViewById(R.id.rv_filter);
        StandIn.waitFor(() -> BankCardTest.layout(filter) && filter.getChildCount() > 0);
        BankCardTest.tap(filter, 2);
        StandIn.waitFor(() -> ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().size() == 1);
        BankCardTest.tap(rv, 0);
        Intent d = started(rec, ScanTransactionDetailsActivity.class);
        ScanTransactionDetailsActivity det = open(ScanTransactionDetailsActivity.class, d);
        View root = det.getWindow().getDecorView();
        assertEquals(paid, text(root, R.id.tv_transaction_logno));
        assertEquals("￥66.60元", text(root, R.id.tv_transaction_amount));
        assertEquals("交易成功", text(root, R.id.tv_transaction_resmsg));
        assertEquals("支付宝", text(root, R.id.tv_transaction_way));
    }
}
