/*
 * Runs the loan home screen: the amount available to borrow, the card-spending total and a
 * continuously scrolling news list, plus buttons for the apply check, loan management, an
 * upload-condition request and a package request. onCreate fills the views from intent extras and
 * fetches the news list; its arrival starts a Timer that scrolls the list. onStart refreshes the
 * available amount from the server each time the screen becomes visible. saveMoney is shared
 * between these loads and check, which passes it to ApplyLoan. Code 099990 (888889 for the summary
 * request) routes to checkLogin, and onDestroy cancels the timer.
 */
package com.galriren.hs.pay.view.activitys;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.adapter.NewPackageAdapter;
import com.galriren.hs.pay.adapter.PackageBean;
import com.galriren.hs.pay.beans.CheckApplyBean;
import com.galriren.hs.pay.beans.NewApplaySelBean;
import com.galriren.hs.pay.beans.SumInfoBean;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.net.XUtilsRequest;
import com.galriren.hs.pay.utils.AppManager;
import com.galriren.hs.pay.utils.L;
import com.galriren.hs.pay.utils.PopupHelp;
import com.galriren.hs.pay.utils.PopupWindowUtils;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.utils.URLUtil;
import com.galriren.hs.pay.utils.toast.ToastCompat;
import com.galriren.hs.pay.view.activity.LoginActivity;
import com.galriren.hs.pay.xutils.JShopParser;
import com.galriren.hs.pay.xutils.MyCallBack;
import com.galriren.hs.pay.xutils.XUtils;

