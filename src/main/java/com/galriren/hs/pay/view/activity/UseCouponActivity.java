/*
 * Shows a paged, pull-to-refresh list of coupons for one card and trade type, flags which coupons
 * the payment amount reaches, and hands the chosen one back to the calling screen as an activity
 * result. The card number, trade type and amount come from the starting intent, so onCreate must
 * read them in initListener before initData sends the first request. getCanUseCoupon and
 * finishFailedLoad share currentPage: a refresh resets it to 1, a load-more raises it before
 * sending, and a failed load-more lowers it again. Response code 000000 fills the list, 099990
 * opens a re-login prompt, and any other code shows the server message.
 */
package com.galriren.hs.pay.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.adapter.MineCouponAdapter;
import com.galriren.hs.pay.beans.UsedCoupon;
import com.galriren.hs.pay.net.XUtilsRequest;
import com.galriren.hs.pay.utils.AppManager;
import com.galriren.hs.pay.utils.L;
import com.galriren.hs.pay.utils.PopupHelp;
import com.galriren.hs.pay.utils.PopupWindowUtils;
import com.galriren.hs.pay.widget.CustomLoadMoreView;
import com.galriren.hs.pay.widget.itemdecoration.HorizontalDividerItemDecoration;
import com.galriren.hs.pay.xutils.MyCallBack;
import com.galriren.hs.pay.xutils.XUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;

public class UseCouponActivity extends BaseActivity {

    @BindView(R.id.iv_btn_back)
    ImageView ivBtnBack;
    @BindView(R.id.tv_title_right)
    TextView tvTitleRight;
    @BindView(R.id.rv_use_coupon)
    RecyclerView rvUseCoupon;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    private MineCouponAdapter couponAdapter;
    private ArrayList<UsedCoupon.REPBODYBean.RSPDATABean.PAGEINFBean> couponList;
    private View emptyView;
    /**
     * amount is parsed as a double for every coupon returned, and the two page values are kept as
     * strings and converted with Integer.valueOf. pageCount is also the page size below which the
     * list counts as finished.
     */
    private String amount, currentPage = "1", pageCount = "10"; //每页显示数量
    /**
     * Replaced by each new request, so it refers only to the latest one.
     */
    Callback.Cancelable cancelable;
    private String  tradeType;

