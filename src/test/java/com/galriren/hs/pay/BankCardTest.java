package com.galriren.hs.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ocr.ui.camera.CameraActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.utils.CipherUtil;
import com.galriren.hs.pay.utils.URLUtil;
import com.galriren.hs.pay.view.activity.AddBlueCard;
import com.galriren.hs.pay.view.activity.BankInfoSearchActivity;
import com.galriren.hs.pay.view.activity.BindBankCardActivity;
import com.galriren.hs.pay.view.activity.BlueCardManage;
import com.galriren.hs.pay.view.activity.CardCertificationActivity;
import com.galriren.hs.pay.view.activity.ChangeBankActivity;
import com.galriren.hs.pay.view.activity.ExplainBlueCard;
import com.galriren.hs.pay.view.activity.FindPayPwdActivity;
import com.galriren.hs.pay.view.activity.ImportOrderActivity;
import com.galriren.hs.pay.view.activity.ManagerCardActivity;
import com.galriren.hs.pay.view.activity.MineBankcardInfoActivity;
import com.galriren.hs.pay.view.activity.MyBankCardActivity;
import com.galriren.hs.pay.view.activity.MyBankCardAddActivity;
import com.galriren.hs.pay.view.activity.ShowMsgActivity;
import com.galriren.hs.pay.view.activity.UseCameraActivity;
import com.galriren.hs.pay.view.activitys.AddBankCardActivity;
import com.galriren.hs.pay.view.activitys.BankEditActivity;
import com.galriren.hs.pay.view.activitys.MyBankCardPackage;
import com.galriren.hs.pay.view.activitys.MyBankCards;
import com.galriren.hs.pay.view.fragment.MineFragment;
import com.galriren.hs.pay.view.fragment.ReceiptFragmentNew;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.backend.BackendServer;

