package com.galriren.hs.pay.view.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.welvarex.bankcard.LFBankCard;
import cn.welvarex.idcard.LFIDCard;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.tools.HttpChannel;
import com.galriren.hs.pay.utils.Checkingroutine;
import com.galriren.hs.pay.utils.PopupHelp;
import com.galriren.hs.pay.utils.PopupWindowUtils;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.utils.URLUtil;

import java.text.ParseException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 实名认证：姓名、身份证号（可 OCR 扫描）、身份证有效期、结算借记卡（卡号可扫描，开户省市、开户行、支行）
 * 和一张信用卡，确认后提交 800225（REAL_NAME_AUTHENTICATION），结果显示在 ShowMsgActivity。
 * 由 IntentUtils.realName（type "1" + "err" 失败原因）和 FaceIdentificationActivity（type "0"/"1"）打开。
 * 视图由 VerifiedAcitivty_ViewBinding 绑定，12 个可点击视图都进 onViewClicked(View)。
 * 借记卡卡号扫描和开户省市、开户行、支行的选择在 BankCardFormActivity。
 */
public class VerifiedAcitivty extends BankCardFormActivity {

    @BindView(R.id.iv_btn_back)
    ImageView ivBtnBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rl_titlebar)
    RelativeLayout rlTitlebar;
    @BindView(R.id.et_input_trustName)
    EditText etInputTrustName;
    @BindView(R.id.iv_scan_username)
    ImageView ivScanUsername;
    @BindView(R.id.et_input_idcard)
    EditText etInputIdcard;
    @BindView(R.id.iv_scan_idcard)
    ImageView ivScanIdcard;
    @BindView(R.id.iv_scan_time)
    ImageView iv_scan_time;
    @BindView(R.id.et_input_creditCard)
    EditText etInputCreditCard;
    @BindView(R.id.iv_scan_creditCard)
    ImageView ivScanCreditCard;
    @BindView(R.id.iv_start_verify)
    ImageView ivStartVerify;
    @BindView(R.id.tv_verify_prompt)
    TextView tvVerifyPrompt;
    @BindView(R.id.tv_verify_sTime)
    TextView tv_verify_sTime;
    @BindView(R.id.tv_verify_eTime)
    TextView tv_verify_eTime;

    private static final int REQUEST_SCAN_IDCARD = 103;
    private static final int REQUEST_SCAN_CREDITCARD = 105;

    /**
     * "0" 首次认证；"1" 认证失败后重新提交，err 为失败原因。
     */
    private String type;
    private String errText;
    private String usermp;
    private String startTime = "";
    private String endTime = "";

    @Override
    protected int getLayoutId() {
        return R.layout.act_verified;
    }

    @Override
    protected void initListener() {
        tvTitle.setText("实名认证");
        channel = new HttpChannel(3);
        type = getIntent().getStringExtra("type");
        errText = getIntent().getStringExtra("err");
        // 认证失败重新提交时显示失败原因
        if ("1".equals(type) && !isEmpty(errText)) {
            tvVerifyPrompt.setText("失败原因：" + errText);
            tvVerifyPrompt.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initData() {
        usermp = ((AppContext) getApplicationContext()).getUserMobileNumber();
        // 未登录时 queryUserInfoo 会打开登录页；已登录时用 800003 的姓名、证件号预填
        queryUserInfoo(this, new onUserInfoCallback() {
            @Override
            public void onSuccess(Map<String, Object> result) {
                if (result != null && "000000".equals(result.get("RSPCOD"))) {
                    String name = StringUtils.object2String(result.get("USERNAME"));
                    String idNo = StringUtils.object2String(result.get("USERNO"));
                    if (!isEmpty(name) && isEmpty(etInputTrustName.getText().toString())) {
                        etInputTrustName.setText(name);
                    }
                    if (!isEmpty(idNo) && isEmpty(etInputIdcard.getText().toString())) {
                        etInputIdcard.setText(idNo);
                    }
                } else if (result != null && "099990".equals(result.get("RSPCOD"))) {
                    checkLogin(StringUtils.object2String(result.get("RSPMSG")));
                }
            }
        });
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_btn_back:
                finish();
                break;
            case R.id.iv_scan_username:
            case R.id.iv_scan_idcard:
                startActivityForResult(getScanIdCardIntent(0, "请将身份证正面放入扫描框内", false), REQUEST_SCAN_IDCARD);
                break;
            case R.id.iv_scan_time:
            case R.id.tv_verify_sTime:
                pickDate(true);
                break;
            case R.id.tv_verify_eTime:
                pickDate(false);
                break;
            case R.id.iv_scan_creditCard:
                startActivityForResult(getScanCardIntent(false), REQUEST_SCAN_CREDITCARD);
                break;
            case R.id.iv_start_verify:
                if (checkInput()) {
                    PopupWindowUtils.hintPopBig("请仔细检查个人信息是否正确，以免资金结算受到影响。是否立即提交？",
                            this, new PopupHelp() {
                                @Override
                                public void yes() {
                                    submit();
                                }

                                @Override
                                public void no() {
                                }
                            });
                }
                break;
            default:
                onBankCardClicked(view);
                break;
        }
    }

    /**
     * 身份证有效期：起始日期或截止日期，格式 yyyy-MM-dd。
     */
    private void pickDate(final boolean isStart) {
        Calendar c = Calendar.getInstance();
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                String date = String.format(Locale.CHINA, "%04d-%02d-%02d", year, month + 1, dayOfMonth);
                if (isStart) {
                    startTime = date;
                    tv_verify_sTime.setText(date);
                } else {
                    endTime = date;
                    tv_verify_eTime.setText(date);
                }
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_SCAN_IDCARD:
                if (scanSucceeded(resultCode)) {
                    LFIDCard idCard = scanResult(LFIDCard.class);
                    if (idCard != null) {
                        etInputTrustName.setText(idCard.getName());
                        etInputIdcard.setText(idCard.getNumber());
                    }
                }
                break;
            case REQUEST_SCAN_CREDITCARD:
                if (scanSucceeded(resultCode)) {
                    LFBankCard card = scanResult(LFBankCard.class);
                    if (card != null) {
                        etInputCreditCard.setText(card.getCardNumber());
                    }
                }
                break;
            default:
                onBankCardResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * 依次检查，只提示第一项缺失的内容。
     */
    private boolean checkInput() {
        String name = etInputTrustName.getText().toString().trim();
        String idNo = etInputIdcard.getText().toString().trim();
        String bankNo = etInputBankcard.getText().toString().replace(" ", "");
        if (isEmpty(name)) {
            showToast("请输入真实姓名");
            return false;
        }
        if (isEmpty(idNo)) {
            showToast("请输入身份证号");
            return false;
        }
        String test = null;
        try {
            test = Checkingroutine.IDCard.IDCardValidate(idNo.toLowerCase());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // IDCardValidate 对合法号码返回空字符串
        if (!"".equals(test)) {
            showToast(test == null ? "身份证号码无效" : test);
            return false;
        }
        return checkBankCard(bankNo, true);
    }

    private void submit() {
        AppContext app = (AppContext) getApplicationContext();
        HashMap<String, Object> map = new HashMap<>();
        map.put("USRMP", usermp);
        map.put("CERT_TYPE", "0");
        map.put("CERT_FRONT", "");
        map.put("CERT_BACK", "");
        map.put("BANK_FRONT", "");
        map.put("BANK_BACK", "");
        map.put("BANKCODE", bankCode);
        map.put("PROVINCE", provinceId);
        map.put("CITY", cityId);
        map.put("BRANCHNAME", branchName);
        map.put("BANKCARDNO", etInputBankcard.getText().toString().replace(" ", ""));
        map.put("uploadType", "uploadBankInfo");
        map.put("USERNO", etInputIdcard.getText().toString().trim());
        map.put("USERNAME", etInputTrustName.getText().toString().trim());
        map.put("IDTYPECOD", "0");
        map.put("LATITUDE", app.getLatitude());
        map.put("LONGITUDE", app.getLongitude());
        map.put("LOCA_PROVINCE", app.getProvince());
        map.put("LOCA_CITY", app.getCity());
        map.put("DISTRICT", app.getDistrict());
        map.put("FULLADDRESS", app.getAddress());
        map.put("BANKCARDNO_A", etInputCreditCard.getText().toString().replace(" ", ""));
        map.put("authType", "1");
        map.put("CUPCODE", "");
        map.put("BRANCHCODE", branchCode);
        new AuthenticationTask().execute(map);
    }

    class AuthenticationTask extends AsyncTask<HashMap<String, Object>, Integer, Map<String, Object>> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(VerifiedAcitivty.this);
            pd.setMessage("整个过程可能需要1分钟时间\n请耐心等待...");
            pd.setCancelable(false);
            pd.show();
            super.onPreExecute();
        }

        @Override
        protected Map<String, Object> doInBackground(HashMap<String, Object>... params) {
            return NetCommunicate.getData(URLUtil.getURL(VerifiedAcitivty.this, "800225"), params[0]);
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
                ((AppContext) getApplicationContext()).setCustName(etInputTrustName.getText().toString().trim());
                showMsg(StringUtils.object2String(result.get("RSPCOD")), StringUtils.object2String(result.get("RSPMSG")));
            } else if ("099990".equals(result.get("RSPCOD"))) {
                checkLogin(StringUtils.object2String(result.get("RSPMSG")));
            } else {
                showMsg(StringUtils.object2String(result.get("RSPCOD")), StringUtils.object2String(result.get("RSPMSG")));
            }
        }
    }

    private void showMsg(String code, String msg) {
        Intent it = new Intent(this, ShowMsgActivity.class);
        it.putExtra("code", code);
        it.putExtra("msg", msg);
        startActivity(it);
        finish();
    }
}
