/*
 * Collects the identity-card front and back photos and the bank-card photo that the caller's
 * intent flags require, then uploads them. initData reads the flags, hides the photo slots that
 * are not needed and starts an asynchronous OCR token request; that request's success sets
 * hasGotToken. Each tap on a photo slot launches the SDK camera with a file path built from a
 * content type plus the time1 timestamp. onActivityResult rebuilds that path and passes it to
 * recognition, which stores the image as Base64 in CERT_FRONT, CERT_BACK or BANK_BACK and shows a
 * preview. The submit button checks that each required photo is present and posts all three
 * strings to the server.
 */
package com.galriren.hs.pay.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.BankCardParams;
import com.baidu.ocr.sdk.model.BankCardResult;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.base.BaseActivity;
import com.galriren.hs.pay.net.XUtilsRequest;
import com.galriren.hs.pay.utils.BitmapUtil;
import com.galriren.hs.pay.utils.FileUtil;
import com.galriren.hs.pay.utils.URLUtil;
import com.galriren.hs.pay.xutils.MineStringCallBack;
import com.galriren.hs.pay.xutils.XUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PerfectInformationActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.iv_btn_back)
    ImageView ivBtnBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.img_perfect_information_zheng)
    ImageView imgPerfectInformationZheng;
    @BindView(R.id.img_perfect_information_fan)
    ImageView imgPerfectInformationFan;
    @BindView(R.id.lin_perfect_information_id)
    LinearLayout linPerfectInformationId;
    @BindView(R.id.img_perfect_information_card)
    ImageView imgPerfectInformationCard;
    @BindView(R.id.lin_perfect_information_card)
    LinearLayout linPerfectInformationCard;
    @BindView(R.id.tv_perfect_information_remake)
    TextView tvPerfectInformationRemake;
    @BindView(R.id.btn_perfect_information_buy)
    TextView btnPerfectInformationBuy;

    private String CREFT_FLG = "";//身份证正面标识         1无需上传 0需上传
    private String CREBK_FLG = "";//身份证反面标识         1无需上传 0需上传
    private String BANK_FLG = "";//银行卡标识          1无需上传 0需上传
    private String REMARK = "";//开通详情描述

    /**
     * Holds Base64 text of the accepted photo, like the two fields below. It stays empty until OCR
     * accepts that image, and it is sent as it stands on submit, even when empty.
     */
    private String CERT_FRONT = "";//身份证正面照
    private String CERT_BACK = "";//身份证反面照
    private String BANK_BACK = "";//银行卡照片
    /**
     * Only the token callback sets this to true. The two ID-card taps check it, while the
     * bank-card tap does not.
     */
    private boolean hasGotToken = false;
    /**
     * 身份证拍照
     */
    private static final int REQUEST_CODE_CAMERA = 102;
    /**
     * 银行卡识别
     */
    private static final int REQUEST_CODE_BANKCARD = 111;

    /**
     * Shared between launching the camera and handling its result. The result path is rebuilt from
     * this value, so it must not change between the two calls.
     */
    String time1 = "";
    private Context mContext;

    @Override
    protected int getLayoutId() {
        return R.layout.act_perfect_information;
    }

    @Override
    protected void initListener() {
        imgPerfectInformationZheng.setOnClickListener(this);
        imgPerfectInformationFan.setOnClickListener(this);
        imgPerfectInformationCard.setOnClickListener(this);
        btnPerfectInformationBuy.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        ivBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvTitle.setText("完善信息");

        mContext = this;
        initAccessTokenWithAkSk();//AK、SK方式获取token

        // The extras are read without defaults. A flag of "1" means that photo is not needed, and
        // any other value, including "0", shows its slot.
        CREFT_FLG = getIntent().getStringExtra("CREFT_FLG");
        CREBK_FLG = getIntent().getStringExtra("CREBK_FLG");
        BANK_FLG = getIntent().getStringExtra("BANK_FLG");
        REMARK = getIntent().getStringExtra("REMARK");

        tvPerfectInformationRemake.setText(REMARK);
        if (CREFT_FLG.equals("1")) {
            imgPerfectInformationZheng.setVisibility(View.GONE);
        } else {
            imgPerfectInformationZheng.setVisibility(View.VISIBLE);
        }
        if (CREBK_FLG.equals("1")) {
            imgPerfectInformationFan.setVisibility(View.GONE);
        } else {
            imgPerfectInformationFan.setVisibility(View.VISIBLE);
        }
        // The identity container is hidden only when both sides are flagged "1". If either side is
        // needed, the container stays visible and shows just that side's image.
        if (CREFT_FLG.equals("1") && CREBK_FLG.equals("1")) {
            linPerfectInformationId.setVisibility(View.GONE);
        } else {
            linPerfectInformationId.setVisibility(View.VISIBLE);
        }
        if (BANK_FLG.equals("1")) {
            linPerfectInformationCard.setVisibility(View.GONE);
        } else {
            linPerfectInformationCard.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //拍摄证件正面
            case R.id.img_perfect_information_zheng:
                if (hasGotToken) {
                    // The pattern yields 14 digits, so a front capture is saved under
                    // "IDCardFront" followed by those digits. The same contentType is passed to
                    // the camera so the result handler can rebuild this file name.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddhhmmss");
                    time1 = sdf.format(new Date());
                    Intent intent = new Intent(mContext, CameraActivity.class);
                    intent.putExtra("outputFilePath",
                            FileUtil.getSaveFile(getApplication(), "IDCardFront" + time1).getAbsolutePath());
                    intent.putExtra("contentType", "IDCardFront");
                    startActivityForResult(intent, REQUEST_CODE_CAMERA);
                } else {
                    // Without a token, this tap only retries the token request. The user must tap
                    // again once the request has succeeded.
                    initAccessTokenWithAkSk();
                }
                break;
            //拍摄证件反面
            case R.id.img_perfect_information_fan:
                // Without a token, this tap does nothing and starts no new token request.
                if (hasGotToken) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddhhmmss");
                    time1 = sdf.format(new Date());
                    Intent intent = new Intent(mContext, CameraActivity.class);
                    intent.putExtra("outputFilePath",
                            FileUtil.getSaveFile(getApplication(), "IDCardBack" + time1).getAbsolutePath());
                    intent.putExtra("contentType", "IDCardBack");
                    startActivityForResult(intent, REQUEST_CODE_CAMERA);
                }
                break;
            //拍摄银行卡照片
            case R.id.img_perfect_information_card:
                // There is no token check here. Recognition later goes through the OCR singleton
                // whatever hasGotToken holds.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddhhmmss");
                time1 = sdf.format(new Date());
                Intent intent = new Intent(mContext, CameraActivity.class);
                intent.putExtra("outputFilePath",
                        FileUtil.getSaveFile(getApplication(), "bankCard" + time1).getAbsolutePath());
                intent.putExtra("contentType", "bankCard");
                startActivityForResult(intent, REQUEST_CODE_BANKCARD);
                break;
            //提交认证照片
            case R.id.btn_perfect_information_buy:

                // A side flagged "0" blocks submission while its field still holds the initial
                // empty string, that is, until recognition has accepted a photo for it. Sides
                // flagged "1" are not checked.
                if (CREFT_FLG.equals("0")  && CERT_FRONT == "") {
                    showToast("请上传照片");
                    return;
                }
                if (CREBK_FLG.equals("0") && CERT_BACK == "") {
                    showToast("请上传照片");
                    return;
                }
                if ( BANK_FLG.equals("0") && BANK_BACK == "") {
                    showToast("请上传照片");
                    return;
                }

                // Reached only when every photo whose flag is "0" has been filled.
                exchangeDevice();

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both ID-card sides share REQUEST_CODE_CAMERA, so the side is told apart by the
        // contentType extra that the camera returns.
        if (requestCode == REQUEST_CODE_CAMERA && resultCode == RESULT_OK) {
            if (data != null) {
                String contentType = data.getStringExtra("contentType");
                // The path is built from the returned contentType plus time1. It matches the
                // outputFilePath given at launch only if time1 has not changed since then. An
                // empty or unrecognised contentType is ignored below.
                String filePath = FileUtil.getSaveFile(getApplicationContext(), contentType + time1).getAbsolutePath();
                if (!TextUtils.isEmpty(contentType)) {
                    if ("IDCardFront".equals(contentType)) {
                        recIDCard("front", filePath);

                    } else if ("IDCardBack".equals(contentType)) {
                        recIDCard("back", filePath);

                    }
                }
            }
        }

        //回调银行卡照片
        if (requestCode == REQUEST_CODE_BANKCARD && resultCode == RESULT_OK) {
            String contentType = data.getStringExtra("contentType");
            // Rebuilds the same "bankCard" plus time1 path that was given to the camera and passes
            // it straight to bank-card recognition.
            String filePath = FileUtil.getSaveFile(getApplicationContext(), contentType + time1).getAbsolutePath();
            recognizeBankCard(filePath);
        }

    }

    /**
     * 用明文ak，sk初始化
     */
    private void initAccessTokenWithAkSk() {
        // The token request is asynchronous, so hasGotToken becomes true only in onResult, and
        // taps made before it returns still see false. On error, only a log line is written and
        // the flag keeps its value.
        OCR.getInstance(PerfectInformationActivity.this).initAccessTokenWithAkSk(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
                String token = result.getAccessToken();
                hasGotToken = true;
            }

            @Override
            public void onError(OCRError error) {
                error.printStackTrace();
                Log.e("AK，SK方式获取token失败", error.getMessage());
            }
        }, getApplicationContext(), "YOUR_OCR_API_KEY", "YOUR_OCR_SECRET_KEY");
    }

    /**
     * 身份证识别
     *
     * @param idCardSide 身份证正反面
     * @param filePath   图片路径
     */
    private void recIDCard(final String idCardSide, final String filePath) {
        // Sends the saved photo with direction detection on and image quality 100. The callback
        // runs later, which is why the side string and the path are final parameters captured by
        // it.
        IDCardParams param = new IDCardParams();
        param.setImageFile(new File(filePath));

        // 设置身份证正反面
        param.setIdCardSide(idCardSide);

        // 设置方向检测
        param.setDetectDirection(true);

        // 设置图像压缩质量0-100
        param.setImageQuality(100);
        OCR.getInstance(this).recognizeIDCard(param, new OnResultListener<IDCardResult>() {
            @Override
            public void onResult(IDCardResult result) {

                if (result != null) {
                    Log.d("===result=", result.toString());
                    Log.d("===idCardSide=", idCardSide);
                    // The front is accepted only when OCR returned a name, and the back only when
                    // it returned a signing date. Otherwise the field keeps its earlier value and
                    // a failure toast is shown.
                    if (idCardSide == "front") {

                        if (result.getName() != null) {
                            // The file is read into Base64 for upload, then decoded again into a
                            // bitmap for the preview (flag 0 is Base64.DEFAULT). The preview
                            // therefore shows the same bytes that will be sent.
                            CERT_FRONT = BitmapUtil.imageToBase64(filePath);//身份证正面照片

                            if (CERT_FRONT != "") {

                                byte[] bitmapArray;
                                bitmapArray = Base64.decode(CERT_FRONT, 0);
                                Bitmap bmp = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
                                imgPerfectInformationZheng.setImageBitmap(bmp);
                            } else {
                                showToast("识别失败");
                            }

                        } else {
                            showToast("识别失败");
                        }
                    } else if (idCardSide == "back") {

                        if (result.getSignDate() != null) {
                            CERT_BACK = BitmapUtil.imageToBase64(filePath);//身份证反面照片

                            if (CERT_BACK != "") {

                                byte[] bitmapArray;
                                bitmapArray = Base64.decode(CERT_BACK, 0);
                                Bitmap bmp = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
                                imgPerfectInformationFan.setImageBitmap(bmp);

                            } else {
                                showToast("识别失败");
                            }

                        } else {
                            showToast("识别失败");
                        }

                    }

                }
            }

            @Override
            public void onError(OCRError error) {

                // A recognition error shows the SDK's message and leaves the stored photo fields
                // unchanged.
                showToast(error.getMessage());
            }
        });


    }

    /**
     * 银行卡识别
     *
     * @param filePath 图片路径
     */
    public void recognizeBankCard(final String filePath) {

        BankCardParams param = new BankCardParams();
        param.setImageFile(new File(filePath));

        OCR.getInstance(mContext).recognizeBankCard(param, new OnResultListener<BankCardResult>() {
            @Override
            public void onResult(BankCardResult result) {

                if (result != null) {

                    // The card is accepted only when OCR returned a non-empty bank name. A null
                    // result, a null name or an empty name each show the failure toast and leave
                    // BANK_BACK as it was.
                    if (result.getBankName() != null) {

                        if (result.getBankName().length() > 0) {
                            BANK_BACK = BitmapUtil.imageToBase64(filePath);//银行卡照片

                            if (BANK_BACK != "") {

                                byte[] bitmapArray;
                                bitmapArray = Base64.decode(BANK_BACK, 0);
                                Bitmap bmp = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
                                imgPerfectInformationCard.setImageBitmap(bmp);
                            } else {
                                showToast("识别失败");
                            }

                        } else {
                            showToast("识别失败");
                        }


                    } else {
                        showToast("识别失败");
                    }


                } else {
                    showToast("识别失败");
                }
            }

            @Override
            public void onError(OCRError error) {

                showToast(error.getMessage());
            }
        });


    }

    /**
     * 提交完善信息照片
     */
    private void exchangeDevice() {

        // All three keys are put unconditionally. A photo that its flag does not require is sent
        // with its current value, which is the empty string unless a capture was accepted.
        Map<String, String> params = new HashMap<>();

        params.put("CRED_PHOTO_FRONT", CERT_FRONT);
        params.put("CRED_PHOTO_BACK", CERT_BACK);
        params.put("BANK_PHOTO_BACK", BANK_BACK);
        // The dialog is dismissed at the start of both onResponse and onFailed, so it closes
        // whichever way the request ends.
        showLoadingDialog("");
        loge("SignDebug", "confrimOpen    params  " + params.toString());
        // Posts the parameters, wrapped by XUtilsRequest.getRequestData, to the app/authComplete
        // endpoint. The returned handle is kept in cancelable.
        cancelable = XUtils.Post(URLUtil.getNewURL("app/authComplete"),
                XUtilsRequest.getRequestData(params),
                new MineStringCallBack<String>() {
                    @Override
                    protected void onResponse(String response) {

                        dismissDialog();
                        loge("SignDebug", "confrimOpen    onResponse  " + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The result code is read from REP_BODY.RSPCOD. "000000" shows a
                            // success toast and closes the screen, "099990" hands RSPMSG to
                            // checkLogin, and any other code shows RSPMSG. A missing key or a
                            // malformed body falls into the JSONException branch and shows the
                            // failure toast.
                            JSONObject resultJson = jsonObject.getJSONObject("REP_BODY");
                            String RSPCOD = resultJson.getString("RSPCOD");
                            if (RSPCOD.equals("000000")) {

                                showToast("提交成功");
                                finish();

                            } else if (RSPCOD.equals("099990")) {
                                String msg = resultJson.getString("RSPMSG");
                                checkLogin(msg);
                            } else {
                                String msg = resultJson.getString("RSPMSG");
                                showToast(msg);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            showToast("提交失败");
                        }

                    }

                    @Override
                    protected void onFailed(Throwable ex) {
                        dismissDialog();
                        // A network failure is logged and the user is told the submission failed.
                        loge("SignDebug", "confrimOpen    onFailed  " + ex.getMessage());
                        showToast("提交失败");
                    }
                });
    }
}
