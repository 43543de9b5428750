package com.galriren.hs.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ocr.ui.camera.CameraActivity;
import com.galriren.hs.pay.view.activity.BankInforActivity;
import com.galriren.hs.pay.view.activity.ChooseBankActivity;
import com.galriren.hs.pay.view.activity.FaceIdentificationActivity;
import com.galriren.hs.pay.view.activity.PerfectInformationActivity;
import com.galriren.hs.pay.view.activity.RealNameAuthenticationActivity;
import com.galriren.hs.pay.view.activity.SelectCityActivity;
import com.galriren.hs.pay.view.activity.SelectProvinceActivity;
import com.galriren.hs.pay.view.activity.ShowMsgActivity;
import com.galriren.hs.pay.view.activity.UseCameraActivity;
import com.galriren.hs.pay.view.activity.VerifiedAcitivty;
import com.galriren.hs.pay.view.activity.VerifiedInfoActivity;
import com.galriren.hs.pay.view.fragment.MineFragment;
import com.galriren.hs.pay.view.newfunction.OCR_Activity;
import com.galriren.hs.pay.view.newfunction.OCR_BlueCard_Activity;
import com.welvarex.bankcard.BankCardActivity;
import com.welvarex.idcard.IDCardActivity;

import cn.welvarex.liveness.ui.LivenessActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import standin.backend.BackendServer;
import standin.backend.VerifyCodes;

/** C1–C6: real-name verification, from the status gate through the scans, the face check and the photo uploads. */
@RunWith(RobolectricTestRunner.class)
public class VerifyTest {

    @Before
    public void setUp() throws Exception {
        StandIn.backend();
        shadowOf(AppContext.getApp()).grantPermissions(AppStartTest.PERMISSIONS);
    }

    // ---- helpers: what Android and the user do between screens ----

    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static void confirmPopup(String text) {
        StandIn.waitFor(() -> popup() != null && popup().isShowing());
        assertEquals(text, ((TextView) popup().getContentView().findViewById(R.id.hint_popup_str)).getText().toString());
        popup().getContentView().findViewById(R.id.hint_popup_determine).performClick();
    }

    /** Taps entry i of a PopupWindowUtils.listPopupLL popup (横卡 / 竖卡). */
    static void pickFromListPopup(int i) {
        StandIn.waitFor(() -> popup() != null && popup().isShowing());
        LinearLayout list = popup().getContentView().findViewById(R.id.popup_list_ll);
        ((View) list.getChildAt(i).findViewById(R.id.popup_list_ll_item_tv01)).performClick();
    }

    static Intent next(Activity from, Class<?> expected) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started, expected " + expected.getSimpleName(), i);
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    /** Runs the screen that {@code from} started for a result and hands its result back, as Android would. */
    static <T extends Activity> T runForResult(Activity from, Class<T> cls) {
        Intent req = next(from, cls);
        T screen = Robolectric.buildActivity(cls, req).setup().visible().get();
        ShadowLooper.idleMainLooper();
        return screen;
    }