import org.xutils.common.Callback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class LoanMain extends Activity {

    private ListView list;
    private NewPackageAdapter adapter;
    /**
     * News items parsed from the GETLOANEXPNEWSINF response; also handed to the scroll task's
     * adapter.
     */
    private List<NewApplaySelBean.REPBODYBean.RSPDATABean> listBean;
    private TextView money, back, title,wxts;
    private Button freeapply, loanManager, carryMoney, subPackage;
    private TextView sunMoney;
    /**
     * Amount handed to ApplyLoan. It is set first from the monmey extra and replaced by
     * TOTALLEFTCASH whenever the summary request returns 000000.
     */
    private int saveMoney;
    /**
     * Scroll timer created when the news list arrives; it is null until then and is cancelled in
     * onDestroy.
     */
    private Timer timer;
    private TextView okApply,okSummoney,sqjk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loan_main_interface);
        initViews();
        initEvens();
    }

    private void initEvens() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoanMain.this.finish();
            }
        });
        freeapply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                check();
            }
        });
        loanManager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoanMain.this, LoanManager.class);
                startActivity(intent);
            }
        });

        carryMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SharedPreferences sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
                // Reads the username saved in the config preferences, or an empty string if none
                // is stored, and sends it as USRMP with the fixed condition id.
                String userResultBeanStr = sharedPreferences.getString("username", "");
                UploadConditionTask uploadConditionTask = new UploadConditionTask();
                String condId = "DK000007";
                uploadConditionTask.execute(userResultBeanStr, condId);
            }
        });
        subPackage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPackageMessag();
            }
        });
    }


    public void check() {
        Map<String, Object> param = new HashMap<>();
        Map<String, String> header = new HashMap<>();
        // makeData returns the request fields together with a url entry; the url is read and then
        // removed so it is not posted as a parameter.
        Map<String, Object> paramMap = XUtilsRequest.makeData(LoanMain.this, param, "/mob/loan/CHECKAPPLYLOAN");
        String url = paramMap.get("url").toString();
        paramMap.remove("url");
        XUtils.Post(url, paramMap, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                CheckApplyBean checkApplyBean = JShopParser.checkApplyLoan(result);
                // On 000000 the apply screen opens with saveMoney as an int extra named money,
                // i.e. whichever of the intent amount or the latest summary amount was set last.
                if (checkApplyBean.getREP_BODY().getRSPCOD().equals("000000")) {
                    Intent intent = new Intent(LoanMain.this, ApplyLoan.class);
                    intent.putExtra("money", saveMoney);
                    startActivity(intent);
                } else if ("099990".equals(checkApplyBean.getREP_BODY().getRSPCOD())) {
                    checkLogin(checkApplyBean.getREP_BODY().getRSPMSG().toString());
                } else {
                    toast(checkApplyBean.getREP_BODY().getRSPMSG());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // Failures are only logged; the user gets no message and no screen opens.
                L.e("onError", ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                super.onCancelled(cex);
                L.e("onCancelled", "onCancelled");
            }
        });

    }


    private void initViews() {
        list = (ListView) findViewById(R.id.newlist);
        money = (TextView) findViewById(R.id.money);
        back = (TextView) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        freeapply = (Button) findViewById(R.id.freeapply);
        loanManager = (Button) findViewById(R.id.loanManager);
        carryMoney = (Button) findViewById(R.id.carryMoney);
        sunMoney = (TextView) findViewById(R.id.sunMoney);
        subPackage = (Button) findViewById(R.id.subPackage);
        wxts = (TextView) findViewById(R.id.wxts);

        Intent intent = getIntent();
        // getInt returns 0 for a missing sunMoney or monmey key, so the screen then shows 0元 until
        // the summary request replaces the available amount.
        sunMoney.setText("您当前累计刷卡金额:" + intent.getExtras().getInt("sunMoney") + "元");
        money.setText(intent.getExtras().getInt("monmey") + "元");
        saveMoney = intent.getExtras().getInt("monmey");
        String ss=intent.getStringExtra("threhold");
        int maxMoney=Integer.parseInt(StringUtils.object2String(ss));

        wxts.setText("刷的多，借的多"+",解决您短期用钱的燃眉之急!");
        title.setText(intent.getStringExtra("name"));
        // Called only from initViews, which runs once per activity instance, so only one scroll
        // timer is created.
        getNewApplySel();
    }


    @Override
    protected void onStart() {
        L.e("onStart", "onStart");
        // onStart runs after onCreate and again whenever the user comes back from another screen,
        // so the available amount is re-fetched each time, for example after returning from
        // ApplyLoan.
        getMainUrl();
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // The timer is null if the news request never succeeded. Cancelling it stops the task from
        // posting scroll messages once the activity is destroyed.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }


    //访问获取基本信息
    private void getMainUrl() {
        Map<String, Object> param = new HashMap<>();
        Map<String, String> header = new HashMap<>();
        Map<String, Object> paramMap = XUtilsRequest.makeData(LoanMain.this, param, "/mob/loan/GETORGSUMINFO");
        String url = paramMap.get("url").toString();
        paramMap.remove("url");
        XUtils.Post(url, paramMap, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                SumInfoBean infoBean = JShopParser.getSuInfo(result);
                // On 000000 both saveMoney and the shown amount take TOTALLEFTCASH, so a later
                // check passes the refreshed value.
                if (infoBean.getREP_BODY().getRSPCOD().equals("000000")) {
                    saveMoney = infoBean.getREP_BODY().getRSPDATA().getTOTALLEFTCASH();
                    money = (TextView) findViewById(R.id.money);
                    money.setText(infoBean.getREP_BODY().getRSPDATA().getTOTALLEFTCASH() + "元");
                    int maxMonye=Integer.parseInt(StringUtils.object2String(infoBean.getREP_BODY().getRSPDATA().getTHREHOLD()));
                    wxts.setText("刷的多,借的多,解决您短期用钱的燃眉之急!");

                } else if ("888889".equals(infoBean.getREP_BODY().getRSPCOD())) {
                    // This request treats 888889, not 099990, as the code that leads to the login
                    // prompt.
                    checkLogin(infoBean.getREP_BODY().getRSPMSG().toString());
                } else {
                    toast(infoBean.getREP_BODY().getRSPMSG());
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

    private void getPackageMessag() {
        Map<String, Object> param = new HashMap<>();
        Map<String, String> header = new HashMap<>();
        Map<String, Object> paramMap = XUtilsRequest.makeData(LoanMain.this, param, "/mob/loan/APPLYLIFTBAG");
        String url = paramMap.get("url").toString();
        paramMap.remove("url");
        XUtils.Post(url, paramMap, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);

                PackageBean mypBean = JShopParser.getMegPackage(result);
                // On 000000 the MSG inside RSPDATA is toasted; other codes show RSPMSG, or go to
                // checkLogin on 099990.
                if (mypBean.getREP_BODY().getRSPCOD().equals("000000")) {
                    toast(mypBean.getREP_BODY().getRSPDATA().getMSG());
                } else if ("099990".equals(mypBean.getREP_BODY().getRSPCOD())) {
                    checkLogin(mypBean.getREP_BODY().getRSPMSG().toString());
                } else {
                    toast(mypBean.getREP_BODY().getRSPMSG());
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

    //访问获取滚动消息
    private void getNewApplySel() {
        Map<String, Object> param = new HashMap<>();
        Map<String, String> header = new HashMap<>();
        Map<String, Object> paramMap = XUtilsRequest.makeData(LoanMain.this, param, "/mob/loan/GETLOANEXPNEWSINF");
        String url = paramMap.get("url").toString();
        paramMap.remove("url");
        XUtils.Post(url, paramMap, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // The parsed list is stored and handed to TimeTaskScroll, which installs it as the
                // list's adapter.
                listBean = JShopParser.getSelList(result);

                timer = new Timer();
                // The first scroll comes after 100 ms, then one every 100 ms; at 10 px per tick
                // the list moves about 100 px per second.
                timer.schedule(new TimeTaskScroll(LoanMain.this, list, listBean), 100, 100);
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
     * Scrolls the news list by a fixed step on every Timer tick. The constructor also installs the
     * adapter, so creating the task replaces whatever the list was showing.
     */
    public class TimeTaskScroll extends TimerTask {

        private ListView listView;

        public TimeTaskScroll(Context context, ListView listView, List<NewApplaySelBean.REPBODYBean.RSPDATABean> listBean) {
            this.listView = listView;
            NewPackageAdapter timeadapter = new NewPackageAdapter(context, listBean);
            this.listView.setAdapter(timeadapter);
        }

        /**
         * Built without a Looper argument, so it is bound to the thread that constructs the task.
         * run executes on the Timer's own thread and only sends a message, leaving the actual
         * scroll to this handler's thread.
         */
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 每次定时触发时滚动列表
                listView.smoothScrollBy(10, 0);
            }
        };

        @Override
        public void run() {
            Message message = handler.obtainMessage();
            handler.sendMessage(message);
        }
    }

    public void checkLogin(String msg) {

        // Shows msg in a prompt. Choosing yes logs the user out by clearing the stored mobile
        // number, opening LoginActivity and finishing this screen; choosing no leaves everything
        // as it is.
        PopupWindowUtils.hintPopShowDo(msg, this, new PopupHelp() {
            @Override
            public void yes() {
                AppManager.getAppManager().finishActivityExceptFirst();// 关闭除首页外的全部页面
                AppContext appContext = (AppContext) getApplicationContext();
                appContext.setUserMobileNumber("");
                Intent intent = new Intent(LoanMain.this, LoginActivity.class);
                startActivity(intent);
                LoanMain.this.finish();
            }

            @Override
            public void no() {
            }
        });
    }

    public void toast(String msg) {
        // Short toast through ToastCompat, used for server messages and the network notice.
        ToastCompat.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Posts the user name and a fixed condition id to the URL that URLUtil builds for 800265,
     * while a progress dialog is shown. The response chooses between a toast, the login prompt and
     * opening UploadLoanPic.
     */
    class UploadConditionTask extends AsyncTask<String, Integer, Map<String, Object>> {

        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(LoanMain.this);
            pd.setMessage("请稍后...");
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            super.onPreExecute();
        }

        @Override
        protected Map<String, Object> doInBackground(String... params) {
            Map<String, Object> data = new HashMap<String, Object>();
            data.put("USRMP", params[0]);
            // The params arrive in execute's order: the stored user name first, then the condition
            // id.
            data.put("CRED_ID", params[1]);
            String url = URLUtil.getURL(LoanMain.this, "800265");
            return NetCommunicate.getData(url, data);
        }

        @Override
        protected void onPostExecute(Map<String, Object> map) {

            // The dialog is cancelled first so it closes on every outcome, including a null
            // response.
            pd.cancel();
            if (null != map) {
                if ("000000".equals(map.get("RSPCOD"))) {
                    L.e("ORDSTATUS", StringUtils.object2String(map.get("ORDSTATUS")));
                    // ORDSTATUS 01 or 02 only shows RSPMSG and returns; any other value opens
                    // UploadLoanPic.
                    if (StringUtils.object2String(map.get("ORDSTATUS")).equals("01") || StringUtils.object2String(map.get("ORDSTATUS")).equals("02")) {
                        toast(StringUtils.object2String(map.get("RSPMSG").toString()));
                        return;
                    } else {
                        L.e("ORDSTATUS", StringUtils.object2String(map.get("ORDSTATUS")));
                        Intent intent = new Intent(LoanMain.this, UploadLoanPic.class);
                        // Unlike LoanDetailActivity, this launch passes only a marker extra and no
                        // TITLE or CRED_ID.
                        intent.putExtra("rrUploadLoanPic", "rrUploadLoanPic");
                        startActivity(intent);
                    }
                } else if ("099990".equals(map.get("RSPCOD"))) {
                    checkLogin(map.get("RSPMSG").toString());
                } else {
                    toast(map.get("RSPMSG").toString());
                }
            } else {
                // A null map means NetCommunicate returned nothing, which is reported as a
                // network-signal toast.
                toast("网络信号差，请稍后再试.");
            }
            super.onPostExecute(map);
        }
    }

}
