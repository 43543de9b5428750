/*
 * Collects four images for identity verification: a liveness face capture, a bank card and both
 * sides of an ID card. It then forwards them, with the recognised card number, holder name and ID
 * number, to a follow-up screen. Each button starts a scanner or liveness activity for a result.
 * onActivityResult routes by result code and then by request code, storing each picture as a
 * string in img01 to img04. next() requires all four before addData picks the target screen from
 * the "type" extra. On its first start the activity also fetches a help URL in the background and
 * launches liveness on its own.
 */
package com.galriren.hs.pay.view.newfunction;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.welvarex.bankcard.LFBankCard;
import cn.welvarex.idcard.LFIDCard;
import cn.welvarex.liveness.bean.LFLivenessImageResult;
import cn.welvarex.liveness.enums.LFLivenessComplexity;
import cn.welvarex.liveness.enums.LFLivenessMotion;
import cn.welvarex.liveness.enums.LFLivenessOutputType;
import cn.welvarex.liveness.ui.LivenessActivity;
import cn.welvarex.liveness.util.LFReturnResult;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.net.XUtilsRequest;
import com.galriren.hs.pay.ocr.utils.LFSpUtils;
import com.galriren.hs.pay.tools.PermissionsActivity;
import com.galriren.hs.pay.tools.PermissionsChecker;
import com.galriren.hs.pay.utils.BitmapUtil;
import com.galriren.hs.pay.utils.ImageUtils;
import com.galriren.hs.pay.utils.L;
import com.galriren.hs.pay.utils.NetUtils;
import com.galriren.hs.pay.utils.PhonePixelUtile;
import com.galriren.hs.pay.utils.PopupHelp;
import com.galriren.hs.pay.utils.PopupWindowUtils;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.utils.URLUtil;
import com.galriren.hs.pay.view.activity.BankInforActivity;
import com.galriren.hs.pay.view.activity.BaseActivity;
import com.galriren.hs.pay.view.activity.LoginActivity;
import com.galriren.hs.pay.view.activity.WebViewActivity;
import com.galriren.hs.pay.xutils.MyCallBack;
import com.galriren.hs.pay.xutils.XUtils;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.xutils.common.Callback;

/**
 * 第一步
 * 实名认证 OCR识别输入基础银行卡信息
 */
public class OCR_Activity extends BaseActivity implements View.OnClickListener{

    private static final String imgPath = Environment.getExternalStorageDirectory().getAbsolutePath().toString();

    /**
     * Handle for the pending request in findOcrPerson, kept so onDestroy can cancel it if the
     * activity dies first.
     */
    private Callback.Cancelable cancelable;

    private TextView erro_tv;
    /**
     * Failure reason from the launching intent; addData passes it on only when it is non-empty.
     */
    private String erromesg;

    /**
     * Each imgNN holds a string from BitmapUtil.Bitmap2String and stays null until its capture
     * succeeds, which next() relies on.
     */
    private String img01;   //活体认证
    private String img02;   //银行卡
    private String img03;   //身份证正面
    private String img04;   //身份证反面

    private Button btn_01;
    private Button btn_02;
    private Button btn_03;
    private Button btn_04;

    /**
     * Request codes for the bank card and the ID card front and back scans; dealScanIDCardResult
     * switches on them, so they must stay distinct from each other and from
     * KEY_TO_DETECT_REQUEST_CODE (101).
     */
    private final int number_btn_02 = 102;
    private final int number_btn_03 = 103;
    private final int number_btn_04 = 104;

    private String bankNum;
    private String name;
    private String IDcard_Number;

    /**
     * Help page URL, filled only when GetExampleUrl completes; help() treats null or empty as not
     * loaded yet.
     */
    private String explain;
    private String userName;

    /**
     * Normalised by setType to "0", "301" or "302"; addData uses it to pick the next screen and
     * also forwards it.
     */
    private String type;

    /**
     * Cleared after the first onStart, so returning from a scanner or liveness screen does not
     * refetch the help URL or relaunch liveness.
     */
    private boolean isFrist = true;

