/*
 * Shows the signed-in user's scan-payment records in a paged, pull-to-refresh list that can be
 * filtered by pay way or pay status. initListener builds the two filter menus from the name/key
 * arrays, sets up the empty view, divider, refresh and load-more hooks, and must run before
 * initData, whose first query uses the adapter and refresh layout. Every reload goes through
 * queryTransactionList, which reads the shared PAGENUM, PAYWAY and PAYSTATUS fields to build the
 * request. Its callback either fills the adapter or calls requestError to undo the page step.
 * Tapping a row opens the detail screen with that record.
 */
package com.galriren.hs.pay.view.activity;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.adapter.ScanTransactionAdapter;
import com.galriren.hs.pay.base.BaseActivity;
import com.galriren.hs.pay.beans.ScanTransaction;
import com.galriren.hs.pay.net.XUtilsRequest;
import com.galriren.hs.pay.widget.CustomLoadMoreView;
import com.galriren.hs.pay.widget.immersionbar.ImmersionBar;
import com.galriren.hs.pay.widget.itemdecoration.HorizontalDividerItemDecoration;
import com.galriren.hs.pay.widget.popupwindow.TransactionFilterPopupWindow;
import com.galriren.hs.pay.xutils.MyCallBack;
import com.galriren.hs.pay.xutils.XUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 扫码交易记录
 */
public class ScanTransactionRecordActivity extends BaseActivity {

    /**
     * Parallel arrays: the name at index i is shown in the menu and the key at the same index is
     * sent, so each pair must keep the same length and order.
     */
    private String[] payWayNames = {"微信", "支付宝"};
    private String[] payWayKeys = {"0", "1"};
    private String[] payStatusNames = {"未处理", "支付中", "支付成功", "支付失败"};
    private String[] payStatusKeys = {"0", "1", "2", "3"};

