/*
 * Collects four photos for identity verification (ID card front and back, bank card front,
 * hand-held bank card) and submits them to the server with bank and location details. Each photo
 * button sets volue and opens UseCameraActivity for a result. onActivityResult checks volue
 * against the request code, and getBitmap then downsamples the file, stores its string form in the
 * field chosen by volue and returns the bitmap shown on the button. upload requires all four
 * strings and passes 21 ordered values to AuthenticationTask, whose doInBackground reads them by
 * index. On start, two background tasks fetch the help-page URL and the button captions.
 */
package com.galriren.hs.pay.view.activity;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.utils.BitmapUtil;
import com.galriren.hs.pay.utils.L;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.utils.URLUtil;
import com.galriren.hs.pay.utils.toast.ToastCompat;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 功能：账户认证
 *
 */
public class RealNameAuthenticationActivity extends BaseImageActivity implements View.OnClickListener {
    /**
     * 用来标识从照相机返回的图片路径
     */
    public static final String IMAGE_PATH = "image_path";
    /**
     * Opens the photo files as streams in getBitmap; it is set in onCreate before any camera
     * result can arrive.
     */
    private ContentResolver mContentResolver;
    private String localTempImgFileName = "pic.jpg";

    private Button btnAddIdFront;  //添加身份证正面
    private Button btnAddIdSide; //添加身份证反面
    private Button btnBankFront; //银行卡正面
    private Button btnBankSide; //手持银行卡正面
    private Button btnUpload;  //上传按钮

    private Intent intent;
    private String path;
    /**
     * Request codes 101 to 104 pair with volue values 1 to 4, and onActivityResult only accepts a
     * result when the two agree.
     */
    private final int ADD_ID_CARD_FRONT = 101;
    private final int ADD_ID_CARD_SIDE = 102;
    private final int ADD_BANK_FRONT = 103;
    private final int ADD_BANK_SIDE = 104;
    /**
     * Which photo slot is being captured, 1 to 4, or 0 before any button is pressed; getBitmap
     * reads it to choose the field to fill, and it is kept across instance-state saves.
     */
    private int volue = 0;
    /**
     * The four photo fields hold the string from BitmapUtil.Bitmap2String and stay null until that
     * photo is decoded; upload refuses to send while any of them is null.
     */
    private String idFront;  //身份证正面
    private String idSide; //身份证反面
    private String bankFront; //银行卡正面
    private String bankSide;  //手持银行卡正面

    /**
     * Set to "uploadPic" or "uploadAll" in initData from the launching intent, stays null if
     * neither case applies, and is sent as the uploadType parameter.
     */
    private String uploadType;

    private String userName;
    private String bankId;
    private String provinceId;
    private String cityId;
    private String bankBranch;
    private String bankNum;

    private TextView tvHelp;//帮助
    /**
     * Help page address filled in by GetExampleUrl; it is null until that task returns, so an
     * early tap on help passes a null URL extra.
     */
    private String cretGuideUrl;

    private String identifyID;
    private String realName;
    private TextView text_hint;


    private String latitude;    //纬度
    private String longitude;    //经度
    private String loca_province;  //当前位置的省
    private String loca_city;  //当前位置的市
    private String district;    //当前位置的区
    private String adress;    //当前位置的详细地址名称

     private TextView real_name_back;//返回键

    private ProgressDialog dialog;

    /**
     * Longest side, in pixels, that getBitmap aims for when it picks a power-of-two sample size.
     */
    final int IMAGE_MAX_SIZE = 1024;// 图片的最大边长

