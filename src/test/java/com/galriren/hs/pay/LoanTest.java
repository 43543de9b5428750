package com.galriren.hs.pay;

import static com.galriren.hs.pay.BankCardTest.open;
import static com.galriren.hs.pay.ShopTest.row;
import static com.galriren.hs.pay.ShopTest.rows;
import static com.galriren.hs.pay.BankCardTest.started;
import static com.galriren.hs.pay.ShopTest.tap;
import static com.galriren.hs.pay.ShopTest.text;
import static com.galriren.hs.pay.BankCardTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.galriren.hs.pay.view.activity.FinancialActivity;
import com.galriren.hs.pay.view.activity.LoginActivity;
import com.galriren.hs.pay.view.activity.ShowMsgActivity;
import com.galriren.hs.pay.view.activitys.ApplyLoan;
import com.galriren.hs.pay.view.activitys.LoanActivity;
import com.galriren.hs.pay.view.activitys.LoanDetailActivity;
import com.galriren.hs.pay.view.activitys.LoanDetails;
import com.galriren.hs.pay.view.activitys.LoanMain;
import com.galriren.hs.pay.view.activitys.LoanManager;
import com.galriren.hs.pay.view.activitys.LoanWebView;
import com.galriren.hs.pay.view.activitys.MyLoanActivity;
import com.galriren.hs.pay.view.activitys.MyLoanPicDetail;
import com.galriren.hs.pay.view.activitys.UploadLoanPic;
import com.galriren.hs.pay.view.newfunction.FinanceProductsActivity;
import com.galriren.hs.pay.view.newfunction.WithdrawDepositActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import standin.backend.BackendServer;
import standin.backend.ShopCodes;