    @BindView(R.id.iv_btn_back)
    ImageView ivBtnBack;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.radio1)
    RadioButton radio1;
    @BindView(R.id.radio2)
    RadioButton radio2;
    @BindView(R.id.main_condition)
    RadioGroup mainCondition;
    @BindView(R.id.condition)
    LinearLayout condition;
    @BindView(R.id.condition_line)
    View conditionLine;
    @BindView(R.id.rv_transaction)
    RecyclerView rvTransaction;
    TransactionFilterPopupWindow filterPopupWindowLeft;
    TransactionFilterPopupWindow filterPopupWindowRight;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.content)
    SwipeRefreshLayout refreshLayout;

    //菜单选项名称
    public static final String menuKey = "menuKey";
    /**
     * Map key under which each filter entry stores the value sent with the query; menuKey holds
     * the label shown.
     */
    public static final String menuValue = "menuValue";
    private ArrayList<Map<String, String>> fillterLeftList;
    private ArrayList<Map<String, String>> fillterRightList;
    private ScanTransactionAdapter scanTransactionAdapter;
    private ArrayList<ScanTransaction.REPBODYBean.ROWSBean> scanTransactionList;
    private View emptyView;
    /**
     * Request state shared by all queries, kept as strings because they go straight into the
     * parameter map; an empty PAYWAY or PAYSTATUS is sent as an empty value.
     */
    private String PAGENUM = "1";
    private String PAGEROWS = "10";
    private String PAYSTATUS = "";
    private String PAYWAY = "";

    @Override
    protected int getLayoutId() {
        return R.layout.act_scan_transaction_record;
    }

    @Override
    protected void initData() {
        queryTransactionList(true);
    }

    @Override
    protected void initListener() {
        tvTitle.setText("扫码交易");
        // Each filter entry is a two-key map: menuKey holds the display name and menuValue holds
        // the matching key.
        fillterLeftList = new ArrayList<>();
        fillterRightList = new ArrayList<>();

        for (int i = 0; i < payWayNames.length; i++) {
            Map<String, String> map = new HashMap<>();
            map.put(menuKey, payWayNames[i]);
            map.put(menuValue, payWayKeys[i]);
            fillterLeftList.add(map);
        }
        for (int i = 0; i < payStatusNames.length; i++) {
            Map<String, String> map = new HashMap<>();
            map.put(menuKey, payStatusNames[i]);
            map.put(menuValue, payStatusKeys[i]);
            fillterRightList.add(map);
        }
        filterPopupWindowLeft = new TransactionFilterPopupWindow(this, fillterLeftList, new TransactionFilterPopupWindow.onPopupItemClickListener() {
            @Override
            public void onfilterSelect(String menuName, String menuKey) {
                // Choosing a pay way clears any pay status choice, so at most one filter is active
                // at a time, and the list reloads from page one.
                PAYSTATUS = "";
                PAYWAY = "";
                PAYWAY = menuKey;
                queryTransactionList(true);
            }
        });
        filterPopupWindowRight = new TransactionFilterPopupWindow(this, fillterRightList, new TransactionFilterPopupWindow.onPopupItemClickListener() {
            @Override
            public void onfilterSelect(String menuName, String menuKey) {
                // Mirrors the left menu: picking a status drops the pay way filter before
                // reloading from page one.
                PAYSTATUS = "";
                PAYWAY = "";
                PAYSTATUS = menuKey;
                queryTransactionList(true);
            }
        });

        // Inflated against the list's parent without attaching, so the adapter can show it later
        // when a query returns no rows; tapping it retries a full refresh.
        emptyView = getLayoutInflater().inflate(R.layout.layout_empty_view,
                (ViewGroup) rvTransaction.getParent(), false);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                queryTransactionList(true);
            }
        });

        ImageView iv_empty = emptyView.findViewById(R.id.iv_empty);
        TextView tv_empty_prompt = emptyView.findViewById(R.id.tv_empty_prompt);
        iv_empty.setImageResource(R.mipmap.icon_empty_image);
        tv_empty_prompt.setText("暂无数据");
        tv_empty_prompt.setVisibility(View.VISIBLE);

        rvTransaction.setLayoutManager(new LinearLayoutManager(this));
        rvTransaction.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(this)
                        .color(getResources().getColor(R.color.transparent))
                        .sizeResId(R.dimen.common_mar_top)
                        .build());

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                queryTransactionList(true);
            }
        });
        scanTransactionList = new ArrayList<>();
        scanTransactionAdapter = new ScanTransactionAdapter(scanTransactionList);
        scanTransactionAdapter.setLoadMoreView(new CustomLoadMoreView());
        scanTransactionAdapter.openLoadAnimation(4);
        scanTransactionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //进入交易详情页面
                Intent intent = new Intent();
                intent.setClass(ScanTransactionRecordActivity.this, ScanTransactionDetailsActivity.class);
                // The record is passed as a Parcelable extra, so the row type must implement
                // Parcelable or this cast throws.
                intent.putExtra("SCAN_TRANSACTION_DATA", (Parcelable) scanTransactionAdapter.getData().get(position));
                startActivity(intent);
            }
        });
        // Load-more requests the next page by calling the query with isRefreshing false.
        scanTransactionAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                queryTransactionList(false);
            }
        });
        rvTransaction.setAdapter(scanTransactionAdapter);
    }

    /**
     * 查询交易记录，isRefreshing 为 true 时从第一页重新加载，否则加载下一页
     */
    private void queryTransactionList(boolean isRefreshing) {

        // A refresh restarts at page one and shows the spinner. Otherwise the page is stepped up
        // before the request, so "1" becomes "2" and requestError steps it back on failure.
        if (isRefreshing) {
            PAGENUM = "1";
            refreshLayout.setRefreshing(true);
        } else {
            int pageNum = Integer.valueOf(PAGENUM);
            pageNum++;
            PAGENUM = String.valueOf(pageNum);
        }
        Map<String, String> params = new HashMap<>();
        String userMobileNumber = ((AppContext) getApplication()).getUserMobileNumber();
        params.put("USER_ID", userMobileNumber);
        params.put("PAGENUM", PAGENUM);
        params.put("PAGEROWS", PAGEROWS);
        params.put("PAYWAY", PAYWAY);
        params.put("PAYSTATUS", PAYSTATUS);

        Map<String, String> optional = new HashMap<>();
        // The helper returns the target url inside the same map; it is taken out so only the
        // request fields are posted.
        Map<String, Object> requestMap = XUtilsRequest.makeDataNew(this, params, "app/scanPayQuery");
        String url = requestMap.get("url").toString();
        requestMap.remove("url");
        loge("SignDebug", "   queryTransactionList   request url     " + url);
        loge("SignDebug", "   queryTransactionList   requestParams     " + params.toString());
        // The request handle is kept in cancelable, and the callback reuses the isRefreshing value
        // captured when the request started.
        cancelable = XUtils.Post(url, requestMap, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                loge("SignDebug", "   queryTransactionList   onSuccess     " + result);
                Gson gson = new Gson();
                ScanTransaction scanTransaction = gson.fromJson(result, ScanTransaction.class);
                ScanTransaction.REPBODYBean rep_body = scanTransaction.getREP_BODY();
                String RSPCOD = rep_body.getRSPCOD();
                // "000000" is handled as success. "099990" is handed to checkLogin. Any other code
                // shows RSPMSG as a toast. Both failure paths undo the request state.
                if (RSPCOD.equals("000000")) {
                    // Gson builds list fields as ArrayList, which this cast relies on; size is
                    // zero when ROWS is absent.
                    ArrayList<ScanTransaction.REPBODYBean.ROWSBean> rows = (ArrayList<ScanTransaction.REPBODYBean.ROWSBean>) rep_body.getROWS();
                    int size = rows == null ? 0 : rows.size();
                    if (isRefreshing) {
                        scanTransactionAdapter.setNewData(rows);
                    } else {
                        if (size > 0) {
                            scanTransactionAdapter.addData(rows);
                        }
                    }

                    // Paging stops once the adapter holds at least SCANCOUNT rows. With SCANCOUNT
                    // 23 and 10 rows per page, pages one and two leave 10 and 20 (complete), and
                    // page three brings 23 (end). Passing isRefreshing hides the end footer when
                    // the first page already holds everything. The empty view is set only when
                    // this page itself returned no rows.
                    if (scanTransactionAdapter.getData().size() >= rep_body.getSCANCOUNT()) {
                        scanTransactionAdapter.loadMoreEnd(isRefreshing);
                        if (size <= 0) {
                            scanTransactionAdapter.setEmptyView(emptyView);
                        }
                    } else {
                        scanTransactionAdapter.loadMoreComplete();
                    }

                    // Runs after either branch, so load-more is enabled again and the spinner is
                    // stopped on every successful response.
                    scanTransactionAdapter.setEnableLoadMore(true);
                    refreshLayout.setRefreshing(false);
                } else if (RSPCOD.equals("099990")) {
                    requestError(isRefreshing);
                    checkLogin(rep_body.getRSPMSG());
                } else {
                    requestError(isRefreshing);
                    showToast(rep_body.getRSPMSG());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                requestError(isRefreshing);
                loge("SignDebug", "   queryTransactionList   onError     " + ex.getMessage());
            }
        });
    }

    /**
     * Undoes the request state for a failed call: a refresh just stops the spinner and re-enables
     * load-more, while a load-more steps PAGENUM back (for example "3" to "2") so the next attempt
     * asks for the same page, and marks the footer as failed.
     */
    private void requestError(boolean isRefreshing) {
        if (isRefreshing) {
            scanTransactionAdapter.setEnableLoadMore(true);
            refreshLayout.setRefreshing(false);
        } else {
            int pageNum = Integer.valueOf(PAGENUM);
            pageNum--;
            PAGENUM = String.valueOf(pageNum);
            scanTransactionAdapter.loadMoreFail();
        }
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Dark status bar icons are used where supported; otherwise the status bar gets a light
        // tint of 0.1 alpha.
        if (ImmersionBar.isSupportStatusBarDarkFont()) {
            mImmersionBar.statusBarDarkFont(true).init();
        } else {
            mImmersionBar.statusBarAlpha(0.1f).init();
        }
    }

    /**
     * The back button closes the screen, and each radio button opens its own filter menu as a
     * drop-down under itself.
     */
    @OnClick({R.id.iv_btn_back, R.id.radio1, R.id.radio2})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_btn_back:
                finish();
                break;
            case R.id.radio1:
                filterPopupWindowLeft.showAsDropDown(radio1);
                break;
            case R.id.radio2:
                filterPopupWindowRight.showAsDropDown(radio2);
                break;
        }
    }
}
