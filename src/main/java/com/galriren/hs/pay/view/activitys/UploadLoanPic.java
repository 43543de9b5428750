/*
 * Collects photos of required proof items and submits them to the server, in one of two modes
 * chosen by the "rrUploadLoanPic" intent extra. During creation, UploadConditionTask asks the
 * server which pictures are needed. Its reply fills listName with ImageBean entries, and only then
 * does initView build one camera button per entry. Tapping a button launches the camera with the
 * button id as the request code; onActivityResult decodes the shot, shows it on that button and
 * stores it as a string. Next either posts a key-to-picture map through uploadPic, or sends every
 * bean's picture plus user fields through ApplyLoan.
 */
package com.galriren.hs.pay.view.activitys;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.beans.ImageBean;
import com.galriren.hs.pay.beans.OkApplyBean;
import com.galriren.hs.pay.loader.Files;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.net.XUtilsRequest;
import com.galriren.hs.pay.utils.AppManager;
import com.galriren.hs.pay.utils.BitmapUtil;
import com.galriren.hs.pay.utils.L;
import com.galriren.hs.pay.utils.PopupHelp;
import com.galriren.hs.pay.utils.PopupWindowUtils;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.utils.URLUtil;
import com.galriren.hs.pay.view.activity.BaseActivity;
import com.galriren.hs.pay.view.activity.LoginActivity;
import com.galriren.hs.pay.view.activity.ShowMsgActivity;
import com.galriren.hs.pay.xutils.JShopParser;
import com.galriren.hs.pay.xutils.MyCallBack;
import com.galriren.hs.pay.xutils.XUtils;