    /**
     * 传输超时时关闭进度框并提示
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message code 1 is handled; it cancels dialog, which is created in
            // AuthenticationTask.onPreExecute, so the message must not arrive before an upload has
            // started.
            if (msg.what == 1) {
                dialog.cancel();
                toast("网络环境较差，传输超时！");
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.real_name_authentication);
        mContentResolver = getContentResolver();

                // When the activity is recreated from saved state, the saved slot is restored and
                // the activity finishes at once; a fresh start only logs.
                if (savedInstanceState != null){
                    volue = savedInstanceState.getInt("volue");
                    L.i("123---savedInstanceState", "图片拍摄成功");
                    finish();
                }else {
                    L.i("123---savedInstanceState", "图片拍摄失败");
                }
        init();

    }

    private void init() {
        real_name_back = (TextView) findViewById(R.id.real_name_back);
        btnAddIdFront = (Button) findViewById(R.id.btn_real_name_authentication_add_id_card_front);
        btnAddIdSide = (Button) findViewById(R.id.btn_real_name_authentication_add_id_card_side);
        btnBankFront = (Button) findViewById(R.id.btn_bank_front);
        btnBankSide = (Button) findViewById(R.id.btn_bank_side);
        btnUpload = (Button) findViewById(R.id.btn_real_name_authentication_upload);
        text_hint = (TextView) findViewById(R.id.real_text_hint);
        tvHelp = (TextView) findViewById(R.id.rna_tv_help);

        real_name_back.setOnClickListener(this);
        tvHelp.setOnClickListener(this);
        btnAddIdFront.setOnClickListener(this);
        btnAddIdSide.setOnClickListener(this);
        btnBankFront.setOnClickListener(this);
        btnBankSide.setOnClickListener(this);
        btnUpload.setOnClickListener(this);
        // The user mobile number and the last known location are copied from the application
        // object once here, and upload sends these copies.
        AppContext application = (AppContext) getApplication();
        userName = application.getUserMobileNumber();

        latitude = application.getLatitude();    //纬度
        longitude = application.getLongitude();   //经度
        loca_province = application.getProvince();  //当前位置的省
        loca_city = application.getCity();   //当前位置的市
        district = application.getDistrict();    //当前位置的区
        adress = application.getAddress();    //当前位置的详细地址名称

        // initData must run after text_hint is bound, because it may show the failure reason in
        // it.
        initData();

        // Both tasks run in the background, and their results only update cretGuideUrl and the
        // button captions.
        new GetExampleUrl().execute(userName);

        new initButtonText().execute();           //照相按钮上边的字

    }

    private void initData() {
        intent = getIntent();
        String errorMsg = intent.getStringExtra("err");
        String state = intent.getStringExtra("type");

        // A previous rejection arrives as the extras err and type 301, and its reason is shown in
        // the hint line.
        if (errorMsg != null && state.equals("301")) {
            text_hint.setVisibility(View.VISIBLE);
            text_hint.setText("失败原因：" + errorMsg);
        }
        String str = intent.getStringExtra("message");
        // The same rejection case also sets a photo-only resubmission with empty bank fields; a
        // following message extra of addBankInfo or uploadPic overrides these values.
        if (errorMsg != null && state.equals("301")) {
            text_hint.setVisibility(View.VISIBLE);
            text_hint.setText("失败原因：" + errorMsg);
            uploadType = "uploadPic";
            bankId = "";
            provinceId = "";
            cityId = "";
            bankBranch = "";
            bankNum = "";


        }
        // addBankInfo means bank details came from the launching intent and are sent together with
        // the photos; uploadPic sends the photos alone with blank bank fields.
        if ("addBankInfo".equals(str)) {
            uploadType = "uploadAll";
            bankId = intent.getStringExtra("bankName");
            provinceId = intent.getStringExtra("provinceId");
            cityId = intent.getStringExtra("cityId");
            bankBranch = intent.getStringExtra("bankBranch");
            bankNum = intent.getStringExtra("bankNum");
            identifyID = intent.getStringExtra("IdentifyID");
            realName = intent.getStringExtra("RealName");
        } else if ("uploadPic".equals(str)) {
            uploadType = "uploadPic";
            bankId = "";
            provinceId = "";
            cityId = "";
            bankBranch = "";
            bankNum = "";
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.btn_real_name_authentication_add_id_card_front:    //上传身份证正面
                // volue is set before the camera opens so that the result check and getBitmap both
                // know which slot the photo belongs to.
                volue = 1;
                Intent camera = new Intent(this, UseCameraActivity.class);
                startActivityForResult(camera, ADD_ID_CARD_FRONT);
                break;
            case R.id.btn_real_name_authentication_add_id_card_side:    //上传身份证反面
                volue = 2;
                Intent cameraIDSide = new Intent(this, UseCameraActivity.class);
                startActivityForResult(cameraIDSide, ADD_ID_CARD_SIDE);
                break;
            case R.id.btn_bank_front:         //银行卡正面
                volue = 3;
                Intent cameraBankFront = new Intent(this, UseCameraActivity.class);
                startActivityForResult(cameraBankFront, ADD_BANK_FRONT);
                break;
            case R.id.btn_bank_side:              //手持银行卡正面
                volue = 4;
                Intent cameraBankSide = new Intent(this, UseCameraActivity.class);
                startActivityForResult(cameraBankSide, ADD_BANK_SIDE);
                break;
            case R.id.real_name_back:        //返回键
                finish();
                break;
            case R.id.btn_real_name_authentication_upload:    //上传按钮
                upload();

                break;
            case R.id.rna_tv_help:            //帮助按钮
                gotoHelp();
                break;

        }
    }


    /**
     * 提交资料
     */
    private void upload() {
        // The photos are checked in a fixed order, and only the first missing one is reported.
        if (idFront == null) {
            toast("请上传身份证正面照片");
            return;
        }
        if (idSide == null) {
            toast("请上传身份证反面照片");
            return;
        }
        if (bankFront == null) {
            toast("请上传手持身份证银行卡正面照片");
            return;
        }
        if (bankSide == null) {
            toast("请上传手持银行卡正面照片");
            return;
        }
        // The stored login name wins; the mobile number from the application object is the
        // fallback when it is empty, and the chosen value is written back to the application.
        SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
        String usr = sp.getString("username", "");
        if (TextUtils.isEmpty(usr)) {
            usr = userName;
        }
        AppContext application = (AppContext) this.getApplicationContext();
        application.setUserMobileNumber(usr);

        // Argument positions are fixed: 0 is the user, 1 and 14 the constant "0" certificate
        // types, 2 to 5 the photos, 6 to 10 the bank fields, 11 the upload type, 12 and 13 the ID
        // number and real name read straight from the launching intent, and 15 to 20 the location;
        // doInBackground maps each index to a request key.
        new AuthenticationTask().execute(usr, "0", idFront, idSide, bankFront, bankSide, bankId, provinceId, cityId, bankBranch,
                bankNum, uploadType, getIntent().getStringExtra("IdentifyID"), getIntent().getStringExtra("RealName"), "0", latitude,
                longitude, loca_province, loca_city, district, adress);
    }

