package com.galriren.hs.pay.view.activitys;

import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.base.BaseActivity;
import com.galriren.hs.pay.beans.URLs;
import com.galriren.hs.pay.net.XUtilsRequest;
import com.galriren.hs.pay.xutils.MyCallBack;
import com.galriren.hs.pay.xutils.XUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商城订单评价：打分和评价内容，提交到商城后台 /mob/ADDREVIEW（URLs.ADD_REVIEW：SCORE、CONTENT）。
 * OrderStayEvaluateActivity 点任一行都不带参数打开本页。
 */
public class EvaluateOrderActivity extends BaseActivity {

    private RatingBar rbEvaluateScore;
    private EditText etEvaluateContent;

    @Override
    protected int getLayoutId() {
        return R.layout.act_evaluate_order;
    }

    @Override
    protected void initListener() {
        ((TextView) findViewById(R.id.tv_title)).setText("评价");
        rbEvaluateScore = (RatingBar) findViewById(R.id.rb_evaluate_score);
        etEvaluateContent = (EditText) findViewById(R.id.et_evaluate_content);
        findViewById(R.id.iv_btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_evaluate_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    @Override
    protected void initData() {
    }

    private void submit() {
        int score = Math.round(rbEvaluateScore.getRating());
        String content = etEvaluateContent.getText().toString().trim();
        if (score <= 0) {
            showToast("请为商品打分");
            return;
        }
        if (isEmpty(content)) {
            showToast("请输入评价内容");
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("SCORE", String.valueOf(score));
        map.put("CONTENT", content);
        Map<String, Object> data = XUtilsRequest.makeData(this, map, URLs.ADD_REVIEW);
        String url = data.get("url").toString();
        data.remove("url");
        showLoadingDialog();
        cancelable = XUtils.Post(url, data, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                dismissDialog();
                try {
                    JSONObject body = new JSONObject(result).getJSONObject("REP_BODY");
                    String rspcod = body.optString("RSPCOD");
                    if ("000000".equals(rspcod)) {
                        showToast("评价成功");
                        finish();
                    } else if ("099990".equals(rspcod)) {
                        checkLogin(body.optString("RSPMSG"));
                    } else {
                        showToast(body.optString("RSPMSG"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dismissDialog();
                showToast("网络异常");
            }
        });
    }
}