    static void giveBack(Activity from, Activity done) {
        assertTrue(done.getClass().getSimpleName() + " still open", done.isFinishing());
        shadowOf(from).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /** Runs a scanner / camera stand-in that finishes by itself and hands its result back. */
    static void scan(Activity from, Class<? extends Activity> scanner) {
        Activity s = runForResult(from, scanner);
        StandIn.waitFor(s::isFinishing);
        giveBack(from, s);
    }

    static void clickRow(RecyclerView rv, int position) {
        StandIn.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > position);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    static void pickDialogItem(int i) {
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(i);
        ShadowLooper.idleMainLooper();
    }

    /** 北京 → 北京市 through SelectProvinceActivity and SelectCityActivity. */
    static void pickProvinceAndCity(Activity from) {
        SelectProvinceActivity p = runForResult(from, SelectProvinceActivity.class);
        clickRow(p.findViewById(R.id.rv_address), 0);
        SelectCityActivity c = runForResult(p, SelectCityActivity.class);
        clickRow(c.findViewById(R.id.rv_address), 0);
        giveBack(p, c);
        giveBack(from, p);
    }

    /** The first branch that ChooseBankActivity (app/subBranchInfo) lists. */
    static void pickBranch(Activity from) {
        ChooseBankActivity b = runForResult(from, ChooseBankActivity.class);
        clickRow(b.findViewById(R.id.choose_bank_rcl), 0);
        giveBack(from, b);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String toast() {
        ShadowLooper.idleMainLooper();
        return ShadowToast.getTextOfLatestToast();
    }

    /** The user was not verified; a submission moved them to 审核中. */
    static void assertUnderReview(BackendServer.User u) {
        assertEquals("1", u.status);
    }

    // ---- C1 ----

    @Test
    public void unverifiedUserIsSentToVerifyAndVerifies() throws Exception {
        BackendServer.User u = StandIn.login("13800000401");
        MenuActivity m = Robolectric.buildActivity(MenuActivity.class).setup().visible().get();
        m.findViewById(R.id.rb3).performClick();
        ShadowLooper.idleMainLooper();
        MineFragment mine = (MineFragment) m.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MineFragment).findFirst().orElse(null);
        assertNotNull(mine);
        mine.getView().findViewById(R.id.mine_menu_jsk).performClick();
        confirmPopup("立即进行实名认证？");
        Intent start = next(m, VerifiedAcitivty.class);

        VerifiedAcitivty v = Robolectric.buildActivity(VerifiedAcitivty.class, start).setup().visible().get();
        StandIn.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        EditText name = v.findViewById(R.id.et_input_trustName);
        EditText idNo = v.findViewById(R.id.et_input_idcard);
        name.setText("张三");
        v.findViewById(R.id.iv_start_verify).performClick();
        assertEquals("请输入身份证号", toast());

        // scan the ID card and the bank card (the scanner SDK answers with result code 1)
        v.findViewById(R.id.iv_scan_idcard).performClick();
        scan(v, IDCardActivity.class);
        assertEquals("110101199003071233", idNo.getText().toString());
        v.findViewById(R.id.iv_scan_bankcard).performClick();
        scan(v, BankCardActivity.class);
        assertEquals("6222021234567890128", ((EditText) v.findViewById(R.id.et_input_bankcard)).getText().toString());

        v.findViewById(R.id.ll_select_province).performClick();
        pickProvinceAndCity(v);
        assertEquals("北京 北京市", text(v, R.id.tv_select_province));
        v.findViewById(R.id.ll_select_openbank).performClick();
        pickDialogItem(0);
        assertEquals("中国工商银行", text(v, R.id.tv_sleect_openbank));
        v.findViewById(R.id.ll_select_branchName).performClick();
        pickBranch(v);
        assertEquals("中国工商银行北京分行营业部", text(v, R.id.tv_select_branchName));

        v.findViewById(R.id.iv_start_verify).performClick();
        confirmPopup("请仔细检查个人信息是否正确，以免资金结算受到影响。是否立即提交？");
        StandIn.waitFor(() -> shadowOf(v).peekNextStartedActivity() != null);
        Intent msg = next(v, ShowMsgActivity.class);
        assertEquals("000000", msg.getStringExtra("code"));
        assertUnderReview(u);
        assertEquals("110101199003071233", u.idNo);
        assertEquals("6222021234567890128", u.cards.get(0).get("BANKCARDNO"));

        // 800003 now says 审核中: the same menu entry no longer sends the user to verify
        Thread.sleep(1100); // the menu drops taps within a second of the last one
        mine.getView().findViewById(R.id.mine_menu_jsk).performClick();
        StandIn.waitFor(() -> "用户认证审核中".equals(ShadowToast.getTextOfLatestToast()));
    }

    // ---- C2 ----

    @Test
    public void verifyWithIdCardOcrFaceCheckAndBankCardOcr() {
        BackendServer.User u = StandIn.login("13800000402");
        OCR_Activity o = Robolectric.buildActivity(OCR_Activity.class, new Intent().putExtra("type", "0"))
                .setup().visible().get();
        // the face check opens by itself
        scan(o, LivenessActivity.class);
        o.findViewById(R.id.ocr_next).performClick();
        assertEquals("请上传银行卡正面照片", toast());
        o.findViewById(R.id.btn_02).performClick();
        pickFromListPopup(0);
        scan(o, BankCardActivity.class);
        o.findViewById(R.id.ocr_next).performClick();
        assertEquals("请上传身份证正面照片", toast());
        o.findViewById(R.id.btn_03).performClick();
        scan(o, IDCardActivity.class);
        o.findViewById(R.id.ocr_next).performClick();
        assertEquals("请上传身份证反面照片", toast());
        o.findViewById(R.id.btn_04).performClick();
        scan(o, IDCardActivity.class);
        o.findViewById(R.id.ocr_next).performClick();
        Intent blue = next(o, OCR_BlueCard_Activity.class);
        assertEquals("110101199003071233", blue.getStringExtra("USERNO"));

        OCR_BlueCard_Activity b = Robolectric.buildActivity(OCR_BlueCard_Activity.class, blue).setup().visible().get();
        b.findViewById(R.id.btn_01).performClick();
        pickFromListPopup(0);
        scan(b, BankCardActivity.class);
        b.findViewById(R.id.next).performClick();
        Intent info = next(b, BankInforActivity.class);

        BankInforActivity bi = Robolectric.buildActivity(BankInforActivity.class, info).setup().visible().get();
        assertEquals("张三", text(bi, R.id.et_real_name));
        assertEquals("6222021234567890128", text(bi, R.id.bluecard_01));
        bi.findViewById(R.id.btn_bank_info_write_bank_province).performClick();
        pickDialogItem(0); // 北京: its first city is taken, and the bank of the card number is looked up
        Button bank = bi.findViewById(R.id.btn_bank_info_write_bank_name);
        // the cities and the card's bank come back from two requests, in either order
        StandIn.waitFor(() -> bank.getText().toString().contains("中国工商银行")
                && !"请选择城市".equals(text(bi, R.id.btn_bank_info_write_bank_city)));
        assertEquals("北京市", text(bi, R.id.btn_bank_info_write_bank_city).trim());

        // no branch picked yet: the branch field is empty and the submission stops there
        bi.findViewById(R.id.btn_bank_info_write_next_step).performClick();
        confirmPopup("请仔细检查个人信息是否正确，以免资金结算受到影响。是否立即提交？");
        assertEquals("请选择开户行支行", toast());

        bi.findViewById(R.id.et_bank_info_write_bank_branch).performClick();
        pickBranch(bi);
        bi.findViewById(R.id.btn_bank_info_write_business_area).performClick();
        pickDialogItem(0);
        bi.findViewById(R.id.btn_bank_info_write_next_step).performClick();
        confirmPopup("请仔细检查个人信息是否正确，以免资金结算受到影响。是否立即提交？");
        StandIn.waitFor(() -> shadowOf(bi).peekNextStartedActivity() != null);
        Intent msg = next(bi, ShowMsgActivity.class);
        assertEquals("000000", msg.getStringExtra("code"));
        ShowMsgActivity shown = Robolectric.buildActivity(ShowMsgActivity.class, msg).setup().get();
        assertEquals("资料提交成功，请等待审核", text(shown, R.id.tv_show_msg_info));
        assertUnderReview(u);
        assertEquals("0102", u.cards.get(0).get("BANKCODE"));
    }

    // ---- C3 ----

    /** Plays the system camera: writes a picture to the file it was asked for and says RESULT_OK. */
    static void takePhoto(Activity from) throws Exception {
        UseCameraActivity cam = runForResult(from, UseCameraActivity.class);
        Intent capture = shadowOf(cam).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", out.getScheme()); // a file:// Uri would throw FileUriExposedException
        Bitmap bmp = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        try (FileOutputStream os = new FileOutputStream(new File(cam.getExternalFilesDir(null), out.getLastPathSegment()))) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        shadowOf(cam).receiveResult(capture, Activity.RESULT_OK, new Intent());
        giveBack(from, cam);
    }

    @Test
    public void rejectedUserVerifiesByUploadingPhotos() throws Exception {
        BackendServer.User u = StandIn.login("13800000403");
        u.status = "1";
        VerifyCodes.reject(StandIn.backend(), u.mobile, "身份证照片模糊");
        Intent start = new Intent(AppContext.getApp(), RealNameAuthenticationActivity.class)
                .putExtra("type", "301").putExtra("err", u.failCause);
        RealNameAuthenticationActivity r = Robolectric.buildActivity(RealNameAuthenticationActivity.class, start)
                .setup().visible().get();
        assertEquals("失败原因：身份证照片模糊", text(r, R.id.real_text_hint));
        Button front = r.findViewById(R.id.btn_real_name_authentication_add_id_card_front);
        StandIn.waitFor(() -> "身份证正面".equals(front.getText().toString()));
        r.findViewById(R.id.btn_real_name_authentication_upload).performClick();
        assertEquals("请上传身份证正面照片", toast());

        int[] buttons = {R.id.btn_real_name_authentication_add_id_card_front,
                R.id.btn_real_name_authentication_add_id_card_side, R.id.btn_bank_front, R.id.btn_bank_side};
        for (int i = 0; i < buttons.length; i++) {
            r.findViewById(buttons[i]).performClick();
            takePhoto(r);
            if (i == 2) {
                r.findViewById(R.id.btn_real_name_authentication_upload).performClick();
                assertEquals("请上传手持银行卡正面照片", toast());
            }
        }
        r.findViewById(R.id.btn_real_name_authentication_upload).performClick();
        StandIn.waitFor(() -> shadowOf(r).peekNextStartedActivity() != null);
        assertEquals("000000", next(r, ShowMsgActivity.class).getStringExtra("code"));
        assertUnderReview(u);
        assertEquals("", u.failCause);
    }

    // ---- C4 ----

    @Test
    public void faceCheckStartsVerificationWithTheFailureCause() {
        StandIn.login("13800000404");
        Intent start = new Intent(AppContext.getApp(), FaceIdentificationActivity.class)
                .putExtra("type", "3").putExtra("err", "姓名与身份证不符");
        FaceIdentificationActivity f = Robolectric.buildActivity(FaceIdentificationActivity.class, start)
                .setup().visible().get();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals("姓名与身份证不符", ((TextView) prompt.findViewById(R.id.tv_prompt_title)).getText().toString());
        prompt.findViewById(R.id.tv_confirm).performClick();
        assertTrue(!prompt.isShowing());

        f.findViewById(R.id.tv_start_gathering).performClick();
        Intent v = next(f, VerifiedAcitivty.class);
        assertEquals("1", v.getStringExtra("type"));
        assertTrue(f.isFinishing());
        VerifiedAcitivty va = Robolectric.buildActivity(VerifiedAcitivty.class, v).setup().visible().get();
        assertEquals("失败原因：姓名与身份证不符", text(va, R.id.tv_verify_prompt));
    }

    // ---- C5 ----

    static void shoot(PerfectInformationActivity p, int id) {
        p.findViewById(id).performClick();
        scan(p, CameraActivity.class);
    }

    @Test
    public void completeMerchantInformationWithBaiduOcr() {
        BackendServer.User u = StandIn.login("13800000405");
        Intent start = new Intent(AppContext.getApp(), PerfectInformationActivity.class)
                .putExtra("CREFT_FLG", "0").putExtra("CREBK_FLG", "0").putExtra("BANK_FLG", "0")
                .putExtra("REMARK", "请上传身份证和结算卡照片");
        PerfectInformationActivity p = Robolectric.buildActivity(PerfectInformationActivity.class, start)
                .setup().visible().get();
        ShadowLooper.idleMainLooper(); // the OCR token
        assertEquals("完善信息", text(p, R.id.tv_title));
        p.findViewById(R.id.btn_perfect_information_buy).performClick();
        assertEquals("请上传照片", toast());

        shoot(p, R.id.img_perfect_information_zheng);
        shoot(p, R.id.img_perfect_information_fan);
        // a card whose bank the OCR can't read is not taken
        System.setProperty("stub.ocr.bankcard.bankName", "");
        try {
            shoot(p, R.id.img_perfect_information_card);
            assertEquals("识别失败", toast());
        } finally {
            System.clearProperty("stub.ocr.bankcard.bankName");
        }
        p.findViewById(R.id.btn_perfect_information_buy).performClick();
        assertEquals("请上传照片", toast());
        shoot(p, R.id.img_perfect_information_card);

        p.findViewById(R.id.btn_perfect_information_buy).performClick();
        StandIn.waitFor(p::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertUnderReview(u);
    }

    // ---- C6 ----

    @Test
    public void viewTheVerificationResult() {
        VerifiedInfoActivity i = Robolectric.buildActivity(VerifiedInfoActivity.class).setup().visible().get();
        assertEquals("实名认证", text(i, R.id.tv_title));
        assertEquals(View.VISIBLE, i.findViewById(R.id.tv_verify_status).getVisibility());
        i.findViewById(R.id.iv_btn_back).performClick();
        assertTrue(i.isFinishing());
    }
}
