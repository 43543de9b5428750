package com.galriren.hs.pay.view.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.base.BaseActivity;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.service.PayOrderShowActivity;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.utils.URLUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 手机充值：输入手机号、选择面额，生成充值订单 800237（PHONE_RECHARGE_ORDER：USRMP、MOBILE、TXAMT），
 * 成功后与游戏充值一样进入订单详情 PayOrderShowActivity（PRDNAME、ORD_ID、ORD_AMT、ORD_TIME）。
 * 由 TabOneFragment 打开。
 */
public class PhoneRechargeSelectActivity extends BaseActivity {

    private EditText etRechargePhone;
    private RadioGroup rgRechargeAmount;

    @Override
    protected int getLayoutId() {
        return R.layout.act_phone_recharge_select;
    }

    @Override
    protected void initListener() {
        ((TextView) findViewById(R.id.tv_title)).setText("手机充值");
        etRechargePhone = (EditText) findViewById(R.id.et_recharge_phone);
        rgRechargeAmount = (RadioGroup) findViewById(R.id.rg_recharge_amount);
        findViewById(R.id.iv_btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_recharge_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
    }

    @Override
    protected void initData() {
        // 默认给自己充值
        etRechargePhone.setText(StringUtils.object2String(((AppContext) getApplicationContext()).getUserMobileNumber()));
    }

    private String selectedAmount() {
        int id = rgRechargeAmount.getCheckedRadioButtonId();
        if (id == R.id.rb_recharge_30) {
            return "30";
        } else if (id == R.id.rb_recharge_50) {
            return "50";
        } else if (id == R.id.rb_recharge_100) {
            return "100";
        }
        return null;
    }

    private void confirm() {
        String phone = etRechargePhone.getText().toString().replace(" ", "");
        if (phone.length() != 11) {
            showToast("请输入正确的手机号");
            return;
        }
        String amount = selectedAmount();
        if (amount == null) {
            showToast("请选择充值金额");
            return;
        }
        String usermp = ((AppContext) getApplicationContext()).getUserMobileNumber();
        new PhoneRechargeOrderTask().execute(usermp, phone, amount);
    }

    class PhoneRechargeOrderTask extends AsyncTask<String, Integer, Map<String, Object>> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(PhoneRechargeSelectActivity.this);
            pd.setMessage("请稍后...");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected Map<String, Object> doInBackground(String... params) {
            Map<String, Object> map = new HashMap<>();
            map.put("USRMP", params[0]);
            map.put("MOBILE", params[1]);
            map.put("TXAMT", params[2]);
            return NetCommunicate.getData(URLUtil.getURL(PhoneRechargeSelectActivity.this, "800237"), map);
        }

        @Override
        protected void onPostExecute(Map<String, Object> result) {
            if (!isFinishing()) {
                pd.cancel();
            }
            if (result == null) {
                showToast("网络异常");
            } else if ("000000".equals(result.get("RSPCOD"))) {
                Intent intent = new Intent(PhoneRechargeSelectActivity.this, PayOrderShowActivity.class);
                intent.putExtra("PRDNAME", StringUtils.object2String(result.get("PRDNAME")));
                intent.putExtra("ORD_ID", StringUtils.object2String(result.get("ORD_ID")));
                intent.putExtra("ORD_AMT", StringUtils.object2String(result.get("ORD_AMT")));
                intent.putExtra("ORD_TIME", StringUtils.object2String(result.get("ORD_TIME")));
                startActivity(intent);
            } else if ("099990".equals(result.get("RSPCOD"))) {
                checkLogin(StringUtils.object2String(result.get("RSPMSG")));
            } else {
                showToast(StringUtils.object2String(result.get("RSPMSG")));
            }
        }
    }
}