    private void showMsg(String rspCode, String rspMsg) {
        // Opens ShowMsgActivity with the server code and message as the extras code and msg.
        Intent it = new Intent(RealNameAuthenticationActivity.this, ShowMsgActivity.class);
        it.putExtra("code", rspCode);
        it.putExtra("msg", rspMsg);
        startActivity(it);
    }

    /**
     * 跳转至操作指南
     */
    public void gotoHelp() {
        // Both colors are set in the same pass, so only blue is left showing when the help page
        // opens.
        tvHelp.setTextColor(getResources().getColor(R.color.orange));
        tvHelp.setTextColor(getResources().getColor(R.color.blue));
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("URL", cretGuideUrl);
        startActivity(intent);
    }

    /**
     * 处理拍照返回的图片
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A result code 1 for request code 0 sends the user back through comeBackToMenu, and the
        // method then goes on to the null-intent check.
        if (requestCode == 0 && resultCode == 1) {
            if (resultCode == 1) {
                comeBackToMenu();
            } else {
                finish();
            }
        }
        // A camera result without an intent, such as a cancelled capture, changes nothing.
        if (intent == null) {
            return;
        }
        switch (requestCode) {
            case ADD_ID_CARD_FRONT:
                // A result is ignored when volue no longer names this slot, because getBitmap
                // would otherwise store the photo in another field.
                if (volue !=1) {
                    return;
                }
                Bitmap bmPic;
                // Only the ID-front case skips decoding when the returned path is empty; the other
                // slots decode whatever path comes back.
                if (!StringUtils.object2String(intent.getStringExtra(IMAGE_PATH)).equals("")) {
                    String path = StringUtils.object2String(intent.getStringExtra(IMAGE_PATH));
                    L.i("123",path);
                    bmPic = getBitmap(path);
                    BitmapDrawable drawable = new BitmapDrawable(bmPic);
                    drawable = new BitmapDrawable(bmPic);
                    btnAddIdFront.setCompoundDrawablesWithIntrinsicBounds(null,drawable,null,null);
                }
                break;
            case ADD_ID_CARD_SIDE:
                if (volue !=2) {
                    return;
                }
                Bitmap bm_certback = getBitmap(StringUtils.object2String(intent.getStringExtra(IMAGE_PATH)));
                BitmapDrawable drawable = new BitmapDrawable(bm_certback);
                btnAddIdSide.setCompoundDrawablesWithIntrinsicBounds(null,drawable,null,null);
                break;
            case ADD_BANK_FRONT:
                if (volue !=3) {
                    return;
                }
                Bitmap bm_bankFront = getBitmap(StringUtils.object2String(intent.getStringExtra(IMAGE_PATH)));
                BitmapDrawable drawable_bankFront = new BitmapDrawable(bm_bankFront);
                btnBankFront.setCompoundDrawablesWithIntrinsicBounds(null,drawable_bankFront,null,null);
                break;
            case ADD_BANK_SIDE:
                // The upload button is enabled after any bank-side result that has an intent, even
                // when the volue check fails and no photo is decoded.
                if (volue == 4) {
                    Bitmap bm_bankSide = getBitmap(StringUtils.object2String(intent.getStringExtra(IMAGE_PATH)));
                    BitmapDrawable drawable_bankSide = new BitmapDrawable(bm_bankSide);
                    btnBankSide.setCompoundDrawablesWithIntrinsicBounds(null,drawable_bankSide,null,null);
                }
                btnUpload.setEnabled(true);
                btnUpload.setBackgroundResource(R.drawable.btn_next_step);
                break;
            default:
                super.onActivityResult(requestCode, resultCode, intent);
                break;
        }


    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int flag = this.getResources().getConfiguration().orientation;

    }

    /**
     * 获取图片的uri
     *
     * @return
     */
    private Uri getImageUri(String path) {
        return Uri.fromFile(new File(path));
    }

