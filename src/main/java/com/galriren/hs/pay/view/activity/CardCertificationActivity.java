/*
 * Lets a user enter name, ID number, credit card number, reserved phone and SMS code, partly by
 * photographing cards, then submits them for verification. initData fetches an OCR access token
 * and asks for camera and storage permissions. The image buttons open the SDK camera with an
 * output path built from a content type plus time1, and onActivityResult rebuilds that same path
 * for recIDCard or recognizeBankCard, which fill the form. The code button runs GetVerifyTask, and
 * the submit button posts the form through exchangeDevice; hasGotToken and time1 are the state
 * these callbacks share.
 */
package com.galriren.hs.pay.view.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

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
import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.base.BaseActivity;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.net.XUtilsRequest;
import com.galriren.hs.pay.utils.Common;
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

/**
 * 磁条卡认证 Activity
 */

public class CardCertificationActivity extends BaseActivity implements View.OnClickListener{

    @BindView(R.id.iv_btn_back)
    ImageView ivBtnBack;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    //姓名
    @BindView(R.id.edt_card_certification_name)
    EditText edtCardCertificationName;

    @BindView(R.id.img_card_certification_name)
    ImageView imgCardCertificationName;

    //真实身份证号
    @BindView(R.id.edt_card_certification_ID)
    EditText edtCardCertificationID;

    @BindView(R.id.img_card_certification_ID)
    ImageView imgCardCertificationID;

    //信用卡卡号
    @BindView(R.id.edt_card_certification_candID)
    EditText edtCardCertificationCandID;

    @BindView(R.id.img_card_certification_candID)
    ImageView imgCardCertificationCandID;

    //开户行预留手机号
    @BindView(R.id.edt_card_certification_phone)
    EditText edtCardCertificationPhone;

    //短信验证码
    @BindView(R.id.edt_card_certification_code)
    EditText edtCardCertificationCode;

    //获取短信验证码
    @BindView(R.id.btn_card_certification_getCode)
    Button btnCardCertificationGetverify;

    @BindView(R.id.btn_card_certification_buy)
    TextView btnCardCertificationBuy;

    /**
     * Stays null until initData assigns it; the camera intents and GetVerifyTask both use it.
     */
    private Context mContext;

    @Override
    protected int getLayoutId() {
        return R.layout.act_card_certification;
    }

