/*
 * Displays the user's bound bank card and lets them start changing it. initData fetches the card
 * under code "800025"; the first record of the reply fills the fields, the text views and a
 * BankCardInfo that is later handed to the edit screen. Tapping the right-hand "修改" text first
 * asks the server under code "800270" whether a trade password is set: only flag "02" opens
 * BindBankCardActivity, while every other flag sends the user to FindPayPwdActivity instead. A
 * successful edit is passed back to this screen's own caller, and this screen closes.
 */
package com.galriren.hs.pay.view.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.beans.BankCardInfo;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.tools.HttpChannel;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.utils.URLUtil;
import com.galriren.hs.pay.widget.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BankInfoSearchActivity extends com.galriren.hs.pay.base.BaseActivity {
    @BindView(R.id.iv_btn_back)
    ImageView ivBtnBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.tv_bank_num)
    TextView tvBankNum;
    @BindView(R.id.tv_bank_name)
    TextView tvBankName;
    @BindView(R.id.tv_province)
    TextView tvProvince;
    @BindView(R.id.tv_bank_branch)
    TextView tvBankBranch;
    @BindView(R.id.tv_remark_info)
    TextView tvRemarkInfo;
    private List list;
    /**
     * Built by BankCardQueryTask from the last reply that carried a record; it stays null until
     * then, and changeBankInfo sends whatever it holds at tap time.
     */
    private BankCardInfo info;
    /**
     * Shared by BankCardQueryTask's pre-execute and post-execute steps; each run of the task
     * replaces it.
     */
    private ShowDialog dialog;
    private String username;
    private HttpChannel channel;
    /**
     * Request code that ties onActivityResult back to the edit launched in changeBankInfo.
     */
    private static final int REQUEST_UPDATE_CARD = 102;
    /**
     * Card fields copied from the query reply; CANO and BANKPATH are never read from it and reach
     * BankCardInfo with their empty default.
     */
    private String ACCOUNT_NAME = "";
    private String BANKCARDNO = "";
    private String BANKNAME = "";
    private String BANKCODE = "";
    private String BANKNOTYPE = "";
    private String BAKOPENNUM = "";
    private String CARD_DATE = "";
    private String BANK_FLAG = "";
    private String CUPCODE = "";
    private String CANO = "";
    private String BANKPATH = "";
    private String provinceId = "";
    private String provinceName = "";
    private String cityId = "";
    private String cityName = "";
    private String BRANCHNAME = "";
    private String BRANCHCODE = "";

    @Override
    protected int getLayoutId() {
        return R.layout.bank_info_search;
    }

    @Override
    protected void initListener() {
        channel = new HttpChannel(3);
        tvTitle.setText("我的银行卡信息");
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setTextColor(getResources().getColor(R.color.blue_text));
        tvRight.setText("修改");
    }

    @Override
    protected void initData() {
        // username is read from the application before the task starts because both server calls
        // send it as USRMP.
        list = new ArrayList();
        AppContext appContext = (AppContext) getApplicationContext();
        username = appContext.getUserMobileNumber();
        new BankCardQueryTask().execute(username);
    }

    @OnClick({R.id.iv_btn_back, R.id.tv_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_btn_back:
                finish();
                break;
            case R.id.tv_right:
                // The edit screen is not opened directly; the password check's reply decides where
                // the tap leads.
                new CheckPayPwdTask().execute(username);
                break;
        }
    }

    private void changeBankInfo() {

        Intent intent = new Intent();
        intent.setClass(BankInfoSearchActivity.this, BindBankCardActivity.class);
        // Passes event type 1 together with the current card entity; info is still null if the
        // query has not yet returned a record.
        intent.putExtra("bind_bankcard_event_type", 1);
        intent.putExtra("bankcard_info_entity", info);
        startActivityForResult(intent, REQUEST_UPDATE_CARD);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result of this screen's own edit request is forwarded; a cancelled
        // edit leaves this screen showing the old data, which is not reloaded.
        if (resultCode == RESULT_OK && requestCode == REQUEST_UPDATE_CARD) {
            setResult(resultCode, data);
            this.finish();
        }
    }

    /**
     * @description:展示数据
     */

    class BankCardQueryTask extends AsyncTask<String, Integer, Map<String, Object>> {

        @Override
        protected void onPreExecute() {
            dialog = new ShowDialog(BankInfoSearchActivity.this);
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected Map<String, Object> doInBackground(String... params) {
            Map<String, Object> requestData = new HashMap<String, Object>();
            requestData.put("USRMP", (String) params[0]);
            String url = URLUtil.getURL(BankInfoSearchActivity.this, "800025");
            Map<String, Object> result = NetCommunicate.getData(url, requestData);
            return result;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onPostExecute(Map<String, Object> result) {
            dialog.cancel();

            if (result != null) {//判断是否为null
                if ("000000".equals(result.get("RSPCOD"))) {
                    list.clear();
                    // GRP may come back either as a list of records or as a single record; for a
                    // list only the first entry is used, and an empty list leaves mobj null so
                    // nothing on screen changes.
                    Object obj = result.get("GRP");
                    Map<String, Object> mobj = null;
                    if (obj instanceof List<?>) {
                        List<Map<String, Object>> list1 = (List<Map<String, Object>>) obj;
                        mobj = list1.isEmpty() ? null : list1.get(0);
                    } else {
                        mobj = (Map<String, Object>) obj;
                    }
                    if (mobj != null) {
                        ACCOUNT_NAME = StringUtils.object2String(mobj.get("ACCOUNT_NAME"));
                        BANKCARDNO = StringUtils.object2String(mobj.get("BANKCARDNO"));
                        // Plain casts: a missing key yields null here instead of going through
                        // object2String like the two fields above.
                        provinceId = (String) mobj.get("PROVINCEID");
                        provinceName = (String) mobj.get("PROVINCE");
                        cityId = (String) mobj.get("CITYID");
                        cityName = (String) mobj.get("CITY");
                        BANKNAME = (String) mobj.get("BANKNAME");
                        BANKCODE = (String) mobj.get("BANKCODE");
                        BANKNOTYPE = (String) mobj.get("BANKNOTYPE");
                        BAKOPENNUM = (String) mobj.get("BAKOPENNUM");
                        CARD_DATE = (String) mobj.get("CARD_DATE");
                        BANK_FLAG = (String) mobj.get("BANK_FLAG");
                        CUPCODE = (String) mobj.get("CUPCODE");
                        BRANCHNAME = (String) mobj.get("BRANCHNAME");
                        BRANCHCODE = (String) mobj.get("BRANCHCODE");
                        // CUST_ID and CARD_TIME go through String.valueOf, so an absent value
                        // becomes the text "null" instead of null.
                        info = new BankCardInfo(cityId, BANKCODE, ACCOUNT_NAME, BAKOPENNUM, BRANCHCODE, CARD_DATE, provinceId, BRANCHNAME, BANKCARDNO, BANKNOTYPE,
                                BANK_FLAG, CUPCODE, String.valueOf(mobj.get("CUST_ID")), provinceName, CANO, BANKPATH, BANKNAME, cityName,
                                String.valueOf(mobj.get("CARD_TIME")));
                        tvBankNum.setText(StringUtils.hideString(BANKCARDNO, 6, 4));
                        tvBankName.setText(BANKNAME);
                        tvProvince.setText(provinceName + " " + cityName);
                        tvBankBranch.setText(BRANCHNAME);
                        // CARMSG is read from the top-level reply, not from the card record.
                        tvRemarkInfo.setText(StringUtils.object2String(result.get("CARMSG")));
                    }
                } else if ("099990".equals(result.get("RSPCOD"))) {
                    // Code "099990" hands RSPMSG to the base class's checkLogin instead of showing
                    // a toast.
                    checkLogin(StringUtils.object2String(result.get("RSPMSG")));
                } else {
                    showToast(result.get("RSPMSG").toString());
                }
            } else {
                // Unlike a server error code, a null reply also finishes the activity.
                showToast("网络异常,请重新再试一次。");
                BankInfoSearchActivity.this.finish();
            }
            super.onPostExecute(result);
        }
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Dark status-bar icons are used where supported; otherwise the bar gets an alpha of 0.2
        // instead.
        if (ImmersionBar.isSupportStatusBarDarkFont()) {
            mImmersionBar.statusBarDarkFont(true).init();
        } else {
            mImmersionBar.statusBarAlpha(0.2f).init();
        }
    }

    class CheckPayPwdTask extends AsyncTask<String, Integer, Map<String, Object>> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(BankInfoSearchActivity.this);
            pd.setMessage("请稍后...");
            // Touches outside the dialog do not dismiss it while the check runs.
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            super.onPreExecute();
        }

        @Override
        protected Map<String, Object> doInBackground(String... params) {
            Map<String, Object> requestData = new HashMap<String, Object>();
            requestData.put("USRMP", (String) params[0]);
            String url = URLUtil.getURL(BankInfoSearchActivity.this, "800270");
            Map<String, Object> result = NetCommunicate.getData(url, requestData);
            return result;
        }

        @Override
        protected void onPostExecute(Map<String, Object> result) {
            pd.cancel();
            if (result != null) {
                if ("000000".equals(result.get("RSPCOD"))) {
                    // USRLIQFLG "02" is the only value that opens the edit screen; "01" and any
                    // other or missing value both open FindPayPwdActivity with verifyType 3 and
                    // the user name, and the two branches differ only in the toast text.
                    if ("02".equals(StringUtils.object2String(result.get("USRLIQFLG")))) {//已设置密码
                        changeBankInfo();
                    } else if ("01".equals(StringUtils.object2String(result.get("USRLIQFLG")))) {
                        showToast("请重新设置交易密码");
                        Intent intent = new Intent(BankInfoSearchActivity.this, FindPayPwdActivity.class);
                        intent.putExtra("verifyType", 3);
                        intent.putExtra("userName", username);
                        startActivity(intent);
                    } else {
                        showToast("请先设置交易密码");
                        Intent intent = new Intent(BankInfoSearchActivity.this, FindPayPwdActivity.class);
                        intent.putExtra("verifyType", 3);
                        intent.putExtra("userName", username);
                        startActivity(intent);
                    }
                } else if ("099990".equals(result.get("RSPCOD"))) {
                    checkLogin(StringUtils.object2String(result.get("RSPMSG")));
                } else {
                    showToast(result.get("RSPMSG").toString());
                }
            } else {
                // A failed check only shows a toast; the screen stays open, so the user can tap
                // again.
                showToast("网络信号差，请稍后再试");
            }
            super.onPostExecute(result);
        }
    }

}