    private String CARD_NO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_user_coupon);
        // Views must be bound here, before initListener uses them.
        ButterKnife.bind(this);
        initListener();
        initData();
    }

    private void initData() {
        getCanUseCoupon(true);
    }

    /**
     * With isRefresh true, it reloads from page 1 and replaces the list. With false, it fetches
     * the next page and appends it.
     */
    private void getCanUseCoupon(final boolean isRefresh) {
        //登录检验
        isLogin();
        if (isRefresh) {
            currentPage = "1";
            refreshLayout.setRefreshing(true);
        } else {
            // Raised before the request is sent, for example from 3 to 4, and finishFailedLoad
            // lowers it back if the request fails.
            currentPage = String.valueOf(Integer.valueOf(currentPage) + 1);
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("TRADE_TYPE", tradeType);
        params.put("CARD_NO", CARD_NO);
        params.put("PAGENUM", currentPage); //页码
        params.put("G_NumPerPag", pageCount); //每页显示数量

        Map<String, Object> bizContentMap = new HashMap<String, Object>();
        // makeDataNew returns the request fields together with a url entry, which is taken out so
        // that only request fields remain in the map passed to XUtils.Get.
        Map<String, Object> pzParams = XUtilsRequest.makeDataNew(this, params,
                "app/redpack/discountCouponNoAmt");
        String url = pzParams.get("url").toString();
        pzParams.remove("url");

        cancelable = XUtils.Get(url, pzParams, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                L.e("---返回的可使用的优惠券--" + result);

                UsedCoupon.REPBODYBean userBean = new Gson().fromJson(result, UsedCoupon.class).getREP_BODY();

                String RSPCOD = userBean.getRSPCOD();

                if (RSPCOD.equals("000000")){

                    ArrayList<UsedCoupon.REPBODYBean.RSPDATABean.PAGEINFBean> pageInfArray = (ArrayList<UsedCoupon.REPBODYBean.RSPDATABean.PAGEINFBean>) userBean.getRSPDATA().getPAGEINF();
                    int length = 0;
                    // A missing page array is treated the same as an empty page.
                    if (pageInfArray == null) {
                        length = 0;
                    } else {
                        length = pageInfArray.size();
                    }
                    //遍历并比较优惠条件是否满足
                    if (length > 0) {
                        for (int i = 0; i < length; i++) {
                            // A coupon is usable when the amount is at least its REACH_AMT. For
                            // example, with an amount of 50, a coupon needing 50 is usable and one
                            // needing 60 is not.
                            double amo = Double.valueOf(amount);
                            double use = Double.valueOf(pageInfArray.get(i).getREACH_AMT());
                            if (amo >= use) {
                                pageInfArray.get(i).setCanUsed(true);
                            } else {
                                pageInfArray.get(i).setCanUsed(false);
                            }
                        }
                    }

                    // On load-more, an empty page leaves the existing items untouched.
                    if (isRefresh) {
                        couponAdapter.setNewData(pageInfArray);
                    } else {
                        if (length > 0) {
                            couponAdapter.addData(pageInfArray);
                        }
                    }
                    // A page shorter than pageCount ends paging. For example, 7 items against 10
                    // ends it, while 10 items allows another request, so a final full page costs
                    // one extra request that returns nothing.
                    if (length < Integer.valueOf(pageCount)) {
                        couponAdapter.loadMoreEnd(isRefresh);
                        toast("没有更多数据了");
                        // The empty view is set only when the returned page has no items.
                        if (length <= 0) {
                            couponAdapter.setEmptyView(emptyView);
                        }
                    } else {
                        couponAdapter.loadMoreComplete();
                    }
                    couponAdapter.setEnableLoadMore(true);
                    refreshLayout.setRefreshing(false);

                }  else if (RSPCOD.equals("099990")) {
                    // Per its popup text, this code means the session timed out, so the page is
                    // rolled back before the re-login prompt appears.
                    finishFailedLoad(isRefresh);
                    checkLogin(UseCouponActivity.this);
                } else {
                    finishFailedLoad(isRefresh);
                    toast(userBean.getRSPMSG());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ex.printStackTrace();
                L.e(ex.getMessage() + "------------------");
                finishFailedLoad(isRefresh);
                toast(ex.getMessage());
            }

        });
    }

    /**
     * Stops the refresh spinner after a failed request. A failed load-more steps the page back so
     * that a retry asks for the same page again.
     */
    private void finishFailedLoad(boolean isRefresh) {
        refreshLayout.setRefreshing(false);
        if (!isRefresh) {
            currentPage = String.valueOf(Integer.valueOf(currentPage) - 1);
            couponAdapter.loadMoreFail();
        }
    }

    private void initListener() {

        // The amount extra is read under the key pay_amoount exactly as spelled, so the caller
        // must use that same key.
        Intent intent = getIntent();
        tradeType = intent.getStringExtra("trade_type");
        CARD_NO = intent.getStringExtra("card_num");
        amount = intent.getStringExtra("pay_amoount");
        L.e("SignDebug", tradeType + "---优惠券--");
        L.e("SignDebug", CARD_NO + "---优惠券卡号--");
        L.e("SignDebug", amount + "---优惠券amount--");

        refreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));

        rvUseCoupon.setLayoutManager(new LinearLayoutManager(this));
        // 设置默认分割线
        rvUseCoupon.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .color(getResources().getColor(R.color.grey_qian_bg))
                .sizeResId(R.dimen.divder_big)
                .build());
        // Inflated with the list's parent for layout parameters but not attached. Tapping it
        // reloads from page 1.
        emptyView = getLayoutInflater().inflate(R.layout.layout_empty_view, (ViewGroup) rvUseCoupon.getParent(), false);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCanUseCoupon(true);
            }
        });
        // The adapter must exist before initData runs, because the request callbacks write
        // straight into couponAdapter.
        initAdapter();
        initRefreshLayout();

        // Both close buttons finish without calling setResult, so the caller receives
        // RESULT_CANCELED.
        tvTitleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UseCouponActivity.this.finish();
            }
        });
        // 页面的返回按钮
        ivBtnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UseCouponActivity.this.finish();
            }
        });
    }

    /**
     * 刷新页面
     */
    private void initRefreshLayout() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getCanUseCoupon(true);
            }
        });
    }

    /**
     * 初始化优惠券列表及其加载更多、点击事件
     */
    private void initAdapter() {
        couponList = new ArrayList<>();
        // The adapter also receives the amount, separately from the canUsed flags set after each
        // response.
        couponAdapter = new MineCouponAdapter(couponList, UseCouponActivity.this, amount);
        couponAdapter.setLoadMoreView(new CustomLoadMoreView());
        // Reaching the end of the list requests the next page with isRefresh false.
        couponAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getCanUseCoupon(false);
            }
        });
        couponAdapter.openLoadAnimation(4);
        rvUseCoupon.setAdapter(couponAdapter);
        couponAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //选择对应的优惠券 并把优惠券信息返回到上个界面
                boolean canUser = couponAdapter.getData().get(position).isCanUsed();
                // Only coupons flagged usable are returned. The result carries the record id as
                // coupon_id and the coupon's REDPK_AMT under the key coupon_name.
                if (canUser) {
                    Intent intent = new Intent();
                    intent.putExtra("coupon_id", couponAdapter.getData().get(position).getREDPK_RECORD_ID());
                    intent.putExtra("coupon_name", couponAdapter.getData().get(position).getREDPK_AMT());
                    setResult(RESULT_OK, intent);
                    UseCouponActivity.this.finish();
                } else {
                    toast("此优惠劵不可用");
                }
            }
        });

    }

    /**
     * The activity argument is used only to build the login intent. Confirming finishes every
     * activity except the first, clears the stored mobile number, opens LoginActivity and closes
     * this screen.
     */
    public void checkLogin(Activity activity){

        PopupWindowUtils.hintPopShowDo("超过有效时间未操作，请重新登录", UseCouponActivity.this, new PopupHelp() {
            @Override
            public void yes() {

                //前往登录界面
                AppManager.getAppManager().finishActivityExceptFirst();
                ((AppContext)getApplication().getApplicationContext()).setUserMobileNumber("");
                startActivity(new Intent(activity, LoginActivity.class));
                finish();
            }

            @Override
            public void no() {

            }


        });
    }

}
