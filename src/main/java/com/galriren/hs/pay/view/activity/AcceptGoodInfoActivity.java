/*
 * Collects a recipient's name, phone and address to claim a gift and posts them to
 * app/giftExchange. The gift bean and its dispatch record id arrive as intent extras. initListener
 * reads them and fills in the gift image, name and price. Tapping the confirm image checks the
 * three fields, shows a loading dialog and sends the request. A RSPCOD of 000000 inside REP_BODY
 * sets RESULT_OK and closes the screen, while any other code only shows RSPMSG.
 */
package com.galriren.hs.pay.view.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.beans.RecommendGoods;
import com.galriren.hs.pay.net.XUtilsRequest;
import com.galriren.hs.pay.utils.URLUtil;
import com.galriren.hs.pay.xutils.MineStringCallBack;
import com.galriren.hs.pay.xutils.XUtils;
import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收货信息
 */
public class AcceptGoodInfoActivity extends com.galriren.hs.pay.base.BaseActivity {


    /**
     * Bound to the layout by AcceptGoodInfoActivity_ViewBinding, which also routes the back and
     * confirm clicks to onViewClicked.
     */
    @BindView(R.id.iv_btn_back)
    ImageView ivBtnBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.iv_goods_img)
    ImageView ivGoodsImg;
    @BindView(R.id.tv_goods_name_model)
    TextView tvGoodsNameModel;
    @BindView(R.id.tv_goods_price)
    TextView tvGoodsPrice;
    @BindView(R.id.et_user_name)
    EditText etUserName;
    @BindView(R.id.et_user_phone)
    EditText etUserPhone;
    @BindView(R.id.et_user_address)
    EditText etUserAddress;
    @BindView(R.id.iv_confrim_accept)
    ImageView ivConfrimAccept;
    /**
     * Source of the gift id and the header contents; it must be present as an extra because
     * initListener reads from it straight away.
     */
    private RecommendGoods.REPBODYBean.GIFTLISTBean giftBean;
    /**
     * Start empty and are replaced in initListener; getStringExtra gives null when the record-id
     * extra is absent.
     */
    private String DIST_RECORD_ID = "";
    private String GIFT_ID = "";

    @Override
    protected int getLayoutId() {
        return R.layout.act_accept_goodsinfo;
    }

    /**
     * Empty: all of this screen's setup happens in initListener.
     */
    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
        tvTitle.setText("收货信息");
        DIST_RECORD_ID = getIntent().getStringExtra("accept_goodinfo_dist_record_id");
        giftBean = getIntent().getParcelableExtra("accept_goodinfo_gift_bean");
        GIFT_ID = giftBean.getGift_ID();
        setPageData();
    }

    private void setPageData() {
        Glide.with(this).load(giftBean.getGift_URL()).into(ivGoodsImg);
        tvGoodsNameModel.setText(giftBean.getGift_NAME());
        // Wraps the price in the value label, so a price of 99 shows as 价值99元.
        tvGoodsPrice.setText("价值" + giftBean.getGift_PRICE() + "元");
    }

    @OnClick({R.id.iv_btn_back, R.id.iv_confrim_accept})
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.iv_btn_back:
                finish();
                break;
            case R.id.iv_confrim_accept:
                exchangeGift();
                break;
        }
    }

    private void exchangeGift() {
        // Values are trimmed before the emptiness checks. The checks run in the order name, phone,
        // address, and the first missing one is toasted and stops the request.
        String userName = etUserName.getText().toString().trim();
        String userAddress = etUserAddress.getText().toString().trim();
        String userPhone = etUserPhone.getText().toString().trim();
        if (isEmpty(userName)) {
            showToast("请输入收货人名称");
            return;
        }
        if (isEmpty(userPhone)) {
            showToast("请输入收货人手机号码");
            return;
        }
        if (isEmpty(userAddress)) {
            showToast("请输入收货地址");
            return;
        }

        //DIST_RECORD_ID：派发id
        //GIFT_ID：礼物编号
        //NAME：收件人名字
        //ADDRESS：地址
        //PHONE：收件人手机


        Map<String, Object> requestParams = new HashMap<>();
        // Keys match the server field list above; the two ids come from the intent extras and the
        // rest from the trimmed inputs.
        requestParams.put("DIST_RECORD_ID", DIST_RECORD_ID);
        requestParams.put("GIFT_ID", GIFT_ID);
        requestParams.put("NAME", userName);
        requestParams.put("ADDRESS", userAddress);
        requestParams.put("PHONE", userPhone);

        // The loading dialog is dismissed in both onResponse and onFailed, so every reply path
        // closes it.
        showLoadingDialog("");
        loge("SignDebug", "exchangeGift requestParams  " + requestParams.toString());
        // The handle to the running request is stored in the inherited cancelable field.
        cancelable = XUtils.Post(URLUtil.getNewURL("app/giftExchange"),
                XUtilsRequest.getRequestData(requestParams),
                new MineStringCallBack<String>() {
                    @Override
                    protected void onResponse(String changeGift) {
                        dismissDialog();
                        loge("SignDebug", "exchangeGift onResponse  " + changeGift);
                        try {
                            // If REP_BODY is missing, the JSONException is only printed. A body
                            // without RSPCOD shows nothing, and in both cases the user stays on
                            // the screen.
                            JSONObject repBody = new JSONObject(changeGift).getJSONObject("REP_BODY");
                            if (repBody.has("RSPCOD")) {
                                if (repBody.getString("RSPCOD").equals("000000")) {
                                    showToast(repBody.getString("RSPMSG"));
                                    // RESULT_OK is set only on success, so the calling screen sees
                                    // an OK result only after an exchange the server accepted.
                                    setResult(RESULT_OK);
                                    finish();
                                } else {
                                    showToast(repBody.getString("RSPMSG"));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    protected void onFailed(Throwable ex) {
                        dismissDialog();
                        loge("SignDebug", "exchangeGift onFailed  " + ex.getMessage());
                        // Joining with "" means a failure with no message shows the text "null".
                        showToast(ex.getMessage() + "");
                    }
                }
        );

    }
}
