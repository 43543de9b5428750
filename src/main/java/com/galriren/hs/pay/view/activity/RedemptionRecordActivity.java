/*
 * Shows the user's prize-redemption records in a paged, pull-to-refresh list. initListener sets up
 * the title, empty view, RecyclerView and adapter, then initData triggers the first refresh.
 * querExchangeRecord serves both swipe refresh and adapter load-more: it keeps the current page in
 * PAGE_NUM and posts it with the page size. On response it replaces or appends the adapter data
 * and compares the row count with the total to decide whether more pages exist. requestError
 * undoes the page advance when a load-more fails, and refreshGeneration lets a refresh discard
 * load-more replies that arrive after it.
 */
package com.galriren.hs.pay.view.activity;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.adapter.RedemptionRecordAdapter;
import com.galriren.hs.pay.beans.ReceiveDeviceBean;
import com.galriren.hs.pay.net.XUtilsRequest;
import com.galriren.hs.pay.utils.URLUtil;
import com.galriren.hs.pay.widget.CustomLoadMoreView;
import com.galriren.hs.pay.widget.immersionbar.ImmersionBar;
import com.galriren.hs.pay.widget.itemdecoration.HorizontalDividerItemDecoration;
import com.galriren.hs.pay.xutils.MineStringCallBack;
import com.galriren.hs.pay.xutils.XUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * @desc : 兑奖记录
 */
public class RedemptionRecordActivity extends com.galriren.hs.pay.base.BaseActivity {

