/*
 * Shows the signed-in user's coupons in a paged, pull-to-refresh list split into three status
 * tabs, loading each page with a POST to the "app/redpack/record" endpoint. onCreate binds the
 * views and wires the tab group, swipe refresh, empty view and load-more listener, then requests
 * page one. Each of those triggers goes through getCouponData, which starts either a fresh first
 * page (isRefreshing true) or the next page. The shared state is useType, currentPage and the
 * adapter's data. A successful reply fills or extends the adapter and updates the tab count, while
 * requestError undoes the page bump when a load-more fails.
 */
package com.galriren.hs.pay.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.adapter.CouponCopyAdapter;
import com.galriren.hs.pay.beans.Coupon;
import com.galriren.hs.pay.lock.LocusPassWordView;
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

public class MineCouponActivity extends BaseActivity {
    @BindView(R.id.iv_btn_back)
    ImageView ivBtnBack;
    @BindView(R.id.rl_layout_titlebar)
    RelativeLayout rlLayoutTitlebar;
    @BindView(R.id.rb_coupon_unused)
    RadioButton rbCouponUnused;
    @BindView(R.id.rb_coupon_userd)
    RadioButton rbCouponUserd;
    @BindView(R.id.rb_coupon_expired)
    RadioButton rbCouponExpired;
    @BindView(R.id.rg_coupon_nav)
    RadioGroup rgCouponNav;
    @BindView(R.id.rv_coupon)
    RecyclerView rvCoupon;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    /**
     * The adapter shows this only when a final page arrives with no rows; tapping it reloads page
     * one.
     */
    private View emptyView;
    private CouponCopyAdapter couponAdapter;
    private ArrayList<Coupon.REPBODYBean.RSPDATABean.ROWSBean> couponList;
    /**
     * Status code sent as USE_STATUE; it starts at "00" to match the tab checked in initListener.
     */
    private String useType = "00";
    /**
     * Kept as a string and parsed on every load-more. It is "1" after each refresh, is incremented
     * before a load-more request and is decremented again if that request fails.
     */
    private String currentPage = "1";
    /**
     * Rows requested per page, sent as ROWS and never changed.
     */
    private String pageCount = "10";