/** M1–M5: loans with proof photos, my loans, the swipe-volume loan, finance products; started by intent. */
@RunWith(RobolectricTestRunner.class)
public class LoanTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = StandIn.backend();
        ShadowToast.reset();
    }

    /** A logged-in user, as the login leaves them (the login name kept in the "config" preferences too). */
    static BackendServer.User user(String mobile) {
        BackendServer.User u = StandIn.login(mobile);
        u.status = "2";
        u.name = "张三";
        AppContext.getApp().setCustName(u.name);
        AppContext.getApp().getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("username", mobile).commit();
        return u;
    }

    /** The camera: takes a photo into the file the screen asked for and comes back with RESULT_OK. */
    static void takePhoto(Activity a, View button) throws Exception {
        button.performClick();
        Intent[] found = {null};
        StandIn.waitFor(() -> {
            for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
                if (MediaStore.ACTION_IMAGE_CAPTURE.equals(i.getAction())) found[0] = i;
            }
            return found[0] != null;
        });
        Intent camera = found[0];
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap b = Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff3366cc);
        try (FileOutputStream os = new FileOutputStream(new File(out.getPath()))) {
            b.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent());
    }

    /** The proof buttons of UploadLoanPic (ids 1…n), once 800265 listed them. */
    static List<View> proofs(UploadLoanPic up, int n) {
        StandIn.waitFor(() -> ((LinearLayout) up.findViewById(R.id.ll)).getChildCount() == n);
        List<View> out = new java.util.ArrayList<>();
        for (int i = 1; i <= n; i++) out.add(up.findViewById(i));
        return out;
    }

    static PopupWindow popup() {
        StandIn.waitFor(() -> shadowOf(AppContext.getApp()).getLatestPopupWindow() != null
                && shadowOf(AppContext.getApp()).getLatestPopupWindow().isShowing());
        return shadowOf(AppContext.getApp()).getLatestPopupWindow();
    }

    /** M1: a loan product, its conditions, three proof photos → the application is under review. */
    @Test
    public void applyForLoanWithProofPhotos() throws Exception {
        String mobile = "13700000201";
        user(mobile);
        LoanActivity loans = open(LoanActivity.class, null);
        ListView list = rows(loans.getWindow().getDecorView(), R.id.lv, 2);
        assertEquals("信用贷", text(row(list, 0), R.id.title));
        tap(list, 0);
        LoanDetailActivity detail = open(LoanDetailActivity.class, started(loans, LoanDetailActivity.class));
        StandIn.waitFor(() -> ((LinearLayout) detail.findViewById(R.id.condition)).getChildCount() == 3);
        assertEquals("信用贷", text(detail.getWindow().getDecorView(), R.id.title));
        detail.findViewById(R.id.next).performClick();
        UploadLoanPic up = open(UploadLoanPic.class, started(detail, UploadLoanPic.class));
        List<View> buttons = proofs(up, 3);
        assertEquals("张三", text(up.getWindow().getDecorView(), R.id.user_name));
        for (View b : buttons) takePhoto(up, b);
        up.findViewById(R.id.next).performClick();
        ShowMsgActivity msg = open(ShowMsgActivity.class, started(up, ShowMsgActivity.class));
        assertEquals("申请已提交，请等待审核", text(msg.getWindow().getDecorView(), R.id.tv_show_msg_info));

        Map<String, Object> app = ShopCodes.applications.get(mobile).get(0);
        assertEquals("DK000001", app.get("CRED_ID"));
        assertEquals("审核中", app.get("STATUS"));
        assertEquals(List.of("SFZ", "SFF", "YHK"), List.copyOf(((Map<?, ?>) app.get("PHOTOS")).keySet()));
        assertTrue(((Map<?, ?>) app.get("PHOTOS")).values().stream().allMatch(p -> !p.toString().isEmpty()));
    }

    /** M2: 我的借款 lists the user's application; a row shows its proofs. */
    @Test
    public void myLoans() {
        String mobile = "13700000211";
        user(mobile);
        Map<String, Object> app = ShopCodes.addApplication(mobile, "DK000002", "SFZ", "FCZ", "HKB");
        LoanActivity loans = open(LoanActivity.class, null);
        rows(loans.getWindow().getDecorView(), R.id.lv, 2);
        loans.findViewById(R.id.my_loan).performClick();
        MyLoanActivity mine = open(MyLoanActivity.class, started(loans, MyLoanActivity.class));
        ListView list = rows(mine.getWindow().getDecorView(), R.id.lv, 1);
        assertEquals(app.get("CREDCHK_ID"), text(row(list, 0), R.id.tv1));
        assertEquals(app.get("CREA_DATE"), text(row(list, 0), R.id.tv2));
        assertEquals("审核中", text(row(list, 0), R.id.tv4));
        tap(list, 0);
        MyLoanPicDetail pics = open(MyLoanPicDetail.class, started(mine, MyLoanPicDetail.class));
        StandIn.waitFor(() -> ((android.widget.GridView) pics.findViewById(R.id.gv)).getAdapter() != null);
        android.widget.GridView gv = pics.findViewById(R.id.gv);
        assertEquals(3, gv.getAdapter().getCount());
        assertEquals("房产证", text(gv.getAdapter().getView(1, null, gv), R.id.gvi_tv_item_title));
    }

    /** M3: card payments → the loan page → the loan home (line from the swipe volume) → apply → the loan record. */
    @Test
    public void swipeVolumeLoan() throws Exception {
        String mobile = "13700000221";
        CardPayTest.bound(CardPayTest.payer(mobile), "01", "艾创音频刷卡器", "ITR0000000221");
        assertEquals("交易成功", CardPayTest.collect("50000.00", "123456").getStringExtra("msg"));
        // a failed payment adds nothing
        assertEquals("密码输入错误", CardPayTest.collect("100.00", "654321").getStringExtra("msg"));
        LoanWebView web = open(LoanWebView.class, new Intent()
                .putExtra("rspdata", server.url() + "daikuan/index.html").putExtra("name", "立即贷"));
        assertEquals(server.url() + "daikuan/index.html",
                shadowOf((android.webkit.WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        web.findViewById(R.id.butLoan).performClick();
        org.robolectric.android.controller.ActivityController<LoanMain> back =
                org.robolectric.Robolectric.buildActivity(LoanMain.class, started(web, LoanMain.class)).setup().visible();
        LoanMain main = back.get();
        assertEquals("您当前累计刷卡金额:50000元", text(main.getWindow().getDecorView(), R.id.sunMoney));
        assertEquals("5000元", text(main.getWindow().getDecorView(), R.id.money));

        main.findViewById(R.id.freeapply).performClick();
        ApplyLoan apply = open(ApplyLoan.class, started(main, ApplyLoan.class));
        assertEquals("<=5000", ((EditText) apply.findViewById(R.id.loandetails)).getHint().toString());
        StandIn.waitFor(() -> text(apply.getWindow().getDecorView(), R.id.loanintro).contains("当前可借5000元"));
        ((EditText) apply.findViewById(R.id.loandetails)).setText("2000");
        apply.findViewById(R.id.butComit).performClick();
        StandIn.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("借款申请已提交"));
        Map<String, Object> loan = ShopCodes.loans.get(mobile).get(0);
        assertEquals("2000", loan.get("TXAMT"));
        assertEquals("借款申请已提交，单号" + loan.get("LOANORDNO"), ShadowToast.getTextOfLatestToast());

        apply.findViewById(R.id.loanrecord).performClick();
        LoanManager manager = open(LoanManager.class, started(apply, LoanManager.class));
        assertEquals("借款记录", text(manager.getWindow().getDecorView(), R.id.title));
        ListView list = rows(manager.getWindow().getDecorView(), R.id.loanItems, 1);
        View r = row(list, 0);
        assertEquals("借款金额：2000元", text(r, R.id.loanmoney));
        list.performItemClick(r, 0, 0);
        r.findViewById(R.id.loandetails).performClick();
        LoanDetails details = open(LoanDetails.class, started(manager, LoanDetails.class));
        assertEquals("2000元", text(details.getWindow().getDecorView(), R.id.loanMoney));
        assertEquals("审核中", text(details.getWindow().getDecorView(), R.id.status));
        // back on the loan home, the line left is now 3000
        back.pause().stop().restart().start().resume();
        StandIn.waitFor(() -> "3000元".equals(text(main.getWindow().getDecorView(), R.id.money)));
    }

    /** M4: the finance products screen shows the cashback and sum (fen as yuan); withdrawal when allowed. */
    @Test
    public void financeProducts() {
        BackendServer.User u = user("13700000231");
        u.cashback = 12345;
        u.cashbackSum = 98700;
        u.txFlg = "1";
        FinanceProductsActivity f = open(FinanceProductsActivity.class, new Intent().putExtra("title", "理财产品"));
        StandIn.waitFor(() -> "987.0".equals(text(f.getWindow().getDecorView(), R.id.finacnce_products_allmoney)));
        assertEquals("123.45", text(f.getWindow().getDecorView(), R.id.finacnce_products_number));
        assertEquals("理财产品", text(f.getWindow().getDecorView(), R.id.title));
        f.findViewById(R.id.finacnce_products_button03).performClick();
        toast("暂无活动资格，请继续使用。");
        f.findViewById(R.id.withdraw_deposit).performClick();
        started(f, WithdrawDepositActivity.class);
    }

    /** M5: both buttons of the finance screen are not open yet. */
    @Test
    public void financialScreen() {
        FinancialActivity f = open(FinancialActivity.class, null);
        f.findViewById(R.id.turnout).performClick();
        toast("暂未开放");
        f.findViewById(R.id.turninto).performClick();
        toast("暂未开放");
    }

    /**
     * Mistakes: one proof only for the limit increase; no amount; the loan home without a session (888889 →
     * LoginActivity); a withdrawal that is not allowed.
     */
    @Test
    public void loanMistakes() throws Exception {
        String mobile = "13700000241";
        user(mobile);
        // the limit increase (LoanMain's 提额): one proof is not enough, two are
        UploadLoanPic up = open(UploadLoanPic.class, new Intent().putExtra("rrUploadLoanPic", "rrUploadLoanPic"));
        List<View> buttons = proofs(up, 4);
        takePhoto(up, buttons.get(0));
        up.findViewById(R.id.next).performClick();
        toast("至少需要提交两项证明!");
        assertTrue(ShopCodes.applications.getOrDefault(mobile, List.of()).isEmpty());
        takePhoto(up, buttons.get(2));
        up.findViewById(R.id.next).performClick();
        toast("提额申请已提交，请等待审核");
        assertEquals(List.of("FCZ", "GZZ"),
                List.copyOf(((Map<?, ?>) ShopCodes.applications.get(mobile).get(0).get("PHOTOS")).keySet()));

        // no amount
        ApplyLoan apply = open(ApplyLoan.class, new Intent().putExtra("money", 0));
        apply.findViewById(R.id.butComit).performClick();
        toast("请输入金额!");
        assertTrue(ShopCodes.loans.getOrDefault(mobile, List.of()).isEmpty());

        // the session is gone: the loan home's query answers 888889 and the prompt leads to the login
        server.loggedIn.remove(mobile);
        LoanMain main = open(LoanMain.class, new Intent().putExtra("sunMoney", 0).putExtra("monmey", 0)
                .putExtra("threhold", "10000").putExtra("name", "立即贷"));
        PopupWindow p = popup();
        assertEquals("登录超时，请重新登录", text(p.getContentView(), R.id.hint_popup_str));
        p.getContentView().findViewById(R.id.hint_popup_determine).performClick();
        started(main, LoginActivity.class);

        // withdrawal not allowed
        BackendServer.User u = user(mobile);
        u.txFlg = "0";
        FinanceProductsActivity f = open(FinanceProductsActivity.class, new Intent().putExtra("title", "理财产品"));
        StandIn.waitFor(() -> !text(f.getWindow().getDecorView(), R.id.finacnce_products_allmoney).isEmpty());
        f.findViewById(R.id.withdraw_deposit).performClick();
        toast("您未满足提现要求，谢谢您的使用。");
    }
}
