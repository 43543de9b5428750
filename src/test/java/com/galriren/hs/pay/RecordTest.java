package com.galriren.hs.pay;

import static com.galriren.hs.pay.BankCardTest.open;
import static com.galriren.hs.pay.BankCardTest.started;
import static com.galriren.hs.pay.BankCardTest.text;
import static com.galriren.hs.pay.BankCardTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.galriren.hs.pay.view.activity.ConsumptionDetailActivity;
import com.galriren.hs.pay.view.activity.DealRecordActivity;
import com.galriren.hs.pay.view.activity.PublicPaymentRecordActivity;
import com.galriren.hs.pay.view.activity.RechargeDetailActivity;
import com.galriren.hs.pay.view.activity.WithdrawDetailsActivity;
import com.galriren.hs.pay.view.activity.ShowMsgActivity;
import com.galriren.hs.pay.view.activity.TransChargeDetailActivity;
import com.galriren.hs.pay.view.activity.TransChargeRecordActivity;
import com.galriren.hs.pay.view.activity.TransOrderRecordActivity;
import com.galriren.hs.pay.view.activity.UseCameraActivity;
import com.galriren.hs.pay.view.activitys.BankTransferRecordDetail;
import com.galriren.hs.pay.view.activitys.BankTransferRecordfActivity;
import com.galriren.hs.pay.view.activitys.ChongQianList;
import com.galriren.hs.pay.view.activitys.ClearQuery;
import com.galriren.hs.pay.view.activitys.OrderDetail;
import com.galriren.hs.pay.view.activitys.UploadRiskPhoto;
import com.galriren.hs.pay.view.bank.SignUploadTwoActivity;
import com.galriren.hs.pay.view.activitys.RecordDetailChoose;
import com.galriren.hs.pay.view.activitys.RefundRecordDetail;
import com.galriren.hs.pay.view.activitys.SwipCardRecord;
import com.galriren.hs.pay.view.activitys.ZhuanXianRecord;
import com.galriren.hs.pay.view.fragment.MineFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.backend.BackendServer;
import standin.backend.RecordCodes;

/** J1–J8 transaction records, against the orders that the backend stand-in holds. */
@RunWith(RobolectricTestRunner.class)
public class RecordTest {

    @Before
    public void setUp() {
        StandIn.backend();
        ShadowToast.reset();
        // the stand-in pages by 3 rows, so a few orders make two pages
        System.setProperty("standin.records.pageSize", "3");
    }

    @After
    public void tearDown() {
        System.clearProperty("standin.records.pageSize");
    }

    // ---- helpers -------------------------------------------------------------------------------------------

    /** A verified user with a bound reader, logged in: every status gate lets them through. */
    static BackendServer.User merchant(String mobile) {
        BackendServer.User u = BankCardTest.verified(mobile);
        u.terAction = "SN" + mobile;
        u.termType = "01";
        u.termName = "音频刷卡器";
        return u;
    }