/** D1–D6 settlement cards, E2–E5 credit cards and bills. */
@RunWith(RobolectricTestRunner.class)
public class BankCardTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = StandIn.backend();
        ShadowToast.reset();
    }

    // ---- helpers -------------------------------------------------------------------------------------------

    /** A logged-in user who passed the real-name check. */
    static BackendServer.User verified(String mobile) {
        BackendServer.User u = StandIn.login(mobile);
        u.status = "2";
        u.name = "张三";
        u.idNo = "110101199003071233";
        AppContext.getApp().setCustName(u.name);
        return u;
    }

    static <T extends Activity> T open(Class<T> c, Intent i) {
        return (i == null ? Robolectric.buildActivity(c) : Robolectric.buildActivity(c, i)).setup().visible().get();
    }

    /** Waits until the activity starts a screen of class c (skipping others, e.g. permission requests). */
    static Intent started(Activity a, Class<?> c) {
        Intent[] found = {null};
        StandIn.waitFor(() -> {
            for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(c.getName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    static void toast(String text) {
        StandIn.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static void noDialog() {
        StandIn.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d == null || !d.isShowing();
        });
    }

    static List<CharSequence> items(AlertDialog d) {
        if (d == null || d instanceof android.app.ProgressDialog) return List.of();
        CharSequence[] it = shadowOf(d).getItems();
        return it == null ? List.of() : Arrays.asList(it);
    }

    /** Lets a frame pass, so that lists lay out their rows. */
    static boolean frame() {
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        return true;
    }

    /** Picks an entry of the list dialog that shows (once its list came). */
    static void pick(String item) {
        StandIn.waitFor(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && items(d).contains(item);
        });
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(d).clickOnItem(items(d).indexOf(item));
    }

    static void confirm() {
        StandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Lets the list lay out its rows (the layout pass runs on the next frame). */
    static boolean layout(RecyclerView rv) {
        ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
        return true;
    }

    /** The list, once it holds n rows (laid out). */
    static RecyclerView rows(Activity a, int list, int n) {
        RecyclerView rv = a.findViewById(list);
        StandIn.waitFor(() -> rv.getAdapter() != null && ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().size() == n
                && layout(rv) && rv.getChildCount() > 0);
        return rv;
    }

    static View row(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        layout(rv);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A tap on a row of the list. */
    static void tap(RecyclerView rv, int position) {
        row(rv, position).performClick();
    }

    /** A settlement card added through 800123 as AddBankCardActivity sends it. */
    static void addCard(String mobile, String no, String bank, String province, String city, String branch) {
        HashMap<String, Object> m = new HashMap<>();
        m.put("USRMP", mobile);
        m.put("ACCOUNT_NAME", "张三");
        m.put("BANKCARDNO", no);
        m.put("BANKCODE", bank);
        m.put("PROVINCE", province);
        m.put("CITY", city);
        m.put("BRANCHNAME", branch);
        assertEquals("000000", NetCommunicate.getData(URLUtil.getURL(AppContext.getApp(), "800123"), m).get("RSPCOD"));
    }

    static <F extends Fragment> F fragment(MenuActivity m, Class<F> c) {
        return m.getSupportFragmentManager().getFragments().stream().filter(c::isInstance).map(c::cast)
                .findFirst().orElseThrow(AssertionError::new);
    }

    /** A photo file, as the camera leaves it. */
    static String photo(String name) throws Exception {
        File f = new File(AppContext.getApp().getFilesDir(), name);
        Bitmap b = Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f.getAbsolutePath();
    }

    // ---- D. settlement cards -------------------------------------------------------------------------------

    @Test
    public void d1SettlementCardsFromMineShowTheEmptyView() {
        verified("13905000001");
        MenuActivity m = open(MenuActivity.class, null);
        m.findViewById(R.id.rb3).performClick();
        fragment(m, MineFragment.class).getView().findViewById(R.id.mine_menu_jsk).performClick();
        MyBankCards cards = open(MyBankCards.class, started(m, MyBankCards.class));
        assertEquals("我的银行卡", text(cards.getWindow().getDecorView(), R.id.tv_title));
        RecyclerView rv = cards.findViewById(R.id.rv_mine_card);
        StandIn.waitFor(() -> layout(rv) && rv.findViewById(R.id.tv_empty_prompt) != null);
        assertEquals(0, ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().size());
    }

    @Test
    public void d2AddACardThenItIsListed() {
        BackendServer.User u = verified("13905000002");
        MyBankCards cards = open(MyBankCards.class, null);
        cards.findViewById(R.id.add_bank).performClick();
        AddBankCardActivity add = open(AddBankCardActivity.class, started(cards, AddBankCardActivity.class));
        noDialog();
        add.findViewById(R.id.btn_bank_info_write_bank_name).performClick();
        pick("招商银行");
        add.findViewById(R.id.btn_bank_info_write_bank_province).performClick();
        pick("广东");
        // the cities of the province come and the first is taken
        StandIn.waitFor(() -> "广州市".equals(text(add.getWindow().getDecorView(), R.id.btn_bank_info_write_bank_city)));
        type(add, R.id.et_holder_name, "张三");
        type(add, R.id.et_bank_info_write_bank_branch, "招商银行广州天河支行");
        type(add, R.id.et_bank_info_write_bank_num, "6225881234567890");
        type(add, R.id.et_bank_info_write_bank_num_again, "6225881234567809");
        add.findViewById(R.id.btn_bank_info_write_next_step).performClick();
        toast("两次输入卡号不一致");
        assertTrue(u.cards.isEmpty());

        type(add, R.id.et_bank_info_write_bank_num_again, "6225881234567890");
        add.findViewById(R.id.btn_bank_info_write_next_step).performClick();
        Intent msg = started(add, ShowMsgActivity.class);
        assertEquals("000000", msg.getStringExtra("code"));
        assertEquals(1, u.cards.size());
        assertEquals("招商银行", u.cards.get(0).get("BANKNAME"));
        assertEquals("广州市", u.cards.get(0).get("CITY"));

        MyBankCards again = open(MyBankCards.class, null);
        View first = row(rows(again, R.id.rv_mine_card, 1), 0);
        assertEquals("6225881234567890", text(first, R.id.blia_tv_bank_no));
        assertEquals("招商银行", text(first, R.id.blia_tv_bank_name));
        assertEquals("张三", text(first, R.id.blia_tv_holder));
    }

    @Test
    public void d3EditThenDeleteASecondaryCard() {
        BackendServer.User u = verified("13905000003");
        addCard(u.mobile, "6222020000000000011", "0102", "110000", "110100", "中国工商银行北京营业部");
        addCard(u.mobile, "6225880000000000022", "0308", "310000", "310100", "招商银行上海人民路支行");
        MyBankCards cards = open(MyBankCards.class, null);
        tap(rows(cards, R.id.rv_mine_card, 2), 1);
        Intent edit = started(cards, BankEditActivity.class);

        BankEditActivity e = open(BankEditActivity.class, edit);
        noDialog();
        assertEquals("6225880000000000022", text(e.getWindow().getDecorView(), R.id.et_bank_num));
        type(e, R.id.et_bank_branch, "招商银行上海中山路支行");
        e.findViewById(R.id.btn_commit).performClick();
        toast("修改成功");
        assertTrue(e.isFinishing());
        assertEquals("招商银行上海中山路支行", u.cards.get(1).get("BRANCHNAME"));

        BankEditActivity d = open(BankEditActivity.class, edit);
        noDialog();
        d.findViewById(R.id.delete).performClick();
        confirm();
        toast("删除成功");
        assertEquals(1, u.cards.size());
        assertEquals("6222020000000000011", u.cards.get(0).get("BANKCARDNO"));
    }

    @Test
    public void d4ChangeTheSettlementCardNeedsAPayPassword() {
        BackendServer.User u = verified("13905000004");
        u.payPwd = CipherUtil.encrypt("135790");
        addCard(u.mobile, "6222020000000000044", "0102", "440000", "440300", "中国工商银行深圳营业部");
        MyBankCards cards = open(MyBankCards.class, null);
        row(rows(cards, R.id.rv_mine_card, 1), 0).performClick();
        Intent searchIntent = started(cards, BankInfoSearchActivity.class);
        BankInfoSearchActivity search = open(BankInfoSearchActivity.class, searchIntent);
        StandIn.waitFor(() -> !text(search.getWindow().getDecorView(), R.id.tv_bank_num).isEmpty());
        assertEquals("622202*********0044", text(search.getWindow().getDecorView(), R.id.tv_bank_num));
        search.findViewById(R.id.tv_right).performClick();
        Intent bindIntent = started(search, BindBankCardActivity.class);

        BindBankCardActivity bind = open(BindBankCardActivity.class, bindIntent);
        assertEquals("中国工商银行深圳营业部", text(bind.getWindow().getDecorView(), R.id.tv_select_branchName));
        type(bind, R.id.et_input_bankcard, "6217000000000000055");
        type(bind, R.id.et_input_payPwd, "135790");
        bind.findViewById(R.id.iv_next_step).performClick();
        confirm();
        StandIn.waitFor(bind::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        assertEquals(1, u.cards.size());
        assertEquals("6217000000000000055", u.cards.get(0).get("BANKCARDNO"));

        shadowOf(search).receiveResult(bindIntent, Activity.RESULT_OK, new Intent());
        assertTrue(search.isFinishing());
        shadowOf(cards).receiveResult(searchIntent, Activity.RESULT_OK, new Intent());
        RecyclerView rv = cards.findViewById(R.id.rv_mine_card);
        StandIn.waitFor(() -> layout(rv) && rv.findViewHolderForAdapterPosition(0) != null
                && "6217000000000000055".equals(text(rv.findViewHolderForAdapterPosition(0).itemView, R.id.blia_tv_bank_no)));

        // no pay password yet: set one first
        BackendServer.User v = verified("13905000014");
        addCard(v.mobile, "6222020000000000066", "0102", "110000", "110100", "中国工商银行北京营业部");
        BankInfoSearchActivity s2 = open(BankInfoSearchActivity.class, null);
        StandIn.waitFor(() -> !text(s2.getWindow().getDecorView(), R.id.tv_bank_num).isEmpty());
        s2.findViewById(R.id.tv_right).performClick();
        Intent find = started(s2, FindPayPwdActivity.class);
        assertEquals(3, find.getIntExtra("verifyType", 0));
        toast("请先设置交易密码");
    }

    @Test
    public void d5ChangeTheCardWithPhotos() throws Exception {
        BackendServer.User u = verified("13905000005");
        u.payPwd = CipherUtil.encrypt("246810");
        addCard(u.mobile, "6222020000000000077", "0102", "110000", "110100", "中国工商银行北京营业部");
        Intent i = new Intent(AppContext.getApp(), ChangeBankActivity.class);
        i.putExtra("REALNAME", "张三");
        i.putExtra("BANKCARDNO", "6217000000000000088");
        i.putExtra("BANK_CODE", "0105");
        i.putExtra("provinceId", "310000");
        i.putExtra("cityId", "310100");
        i.putExtra("BRANCHNAME", "中国建设银行上海人民路支行");
        i.putExtra("RESERVED_PHONE", u.mobile);
        ChangeBankActivity c = open(ChangeBankActivity.class, i);
        assertEquals(u.mobile, text(c.getWindow().getDecorView(), R.id.tv_usermp));
        c.findViewById(R.id.btn_next_step).performClick();
        toast("请输入支付密码");

        type(c, R.id.et_paywd, "246810");
        c.findViewById(R.id.btn__add_id_card_front).performClick();
        Intent cam1 = started(c, UseCameraActivity.class);
        shadowOf(c).receiveResult(cam1, Activity.RESULT_OK, new Intent().putExtra("image_path", photo("id.jpg")));
        c.findViewById(R.id.btn_next_step).performClick();
        toast("请添加银行卡正面");
        c.findViewById(R.id.btn_add_id_card_side).performClick();
        Intent cam2 = started(c, UseCameraActivity.class);
        shadowOf(c).receiveResult(cam2, Activity.RESULT_OK, new Intent().putExtra("image_path", photo("card.jpg")));
        c.findViewById(R.id.btn_next_step).performClick();
        confirm();
        Intent msg = started(c, ShowMsgActivity.class);
        assertEquals("结算卡更换成功", msg.getStringExtra("msg"));
        assertEquals("6217000000000000088", u.cards.get(0).get("BANKCARDNO"));
        assertEquals("中国建设银行", u.cards.get(0).get("BANKNAME"));
    }

    @Test
    public void d6OlderCardListAddUnbindAndView() {
        BackendServer.User u = verified("13905000006");
        u.payPwd = CipherUtil.encrypt("112233");
        MyBankCardActivity list = open(MyBankCardActivity.class, null);
        noDialog();
        list.findViewById(R.id.btn_account_recharge_confirm).performClick();
        MyBankCardAddActivity add = open(MyBankCardAddActivity.class, started(list, MyBankCardAddActivity.class));
        noDialog();
        assertEquals("张三", text(add.getWindow().getDecorView(), R.id.et_my_bank_card_add_name));
        add.findViewById(R.id.btn_my_bank_card_add_province).performClick();
        pick("北京"); // a province of one city: 800242 gives one NODE
        StandIn.waitFor(() -> "北京市".equals(text(add.getWindow().getDecorView(), R.id.btn_my_bank_card_add_city)));
        add.findViewById(R.id.btn_my_bank_card_add_province).performClick();
        pick("广东");
        StandIn.waitFor(() -> "广州市".equals(text(add.getWindow().getDecorView(), R.id.btn_my_bank_card_add_city)));
        type(add, R.id.et_my_bank_card_add_no, "6222020000000000099");
        type(add, R.id.et_my_bank_card_add_no_again, "6222020000000000090");
        type(add, R.id.et_my_bank_card_add_branch, "中国工商银行广州营业部");
        type(add, R.id.et_my_bank_card_add_pay_pwd, "112233");
        add.findViewById(R.id.btn_my_bank_card_add_confirm).performClick();
        toast("二次输入借记卡卡号不一致");
        type(add, R.id.et_my_bank_card_add_no_again, "6222020000000000099");
        add.findViewById(R.id.btn_my_bank_card_add_confirm).performClick();
        StandIn.waitFor(() -> shadowOf(AppContext.getApp()).getLatestPopupWindow() != null
                && shadowOf(AppContext.getApp()).getLatestPopupWindow().isShowing());
        PopupWindow p = shadowOf(AppContext.getApp()).getLatestPopupWindow();
        assertTrue(p.getContentView().toString(), hasText(p.getContentView(), "结算卡绑定成功"));
        assertEquals("440100", u.cards.get(0).get("CITYID"));

        // the list shows it; a tap unbinds it (800024)
        MyBankCardActivity again = open(MyBankCardActivity.class, null);
        ListView lv = again.findViewById(R.id.lv_my_bank_card);
        StandIn.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
        assertEquals("6222020000000000099",
                text(lv.getAdapter().getView(0, null, lv), R.id.tv_bind_bank_card_item_bank_no));
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        confirm();
        StandIn.waitFor(u.cards::isEmpty);
        StandIn.waitFor(() -> lv.getAdapter().getCount() == 0);

        MineBankcardInfoActivity info = open(MineBankcardInfoActivity.class, null);
        info.findViewById(R.id.tv_right).performClick();
        assertEquals(1, started(info, BindBankCardActivity.class).getIntExtra("bind_bankcard_event_type", 0));
        assertTrue(open(MyBankCardPackage.class, null).findViewById(android.R.id.content) != null);
    }

    static boolean hasText(View v, String s) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(s)) return true;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) if (hasText(g.getChildAt(i), s)) return true;
        }
        return false;
    }

    // ---- E. credit cards and bills -------------------------------------------------------------------------

    static Map<String, Object> creditCard(String no, String status, String reason) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("CARDNO", no);
        c.put("CRDNAM", "招商银行");
        c.put("CARDNAME", "张三");
        c.put("AUDIT_STATUS", status);
        c.put("CRDLOGO", "");
        c.put("CRDEND", "12/30");
        c.put("CARDMOBILE", "13905000007");
        c.put("CARDIDNO", "110101199003071233");
        c.put("AUDIT_RESULT", reason);
        return c;
    }

    static BlueCardManage blueCards() {
        Intent i = new Intent(AppContext.getApp(), BlueCardManage.class);
        i.putExtra("POSTYPE", "");
        return open(BlueCardManage.class, i);
    }

    @Test
    public void e2ARejectedCreditCardOpensTheFormWithTheReason() {
        BackendServer.User u = verified("13905000007");
        u.creditCards.add(creditCard("4392250000001234", "审核通过", ""));
        u.creditCards.add(creditCard("6225880000005678", "审核拒绝", "签名与持卡人不符"));
        BlueCardManage b = blueCards();
        ListView lv = b.findViewById(R.id.my_banks_lv);
        StandIn.waitFor(() -> lv.getAdapter() != null && lv.getCount() - lv.getFooterViewsCount() == 2);
        View rejected = lv.getAdapter().getView(1, null, lv);
        assertEquals("审核拒绝", text(rejected, R.id.bank_type));
        assertEquals("622588******5678", text(rejected, R.id.banknum));
        // a passed card does nothing
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        lv.performItemClick(rejected, 1, 1);
        AddBlueCard form = open(AddBlueCard.class, started(b, AddBlueCard.class));
        assertEquals("6225880000005678", form.getIntent().getStringExtra("CARDNO"));
        assertEquals("拒绝原因:签名与持卡人不符", text(form.getWindow().getDecorView(), R.id.lose_cause));
        assertEquals("12/30", text(form.getWindow().getDecorView(), R.id.truedate));
    }

    @Test
    public void e3TheCreditCardExplanation() {
        verified("13905000008");
        BlueCardManage b = blueCards();
        b.findViewById(R.id.sm).performClick();
        Intent i = started(b, ExplainBlueCard.class);
        assertEquals("信用卡认证说明", i.getStringExtra("APPFUNNAM"));
        ExplainBlueCard e = open(ExplainBlueCard.class, i);
        assertTrue(text(e.getWindow().getDecorView(), R.id.explain).startsWith("1. 信用卡认证需本人持卡"));
    }

    @Test
    public void e4ImportABillSeeItThenDeleteIt() {
        BackendServer.User u = verified("13905000009");
        ImportOrderActivity imp = open(ImportOrderActivity.class, null);
        type(imp, R.id.et_import_account, "zhangsan@example.com");
        imp.findViewById(R.id.btn_import_order).performClick();
        toast("请输入邮箱密码");
        type(imp, R.id.et_import_password, "mailpass");
        imp.findViewById(R.id.btn_import_order).performClick();
        Intent manage = started(imp, ManagerCardActivity.class);
        toast("账单导入成功");
        assertEquals(1, u.bills.size());

        ManagerCardActivity mc = open(ManagerCardActivity.class, manage);
        RecyclerView rv = rows(mc, R.id.rv_manager_card, 1);
        assertEquals("招商银行", text(row(rv, 0), R.id.tv_card_name));
        assertEquals("****　****　****　8888", text(row(rv, 0), R.id.tv_card_nums));

        MenuActivity m = open(MenuActivity.class, null);
        RecyclerView home = fragment(m, ReceiptFragmentNew.class).getView().findViewById(R.id.rv_home_order);
        StandIn.waitFor(() -> frame() && home.findViewById(R.id.tv_bank_name) != null);
        assertEquals("招商银行", text(home, R.id.tv_bank_name));
        assertEquals("8888", text(home, R.id.tv_bankcard_nums));

        layout(rv);
        ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getViewByPosition(rv, 0, R.id.iv_delete).performClick();
        toast("删除成功");
        assertTrue(u.bills.isEmpty());
        StandIn.waitFor(() -> layout(rv) && rv.findViewById(R.id.tv_empty_prompt) != null);
        // the home list hears of it and reloads
        StandIn.waitFor(() -> frame() && home.findViewById(R.id.tv_bank_name) == null);
    }

    @Test
    public void e5CertifyAMagneticStripeCard() {
        BackendServer.User u = verified("13905000010");
        CardCertificationActivity c = open(CardCertificationActivity.class, null);
        View root = c.getWindow().getDecorView();
        ShadowLooper.idleMainLooper(); // the OCR token comes
        // the ID card and the credit card through the OCR camera
        c.findViewById(R.id.img_card_certification_name).performClick();
        Intent cam = started(c, CameraActivity.class);
        org.robolectric.android.controller.ActivityController<CameraActivity> cc =
                Robolectric.buildActivity(CameraActivity.class, cam).create();
        shadowOf(c).receiveResult(cam, shadowOf(cc.get()).getResultCode(), shadowOf(cc.get()).getResultIntent());
        StandIn.waitFor(() -> "张三".equals(text(root, R.id.edt_card_certification_name)));
        assertEquals("110101199003071233", text(root, R.id.edt_card_certification_ID));
        c.findViewById(R.id.img_card_certification_candID).performClick();
        Intent cam2 = started(c, CameraActivity.class);
        CameraActivity card = Robolectric.buildActivity(CameraActivity.class, cam2).create().get();
        shadowOf(c).receiveResult(cam2, shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());
        StandIn.waitFor(() -> !text(root, R.id.edt_card_certification_candID).isEmpty());
        String cardNo = text(root, R.id.edt_card_certification_candID);

        type(c, R.id.edt_card_certification_phone, "13905000010");
        c.findViewById(R.id.btn_card_certification_buy).performClick();
        toast("请输入短信验证码");
        c.findViewById(R.id.btn_card_certification_getCode).performClick();
        StandIn.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        Matcher code = Pattern.compile("验证码：(\\d{6})").matcher(ShadowToast.getTextOfLatestToast());
        assertTrue(code.find());
        type(c, R.id.edt_card_certification_code, code.group(1));
        c.findViewById(R.id.btn_card_certification_buy).performClick();
        StandIn.waitFor(c::isFinishing);
        assertEquals(1, u.creditCards.size());
        assertEquals(cardNo, u.creditCards.get(0).get("CARDNO"));
        assertEquals("审核通过", u.creditCards.get(0).get("AUDIT_STATUS"));
    }
}