    private Bitmap getBitmap(String path) {

        // The file is read twice: first with inJustDecodeBounds to learn its size without
        // allocating pixels, then again for the real decode, because the first pass consumes the
        // stream.
        Uri uri = getImageUri(path);
        InputStream in = null;
        try {
            in = mContentResolver.openInputStream(uri);

            // Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;

            BitmapFactory.decodeStream(in, null, o);
            in.close();


            int scale = 1;
            // Scale is 2 to the power of the rounded base-2 log of longest side over 1024: a
            // 4000x3000 photo gives 1024/4000 = 0.256, a log ratio of about 1.97, rounded to 2, so
            // scale 4 and a 1000x750 bitmap. Rounding to the nearest can leave a side above 1024:
            // 2800 gives 1.45, rounded to 1, scale 2 and 1400 pixels. Images up to 1024 keep scale
            // 1.
            if (o.outHeight > IMAGE_MAX_SIZE || o.outWidth > IMAGE_MAX_SIZE) {
                scale = (int) Math.pow(
                        2,
                        (int) Math.round(Math.log(IMAGE_MAX_SIZE
                                / (double) Math.max(o.outHeight, o.outWidth))
                                / Math.log(0.5)));
            }

            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            in = mContentResolver.openInputStream(uri);
            Bitmap b = BitmapFactory.decodeStream(in, null, o2);
            BitmapDrawable drawable = new BitmapDrawable(b);
            in.close();

            // The decoded bitmap is also turned into a string and stored in the photo field chosen
            // by volue; for any other volue nothing is stored and the bitmap is still returned.
            if (volue == 1) {
                idFront = BitmapUtil.Bitmap2String(b);
                return b;
            } else if (volue == 2) {
                idSide = BitmapUtil.Bitmap2String(b);
                return b;
            } else if (volue == 3) {
                bankFront = BitmapUtil.Bitmap2String(b);
                return b;
            } else if (volue == 4) {
                bankSide = BitmapUtil.Bitmap2String(b);
                return b;
            }
            return b;


        } catch (FileNotFoundException e) {
            L.e("tag", "file " + path + " not found");
        } catch (IOException e) {
            L.e("tag", "file " + path + " not found");
        }
        return null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the slot number so that onCreate can restore it when the activity is recreated.
        outState.putInt("volue",volue);
    }

