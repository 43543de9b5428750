package com.galriren.hs.pay.view.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.welvarex.bankcard.LFBankCard;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.base.BaseActivity;
import com.galriren.hs.pay.beans.BankCardInfo;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.tools.HttpChannel;
import com.galriren.hs.pay.tools.HttpRequest;
import com.galriren.hs.pay.tools.ResponseCallback;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.utils.URLUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 绑定/修改结算银行卡。BankInfoSearchActivity、MineBankcardInfoActivity 以
 * "bind_bankcard_event_type" = 1（修改）打开，前者还在 "bankcard_info_entity" 带上当前卡（BankCardInfo，可能为 null）
 * 用来预填开户省市、开户行和支行。填新卡号和支付密码后提交 800023（BANK_CARD_BOUND），
 * 成功时 setResult(RESULT_OK) 并关闭，调用方据此刷新。
 */
public class BindBankCardActivity extends BaseActivity {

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
    @BindView(R.id.et_input_bankcard)
    EditText etInputBankcard;
    @BindView(R.id.iv_scan_bankcard)
    ImageView ivScanBankcard;
    @BindView(R.id.tv_select_province)
    TextView tvSelectProvince;
    @BindView(R.id.ll_select_province)
    LinearLayout llSelectProvince;
    @BindView(R.id.tv_sleect_openbank)
    TextView tvSleectOpenbank;
    @BindView(R.id.ll_select_openbank)
    LinearLayout llSelectOpenbank;
    @BindView(R.id.tv_select_branchName)
    TextView tvSelectBranchName;
    @BindView(R.id.ll_select_branchName)
    LinearLayout llSelectBranchName;
    @BindView(R.id.et_input_payPwd)
    EditText etInputPayPwd;
    @BindView(R.id.iv_next_step)
    ImageView ivNextStep;

    private static final int REQUEST_SCAN_BANKCARD = 102;
    private static final int REQUEST_SELECT_PROVINCE = 106;
    private static final int REQUEST_SELECT_BRANCH = 101;
    /** 扫描 SDK 表示识别成功的结果码 */
    private static final int SCAN_SUCCESS = 1;

