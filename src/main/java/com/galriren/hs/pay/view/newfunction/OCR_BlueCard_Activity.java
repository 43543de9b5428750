/*
 * Lets the user scan up to two bank cards with an external card-scanning screen, keeps each
 * recognized card number and image, and passes the numbers on to BankInforActivity. Tapping btn_01
 * or btn_02 records the slot in sleeptype, asks for horizontal or vertical layout, and starts the
 * scanner with request code 101 or 102. onActivityResult hands a successful scan (result code 1)
 * to dealScanIDCardResult, which fills the matching card-number field and shows the image on that
 * button. The "type" extra decides the mode: "302" shows the failure reason and the manual-review
 * toggle, and isReview then selects the authType that next() sends.
 */
package com.galriren.hs.pay.view.newfunction;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.welvarex.bankcard.LFBankCard;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.utils.BitmapUtil;
import com.galriren.hs.pay.utils.ImageUtils;
import com.galriren.hs.pay.utils.PhonePixelUtile;
import com.galriren.hs.pay.utils.PopupWindowUtils;
import com.galriren.hs.pay.utils.toast.ToastCompat;
import com.galriren.hs.pay.view.activity.BankInforActivity;
import com.galriren.hs.pay.view.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：录入借记卡
 */

public class OCR_BlueCard_Activity extends BaseActivity implements View.OnClickListener {

    /**
     * Each button also shows its scanned card image as its top drawable, sized by setDrawableTop.
     */
    private Button btn_01, btn_02; // 按钮01，按钮02
    /**
     * Request codes for startActivityForResult; dealScanIDCardResult switches on them to decide
     * which slot a scan result fills.
     */
    private final int number_btn_01 = 101, number_btn_02 = 102;