    @Override
    public void toast(String message) {
        ToastCompat.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /*以下是网络交互—————————————————————————————————————————————————————————————————————————————————————————————————————————*/

    /**
     * 获取操作指南页面的url
     *
     * @Title: GetExampleUrl
     */
    class GetExampleUrl extends AsyncTask<String, Integer, Map<String, Object>> {
        @Override
        protected Map<String, Object> doInBackground(String... params) {
            Map<String, Object> codeMap = new HashMap<String, Object>();
            // Sends the user mobile number under USRMP to the service that URLUtil resolves for
            // code 800100.
            codeMap.put("USRMP", params[0]);
            String url = URLUtil.getURL(RealNameAuthenticationActivity.this, "800100");

            return NetCommunicate.getData(url, codeMap);

        }

        @Override
        protected void onPostExecute(Map<String, Object> result) {

            // A null result leaves cretGuideUrl unchanged.
            if (result != null) {
                cretGuideUrl = StringUtils.object2String(result.get("CRETGUIDEURL"));
            }
            super.onPostExecute(result);

        }
    }

    /**
     * 提交认证资料
     *
     */
    class AuthenticationTask extends AsyncTask<String, Integer, Map<String, Object>> {

        @Override
        protected void onPreExecute() {
            // The user cannot dismiss the dialog; onPostExecute or the handler's timeout message
            // cancels it.
            dialog = new ProgressDialog(RealNameAuthenticationActivity.this);
            dialog.setMessage("整个过程可能需要1分钟时间\n请耐心等待...");
            dialog.setCancelable(false);
            dialog.show();


            super.onPreExecute();
        }

        @Override
        protected Map<String, Object> doInBackground(String... params) {
            Map<String, Object> codeMap = new HashMap<String, Object>();
            codeMap.put("USRMP", params[0]);          //用户手机号
            codeMap.put("CERT_TYPE", params[1]);        //证件类型
            codeMap.put("CERT_FRONT", params[2]);    //身份证正面照片
            codeMap.put("CERT_BACK", params[3]);   //身份证反面照片
            codeMap.put("BANK_FRONT", params[4]);  //银行卡正面照片
            codeMap.put("BANK_BACK", params[5]);    //手持银行卡正面照片
            codeMap.put("BANKCODE", params[6]);    //开户行
            codeMap.put("PROVINCE", params[7]);   //省
            codeMap.put("CITY", params[8]);    //市
            codeMap.put("BRANCHNAME", params[9]);  //支行名称
            codeMap.put("BANKCARDNO", params[10]);    //银行卡号
            codeMap.put("uploadType", params[11]);    //提交类型   uploadPic  uploadAll
            codeMap.put("USERNO", params[12]);    //身份证号
            codeMap.put("USERNAME", params[13]);    //真实姓名
            codeMap.put("IDTYPECOD", params[14]);    //证件类型
            codeMap.put("LATITUDE", params[15]);    //纬度
            codeMap.put("LONGITUDE", params[16]);    //经度
            codeMap.put("LOCA_PROVINCE", params[17]);    //当前位置的省
            codeMap.put("LOCA_CITY", params[18]);    //当前位置的市
            codeMap.put("DISTRICT", params[19]);    //当前位置的区
            codeMap.put("FULLADDRESS", params[20]);    //当前位置的详细地址名称

            // Request code 800225 selects the submission service, and the map keys above are the
            // names the server receives.
            String url = URLUtil.getURL(RealNameAuthenticationActivity.this, "800225");
            return NetCommunicate.getData(url, codeMap);
        }

        @Override
        protected void onPostExecute(final Map<String, Object> result) {
            // The dialog is closed first in every case, and with a null result nothing else is
            // shown.
            if (dialog != null) {
                dialog.cancel();
            }

            if (result != null) {
                // Code 000000 is success: the realName field, set only in the addBankInfo case, is
                // stored as the customer name before the message screen opens. Code 099990 goes to
                // checkLogin with the server message, and any other code is shown on
                // ShowMsgActivity.
                if ("000000".equals(result.get("RSPCOD"))) {
                    AppContext application = (AppContext) getApplicationContext();
                    application.setCustName(realName);
                    showMsg(result.get("RSPCOD").toString(), result.get("RSPMSG").toString());
                } else if ("099990".equals(result.get("RSPCOD"))) {
                    checkLogin(StringUtils.object2String(result.get("RSPMSG")));
                } else {
                    showMsg(result.get("RSPCOD").toString(), result.get("RSPMSG").toString());
                }
            }
            super.onPostExecute(result);
        }
    }


    /**
     * 获取照相按钮上边的字
     *
     */
    class initButtonText extends AsyncTask<String, Integer, Map<String, Object>> {

        @Override
        protected Map<String, Object> doInBackground(String... params) {
            Map<String, Object> codeMap = new HashMap<String, Object>();
            // The request carries no parameters; code 800335 selects the service that returns the
            // four captions.
            String url = URLUtil.getURL(RealNameAuthenticationActivity.this, "800335");
            return NetCommunicate.getData(url, codeMap);
        }

        @Override
        protected void onPostExecute(final Map<String, Object> result) {
            if (result != null) {
                // On success the captions CRETPTOA to CRETPTOD go to the four photo buttons in
                // order; 099990 goes to checkLogin, other codes are ignored, and a null result
                // shows a poor-signal toast.
                if ("000000".equals(result.get("RSPCOD"))) {
                    btnAddIdFront.setText(StringUtils.object2String(result.get("CRETPTOA")));
                    btnAddIdSide.setText(StringUtils.object2String(result.get("CRETPTOB")));
                    btnBankFront.setText(StringUtils.object2String(result.get("CRETPTOC")));
                    btnBankSide.setText(StringUtils.object2String(result.get("CRETPTOD")));
                } else if ("099990".equals(result.get("RSPCOD"))) {
                    checkLogin(StringUtils.object2String(result.get("RSPMSG")));
                }
            } else {
                toast("网络信号差");
            }

            super.onPostExecute(result);
        }
    }


}