    /**
     * Holds only the latest request, so onDestroy can cancel that one.
     */
    Callback.Cancelable cancelable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_coupon);
        ButterKnife.bind(this);
        initListener();
        initData();
    }

    private void initData() {
        getCouponData(true);
    }

    /*
    * 查询的优惠券类型 00:未使用 01:已使用 02:已过期
    * */
    private void initListener() {
        refreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
        rvCoupon.setLayoutManager(new LinearLayoutManager(this));
        rvCoupon.addItemDecoration(new HorizontalDividerItemDecoration
                .Builder(this)
                .color(getResources().getColor(R.color.grey_qian_bg))
                .sizeResId(R.dimen.divder_big)
                .build());
        emptyView = getLayoutInflater().inflate(R.layout.layout_empty_view, (ViewGroup) rvCoupon.getParent(), false);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getCouponData(true);
            }
        });
        // This tab is checked before the change listener is attached, so it sends no request; the
        // first load comes from initData.
        rbCouponUnused.setChecked(true);
        initAdapter();
        initRefreshLayout();
        rgCouponNav.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other id leaves useType unchanged but still reloads page one.
                switch (checkedId) {
                    case R.id.rb_coupon_unused:
                        useType = "00";
                        break;
                    case R.id.rb_coupon_userd:
                        useType = "01";
                        break;
                    case R.id.rb_coupon_expired:
                        useType = "02";
                        break;
                }
                getCouponData(true);
            }
        });
        ivBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    //请求服务器接口相关
    private void getCouponData(final boolean isRefreshing) {


        // Without a stored mobile number no request is made: the login screen is opened, a toast
        // asks the user to log in first, and the method returns.
        String phoneNumber = ((AppContext) getApplication()).getUserMobileNumber();
        if (phoneNumber != null && !"".equals(phoneNumber)) {

        } else {
            SharedPreferences login = getSharedPreferences(LocusPassWordView.class.getName(), MODE_PRIVATE);
            SharedPreferences configSp = getSharedPreferences("config", MODE_PRIVATE);
            String videoName = configSp.getString("username", "");

            String code = login.getString("password", "");
            if (code != null && !"".equals(code) && code.startsWith(videoName)) {
                Intent intent = new Intent(MineCouponActivity.this, LoginActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(MineCouponActivity.this, LoginActivity.class);
                startActivity(intent);
            }

            toast("请先登录");
            return;
        }

        // A refresh resets to page one and shows the spinner; a load-more advances the page, e.g.
        // "3" becomes "4".
        if (isRefreshing) {
            currentPage = "1";
            refreshLayout.setRefreshing(true);
        } else {
            //在当前页基础上加1
            currentPage = String.valueOf(Integer.valueOf(currentPage) + 1);
        }
        Map<String, Object> parMap = new HashMap<>();
        // Captures the tab at request time so that onSuccess can drop a late reply for a tab the
        // user has left.
        final String requestType = useType;
        parMap.put("USE_STATUE", useType);
        parMap.put("PAGE", currentPage);
        parMap.put("ROWS", pageCount);
        final Map<String, Object> headerMap = new HashMap<>();
        // makeDataNew returns the request fields plus the target under "url"; the url is taken out
        // so the remaining fields are posted as the body.
        Map<String, Object> json = XUtilsRequest.makeDataNew(this, parMap, "app/redpack/record");
        String url = json.get("url").toString();
        json.remove("url");
        cancelable = XUtils.Post(url, json, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                L.e("SignDebug" , "---返回的优惠券数据--" + result);
                Coupon baseBean = new Gson().fromJson(result, Coupon.class);

                Coupon.REPBODYBean repBody = baseBean.getREP_BODY();
                String rspcod = repBody.getRSPCOD();
                if (rspcod.equals("000000")) {

                    // The user switched tabs while this request was in flight, so the newer
                    // request owns the list.
                    if (!requestType.equals(useType)) {
                        return;
                    }

                    // The total for the current status is written into its tab label, e.g.
                    // "未使用(12)".
                    if(useType.equals("00")) {
                        rbCouponUnused.setText("未使用(" + repBody.getRSPDATA().getTOTAL() + ")");
                    }else if(useType.equals("01")){
                        rbCouponUserd.setText("已使用(" + repBody.getRSPDATA().getTOTAL() + ")");
                    }else{
                        rbCouponExpired.setText("已过期(" + repBody.getRSPDATA().getTOTAL() + ")");
                    }

                    ArrayList<Coupon.REPBODYBean.RSPDATABean.ROWSBean> list = (ArrayList<Coupon.REPBODYBean.RSPDATABean.ROWSBean>) repBody.getRSPDATA().getROWS();
                    // A null ROWS counts as zero rows, though a refresh still hands the null list
                    // to setNewData.
                    int listSize = (list == null ? 0 : list.size());
                    if (isRefreshing) {
                        // The type is set before the data so the new rows are drawn for the
                        // current tab.
                        couponAdapter.setCouponType(useType);
                        couponAdapter.setNewData(list);
                    } else {
                        if (listSize > 0) {
                            couponAdapter.addData(list);
                        }
                    }

                    // Paging stops once the adapter holds TOTAL rows. With TOTAL 25 and 10 rows
                    // per page, pages 1 and 2 give 20 rows and paging continues; page 3 brings the
                    // count to 25 and paging ends. With TOTAL 0, a refresh ends at once and the
                    // empty view is shown.
                    if (couponAdapter.getData().size() >= repBody.getRSPDATA().getTOTAL()) {
                        //数据全部加载完毕
                        couponAdapter.loadMoreEnd(isRefreshing);
                        toast("没有更多数据了");
                        if (listSize <= 0) {
                            couponAdapter.setEmptyView(emptyView);
                        }
                    } else {
                        //成功获取更多数据
                        couponAdapter.loadMoreComplete();
                    }
                    // Re-enabled after every successful reply so the next scroll to the bottom can
                    // request again.
                    couponAdapter.setEnableLoadMore(true);
                    refreshLayout.setRefreshing(false);

                } else if (rspcod.equals("099990")) {
                    requestError(isRefreshing);
                    checkLogin(MineCouponActivity.this);
                } else {
                    requestError(isRefreshing);
                    toast(repBody.getRSPMSG());
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                requestError(isRefreshing);
            }
        });
    }

    /**
     * Shows a popup asking the user to log in again. Confirming finishes every activity but the
     * first, clears the stored mobile number, opens the login screen and finishes this one;
     * declining does nothing.
     */
    public void checkLogin(final Activity context) {
        PopupWindowUtils.hintPopShowDo("超过有效时间未操作，请重新登录", MineCouponActivity.this, new PopupHelp() {
            @Override
            public void yes() {
                AppManager.getAppManager().finishActivityExceptFirst();
                ((AppContext) getApplication().getApplicationContext()).setUserMobileNumber("");
                Intent loginIntent = new Intent(context, LoginActivity.class);
                startActivity(loginIntent);
                finish();
            }
            @Override
            public void no() {

            }
        });
    }

    /**
     * Undoes a failed request's effect on the list state; it is skipped once the activity is
     * finishing, so no views are touched.
     */
    private void requestError(boolean isRefreshing) {
        if (!MineCouponActivity.this.isFinishing()) {
            if (isRefreshing) {
                couponAdapter.setEnableLoadMore(true);
                refreshLayout.setRefreshing(false);
            } else {
                //请求出现异常，则重新设置请求页码
                currentPage = String.valueOf(Integer.valueOf(currentPage) - 1);
                // The page has just been rolled back (a failed "4" returns to "3"), so marking the
                // load as failed lets the footer retry page 4.
                couponAdapter.loadMoreFail();
            }
        }
    }

    private void initAdapter() {
        couponList = new ArrayList<>();
        couponAdapter = new CouponCopyAdapter(couponList, this, useType);
        couponAdapter.setLoadMoreView(new CustomLoadMoreView());
        // Scrolling to the end calls getCouponData(false), which requests the next page.
        couponAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getCouponData(false);
            }
        });
        couponAdapter.openLoadAnimation(4);
        rvCoupon.setAdapter(couponAdapter);
    }

    /**
     * 初始化 SwipeRefreshLayout
     */
    private void initRefreshLayout() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getCouponData(true);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancels the latest request before teardown; cancelable stays null if no request was ever
        // sent, e.g. when the user was not logged in.
        if (cancelable != null) {
            cancelable.cancel();
        }
        super.onDestroy();
    }

}
