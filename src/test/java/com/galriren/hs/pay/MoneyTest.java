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
import android.database.MatrixCursor;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galriren.hs.pay.beans.OrderBean;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.service.AlipayRechargeActivity;
import com.galriren.hs.pay.service.PayByCardConfirmActivity;
import com.galriren.hs.pay.service.PayByAccountActivity;
import com.galriren.hs.pay.service.PayOrderShowActivity;
import com.galriren.hs.pay.service.TenantConfiguMoney;
import com.galriren.hs.pay.utils.CipherUtil;
import com.galriren.hs.pay.utils.URLUtil;
import com.galriren.hs.pay.view.activity.AccountDetailActivity;
import com.galriren.hs.pay.view.activity.AccountWithdrawActivity;
import com.galriren.hs.pay.view.activity.AccountWithdrawActivityConfirm;
import com.galriren.hs.pay.view.activity.AccountWithdrawActivityConfirm2;
import com.galriren.hs.pay.view.activity.AppExplain;
import com.galriren.hs.pay.view.activity.CollectionQrcodeScanActivity;
import com.galriren.hs.pay.view.activity.CollectionScancodeActivity;
import com.galriren.hs.pay.view.activity.FinancialActivity;
import com.galriren.hs.pay.view.activity.PaymentOnAccountRateActivity;
import com.galriren.hs.pay.view.activity.QrCodePayResultActivity;
import com.galriren.hs.pay.view.activity.ScanQrCodeActivity;
import com.galriren.hs.pay.view.activity.ScanTransactionDetailsActivity;
import com.galriren.hs.pay.view.activity.ScanTransactionRecordActivity;
import com.galriren.hs.pay.view.activity.ShowMsgActivity;
import com.galriren.hs.pay.view.activitys.Account2BankTransferConfirm;
import com.galriren.hs.pay.view.activitys.AccountLockActivity;
import com.galriren.hs.pay.view.activitys.AccountTransferActivity;
import com.galriren.hs.pay.view.activitys.ChooseActivity;
import com.galriren.hs.pay.view.activitys.ChoosePayActivity;
import com.galriren.hs.pay.view.activitys.ClearFormBankActivity;
import com.galriren.hs.pay.view.activitys.CreditAccountRechargeActivity;
import com.galriren.hs.pay.view.activitys.CreditAccountRechargeActivityThreeStep;
import com.galriren.hs.pay.view.activitys.CreditAccountRechargeActivityTwoStep;
import com.galriren.hs.pay.view.activitys.FuKuanMaActivity;
import com.galriren.hs.pay.view.activitys.FundActivity;
import com.galriren.hs.pay.view.activitys.LiCaiRecord;
import com.galriren.hs.pay.view.activitys.RecordActivity;
import com.galriren.hs.pay.view.activitys.RecordDetailChoose;
import com.galriren.hs.pay.view.activitys.SelectBankCard;
import com.galriren.hs.pay.view.activitys.SetFuKuanTxamtActivity;
import com.galriren.hs.pay.view.activitys.ShouYiDetail;
import com.galriren.hs.pay.view.activitys.UserTransferActivity;
import com.galriren.hs.pay.view.activitys.UserTransferActivity2;
import com.galriren.hs.pay.view.bank.AccountRechargeActivity;
import com.galriren.hs.pay.view.bank.AccountTransferConfirmActivity;
import com.galriren.hs.pay.view.bank.CashRechargeActivity;
import com.galriren.hs.pay.view.bank.MobileNumPayActivity;
import com.galriren.hs.pay.view.bank.SignUploadActivity;
import com.galriren.hs.pay.view.fragment.MineFragment;
import com.galriren.hs.pay.view.mobilepos.AiShuaBluetoothActivity;
import com.galriren.hs.pay.view.mobilepos.PayByBBPOSActivity;
import com.galriren.hs.pay.view.mobilepos.PayByEmvCardActivity;
import com.galriren.hs.pay.view.newfunction.WithdrawDepositActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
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

    /**
     * A verified user, logged in with the session's PIN key, with a bound reader, a pay password and the given balance
     * (fen): the Mine tab lets them on.
     */
    static BackendServer.User merchant(String mobile, long balance) {
        BackendServer.User u = CardPayTest.payer(mobile);
        u.terAction = "SN" + mobile.substring(7);
        u.termType = "01";
        u.payPwd = CipherUtil.encrypt("135790");
        u.balance = balance;
        return u;
    }

    /** The app from its menu, on the Mine tab, once its figures came. */
    static MenuActivity mine() {
        MenuActivity m = open(MenuActivity.class, null);
        m.findViewById(R.id.rb3).performClick();
        View v = BankCardTest.fragment(m, MineFragment.class).getView();
        StandIn.waitFor(() -> !text(v, R.id.tv_user_balance).isEmpty() && !text(v, R.id.tv_user_return_wait).isEmpty());
        return m;
    }

    static View mineView(MenuActivity m) {
        return BankCardTest.fragment(m, MineFragment.class).getView();
    }

    static void tapMine(MenuActivity m, int id) {
        mineView(m).findViewById(id).performClick();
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

    /** What a scanner reads from the QR code that the drawable shows. */
    static String qrCode(android.graphics.drawable.Drawable d) throws Exception {
        android.graphics.Bitmap b = ((android.graphics.drawable.BitmapDrawable) d).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return new com.google.zxing.qrcode.QRCodeReader().decode(new com.google.zxing.BinaryBitmap(
                new com.google.zxing.common.HybridBinarizer(new com.google.zxing.RGBLuminanceSource(
                        b.getWidth(), b.getHeight(), px)))).getText();
    }

    @Test
    public void h1CollectByQrCodeShowsTheCodeForTheAmount() throws Exception {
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
        TextView content = q.findViewById(R.id.tv_qrcode_content);
        assertTrue(content.getText().toString().endsWith("LOGNO=" + logNo));
        assertEquals(content.getText().toString(), qrCode(content.getCompoundDrawables()[1]));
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
    public void h3MyPaymentCodeWithAnAmount() throws Exception {
        StandIn.login("13911000003");
        FuKuanMaActivity f = open(FuKuanMaActivity.class, null);
        assertEquals("13911000003", qrCode(f.findViewById(R.id.fkm_tv_pic).getBackground()));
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
        assertEquals("1391100000326.80", qrCode(f.findViewById(R.id.fkm_tv_pic).getBackground()));
        assertEquals(View.VISIBLE, f.findViewById(R.id.fkm_tv_clear_txamt).getVisibility());
        f.findViewById(R.id.fkm_tv_clear_txamt).performClick();
        assertEquals("", text(f.getWindow().getDecorView(), R.id.fkm_tv_txamt));
        assertEquals("13911000003", qrCode(f.findViewById(R.id.fkm_tv_pic).getBackground()));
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

    // ---- I. balance, withdrawals, transfers, recharges ---------------------------------------------------

    @Test
    public void i1TheMineTabShowsTheUsersFigures() {
        BackendServer.User u = merchant("13911000101", 123456);
        u.frozen = 1000;
        u.cashback = 2550;
        u.cashbackSum = 9900;
        for (String status : new String[]{"00", "01", "00"}) {
            u.coupons.add(new java.util.HashMap<>(java.util.Map.of("USE_STATUE", status, "VALID_DAY_END", "20991231")));
        }
        View v = mineView(mine());
        assertEquals("1234.56", text(v, R.id.tv_user_balance));
        assertEquals("25.5", text(v, R.id.tv_user_return_wait));
        StandIn.waitFor(() -> "2".equals(text(v, R.id.tv_coupon_count)));
        assertEquals(View.VISIBLE, v.findViewById(R.id.tv_coupon_count).getVisibility());
    }

    @Test
    public void i2WithdrawToTheSettlementCardThenTheBalanceReloads() {
        BackendServer.User u = merchant("13911000102", 50000);
        BankCardTest.addCard(u.mobile, "6222020000000001020", "0102", "110000", "110100", "中国工商银行北京营业部");
        MenuActivity m = mine();
        assertEquals("500.00", text(mineView(m), R.id.tv_user_balance));
        tapMine(m, R.id.ll_event_tikuan);
        Intent confirm = started(m, Account2BankTransferConfirm.class);
        Account2BankTransferConfirm c = open(Account2BankTransferConfirm.class, confirm);
        View root = c.getWindow().getDecorView();
        assertEquals("500.00元", text(root, R.id.tv_user_balance));
        assertEquals("6222***********1020", text(root, R.id.abt_tv_bank_num));
        StandIn.waitFor(() -> text(root, R.id.tv_prompt).startsWith("提现资金将转入"));
        c.findViewById(R.id.explain).performClick();
        AppExplain e = open(AppExplain.class, started(c, AppExplain.class));
        StandIn.waitFor(() -> text(e.getWindow().getDecorView(), R.id.content).startsWith("1. 提现金额不低于10元"));

        type(c, R.id.abt_et_pwd, "135790");
        type(c, R.id.abt_et_txamt, "120.50");
        c.findViewById(R.id.abt_btn_next).performClick();
        Intent msg = started(c, ShowMsgActivity.class);
        assertTrue(msg.getStringExtra("msg"), msg.getStringExtra("msg").contains("120.50元将转入尾号1020"));
        assertEquals(37950, u.balance);
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
        shadowOf(m).receiveResult(confirm, Activity.RESULT_OK, null);
        StandIn.waitFor(() -> "379.50".equals(text(mineView(m), R.id.tv_user_balance)));
    }

    @Test
    public void i2WithdrawMistakes() {
        // more than the balance: the stand-in refuses and nothing moves
        BackendServer.User u = merchant("13911000112", 10000);
        BankCardTest.addCard(u.mobile, "6222020000000001120", "0102", "110000", "110100", "中国工商银行北京营业部");
        BankCardTest.addCard(u.mobile, "6225880000000001121", "0308", "310000", "310100", "招商银行上海人民路支行");
        MenuActivity m = mine();
        tapMine(m, R.id.ll_event_tikuan);
        long firstTap = System.currentTimeMillis();
        // two cards: the user picks one
        SelectBankCard pick = open(SelectBankCard.class, started(m, SelectBankCard.class));
        android.widget.ListView lv = pick.findViewById(R.id.sbc_lv_bank_card);
        StandIn.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
        Account2BankTransferConfirm c = open(Account2BankTransferConfirm.class,
                started(pick, Account2BankTransferConfirm.class));
        assertEquals("6225***********1121", text(c.getWindow().getDecorView(), R.id.abt_tv_bank_num));
        type(c, R.id.abt_et_pwd, "135790");
        type(c, R.id.abt_et_txamt, "100.01");
        c.findViewById(R.id.abt_btn_next).performClick();
        toast("可用余额不足");
        assertEquals(10000, u.balance);
        type(c, R.id.abt_et_txamt, "0.5");
        c.findViewById(R.id.abt_btn_next).performClick();
        toast("请输入正确的转换金额,至少1元");

        // real-time withdrawal off
        BackendServer.User off = merchant("13911000122", 10000);
        off.tiFlg = "0";
        MenuActivity m2 = mine();
        // the Mine tab drops a second tap on the same item within a second
        StandIn.waitFor(() -> System.currentTimeMillis() - firstTap > 1100);
        tapMine(m2, R.id.ll_event_tikuan);
        toast("实时提现功能未开启，请联系代理商");
    }

    @Test
    public void i3WithdrawTheCashback() {
        BackendServer.User u = merchant("13911000103", 0);
        u.cashback = 8000;
        BankCardTest.addCard(u.mobile, "6222020000000001030", "0102", "110000", "110100", "中国工商银行北京营业部");
        MenuActivity m = mine();
        assertEquals("80.0", text(mineView(m), R.id.tv_user_return_wait));
        tapMine(m, R.id.ll_event_daifanhuan);
        Intent wd = started(m, WithdrawDepositActivity.class);
        WithdrawDepositActivity w = open(WithdrawDepositActivity.class, wd);
        View root = w.getWindow().getDecorView();
        StandIn.waitFor(() -> "张三".equals(text(root, R.id.withdraw_deposit_cardholder)));
        assertEquals("6222***********1030", text(root, R.id.withdraw_deposit_bankcard_number));
        w.findViewById(R.id.next).performClick();
        toast("请输入支付密码");

        type(w, R.id.withdraw_deposit_edt, "135790");
        w.findViewById(R.id.next).performClick();
        StandIn.waitFor(w::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(w).getResultCode());
        assertEquals(3000, u.cashback);
        shadowOf(m).receiveResult(wd, Activity.RESULT_OK, null);
        StandIn.waitFor(() -> "30.0".equals(text(mineView(m), R.id.tv_user_return_wait)));

        // two settlement cards: the screen asks which one, and the picked card comes back to it
        BankCardTest.addCard(u.mobile, "6225880000000001031", "0308", "310000", "310100", "招商银行上海人民路支行");
        StandIn.forgetLastTap();
        tapMine(m, R.id.ll_event_daifanhuan);
        WithdrawDepositActivity ask = open(WithdrawDepositActivity.class, started(m, WithdrawDepositActivity.class));
        SelectBankCard pick = open(SelectBankCard.class, started(ask, SelectBankCard.class));
        android.widget.ListView lv = pick.findViewById(R.id.sbc_lv_bank_card);
        StandIn.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
        WithdrawDepositActivity picked = open(WithdrawDepositActivity.class, started(pick, WithdrawDepositActivity.class));
        StandIn.waitFor(() -> "6225***********1031".equals(text(picked.getWindow().getDecorView(), R.id.withdraw_deposit_bankcard_number)));
    }

    /** The confirm screen of a withdrawal or account transfer: password and amount, then 800015's message. */
    static String confirmTransfer(Account2BankTransferConfirm c, String amount) {
        type(c, R.id.abt_et_pwd, "135790");
        type(c, R.id.abt_et_txamt, amount);
        c.findViewById(R.id.abt_btn_next).performClick();
        return started(c, ShowMsgActivity.class).getStringExtra("msg");
    }

    /** Mine → 提现 to the user's one settlement card, with the pay password: 800015's message. */
    static String withdraw(String amount) {
        StandIn.forgetLastTap();
        MenuActivity m = mine();
        tapMine(m, R.id.ll_event_tikuan);
        Intent confirm = started(m, Account2BankTransferConfirm.class);
        return confirmTransfer(open(Account2BankTransferConfirm.class, confirm), amount);
    }

    /** 转账 → to a bank card (李四's) from the cash account, confirmed with the pay password: the transfer form. */
    static AccountTransferActivity transferToCard(String card, String amount) {
        ChooseActivity ch = open(ChooseActivity.class, null);
        ch.findViewById(R.id.ca_view1).performClick();
        AccountTransferActivity t = open(AccountTransferActivity.class, started(ch, AccountTransferActivity.class));
        StandIn.waitFor(() -> "现金账户".equals(text(t.getWindow().getDecorView(), R.id.ata_tv_pay_method)));
        type(t, R.id.ata_et_bank_no, card);
        type(t, R.id.ata_et_bank_no2, card);
        type(t, R.id.ata_et_holder_name, "李四");
        type(t, R.id.ata_et_account, amount);
        t.findViewById(R.id.ata_btn_next_step).performClick();
        Account2BankTransferConfirm c = open(Account2BankTransferConfirm.class,
                started(t, Account2BankTransferConfirm.class));
        assertEquals("李四", text(c.getWindow().getDecorView(), R.id.abt_tv_holder_name));
        assertTrue(confirmTransfer(c, amount).contains(amount + ".00元将转入尾号" + card.substring(card.length() - 4)));
        return t;
    }

    @Test
    public void i4TransferToABankCard() {
        BackendServer.User u = merchant("13911000104", 100000);
        u.termType = "11"; // the BBPOS audio reader
        // from the cash account
        AccountTransferActivity t = transferToCard("6217000000000001040", "200");
        View root = t.getWindow().getDecorView();
        assertEquals(80000, u.balance);
        type(t, R.id.ata_et_bank_no2, "6217000000000001004");
        t.findViewById(R.id.ata_btn_next_step).performClick();
        toast("两次输入的银行卡号不一致");
        type(t, R.id.ata_et_bank_no2, "6217000000000001040");

        // by swiping a card: the fee, then the reader of the user's terminal reads it and the signature follows
        t.findViewById(R.id.ata_view_choose).performClick();
        Intent choose = started(t, ChoosePayActivity.class);
        ChoosePayActivity cp = open(ChoosePayActivity.class, choose);
        cp.findViewById(R.id.cpa_view3).performClick();
        shadowOf(t).receiveResult(choose, shadowOf(cp).getResultCode(), shadowOf(cp).getResultIntent());
        assertEquals("银行卡", text(root, R.id.ata_tv_pay_method));
        t.findViewById(R.id.ata_btn_next_step).performClick();
        Intent threeIntent = started(t, CreditAccountRechargeActivityThreeStep.class);
        CreditAccountRechargeActivityThreeStep three = open(CreditAccountRechargeActivityThreeStep.class, threeIntent);
        View r3 = three.getWindow().getDecorView();
        StandIn.waitFor(() -> "2.00".equals(text(r3, R.id.carts_tv_poundage)));
        assertEquals("￥200元", text(r3, R.id.carts_tv_account));
        assertEquals("李四", text(r3, R.id.carts_tv_holder_name));
        StandIn.waitFor(() -> {
            three.findViewById(R.id.carts_btn_next_step).performClick(); // once the terminal type came
            return shadowOf(three).peekNextStartedActivity() != null;
        });
        Intent readerIntent = started(three, PayByBBPOSActivity.class);
        assertEquals("11", readerIntent.getStringExtra("tratyp"));
        assertEquals("2.00", ((OrderBean) readerIntent.getSerializableExtra("orderInfo")).getFee());
        PayByBBPOSActivity reader = open(PayByBBPOSActivity.class, readerIntent);
        AppContext.getApp().sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG)
                .putExtra("state", 1).putExtra("microphone", 1));
        OrderBean swiped = (OrderBean) started(reader, SignUploadActivity.class).getSerializableExtra("orderInfo");
        assertEquals("转账汇款", swiped.getOrderType());
        assertEquals("6217000000000001040", swiped.getReceiptBankInfo().getBankNum());

        // the iTron Bluetooth reader (02) reads the card too: the signature follows
        u.termType = "02";
        CreditAccountRechargeActivityThreeStep bt = open(CreditAccountRechargeActivityThreeStep.class, threeIntent);
        StandIn.waitFor(() -> {
            bt.findViewById(R.id.carts_btn_next_step).performClick(); // once the fee and the terminal type came
            return shadowOf(bt).peekNextStartedActivity() != null;
        });
        Intent btIntent = started(bt, AiShuaBluetoothActivity.class);
        assertEquals("02", btIntent.getStringExtra("tratyp"));
        AiShuaBluetoothActivity ai = open(AiShuaBluetoothActivity.class, btIntent);
        ai.findViewById(R.id.bta_btn_search).performClick();
        ListView found = ai.findViewById(R.id.bta_lv);
        StandIn.waitFor(() -> found.getCount() > 0);
        found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0); // connects, then reads the card
        OrderBean read = (OrderBean) started(ai, SignUploadActivity.class).getSerializableExtra("orderInfo");
        assertEquals("转账汇款", read.getOrderType());
    }

    /** The phone's contacts: contact 7, 李四, with one mobile number. */
    public static class Contacts extends android.content.ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args,
                                             String order) {
            String phones = android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString();
            if (uri.toString().startsWith(phones)) {
                MatrixCursor c = new MatrixCursor(new String[]{"contact_id", "data1", "data2"});
                if (selection != null && selection.trim().endsWith("= 7")) c.addRow(new Object[]{7, "139 1100 0115", 2});
                return c;
            }
            MatrixCursor c = new MatrixCursor(new String[]{"_id", "display_name", "has_phone_number"});
            if ("7".equals(uri.getLastPathSegment())) c.addRow(new Object[]{7, "李四", 1});
            return c;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void i5TransferToAUserByMobile() {
        BackendServer.User payee = server.users.computeIfAbsent("13911000115", BackendServer.User::new);
        payee.name = "李四";
        payee.balance = 100;
        BackendServer.User u = merchant("13911000105", 50000);
        ChooseActivity ch = open(ChooseActivity.class, null);
        ch.findViewById(R.id.ca_view2).performClick();
        UserTransferActivity t = open(UserTransferActivity.class, started(ch, UserTransferActivity.class));
        type(t, R.id.uta_et_mp, "13911000199");
        t.findViewById(R.id.ut_btn_next_step).performClick();
        toast("该手机号未注册");

        // the payee from the phone's contacts
        shadowOf(AppContext.getApp()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        org.robolectric.Robolectric.setupContentProvider(Contacts.class, android.provider.ContactsContract.AUTHORITY);
        t.findViewById(R.id.ut_tv_contacts).performClick();
        Intent[] pick = {null};
        StandIn.waitFor(() -> (pick[0] = shadowOf(t).getNextStartedActivity()) != null
                && Intent.ACTION_PICK.equals(pick[0].getAction()));
        shadowOf(t).receiveResult(pick[0], Activity.RESULT_OK, new Intent().setData(
                android.net.Uri.withAppendedPath(android.provider.ContactsContract.Contacts.CONTENT_URI, "7")));
        assertEquals("139 1100 0115", text(t.getWindow().getDecorView(), R.id.uta_et_mp));
        t.findViewById(R.id.ut_btn_next_step).performClick();
        UserTransferActivity2 t2 = open(UserTransferActivity2.class, started(t, UserTransferActivity2.class));
        View root = t2.getWindow().getDecorView();
        assertEquals("李*", text(root, R.id.uta2_to_user_name));
        StandIn.waitFor(() -> "500.00".equals(text(root, R.id.uta_tv_money)));
        type(t2, R.id.ut2_et_txamt, "150.50");
        type(t2, R.id.uta2_et_pwd, "135790");
        t2.findViewById(R.id.uta_btn_next).performClick();
        assertTrue(started(t2, ShowMsgActivity.class).getStringExtra("msg").contains("150.50元已转入13911000115"));
        assertEquals(34950, u.balance);
        assertEquals(15150, payee.balance);

        // the records
        t.findViewById(R.id.uta_tv_record).performClick();
        RecordActivity rec = open(RecordActivity.class, started(t, RecordActivity.class));
        android.widget.ListView lv = rec.findViewById(R.id.lv_deal_record);
        StandIn.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 1); // a row and the footer
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("-150.50", text(row, R.id.tv_deal_record_name));
        assertEquals("转账给13911000115", text(row, R.id.text1));
        assertEquals("交易成功", text(row, R.id.tv_deal_record_status));

        // the older screen: the payee's name comes when both numbers match; 800016 moves the money
        MobileNumPayActivity mp = open(MobileNumPayActivity.class, null);
        View mr = mp.getWindow().getDecorView();
        type(mp, R.id.et_account_transfer_payee_num, "13911000115");
        type(mp, R.id.et_account_transfer_payee_num_again, "13911000115");
        StandIn.waitFor(() -> "收款人: 李*".equals(text(mr, R.id.tv_account_transfer_payee)));
        type(mp, R.id.et_account_transfer_money, "20");
        type(mp, R.id.et_account_transfer_pay_pwd, "135790");
        android.app.AlertDialog before = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        mp.findViewById(R.id.btn_account_transfer_confirm).performClick();
        // the screen's answer (its message) has come back too, so nothing of this test is left running
        StandIn.waitFor(() -> payee.balance == 17150 && org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != before);
        assertEquals(32950, u.balance);
    }

    @Test
    public void i6MoveMoneyFromTheClearingAccountToTheSettlementCard() {
        BackendServer.User u = merchant("13911000106", 30000);
        BankCardTest.addCard(u.mobile, "6222020000000001060", "0102", "110000", "110100", "中国工商银行北京营业部");
        BankCardTest.addCard(u.mobile, "6225880000000001061", "0308", "310000", "310100", "招商银行上海人民路支行");
        ClearFormBankActivity f = open(ClearFormBankActivity.class, null);
        View root = f.getWindow().getDecorView();
        StandIn.waitFor(() -> "现金账户".equals(text(root, R.id.cfb_tv_pay_method)));
        assertEquals("6222***********1060", text(root, R.id.cfb_tv_bank_num));
        assertEquals("中国工商银行", text(root, R.id.cfb_tv_bank));
        f.findViewById(R.id.cfb_btn_next).performClick();
        toast("请输入金额");

        f.findViewById(R.id.cfb_view_choose).performClick();
        Intent choose = started(f, ChoosePayActivity.class);
        ChoosePayActivity cp = open(ChoosePayActivity.class, choose);
        assertEquals(View.GONE, cp.findViewById(R.id.cpa_view3).getVisibility());
        assertEquals("可用余额300.00元", text(cp.getWindow().getDecorView(), R.id.cpa_clear_cash));
        cp.findViewById(R.id.cpa_view2).performClick();
        shadowOf(f).receiveResult(choose, shadowOf(cp).getResultCode(), shadowOf(cp).getResultIntent());
        assertEquals("清算账户", text(root, R.id.cfb_tv_pay_method));
        type(f, R.id.cfb_et_account, "99.99");
        f.findViewById(R.id.cfb_btn_next).performClick();
        Account2BankTransferConfirm c = open(Account2BankTransferConfirm.class,
                started(f, Account2BankTransferConfirm.class));
        assertTrue(confirmTransfer(c, "99.99").contains("99.99元将转入尾号1060"));
        assertEquals(20001, u.balance);
    }

    /** A finger stroke across the view. */
    static void stroke(View v) {
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 60, 40, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 60, 40, 0));
    }

    /**
     * 信用卡还款 to that card: the amount, the BBPOS audio reader of the user reads the card of stub.card.pan, the
     * signature: the confirm screen, with the holder's mobile and ID filled in.
     */
    static AccountTransferConfirmActivity repayToConfirm(BackendServer.User u, String creditCard, String amount) {
        CreditAccountRechargeActivity a = open(CreditAccountRechargeActivity.class, null);
        type(a, R.id.car_et_cardno, creditCard);
        type(a, R.id.car_et_cardno2, creditCard);
        type(a, R.id.car_et_holder_name, "张三");
        a.findViewById(R.id.car_btn_next_step).performClick();
        CreditAccountRechargeActivityTwoStep two = open(CreditAccountRechargeActivityTwoStep.class,
                started(a, CreditAccountRechargeActivityTwoStep.class));
        type(two, R.id.carts_et_account, amount);
        two.findViewById(R.id.carts_btn_next_step).performClick();
        CreditAccountRechargeActivityThreeStep three = open(CreditAccountRechargeActivityThreeStep.class,
                started(two, CreditAccountRechargeActivityThreeStep.class));
        StandIn.waitFor(() -> !text(three.getWindow().getDecorView(), R.id.carts_tv_poundage).isEmpty());
        StandIn.waitFor(() -> {
            three.findViewById(R.id.carts_btn_next_step).performClick(); // once the terminal type came
            return shadowOf(three).peekNextStartedActivity() != null;
        });
        // the reader: plugged in, it reads the swiped card
        PayByBBPOSActivity reader = open(PayByBBPOSActivity.class, started(three, PayByBBPOSActivity.class));
        AppContext.getApp().sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG)
                .putExtra("state", 1).putExtra("microphone", 1));
        SignUploadActivity sign = open(SignUploadActivity.class, started(reader, SignUploadActivity.class));
        stroke(((android.view.ViewGroup) sign.findViewById(R.id.tablet_view)).getChildAt(0));
        sign.findViewById(R.id.btn_upload_sign_ok).performClick();
        AccountTransferConfirmActivity c = open(AccountTransferConfirmActivity.class,
                started(sign, AccountTransferConfirmActivity.class));
        type(c, R.id.atca_et_phone, u.mobile);
        c.findViewById(R.id.atca_tv_auto_name).performClick();
        type(c, R.id.atca_et_repay_holder_ID, u.idNo);
        return c;
    }

    /** The card's PIN typed on the repayment's confirm screen and paid: the message that comes back. */
    static String repayWithPin(AccountTransferConfirmActivity c, String pin) {
        type(c, R.id.atca_et_repay_pwd, pin);
        c.findViewById(R.id.account_transfer_confirm_pay).performClick();
        return started(c, ShowMsgActivity.class).getStringExtra("msg");
    }

    @Test
    public void i7RepayACreditCardBySwipingADebitCard() {
        BackendServer.User u = merchant("13911000107", 0);
        u.termType = "11"; // the BBPOS audio reader
        System.setProperty("stub.card.pan", "6217000000000001077");
        try {
            AccountTransferConfirmActivity c = repayToConfirm(u, "4392250000001070", "1500");
            View rc = c.getWindow().getDecorView();
            assertEquals("转入信用卡信息", text(rc, R.id.atca_tv_order_type));
            assertEquals("￥1500元", text(rc, R.id.atca_tv_order_amount));
            assertEquals("4.50", text(rc, R.id.atca_tv_order_fee));
            type(c, R.id.atca_et_repay_pwd, "1234");
            c.findViewById(R.id.account_transfer_confirm_pay).performClick();
            toast("请输入6位密码");
            // a wrong PIN of the swiped card is refused
            assertEquals("密码输入错误", repayWithPin(c, "654321"));
            assertEquals("还款成功，1500.00元已还入尾号1070的信用卡",
                    repayWithPin(repayToConfirm(u, "4392250000001070", "1500"), "123456"));
        } finally {
            System.clearProperty("stub.card.pan");
        }
    }

    @Test
    public void i8RechargeByCardAndTheAdvanceRates() {
        BackendServer.User u = merchant("13911000108", 0);
        AppContext.getApp().getSharedPreferences("config", 0).edit().putString("username", u.mobile).commit();
        Intent i = new Intent(AppContext.getApp(), CashRechargeActivity.class);
        i.putExtra("POSTYPE", "11"); // the BBPOS audio reader
        i.putExtra("POSNAME", "音频刷卡器");
        i.putExtra("txntype", "04");
        i.putExtra("BRUSH_INTENT", "账户充值");
        CashRechargeActivity bad = open(CashRechargeActivity.class, i);
        StandIn.waitFor(() -> "0.60%".equals(text(bad.getWindow().getDecorView(), R.id.rate_type)));
        type(bad, R.id.et_account_recharge_money, "0.5");
        bad.findViewById(R.id.btn_account_recharge_confirm).performClick();
        toast("金额格式不正确且至少1元");

        CashRechargeActivity c = open(CashRechargeActivity.class, i);
        View root = c.getWindow().getDecorView();
        assertEquals("账户充值", text(root, R.id.title));
        assertEquals("音频刷卡器", text(root, R.id.tv_account_recharge_type));
        type(c, R.id.et_account_recharge_money, "300");
        c.findViewById(R.id.btn_account_recharge_confirm).performClick();
        Intent readerIntent = started(c, PayByEmvCardActivity.class);
        assertEquals("300", readerIntent.getStringExtra("TXAMT"));
        assertEquals("刷卡支付", readerIntent.getStringExtra("BRUSH_INTENT"));
        // the reader, plugged in, reads the swiped card and the order is made for the amount
        PayByEmvCardActivity reader = open(PayByEmvCardActivity.class, readerIntent);
        AppContext.getApp().sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG)
                .putExtra("state", 1).putExtra("microphone", 1));
        Intent confirm = started(reader, PayByCardConfirmActivity.class);
        android.os.Bundle pay = confirm.getBundleExtra("CardPayData");
        assertEquals("300", pay.getString("TXAMT"));
        assertEquals("CHNEL05", pay.getString("RATE_TYPE"));
        assertTrue(pay.getString("ORD_ID"), pay.getString("ORD_ID").startsWith("CZ"));
        // the card's PIN pays it: the amount less the 0.60% rate comes in
        PayByCardConfirmActivity pc = open(PayByCardConfirmActivity.class, confirm);
        type(pc, R.id.tv_pay_by_card_confirm_card_pwd, "123456");
        pc.findViewById(R.id.btn_pay_by_card_confirm_pay).performClick();
        toast("交易成功");
        assertEquals(30000 - 180, u.balance);

        // the rates of each settlement time
        PaymentOnAccountRateActivity rates = open(PaymentOnAccountRateActivity.class, null);
        android.widget.ListView lv = rates.findViewById(R.id.poar_lv);
        StandIn.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
        assertEquals("T+1", text(lv.getAdapter().getView(1, null, lv), R.id.poai_days));
        assertEquals("0.50%", text(lv.getAdapter().getView(1, null, lv), R.id.poai_rate));
    }

    static Intent legacyWithdraw(String flag, String touse) {
        Intent i = new Intent(AppContext.getApp(), AccountWithdrawActivity.class);
        i.putExtra("BANKCARDNO", "6222020000000001090");
        i.putExtra("ACCOUNTNAME", "张三");
        i.putExtra("FLAG", flag);
        i.putExtra("TOUSE", touse);
        return i;
    }

    @Test
    public void i9LegacyWithdrawWithPhotoProof() throws Exception {
        BackendServer.User u = merchant("13911000109", 20000);
        BankCardTest.addCard(u.mobile, "6222020000000001090", "0102", "110000", "110100", "中国工商银行北京营业部");
        AccountWithdrawActivity w = open(AccountWithdrawActivity.class, legacyWithdraw("0", "200.00"));
        assertEquals("账户提现", text(w.getWindow().getDecorView(), R.id.withraw_title));
        type(w, R.id.et_account_withdraw_money, "150");
        w.findViewById(R.id.btn_account_withdraw_confirm).performClick();
        Intent ci = started(w, AccountWithdrawActivityConfirm.class);
        assertEquals("2.00", ci.getStringExtra("POUNDAGE"));
        AccountWithdrawActivityConfirm c = open(AccountWithdrawActivityConfirm.class, ci);
        assertEquals("150元", text(c.getWindow().getDecorView(), R.id.awc_tv_txamt));
        type(c, R.id.awc_et_pwd, "135790");
        c.findViewById(R.id.awc_btn_confirm).performClick();
        toast("请上传身份证照片");

        // the camera leaves its photo where it was asked to
        c.findViewById(R.id.awc_btn_id_card).performClick();
        Intent[] shot = {null};
        StandIn.waitFor(() -> (shot[0] = shadowOf(c).getNextStartedActivity()) != null
                && android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(shot[0].getAction()));
        Intent cam = shot[0];
        android.net.Uri out = cam.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        try (java.io.FileOutputStream f = new java.io.FileOutputStream(out.getPath())) {
            android.graphics.Bitmap.createBitmap(64, 40, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, f);
        }
        shadowOf(c).receiveResult(cam, Activity.RESULT_OK, new Intent());
        c.findViewById(R.id.awc_btn_confirm).performClick();
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        d.findViewById(R.id.my_dialog_positive).performClick();
        assertTrue(started(c, ShowMsgActivity.class).getStringExtra("msg").contains("150.00元将转入尾号1090"));
        assertEquals(5000, u.balance);

        // the cash account holds less than asked
        AccountWithdrawActivity w2 = open(AccountWithdrawActivity.class, legacyWithdraw("1", "50.00"));
        type(w2, R.id.et_account_withdraw_money, "80");
        w2.findViewById(R.id.btn_account_withdraw_confirm).performClick();
        toast("对不起，你的余额不足");
        // within it: no photo, and the answer is shown
        type(w2, R.id.et_account_withdraw_money, "30");
        w2.findViewById(R.id.btn_account_withdraw_confirm).performClick();
        AccountWithdrawActivityConfirm2 c2 = open(AccountWithdrawActivityConfirm2.class,
                started(w2, AccountWithdrawActivityConfirm2.class));
        type(c2, R.id.awc_et_pwd2, "135790");
        c2.findViewById(R.id.awc_btn_confirm2).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.my_dialog_positive).performClick();
        assertTrue(started(c2, ShowMsgActivity.class).getStringExtra("msg").contains("30.00元将转入尾号1090"));
        assertTrue(c2.isFinishing());
    }

    /** The amount-and-password dialog of the locked account and the fund: filled in and confirmed. */
    static void amountDialog(String amount) {
        StandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.la_et_txamt) != null);
        android.app.AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) d.findViewById(R.id.la_et_txamt)).setText(amount);
        ((EditText) d.findViewById(R.id.la_et_pwd)).setText("135790");
        d.findViewById(R.id.la_tv_confirm).performClick();
    }

    @Test
    public void i10LockAndUnlockFunds() throws Exception {
        BackendServer.User u = merchant("13911000110", 0);
        TenantConfiguMoney t = open(TenantConfiguMoney.class,
                new Intent(AppContext.getApp(), TenantConfiguMoney.class).putExtra("total", "10000"));
        assertEquals("总额度：10000元", text(t.getWindow().getDecorView(), R.id.tv_total_money));
        t.findViewById(R.id.account_lock).performClick();
        AccountLockActivity l = open(AccountLockActivity.class, started(t, AccountLockActivity.class));
        StandIn.waitFor(() -> "￥0.00".equals(text(l.getWindow().getDecorView(), R.id.tv_lock_txamt)));
        l.findViewById(R.id.lock_in).performClick();
        amountDialog("100");
        // applied: nothing is locked until the amount is paid in by card; then what it brought in is
        Intent pay = started(l, AccountRechargeActivity.class);
        assertEquals("100", pay.getStringExtra("txamt"));
        AccountLockActivity applied = open(AccountLockActivity.class, null);
        StandIn.waitFor(() -> "￥0.00".equals(text(applied.getWindow().getDecorView(), R.id.tv_lock_txamt)));
        CardPayTest.enterPin(CardPayTest.swipe(open(AccountRechargeActivity.class, pay), "100"), "123456");

        AccountLockActivity l2 = open(AccountLockActivity.class, null);
        StandIn.waitFor(() -> "￥99.40".equals(text(l2.getWindow().getDecorView(), R.id.tv_lock_txamt)));
        l2.findViewById(R.id.lock_out).performClick();
        amountDialog("150");
        toast("账户总额不足");
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.la_et_txamt)).setText("60");
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.la_tv_confirm).performClick();
        assertEquals("转出成功，60.00元已转入账户余额", started(l2, ShowMsgActivity.class).getStringExtra("msg"));
        assertEquals(6000, u.balance);

        // the counter money request
        t.findViewById(R.id.tenant_btn_confirm).performClick();
        toast("请输入姓名");
        type(t, R.id.tenant_et_name, "张三");
        type(t, R.id.tenant_et_id_number, u.idNo);
        type(t, R.id.tenant_et_txamt, "50.0.0");
        t.findViewById(R.id.tenant_btn_confirm).performClick();
        toast("汇款金额金额格式不正确");
        type(t, R.id.tenant_et_txamt, "5000");
        type(t, R.id.tenant_et_bank, "中国工商银行");
        type(t, R.id.tenant_et_contract_no, "HT2026001");
        type(t, R.id.tenant_et_flow_no, "LS88001");
        t.findViewById(R.id.tenant_btn_confirm).performClick();
        assertEquals("申请已提交，合同HT2026001等待审核", started(t, ShowMsgActivity.class).getStringExtra("msg"));
    }

    @Test
    public void i11TheWealthFund() {
        BackendServer.User u = merchant("13911000111", 150000);
        Intent i = new Intent(AppContext.getApp(), FundActivity.class);
        i.putExtra("option", "盈利宝");
        i.putExtra("USRBAL", "1500.00");
        i.putExtra("INTEREST", "0.00");
        FundActivity f = open(FundActivity.class, i);
        assertEquals("1500.00", text(f.getWindow().getDecorView(), R.id.usrbal));
        f.findViewById(R.id.zhuan_ru).performClick();
        amountDialog("1000");
        assertEquals("转入成功，1000.00元", started(f, ShowMsgActivity.class).getStringExtra("msg"));
        assertEquals(50000, u.balance);
        f.findViewById(R.id.zhuan_chu).performClick();
        amountDialog("1200");
        toast("盈利宝余额不足");
        f.findViewById(R.id.zhuan_chu).performClick();
        amountDialog("400");
        assertEquals("转出成功，400.00元", started(f, ShowMsgActivity.class).getStringExtra("msg"));
        assertEquals(90000, u.balance);

        f.findViewById(R.id.shou_yi_detail).performClick();
        ShouYiDetail sy = open(ShouYiDetail.class, started(f, ShouYiDetail.class));
        android.widget.ListView lv = sy.findViewById(R.id.lv);
        StandIn.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
        View day = lv.getAdapter().getView(0, null, lv);
        assertEquals("600.00", text(day, R.id.tv2));
        assertEquals("0.06", text(day, R.id.tv4));

        f.findViewById(R.id.record).performClick();
        LiCaiRecord rec = open(LiCaiRecord.class, started(f, LiCaiRecord.class));
        android.widget.ListView rl = rec.findViewById(R.id.lv_deal_record);
        StandIn.waitFor(() -> rl.getAdapter() != null && rl.getAdapter().getCount() == 2); // the row and the footer
        View in = rl.getAdapter().getView(0, null, rl);
        assertEquals("盈利宝转入", text(in, R.id.tv_deal_record_name));
        assertEquals("¥1000.00", text(in, R.id.tv_deal_record_amount));

        FinancialActivity fin = open(FinancialActivity.class, null);
        fin.findViewById(R.id.turninto).performClick();
        toast("暂未开放");
    }

    @Test
    public void i12RechargeThroughAnAlipayAccount() {
        BackendServer.User u = merchant("13911000132", 50000);
        AlipayRechargeActivity a = open(AlipayRechargeActivity.class, null);
        type(a, R.id.et_alipay_recharge_account_no, "zhangsan@example.com");
        type(a, R.id.et_alipay_recharge_account_no_confrim, "zhangsan@example.cn");
        a.findViewById(R.id.btn_alipay_recharge_next_step).performClick();
        toast("二次输入支付宝账号不一致");
        type(a, R.id.et_alipay_recharge_account_no_confrim, "zhangsan@example.com");
        a.findViewById(R.id.tv_alipay_recharge_money).performClick();
        BankCardTest.pick("￥300.00");
        a.findViewById(R.id.btn_alipay_recharge_next_step).performClick();
        Intent show = started(a, PayOrderShowActivity.class);
        assertEquals("支付宝充值-zhangsan@example.com", show.getStringExtra("PRDNAME"));
        PayOrderShowActivity p = open(PayOrderShowActivity.class, show);
        assertEquals("￥300.00", text(p.getWindow().getDecorView(), R.id.tv_pay_order_show_pay_money));
        type(p, R.id.et_pay_order_show_pay_pwd, "135790");
        p.findViewById(R.id.btn_pay_order_confirm).performClick();
        assertEquals("支付成功，已从余额扣除300.00元", started(p, ShowMsgActivity.class).getStringExtra("msg"));
        assertEquals(20000, u.balance);
    }

    @Test
    public void i13PayAnOrderFromTheBalance() {
        BackendServer.User u = merchant("13911000113", 10000);
        java.util.HashMap<String, Object> m = new java.util.HashMap<>();
        m.put("USRMP", u.mobile);
        m.put("GAME_USERID", "lisi@example.com");
        m.put("TXAMT", "25.00");
        m.put("BIZTYPE", "D2");
        String order = String.valueOf(
                NetCommunicate.getData(URLUtil.getURL(AppContext.getApp(), "800240"), m).get("ORD_ID"));
        Intent i = new Intent(AppContext.getApp(), PayByAccountActivity.class);
        i.putExtra("tratyp", "00");
        i.putExtra("ORD_ID", order);
        i.putExtra("ORD_AMT", "25.00");
        PayByAccountActivity p = open(PayByAccountActivity.class, i);
        View root = p.getWindow().getDecorView();
        StandIn.waitFor(() -> "¥100.00".equals(text(root, R.id.tv_pay_by_account_account_balance)));
        p.findViewById(R.id.btn_pay_by_account_confirm_pay).performClick();
        toast("请输入支付密码");
        type(p, R.id.et_pay_by_account_pay_pwd, "135790");
        p.findViewById(R.id.btn_pay_by_account_confirm_pay).performClick();
        assertEquals("支付成功，已从余额扣除25.00元", started(p, ShowMsgActivity.class).getStringExtra("msg"));
        assertEquals(7500, u.balance);
    }

    @Test
    public void i14AccountDetailsShowsItsLayout() {
        StandIn.login("13911000114");
        AccountDetailActivity d = open(AccountDetailActivity.class, null);
        android.view.ViewGroup content = d.findViewById(android.R.id.content);
        assertEquals(1, content.getChildCount());
        assertTrue(content.getChildAt(0) instanceof android.widget.LinearLayout);
    }
}