    private GoogleApiClient client;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The client must exist before onStart, which connects it and starts the app-index action.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
        setContentView(R.layout.activity_ocr_);
        init();

    }


    private void init() {
        erro_tv = (TextView) findViewById(R.id.erro_hint);

        btn_01 = (Button) findViewById(R.id.btn_01);
        btn_02 = (Button) findViewById(R.id.btn_02);
        btn_03 = (Button) findViewById(R.id.btn_03);
        btn_04 = (Button) findViewById(R.id.btn_04);

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.help).setOnClickListener(this);
        findViewById(R.id.btn_01).setOnClickListener(this);
        findViewById(R.id.btn_02).setOnClickListener(this);
        findViewById(R.id.btn_03).setOnClickListener(this);
        findViewById(R.id.btn_04).setOnClickListener(this);
        findViewById(R.id.ocr_next).setOnClickListener(this);
        userName = AppContext.getApp().getUserMobileNumber();
        //OCR相机权限
        mPermissionsChecker = new PermissionsChecker(this);
        // If the camera permission is missing, a permission screen opens with REQUEST_CODE (201)
        // before any scan is attempted.
        if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
            PermissionsActivity.startActivityForResult(this, REQUEST_CODE,
                    "请求拍照权限:\n" +
                            "       " + "使用真实照片提交使交易更加安全" + "\n",
                    PERMISSIONS);
        }
        // setType runs after the views are found because it writes to erro_tv.
        setType();
        setTitleImg();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.help:
                help();
                break;

            case R.id.ocr_next:
                next();
                break;

            // All four capture buttons go through OCR(), which decides which scanner to open.
            case R.id.btn_01:
                OCR(R.id.btn_01);
                break;

            case R.id.btn_02:
                OCR(R.id.btn_02);
                break;

            case R.id.btn_03:
                OCR(R.id.btn_03);
                break;

            case R.id.btn_04:
                OCR(R.id.btn_04);
                break;

        }

    }

    @Override
    protected void onStart() {

        client.connect();
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
        // Only on the first start: load the help URL when a network is available, then open
        // liveness straight away whether or not the network check passed.
        if (isFrist) {
            if (!NetUtils.isConnected(this) && !NetUtils.isWifi(this)) {
                toast(OCR_Activity.this, "网络无连接");
            } else {
                new GetExampleUrl().execute(userName);
            }
            livingToIdentify();
        }
        isFrist = false;
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();

        // Ends the app-index action begun in onStart before disconnecting the client it needs.
        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }

    /**
     * Builds the view action reported to the app-index API in both onStart and onStop.
     */
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder()
                .setName("RealNameAuthentication Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }


    private void setTitleImg() {
        ImageView img_title = (ImageView) findViewById(R.id.img_title);
        ViewGroup.LayoutParams pp = img_title.getLayoutParams();
        // Keeps a 750:66 aspect ratio at full screen width; for a 1080-pixel-wide screen the
        // height is 1080*66/750 = 95 after integer division.
        pp.height = PhonePixelUtile.getWidth() * 66 / 750;
        pp.width = PhonePixelUtile.getWidth();
        img_title.setLayoutParams(pp);
    }

    private void setType() {
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        erromesg = intent.getStringExtra("err");

        // Only "0", "301" and "302" are kept. The two failure types show the reason in erro_tv,
        // and any other value, including a missing extra, becomes "0".
        if ("0".equals(type)) {
            //未实名认证
        } else if ("301".equals(type)) {
            //未绑卡
            erro_tv.setText("失败原因：" + intent.getStringExtra("err"));
            erro_tv.setVisibility(View.VISIBLE);
        } else if ("302".equals(type)) {
            //未绑卡

            erro_tv.setText("失败原因：" + intent.getStringExtra("err"));
            erro_tv.setVisibility(View.VISIBLE);
        } else {
            //异常
            type = "0";
        }


    }

    private void help() {
        // explain is empty until GetExampleUrl finishes, so an early tap shows a hint popup
        // instead of opening an empty page.
        if (explain == null || "".equals(explain)) {
            PopupWindowUtils.hintPopShow("网络状态不稳,请重试", OCR_Activity.this, null);
        } else {
            Intent intent = new Intent(OCR_Activity.this, WebViewActivity.class);
            intent.putExtra("URL", explain);
            startActivity(intent);
        }
    }

    private void next() {
        // Checks the images in the order liveness, bank card, ID front, ID back, and the message
        // names the first one missing; addData runs only when all four are set.
        if (img01 == null) {
            toast("请进行肖像认证");
        } else if (img02 == null) {
            toast("请上传银行卡正面照片");
        } else if (img03 == null) {

            toast("请上传身份证正面照片");
        } else if (img04 == null) {
            toast("请上传身份证反面照片");
        } else {
            addData();
        }
    }

    private void addData() {
        L.e("==成功==");
        Intent intent ;
        // Type "301" goes to the manual bank-info form; every other type goes to
        // OCR_BlueCard_Activity.
        if ("301".equals(type)) {
            //跳转手动填写银行卡资料页面
            intent = new Intent(OCR_Activity.this, BankInforActivity.class);
        } else {
            // 跳转OCR鉴定界面
            intent = new Intent(OCR_Activity.this, OCR_BlueCard_Activity.class);
        }

        Bundle bundle = new Bundle();
        bundle.putString("USRMP", userName);
        bundle.putString("BANKCARDNO", bankNum);
        bundle.putString("USERNAME", name);
        bundle.putString("USERNO", IDcard_Number);
        bundle.putString("CERT_FRONT", img03);
        bundle.putString("CERT_BACK", img04);
        // The liveness image is sent under BANK_FRONT and the bank card image under BANK_BACK, so
        // any receiving screen must read these keys with that mapping.
        bundle.putString("BANK_FRONT", img01);
        bundle.putString("BANK_BACK", img02);
        bundle.putString("CERT_TYPE", "0");
        bundle.putString("IDTYPECOD", "0");
        bundle.putString("type", type);
        if (!(erromesg == null || "".equals(erromesg))) {
            bundle.putString("err", erromesg);
        }
        intent.putExtras(bundle);
        startActivity(intent);

        // The activity finishes after handing off, so pressing back does not return to this
        // capture screen.
        finish();
    }

    private void setDrawableTop(Button text, Drawable drawable) {
        // Draws the image as a square half the screen width above the button text, for example
        // 540x540 on a 1080-pixel-wide screen.
        drawable.setBounds(0, 0, PhonePixelUtile.getWidth() / 2, PhonePixelUtile.getWidth() / 2);
        text.setCompoundDrawables(null, drawable, null, null);
    }


    @Override
    public void checkLogin(String str) {
        // On confirmation the stored mobile number is cleared before the login screen opens, so
        // the user is treated as logged out.
        PopupWindowUtils.hintPopShowDo(str, OCR_Activity.this, new PopupHelp() {
            @Override
            public void yes() {
                ((AppContext) getApplicationContext()).setUserMobileNumber("");
                startActivity(new Intent(OCR_Activity.this, LoginActivity.class));
            }

            @Override
            public void no() {

            }
        });

    }

    /**
     * Runs the lookup off the main thread with the user's mobile number as USRMP; onPostExecute
     * then stores the CRETGUIDEURL field in explain on the main thread.
     */
    class GetExampleUrl extends AsyncTask<String, Integer, Map<String, Object>> {
        @Override
        protected Map<String, Object> doInBackground(String... params) {
            String code = "800100";
            Map<String, Object> paramsMap = new HashMap<>();
            paramsMap.put("USRMP", params[0]);
            // The code string is turned into a full address by URLUtil.getURL before
            // NetCommunicate posts the parameter map.
            return NetCommunicate.getData(URLUtil.getURL(OCR_Activity.this, code), paramsMap);
        }

        @Override
        protected void onPostExecute(Map<String, Object> s) {
            explain = StringUtils.object2String(s.get("CRETGUIDEURL"));
            super.onPostExecute(s);
        }
    }


    private void OCR(int number) {
        //跳转扫描页面
        //接收扫描返回结果

        if (R.id.btn_01 == number) {
            livingToIdentify();
        } else if (R.id.btn_02 == number) {
            //弹出提示框，横卡竖卡
            List<String> strList = new ArrayList<>();
            strList.add("横卡");
            strList.add("竖卡");
            // Asks for the card orientation first: item 0 scans a horizontal card (isCard false),
            // any other item a vertical card (isCard true).
            PopupWindowUtils.listPopupLL(strList, OCR_Activity.this, new PopupWindowUtils.PopupOnItemClick() {
                @Override
                public void item(View viewa, int i) {
                    boolean isCard;
                    Intent intent;
                    if (i == 0) {
                        isCard = false;
                        intent = getScanCardIntent(isCard);
                    } else {
                        isCard = true;
                        intent = getScanCardIntent(isCard);
                    }
                    startActivityForResult(intent, number_btn_02);
                }
            });

        } else if (R.id.btn_03 == number) {
            Intent intent;
            // true 手动识别 ； false 自动扫描
            boolean isManualRecognize = getScanIsManualRecognize();
            if (!isManualRecognize) {
                intent = getScanIdCardIntent(0, "请将身份证正面放入扫描框内", false);
            } else {
                intent = getScanIdCardIntent(0, "请将身份证边缘与取景框重合", false);
            }
            startActivityForResult(intent, number_btn_03);
        } else if (R.id.btn_04 == number) {
            Intent intent;
            boolean isManualRecognize = getScanIsManualRecognize();
            if (!isManualRecognize) {
                intent = getScanIdCardIntent(1, "请将身份证反面放入扫描框内", false);
            } else {
                intent = getScanIdCardIntent(1, "请将身份证边缘与取景框重合", false);
            }
            startActivityForResult(intent, number_btn_04);
        }
    }


    private void OCRDefeat() {
        // Handler for an OCR timeout popup; whatever the user types becomes bankNum, and yes()
        // does nothing more.
        PopupWindowUtils.OCRDefeat("OCR识别超时，请手动填写您的卡号", this, new PopupWindowUtils.PopupHelpOCR() {
            @Override
            public void yes() {

            }

            @Override
            public void setStr(String str) {
                bankNum = str;
            }

        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatches on resultCode rather than requestCode: RESULT_OK carries a liveness result, 1
        // means a card scan succeeded and is routed by requestCode, 4 is a cancelled scan and 2 a
        // missing camera permission. Other codes are ignored.
        switch (resultCode) {
            case RESULT_OK:
                dealDetectResult(data, requestCode);
                break;
            case 1:
                // 银行卡、身份证扫描成功
                dealScanIDCardResult(requestCode);
                break;
            case 4:
                showToast("扫描被取消");
                break;
            case 2:
                showToast("相机权限未获得");
                break;
            default:
                break;
        }
    }

    /**
     * 处理银行卡和身份证识别结果
     *
     * @param requestCode 请求码，银行卡为102，身份证正面为103，身份证反面为104
     */
    private void dealScanIDCardResult(int requestCode) {
        byte[] recognizeStandardImage = null;
        Drawable drawable;
        Bitmap bitmap;
        switch (requestCode) {
            case number_btn_02:
                // The bank card number is stored even when no standard image comes back, in which
                // case img02 stays null and next() will still block.
                LFBankCard bankCard = (LFBankCard) getReturnResult("com.welvarex.card.scanResult");
                bankNum = bankCard.getCardNumber();
                recognizeStandardImage = (byte[]) getReturnResult("key_standard_card_bitmap");

                if (recognizeStandardImage != null) {
                    bitmap = byteArrayToBitmap(recognizeStandardImage);

                    drawable = ImageUtils.bitmapToDrawable(bitmap);

                    setDrawableTop(btn_02, drawable);
                    img02 = BitmapUtil.Bitmap2String(bitmap);
                } else {
                    toast(OCR_Activity.this, "请重新扫描，给您带来的不便，敬请谅解");
                }
                break;
            case number_btn_03:
                // The name and ID number come only from the front scan; the back scan in the 104
                // branch reads just the image.
                LFIDCard mLFIDCard = (LFIDCard) getReturnResult("com.welvarex.card.scanResult");
                name = mLFIDCard.getName();
                IDcard_Number = mLFIDCard.getNumber();
                // The image extra is checked for null before the cast, so a missing image leads to
                // the rescan toast.
                Object obj = getReturnResult("key_standard_card_bitmap");
                if (obj != null) {
                    recognizeStandardImage = (byte[]) obj;
                }

                if (recognizeStandardImage != null) {
                    bitmap = byteArrayToBitmap(recognizeStandardImage);

                    drawable = ImageUtils.bitmapToDrawable(bitmap);
                    setDrawableTop(btn_03, drawable);

                    img03 = BitmapUtil.Bitmap2String(bitmap);
                } else {
                    toast("请重新扫描，给您带来的不便，敬请谅解");
                }
                break;
            case number_btn_04:
                obj = getReturnResult("key_standard_card_bitmap");
                if (obj != null) {
                    recognizeStandardImage = (byte[]) obj;
                }

                if (recognizeStandardImage != null) {
                    bitmap = byteArrayToBitmap(recognizeStandardImage);

                    drawable = ImageUtils.bitmapToDrawable(bitmap);
                    setDrawableTop(btn_04, drawable);

                    img04 = BitmapUtil.Bitmap2String(bitmap);
                } else {
                    toast(OCR_Activity.this, "请重新扫描，给您带来的不便，敬请谅解");
                }
                break;
        }
    }

    /**
     * 处理活体检测结果
     *
     * @param data
     * @param requestCode
     */
    private void dealDetectResult(Intent data, int requestCode) {
        // Only results for the liveness request are accepted, and of those only the first returned
        // image is decoded and kept.
        if (requestCode == KEY_TO_DETECT_REQUEST_CODE) {
            if (null != data) {
                LFReturnResult livenessResults = (LFReturnResult) data.getSerializableExtra("key_detect_result");
                LFLivenessImageResult[] images = livenessResults.getImageResults();
                if (null != images && images.length > 0) {
                    LFLivenessImageResult image = images[0];
                    Bitmap bitmap = BitmapFactory.decodeByteArray(image.getImage(), 0, image.getImage().length);

                    Drawable drawable = ImageUtils.bitmapToDrawable(bitmap);
                    setDrawableTop(btn_01, drawable);

                    //保存图片
                    img01 = BitmapUtil.Bitmap2String(bitmap);
                }
            }
        }
    }

    /**
     * Request code for the liveness screen; dealDetectResult matches RESULT_OK results against it.
     */
    private static final int KEY_TO_DETECT_REQUEST_CODE = 101;

    /**
     * 跳转到活体检测
     */
    private void livingToIdentify() {
        if (isMarshmallow()) {
            // A value of 0 is PackageManager.PERMISSION_GRANTED. Otherwise camera access is
            // requested with code 0, the same as PERMISSION_REQUEST_CAMERA, so
            // onRequestPermissionsResult can start liveness once access is granted.
            int i = checkSelfPermission(PERMISSIONS[0]);
            if (i != 0) {
                shouldShowRequestPermissionRationale(PERMISSIONS[0]);
                requestPermissions(PERMISSIONS, 0);
            } else {
                startLiveness();
            }
        } else {
            startLiveness();
        }
    }

    /**
     * 开始活体检测
     */
    private void startLiveness() {
        try {
            Bundle bundle = new Bundle();
            // The motion order, difficulty and output type come from saved preferences through the
            // helper methods below; the extra key strings must match what LivenessActivity reads.
            bundle.putSerializable("cn.welvarex.liveness.motion", getMotionSequence());
            bundle.putSerializable("complexity", getComplexity());
            bundle.putSerializable("outType", getOutputType());

            bundle.putBoolean("music_tip_switch", LFSpUtils.getMusicTipSwitch(this));

            Intent intent = new Intent();
            intent.setClass(this, LivenessActivity.class);
            intent.putExtras(bundle);
            //测试传输处理图片
            intent.putExtra("key_detect_image_result", true);
            // Any exception while building or starting the intent is printed and ignored, so the
            // button simply does nothing.
            startActivityForResult(intent, KEY_TO_DETECT_REQUEST_CODE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private ArrayList<LFLivenessMotion> getMotionSequence() {
        ArrayList<LFLivenessMotion> motionSequence = new ArrayList<>();
        motionSequence.add(LFLivenessMotion.BLINK);
        motionSequence.add(LFLivenessMotion.OPEN_MOUTH);
        motionSequence.add(LFLivenessMotion.NOD_HEAD);
        motionSequence.add(LFLivenessMotion.SHAKE_HEAD);

        // Order of choice: a random order if enabled, else the saved space-separated sequence,
        // else the default BLINK, OPEN_MOUTH, NOD_HEAD, SHAKE_HEAD.
        boolean useRandom = LFSpUtils.getUseRandomSequence(this);
        if (useRandom) {
            return generateRandomMotionList(motionSequence);
        } else {
            String sequenceStr = LFSpUtils.getActionSequence(this);
            if (TextUtils.isEmpty(sequenceStr)) {
                return motionSequence;
            }
            // Tokens map BLINK, MOUTH, NOD and YAW to motions in the given order, and unknown
            // tokens are skipped. For example "NOD BLINK" gives [NOD_HEAD, BLINK], while a string
            // with no known token gives an empty list.
            String[] motions = sequenceStr.split(" ");
            motionSequence.clear();
            for (int i = 0; i < motions.length; i++) {
                if ("BLINK".equals(motions[i])) {
                    motionSequence.add(LFLivenessMotion.BLINK);
                } else if ("MOUTH".equals(motions[i])) {
                    motionSequence.add(LFLivenessMotion.OPEN_MOUTH);
                } else if ("NOD".equals(motions[i])) {
                    motionSequence.add(LFLivenessMotion.NOD_HEAD);
                } else if ("YAW".equals(motions[i])) {
                    motionSequence.add(LFLivenessMotion.SHAKE_HEAD);
                }
            }
            return motionSequence;
        }

    }

    private ArrayList<LFLivenessMotion> generateRandomMotionList(ArrayList<LFLivenessMotion> defaultList) {
        ArrayList<LFLivenessMotion> motionSequence = new ArrayList<>();

        Random random = new Random();
        StringBuilder stringBuilder = new StringBuilder();
        int num = 0;
        // Draws numbers from 0 to the list size and adds the motion whose getValue() equals the
        // draw, unless that number was already used. The StringBuilder records used numbers, and
        // the loop continues until the result is as long as the input list.
        while (motionSequence.size() < defaultList.size()) {
            num = random.nextInt(defaultList.size() + 1);
            int index = stringBuilder.indexOf("" + num);
            if (index == -1) {
                for (int i = 0; i < defaultList.size(); i++) {
                    if (defaultList.get(i).getValue() == num) {
                        motionSequence.add(defaultList.get(i));
                        stringBuilder.append(num);
                        break;
                    }
                }
            }
        }

        return motionSequence;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the camera request made in livingToIdentify with code 0 is handled here; liveness
        // starts only when the first result is granted.
        if (requestCode == PERMISSION_REQUEST_CAMERA) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLiveness();
            } else {
                Toast.makeText(this, "Camera 权限被拒绝, 不能启动肖像认证.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private LFLivenessComplexity getComplexity() {
        // The saved string, default "normal", is compared with each level's getMotion() value, and
        // anything unmatched falls back to NORMAL.
        String complexity = LFSpUtils.getComplexity(this, "normal");
        if (complexity.equals(LFLivenessComplexity.EASY.getMotion())) {
            return LFLivenessComplexity.EASY;
        } else if (complexity.equals(LFLivenessComplexity.HARD.getMotion())) {
            return LFLivenessComplexity.HARD;
        } else if (complexity.equals(LFLivenessComplexity.HELL.getMotion())) {
            return LFLivenessComplexity.HELL;
        } else {
            return LFLivenessComplexity.NORMAL;
        }
    }

    private LFLivenessOutputType getOutputType() {
        // Multi-image output is used only when the saved value equals MULTI_IMAGE's getValue();
        // the default "singleImg" and any other value give SINGLE_IMAGE.
        String outputType = LFSpUtils.getOutputType(this, "singleImg");
        if (outputType.equals(LFLivenessOutputType.MULTI_IMAGE.getValue())) {
            return LFLivenessOutputType.MULTI_IMAGE;
        } else {
            return LFLivenessOutputType.SINGLE_IMAGE;
        }
    }

    private void findOcrPerson(String ocrType, String ocrPhoto) {
        final ProgressDialog pd = new ProgressDialog(this);
        Map<String, Object> paras = new HashMap<>();
        paras.put("ocrType", ocrType);
        paras.put("ocrPhoto", ocrPhoto);
        Map<String, Object> map = new HashMap<>();
        // makeDataNew returns the request parameters together with the target address under "url".
        // The address is removed before posting, so only the parameters are sent as the body.
        map = XUtilsRequest.makeDataNew(this, paras, "app/marketing/ocrPerson");
        String url = map.get("url").toString();
        map.remove("url");
        pd.show();
        L.e("SignDebug", "request url   " + url);
        // The progress dialog is dismissed in both callbacks. On success the response is only
        // logged, and on error the exception message is shown to the user.
        cancelable = XUtils.Post(url, map, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                pd.dismiss();
                L.e("SignDebug", "findOcrPerson   返回的参数  " + result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                pd.dismiss();
                super.onError(ex, isOnCallback);
                L.e("SignDebug", "-------onError----" + ex.getMessage());
                toast(ex.getMessage());
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancels any request still pending from findOcrPerson so its callbacks do not run against
        // a destroyed activity.
        if (cancelable != null) {
            cancelable.cancel();
        }
        super.onDestroy();
    }


    private PermissionsChecker mPermissionsChecker; // 权限检测器
    private final int REQUEST_CODE = 201;    // 系统权限管理页面的参数
    /**
     * Only the camera permission is listed, and livingToIdentify checks just index 0.
     */
    static final String[] PERMISSIONS = new String[]{Manifest.permission.CAMERA};
    private final int PERMISSION_REQUEST_CAMERA = 0;

}