    /**
     * Recognized card numbers for slots 1 and 2; they stay null until a scan or manual entry sets
     * them, and next() then sends "".
     */
    private String bluecard_01, bluecard_02;
    private Bundle bundle;
    private String type;
    private String erromesg;// 错误信息
    private TextView erro_tv;// 错误信息展示
    private Button btn_review;//人工审核按钮
    private LinearLayout ll_review;//人工审核
    private String userName;
    /**
     * String forms of the scanned bitmaps, made by BitmapUtil.Bitmap2String.
     */
    private String img01, img02;
        /**
         * Slot (1 or 2) picked by the last scan-button tap, so the manual-entry callback in
         * OCRDefeat writes into the matching number; 0 means no slot chosen yet.
         */
        private int sleeptype = 0;
    private static final String imgPath = Environment.getExternalStorageDirectory().getAbsolutePath().toString() ;
    /*-----------人工审核-------------------*/
    private boolean isReview = false;
    private TextView img_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ocr__blue_card_);
        // Null when the activity was started without extras.
        bundle = getIntent().getExtras();
        init();
    }

    private void init() {
        // erro_tv must be found before setType() runs, because setType writes the failure reason
        // into it for type "302".
        erro_tv = (TextView) findViewById(R.id.erro_hint);
        btn_01 = (Button) findViewById(R.id.btn_01);
        btn_02 = (Button) findViewById(R.id.btn_02);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.btn_01).setOnClickListener(this);
        findViewById(R.id.btn_02).setOnClickListener(this);
        findViewById(R.id.next).setOnClickListener(this);
        userName = AppContext.getApp().getUserMobileNumber();
        setType();
        setTitleImg();

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.next:
                if (bundle == null) {
                    bundle = new Bundle();
                } else {
                    // next() writes into this.bundle, so it depends on the bundle taken from the
                    // intent extras.
                    next();
                }
                break;
            case R.id.btn_01:// 第一张图片
                // The slot is recorded before the scan starts so a later manual-entry fallback
                // knows which number to fill.
                sleeptype = 1;
                OCR(v.getId());
                break;
            case R.id.btn_02:// 第二张图片
                sleeptype = 2;
                OCR(v.getId());
                break;

            // Reachable only after manualReview() has registered this listener, which happens only
            // for type "302".
            case R.id.btn_manual_review://人工审核
                isManualReview();
                break;

            default:
                break;
        }
    }

    //设置人工审核
    private void manualReview() {
        // Registers the review button and makes its row visible.
        btn_review = (Button) findViewById(R.id.btn_manual_review);
        ll_review = (LinearLayout) findViewById(R.id.ll_manual_review);
        btn_review.setOnClickListener(this);
        ll_review.setVisibility(View.VISIBLE);
    }

    //切换人工审核
    private void isManualReview() {
        // Toggles the flag and swaps the button background to show the checked or unchecked state.
        if (isReview) {
            isReview = false;
            btn_review.setBackgroundResource(R.drawable.ocr_bluecard_unchecked);
        } else {
            isReview = true;
            btn_review.setBackgroundResource(R.drawable.ocr_bluecard_checked);
        }
    }

    //按屏幕宽度设置标题图片尺寸
    private void setTitleImg() {
        img_title = (TextView) findViewById(R.id.img_title);
        ViewGroup.LayoutParams lp = img_title.getLayoutParams();
        // Keeps a 750:66 width-to-height ratio; for a 1080-pixel-wide screen, 1080 * 66 / 750 = 95
        // after integer division, and multiplying first keeps that precision.
        lp.height = PhonePixelUtile.getWidth() * 66 / 750;
        lp.width = PhonePixelUtile.getWidth();
        img_title.setLayoutParams(lp);
    }

    private void setType() {
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        erromesg = intent.getStringExtra("err");
        // Normalizes type: "0" stays as is, "302" shows the error and review controls, and null or
        // any other value becomes "0".
        if (!"0".equals(type)) {
            if ("302".equals(type)) {
                erro_tv.setText("失败原因：" + intent.getStringExtra("err"));
                erro_tv.setVisibility(View.VISIBLE);
                manualReview();
            } else {
                type = "0";
            }
        }
    }

    // 执行下一步
    private void next() {
        Intent intent = new Intent(this, BankInforActivity.class);
        // Missing numbers are sent as empty strings rather than omitted.
        this.bundle.putString("BANKCARDNO_A", bluecard_01 == null ? "" : bluecard_01);
        this.bundle.putString("BANKCARDNO_B", bluecard_02 == null ? "" : bluecard_02);
        // The error and type extras are forwarded only when non-empty.
        if (erromesg != null && !"".equals(erromesg)) {
            bundle.putString("err", erromesg);
        }
        if (type != null && !"".equals(type)) {
            bundle.putString("type", type);
        }
        if (isReview) {/* 0-人工审核  1-机器审核*/
            bundle.putString("authType", "0");
        } else {
            bundle.putString("authType", "1");
        }
        intent.putExtras(bundle);
        startActivity(intent);
        // Finishes so that Back from BankInforActivity does not return to this screen.
        finish();
    }

    // 提示OCR失败,自己手工填入卡号
    private void OCRDefeat() {
        final String str = "OCR识别超时，请手动填写您的卡号";
        PopupWindowUtils.OCRDefeat(str, this, new PopupWindowUtils.PopupHelpOCR() {

            @Override
            public void yes() {
            }

            @Override
            public void setStr(String str) {
                // The typed number goes to the slot whose button was tapped last; with sleeptype 0
                // it is dropped.
                if (sleeptype == 1) {
                    bluecard_01 = str;
                } else if (sleeptype == 2) {
                    bluecard_02 = str;
                }
            }
        });
    }

    // 选择横卡或竖卡后启动扫描
    private void OCR(final int id) {
        List<String> list = new ArrayList<String>();
        list.add("横卡");
        list.add("竖卡");
        PopupWindowUtils.listPopupLL(list, this, new PopupWindowUtils.PopupOnItemClick() {
            @Override
            public void item(View view, int position) {
                Intent intent = null;
                // Position 0 ("横卡", horizontal) asks getScanCardIntent for a horizontal scan with
                // false; any other position asks for a vertical one.
                if (position == 0) {// 横卡
                    intent = getScanCardIntent(false);
                } else {// 竖卡
                    intent = getScanCardIntent(true);
                }
                // The button id chooses the request code, which later routes the result to slot 1
                // or 2.
                if (R.id.btn_01 == id) {
                    startActivityForResult(intent, number_btn_01);
                } else if (R.id.btn_02 == id) {
                    startActivityForResult(intent, number_btn_02);
                } else {
                    toast(OCR_BlueCard_Activity.this, "请重试");
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on resultCode, not requestCode: 1 is success, 2 is missing camera permission, 4
        // is a cancelled scan, and any other code, such as RESULT_CANCELED (0), is ignored.
        switch (resultCode) {

        case 1:// 扫描成功
            dealScanIDCardResult(requestCode);
            break;
        case 2:// 相机权限未获得
            showToast("相机权限未获得");
            break;
        case 4:// 扫描被取消
            showToast("扫描被取消");
            break;
        }
    }

    /**
     * 处理扫描结果
     */
    private void dealScanIDCardResult(int reques) {
        // Both the card data and the bitmap bytes are fetched by key through getReturnResult
        // rather than from the returned intent.
        LFBankCard result = (LFBankCard) getReturnResult("com.welvarex.card.scanResult");
        Object getbuff = getReturnResult("key_standard_card_bitmap");
        byte[] buff = null;
        // With no image bytes the card number is still stored, but the button image and string
        // stay unchanged.
        if (getbuff == null) {
            buff = null;
        } else {
            buff = (byte[]) getbuff;
        }

        Bitmap b = null;
        Drawable drawable = null;

        switch (reques) {
        // Slot 1: stores the number, then shows the decoded image on btn_01 and keeps its string
        // form.
        case number_btn_01:
            bluecard_01 = result.getCardNumber();
            if (buff != null) {
                b = byteArrayToBitmap(buff);
                drawable = ImageUtils.bitmapToDrawable(b);
                setDrawableTop(btn_01, drawable);
                img01 = BitmapUtil.Bitmap2String(b);
            }
            break;
        // Slot 2 does the same with btn_02 and img02.
        case number_btn_02:
            bluecard_02 = result.getCardNumber();

            if (buff != null) {
                b = byteArrayToBitmap(buff);
                drawable = ImageUtils.bitmapToDrawable(b);
                setDrawableTop(btn_02, drawable);
                img02 = BitmapUtil.Bitmap2String(b);
            }
            break;
        }
    }


    private void setDrawableTop(Button btn, Drawable top) {
        // 宽高均为屏幕宽度的一半
        top.setBounds(0, 0, PhonePixelUtile.getWidth() / 2, PhonePixelUtile.getWidth() / 2);
        // 设置图片的位置
        btn.setCompoundDrawables(null, top, null, null);
    }

    @Override
    public void toast(String message) {
        ToastCompat.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
