/*
 * Collects the merchant details needed for a payment-receiving certification and submits them:
 * company name, business address, business licence number, a storefront photo and a licence photo.
 * On creation two background tasks start. RejectTask loads any earlier submission and, when the
 * launching intent carries status "03", refills the form, shows the rejection reason and switches
 * the operation from "add" to "update". PhotoNameTask loads the two photo button labels. Each
 * photo button sets `volue` before opening the camera screen, and `getBitmap` uses that value to
 * decide whether the downsampled image, encoded by BitmapUtil, goes into CorpPhoto or BuslicPhoto.
 * `upload` checks every field and both photos, then AuthenticationTask posts them and hands the
 * reply to ShowMsgActivity.
 */
package com.galriren.hs.pay.view.activity;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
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

public class MerchantsGathering extends BaseImageActivity {
    private Button btn;
    private Button btn2;
    /**
     * Shared by all three tasks: each task's onPreExecute replaces it, so onPostExecute cancels
     * whichever dialog was created last.
     */
    private ProgressDialog dialog;
    private String MpName;

    private static final int CORP_PHOTO = 101;
    private static final int BUSLIC_PHOTO = 102;

    private EditText companyName,blNumber,BAddress;
    private String cName,bNumber,Bas;
    private TextView Back;
    private Button nextStep;
    /**
     * Encoded image strings filled by getBitmap; upload refuses to submit while either is null.
     */
    private String CorpPhoto,BuslicPhoto;
    private String usermp;
    private String CRETPTOE,CRETPTOF;
    /**
     * Sent as the last request field; it starts as "add" and RejectTask changes it to "update"
     * when the form is refilled from a rejected submission.
     */
    private String operType;
    private TextView errorMsg;
    private String erMsg;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.merchants_gathering);
        dialog=new ProgressDialog(this);
        SharedPreferences settings=getSharedPreferences("config", MODE_PRIVATE);
        usermp=settings.getString("username", "");
        mContentResolver=getContentResolver();
        AppContext app=(AppContext)getApplicationContext();
        MpName =app.getUserMobileNumber();
        operType="add";
        initView();
        // On a device whose model is "V1", no click listeners are bound, so the form cannot be
        // submitted, and only a toast asking for an Android phone is shown.
        if (!Build.MODEL.equals("V1")) {
            initEvent();
        }else {
            toast("请使用安卓手机完成收款认证！");
        }
        new RejectTask().execute(usermp);
        new PhotoNameTask().execute();

    }
    private void initEvent() {
        btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Records which photo is being taken, so that onActivityResult and getBitmap store
                // the result in CorpPhoto rather than BuslicPhoto.
                volue=1;
                Intent intent=new Intent(MerchantsGathering.this,UseCameraActivity.class);
                MerchantsGathering.this.startActivityForResult(intent, CORP_PHOTO);
            }
        });

        btn2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                volue=2;
                Intent intent=new Intent(MerchantsGathering.this,UseCameraActivity.class);
                MerchantsGathering.this.startActivityForResult(intent, BUSLIC_PHOTO);
            }
        });
        nextStep.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                upload();
            }
        });
        Back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        btn = (Button) findViewById(R.id.btn_real_name_authentication_add_id_card_front);
        btn2 = (Button) findViewById(R.id.btn_real_name_authentication_add_id_card_side);
        Back=(TextView) findViewById(R.id.back);
        nextStep=(Button) findViewById(R.id.btn_real_name_authentication_upload);

        companyName=(EditText) findViewById(R.id.companyName);
        blNumber=(EditText) findViewById(R.id.blNumber);
        BAddress=(EditText) findViewById(R.id.BAddress);
        errorMsg=(TextView) findViewById(R.id.errorMsg);
    }

    /**确认上传
     *
     */
    private void upload() {
        // Checks run in a fixed order (company name, address, licence number, storefront photo,
        // licence photo), and only the first missing item is reported.
        cName=companyName.getText().toString();
        bNumber=blNumber.getText().toString();
        Bas=BAddress.getText().toString();
        if (cName==null||cName.equals("")) {
            toast("请填写公司名称");
            return;
        }if (Bas==null||Bas.equals("")) {
            toast("请填写经营地址");
            return;
        }
        if (bNumber==null||bNumber.equals("")) {
            toast("请填写营业执照号");
            return;
        }
        if (CorpPhoto==null) {
            toast("请上传公司门面照片");
            return;
        }
        if (BuslicPhoto==null) {
            toast("请上传营业执照照片");
            return;
        }
        // The argument order must match the indexes that AuthenticationTask.doInBackground reads:
        // 0 phone, 1 name, 2 address, 3 licence number, 4 and 5 photos, 6 operation type.
        new AuthenticationTask().execute(usermp,cName,Bas,bNumber,CorpPhoto,BuslicPhoto,operType);
    }
    /**
     * Assigned in onCreate before any photo can be decoded; getBitmap reads files through it.
     */
    private ContentResolver mContentResolver;

    private int volue = 0;
    /**
     * Limit for the longer side of a photo before it is downsampled by a power of two in
     * getBitmap.
     */
    final int IMAGE_MAX_SIZE = 1024;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode==0&&resultCode==1){
            if(resultCode==1){
                finish();
            }else{
                finish();
            }
        }
        // When no intent is returned, nothing happens, and the default branch does not reach
        // super.onActivityResult either.
        if (data != null) {
            switch (requestCode) {
                case CORP_PHOTO:
                    if (volue == 1) {
                        String file = StringUtils.object2String(data.getStringExtra("image_path"));
                        // An empty path leaves the button image and CorpPhoto unchanged.
                        if (file.equals("")) {
                            break;
                        }
                        L.i("123", file);
                        // Besides returning the bitmap, getBitmap stores its encoded form in
                        // CorpPhoto, because volue is 1 here.
                        Bitmap bitmap = getBitmap(file);
                        Drawable drawable = new BitmapDrawable(bitmap);
                        btn.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                    }
                    break;
                case BUSLIC_PHOTO:
                    if (volue == 2) {
                        String file = StringUtils.object2String(data.getStringExtra("image_path"));
                        Bitmap bitmap = getBitmap(file);
                        Drawable drawable = new BitmapDrawable(bitmap);
                        btn2.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null,null);
                    }
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        }
    }

    private Uri getImageUri(String path) {
        // A file Uri lets ContentResolver.openInputStream read a plain path from the camera
        // screen.
        return Uri.fromFile(new File(path));
    }

    private Bitmap getBitmap(String path) {
        Uri uri = getImageUri(path);
        InputStream in = null;
        try {
            in = mContentResolver.openInputStream(uri);

            // Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            // The first pass reads only the width and height; no pixels are allocated.
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, o);
            // The first decode consumed the stream, so a new stream is opened for the second pass.
            in.close();

            int scale = 1;
            if (o.outHeight > IMAGE_MAX_SIZE || o.outWidth > IMAGE_MAX_SIZE) {
                // Picks the power of two nearest to the ratio between the longer side and 1024.
                // For 4000x3000: 1024/4000 = 0.256, log(0.256)/log(0.5) ≈ 1.97, which rounds to 2,
                // giving scale 4 and a decoded size of 1000x750. Because of rounding, the result
                // can still exceed 1024; for example, 1500 gives ratio 0.58, which rounds to 1 and
                // scale 2, so the result is 750.
                scale = (int) Math.pow(2, (int) Math.round(Math.log(IMAGE_MAX_SIZE / (double) Math.max(o.outHeight, o.outWidth)) / Math.log(0.5)));
            }

            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            in =mContentResolver.openInputStream(uri);
            Bitmap b = BitmapFactory.decodeStream(in, null, o2);
            Drawable drawable = new BitmapDrawable(b);
            in.close();
            // The encoded string is stored for the photo selected by the latest button click, and
            // this is what upload later sends.
            if (volue == 1) {
                CorpPhoto = BitmapUtil.Bitmap2String(b);
            }
            if (volue == 2) {
                BuslicPhoto = BitmapUtil.Bitmap2String(b);
            }
            return b;
        } catch (FileNotFoundException e) {
            L.e("tag", "file " + path + " not found");
        } catch (IOException e) {
            L.e("tag", "file " + path + " not found");
        }
        return null;
    }
    /**
     * 展示提示信息并关闭当前界面
     */
    private void showMsg(String code, String msg) {
        // ShowMsgActivity receives the server code and message, and this screen closes, so the
        // user does not return to the form.
        Intent intent = new Intent(MerchantsGathering.this, ShowMsgActivity.class);
        intent.putExtra("code", code);
        intent.putExtra("msg", msg);
        startActivity(intent);
        finish();
    }

    // 获取收款认证所需图片名称
    class PhotoNameTask extends AsyncTask<String, Integer, Map<String, Object>> {

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(MerchantsGathering.this);
            super.onPreExecute();
        }

        @Override
        protected Map<String, Object> doInBackground(String... arg0) {
            Map<String, Object> map = new HashMap<String, Object>();
            // Sends an empty parameter map; the reply fields CRETPTOE and CRETPTOF become the
            // captions of the two photo buttons.
            String url = URLUtil.getURL(MerchantsGathering.this, "800335");
            return NetCommunicate.getData(url, map);
        }

        @Override
        protected void onPostExecute(Map<String, Object> map) {
            if (dialog != null) {
                dialog.cancel();
            }
            if (map != null) {
                // The labels are replaced only when RSPCOD equals "000000"; otherwise the buttons
                // keep their layout text.
                if ("000000".equals(map.get("RSPCOD"))) {
                    CRETPTOE=StringUtils.object2String(map.get("CRETPTOE"));
                    CRETPTOF=StringUtils.object2String(map.get("CRETPTOF"));


                    btn.setText(CRETPTOE);
                    btn2.setText(CRETPTOF);

                }
            }
            super.onPostExecute(map);
        }
    }

    /**
     *  收款认证
     */
    class AuthenticationTask extends AsyncTask<String, Integer, Map<String, Object>> {

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(MerchantsGathering.this);
            dialog.setMessage("整个过程可能需要1分钟时间\n请耐心等待...");
            // The dialog cannot be dismissed by the user; it closes only when onPostExecute
            // cancels it.
            dialog.setCancelable(false);
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected Map<String, Object> doInBackground(String... arg0) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("USRMP", arg0[0]);
            map.put("CORP_NAME", arg0[1]);
            map.put("OPER_ADDRESS", arg0[2]);
            map.put("BUSLICNUM", arg0[3]);
            map.put("CORP_PHOTO", arg0[4]);
            map.put("BUSLIC_PHOTO", arg0[5]);
            map.put("OPER_TYPE", arg0[6]);
            String url = URLUtil.getURL(MerchantsGathering.this, "8000032");
            return NetCommunicate.getData(url, map);
        }

        @Override
        protected void onPostExecute(Map<String, Object> map) {
            if (dialog != null) {
                dialog.cancel();
            }

            // Both branches forward the code and message, so any non-null reply ends this screen
            // through showMsg. A null reply only closes the dialog and leaves the form open for
            // another try.
            if (map != null) {
                if ("000000".equals(map.get("RSPCOD"))) {
                    showMsg(map.get("RSPCOD").toString(), map.get("RSPMSG").toString());
                } else {
                    showMsg(map.get("RSPCOD").toString(), map.get("RSPMSG").toString());
                }
            }

            super.onPostExecute(map);
        }
    }

    /**
     * Compared with the ZPOSUSR_STATUS extra of the launching intent; only a match lets RejectTask
     * refill the form.
     */
    private final String status="03";

    class RejectTask extends AsyncTask<String, Integer, Map<String, Object>> {
        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(MerchantsGathering.this);
            super.onPreExecute();
        }

        @Override
        protected Map<String, Object> doInBackground(String... arg0) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("USRMP", arg0[0]);
            // Queries the saved certification for the phone number read from the "username"
            // preference in onCreate.
            String url = URLUtil.getURL(MerchantsGathering.this, "8000031");
            return NetCommunicate.getData(url, map);
        }

        @Override
        protected void onPostExecute(Map<String, Object> map) {
            if (dialog != null) {
                dialog.cancel();
            }

            if (map != null) {
                if ("000000".equals(map.get("RSPCOD"))) {
                    // These values are copied into the form fields only in the matching-status
                    // branch below; otherwise they sit in the fields that upload overwrites from
                    // the inputs.
                    cName=StringUtils.object2String(map.get("CORP_NAME"));
                    bNumber=StringUtils.object2String(map.get("BUSLICNUM"));
                    Bas=StringUtils.object2String(map.get("OPER_ADDRESS"));
                    erMsg=StringUtils.object2String(map.get("CERT_FAILCAUSE"));
                    String stas=StringUtils.object2String(getIntent().getStringExtra("ZPOSUSR_STATUS"));
                    if (StringUtils.object2String(stas) == status || stas.equals(status)) {
                        companyName.setText(cName);
                        blNumber.setText(bNumber);
                        BAddress.setText(Bas);
                        errorMsg.setVisibility(View.VISIBLE);
                        errorMsg.setText("拒绝原因:"+erMsg);
                        // From now on a submission is sent as an update of the rejected record
                        // instead of a new one.
                        operType="update";
                    }
                }
            }

            super.onPostExecute(map);
        }
    }
    @Override
    public void toast(final String txt) {
        // Every validation and device message on this screen goes through ToastCompat with the
        // short duration.
        ToastCompat.makeText(this, txt, Toast.LENGTH_SHORT).show();
    }
}
