/*
 * Shows the about screen. onCreate wires five entries to onClick, shows the local version name and
 * starts a VersionCheck background task, whose reply can replace that name and show an update
 * marker. The share entry posts a request through XUtils, and a successful reply feeds share(),
 * which opens the share panel. onActivityResult passes results back to UMShareAPI. The clear-cache
 * entry blanks the stored Bluetooth device and empties the image cache, while onDestroy cancels
 * the pending share request and dismisses its dialog, both of which are kept in fields for that
 * purpose.
 */
package com.galriren.hs.pay.view.activitys;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.net.XUtilsRequest;
import com.galriren.hs.pay.utils.AppUtils;
import com.galriren.hs.pay.utils.GlideCacheUtil;
import com.galriren.hs.pay.utils.L;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.utils.URLUtil;
import com.galriren.hs.pay.view.activity.AboutMessageActivity;
import com.galriren.hs.pay.view.activity.BaseActivity;
import com.galriren.hs.pay.view.activity.VersionInfoActivity;
import com.galriren.hs.pay.xutils.MyCallBack;
import com.galriren.hs.pay.xutils.XUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 关于本产品Activity
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the local version name at first; a successful VersionCheck overwrites it with the
     * server's OLDVERNAME.
     */
    private TextView tvVersionName;
    /**
     * Filled from the APPEXPLAIN and APKURL values of a successful VersionCheck reply.
     */
    private  String  appExplain,apkUrl;
    /**
     * Update marker, made visible only when the server's VERCODE differs from getVersion().
     */
    private TextView isUpdate;
    /**
     * Handle of the share-content request, kept so onDestroy can cancel it; each share tap
     * overwrites it with the newest request.
     */
    Callback.Cancelable cancelable;
    /**
     * Dialog of the latest share request, kept so onDestroy can dismiss it if the activity closes
     * before the reply arrives.
     */
    ProgressDialog sharePd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_we);
        findViewById(R.id.back).setOnClickListener(this);
        TextView tvTitle = (TextView) findViewById(R.id.title);
        tvTitle.setText("关于我们");
        findViewById(R.id.tongzhi).setOnClickListener(this);
        findViewById(R.id.fenxiang).setOnClickListener(this);
        findViewById(R.id.fankui).setOnClickListener(this);
        findViewById(R.id.version).setOnClickListener(this);
        findViewById(R.id.delinfo).setOnClickListener(this);

        tvVersionName = (TextView) findViewById(R.id.version_code);
        // The local name is shown at once so the field is not blank while VersionCheck is still
        // running.
        tvVersionName.setText(AppUtils.getVersionName(this));

        isUpdate= (TextView) findViewById(R.id.version_info);

        initData();
    }

    private void initData() {
        String appName = getResources().getString(R.string.app_name);

        // The app name and numeric version code go in as the task's two string parameters, read
        // back as param[0] and param[1] in doInBackground.
        new VersionCheck().execute(appName, String.valueOf(getVersion()));
        tvVersionName.setText(AppUtils.getVersionName(this));
    }


    @Override
    public void onClick(View v) {
        // One listener serves all five entries registered in onCreate, told apart by view id.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tongzhi:
                startActivity(new Intent(this, AboutMessageActivity.class));
                break;
            case R.id.fenxiang:
                //先要向服务器请求分享的文本内容
                requestShareContent();

                break;
            case R.id.fankui:
                Intent intent = new Intent(this, FeedBackActivity.class);
                startActivity(intent);
                break;
            case R.id.version:
                Intent versioninfo = new Intent(this, VersionInfoActivity.class);
                startActivity(versioninfo);
                break;
            case R.id.delinfo:
                delInfo();
                break;
        }
    }

    /**
     * Posts the share request. When the reply's RSPCOD is 000000, LOGOURL, ADDRESSACCESS, TITLE
     * and DETAILS from RSPDATA go to share(); 099990 goes to checkLogin, and any other code has
     * its RSPMSG toasted.
     */
    private void requestShareContent(){

        final ProgressDialog pd = new ProgressDialog(this);
        sharePd = pd;

        String usermp = ((AppContext) getApplication()).getUserMobileNumber();
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("SHARETYPE", "SR01");
        Map<String, Object> head = new HashMap<String, Object>();

        // makeDataNew returns the request fields with the target address under the key "url". That
        // entry is read and then removed, so only the request fields remain in params.
        Map<String, Object> params = XUtilsRequest.makeDataNew(this, data, "app/share/registerPoster");
        String url= params.get("url").toString();
        params.remove("url");
        //正在发送请求  请稍后
        pd.show();
       // Both callbacks dismiss pd first, so the dialog closes whether the request succeeds or
       // fails.
       cancelable= XUtils.Post(url, params, new MyCallBack<String>() {
           @Override
           public void onSuccess(String result) {
               pd.dismiss();
               Log.e("SignDebug", "    requestShareContent    onSuccess " + result.toString());

               super.onSuccess(result);
               try {
                   JSONObject REP_BODY;
                   REP_BODY = new JSONObject(result).getJSONObject("REP_BODY");
                   // A body without RSPCOD is passed over with no message to the user.
                   if (REP_BODY.has("RSPCOD")) {
                       String status = REP_BODY.getString("RSPCOD");
                       if (status.equals("000000")) {
                           //.  请求成功
                           JSONObject RSPDATA = REP_BODY.getJSONObject("RSPDATA");
                           share(StringUtils.object2String(RSPDATA.get("LOGOURL")),
                                   StringUtils.object2String(RSPDATA.get("ADDRESSACCESS")),
                                   StringUtils.object2String(RSPDATA.get("TITLE")),
                                   StringUtils.object2String(RSPDATA.get("DETAILS")));

                       } else if (status.equals("099990")) {
                           checkLogin(REP_BODY.getString("RSPMSG"));
                       } else {
                           toast(REP_BODY.getString("RSPMSG"));
                           L.e("SignDebug", "-------onError----" + REP_BODY.getString("RSPMSG"));
                       }
                   }
               } catch (JSONException e) {
                   // A malformed reply, or one missing REP_BODY or RSPDATA, ends here with only a
                   // stack trace.
                   e.printStackTrace();
               }

           }


           @Override
           public void onError(Throwable ex, boolean isOnCallback) {

               pd.dismiss();
               super.onError(ex, isOnCallback);
               L.e("SignDebug", "-------onError----" + ex.getMessage());
               // The exception message is shown to the user as is.
               toast(ex.getMessage());
           }
       });
    }

    //分享回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result on to UMShareAPI so it can complete share flows that return
        // to this activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

    }


    /**
     * 清除缓存
     */
    private void delInfo() {
        // The saved Bluetooth name and address in the "config" preferences are set to empty
        // strings rather than removed, so readers get "" instead of their default value.
        SharedPreferences spf = getSharedPreferences("config", MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();
        editor.putString("BluetoothAddress", "");

        editor.putString("BluetoothName", "");


        // commit writes synchronously, so the preferences are saved before the image cache is
        // cleared.
        editor.commit();

        GlideCacheUtil.getInstance().clearImageAllCache(this);

        // The success toast appears unconditionally once both clearing calls return.
        toast("缓存清除成功");
    }


    /**
     * Checks the server's latest version. onPreExecute shows a dialog, doInBackground calls
     * NetCommunicate.getData off the UI thread, and onPostExecute, back on the UI thread, closes
     * the dialog and updates the views.
     */
    class VersionCheck extends AsyncTask<String, Integer, Map<String, Object>> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(AboutActivity.this);
            pd.setMessage("请稍后");
            pd.show();
        }

        @Override
        protected Map<String, Object> doInBackground(String... param) {
            Map<String, Object> data = new HashMap<String, Object>();
            data.put("APPNAME", param[0]);
            data.put("OLDVERCODE", param[1]);
            // A null map from getData is reported in onPostExecute as a poor network signal.
            Map<String, Object> map = NetCommunicate.getData(URLUtil.getURL(AboutActivity.this, "800190"), data);
            return map;
        }

        @Override
        protected void onPostExecute(Map<String, Object> result) {
            L.e("SignDebug","-----"+result);
            pd.cancel();
            if (result != null) {
                if ("000000".equals(result.get("RSPCOD"))) {
                    tvVersionName.setText(StringUtils.object2String(result.get("OLDVERNAME")));
                    // VERCODE must parse as an int. For example, a server value of 12 against a
                    // local 11 shows the marker; any difference, higher or lower, does the same.
                    if (Integer.parseInt(StringUtils.object2String(result.get("VERCODE"))) != getVersion()) {
                        isUpdate.setVisibility(View.VISIBLE);
                    }
                    appExplain=StringUtils.object2String(result.get("APPEXPLAIN"));
                    apkUrl=StringUtils.object2String(result.get("APKURL"));
                } else {
                    // A failure whose RSPMSG contains 无版本 is not toasted, so that case stays
                    // quiet; every other failure message is shown.
                    if (!result.get("RSPMSG").toString().contains("无版本")){
                        toast(result.get("RSPMSG").toString());
                    }
                }
            } else {
                toast("网络信号差，请稍后再试");
            }
            super.onPostExecute(result);
        }
    }



    /**
     * Builds a web link card from the four server values (thumbnail from logoUrl, link, title,
     * description) and opens the share panel limited to the four SHARE_MEDIA targets listed below.
     */
    private void share(String logoUrl, String targetUrl, String title, String content) {

        UMImage umlogo = new UMImage(AboutActivity.this, logoUrl);
        UMWeb web = new UMWeb(targetUrl);
        web.setTitle(title);//标题
        web.setThumb(umlogo);  //缩略图
        web.setDescription(content);//描述

        ShareAction shareAction=new ShareAction(AboutActivity.this);

        shareAction.withMedia(web);

        //添加权限  android6.0以后需要手动添加
        if (Build.VERSION.SDK_INT >= 23) {
            String[] mPermissionList = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.CALL_PHONE, Manifest.permission.READ_LOGS,
                    Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.SET_DEBUG_APP, Manifest.permission.SYSTEM_ALERT_WINDOW,
                    Manifest.permission.GET_ACCOUNTS, Manifest.permission.WRITE_APN_SETTINGS
            };
            ActivityCompat.requestPermissions(this, mPermissionList, 123);
        }
        //分享监听
        shareAction.setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(new UMShareListener() {  //分享结果监听

                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {

                    }
                })
                .open();
    }


    /**
     * Same dialog and null handling as VersionCheck. It sends the phone number from param[0] as
     * USRMP and, on 000000, passes the flat reply's LOGOURL, ADDRESSACCESS, TITLE and DETAILS to
     * share().
     */
    class QueryShareTask extends AsyncTask<String, Integer, Map<String, Object>> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(AboutActivity.this);
            pd.setMessage("请稍后");
            pd.show();
        }

        @Override
        protected Map<String, Object> doInBackground(String... param) {
            Map<String, Object> data = new HashMap<String, Object>();
            data.put("USRMP", param[0]);
            Map<String, Object> map = NetCommunicate.getData(URLUtil.getURL(AboutActivity.this, "900160"), data);
            return map;
        }

        @Override
        protected void onPostExecute(Map<String, Object> result) {
            pd.cancel();
            if (result != null) {
                if ("000000".equals(result.get("RSPCOD"))) {
                    Log.e("SignDebug", "__________________" + result.toString());
                    share(StringUtils.object2String(result.get("LOGOURL")),
                            StringUtils.object2String(result.get("ADDRESSACCESS")),
                            StringUtils.object2String(result.get("TITLE")),
                            StringUtils.object2String(result.get("DETAILS")));
                } else if ("099990".equals(result.get("RSPCOD"))) {
                    checkLogin(StringUtils.object2String(result.get("RSPMSG")));
                } else {
                    toast(result.get("RSPMSG").toString());
                }
            } else {
                toast("网络信号差，请稍后再试");
            }
            super.onPostExecute(result);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the last share request and dismisses its dialog so that neither outlives the
        // activity.
        super.onDestroy();
        if (null!=cancelable){
            cancelable.cancel();
        }
        if (null != sharePd) {
            sharePd.dismiss();
        }

    }
}
