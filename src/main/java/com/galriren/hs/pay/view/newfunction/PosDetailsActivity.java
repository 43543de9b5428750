package com.galriren.hs.pay.view.newfunction;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.base.BaseActivity;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.utils.URLUtil;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * 刷卡器购买返现详情（理财产品页 FinanceProductsActivity 的第一个入口）：
 * 800913（BUY_POS_QUERY）返回的押金/待返现 ACTBOND、累计交易 SUMAMT（分，显示为元）；
 * "购买刷卡器"进入 ChoosePosOrderActivity。
 */
public class PosDetailsActivity extends BaseActivity {

    private TextView tvPosActbond;
    private TextView tvPosSumamt;

    @Override
    protected int getLayoutId() {
        return R.layout.act_pos_details;
    }

    @Override
    protected void initListener() {
        ((TextView) findViewById(R.id.tv_title)).setText("刷卡器详情");
        tvPosActbond = (TextView) findViewById(R.id.tv_pos_actbond);
        tvPosSumamt = (TextView) findViewById(R.id.tv_pos_sumamt);
        findViewById(R.id.iv_btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_buy_pos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PosDetailsActivity.this, ChoosePosOrderActivity.class));
            }
        });
    }

    @Override
    protected void initData() {
        new PosQueryTask().execute(((AppContext) getApplicationContext()).getUserMobileNumber());
    }

    /**
     * 分转元，例如 "1250" → "12.50"；空或非数字显示 "0.00"。
     */
    private static String fenToYuan(String fen) {
        try {
            return new BigDecimal(fen.trim()).movePointLeft(2).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        } catch (Exception e) {
            return "0.00";
        }
    }

    class PosQueryTask extends AsyncTask<String, Integer, Map<String, Object>> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(PosDetailsActivity.this);
            pd.setMessage("请稍后...");
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }

        @Override
        protected Map<String, Object> doInBackground(String... params) {
            Map<String, Object> map = new HashMap<>();
            map.put("USRMP", params[0]);
            return NetCommunicate.getData(URLUtil.getURL(PosDetailsActivity.this, "800913"), map);
        }

        @Override
        protected void onPostExecute(Map<String, Object> result) {
            if (!isFinishing()) {
                pd.cancel();
            }
            if (result == null) {
                showToast("网络信号差，请稍后再试。");
            } else if ("000000".equals(result.get("RSPCOD"))) {
                tvPosActbond.setText(fenToYuan(StringUtils.object2String(result.get("ACTBOND"))));
                tvPosSumamt.setText(fenToYuan(StringUtils.object2String(result.get("SUMAMT"))));
            } else if ("099990".equals(result.get("RSPCOD"))) {
                checkLogin(StringUtils.object2String(result.get("RSPMSG")));
            } else {
                showToast(StringUtils.object2String(result.get("RSPMSG")));
            }
        }
    }
}