    @Override
    protected void initListener() {
        // Only these five views go through onClick; the back button gets its own listener in
        // initData.
        imgCardCertificationName.setOnClickListener(this);
        imgCardCertificationID.setOnClickListener(this);
        imgCardCertificationCandID.setOnClickListener(this);
        btnCardCertificationGetverify.setOnClickListener(this);
        btnCardCertificationBuy.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mContext = this;
        // Looks the back view up again by id instead of using ivBtnBack; a tap just closes the
        // screen.
        findViewById(R.id.iv_btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvTitle.setText("磁条卡认证");

        // The token fetch is asynchronous: hasGotToken stays false until its success callback
        // runs, so an ID capture tap made before then retries the fetch instead of opening the
        // camera.
        initAccessTokenWithAkSk();

        // Runtime permission requests only exist from API 23; older versions take the manifest
        // permissions at install time.
        if (Build.VERSION.SDK_INT >= 23) {
            ActivityCompat.requestPermissions(CardCertificationActivity.this,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, 123);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.img_card_certification_name:
                if (hasGotToken) {
                    // time1 is kept in a field because onActivityResult must rebuild the exact
                    // same name: with content type X and timestamp T, the camera is given
                    // getSaveFile(X + T) and the result handler reads getSaveFile(X + T) again.
                    time1 = new SimpleDateFormat("yyyyMMddhhmmss")
                            .format(new java.util.Date());
                    Intent intent = new Intent(mContext, CameraActivity.class);
                    intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH,
                            FileUtil.getSaveFile(getApplication(), CameraActivity.CONTENT_TYPE_ID_CARD_FRONT + time1).getAbsolutePath());
                    intent.putExtra(CameraActivity.KEY_CONTENT_TYPE, CameraActivity.CONTENT_TYPE_ID_CARD_FRONT);
                    startActivityForResult(intent, REQUEST_CODE_CAMERA);
                }else {
                    initAccessTokenWithAkSk();
                }
                break;
            // Launches the same front-side ID capture as the name button, so either button fills
            // both name and ID number through recIDCard.
            case R.id.img_card_certification_ID:
                if (hasGotToken) {
                    time1 = new SimpleDateFormat("yyyyMMddhhmmss")
                            .format(new java.util.Date());
                    Intent intent = new Intent(mContext, CameraActivity.class);
                    intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH,
                            FileUtil.getSaveFile(getApplication(), CameraActivity.CONTENT_TYPE_ID_CARD_FRONT + time1).getAbsolutePath());
                    intent.putExtra(CameraActivity.KEY_CONTENT_TYPE, CameraActivity.CONTENT_TYPE_ID_CARD_FRONT);
                    startActivityForResult(intent, REQUEST_CODE_CAMERA);
                }else {
                    initAccessTokenWithAkSk();
                }
                break;
            // Reuses whatever time1 already holds, which is the empty string until an ID capture
            // sets it; onActivityResult reads the same field, so the written and read paths agree.
            case R.id.img_card_certification_candID:
                    // 银行卡识别
                    Intent intent = new Intent(mContext, CameraActivity.class);
                    intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH,
                            FileUtil.getSaveFile(getApplication(), CameraActivity.CONTENT_TYPE_BANK_CARD + time1).getAbsolutePath());
                    intent.putExtra(CameraActivity.KEY_CONTENT_TYPE, CameraActivity.CONTENT_TYPE_BANK_CARD);
                    startActivityForResult(intent, REQUEST_CODE_BANKCARD);
                break;
            case R.id.btn_card_certification_getCode:
                getVerify();
                break;
            case R.id.btn_card_certification_buy:
                exchangeDevice();
                break;
        }
    }


    /**
     * Routes the ID card photo back into the first branch of onActivityResult; it must differ from
     * REQUEST_CODE_BANKCARD (111).
     */
    private static final int REQUEST_CODE_CAMERA = 102;

    /**
     * Becomes true only in the token success callback and is never reset; the two ID capture
     * buttons check it.
     */
    private boolean hasGotToken = false;
    /**
     * Sends the photo at filePath to the SDK's ID card recognizer with direction detection on and
     * image quality 100, and on success copies the recognized name and ID number into the form.
     */
    private void recIDCard(final String idCardSide, String filePath) {
        IDCardParams param = new IDCardParams();
        param.setImageFile(new File(filePath));
        param.setIdCardSide(idCardSide);// 设置身份证正反面
        // 设置方向检测
        param.setDetectDirection(true);
        // 设置图像压缩质量
        param.setImageQuality(100);
        OCR.getInstance(this).recognizeIDCard(param, new OnResultListener<IDCardResult>() {
            @Override
            public void onResult(IDCardResult result) {
                // A null result shows nothing; a result without a name shows a retry toast instead
                // of filling the fields.
                if (result != null) {
                    Log.d("===result=", "IDCard result received");
                    if (null != result.getName()) {
                        edtCardCertificationName.setText(result.getName().toString());
                        edtCardCertificationID.setText(result.getIdNumber().toString());
                    } else {
                        showToast("识别失败，请重新识别");
                    }
                }
            }
            @Override
            public void onError(OCRError error) {
                showToast(error.getMessage());
            }
        });
    }

    /**
     * 银行卡识别
     *
     * @param filePath
     */
    public void recognizeBankCard(String filePath) {
        //银行卡识别参数设置
        BankCardParams param = new BankCardParams();
        param.setImageFile(new File(filePath));

        // 调用银行卡识别服务
        OCR.getInstance(this).recognizeBankCard(param, new OnResultListener<BankCardResult>() {
            @Override
            public void onResult(BankCardResult result) {
                // Success is judged by a non-empty bank name; only then is the card number copied,
                // with spaces removed, so "1234 5678" becomes "12345678".
                if (result.getBankName() != null){
                    if (result.getBankName().length() > 0){
                        edtCardCertificationCandID.setText(result.getBankCardNumber().replaceAll(" ",""));
                    }else {
                        showToast("识别失败，请重新识别");
                    }
                }else {
                    showToast("识别失败，请重新识别");
                }
            }
            @Override
            public void onError(OCRError error) {
                showToast(error.getMessage());
            }
        });
    }


    /**
     * 银行卡识别
     */
    private static final int REQUEST_CODE_BANKCARD = 111;



    /**
     * Timestamp suffix for capture file names, shared between onClick and onActivityResult; it
     * starts empty.
     */
    String time1 = "";
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with non-null data is handled, so a cancelled capture is ignored; of the
        // returned content types, only the ID card front leads to recognition.
        if (requestCode == REQUEST_CODE_CAMERA && resultCode == Activity.RESULT_OK) {
            if(data != null) {
                String contentType = data.getStringExtra(CameraActivity.KEY_CONTENT_TYPE);
                // Rebuilds the path from the returned content type and the current time1, matching
                // the path given to the camera as long as time1 has not changed in between.
                String filePath = FileUtil.getSaveFile(getApplicationContext(), contentType+time1).getAbsolutePath();
                if (!TextUtils.isEmpty(contentType)) {
                    if (CameraActivity.CONTENT_TYPE_ID_CARD_FRONT.equals(contentType)) {
                        recIDCard(IDCardParams.ID_CARD_SIDE_FRONT, filePath);
                    }
                }
            }
        }

        // The content type returned by the camera, together with time1, gives the bank card photo
        // path passed to recognizeBankCard.
        if (requestCode == REQUEST_CODE_BANKCARD && resultCode == Activity.RESULT_OK ) {
            String contentType = data.getStringExtra(CameraActivity.KEY_CONTENT_TYPE);
            String filePath = FileUtil.getSaveFile(getApplicationContext(), contentType+time1).getAbsolutePath();
            recognizeBankCard(filePath);
        }
    }

    private void initAccessTokenWithAkSk() {
        // Exchanges the key pair in the last two arguments for a token; failure is only logged,
        // leaving hasGotToken false so the next ID capture tap tries again.
        OCR.getInstance(this).initAccessTokenWithAkSk(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
                    result.getAccessToken();
                    hasGotToken = true;
            }
            @Override
            public void onError(OCRError error) {
                error.printStackTrace();
                Log.e("AK，SK方式获取token失败", error.getMessage());
            }
        }, getApplicationContext(),  "YOUR_OCR_API_KEY","YOUR_OCR_SECRET_KEY");
    }



    /**
     * Requests an SMS code off the main thread: doInBackground posts the phone number and a random
     * value and returns the response map, and onPostExecute shows the reply on the UI thread.
     */
    class GetVerifyTask extends AsyncTask<String, android.R.integer, HashMap<String, Object>> {

        @Override
        protected HashMap<String, Object> doInBackground(String... strings) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            // strings[0] is the phone number and strings[1] the RANDOM value; getVerify passes an
            // empty string for the latter.
            map.put("USRMP", strings[0]);
            map.put("RANDOM", strings[1]);

            return NetCommunicate.getMap(URLUtil.getURL(mContext, "800000"), map, null);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> map) {
            if (map != null) {
                // With RSPCOD 000000 the code button also starts Common.timing; any other code
                // only shows RSPMSG, and a null map shows nothing.
                if ("000000".equals(map.get("RSPCOD"))) {
                    showToast(map.get("RSPMSG").toString());
                    Common.timing(btnCardCertificationGetverify);
                } else {
                    showToast(map.get("RSPMSG").toString());
                }
            }
            super.onPostExecute(map);
        }
    }

    private void getVerify() {
        String phone = edtCardCertificationPhone.getText().toString();
        // Empty input shows a prompt; otherwise the task runs only when the trimmed number has
        // exactly 11 characters, and any other length returns without a message.
        if (phone == null || (phone != null && phone.equals(""))) {
            showToast("请输入手机号码");
            return;
        } else if (phone.trim().length() == 11) {
            new GetVerifyTask().execute(phone, "");
        }
    }


    /**
     * Checks the five form fields in screen order, stopping at the first empty one with its own
     * prompt, then posts them all.
     */
    private void exchangeDevice() {
        String realName = edtCardCertificationName.getText().toString().trim();//账号名称
        String idCard = edtCardCertificationID.getText().toString().trim();//身份证证号
        String bankCard = edtCardCertificationCandID.getText().toString().trim();//信用卡卡号
        String phone = edtCardCertificationPhone.getText().toString().trim();//手机号码
        String sendCode = edtCardCertificationCode.getText().toString().trim();//验证码

        if (isEmpty(realName)) {
            showToast("请输入您的真实姓名");
            return;
        }

        if (isEmpty(idCard)) {
            showToast("请输入您的身份证号码");
            return;
        }

        if (isEmpty(bankCard)) {
            showToast("请输入您的信用卡号");
            return;
        }

        if (isEmpty(phone)) {
            showToast("请输入开户行预留手机号");
            return;
        }

        if (isEmpty(sendCode)) {
            showToast("请输入短信验证码");
            return;
        }
        Map<String, Object> requestParams = new HashMap<String, Object>();
        // USER_ID comes from the AppContext application object rather than from the form.
        requestParams.put("USER_ID", ((AppContext) getApplication()).getUserMobileNumber());

        requestParams.put("REAL_NAME", realName);//账号真实姓名

        requestParams.put("IDCARDNO", idCard);//账号身份证号

        requestParams.put("CARDNO", bankCard);//用户的信用卡号

        requestParams.put("PHONENUM", phone);//手机号码

        requestParams.put("SMSCODE", sendCode);//短信验证码

        // Only the key names are logged, not the entered values.
        loge("SignDebug", "exchangeDevice requestParams   " + requestParams.keySet());

        // The returned handle is kept in the inherited cancelable field; each callback calls
        // dismissDialog before handling the reply.
        cancelable = XUtils.Post(URLUtil.getNewURL("app/merCardVerify"), XUtilsRequest.getRequestData(requestParams), new MineStringCallBack<String>() {
            @Override
            protected void onResponse(String s) {
                dismissDialog();
                loge("SignDebug", "exchangeDevice    onResponse  " + s);
                try {
                    // The reply must be JSON with a REP_BODY object: RSPCOD 000000 closes the
                    // screen, 099990 hands RSPMSG to checkLogin, and any other code shows RSPMSG.
                    // A parse error only prints a stack trace, so the user sees nothing.
                    JSONObject repBodyJson = new JSONObject(s).getJSONObject("REP_BODY");
                    String returnCode = repBodyJson.getString("RSPCOD");
                    if (returnCode.equals("000000")) {
                        finish();
                    } else if (returnCode.equals("099990")) {
                        checkLogin(repBodyJson.getString("RSPMSG"));
                    } else {
                        showToast(repBodyJson.getString("RSPMSG"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFailed(Throwable throwable) {
                // A request failure shows the throwable's message followed by a space.
                dismissDialog();
                loge("SignDebug", "exchangeDevice    onFailed  " + throwable.getMessage());
                showToast(throwable.getMessage() + " ");
            }
        });
    }
}
