/*
 * Lets a user request a loan amount and read introductory loan text. On creation it finds the
 * views, shows the maximum amount from the launching intent as the input hint, requests the intro
 * text and attaches click handlers. Each server call follows one pattern: XUtilsRequest.makeData
 * returns a parameter map that carries the endpoint URL under "url"; the URL is taken out and
 * removed, and the rest of the map is posted with XUtils.Post. The callback parses the reply with
 * JShopParser and branches on its response code, sending one code to checkLogin1 and showing the
 * server message as a toast for other failures.
 */
package com.galriren.hs.pay.view.activitys;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.beans.LoanintroBean;
import com.galriren.hs.pay.beans.SumInfoBean;
import com.galriren.hs.pay.beans.UploadApplyBean;
import com.galriren.hs.pay.net.XUtilsRequest;
import com.galriren.hs.pay.utils.AppManager;
import com.galriren.hs.pay.utils.L;
import com.galriren.hs.pay.utils.PopupHelp;
import com.galriren.hs.pay.utils.PopupWindowUtils;
import com.galriren.hs.pay.utils.toast.ToastCompat;
import com.galriren.hs.pay.view.activity.LoginActivity;
import com.galriren.hs.pay.xutils.JShopParser;
import com.galriren.hs.pay.xutils.MyCallBack;
import com.galriren.hs.pay.xutils.XUtils;

import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;

/**
 * 申请贷款
 */

