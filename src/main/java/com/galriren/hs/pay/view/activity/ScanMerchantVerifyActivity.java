/*
 * Collects a merchant's verification form and six photos, then posts them to the server as Base64
 * strings. initData fetches the operating-category list, and initListener fills the form from
 * intent extras. Each photo slot goes through takePhoto, PhotoDialog, then the camera or album,
 * and comes back to onActivityResult, which uses the request code to choose the slot's file path,
 * bitmap field and preview views. Submitting validates the fields and all six bitmaps,
 * Base64-encodes the bitmaps on a worker thread, and hands off through compressHandler to
 * submitMerchantInfo on the main thread. The encoded strings are the state shared between those
 * two threads.
 */
package com.galriren.hs.pay.view.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.OnClick;

import cn.addapp.pickers.common.LineConfig;
import cn.addapp.pickers.listeners.OnItemPickListener;
import cn.addapp.pickers.picker.SinglePicker;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.base.BaseActivity;
import com.galriren.hs.pay.beans.MerchantOperatingType;
import com.galriren.hs.pay.net.XUtilsRequest;
import com.galriren.hs.pay.utils.Base64Util;
import com.galriren.hs.pay.utils.ImageUtils;
import com.galriren.hs.pay.utils.L;
import com.galriren.hs.pay.utils.PhotoUtils;
import com.galriren.hs.pay.widget.dialog.PhotoDialog;
import com.galriren.hs.pay.widget.immersionbar.ImmersionBar;
import com.galriren.hs.pay.xutils.MyCallBack;
import com.galriren.hs.pay.xutils.XUtils;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 商户认证提交资料
 */

