package com.galriren.hs.pay;

import static com.galriren.hs.pay.BankCardTest.open;
import static com.galriren.hs.pay.BankCardTest.started;
import static com.galriren.hs.pay.BankCardTest.text;
import static com.galriren.hs.pay.BankCardTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.galriren.hs.pay.view.activity.ConsumptionDetailActivity;
import com.galriren.hs.pay.view.activity.DealRecordActivity;
import com.galriren.hs.pay.view.activity.PublicPaymentRecordActivity;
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
import com.galriren.hs.pay.view.activitys.RecordDetailChoose;
import com.galriren.hs.pay.view.activitys.RefundRecordDetail;
import com.galriren.hs.pay.view.activitys.SwipCardRecord;
import com.galriren.hs.pay.view.activitys.ZhuanXianRecord;
import com.galriren.hs.pay.view.bank.AccountRechargeActivity;
import com.galriren.hs.pay.view.fragment.MineFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedMessageQueue;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.LockSupport;

import standin.backend.BackendServer;
import standin.backend.MoneyCodes;
import standin.backend.RecordCodes;

/** J1–J8 transaction records: the rows that the app's own payments, withdrawals, transfers and repayments leave. */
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

    /**
     * A verified user, logged in with the session's PIN key, with the audio reader bound, the pay password 135790 and
     * a settlement card of 中国工商银行: every status gate lets them through.
     */
    static BackendServer.User merchant(String mobile) {
        BackendServer.User u = MoneyTest.merchant(mobile, 0);
        CardPayTest.bound(u, "01", "艾创音频刷卡器", "ITR" + mobile.substring(3));
        BankCardTest.addCard(mobile, "62220200000" + mobile.substring(3), "0102", "110000", "110100", "中国工商银行北京营业部");
        return u;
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
        // once the screen's worker has posted the page, the list is laid out again (its size changes, so it lays out
        // its rows without measuring them): it holds only the rows that its adapter was told of
        ShadowPausedMessageQueue queue = (ShadowPausedMessageQueue) shadowOf(Looper.getMainLooper().getQueue());
        int queued = queue.internalGetSize();
        long end = System.currentTimeMillis() + 15000;
        while (queue.internalGetSize() == queued && System.currentTimeMillis() < end) LockSupport.parkNanos(20_000_000);
        lv.layout(lv.getLeft(), lv.getTop(), lv.getRight(), lv.getBottom() + 1);
        BankCardTest.frame(); // the footer shows before the next page comes
    }

    /** The list of a row a page, scrolled to its second page: two rows. */
    static ListView twoPages(Activity a, int id) {
        ListView lv = rows(a, id, 1);
        scrollToEnd(a, lv);
        return rows(a, id, 2);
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

    /** The transfer or repayment records (511015) that a button of the records menu opens, with that title. */
    static BankTransferRecordfActivity transferRecords(RecordDetailChoose choose, int button, String title) {
        choose.findViewById(button).performClick();
        BankTransferRecordfActivity list = open(BankTransferRecordfActivity.class,
                started(choose, BankTransferRecordfActivity.class));
        assertEquals(title, text(list.getWindow().getDecorView(), R.id.title));
        return list;
    }

    // ---- J. records ----------------------------------------------------------------------------------------

    @Test
    public void j1CardSwipeRecordsPageFilterAndOpenByType() throws Exception {
        String mp = "13906000001";
        merchant(mp);
        System.setProperty("standin.records.pageSize", "1");
        assertEquals("交易成功", CardPayTest.collect("123.45", "123456").getStringExtra("msg"));
        // the failed one chose 实时到账 (T+0) on the form
        AccountRechargeActivity form = CardPayTest.collectForm();
        ListView ways = form.findViewById(R.id.lv_choose_way);
        StandIn.waitFor(() -> ways.getAdapter() != null && ways.getAdapter().getCount() == 2);
        ways.performItemClick(null, 1, 1);
        assertEquals("密码输入错误", CardPayTest.enterPin(CardPayTest.swipe(form, "8.80"), "654321").getStringExtra("msg"));
        MoneyTest.withdraw("50");

        RecordDetailChoose choose = records(open(MenuActivity.class, null));
        choose.findViewById(R.id.swip_card).performClick();
        SwipCardRecord list = open(SwipCardRecord.class, started(choose, SwipCardRecord.class));
        // newest first, a row a page: the failed payment, then the paid one; the withdrawal is not a swipe
        ListView lv = twoPages(list, R.id.content);
        assertEquals("交易失败", cell(lv, 0, R.id.tv_deal_record_status));
        assertEquals("¥8.80", cell(lv, 0, R.id.tv_deal_record_amount));
        assertEquals("交易成功", cell(lv, 1, R.id.tv_deal_record_status));
        scrollToEnd(list, lv);
        toast("没有更多记录了");

        // the paid one opens its consumption detail (800026)
        String paid = cell(lv, 1, R.id.text1);
        tap(lv, 1);
        Intent pay = started(list, ConsumptionDetailActivity.class);
        assertEquals(paid, pay.getStringExtra("prdOrdNo"));
        ConsumptionDetailActivity detail = open(ConsumptionDetailActivity.class, pay);
        StandIn.waitFor(() -> texts(detail.findViewById(R.id.ll_withdraw_detail)).contains("张三"));
        assertTrue(texts(detail.findViewById(R.id.show_title)).contains("123.45"));

        // filter by state 失败: only the failed one
        list.findViewById(R.id.radio2).performClick();
        ListView conditions = list.findViewById(R.id.condition_content_lv2);
        conditions.performItemClick(conditions.getAdapter().getView(1, null, conditions), 1, 1);
        rows(list, R.id.content, 1);
        assertEquals("交易失败", cell(lv, 0, R.id.tv_deal_record_status));
        // and by arrival T+0: it is still there, as it was made
        list.findViewById(R.id.radio3).performClick();
        ListView arrivals = list.findViewById(R.id.condition_content_lv3);
        arrivals.performItemClick(arrivals.getAdapter().getView(1, null, arrivals), 1, 1);
        rows(list, R.id.content, 1);
        assertEquals("¥8.80", cell(lv, 0, R.id.tv_deal_record_amount));
    }
    @Test
    public void j2ClearingRecordsShowWithdrawals() throws Exception {
        String mp = "13906000002";
        merchant(mp);
        CardPayTest.collect("200.00", "123456");
        MoneyTest.withdraw("50");
        MoneyTest.withdraw("70");

        RecordDetailChoose choose = records(open(MenuActivity.class, null));
        choose.findViewById(R.id.clear_record).performClick();
        ClearQuery list = open(ClearQuery.class, started(choose, ClearQuery.class));
        ListView lv = rows(list, R.id.content, 2);
        assertEquals("¥70.00", cell(lv, 0, R.id.tv_deal_record_amount));
        assertEquals("¥50.00", cell(lv, 1, R.id.tv_deal_record_amount));

        String first = cell(lv, 1, R.id.text1);
        tap(lv, 1);
        Intent i = started(list, WithdrawDetailsActivity.class);
        assertEquals(first, i.getStringExtra("prdOrdNo"));
        WithdrawDetailsActivity detail = open(WithdrawDetailsActivity.class, i);
        StandIn.waitFor(() -> texts(detail.getWindow().getDecorView()).contains("中国工商银行"));
        assertTrue(texts(detail.getWindow().getDecorView()).contains("50.00"));
    }
    @Test
    public void j3RepaymentRecordsAndTheRiskPhotoOfALargeOne() throws Exception {
        String mp = "13906000003";
        BackendServer.User u = merchant(mp);
        u.termType = "11"; // the BBPOS audio reader of the repayment screens
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        System.setProperty("stub.card.pan", "6217000000000002222");
        try {
            assertTrue(MoneyTest.repayWithPin(MoneyTest.repayToConfirm(u, "6225880000001111", "500"), "123456")
                    .startsWith("还款成功"));
            assertTrue(MoneyTest.repayWithPin(MoneyTest.repayToConfirm(u, "6225880000002222", "12000"), "123456")
                    .startsWith("还款成功"));
        } finally {
            System.clearProperty("stub.card.pan");
        }
        System.setProperty("standin.records.pageSize", "1");

        RecordDetailChoose choose = records(open(MenuActivity.class, null));
        BankTransferRecordfActivity repayments = transferRecords(choose, R.id.tv6, "信用卡还款记录");
        ListView rl = twoPages(repayments, R.id.lv_deal_record);
        assertEquals("¥12000.00", cell(rl, 0, R.id.tv_deal_record_amount));
        assertEquals("6225********2222", cell(rl, 0, R.id.tv_deal_record_name));
        assertEquals("¥500.00", cell(rl, 1, R.id.tv_deal_record_amount));

        // 12000 yuan: the backend asks for a photo of the card afterwards
        choose.findViewById(R.id.cqm).performClick();
        ChongQianList list = open(ChongQianList.class, started(choose, ChongQianList.class));
        ListView lv = twoPages(list, R.id.content);
        tap(lv, 0);
        OrderDetail detail = open(OrderDetail.class, started(list, OrderDetail.class));
        View d = detail.getWindow().getDecorView();
        StandIn.waitFor(() -> !text(d, R.id.tv2).isEmpty());
        assertEquals("6217***********2222", text(d, R.id.tv5)); // the swiped card
        assertEquals("12000.00", text(d, R.id.tv6));
        assertEquals("待补充资料", text(d, R.id.tv7));
        detail.findViewById(R.id.next).performClick();
        Intent photoIntent = started(detail, UploadRiskPhoto.class);
        assertEquals("1", photoIntent.getStringExtra("NUMBER"));
        UploadRiskPhoto photo = open(UploadRiskPhoto.class, photoIntent);
        assertEquals("请补充手持银行卡照片", text(photo.getWindow().getDecorView(), R.id.message));
        photo.findViewById(R.id.next).performClick();
        toast("请拍照");
        photo.findViewById(R.id.upload_photo).performClick();
        Intent cam = started(photo, UseCameraActivity.class);
        shadowOf(photo).receiveResult(cam, Activity.RESULT_OK,
                new Intent().putExtra("image_path", BankCardTest.photo("risk.jpg")));
        photo.findViewById(R.id.next).performClick();
        assertEquals("000000", started(photo, ShowMsgActivity.class).getStringExtra("code"));
        assertEquals("1", RecordCodes.orders(mp).get(0).get("FKSTATUS"));
    }
    @Test
    public void j4ArrivalsAreThePaymentsThatSucceeded() throws Exception {
        String mp = "13906000004";
        merchant(mp);
        CardPayTest.collect("120.00", "123456");
        CardPayTest.collect("8.80", "654321");
        MoneyTest.withdraw("30");
        MoneyCodes.paid(MoneyTest.scanPay(mp, "66.60", "1")); // a QR order, paid by its payer
        System.setProperty("standin.records.pageSize", "1");

        RecordDetailChoose choose = records(open(MenuActivity.class, null));
        choose.findViewById(R.id.tv4).performClick();
        Intent arrivals = started(choose, PublicPaymentRecordActivity.class);
        assertEquals("1", arrivals.getStringExtra("BUSITYPE"));
        ListView lv = twoPages(open(PublicPaymentRecordActivity.class, arrivals), R.id.lv_public_pay_record);
        assertEquals("扫码收款", cell(lv, 0, R.id.tv_deal_record_pro));
        assertEquals("￥66.60", cell(lv, 0, R.id.tv_deal_record_amount));
        assertEquals("刷卡消费", cell(lv, 1, R.id.tv_deal_record_pro));
        assertEquals("￥120.00", cell(lv, 1, R.id.tv_deal_record_amount));
        assertEquals("交易成功", cell(lv, 1, R.id.tv_deal_record_status));
    }
    @Test
    public void j5TransferRecords() {
        String mp = "13906000005";
        merchant(mp).balance = 100000;
        MoneyTest.transferToCard("6217000000005555", "100");
        MoneyTest.transferToCard("6217000000006666", "666");
        System.setProperty("standin.records.pageSize", "1");

        RecordDetailChoose choose = records(open(MenuActivity.class, null));
        BankTransferRecordfActivity transfers = transferRecords(choose, R.id.tv5, "转账汇款交易记录");
        ListView lv = twoPages(transfers, R.id.lv_deal_record);
        assertEquals("6217********6666", cell(lv, 0, R.id.tv_deal_record_name));
        assertEquals("6217********5555", cell(lv, 1, R.id.tv_deal_record_name));
        tap(lv, 0);
        RefundRecordDetail detail = open(RefundRecordDetail.class, started(transfers, RefundRecordDetail.class));
        View d = detail.getWindow().getDecorView();
        assertEquals(RecordCodes.orders(mp).get(0).get("PRDORDNO"), text(d, R.id.orderid));
        assertEquals("666.00", text(d, R.id.order_txamt));
        assertEquals("交易成功", text(d, R.id.order_status));
    }
    @Test
    public void j7CashRecordsOutThenIn() throws Exception {
        String mp = "13906000007";
        merchant(mp);
        CardPayTest.collect("100.00", "123456");
        MoneyTest.withdraw("40");

        MenuActivity m = open(MenuActivity.class, null);
        StandIn.forgetLastTap();
        m.findViewById(R.id.rb3).performClick();
        BankCardTest.fragment(m, MineFragment.class).getView().findViewById(R.id.mine_menu_smrz).performClick();
        ZhuanXianRecord cash = open(ZhuanXianRecord.class, started(m, ZhuanXianRecord.class));
        // money out first
        ListView lv = rows(cash, R.id.lv_deal_record, 1);
        assertEquals("¥40.00", cell(lv, 0, R.id.tv_deal_record_amount));
        cash.findViewById(R.id.radio1).performClick();
        rows(cash, R.id.lv_deal_record, 1);
        assertEquals("¥100.00", cell(lv, 0, R.id.tv_deal_record_amount));
    }
    @Test
    public void j8LegacyRecordsAndBatches() throws Exception {
        String mp = "13906000008";
        merchant(mp);
        CardPayTest.collect("100.00", "123456");
        CardPayTest.collect("250.00", "654321"); // refused: nothing arrives
        MoneyTest.withdraw("10");
        MoneyTest.withdraw("40");
        List<Map<String, Object>> rows = RecordCodes.orders(mp);
        System.setProperty("standin.records.pageSize", "1");

        Intent deal = new Intent(AppContext.getApp(), DealRecordActivity.class).putExtra("BUSITYPE", "2");
        DealRecordActivity clearing = open(DealRecordActivity.class, deal);
        ListView dl = twoPages(clearing, R.id.lv_deal_record);
        tap(dl, 0);
        Intent withdrawal = started(clearing, WithdrawDetailsActivity.class);
        assertEquals(rows.get(0).get("PRDORDNO"), withdrawal.getStringExtra("prdOrdNo"));

        // the day's payments make one batch worth what the paid ones bring in after fees (0.60%)
        TransOrderRecordActivity batches = open(TransOrderRecordActivity.class, null);
        ListView bl = rows(batches, R.id.lv_trans_record, 1);
        assertEquals(rows.get(2).get("TRSORDNO"), cell(bl, 0, R.id.tv_trans_record_no));
        assertEquals("¥99.40", cell(bl, 0, R.id.tv_trans_record_balance));
        tap(bl, 0);
        Intent batch = started(batches, TransChargeRecordActivity.class);
        TransChargeRecordActivity charges = open(TransChargeRecordActivity.class, batch);
        assertTrue(texts(charges.findViewById(R.id.ll_order_detail)).contains("99.40"));
        ListView cl = twoPages(charges, R.id.lv_trans_charge);
        assertEquals(rows.get(2).get("PRDORDNO"), cell(cl, 0, R.id.tv_trans_charge_name));
        assertEquals("¥0.00", cell(cl, 0, R.id.tv_trans_charge_balance));
        assertEquals("¥99.40", cell(cl, 1, R.id.tv_trans_charge_balance));
        tap(cl, 0);
        Intent one = started(charges, TransChargeDetailActivity.class);
        List<String> shown = texts(open(TransChargeDetailActivity.class, one).getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains(rows.get(2).get("PRDORDNO")) && shown.contains("250.00")
                && shown.contains("0.00"));
        assertTrue(open(BankTransferRecordDetail.class, null).findViewById(android.R.id.content) != null);
    }

    @Test
    public void recordMistakesNoRecords() {
        merchant("13906000009").balance = 10000;
        MoneyTest.withdraw("40");
        // no swipe records
        DealRecordActivity deal = open(DealRecordActivity.class,
                new Intent(AppContext.getApp(), DealRecordActivity.class).putExtra("BUSITYPE", "1"));
        toast("没有获取到您的交易记录");
        assertEquals(View.GONE, deal.findViewById(R.id.lv_deal_record).getVisibility());
    }
}
