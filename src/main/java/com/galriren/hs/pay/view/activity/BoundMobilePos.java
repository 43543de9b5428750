/*
 * Shows a confirmation screen for binding a card reader terminal to the logged-in user's mobile
 * number, then sends the binding to the server. The terminal number and type code come in as
 * intent extras, and the mobile number comes from AppContext; initListener reads all three and
 * fills the labels. Tapping the bind button hands those stored values to BoundTask. BoundTask
 * posts them on a background thread and then either passes a session message to checkLogin or
 * opens ShowMsgActivity and closes this screen.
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
import com.galriren.hs.pay.base.BaseActivity;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.utils.URLUtil;
import com.galriren.hs.pay.widget.immersionbar.ImmersionBar;

import java.util.HashMap;
import java.util.Map;

public class BoundMobilePos extends BaseActivity {
    @BindView(R.id.iv_btn_back)
    ImageView ivBtnBack;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.tv_user_mp)
    TextView tvUserMp;
    @BindView(R.id.tv_card_type)
    TextView tvCardType;
    @BindView(R.id.tv_trmmodno)
    TextView tvTrmmodno;
    @BindView(R.id.btn_bound)
    ImageView btnBound;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    /**
     * These are filled in initListener and reused by the bind click as the task arguments, in the
     * order userMp, trmmodno, posType.
     */
    private String  trmmodno;
    private String posType;
    private String userMp;

    @Override
    protected int getLayoutId() {
        return R.layout.bound_mobile_pos;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        tvTitle.setText("刷卡器绑定");
        // A missing extra gives null, which shows as an empty label and is sent to the server as
        // null.
        trmmodno = getIntent().getStringExtra("TRMMODNO");
        posType = getIntent().getStringExtra("POSTYPE");

        userMp = ((AppContext) getApplicationContext()).getUserMobileNumber();
        tvUserMp.setText(userMp);

        // Putting the literal first keeps a null posType from throwing; an unknown code such as
        // "99" is shown as the raw code.
        if ("11".equals(posType)) {
            tvCardType.setText("BBPOS音频刷卡器");
        } else if ("01".equals(posType)) {
            tvCardType.setText("艾创音频刷卡器");
        } else if ("21".equals(posType)) {
            tvCardType.setText("新大陆音频刷卡器");
        } else if ("02".equals(posType)) {
            tvCardType.setText("艾创蓝牙刷卡器");
        } else if ("22".equals(posType)) {
            tvCardType.setText("新大陆蓝牙刷卡器");
        } else if ("12".equals(posType)) {
            tvCardType.setText("BBPOS蓝牙刷卡器");
        } else if ("52".equals(posType)) {
            tvCardType.setText("天喻蓝牙键盘刷卡器");
        } else if ("32".equals(posType)) {
            tvCardType.setText("联迪蓝牙刷卡器");
        } else if ("43".equals(posType)) {
            tvCardType.setText("鼎合无键盘蓝牙刷卡器");
        } else if ("42".equals(posType)) {
            tvCardType.setText("鼎合蓝牙键盘刷卡器");
        } else if ("41".equals(posType)) {
            tvCardType.setText("鼎和音频刷卡器");
        } else {
            tvCardType.setText(posType);
        }
        tvTrmmodno.setText(trmmodno);
    }

    @OnClick({R.id.iv_btn_back, R.id.btn_bound})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_btn_back:
                finish();
                break;
            case R.id.btn_bound:
                // Each tap builds a new task because an AsyncTask instance runs only once; the
                // argument order must match the indices read in doInBackground.
                new BoundTask().execute(userMp, trmmodno, posType);
                break;
        }
    }

    class BoundTask extends AsyncTask<String, Integer, Map<String, Object>> {
        ProgressDialog pd = new ProgressDialog(BoundMobilePos.this);

        @Override
        protected void onPreExecute() {
            pd.setMessage("请稍后...");
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            super.onPreExecute();
        }

        @Override
        protected Map<String, Object> doInBackground(String... params) {
            Map<String, Object> param = new HashMap<>();
            // USRMP, TRMMODNO, TERMTYPE
            param.put("USRMP", params[0]);
            param.put("TRMMODNO", params[1]);
            param.put("TERMTYPE", params[2]);

            return NetCommunicate.getData(URLUtil.getURL(BoundMobilePos.this, "800226"), param);
        }

        @Override
        protected void onPostExecute(Map<String, Object> result) {
            // The dialog is dismissed before any branch, so it also closes on the network-failure
            // path.
            pd.cancel();
            if (result != null) {
                // Code 099990 sends the server message to the inherited checkLogin; every other
                // code, success or error, sets APPTYPET and opens ShowMsgActivity.
                if ("099990".equals(result.get("RSPCOD").toString())) {
                    checkLogin(StringUtils.object2String(result.get("RSPMSG")));
                } else {
                    AppContext.APPTYPET = StringUtils.object2String(result.get("APPTYPET"));
                    showMessage(result.get("RSPCOD").toString(), result.get("RSPMSG").toString());
                }
            } else {//网络异常
                showToast("网络异常,请稍后重试。");
            }
            super.onPostExecute(result);

        }
    }

    /**
     * Finishing right after starting ShowMsgActivity means going back from the result screen does
     * not return here.
     */
    private void showMessage(String code, String msg) {
        Intent i = new Intent(this, ShowMsgActivity.class);
        i.putExtra("code", code);
        i.putExtra("msg", msg);
        startActivity(i);
        this.finish();

    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Uses dark status-bar text where it is supported, otherwise a 0.2 alpha.
        if (ImmersionBar.isSupportStatusBarDarkFont()) {
            mImmersionBar.statusBarDarkFont(true).init();
        } else {
            mImmersionBar.statusBarAlpha(0.2f).init();
        }
    }
}
