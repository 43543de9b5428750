package com.galriren.hs.pay.view.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.beans.BankCardInfo;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.tools.HttpChannel;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.utils.URLUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 绑定/修改结算银行卡。BankInfoSearchActivity、MineBankcardInfoActivity 以
 * "bind_bankcard_event_type" = 1（修改）打开，前者还在 "bankcard_info_entity" 带上当前卡（BankCardInfo，可能为 null）
 * 用来预填开户省市、开户行和支行。填新卡号和支付密码后提交 800023（BANK_CARD_BOUND），
 * 成功时 setResult(RESULT_OK) 并关闭，调用方据此刷新。卡号扫描和开户省市、开户行、支行的选择在 BankCardFormActivity。
 */
public class BindBankCardActivity extends BankCardFormActivity {

    @BindView(R.id.iv_btn_back)
    ImageView ivBtnBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.et_input_payPwd)
    EditText etInputPayPwd;
    @BindView(R.id.iv_next_step)
    ImageView ivNextStep;

    private int eventType;
    private String usermp;
    private String accountName;

    @Override
    protected int getLayoutId() {
        return R.layout.act_bind_bank_card;
    }

    @Override
    protected void initListener() {
        channel = new HttpChannel(3);
        eventType = getIntent().getIntExtra("bind_bankcard_event_type", 0);
        tvTitle.setText(eventType == 1 ? "修改银行卡" : "绑定银行卡");
    }

    @Override
    protected void initData() {
        AppContext app = (AppContext) getApplicationContext();
        usermp = app.getUserMobileNumber();
        accountName = app.getCustName();
        BankCardInfo info = getIntent().getParcelableExtra("bankcard_info_entity");
        if (info != null) {
            if (!isEmpty(info.getACCOUNT_NAME())) {
                accountName = info.getACCOUNT_NAME();
            }
            provinceId = info.getPROVINCEID();
            provinceName = info.getPROVINCE();
            cityId = info.getCITYID();
            cityName = info.getCITY();
            bankCode = info.getBANKCODE();
            bankName = info.getBANKNAME();
            branchName = info.getBRANCHNAME();
            branchCode = info.getBRANCHCODE();
            if (!isEmpty(provinceName)) {
                tvSelectProvince.setText(provinceName + " " + StringUtils.object2String(cityName));
            }
            tvSleectOpenbank.setText(StringUtils.object2String(bankName));
            tvSelectBranchName.setText(StringUtils.object2String(branchName));
        }
        tvUserName.setText(StringUtils.object2String(accountName));
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_btn_back:
                finish();
                break;
            case R.id.iv_next_step:
                nextStep();
                break;
            default:
                onBankCardClicked(view);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        onBankCardResult(requestCode, resultCode, data);
    }

    /**
     * 依次检查卡号、开户省市、开户行、支行、支付密码，第一项缺失即提示并停止。
     */
    private void nextStep() {
        final String bankNo = etInputBankcard.getText().toString().replace(" ", "");
        final String payPwd = etInputPayPwd.getText().toString();
        if (!checkBankCard(bankNo, false)) {
            return;
        }
        if (isEmpty(payPwd)) {
            showToast("请输入支付密码");
            return;
        }
        new AlertDialog.Builder(this).setTitle("提示")
                .setMessage("确定更换绑定的银行卡吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("USRMP", usermp);
                        map.put("ACCOUNT_NAME", StringUtils.object2String(accountName));
                        map.put("BANKCARDNO", bankNo);
                        map.put("PAYPWD", payPwd);
                        map.put("PROVINCE", provinceId);
                        map.put("CITY", cityId);
                        map.put("BRANCHNAME", branchName);
                        map.put("BANKCODE", bankCode);
                        map.put("RESERVED_PHONE", usermp);
                        new BindCardTask().execute(map);
                    }
                })
                .setNegativeButton("取消", null)
                .create().show();
    }

    class BindCardTask extends AsyncTask<HashMap<String, Object>, Integer, Map<String, Object>> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(BindBankCardActivity.this);
            pd.setMessage("请稍后...");
            pd.setCancelable(false);
            pd.show();
            super.onPreExecute();
        }

        @Override
        protected Map<String, Object> doInBackground(HashMap<String, Object>... params) {
            return NetCommunicate.getData(URLUtil.getURL(BindBankCardActivity.this, "800023"), params[0]);
        }

        @Override
        protected void onPostExecute(Map<String, Object> result) {
            if (!isFinishing()) {
                pd.cancel();
            }
            if (result == null) {
                showToast("网络异常,请重新再试一次。");
                return;
            }
            if ("000000".equals(result.get("RSPCOD"))) {
                showToast(StringUtils.object2String(result.get("RSPMSG")));
                setResult(RESULT_OK, new Intent());
                finish();
            } else if ("099990".equals(result.get("RSPCOD"))) {
                checkLogin(StringUtils.object2String(result.get("RSPMSG")));
            } else {
                showToast(StringUtils.object2String(result.get("RSPMSG")));
            }
        }
    }
}