    private int eventType;
    private String usermp;
    private String accountName;
    private String provinceId;
    private String provinceName;
    private String cityId;
    private String cityName;
    private String bankCode;
    private String bankName;
    private String branchName;
    private String branchCode;
    private String[] bankNames;
    private String[] bankCodes;
    private HttpChannel channel;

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
            case R.id.iv_scan_bankcard:
                startActivityForResult(getScanCardIntent(false), REQUEST_SCAN_BANKCARD);
                break;
            case R.id.ll_select_province:
                startActivityForResult(new Intent(this, SelectProvinceActivity.class), REQUEST_SELECT_PROVINCE);
                break;
            case R.id.ll_select_openbank:
                selectOpenBank();
                break;
            case R.id.ll_select_branchName:
                selectBranch();
                break;
            case R.id.iv_next_step:
                nextStep();
                break;
            default:
                break;
        }
    }

    /**
     * 开户行列表（800244），选中后清空已选支行。
     */
    private void selectOpenBank() {
        if (bankNames != null && bankNames.length > 0) {
            showBankDialog();
            return;
        }
        showLoadingDialog();
        HttpRequest request = new HttpRequest(URLUtil.getURL(this, "800244"), new HashMap<String, Object>(),
                new ResponseCallback() {
                    @Override
                    public void onSuccess(Map<String, Object> result, int code) {
                        dismissDialog();
                        if ("000000".equals(result.get("RSPCOD"))) {
                            List<Map<String, Object>> list = new ArrayList<>();
                            Object node = result.get("NODE");
                            if (node instanceof List) {
                                list = (List<Map<String, Object>>) node;
                            } else if (node instanceof Map) {
                                list.add((Map<String, Object>) node);
                            }
                            bankNames = new String[list.size()];
                            bankCodes = new String[list.size()];
                            for (int i = 0; i < list.size(); i++) {
                                bankNames[i] = StringUtils.object2String(list.get(i).get("BANKNAME"));
                                bankCodes[i] = StringUtils.object2String(list.get(i).get("BANKCODE"));
                            }
                            showBankDialog();
                        } else {
                            showToast(StringUtils.object2String(result.get("RSPMSG")));
                        }
                    }

                    @Override
                    public void onFailure(int code) {
                        dismissDialog();
                        showToast("网络异常");
                    }
                });
        channel.request(request);
    }

    private void showBankDialog() {
        new AlertDialog.Builder(this).setTitle("请选择开户行")
                .setItems(bankNames, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        bankName = bankNames[which];
                        bankCode = bankCodes[which];
                        tvSleectOpenbank.setText(bankName);
                        clearBranch();
                    }
                }).create().show();
    }

    private void selectBranch() {
        if (isEmpty(bankCode)) {
            showToast("请选择开户行");
            return;
        }
        if (isEmpty(provinceName) || isEmpty(cityName)) {
            showToast("请选择开户省市");
            return;
        }
        Intent it = new Intent(this, ChooseBankActivity.class);
        it.putExtra("SELECT_BranchBank_openBank", bankCode);
        it.putExtra("SELECT_BranchBank_city", cityName);
        it.putExtra("SELECT_BranchBank_province", provinceName);
        startActivityForResult(it, REQUEST_SELECT_BRANCH);
    }

    private void clearBranch() {
        branchName = null;
        branchCode = null;
        tvSelectBranchName.setText("");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 扫描 SDK 的结果码与 OCR_Activity 相同：1 成功，2 相机权限未获得，4 扫描被取消；选择页用 RESULT_OK
        if (requestCode == REQUEST_SCAN_BANKCARD) {
            if (resultCode == 2) {
                showToast("相机权限未获得");
                return;
            } else if (resultCode == 4) {
                showToast("扫描被取消");
                return;
            } else if (resultCode != SCAN_SUCCESS) {
                return;
            }
        } else if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_SCAN_BANKCARD: {
                Object obj = getReturnResult("com.welvarex.card.scanResult");
                getReturnResult("key_standard_card_bitmap");
                if (obj instanceof LFBankCard) {
                    etInputBankcard.setText(((LFBankCard) obj).getCardNumber());
                } else {
                    showToast("请重新扫描，给您带来的不便，敬请谅解");
                }
                break;
            }
            case REQUEST_SELECT_PROVINCE:
                if (data != null) {
                    provinceId = data.getStringExtra("select_address_pro_id");
                    provinceName = data.getStringExtra("select_address_pro_name");
                    cityId = data.getStringExtra("select_address_city_id");
                    cityName = data.getStringExtra("select_address_city_name");
                    tvSelectProvince.setText(provinceName + " " + cityName);
                    clearBranch();
                }
                break;
            case REQUEST_SELECT_BRANCH:
                if (data != null) {
                    branchCode = data.getStringExtra("UNIONBANKNO");
                    branchName = data.getStringExtra("UNIONBANKNAME");
                    tvSelectBranchName.setText(branchName);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 依次检查卡号、开户省市、开户行、支行、支付密码，第一项缺失即提示并停止。
     */
    private void nextStep() {
        final String bankNo = etInputBankcard.getText().toString().replace(" ", "");
        final String payPwd = etInputPayPwd.getText().toString();
        if (isEmpty(bankNo)) {
            showToast("请输入借记卡卡号");
            return;
        }
        if (bankNo.length() > 25) {
            showToast("请输入正确卡号");
            return;
        }
        if (isEmpty(provinceId) || isEmpty(cityId)) {
            showToast("请选择开户省市");
            return;
        }
        if (isEmpty(bankCode)) {
            showToast("请选择开户行");
            return;
        }
        if (isEmpty(branchName)) {
            showToast("请选择开户行支行");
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