import org.xutils.common.Callback.CancelledException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class UploadLoanPic extends BaseActivity implements View.OnClickListener {
    /**
     * Every shot is written to this one file name in the directory from Files.mkdir. Each new
     * photo therefore overwrites the previous one and must be read before the next is taken.
     */
    private String localTempImgFileName = "pic.png";
    private String title, flag, tag;
    /**
     * Null until UploadConditionTask succeeds; initView, onClick and getBitmap all read it.
     */
    private List<ImageBean> listName;
    private List<String> bitLists = new ArrayList<>();
    /**
     * picLists (keys) and strLists (encoded pictures) are appended together in onActivityResult,
     * so index i of each refers to the same photo.
     */
    private List<String> picLists = new ArrayList<>();
    private List<String> strLists = new ArrayList<>();
    private String userMp;
    private TextView info, ts;
    private LinearLayout loanDk;
    private ProgressDialog pd;
    private String credId;
    /**
     * Filled from picLists and strLists only in the rrUploadLoanPic mode; uploadPic adds a CRED_ID
     * entry.
     */
    Map<String, Object> picMap = new HashMap<>();
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (picLists.size() < 2) {
                    toast(UploadLoanPic.this, "至少需要提交两项证明!");
                } else {
                    uploadPic();
                }
                pd.dismiss();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upload_loan_pic);
        // This dialog is not shown here; each AsyncTask creates and shows its own.
        pd = new ProgressDialog(this);
        pd.setCanceledOnTouchOutside(false);
        info = (TextView) findViewById(R.id.info);
        ts = (TextView) findViewById(R.id.ts);
        loanDk = (LinearLayout) findViewById(R.id.loanDk);
        initData();

    }

    private void initData() {
        Intent intent = getIntent();
        flag = StringUtils.object2String(intent.getStringExtra("rrUploadLoanPic"));
        // In the rrUploadLoanPic mode the credential id is fixed and the info and loanDk views are
        // hidden. Otherwise the title and CRED_ID come from the intent and the ts view is hidden
        // instead.
        if ("rrUploadLoanPic".equals(flag)) {
            credId = "DK000007";
            title = "提额";
            info.setVisibility(View.GONE);
            loanDk.setVisibility(View.GONE);
        } else {
            ts.setVisibility(View.GONE);
            title = intent.getStringExtra("TITLE");
            credId = intent.getStringExtra("CRED_ID");
        }
        SharedPreferences preferences = getSharedPreferences("config", MODE_PRIVATE);
        // An empty string when no username was saved. It is stored on AppContext and later read
        // back as the phone that ApplyLoan sends.
        userMp = preferences.getString("username", "");
        ((AppContext) getApplicationContext()).setUserMobileNumber(userMp);
        // The condition request runs before any view is built; initView waits for its result.
        new UploadConditionTask().execute(userMp, credId);

    }

    private void initView() {
        final String username = ((AppContext) getApplicationContext()).getCustName();
        TextView name = (TextView) findViewById(R.id.user_name);
        name.setText(username);
        TextView phone = (TextView) findViewById(R.id.etPhone);
        phone.setText(userMp);
        View back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        View next = findViewById(R.id.next);
        next.setOnClickListener(this);
        TextView textView = (TextView) findViewById(R.id.title);
        textView.setText(title);
        LinearLayout ll = (LinearLayout) findViewById(R.id.ll);
        // Each entry gets its own row: a button, its label to the right of the button, and a
        // divider below, all in a RelativeLayout with 20 px padding.
        for (int i = 0; i < listName.size(); i++) {
            ImageBean bean = listName.get(i);
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            RelativeLayout.LayoutParams pa = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            Button b = new Button(this);
            b.setBackgroundResource(R.drawable.pic);
            // Bean id and button id are both set to the 1-based position, so the third entry gets
            // 3. onActivityResult relies on this to find both the button and the bean from the
            // request code.
            bean.setId(i + 1);
            b.setId(bean.getId());
            // The tag holds the entry's PICID key, which the click handler copies into tag before
            // taking a picture.
            b.setTag(listName.get(i).getKey());
            L.e("listName", listName.get(i).getKey());
            b.setOnClickListener(this);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            TextView tv = new TextView(this);
            tv.setText(bean.getName());
            param.addRule(RelativeLayout.CENTER_VERTICAL);
            // RIGHT_OF and BELOW refer to the button by the id set just above, so that id must be
            // assigned before these rules are added.
            param.addRule(RelativeLayout.RIGHT_OF, b.getId());
            View view = new View(this);
            view.setBackgroundResource(R.drawable.content_line);
            pa.addRule(RelativeLayout.BELOW, b.getId());
            RelativeLayout rl = new RelativeLayout(this);
            rl.addView(b, params);
            rl.addView(tv, param);
            rl.addView(view, pa);
            rl.setPadding(20, 20, 20, 20);
            ll.addView(rl);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.next:
                if (flag.equals("rrUploadLoanPic")) {
                    // This counts distinct items, so the same item taken twice counts once.
                    if (new HashSet<>(picLists).size() < 2) {
                        toast(this, "至少需要提交两项证明!");
                        return;
                    } else {
                        // Pairs picLists[i] with strLists[i]. A key photographed twice is put
                        // twice, so the later picture replaces the earlier. For example, shots for
                        // A, A, B give picLists [A, A, B], pass the distinct check with 2, and
                        // leave picMap with A's second picture and B's.
                        for (int i = 0; i < strLists.size(); i++) {
                            picMap.put(picLists.get(i), strLists.get(i));
                        }
                        uploadPic();
                    }
                } else {
                    String name = ((TextView) findViewById(R.id.user_name)).getText().toString();
                    String phone = ((AppContext) getApplicationContext()).getUserMobileNumber();
                    ApplyLoan loan = new ApplyLoan();
                    // The array passed to ApplyLoan holds the n ImageBeans first, then phone,
                    // credId, name and phone again, so 3 beans give an array of 7.
                    Object[] objects = new Object[listName.size() + 4];
                    for (int i = 0; i < listName.size(); i++) {
                        objects[i] = listName.get(i);
                        ImageBean bean = listName.get(i);
                        // If any entry has no picture string, a toast is shown and nothing is
                        // sent.
                        if (bean.getPicStr() == null || "".equals(bean.getPicStr())) {
                            toast(this, "请先拍照");
                            return;
                        }
                    }
                    objects[listName.size()] = phone;
                    objects[listName.size() + 1] = credId;
                    objects[listName.size() + 2] = name;
                    objects[listName.size() + 3] = phone;
                    loan.execute(objects);
                }
                break;
            default:
                L.e("else", view.getTag() + "else");
                // A view without its own case is one of the generated camera buttons. Its PICID
                // tag is remembered so onActivityResult can record which key the photo belongs to.
                tag = view.getTag() + "";
                takePicture(view.getId());
                break;

        }
    }

    /**
     * 获取返回
     *
     * @param code
     */
    private void takePicture(int code) {
        File dir = Files.mkdir(this);
        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri outPutFileUri = Uri.fromFile(new File(dir, localTempImgFileName));
        intent.putExtra("orientation", 0);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outPutFileUri);
        // The button id doubles as the request code, so the result comes back to onActivityResult
        // with the same number.
        startActivityForResult(intent, code);
    }

    /**
     * 拍照回调
     *
     * @param requestCode
     * @param resultCode  RESULT_OK=-1
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed capture returns here without touching any list.
        if (resultCode != RESULT_OK)
            return;
        switch (resultCode) {
            case RESULT_OK:
                final Button button = (Button) findViewById(requestCode);
                // getBitmap also stores the encoded picture on the matching bean as a side effect.
                Drawable captured = getBitmap(requestCode);
                // A failed decode gives a BitmapDrawable with no bitmap, whose intrinsic size is
                // not positive. The result is then dropped and nothing is added to the lists.
                if (captured.getIntrinsicWidth() <= 0 || captured.getIntrinsicHeight() <= 0)
                    return;
                button.setCompoundDrawablesWithIntrinsicBounds(null, captured, null, null);
                // The file is decoded again here and redrawn into a new Bitmap, and the string
                // added to strLists comes from that decode.
                String str = BitmapUtil.Bitmap2String(drawableToBitmap(getBitmap(requestCode)));
                strLists.add(str);
                L.e("strBitmap", BitmapUtil.Bitmap2String(drawableToBitmap(getBitmap(requestCode))));
                // tag is the key stored by the last camera-button tap. Because picLists grows
                // together with strLists here, the two lists keep equal length.
                picLists.add(tag);
                break;
        }

    }

    /**
     * Draws the drawable into a new bitmap of its intrinsic size. ARGB_8888 is used when the
     * drawable may be translucent and RGB_565 when it is opaque. Both intrinsic sizes must be
     * positive, or createBitmap throws.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    private Drawable getBitmap(int code) {
        File dir = Files.mkdir(this);
        File file = new File(dir.getAbsoluteFile(), localTempImgFileName);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The decoder rounds this down to a power of two and keeps every 8th pixel, so a 4000x3000
        // photo decodes to about 500x375.
        opts.inSampleSize = 10;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
        Drawable drawable = new BitmapDrawable(bitmap);
        if (bitmap == null)
            return drawable;
        for (int i = 0; i < listName.size(); i++) {
            ImageBean bean = listName.get(i);
            // Matches the bean whose 1-based id equals the request code and overwrites its picture
            // string, so a second shot for the same button replaces the first.
            if (bean.getId() == code) {
                L.e("id", bean.getId() + "id");
                L.e("code", code + "code");
                bean.setPicStr(BitmapUtil.Bitmap2String(bitmap));

            }
        }
        return drawable;
    }


    private void showMsg(String code, String msg) {
        Intent intent = new Intent(this, ShowMsgActivity.class);
        intent.putExtra("code", code);
        intent.putExtra("msg", msg);
        startActivity(intent);
    }


    /**
     * Posts every picture and the user fields in one request off the main thread, then reports the
     * server's answer on the main thread.
     */
    class ApplyLoan extends AsyncTask<Object, Integer, Map<String, Object>> {

        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(UploadLoanPic.this);
            pd.setMessage("请稍后...");
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            super.onPreExecute();
        }

        @Override
        protected Map<String, Object> doInBackground(Object... param) {
            HashMap<String, Object> jsonMap = new HashMap<String, Object>();
            // Only the ImageBean elements at the front become PICURLn/PICIDn pairs, numbered from
            // 1. With 3 beans and length 7, the loop visits indices 0 to 4 and emits PICURL1 to
            // PICURL3.
            for (int i = 0; i < param.length - 2; i++) {
                if (param[i] instanceof ImageBean) {
                    ImageBean bean = (ImageBean) param[i];
                    jsonMap.put("PICURL" + (i + 1), bean.getPicStr());
                    jsonMap.put("PICID" + (i + 1), bean.getKey());
                }
            }
            // The four trailing fields are read from the end. With length 7, USRMP is index 3,
            // CRED_ID 4, REALNAME 5 and PHONE 6.
            jsonMap.put("USRMP", param[param.length - 4].toString());
            jsonMap.put("CRED_ID", param[param.length - 3].toString());
            jsonMap.put("REALNAME", param[param.length - 2].toString());
            jsonMap.put("PHONE", param[param.length - 1].toString());
            String url = URLUtil.getURL(UploadLoanPic.this, "800260");
            Map<String, Object> map = NetCommunicate.getData(url, jsonMap);
            return map;
        }

        @Override
        protected void onPostExecute(Map<String, Object> map) {
            pd.cancel();
            if (map != null) {
                // On 000000 the server message is shown in ShowMsgActivity and this screen closes.
                // On 099990 it goes to checkLogin. Any other code is toasted, and a null map means
                // there was no reply.
                if ("000000".equals(map.get("RSPCOD"))) {
                    showMsg(map.get("RSPCOD").toString(), map.get("RSPMSG").toString());
                    finish();
                } else if ("099990".equals(map.get("RSPCOD"))) {
                    String msg = StringUtils.object2String(map.get("RSPMSG"));
                    checkLogin(msg);
                } else {
                    String msg = map.get("RSPMSG").toString();
                    toast(UploadLoanPic.this, msg);
                }
            } else {
                toast(UploadLoanPic.this, "网络信号差，请稍后再试");
            }
            super.onPostExecute(map);

        }

    }

    /**
     * 获取图片需要上传的条件
     */
    class UploadConditionTask extends AsyncTask<String, Integer, Map<String, Object>> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(UploadLoanPic.this);
            pd.setMessage("请稍后...");
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            super.onPreExecute();
        }

        @Override
        protected Map<String, Object> doInBackground(String... param) {
            HashMap<String, Object> jsonMap = new HashMap<String, Object>();
            // Sends the phone and the credential id; the reply's GRP describes the pictures to ask
            // for.
            jsonMap.put("USRMP", param[0]);
            jsonMap.put("CRED_ID", param[1]);
            String url = URLUtil.getURL(UploadLoanPic.this, "800265");
            Map<String, Object> map = NetCommunicate.getData(url, jsonMap);
            return map;
        }

        @Override
        protected void onPostExecute(Map<String, Object> map) {
            pd.cancel();
            if (map != null) {
                if ("000000".equals(map.get("RSPCOD"))) {
                    listName = new ArrayList<>();
                    // GRP arrives either as a list of maps or, for a single item, as one map. Both
                    // become ImageBeans with PICNAME as the label and PICID as the key. Any other
                    // type leaves listName empty, and initView then builds no buttons.
                    Object itemGroup = map.get("GRP");
                    if (itemGroup instanceof List) {
                        List<Map<String, Object>> list = (List<Map<String, Object>>) itemGroup;
                        for (int i = 0; i < list.size(); i++) {
                            Map<String, Object> followMap = list.get(i);
                            ImageBean bean = new ImageBean();
                            bean.setName(StringUtils.object2String(followMap.get("PICNAME")));
                            bean.setKey(StringUtils.object2String(followMap.get("PICID")));
                            listName.add(bean);
                        }
                    } else if (itemGroup instanceof Map) {
                        Map<String, Object> followMap = (Map<String, Object>) itemGroup;
                        ImageBean bean = new ImageBean();
                        bean.setName(StringUtils.object2String(followMap.get("PICNAME")));
                        bean.setKey(StringUtils.object2String(followMap.get("PICID")));
                        listName.add(bean);
                    }
                    // Views and their listeners are built only on this success path. On any other
                    // code the screen keeps no rows and no back or next handlers.
                    initView();
                } else if ("099990".equals(map.get("RSPCOD"))) {
                    String msg = StringUtils.object2String(map.get("RSPMSG"));
                    checkLogin(msg);
                } else {
                    String msg = map.get("RSPMSG").toString();
                    toast(UploadLoanPic.this, msg);
                }
            } else {
                toast(UploadLoanPic.this, "网络信号差，请稍后再试.");
            }
            super.onPostExecute(map);

        }

    }

    private String StrToBinstr(String str) {
        char[] strChar = str.toCharArray();
        String result = "";
        for (int i = 0; i < strChar.length; i++) {
            result += Integer.toBinaryString(strChar[i]) + " ";
        }
        return result;
    }

    /**
     * Encodes the bitmap as PNG, which is lossless, so the quality value 100 has no effect.
     */
    public static byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * Works only for a BitmapDrawable; any other Drawable fails the cast with ClassCastException.
     */
    public static Bitmap convertDrawable2BitmapSimple(Drawable drawable) {
        BitmapDrawable bd = (BitmapDrawable) drawable;
        return bd.getBitmap();
    }

    /**
     * 上传图片
     */
    public void uploadPic() {
        // The credential id is set to this fixed value for every upload, whatever credId holds.
        picMap.put("CRED_ID", "DK000007");
        Map<String, String> map = new HashMap<>();
        // makeData returns the request parameters with the target address under "url". That entry
        // is removed so it is not posted as a parameter.
        Map params = XUtilsRequest.makeData(this, picMap, "/mob/loan/APPLYLIMITINCRE");
        String url = params.get("url").toString();
        params.remove("url");
        XUtils.Post(url, params, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                pd.cancel();
                OkApplyBean bean = JShopParser.getOkInfo(result);
                L.e("bean", bean.getREP_BODY().getRSPCOD());
                // On 000000 the message is toasted and the screen closes. On 888889 the re-login
                // prompt opens. Any other code is toasted.
                if (bean.getREP_BODY().getRSPCOD().equals("000000")) {
                    toast(UploadLoanPic.this, bean.getREP_BODY().getRSPMSG());
                    finish();
                } else if ("888889".equals(bean.getREP_BODY().getRSPCOD())) {
                    checkLogin1(bean.getREP_BODY().getRSPMSG().toString());
                } else {
                    toast(UploadLoanPic.this, bean.getREP_BODY().getRSPMSG());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // Errors and cancellation are only logged; the user sees no message.
                L.e("onError", ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
                super.onCancelled(cex);
                L.e("onCancelled", "onCancelled");
            }
        });

    }

    // 普通字符串转换为十六进制字符串
    public static String toHexString(String s) {
        String str = "";
        for (int i = 0; i < s.length(); i++) {
            int ch = (int) s.charAt(i);
            String hex = Integer.toHexString(ch);
            str = str + hex;
        }
        return str;
    }
    /**
     * Shows a prompt. Confirming closes every activity except the first, clears the stored mobile
     * number, opens LoginActivity and closes this screen. Declining does nothing further.
     */
    public void checkLogin1(String msg) {// 在任何页面登录失效跳转登录界面
        PopupWindowUtils.hintPopShowDo(msg, this, new PopupHelp() {
            @Override
            public void yes() {
                AppManager.getAppManager().finishActivityExceptFirst();
                ((AppContext) UploadLoanPic.this.getApplicationContext()).setUserMobileNumber("");
                Intent intent = new Intent(UploadLoanPic.this, LoginActivity.class);
                startActivity(intent);
                UploadLoanPic.this.finish();
            }

            @Override
            public void no() {
            }
        });
    }

}