    static Map<String, Object> order(String mobile, String type, long fen, Object... kv) {
        Map<String, Object> f = new java.util.LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) f.put((String) kv[i], kv[i + 1]);
        return RecordCodes.addOrder(mobile, type, fen, f);
    }

    /** The list once it holds n rows, laid out. */
    static ListView rows(Activity a, int id, int n) {
        ListView lv = a.findViewById(id);
        // the list's own count: it changes when the screen tells the list, not when rows come off the network
        StandIn.waitFor(() -> lv.getAdapter() != null && lv.getCount() - lv.getFooterViewsCount() == n);
        StandIn.waitFor(() -> BankCardTest.frame() && lv.getChildCount() > 0);
        return lv;
    }

    /** What row i shows in the view of that id. */
    static String cell(ListView lv, int i, int id) {
        return text(lv.getAdapter().getView(i, null, lv), id);
    }

    static void tap(ListView lv, int i) {
        lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
    }

    /** The user scrolls to the end of the list and lets go: the list tells its scroll listener. */
    static void scrollToEnd(Activity a, ListView lv) {
        lv.setSelection(lv.getAdapter().getCount() - 1);
        BankCardTest.frame();
        lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        lv.layout(0, 0, lv.getMeasuredWidth(), lv.getMeasuredHeight());
        ((AbsListView.OnScrollListener) a).onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        BankCardTest.frame(); // the footer shows before the next page comes
    }

    /** The texts of the key/value rows that a detail screen added. */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) out.addAll(texts(g.getChildAt(i)));
        }
        return out;
    }

    static RecordDetailChoose records(MenuActivity m) {
        StandIn.forgetLastTap();
        m.findViewById(R.id.rb3).performClick();
        BankCardTest.fragment(m, MineFragment.class).getView().findViewById(R.id.mine_menu_jyjl).performClick();
        return open(RecordDetailChoose.class, started(m, RecordDetailChoose.class));
    }

    // ---- J. records ----------------------------------------------------------------------------------------

    @Test
    public void j1CardSwipeRecordsPageFilterAndOpenByType() {
        String mp = "13906000001";
        merchant(mp);
        Map<String, Object> p1 = order(mp, "PAY", 12345, "MERNAME", "张三便利店", "BANKPAYACNO", "6222020000000001");
        order(mp, "WITHDRAW", 5000, "BANKNAME", "中国工商银行", "BANKPAYACNO", "6222020000000002");
        Map<String, Object> p2 = order(mp, "PAY", 20000, "TXNTYPE", "02", "MERNAME", "张三便利店");
        Map<String, Object> rc = order(mp, "RECHARGE", 30000, "BANKPAYACNO", "6222020000000003");
        Map<String, Object> p3 = order(mp, "PAY", 880, "ORDSTATUS", "02", "ORDSTATUSNAME", "交易失败",
                "FAILSMR", "余额不足");

        MenuActivity m = open(MenuActivity.class, null);
        RecordDetailChoose choose = records(m);
        choose.findViewById(R.id.swip_card).performClick();
        SwipCardRecord list = open(SwipCardRecord.class, started(choose, SwipCardRecord.class));
        // newest first, 3 a page: the failed payment, the recharge, the T+0 payment; the withdrawal is not a swipe
        ListView lv = rows(list, R.id.content, 3);
        assertEquals(p3.get("PRDORDNO"), cell(lv, 0, R.id.text1));
        assertEquals("交易失败", cell(lv, 0, R.id.tv_deal_record_status));
        assertEquals("¥300.00", cell(lv, 1, R.id.tv_deal_record_amount));
        assertEquals("账户充值", cell(lv, 1, R.id.tv_deal_record_name));
        scrollToEnd(list, lv);
        rows(list, R.id.content, 4);
        assertEquals(p1.get("PRDORDNO"), cell(lv, 3, R.id.text1));
        scrollToEnd(list, lv);
        toast("没有更多记录了");

        // a payment opens its consumption detail (800026), the recharge its recharge detail (800029)
        tap(lv, 3);
        Intent pay = started(list, ConsumptionDetailActivity.class);
        assertEquals(p1.get("PRDORDNO"), pay.getStringExtra("prdOrdNo"));
        ConsumptionDetailActivity detail = open(ConsumptionDetailActivity.class, pay);
        StandIn.waitFor(() -> texts(detail.findViewById(R.id.ll_withdraw_detail)).contains("张三便利店"));
        assertTrue(texts(detail.findViewById(R.id.show_title)).contains("123.45"));
        tap(lv, 1);
        Intent recharge = started(list, RechargeDetailActivity.class);
        assertEquals(rc.get("PRDORDNO"), recharge.getStringExtra("prdOrdNo"));
        RechargeDetailActivity rd = open(RechargeDetailActivity.class, recharge);
        StandIn.waitFor(() -> texts(rd.findViewById(R.id.show_title)).contains("300.00元"));

        // filter by settlement T+0: only that payment
        list.findViewById(R.id.radio3).performClick();
        ListView conditions = list.findViewById(R.id.condition_content_lv3);
        conditions.performItemClick(conditions.getAdapter().getView(1, null, conditions), 1, 1);
        assertEquals("T+0", ((TextView) list.findViewById(R.id.radio3)).getText().toString());
        rows(list, R.id.content, 1);
        assertEquals(p2.get("PRDORDNO"), cell(lv, 0, R.id.text1));
    }
    @Test
    public void j2ClearingRecordsShowWithdrawals() {
        String mp = "13906000002";
        merchant(mp);
        order(mp, "PAY", 10000);
        Map<String, Object> w1 = order(mp, "WITHDRAW", 5000, "BANKNAME", "中国工商银行", "BANKPAYACNO", "6222020000001234");
        Map<String, Object> w2 = order(mp, "WITHDRAW", 7000, "BANKNAME", "招商银行", "BANKPAYACNO", "6225880000005678",
                "ORDSTATUS", "01", "ORDSTATUSNAME", "付款中");

        RecordDetailChoose choose = records(open(MenuActivity.class, null));
        choose.findViewById(R.id.clear_record).performClick();
        ClearQuery list = open(ClearQuery.class, started(choose, ClearQuery.class));
        ListView lv = rows(list, R.id.content, 2);
        assertEquals(w2.get("PRDORDNO"), cell(lv, 0, R.id.text1));
        assertEquals("¥50.00", cell(lv, 1, R.id.tv_deal_record_amount));

        tap(lv, 1);
        Intent i = started(list, WithdrawDetailsActivity.class);
        assertEquals(w1.get("PRDORDNO"), i.getStringExtra("prdOrdNo"));
        WithdrawDetailsActivity detail = open(WithdrawDetailsActivity.class, i);
        StandIn.waitFor(() -> texts(detail.getWindow().getDecorView()).contains("中国工商银行"));
        assertTrue(texts(detail.getWindow().getDecorView()).contains("50.00"));

        // status 付款中 only
        list.findViewById(R.id.radio2).performClick();
        ListView conditions = list.findViewById(R.id.condition_content_lv2);
        conditions.performItemClick(conditions.getAdapter().getView(1, null, conditions), 1, 1);
        rows(list, R.id.content, 1);
        assertEquals(w2.get("PRDORDNO"), cell(lv, 0, R.id.text1));
    }
    @Test
    public void j3RepaymentOrderGetsItsSignatureAndRiskPhoto() throws Exception {
        String mp = "13906000003";
        merchant(mp);
        AppContext.getApp().getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("username", mp).commit();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        order(mp, "REPAY", 150000, "BANKPAYACNO", "6225880000001111", "QMSTATUS", "1", "FKSTATUS", "1");
        Map<String, Object> due = order(mp, "REPAY", 260000, "BANKPAYACNO", "6225880000002222", "QMSTATUS", "2",
                "FKSTATUS", "2", "TAUDITSTATUS", "待补充资料", "MESSAGE", "请补充持卡人签名及手持卡照片");
        order(mp, "PAY", 10000);

        RecordDetailChoose choose = records(open(MenuActivity.class, null));
        choose.findViewById(R.id.cqm).performClick();
        ChongQianList list = open(ChongQianList.class, started(choose, ChongQianList.class));
        ListView lv = rows(list, R.id.content, 2);
        assertEquals("¥2600.00", cell(lv, 0, R.id.tv_deal_record_amount));
        tap(lv, 0);
        OrderDetail detail = open(OrderDetail.class, started(list, OrderDetail.class));
        View d = detail.getWindow().getDecorView();
        StandIn.waitFor(() -> !text(d, R.id.tv2).isEmpty());
        assertEquals(due.get("PRDORDNO"), text(d, R.id.tv2));
        assertEquals("6225********2222", text(d, R.id.tv5));
        assertEquals("2600.00", text(d, R.id.tv6));
        assertEquals("待补充资料", text(d, R.id.tv7));

        // both missing: the signature first, then the photo, sent together
        detail.findViewById(R.id.next).performClick();
        Intent signIntent = started(detail, SignUploadTwoActivity.class);
        assertEquals("2", signIntent.getStringExtra("NUMBER"));
        SignUploadTwoActivity sign = open(SignUploadTwoActivity.class, signIntent);
        sign.findViewById(R.id.btn_upload_sign_ok).performClick();
        toast("未签名");
        View pad = ((android.view.ViewGroup) sign.findViewById(R.id.tablet_view)).getChildAt(0);
        long t = android.os.SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 120, 80, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 200, 60, 0));
        sign.findViewById(R.id.btn_upload_sign_ok).performClick();
        Intent photoIntent = started(sign, UploadRiskPhoto.class);
        UploadRiskPhoto photo = open(UploadRiskPhoto.class, photoIntent);
        assertEquals("请补充持卡人签名及手持卡照片", text(photo.getWindow().getDecorView(), R.id.message));
        photo.findViewById(R.id.next).performClick();
        toast("请拍照");
        photo.findViewById(R.id.upload_photo).performClick();
        Intent cam = started(photo, UseCameraActivity.class);
        shadowOf(photo).receiveResult(cam, Activity.RESULT_OK,
                new Intent().putExtra("image_path", BankCardTest.photo("risk.jpg")));
        photo.findViewById(R.id.next).performClick();
        Intent msg = started(photo, ShowMsgActivity.class);
        assertEquals("000000", msg.getStringExtra("code"));
        assertEquals("1", due.get("QMSTATUS"));
        assertEquals("1", due.get("FKSTATUS"));
    }
    @Test
    public void j4ArrivalAndBillPaymentRecords() {
        String mp = "13906000004";
        merchant(mp);
        Map<String, Object> pay = order(mp, "PAY", 12000, "BANKPAYACNO", "6222020000003333");
        order(mp, "WITHDRAW", 3000);
        order(mp, "BILL", 8650, "MAJORNO", "WS20240001", "PRDNAME", "水费", "TRANSORTNAME", "水费缴费");
        Map<String, Object> rc = order(mp, "RECHARGE", 50000, "BANKPAYACNO", "6217000000004444");

        RecordDetailChoose choose = records(open(MenuActivity.class, null));
        choose.findViewById(R.id.tv4).performClick();
        Intent arrivals = started(choose, PublicPaymentRecordActivity.class);
        assertEquals("1", arrivals.getStringExtra("BUSITYPE"));
        ListView lv = rows(open(PublicPaymentRecordActivity.class, arrivals), R.id.lv_public_pay_record, 2);
        assertEquals("6217000000004444", cell(lv, 0, R.id.tv_deal_record_date));
        assertEquals("账户充值", cell(lv, 0, R.id.tv_deal_record_pro));
        assertEquals("￥500.00", cell(lv, 0, R.id.tv_deal_record_amount));
        assertEquals(rc.get("ORDERDATE"), cell(lv, 0, R.id.tv_deal_record_name));
        assertEquals("￥120.00", cell(lv, 1, R.id.tv_deal_record_amount));
        assertEquals(pay.get("ORDSTATUSNAME"), cell(lv, 1, R.id.tv_deal_record_status));

        choose.findViewById(R.id.shuifei).performClick();
        ListView bills = rows(open(PublicPaymentRecordActivity.class, started(choose, PublicPaymentRecordActivity.class)),
                R.id.lv_public_pay_record, 1);
        assertEquals("WS20240001", cell(bills, 0, R.id.tv_deal_record_date));
        assertEquals("水费", cell(bills, 0, R.id.tv_deal_record_pro));
        assertEquals("缴费成功", cell(bills, 0, R.id.tv_deal_record_status));
    }
    @Test
    public void j5TransferAndRepaymentRecords() {
        String mp = "13906000005";
        merchant(mp);
        Map<String, Object> out = order(mp, "TRANSFER_OUT", 66600, "BANKPAYACNO", "6222020000005555",
                "TGETACCNO", "6217000000006666", "SMSCONTENT", "http://127.0.0.1/receipt/1");
        order(mp, "PAY", 10000);
        order(mp, "REPAY", 120000, "BANKPAYACNO", "6222020000005555", "TGETACCNO", "6225880000007777");

        RecordDetailChoose choose = records(open(MenuActivity.class, null));
        choose.findViewById(R.id.tv5).performClick();
        BankTransferRecordfActivity transfers = open(BankTransferRecordfActivity.class,
                started(choose, BankTransferRecordfActivity.class));
        assertEquals("转账汇款交易记录", text(transfers.getWindow().getDecorView(), R.id.title));
        ListView lv = rows(transfers, R.id.lv_deal_record, 1);
        assertEquals("6217********6666", cell(lv, 0, R.id.tv_deal_record_name));
        tap(lv, 0);
        RefundRecordDetail detail = open(RefundRecordDetail.class, started(transfers, RefundRecordDetail.class));
        View d = detail.getWindow().getDecorView();
        assertEquals(out.get("PRDORDNO"), text(d, R.id.orderid));
        assertEquals("666.00", text(d, R.id.order_txamt));
        assertEquals("6222********5555", text(d, R.id.from_bank));
        assertEquals("交易成功", text(d, R.id.order_status));

        choose.findViewById(R.id.tv6).performClick();
        BankTransferRecordfActivity repay = open(BankTransferRecordfActivity.class,
                started(choose, BankTransferRecordfActivity.class));
        assertEquals("信用卡还款记录", text(repay.getWindow().getDecorView(), R.id.title));
        ListView rl = rows(repay, R.id.lv_deal_record, 1);
        assertEquals("¥1200.00", cell(rl, 0, R.id.tv_deal_record_amount));
        assertEquals("6225********7777", cell(rl, 0, R.id.tv_deal_record_name));
    }
    @Test
    public void j7CashRecordsOutThenIn() {
        String mp = "13906000007";
        merchant(mp);
        Map<String, Object> pay = order(mp, "PAY", 10000);
        Map<String, Object> w = order(mp, "WITHDRAW", 4000);
        Map<String, Object> bill = order(mp, "BILL", 2350, "PRDNAME", "电费");

        MenuActivity m = open(MenuActivity.class, null);
        m.findViewById(R.id.rb3).performClick();
        BankCardTest.fragment(m, MineFragment.class).getView().findViewById(R.id.mine_menu_smrz).performClick();
        ZhuanXianRecord cash = open(ZhuanXianRecord.class, started(m, ZhuanXianRecord.class));
        // money out first
        ListView lv = rows(cash, R.id.lv_deal_record, 2);
        assertEquals("电费", cell(lv, 0, R.id.tv_deal_record_name));
        assertEquals(bill.get("ORDERDATE"), cell(lv, 0, R.id.tv_deal_record_date));
        assertEquals(w.get("PRDORDNO"), cell(lv, 1, R.id.text1));
        cash.findViewById(R.id.radio1).performClick();
        rows(cash, R.id.lv_deal_record, 1);
        assertEquals(pay.get("PRDORDNO"), cell(lv, 0, R.id.text1));
        assertEquals("¥100.00", cell(lv, 0, R.id.tv_deal_record_amount));
    }
    @Test
    public void j8LegacyRecordsAndBatches() {
        String mp = "13906000008";
        merchant(mp);
        Map<String, Object> p1 = order(mp, "PAY", 10000, "FEE", "0.60");
        Map<String, Object> w = order(mp, "WITHDRAW", 4000, "BANKNAME", "中国银行");
        Map<String, Object> p2 = order(mp, "PAY", 25000, "FEE", "1.50");

        Intent deal = new Intent(AppContext.getApp(), DealRecordActivity.class).putExtra("BUSITYPE", "2");
        DealRecordActivity clearing = open(DealRecordActivity.class, deal);
        ListView dl = rows(clearing, R.id.lv_deal_record, 1);
        tap(dl, 0);
        assertEquals(w.get("PRDORDNO"), started(clearing, WithdrawDetailsActivity.class).getStringExtra("prdOrdNo"));

        // the day's payments make one batch worth what they bring in after fees
        TransOrderRecordActivity batches = open(TransOrderRecordActivity.class, null);
        ListView bl = rows(batches, R.id.lv_trans_record, 1);
        assertEquals(p1.get("TRSORDNO"), cell(bl, 0, R.id.tv_trans_record_no));
        assertEquals("¥347.90", cell(bl, 0, R.id.tv_trans_record_balance));
        tap(bl, 0);
        Intent batch = started(batches, TransChargeRecordActivity.class);
        assertEquals(p1.get("TRSORDNO"), batch.getStringExtra("trsordno"));
        TransChargeRecordActivity charges = open(TransChargeRecordActivity.class, batch);
        assertTrue(texts(charges.findViewById(R.id.ll_order_detail)).contains("347.90"));
        ListView cl = rows(charges, R.id.lv_trans_charge, 2);
        assertEquals(p2.get("PRDORDNO"), cell(cl, 0, R.id.tv_trans_charge_name));
        assertEquals("¥99.40", cell(cl, 1, R.id.tv_trans_charge_balance));
        tap(cl, 1);
        Intent one = started(charges, TransChargeDetailActivity.class);
        TransChargeDetailActivity detail = open(TransChargeDetailActivity.class, one);
        List<String> shown = texts(detail.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains(p1.get("PRDORDNO")) && shown.contains("100.00") && shown.contains("99.40"));
        assertTrue(open(BankTransferRecordDetail.class, null).findViewById(android.R.id.content) != null);
    }

    @Test
    public void recordMistakesNoRecords() {
        merchant("13906000009");
        order("13906000009", "WITHDRAW", 4000);
        // no swipe records
        DealRecordActivity deal = open(DealRecordActivity.class,
                new Intent(AppContext.getApp(), DealRecordActivity.class).putExtra("BUSITYPE", "1"));
        toast("没有获取到您的交易记录");
        assertEquals(View.GONE, deal.findViewById(R.id.lv_deal_record).getVisibility());
    }
}