public class ScanMerchantVerifyActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.iv_btn_back)
    ImageView ivBtnBack;
    /**
     * Each photo slot uses three views: a preview image, a "photograph" placeholder and a "reset"
     * button. onActivityResult hides the placeholder and shows the other two once a bitmap
     * decodes.
     */
    @BindView(R.id.iv_bankcard_front)
    ImageView ivBankcardFront;
    @BindView(R.id.iv_bankcard_front_photograph)
    ImageView ivBankcardFrontPhotograph;
    @BindView(R.id.iv_bankcard_front_reset)
    ImageView ivBankcardFrontReset;
    @BindView(R.id.iv_idcard_back)
    ImageView ivIdcardBack;
    @BindView(R.id.iv_idcard_back_photograph)
    ImageView ivIdcardBackPhotograph;
    @BindView(R.id.iv_idcard_back_reset)
    ImageView ivIdcardBackReset;
    @BindView(R.id.iv_idcard_front)
    ImageView ivIdcardFront;
    @BindView(R.id.iv_idcard_front_photograph)
    ImageView ivIdcardFrontPhotograph;
    @BindView(R.id.iv_idcard_front_reset)
    ImageView ivIdcardFrontReset;
    @BindView(R.id.iv_merchant_Doorhead)
    ImageView ivMerchantDoorhead;
    @BindView(R.id.iv_merchant_Doorhead_photograph)
    ImageView ivMerchantDoorheadPhotograph;
    @BindView(R.id.iv_merchant_Doorhead_reset)
    ImageView ivMerchantDoorheadReset;
    @BindView(R.id.iv_checkoutcounter)
    ImageView ivCheckoutcounter;
    @BindView(R.id.iv_checkoutcounter_photograph)
    ImageView ivCheckoutcounterPhotograph;
    @BindView(R.id.iv_checkoutcounter_reset)
    ImageView ivCheckoutcounterReset;
    @BindView(R.id.iv_Businessplace)
    ImageView ivBusinessplace;
    @BindView(R.id.iv_Businessplace_photograph)
    ImageView ivBusinessplacePhotograph;
    @BindView(R.id.iv_Businessplace_reset)
    ImageView ivBusinessplaceReset;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.et_business_license_name)
    EditText etBusinessLicenseName;
    @BindView(R.id.tv_Legalperson)
    TextView tvLegalperson;
    /**
     * Despite its prefix this is a TextView that only shows the chosen category name. The category
     * code actually submitted is kept in MERCHANTCATEGORY.
     */
    @BindView(R.id.et_Operating_type)
    TextView etOperatingType;
    @BindView(R.id.ll_Operating_type)
    LinearLayout llOperatingType;
    @BindView(R.id.tv_btn_submit)
    TextView tvBtnSubmit;
    @BindView(R.id.tv_verify_prompt)
    TextView tvVerifyPrompt;
    @BindView(R.id.et_merchant_Abbreviation)
    EditText etMerchantAbbreviation;
    @BindView(R.id.et_merchant_type)
    TextView etMerchantType;
    @BindView(R.id.ll_merchant_type)
    LinearLayout llMerchantType;


    private PhotoDialog photoDialog;


    /**
     * Each code names a photo slot. The same value is passed to the camera or album launch and
     * returned in onActivityResult, where it selects the slot's file, bitmap and views.
     */
    private final int REQUESTCODE_IDCARD_FRONT = 1001;
    private final int REQUESTCODE_IDCARD_BACK = 1002;
    private final int REQUESTCODE_DOORHEAD = 1004;
    private final int REQUESTCODE_CHECKOUTCOUNTER = 1005;
    private final int REQUESTCODE_BUSINESSPLACE = 1006;
    private final int REQUESTCODE_BANKCARD_FRONT = 1007;

    /**
     * Fixed target files in the app's external files directory, one per slot. Retaking a photo
     * writes to the same file. These initializers run when the activity object is constructed, so
     * AppContext.getApp() must already be set by then.
     */
    private String idCardFront = AppContext.getApp().getExternalFilesDir(null) + "/idCardFront.jpg";
    private String idCardBack = AppContext.getApp().getExternalFilesDir(null) + "/idCardBack.jpg";
    private String bankCardFront = AppContext.getApp().getExternalFilesDir(null) + "/bankCardFront.jpg";
    private String doorhead = AppContext.getApp().getExternalFilesDir(null) + "/doorhead.jpg";
    private String checkoutcounter = AppContext.getApp().getExternalFilesDir(null) + "/checkoutcounter.jpg";
    private String businessplace = AppContext.getApp().getExternalFilesDir(null) + "/businessplace.jpg";

    /**
     * A non-null bitmap marks a filled slot. CompressBitmap requires all six before submitting,
     * and the worker thread reads them to produce the Base64 fields.
     */
    private Bitmap idCardFrontBitmap;
    private Bitmap idCardBackBitmap;
    private Bitmap bankCardFrontBitmap;
    private Bitmap doorheadBitmap;
    private Bitmap checkoutcounterBitmap;
    private Bitmap businessplaceBitmap;

    /**
     * takePhoto only checks these permissions. If any is missing it shows a toast and returns
     * without opening the photo dialog.
     */
    private final String[] PERMISSIONS = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * 为 1 时用 intent 中已有的商户资料回填表单
     */
    private int scanMerchantVerifyType = 0;

    /**
     * 法人名称
     */
    private String LEGALPERSON = "";
    /**
     * 法人身份证号
     */
    private String CORPORATEIDENTITY = "";
    /**
     * 营业执照名称
     */
    private String MERCNAME = "";
    /**
     * 商户类型
     */
    private String merchantType = "";
    /**
     * 经营类别类型
     */
    private String MERCHANTCATEGORY = "";
    /**
     * 街边名称/简称
     */
    private String SHOWNAME = "";
    /**
     * Taken from intent extras in initListener and not editable here. At submit time they are
     * copied into LEGALPERSON and CORPORATEIDENTITY.
     */
    private String USERNAME = "";
    private String USERNO = "";


    /**
     * 法人身份证照片正面照
     */
    private String IDCARD_FRONT = "";
    /**
     * 法人身份证照片反面照
     */
    private String IDCARD_BACK = "";
    /**
     * 法人结算卡正面照
     */
    private String CARD_FRONT = "";
    /**
     * 门头照
     */
    private String DOOR_FRONT = "";
    /**
     * 收银台照
     */
    private String CASH_FRONT = "";
    /**
     * 附件:经营场所照片（至少一张）
     */
    private String ATTACHMENTF = "";

    /**
     * The single merchant-type choice offered by the picker. The value it sets only has to be
     * non-empty to pass validation, because submitMerchantInfo always sends the fixed MERCHANTTYPE
     * "PERSON".
     */
    private String[] merchantTypeArr = {"小微商户"};

    /**
     * Category beans from the server, in the same order as the names shown in the category picker.
     * That shared order lets a picked index map back to a bean.
     */
    private ArrayList<MerchantOperatingType.LISTBean> categoryList;

    @Override
    protected int getLayoutId() {
        return R.layout.act_merchant_verify_scan;
    }

    @Override
    protected void initData() {
        // The list is created empty before the request. If the fetch fails, the size check in
        // onViewClicked still works and triggers a new fetch instead of opening an empty picker.
        categoryList = new ArrayList<>();
        queryScanMerchantOperatingType();
    }

    /**
     * Reads the launch extras. Mode 1 pre-fills the names, the category (both its shown name and
     * its code) and the server's prompt text. The user's name and ID number are read in every
     * mode.
     */
    @Override
    protected void initListener() {
        tvTitle.setText("扫码商户认证");

        Intent intent = getIntent();
        scanMerchantVerifyType = intent.getIntExtra("SCAN_MERCHANT_VERIFY_TYPE", 0);
        if (scanMerchantVerifyType == 1) {
            etBusinessLicenseName.setText(intent.getStringExtra("MERCHANT_VERIFY_MERCNAM"));
            etMerchantAbbreviation.setText(intent.getStringExtra("MERCHANT_VERIFY_SHOWNAME"));
            etOperatingType.setText(intent.getStringExtra("MERCHANT_VERIFY_CATEGORYNAME"));
            // Setting the code directly lets a pre-filled form pass the MERCHANTCATEGORY check
            // without reopening the picker.
            MERCHANTCATEGORY = intent.getStringExtra("MERCHANT_VERIFY_CATEGORYTYPE");
            tvVerifyPrompt.setVisibility(View.VISIBLE);
            tvVerifyPrompt.setText(intent.getStringExtra("MERCHANT_VERIFY_AUTH_MSG"));

            // Mode 1 also selects the only merchant type, so the merchant-type check passes
            // without opening that picker.
            etMerchantType.setText(merchantTypeArr[0]);
        }
        USERNAME = intent.getStringExtra("MERCHANT_VERIFY_USERNAME");
        USERNO = intent.getStringExtra("MERCHANT_VERIFY_IDCARDNO");
        tvLegalperson.setText(USERNAME);
    }


    /**
     * Uses dark status-bar text where the device supports it. Otherwise the status bar falls back
     * to a 0.1 alpha tint.
     */
    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        if (ImmersionBar.isSupportStatusBarDarkFont()) {
            mImmersionBar.statusBarDarkFont(true).init();
        } else {
            mImmersionBar.statusBarAlpha(0.1f).init();
        }
    }

    /**
     * For each slot, the photograph and reset buttons call takePhoto with the same code. A reset
     * is therefore just a new pick that overwrites the slot's file and bitmap.
     */
    @OnClick({R.id.iv_btn_back, R.id.iv_idcard_front_photograph, R.id.iv_idcard_front_reset
            , R.id.iv_idcard_back_photograph, R.id.iv_idcard_back_reset
            , R.id.iv_bankcard_front_photograph, R.id.iv_bankcard_front_reset
            , R.id.iv_merchant_Doorhead_photograph, R.id.iv_merchant_Doorhead_reset
            , R.id.iv_checkoutcounter_photograph, R.id.iv_checkoutcounter_reset
            , R.id.iv_Businessplace_photograph, R.id.iv_Businessplace_reset
            , R.id.tv_btn_submit, R.id.ll_Operating_type, R.id.ll_merchant_type})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_btn_back:
                finish();
                break;
            case R.id.iv_idcard_front_photograph:
                takePhoto(REQUESTCODE_IDCARD_FRONT);
                break;
            case R.id.iv_idcard_front_reset:
                takePhoto(REQUESTCODE_IDCARD_FRONT);
                break;
            case R.id.iv_idcard_back_photograph:
                takePhoto(REQUESTCODE_IDCARD_BACK);
                break;
            case R.id.iv_idcard_back_reset:
                takePhoto(REQUESTCODE_IDCARD_BACK);
                break;
            case R.id.iv_bankcard_front_photograph:
                takePhoto(REQUESTCODE_BANKCARD_FRONT);
                break;
            case R.id.iv_bankcard_front_reset:
                takePhoto(REQUESTCODE_BANKCARD_FRONT);
                break;
            case R.id.iv_merchant_Doorhead_photograph:
                takePhoto(REQUESTCODE_DOORHEAD);
                break;
            case R.id.iv_merchant_Doorhead_reset:
                takePhoto(REQUESTCODE_DOORHEAD);
                break;
            case R.id.iv_checkoutcounter_photograph:
                takePhoto(REQUESTCODE_CHECKOUTCOUNTER);
                break;
            case R.id.iv_checkoutcounter_reset:
                takePhoto(REQUESTCODE_CHECKOUTCOUNTER);
                break;
            case R.id.iv_Businessplace_photograph:
                takePhoto(REQUESTCODE_BUSINESSPLACE);
                break;
            case R.id.iv_Businessplace_reset:
                takePhoto(REQUESTCODE_BUSINESSPLACE);
                break;
            case R.id.tv_btn_submit:
                CompressBitmap();
                break;

            case R.id.ll_Operating_type:
                // When the list is still empty, tapping refetches it instead of opening the
                // picker. The user has to tap again after the request succeeds to see the choices.
                if (categoryList != null && categoryList.size() > 0) {
                    showSelectMerchantDialog();
                } else {
                    queryScanMerchantOperatingType();
                }
                break;

            case R.id.ll_merchant_type:
                showSelectMerchantTypeDialog();
                break;
        }
    }

    /**
     * Validation runs in a fixed order: business-license name, short name, merchant type,
     * category, then the six bitmaps. The first failure shows its toast and returns before any
     * work starts. Only when everything passes is the encoding thread started.
     */
    private void CompressBitmap() {

        // The legal person's name and ID number come from the intent, not from any editable field.
        LEGALPERSON = USERNAME;
        CORPORATEIDENTITY = USERNO;
        MERCNAME = etBusinessLicenseName.getText().toString().trim();
        merchantType = etMerchantType.getText().toString().trim();

        SHOWNAME = etMerchantAbbreviation.getText().toString().trim();


        if (isEmpty(MERCNAME)) {
            showToast(getResources().getString(R.string.verify_hint_prompt_merchant_name));
            return;
        }

        if (isEmpty(SHOWNAME)) {
            showToast(getResources().getString(R.string.verify_hint_prompt_merchant_Abbreviation));
            return;
        }
        if (isEmpty(merchantType)) {
            showToast(getResources().getString(R.string.verify_hint_prompt_merchant_type));
            return;
        }
        // MERCHANTCATEGORY is set only by the category picker or the mode-1 extra. Text shown in
        // etOperatingType on its own does not satisfy this check.
        if (isEmpty(MERCHANTCATEGORY)) {
            showToast("请选择经营类别");
            return;
        }

        if (idCardFrontBitmap == null) {
            showToast("请选择法人身份证头像照片");
            return;
        }

        if (idCardBackBitmap == null) {
            showToast("请选择法人身份证国徽面照片");
            return;
        }
        if (bankCardFrontBitmap == null) {
            showToast("请选择法人结算卡正面");
            return;
        }
        if (doorheadBitmap == null) {
            showToast("请选择门头照照片");
            return;
        }
        if (checkoutcounterBitmap == null) {
            showToast("请选择收银台照片");
            return;
        }
        if (businessplaceBitmap == null) {
            showToast("请选择经营场所室内照照片");
            return;
        }


        // Base64 encoding runs off the main thread. The fields written here are read by
        // submitMerchantInfo only after the message below is delivered, and the handler hand-off
        // orders those writes before that read.
        new Thread(new Runnable() {
            @Override
            public void run() {
//              法人身份证照片正面照
                IDCARD_FRONT = idCardFrontBitmap == null ? "" : Base64Util.bitmapToSmallBase64(idCardFrontBitmap);
//              法人身份证照片反面照
                IDCARD_BACK = idCardBackBitmap == null ? "" : Base64Util.bitmapToSmallBase64(idCardBackBitmap);
//              法人结算卡正面照
                CARD_FRONT = bankCardFrontBitmap == null ? "" : Base64Util.bitmapToSmallBase64(bankCardFrontBitmap);
//              门头照
                DOOR_FRONT = doorheadBitmap == null ? "" : Base64Util.bitmapToSmallBase64(doorheadBitmap);
//              收银台照
                CASH_FRONT = checkoutcounterBitmap == null ? "" : Base64Util.bitmapToSmallBase64(checkoutcounterBitmap);
//              附件:经营场所照片（至少一张）
                ATTACHMENTF = businessplaceBitmap == null ? "" : Base64Util.bitmapToSmallBase64(businessplaceBitmap);

                // Message 0 signals that all six strings are ready. compressHandler turns it into
                // submitMerchantInfo on the main thread.
                compressHandler.sendEmptyMessage(0);

            }
        }).start();


        // The loading dialog always appears before submission. The handler runs on the main
        // thread, which is busy until this method returns, so message 0 cannot be handled earlier.
        showLoadingDialog("请稍后...");

    }

    /**
     * Built with the no-argument constructor while the activity is constructed, so it is tied to
     * that thread's Looper. Only what == 0 is acted on.
     */
    @SuppressLint("HandlerLeak")
    private Handler compressHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    submitMerchantInfo();
                    break;
            }
        }
    };

    /**
     * Builds the form map from the validated fields and the Base64 photos. MERCHANTTYPE is always
     * "PERSON", and USER_ID is the mobile number stored in AppContext.
     */
    private void submitMerchantInfo() {

        Map<String, String> params = new HashMap<>();
        params.put("MERCNAME", MERCNAME);
        params.put("SHOWNAME", SHOWNAME);
        params.put("LEGALPERSON", LEGALPERSON);
        params.put("CORPORATEIDENTITY", CORPORATEIDENTITY);
        params.put("MERCHANTCATEGORY", MERCHANTCATEGORY);
        params.put("MERCHANTTYPE", "PERSON");
        params.put("IDCARD_FRONT", IDCARD_FRONT);
        params.put("IDCARD_BACK", IDCARD_BACK);
        params.put("CARD_FRONT", CARD_FRONT);
        params.put("DOOR_FRONT", DOOR_FRONT);
        params.put("CASH_FRONT", CASH_FRONT);
        params.put("ATTACHMENTF", ATTACHMENTF);
        params.put("USER_ID", ((AppContext) getApplication()).getUserMobileNumber());


        new HashMap<>();
        // makeDataNew returns the request map with the target address under "url". That key is
        // read and then removed, so only the remaining entries are posted.
        Map requestMap = XUtilsRequest.makeDataNew(this, params, "app/scanMerAuth");

        String url = requestMap.get("url").toString();
        requestMap.remove("url");
        L.e("SignDebug", "submitMerchantInfo  params    " + params.toString());

        // Outcomes of the response: a success RSPCOD shows RSPMSG, sets RESULT_OK and closes the
        // screen. Any other RSPCOD shows RSPMSG and keeps the form. A body without RSPCOD gives no
        // feedback. Unparsable JSON shows a generic retry toast.
        cancelable = XUtils.Post(url, requestMap, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                dismissDialog();
                loge("SignDebug", "submitMerchantInfo  onSuccess   " + result);
                dismissDialog();
                JSONObject object = null;
                try {
                    object = new JSONObject(result);
                    if (object.has("RSPCOD")) {

                        String RSPCOD = object.getString("RSPCOD");
                        if (RSPCOD.equals("000000")) {
                            showToast(object.getString("RSPMSG"));
                            setResult(RESULT_OK);
                            finish();
                        } else showToast(object.getString("RSPMSG"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("提交失败，请稍后重试");
                }


            }

            // A network failure only closes the loading dialog and logs the message. The form and
            // the encoded strings stay as they were, so the user can submit again.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dismissDialog();
                loge("SignDebug", "submitMerchantInfo onError  " + ex.getMessage());
            }
        });
    }

    /**
     * Posts an empty parameter map to the category endpoint behind a loading dialog. The list is
     * replaced only when RSPCOD is the success code. Otherwise the previous list, possibly empty,
     * is kept.
     */
    private void queryScanMerchantOperatingType() {
        Map<String, String> params = new HashMap<>();
        new HashMap<>();
        Map requestMap = XUtilsRequest.makeDataNew(this, params, "app/getCategoryList");

        String url = requestMap.get("url").toString();
        requestMap.remove("url");
        L.e("SignDebug", "queryScanMerchantOperatingType  params    " + params.toString());
        showLoadingDialog("加载中...");
        cancelable = XUtils.Post(url, requestMap, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                dismissDialog();
                loge("SignDebug", "queryScanMerchantOperatingType  onSuccess   " + result);
                Gson gson = new Gson();
                // Gson maps the whole response onto MerchantOperatingType. RSPCOD and LIST are
                // then read through its getters.
                MerchantOperatingType merchantOperatingType = gson.fromJson(result, MerchantOperatingType.class);

                if (merchantOperatingType.getRSPCOD().equals("000000")) {
                    categoryList = (ArrayList<MerchantOperatingType.LISTBean>) merchantOperatingType.getLIST();
                }


            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dismissDialog();
                // Unlike the submit path, a failed category fetch shows the error message to the
                // user.
                showToast(" " + ex.getMessage());
                loge("SignDebug", "queryScanMerchantOperatingType  onError   " + ex.getMessage());
            }
        });
    }

    /**
     * Builds the picker's names by walking categoryList in order, so index i in the picker is bean
     * i. For example, picking index 2 shows that name and stores the third bean's CATEGORYTYPE.
     */
    private void showSelectMerchantDialog() {
        ArrayList list = new ArrayList<>();
        for (MerchantOperatingType.LISTBean bean : categoryList) {
            list.add(bean.getCATEGORYNAME());
        }

        SinglePicker<String> picker = new SinglePicker<>(this, list);
        picker.setCanLoop(false);//禁用循环
        picker.setTopBackgroundColor(getResources().getColor(R.color.white));
        picker.setTopHeight(50);
        picker.setTopLineColor(getResources().getColor(R.color.grey_qian_bg));
        picker.setTopLineHeight(1);
        picker.setTitleText("请选择");
        picker.setTitleTextColor(getResources().getColor(R.color.black_text));
        picker.setTitleTextSize(12);
        picker.setCancelTextColor(getResources().getColor(R.color.black_text));
        picker.setCancelTextSize(14);
        picker.setSubmitTextColor(getResources().getColor(R.color.blue_text));
        picker.setSubmitTextSize(14);
        picker.setSelectedTextColor(getResources().getColor(R.color.blue_text));
        picker.setUnSelectedTextColor(getResources().getColor(R.color.black_text));
        picker.setWheelModeEnable(false);
        LineConfig config = new LineConfig();
        config.setColor(getResources().getColor(R.color.blue_text));//线颜色
        config.setAlpha(120);//线透明度
        picker.setLineConfig(config);
        picker.setBackgroundColor(getResources().getColor(R.color.grey_qian_bg));
        // The wheel starts on the first entry. Cancelling the picker leaves both the shown text
        // and MERCHANTCATEGORY unchanged.
        picker.setSelectedIndex(0);
        picker.setOnItemPickListener(new OnItemPickListener<String>() {
            @Override
            public void onItemPicked(int index, String item) {
                etOperatingType.setText(item);
                // Only the code goes into the request. The name is shown in etOperatingType purely
                // for display.
                MERCHANTCATEGORY = categoryList.get(index).getCATEGORYTYPE();
            }
        });
        picker.show();
    }

    /**
     * Uses the same picker styling as the category picker, but over merchantTypeArr. Picking an
     * entry only changes the shown text, which CompressBitmap later reads for validation.
     */
    private void showSelectMerchantTypeDialog() {
        ArrayList list = new ArrayList<>();
        for (String type : merchantTypeArr) {
            list.add(type);
        }
        SinglePicker<String> picker = new SinglePicker<>(this, list);
        picker.setCanLoop(false);//禁用循环
        picker.setTopBackgroundColor(getResources().getColor(R.color.white));
        picker.setTopHeight(50);
        picker.setTopLineColor(getResources().getColor(R.color.grey_qian_bg));
        picker.setTopLineHeight(1);
        picker.setTitleText("请选择");
        picker.setTitleTextColor(getResources().getColor(R.color.black_text));
        picker.setTitleTextSize(12);
        picker.setCancelTextColor(getResources().getColor(R.color.black_text));
        picker.setCancelTextSize(14);
        picker.setSubmitTextColor(getResources().getColor(R.color.blue_text));
        picker.setSubmitTextSize(14);
        picker.setSelectedTextColor(getResources().getColor(R.color.blue_text));
        picker.setUnSelectedTextColor(getResources().getColor(R.color.black_text));
        picker.setWheelModeEnable(false);
        LineConfig config = new LineConfig();
        config.setColor(getResources().getColor(R.color.blue_text));//线颜色
        config.setAlpha(120);//线透明度
        picker.setLineConfig(config);
        picker.setBackgroundColor(getResources().getColor(R.color.grey_qian_bg));
        picker.setSelectedIndex(0);
        picker.setOnItemPickListener(new OnItemPickListener<String>() {
            @Override
            public void onItemPicked(int index, String item) {
                etMerchantType.setText(item);
            }
        });
        picker.show();
    }

    /**
     * Checks all three permissions before offering the camera or album. Both dialog choices launch
     * the chosen source with this slot's request code and then close the dialog.
     */
    private void takePhoto(int requestCode) {
        if (!EasyPermissions.hasPermissions(this, PERMISSIONS)) {
            showToast("请在设置中打开相机,存储权限");
            return;
        }
        photoDialog = new PhotoDialog(this, "拍照", "从相册中选择", new PhotoDialog.DgClickListener() {
            @Override
            public void takePhoto() {
                openCamera(requestCode);
                photoDialog.closeDialog();
            }

            @Override
            public void takeAlbum() {
                openAlbum(requestCode);
                photoDialog.closeDialog();
            }
        });
        photoDialog.showDialog();

    }

    /**
     * 调用相册
     */
    private void openAlbum(int takephotoCode) {
        // Passes the slot code through so the album result is routed back to the same slot in
        // onActivityResult.
        PhotoUtils.openPic(this, takephotoCode);
    }

    /**
     * Maps the slot code to its fixed file and a Uri for the camera to write into. On return,
     * getResultPhotoPath falls back to that same path when the result carries no Uri.
     */
    private void openCamera(int takephotoCode) {
        Uri imageUri = null;
        if (PhotoUtils.hasSdcard()) {
            switch (takephotoCode) {
                case REQUESTCODE_IDCARD_FRONT:
                    imageUri = createImageFileUri(idCardFront);
                    break;
                case REQUESTCODE_IDCARD_BACK:
                    imageUri = createImageFileUri(idCardBack);
                    break;
                case REQUESTCODE_DOORHEAD:
                    imageUri = createImageFileUri(doorhead);
                    break;
                case REQUESTCODE_CHECKOUTCOUNTER:
                    imageUri = createImageFileUri(checkoutcounter);
                    break;
                case REQUESTCODE_BUSINESSPLACE:
                    imageUri = createImageFileUri(businessplace);
                    break;
                case REQUESTCODE_BANKCARD_FRONT:
                    imageUri = createImageFileUri(bankCardFront);
                    break;
            }
            // The camera writes to imageUri. The result intent is then read only for an optional
            // data Uri.
            PhotoUtils.takePicture(this, imageUri, takephotoCode);
        } else {
            Toast.makeText(this, "设备没有SD卡！", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Only RESULT_OK is handled, so a cancelled pick leaves the slot as it was. For an accepted
     * result, the path is resolved, reduced via ImageUtils with the sizes 480 and 800, and
     * assigned to the slot's field. The preview views change only when that bitmap is non-null.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        loge("SignDebug", "requestCode=   " + requestCode);
        loge("SignDebug", "resultCode=   " + resultCode);
        String path = null;
        if (resultCode == Activity.RESULT_OK) {
            if (PhotoUtils.hasSdcard()) {
                switch (requestCode) {
                    case REQUESTCODE_IDCARD_FRONT:
                        // If this is an album result, the path is the picked image's path. If it
                        // is a camera result, it is the idCardFront file the camera wrote into.
                        path = getResultPhotoPath(data, idCardFront);

                        idCardFrontBitmap = ImageUtils.getSmallBitmapByPath(path, 480, 800);
                        if (idCardFrontBitmap != null) {
                            ivIdcardFrontPhotograph.setVisibility(View.GONE);
                            ivIdcardFrontReset.setVisibility(View.VISIBLE);
                            ivIdcardFront.setVisibility(View.VISIBLE);
                            ivIdcardFront.setImageBitmap(idCardFrontBitmap);
                        }
                        break;
                    case REQUESTCODE_IDCARD_BACK:
                        path = getResultPhotoPath(data, idCardBack);

                        idCardBackBitmap = ImageUtils.getSmallBitmapByPath(path, 480, 800);
                        if (idCardBackBitmap != null) {
                            ivIdcardBackPhotograph.setVisibility(View.GONE);
                            ivIdcardBackReset.setVisibility(View.VISIBLE);
                            ivIdcardBack.setVisibility(View.VISIBLE);
                            ivIdcardBack.setImageBitmap(idCardBackBitmap);
                        }
                        break;
                    case REQUESTCODE_DOORHEAD:
                        path = getResultPhotoPath(data, doorhead);

                        doorheadBitmap = ImageUtils.getSmallBitmapByPath(path, 480, 800);
                        if (doorheadBitmap != null) {
                            ivMerchantDoorheadPhotograph.setVisibility(View.GONE);
                            ivMerchantDoorheadReset.setVisibility(View.VISIBLE);
                            ivMerchantDoorhead.setVisibility(View.VISIBLE);
                            ivMerchantDoorhead.setImageBitmap(doorheadBitmap);
                        }
                        break;
                    case REQUESTCODE_CHECKOUTCOUNTER:
                        path = getResultPhotoPath(data, checkoutcounter);

                        checkoutcounterBitmap = ImageUtils.getSmallBitmapByPath(path, 480, 800);
                        if (checkoutcounterBitmap != null) {
                            ivCheckoutcounterPhotograph.setVisibility(View.GONE);
                            ivCheckoutcounterReset.setVisibility(View.VISIBLE);
                            ivCheckoutcounter.setVisibility(View.VISIBLE);
                            ivCheckoutcounter.setImageBitmap(checkoutcounterBitmap);
                        }
                        break;
                    case REQUESTCODE_BUSINESSPLACE:
                        path = getResultPhotoPath(data, businessplace);

                        businessplaceBitmap = ImageUtils.getSmallBitmapByPath(path, 480, 800);
                        if (businessplaceBitmap != null) {
                            ivBusinessplacePhotograph.setVisibility(View.GONE);
                            ivBusinessplaceReset.setVisibility(View.VISIBLE);
                            ivBusinessplace.setVisibility(View.VISIBLE);
                            ivBusinessplace.setImageBitmap(businessplaceBitmap);
                        }
                        break;
                    case REQUESTCODE_BANKCARD_FRONT:
                        path = getResultPhotoPath(data, bankCardFront);

                        bankCardFrontBitmap = ImageUtils.getSmallBitmapByPath(path, 480, 800);
                        if (bankCardFrontBitmap != null) {
                            ivBankcardFrontPhotograph.setVisibility(View.GONE);
                            ivBankcardFrontReset.setVisibility(View.VISIBLE);
                            ivBankcardFront.setVisibility(View.VISIBLE);
                            ivBankcardFront.setImageBitmap(bankCardFrontBitmap);
                        }

                        break;
                }
            } else {
                Toast.makeText(this, "设备没有SD卡!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns the path behind the result's data Uri when one exists. Otherwise it returns the
     * given default unchanged. For example, a camera result with no Uri for the idCardFront slot
     * returns ".../idCardFront.jpg", while an album pick returns the MediaStore or PhotoUtils path
     * of the chosen image.
     */
    private String getResultPhotoPath(Intent data, String path) {
        if (data != null && data.getData() != null) {
            // On API 24 and above the Uri is resolved with a MediaStore query. Below that,
            // PhotoUtils.getPath is used.
            if (Build.VERSION.SDK_INT >= 24) {
                path = queryImageVersion7(data);
            } else {
                path = PhotoUtils.getPath(this, data.getData());
            }
        }
        return path;
    }

    /**
     * Returns the "compress/" folder under the app's external files directory, creating it and any
     * missing parents first.
     */
    private String getPath() {
        String path = AppContext.getApp().getExternalFilesDir(null) + "/compress/";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path;
    }

    /**
     * Queries the Uri for the MediaStore DATA column. It returns null when the resolver gives no
     * cursor, the column is absent or there are no rows. The finally block closes the cursor on
     * every path after the query succeeds.
     */
    private String queryImageVersion7(Intent data) {
        data.getData();
        Uri originalUri = data.getData();
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(originalUri, proj, null, null, null);
        if (cursor == null) {
            return null;
        }
        String imgPath = null;
        try {
            int columnIndex = cursor.getColumnIndex(proj[0]);
            if (columnIndex >= 0 && cursor.moveToFirst()) {
                imgPath = cursor.getString(columnIndex);
            }
        } finally {
            cursor.close();
        }

        return imgPath;
    }


    /**
     * Android 7.0 及以上通过 FileProvider 获取文件 Uri，其余直接使用文件 Uri
     */
    private Uri createImageFileUri(String description) {
        // The FileProvider authority has to match a provider declared for the app whose paths
        // cover these files. Otherwise getUriForFile throws IllegalArgumentException and the
        // camera is never launched.
        Uri fileUri = Uri.fromFile(new File(description));
        if (Build.VERSION.SDK_INT >= 24) {
            fileUri = FileProvider.getUriForFile(this, "com.galriren.hs.pay.fileprovider", new File(description));
        }

        return fileUri;

    }


    /**
     * 请求权限回调
     *
     * @param requestCode  请求码
     * @param permissions  权限列表
     * @param grantResults 通过结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // EasyPermissions reads the grant results and calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 把结果交由EasyPermissions分析
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Nothing resumes after a grant. The user has to tap a photo button again, and takePhoto's
     * check then passes.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // 请求成功回调
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // 请求失败回调
    }


}