public class ApplyLoan extends Activity {
    private Button butComit, butApk;
    private EditText loandetails;
    private TextView loanintro, loanrecord, title, back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apply_loan);
        // Order matters: initViews sets the fields that initLoanintro's callback and initEvents'
        // listeners read, so it must run first.
        initViews();
        initLoanintro();
        initEvents();
    }

    private void initEvents() {
        // 发起申请
        butComit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text is caught before parsing because Integer.parseInt throws on an empty
                // string. Input such as "0" or "000" parses to 0 and gets the error toast, while
                // "5000" goes on to uploadApply.
                if (loandetails.getText().toString().equals("")) {
                    toast("请输入金额!");
                } else if (Integer.parseInt(loandetails.getText().toString()) == 0) {
                    toast("输入金额错误!");
                } else {
                    uploadApply();
                }
            }
        });
        // 返回
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 打开借贷应用，未安装时打开其网站
        butApk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // If the package is not installed, getLaunchIntentForPackage returns null and
                    // launching fails. Any exception in this block falls back to opening the
                    // website in a browser through an ACTION_VIEW intent.
                    PackageManager packageManager = getPackageManager();
                    Intent intent = new Intent();
                    intent = packageManager.getLaunchIntentForPackage("com.rrh.jdb");
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("http://www.jiedaibao.com/"));
                    startActivity(intent);
                }
            }
        });
        // 查看贷款记录
        loanrecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens LoanManager with a fixed string passed under the key "record".
                Intent intent = new Intent(ApplyLoan.this, LoanManager.class);
                intent.putExtra("record", "借款记录");
                startActivity(intent);
            }
        });
    }

    /**
     * 获取主页信息
     */
    private void getMainUrl() {
        Map<String, Object> maps = new HashMap<String, Object>();
        Map<String, String> mapHeader = new HashMap<String, String>();
        Map<String, Object> map = XUtilsRequest.makeData(this, maps,
                "/mob/loan/GETORGSUMINFO");
        String urlString = map.get("url").toString();
        map.remove("url");
        XUtils.Post(urlString, map, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                SumInfoBean suInfo = JShopParser.getSuInfo(result);
                if (suInfo.getREP_BODY().getRSPCOD().equals("000000")) {
                    // 跳转到贷款首页
                    Intent intent = new Intent(ApplyLoan.this, LoanMain.class);
                    L.e("intent", suInfo.getREP_BODY().getRSPDATA().getTOTALASKCASH() + "");
                    intent.putExtra("sunMoney", suInfo.getREP_BODY().getRSPDATA().getTOTALXF());
                    intent.putExtra("okApply", suInfo.getREP_BODY().getRSPDATA().getTOTALASKMAN());
                    intent.putExtra("monmey", suInfo.getREP_BODY().getRSPDATA().getTOTALLEFTCASH());
                    intent.putExtra("okSummoney", suInfo.getREP_BODY().getRSPDATA().getTOTALASKCASH());
                    intent.putExtra("threhold", suInfo.getREP_BODY().getRSPDATA().getTHREHOLD());
                    startActivity(intent);

                } else if ("888889".equals(suInfo.getREP_BODY().getRSPCOD())) {
                    checkLogin1(suInfo.getREP_BODY().getRSPMSG().toString());
                } else {
                    toast(suInfo.getREP_BODY().getRSPMSG());
                }


            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                L.e("onError", ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                super.onCancelled(cex);
                L.e("onCancelled", "onCancelled");
            }

        });

    }

    /**
     * Requests the intro text with no extra parameters. On "000000" the returned text is shown in
     * loanintro; on "099990" the login prompt is raised; any other code shows the server message
     * as a toast.
     */
    private void initLoanintro() {
        Map<String, Object> maps = new HashMap<String, Object>();
        Map<String, String> mapHeader = new HashMap<String, String>();
        Map<String, Object> map = XUtilsRequest.makeData(this, maps,
                "/mob/loan/LISTLOANINTRO");
        // The endpoint URL travels inside the map from makeData, so it is read out and then
        // removed so that it is not posted as a form field.
        String urlString = map.get("url").toString();
        map.remove("url");
        XUtils.Post(urlString, map, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                LoanintroBean loanintro2 = JShopParser.getLoanintro(result);
                if (loanintro2.getREP_BODY().getRSPCOD().equals("000000")) {
                    // The auto-link mask is applied when setText runs, so it is set before the
                    // text. LinkMovementMethod makes the detected web, email, phone and map links
                    // tappable.
                    loanintro.setAutoLinkMask(Linkify.ALL);
                    loanintro.setMovementMethod(LinkMovementMethod.getInstance());
                    // The reply holds the two-character sequences backslash-n and backslash-r
                    // rather than real line breaks. For example, text received as a\nb with a
                    // literal backslash becomes "a", a line break, then "b".
                    String i = loanintro2.getREP_BODY().getRSPDATA().replace("\\n", "\n").replace("\\r", "\r");
                    loanintro.setText(i);
                } else if ("099990".equals(loanintro2.getREP_BODY().getRSPCOD())) {
                    checkLogin1(loanintro2.getREP_BODY().getRSPMSG().toString());
                } else {
                    toast(loanintro2.getREP_BODY().getRSPMSG());
                }


            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // Network failures and cancellations are only logged; the user sees no message.
                L.e("onError", ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                super.onCancelled(cex);
                L.e("onCancelled", "onCancelled");
            }

        });
    }

    /**
     * 申请贷款
     */
    private void uploadApply() {
        Map<String, Object> maps = new HashMap<String, Object>();
        // The typed amount is sent exactly as entered, for example "5000", under the key LOANCASH.
        // The click handler has already rejected empty input and input that parses to zero.
        maps.put("LOANCASH", loandetails.getText().toString());
        Map<String, String> mapHeader = new HashMap<String, String>();
        Map<String, Object> map = XUtilsRequest.makeData(this, maps,
                "/mob/loan/APPLYLOAN");
        String urlString = map.get("url").toString();
        map.remove("url");
        XUtils.Post(urlString, map, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                UploadApplyBean upadd = JShopParser.getUploadInfo(result);
                if (upadd.getREP_BODY().getRSPCOD().equals("000000")) {
                    // On "000000" the toast shows the MSG field of the reply data rather than
                    // RSPMSG.
                    toast(upadd.getREP_BODY().getRSPDATA().getMSG());
                } else if ("099990".equals(upadd.getREP_BODY().getRSPCOD())) {
                    checkLogin1(upadd.getREP_BODY().getRSPMSG().toString());
                } else {
                    toast(upadd.getREP_BODY().getRSPMSG());
                }


            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                L.e("onError", ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                super.onCancelled(cex);
                L.e("onCancelled", "onCancelled");
            }

        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            int repeatCount = event.getRepeatCount();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initViews() {
        butComit = (Button) findViewById(R.id.butComit);
        loandetails = (EditText) findViewById(R.id.loandetails);
        loanintro = (TextView) findViewById(R.id.loanintro);
        loanrecord = (TextView) findViewById(R.id.loanrecord);
        title = (TextView) findViewById(R.id.title);
        back = (TextView) findViewById(R.id.back);
        butApk = (Button) findViewById(R.id.butApk);
        title.setText("申请贷款");
        Intent intent = getIntent();
        // The launching intent must carry extras, or getExtras() is null. getInt returns 0 when
        // "money" is absent. For money 5000 the hint reads "<=5000".
        int max = intent.getExtras().getInt("money");
        loandetails.setHint("<=" + max);
    }

    /**
     * 由于登录超时做接口拦截
     */
    public void checkLogin1(String info) {
        // Shows a popup with the server message. Confirming closes every tracked activity except
        // the first, clears the stored mobile number and opens LoginActivity. Declining does
        // nothing, so the user stays on this screen.
        PopupWindowUtils.hintPopShowDo(info, ApplyLoan.this, new PopupHelp() {
            @Override
            public void yes() {// 确认
                AppManager.getAppManager().finishActivityExceptFirst();
                ((AppContext) getApplicationContext()).setUserMobileNumber("");
                ApplyLoan.this.startActivity(new Intent(ApplyLoan.this, LoginActivity.class));
            }

            @Override
            public void no() {
            }

        });
    }

    /**
     * 弹出提示
     */
    public void toast(String text) {
        // Short toast through ToastCompat; every server-reply branch and the input checks report
        // to the user through this method.
        ToastCompat.makeText(this, text, Toast.LENGTH_SHORT).show();
    }
}
