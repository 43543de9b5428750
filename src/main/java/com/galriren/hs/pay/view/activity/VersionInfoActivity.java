/*
 * Shows the installed version name, along with an explanation text that the caller passes in the
 * Intent under "APPEXPLAIN". Tapping the update text posts the version name to the server while a
 * progress dialog shows. The reply's REP_BODY.RSPCOD picks the outcome. "000000" with FALG "1" or
 * "2" opens an update dialog, and any other FALG shows an up-to-date toast. "099990" goes to
 * checkLogin, and any other code shows RSPMSG. In the dialog, the positive button starts the APK
 * download. When FALG is "2", declining also closes this activity.
 */
package com.galriren.hs.pay.view.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galriren.UpdateApp.TextProgressBar;
import com.galriren.UpdateApp.UpdateAppUtils;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.net.XUtilsRequest;
import com.galriren.hs.pay.utils.AppUtils;
import com.galriren.hs.pay.utils.URLUtil;
import com.galriren.hs.pay.xutils.MineStringCallBack;
import com.galriren.hs.pay.xutils.XUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 版本信息
 */
public class VersionInfoActivity extends BaseActivity {

    private TextView tvVersionNo;
    private TextView tvMessageText, tvDowloud;
    /**
     * Set to this activity in onCreate; the request, the dialog and the downloader all use it, so
     * clicks must come after onCreate.
     */
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.version_info);
        mContext = this;
        tvVersionNo = (TextView) findViewById(R.id.tv_version_info_no);
        // The same version name is sent as VERNO in versionCheck(), so the server compares against
        // what is shown here.
        tvVersionNo.setText(AppUtils.getVersionName(this));
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                VersionInfoActivity.this.finish();
            }
        });
        ((TextView) findViewById(R.id.title)).setText(getResources().getString(R.string.version_info));
        // Must follow setContentView, because initData looks up views in the inflated layout.
        initData();
    }

    /**
     * 传递消息
     */
    private void initData() {
        Intent intent = getIntent();
        tvMessageText = (TextView) findViewById(R.id.about_text);
        tvDowloud = (TextView) findViewById(R.id.update);
        tvMessageText.setText(intent.getStringExtra("APPEXPLAIN"));


        tvDowloud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                versionCheck();

            }
        });

    }

    /**
     * 版本检测
     */
    private void versionCheck() {
        // Dismissed in both onResponse and onFailed, so it never outlives the request.
        final ProgressDialog pd = new ProgressDialog(this);

        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("OPRTYPE", "ARDAPP");
        requestParams.put("VERNO", AppUtils.getVersionName(mContext));
        Log.e("SignDebug", "exchangeDevice requestParams   " + requestParams.toString());
        pd.show();
        // The handle for the in-flight request is kept in cancelable.
        cancelable = XUtils.Post(URLUtil.getNewURL("app/selVersionInfo"), XUtilsRequest.getRequestData(requestParams), new MineStringCallBack<String>() {
            @Override
            protected void onResponse(String response) {
                // Dismissed before parsing, so a malformed reply doesn't leave the spinner
                // showing.
                pd.dismiss();
                Log.e("SignDebug", "exchangeDevice    onResponse  " + response);
                try {
                    JSONObject mJson = new JSONObject(response);
                    JSONObject result = mJson.getJSONObject("REP_BODY");


                    String code = result.getString("RSPCOD");
                    if (code.equals("000000")) {

                        JSONObject RSPDATA = result.getJSONObject("RSPDATA");
                        // getString throws JSONException if any of these four keys is missing; the
                        // catch below then only prints the trace, and the user sees nothing.
                        String FALG = RSPDATA.getString("FALG");
                        String APKNOTE = RSPDATA.getString("APKNOTE");
                        String VERNO = RSPDATA.getString("VERNO");
                        String APPURL = RSPDATA.getString("APPURL");
                        // Only "1" and "2" open the dialog, and the flag is passed through to
                        // decide how its buttons behave.
                        if (FALG.equals("1") || FALG.equals("2")) {

                            showUpdateNoticeDialog(APKNOTE, FALG, VERNO, APPURL);
                        } else {

                            showToast("当前已是最新版本");
                        }

                    } else if (code.equals("099990")) {

                        // Session-conflict code; RSPMSG is handed to checkLogin instead of being
                        // shown as a toast.
                        String RSPMSG = result.getString("RSPMSG");
                        checkLogin(RSPMSG);

                    } else {
                        String RSPMSG = result.getString("RSPMSG");
                        showToast(RSPMSG);

                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged; no toast is shown.
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFailed(Throwable e) {
                pd.dismiss();
                Log.e("SignDebug", "exchangeDevice    onFailed  " + e.getMessage());
                // The concatenation always yields a String, so a null message shows as "null ".
                showToast(e.getMessage() + " ");
            }
        });

    }


    /**
     * 升级提示框
     *
     * @param explain
     */
    public void showUpdateNoticeDialog(String explain, final String flag, String verno, final String filePath) {
        // Inflated without a parent, because the AlertDialog supplies the window it is placed in.
        View v = LayoutInflater.from(mContext).inflate(R.layout.dialog_download_app, null, false);
        final AlertDialog dialog = new AlertDialog.Builder(mContext).setView(v).create();
        TextView versionNoText = (TextView) v.findViewById(R.id.tv_downloadApp_version);
        TextView versionInfoText = (TextView) v.findViewById(R.id.tv_downloadApp_update_description);
        TextProgressBar tpbDownloadApp = (TextProgressBar) v.findViewById(R.id.tpb_download_apps);
        Button positiveBtn = (Button) v.findViewById(R.id.btn_dialog_downloadApp_positive);
        Button negativeBtn = (Button) v.findViewById(R.id.btn_dialog_downloadApp_negative);
        LinearLayout mLinearLayout = (LinearLayout) v.findViewById(R.id.lin_dialog_bottom);
        versionNoText.setText("示例钱包推出" + verno + "版本了!");
        // An empty explanation keeps the layout's default description text.
        if (!explain.equals(""))
            versionInfoText.setText(explain);

        // With flag "1" the dialog closes and the download starts. Otherwise the button row is
        // hidden while the dialog stays up, and because it can't be cancelled the user can't leave
        // it.
        positiveBtn.setOnClickListener(mView -> {

            if (flag.equals("1")) {
                dialog.dismiss();
            } else {
                mLinearLayout.setVisibility(View.GONE);
            }
            updateApp(filePath);
        });
        negativeBtn.setOnClickListener(mView -> {
            // With flag "2", declining finishes this activity as well as dismissing the dialog.
            if (flag.equals("2")) {
                finish();
            }
            dialog.dismiss();
        });
        //点击空白处是否不可以退出
        dialog.setCancelable(false);
        //点击屏幕周边是否消失
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // The window is read after show(); if it is present, it is centred and stretched to full
        // screen width.
        Window mWindow = dialog.getWindow();
        if (null != mWindow) {
            WindowManager.LayoutParams lp = mWindow.getAttributes();
            lp.gravity = Gravity.CENTER;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(lp);
        }
    }

    /**
     * 升级App
     *
     * @param filePath
     */
    private void updateApp(String filePath) {
        // Takes the text after the last '/', so "/files/app-release.apk" gives "app-release.apk";
        // a path with no '/' gives lastIndexOf -1, start 0, and the whole string is used.
        String apkFileName = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length()); //文件名称
        UpdateAppUtils updateAppUtils = new UpdateAppUtils(mContext, "下载", apkFileName);
        updateAppUtils.download(filePath);
    }

    /**
     * Handle for the latest version request, reassigned on every tap.
     */
    Callback.Cancelable cancelable;
}
