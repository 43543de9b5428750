package com.galriren.hs.pay.view.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.welvarex.bankcard.LFBankCard;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.base.BaseActivity;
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
 * BindBankCardActivity 和 VerifiedAcitivty 共用的结算借记卡部分：卡号（可扫描）、开户省市（SelectProvinceActivity）、
 * 开户行（800244）和支行（ChooseBankActivity）。视图仍由子类各自的 _ViewBinding 绑定，子类在 initListener 里创建 channel。
 * 用基类而不是独立的工具类，是因为这里要用 BaseActivity 的 protected 方法（showToast、showLoadingDialog、getReturnResult 等）。
 */
abstract class BankCardFormActivity extends BaseActivity {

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

    static final int REQUEST_SCAN_BANKCARD = 102;
    static final int REQUEST_SELECT_PROVINCE = 106;
    static final int REQUEST_SELECT_BRANCH = 101;
    /** 扫描 SDK 表示识别成功的结果码 */
    static final int SCAN_SUCCESS = 1;

    String provinceId;
    String provinceName;
    String cityId;
    String cityName;
    String bankCode;
    String bankName;
    String branchName;
    String branchCode;
    HttpChannel channel;

    private String[] bankNames;
    private String[] bankCodes;

    /**
     * 卡号扫描、开户省市、开户行、支行四个视图的点击，其余视图不处理。
     */
    void onBankCardClicked(View view) {
        switch (view.getId()) {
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

    /**
     * 扫描 SDK 的结果码与 OCR_Activity 相同：1 成功，2 相机权限未获得，4 扫描被取消；不成功时提示（若有）并返回 false。
     */
    boolean scanSucceeded(int resultCode) {
        if (resultCode == 2) {
            showToast("相机权限未获得");
            return false;
        } else if (resultCode == 4) {
            showToast("扫描被取消");
            return false;
        }
        return resultCode == SCAN_SUCCESS;
    }

    /**
     * 取出扫描结果（顺带丢掉卡面图片）；不是 type 类型时提示重新扫描并返回 null。
     */
    <T> T scanResult(Class<T> type) {
        Object obj = getReturnResult("com.welvarex.card.scanResult");
        getReturnResult("key_standard_card_bitmap");
        if (type.isInstance(obj)) {
            return type.cast(obj);
        }
        showToast("请重新扫描，给您带来的不便，敬请谅解");
        return null;
    }

    /**
     * 借记卡扫描、开户省市、支行三个请求的返回；选择页用 RESULT_OK。
     */
    void onBankCardResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_SCAN_BANKCARD:
                if (scanSucceeded(resultCode)) {
                    LFBankCard card = scanResult(LFBankCard.class);
                    if (card != null) {
                        etInputBankcard.setText(card.getCardNumber());
                    }
                }
                break;
            case REQUEST_SELECT_PROVINCE:
                if (resultCode == RESULT_OK && data != null) {
                    provinceId = data.getStringExtra("select_address_pro_id");
                    provinceName = data.getStringExtra("select_address_pro_name");
                    cityId = data.getStringExtra("select_address_city_id");
                    cityName = data.getStringExtra("select_address_city_name");
                    tvSelectProvince.setText(provinceName + " " + cityName);
                    clearBranch();
                }
                break;
            case REQUEST_SELECT_BRANCH:
                if (resultCode == RESULT_OK && data != null) {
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
     * 依次检查借记卡卡号、开户省市、开户行、支行，第一项缺失即提示并返回 false。
     * requireBranchCode 为 true 时支行还必须带联行号。
     */
    boolean checkBankCard(String bankNo, boolean requireBranchCode) {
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
        if (isEmpty(branchName) || (requireBranchCode && isEmpty(branchCode))) {
            showToast("请选择开户行支行");
            return false;
        }
        return true;
    }
}
