package com.galriren.hs.pay.view.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.welvarex.bankcard.LFBankCard;
import cn.welvarex.idcard.LFIDCard;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.base.BaseActivity;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.tools.HttpChannel;
import com.galriren.hs.pay.tools.HttpRequest;
import com.galriren.hs.pay.tools.ResponseCallback;
import com.galriren.hs.pay.utils.Checkingroutine;
import com.galriren.hs.pay.utils.PopupHelp;
import com.galriren.hs.pay.utils.PopupWindowUtils;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.utils.URLUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 实名认证：姓名、身份证号（可 OCR 扫描）、身份证有效期、结算借记卡（卡号可扫描，开户省市、开户行、支行）
 * 和一张信用卡，确认后提交 800225（REAL_NAME_AUTHENTICATION），结果显示在 ShowMsgActivity。
 * 由 IntentUtils.realName（type "1" + "err" 失败原因）和 FaceIdentificationActivity（type "0"/"1"）打开。
 * 视图由 VerifiedAcitivty_ViewBinding 绑定，12 个可点击视图都进 onViewClicked(View)。
 */
public class VerifiedAcitivty extends BaseActivity {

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
    private static final int REQUEST_SCAN_BANKCARD = 102;
    private static final int REQUEST_SCAN_CREDITCARD = 105;
    private static final int REQUEST_SELECT_PROVINCE = 106;
    private static final int REQUEST_SELECT_BRANCH = 101;
    /** 扫描 SDK 表示识别成功的结果码 */
    private static final int SCAN_SUCCESS = 1;

    /**
     * "0" 首次认证；"1" 认证失败后重新提交，err 为失败原因。
     */
    private String type;
    private String errText;
    private String usermp;

    private String provinceId;
    private String provinceName;
    private String cityId;
    private String cityName;
    private String bankCode;
    private String bankName;
    private String branchName;
    private String branchCode;
    private String startTime = "";
    private String endTime = "";

    private String[] bankNames;
    private String[] bankCodes;
    private HttpChannel channel;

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
            case R.id.iv_scan_bankcard:
                startActivityForResult(getScanCardIntent(false), REQUEST_SCAN_BANKCARD);
                break;
            case R.id.iv_scan_creditCard:
                startActivityForResult(getScanCardIntent(false), REQUEST_SCAN_CREDITCARD);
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

    /**
     * 支行选择（ChooseBankActivity），需要先选开户行和开户省市。
     */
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
        if (requestCode == REQUEST_SCAN_IDCARD || requestCode == REQUEST_SCAN_BANKCARD
                || requestCode == REQUEST_SCAN_CREDITCARD) {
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
            case REQUEST_SCAN_IDCARD: {
                Object obj = getReturnResult("com.welvarex.card.scanResult");
                getReturnResult("key_standard_card_bitmap");
                if (obj instanceof LFIDCard) {
                    LFIDCard idCard = (LFIDCard) obj;
                    etInputTrustName.setText(idCard.getName());
                    etInputIdcard.setText(idCard.getNumber());
                } else {
                    showToast("请重新扫描，给您带来的不便，敬请谅解");
                }
                break;
            }
            case REQUEST_SCAN_BANKCARD:
            case REQUEST_SCAN_CREDITCARD: {
                Object obj = getReturnResult("com.welvarex.card.scanResult");
                getReturnResult("key_standard_card_bitmap");
                if (obj instanceof LFBankCard) {
                    String cardNumber = ((LFBankCard) obj).getCardNumber();
                    if (requestCode == REQUEST_SCAN_BANKCARD) {
                        etInputBankcard.setText(cardNumber);
                    } else {
                        etInputCreditCard.setText(cardNumber);
                    }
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
        if (isEmpty(bankNo)) {
            showToast("请输入借记卡卡号");
            return false;
        }
        if (bankNo.length() > 25) {
            showToast("请输入正确卡号");
            return false;
        }
        if (isEmpty(provinceId) || isEmpty(cityId)) {
            showToast("请选择开户省市");
            return false;
        }
        if (isEmpty(bankCode)) {
            showToast("请选择开户行");
            return false;
        }
        if (isEmpty(branchName) || isEmpty(branchCode)) {
            showToast("请选择开户行支行");
            return false;
        }
        return true;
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