    @BindView(R.id.iv_btn_back)
    ImageView ivBtnBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.rv_receive_record)
    RecyclerView rvReceiveRecord;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;

    /**
     * Starts empty and is the list given to the adapter; server lists later replace or extend the
     * adapter's data through setNewData and addData.
     */
    private ArrayList<ReceiveDeviceBean.REPBODYBean.EXCHANGEGROUPBean> receiveList;
    private RedemptionRecordAdapter receiveDevicesAdapter;
    private View emptyView;
    /**
     * Page counter kept as a string because it is sent as-is in the request map. A refresh resets
     * it to "1", a load-more increments it, and a failed load-more decrements it.
     */
    private String PAGE_NUM = "1";
    /**
     * Page size sent with every request; together with TOTAL it decides when loading stops.
     */
    private String PAGE_ROWS = "10";
    // Counts refreshes so a load-more response from before the latest refresh is ignored.
    private int refreshGeneration = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.act_redemption_recoder;
    }

    @Override
    protected void initListener() {
        tvTitle.setText("兑奖记录");
        refreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));

        // Inflated against the RecyclerView's parent without being attached; tapping it reruns a
        // full refresh.
        emptyView = getLayoutInflater().inflate(R.layout.layout_empty_view, (ViewGroup) rvReceiveRecord.getParent(), false);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                querExchangeRecord(true);
            }
        });
        ImageView emptyIv = (ImageView) emptyView.findViewById(R.id.iv_empty);
        TextView emptyTv = (TextView) emptyView.findViewById(R.id.tv_empty_prompt);
        emptyIv.setImageResource(R.mipmap.icon_empty_image);
        emptyTv.setText("您暂无兑奖记录");
        emptyTv.setVisibility(View.VISIBLE);

        rvReceiveRecord.setLayoutManager(new LinearLayoutManager(this));
        rvReceiveRecord.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .color(getResources().getColor(R.color.transparent))
                .sizeResId(R.dimen.common_mar_top)
                .build());

        initAdapter();
        initRefreshLayout();
    }

    @Override
    protected void initData() {
        querExchangeRecord(true);
    }

    /**
     * isRefreshing true restarts from page 1 and replaces the list; false fetches the next page
     * and appends it.
     */
    private void querExchangeRecord(boolean isRefreshing) {
        if (isRefreshing) {
            PAGE_NUM = "1";
            refreshGeneration++;
            // Load-more is turned off during a refresh so a scroll cannot start an overlapping
            // page request. It is turned back on when the response or the error arrives.
            receiveDevicesAdapter.setEnableLoadMore(false);
        } else {
            // Example: PAGE_NUM "2" becomes "3" before the request, so the value sent is the page
            // being asked for.
            PAGE_NUM = String.valueOf(Integer.valueOf(PAGE_NUM) + 1);
        }
        Map<String, Object> map = new HashMap<>();
        map.put("PAGE_NUM", PAGE_NUM);
        map.put("PAGE_ROWS", PAGE_ROWS);
        // Snapshot of the generation at send time, compared in the callbacks against the current
        // one.
        final int generation = refreshGeneration;

        if (isRefreshing) {
            refreshLayout.setRefreshing(true);
        }
        cancelable = XUtils.Post(URLUtil.getNewURL("app/giftExchangeRecord"), XUtilsRequest.getRequestData(map), new MineStringCallBack<String>() {

            @Override
            protected void onResponse(String result) {
                dismissDialog();
                loge("SignDebug", "querExchangeRecord onResponse  " + result);
                // Only load-more replies are dropped. A load-more sent at generation 1 whose reply
                // arrives after a refresh raised the count to 2 is ignored, so stale rows are not
                // appended to the new list.
                if (!isRefreshing && generation != refreshGeneration) {
                    return;
                }
                ReceiveDeviceBean data = new Gson().fromJson(result, ReceiveDeviceBean.class);
                ReceiveDeviceBean.REPBODYBean repBODYBean = data.getREP_BODY();

                if (repBODYBean.getRSPCODX().equals("000000")) {
                    ArrayList<ReceiveDeviceBean.REPBODYBean.EXCHANGEGROUPBean> receiveList = (ArrayList<ReceiveDeviceBean.REPBODYBean.EXCHANGEGROUPBean>) repBODYBean.getEXCHANGEGROUP();
                    int dataSize = receiveList == null ? 0 : receiveList.size();
                    if (isRefreshing) {
                        refreshLayout.setRefreshing(false);

                        receiveDevicesAdapter.setNewData(receiveList);
                    } else {
                        if (dataSize > 0) {
                            receiveDevicesAdapter.addData(receiveList);
                        }
                    }
                    // Example with PAGE_ROWS 10 and TOTAL 23: after pages 1 and 2 the adapter
                    // holds 20 rows, so loading continues. Page 3 brings it to 23, which ends
                    // loading and shows the toast.
                    if (receiveDevicesAdapter.getData().size() >= repBODYBean.getTOTAL()) {
                        receiveDevicesAdapter.loadMoreEnd(isRefreshing);//true为调用隐藏
                        showToast("没有更多数据了");
                        // The empty view is set only when this response returned no rows, e.g. a
                        // refresh with TOTAL 0.
                        if (dataSize <= 0) {
                            receiveDevicesAdapter.setEmptyView(emptyView);
                        }
                    } else {
                        receiveDevicesAdapter.loadMoreComplete();
                    }
                    receiveDevicesAdapter.setEnableLoadMore(true);
                    refreshLayout.setRefreshing(false);

                } else if (repBODYBean.getRSPCODX().equals("099990")) {
                    // Code 099990 resets the loading state like any other error and also passes
                    // the message to checkLogin.
                    requestError(isRefreshing);
                    checkLogin(repBODYBean.getRSPMSGX());
                } else {
                    requestError(isRefreshing);
                }
            }

            @Override
            protected void onFailed(Throwable ex) {
                dismissDialog();
                loge("SignDebug", "querExchangeRecord onFailed  " + ex.getMessage());
                if (!isRefreshing && generation != refreshGeneration) {
                    return;
                }
                requestError(isRefreshing);
            }
        });
    }

    private void initRefreshLayout() {

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                querExchangeRecord(true);
            }
        });
    }

    private void initAdapter() {
        receiveList = new ArrayList<>();
        receiveDevicesAdapter = new RedemptionRecordAdapter(this, receiveList);
        receiveDevicesAdapter.setLoadMoreView(new CustomLoadMoreView());
        receiveDevicesAdapter.openLoadAnimation(4);
        receiveDevicesAdapter.setPreLoadNumber(3);
        receiveDevicesAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                querExchangeRecord(false);
            }
        });
        receiveDevicesAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
        rvReceiveRecord.setAdapter(receiveDevicesAdapter);
    }

    /**
     * Does nothing once the activity is finishing. For a refresh it re-enables load-more and stops
     * the spinner. For a load-more it rolls PAGE_NUM back by one, so the next load-more asks for
     * the same page again.
     */
    private void requestError(boolean isRefreshing) {
        if (!isFinishing()) {
            if (isRefreshing) {
                receiveDevicesAdapter.setEnableLoadMore(true);
                refreshLayout.setRefreshing(false);
            } else {
                PAGE_NUM = String.valueOf(Integer.valueOf(PAGE_NUM) - 1);
                receiveDevicesAdapter.loadMoreFail();
            }
        }
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Uses dark status-bar text where the device supports it, and a slightly translucent
        // status bar otherwise.
        if (ImmersionBar.isSupportStatusBarDarkFont()) {
            mImmersionBar.statusBarDarkFont(true).init();
        } else {
            mImmersionBar.statusBarAlpha(0.1f).init();
        }
    }

    @OnClick(R.id.iv_btn_back)
    public void onViewClicked() {
        finish();
    }
}
