/*
 * Loads the signed-in user's identity details from the server and shows them with their
 * verification status. initData reads the mobile number from AppContext and starts
 * UserInfoQueryTask. That task shows a dialog and posts the number through NetCommunicate.getMap
 * off the UI thread. Back on the UI thread it hands a successful reply to showView, toasts the
 * server message, or on a null reply toasts a network error and closes the screen. showView fills
 * the fields and, depending on USR_STATUS, masks the identity number, makes fields non-focusable
 * and hides the add-card button.
 */
package com.galriren.hs.pay.view.activity;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class UserInfoActivity extends BaseActivity {

    @BindView(R.id.iv_btn_back)
    ImageView ivBtnBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.et_user_info_real_account)
    TextView et_user_info_real_account;
    @BindView(R.id.et_user_info_real_name)
    TextView etRealName;
    @BindView(R.id.et_user_info_identity_card_no)
    TextView etIdentityCardNo;

    @BindView(R.id.tv_user_info_pos_no)
    TextView tvUserInfoPosNo;

    @BindView(R.id.tv_bankinfo)
    TextView tvBankInfo;
    @BindView(R.id.ui_ll_bank)
    LinearLayout uiLlBank;
    @BindView(R.id.tv_verify_status)
    TextView tvVerifyStatus;
    @BindView(R.id.ui_btn_add_bank_card)
    Button btnAddBankCard;

    /**
     * Set only in showView from USERNO and kept unmasked, so the status branches can pass the raw
     * value to hideString.
     */
    private String ID; //身份证号
    /**
     * Read once in initData; sent as USRMP in the request and later shown masked in the account
     * field.
     */
    private String usermp;
    /**
     * Set to true only for status "2" and to false for "1" and "3"; status "0" or any other value
     * leaves it as it was.
     */
    private boolean change = false;
    private boolean changeState = false;

    @Override
    protected int getLayoutId() {
        return R.layout.user_info;
    }

    @Override
    protected void initListener() {
        tvTitle.setText("实名认证");
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        if (ImmersionBar.isSupportStatusBarDarkFont()) {
            mImmersionBar.statusBarDarkFont(true).init();
        } else {
            mImmersionBar.statusBarAlpha(0.2f).init();
        }
    }

    @Override
    protected void initData() {
        // The cast holds only if the application class is AppContext.
        usermp = ((AppContext) getApplicationContext()).getUserMobileNumber();
        // Each call starts a new task; its reply is handled in onPostExecute on the UI thread.
        new UserInfoQueryTask().execute(usermp);
    }

    @OnClick(R.id.iv_btn_back)
    public void onViewClicked() {
        this.finish();
    }

    class UserInfoQueryTask extends AsyncTask<String, Integer, HashMap<String, Object>> {

        /**
         * Created in onPreExecute and cancelled first thing in onPostExecute, so it stays up for
         * the whole request.
         */
        private ShowDialog dialog;

        @Override
        protected void onPreExecute() {
            dialog = new ShowDialog(UserInfoActivity.this);
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected HashMap<String, Object> doInBackground(String... params) {
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("USRMP", params[0]);
            // Field names passed to getMap alongside the request map; showView reads USERNAME,
            // USERNO, TER_ACTION and USR_STATUS from the reply.
            String[] strings = {"USRID", "USERNAME", "IDTYPECOD", "USERNO", "EMAIL", "USR_STATUS", "EMAIL_STATUS", "TER_ACTION"};
            // The code "800003" is turned into a URL by URLUtil; a null result here is what
            // onPostExecute treats as a network failure.
            HashMap<String, Object> map = NetCommunicate.getMap(URLUtil.getURL(UserInfoActivity.this, "800003"), hashMap, strings);
            return map;
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> hashMap) {
            dialog.cancel();
            if (hashMap != null) {
                // Comparing from the literal side means a missing RSPCOD counts as failure rather
                // than throwing.
                if ("000000".equals(hashMap.get("RSPCOD"))) {
                    showView(hashMap);
                } else {
                    showToast(hashMap.get("RSPMSG").toString());
                }
            } else {
                // A null reply closes the activity after the toast, so the user is not left on a
                // screen with empty fields.
                showToast("网络异常,请重新再试一次。");
                finish();
            }
            super.onPostExecute(hashMap);
        }
    }

    private void showView(HashMap<String, Object> hashMap) {
        etRealName.setText(StringUtils.object2String(hashMap.get("USERNAME")));
        // The account field comes from the locally stored mobile number, not from the server
        // reply.
        et_user_info_real_account.setText(StringUtils.hideString(usermp, 3, 4));
        // The identity number is first shown unmasked; statuses "1" to "3" overwrite it with a
        // masked copy, while "0" or any other value leaves the full value on screen.
        String s = ID = StringUtils.object2String(hashMap.get("USERNO"));
        etIdentityCardNo.setText(s);

        String terAction = StringUtils.object2String(hashMap.get("TER_ACTION"));
        // An empty TER_ACTION shows the not-bound text instead of a blank field.
        if ("".equals(terAction)) {
            // 暂未绑定
            tvUserInfoPosNo.setText("暂未绑定");
        } else {
            tvUserInfoPosNo.setText(terAction);
        }

        String USR_STATUS = StringUtils.object2String(hashMap.get("USR_STATUS"));
        if ("0".equals(USR_STATUS)) { // 表示未认证
            tvVerifyStatus.setText("未认证");
            // Hides the same view as uiLlBank, looked up again by id; GONE also removes its layout
            // space.
            findViewById(R.id.ui_ll_bank).setVisibility(View.GONE);
        } else if ("1".equals(USR_STATUS)) { // 表示正在认证中
            // Statuses "1", "2" and "3" each lock both text fields and make the add-card button
            // INVISIBLE, which keeps its space in the layout; only the status text and the change
            // flag differ between them.
            etRealName.setFocusable(false);
            etIdentityCardNo.setFocusable(false);
            etIdentityCardNo.setText(StringUtils.hideString(ID, 4, 4));
            tvVerifyStatus.setText("正在认证中");
            change = false;
            btnAddBankCard.setVisibility(View.INVISIBLE);
        } else if ("2".equals(USR_STATUS)) { // 表示已认证
            etRealName.setFocusable(false);
            etIdentityCardNo.setFocusable(false);
            etIdentityCardNo.setText(StringUtils.hideString(ID, 4, 4));
            tvVerifyStatus.setText("已认证");
            change = true;
            btnAddBankCard.setVisibility(View.INVISIBLE);
        } else if ("3".equals(USR_STATUS)) { // 表示未通过认证
            etRealName.setFocusable(false);
            etIdentityCardNo.setFocusable(false);
            etIdentityCardNo.setText(StringUtils.hideString(ID, 4, 4));
            tvVerifyStatus.setText("用户身份资料审核未通过");
            change = false;
            btnAddBankCard.setVisibility(View.INVISIBLE);
        }
    }
}
