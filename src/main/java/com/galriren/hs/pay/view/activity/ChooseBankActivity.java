/*
 * Lets the user search bank branches, filtered by city, province and bank code from the starting
 * intent plus an optional typed name. It returns the chosen branch's number and name to the caller
 * with RESULT_OK. Results come page by page from "app/subBranchInfo". A refresh resets to page 1
 * and replaces the list; it runs on start, on swipe, on the query button or on a tap on the empty
 * view. A load-more from the adapter asks for the next page and appends it. PageNum is advanced
 * before each load-more request and stepped back by requestError if that request fails, so the
 * next attempt asks for the same page again.
 */
package com.galriren.hs.pay.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.adapter.ChooseBankRCLAdapter;
import com.galriren.hs.pay.beans.BranchBank;
import com.galriren.hs.pay.net.XUtilsRequest;
import com.galriren.hs.pay.utils.L;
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

/**
 * 选择开户行
 */
public class ChooseBankActivity extends BaseActivity {
    @BindView(R.id.back)
    TextView back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.choose_bank_edt)
    EditText chooseBankEdt;
    @BindView(R.id.choose_bank_query)
    TextView chooseBankQuery;
    @BindView(R.id.choose_bank_rcl)
    RecyclerView chooseBankRcl;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.activity_choose_bank)
    LinearLayout activityChooseBank;
    private ChooseBankRCLAdapter chooseBankRCLAdapter;
    private View emptyView;
    private ArrayList<BranchBank.BKGROUPBean> recommendList;
    /**
     * The page number is kept as a string and parsed on each step, so "1" becomes "2" on the first
     * load-more.
     */
    private String PageNum = "1";
    private String NUM = "1";
    /**
     * Page size sent with every request, used together with TOTAL to decide when paging ends.
     */
    private String ROWS = "20";
    private String CRTY = "";//城市编码
    private String PROVINCE = "";//省份编码
    private String BNAKCODE = "";//开户银行编码
    private String UNIONBANKNAME = "";//联行名称
    /**
     * Only the most recent request's handle is kept, because each new request overwrites it.
     */
    private Callback.Cancelable cancelable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_bank);
        ButterKnife.bind(this);
        initView();
        initData();
    }

    protected void initData() {
        queryBranchBankList(true);
    }

    private void initView() {
        title.setText("选择开户行");
        // getStringExtra returns null for a missing extra, and that null is then put into the
        // request map as is.
        CRTY = getIntent().getStringExtra("SELECT_BranchBank_city");
        PROVINCE = getIntent().getStringExtra("SELECT_BranchBank_province");
        BNAKCODE = getIntent().getStringExtra("SELECT_BranchBank_openBank");

        // The empty view is inflated against the list's parent only for layout parameters and is
        // not attached, since the adapter shows it later.
        emptyView = getLayoutInflater().inflate(R.layout.layout_empty_view, (ViewGroup) chooseBankRcl.getParent(), false);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                queryBranchBankList(true);
            }
        });

        chooseBankRcl.setLayoutManager(new LinearLayoutManager(this));
        chooseBankRcl.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).color(getResources().getColor(R.color.grey_qian_bg)).sizeResId(R.dimen.divder_line_height).build());

        initAdapter();
        initRefreshLayout();
    }

    private void initRefreshLayout() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                queryBranchBankList(true);
            }
        });
    }

    /**
     * @Description: 初始化RecyclerView 的adapter
     */
    private void initAdapter() {

        recommendList = new ArrayList<>();
        chooseBankRCLAdapter = new ChooseBankRCLAdapter(recommendList);
        chooseBankRCLAdapter.setLoadMoreView(new CustomLoadMoreView());
        //设置动画
        chooseBankRCLAdapter.openLoadAnimation(3);
        //离加载末尾的第几项开始加载更多
        chooseBankRCLAdapter.setPreLoadNumber(3);
        //加载更多数据回调接口
        chooseBankRCLAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                queryBranchBankList(false);
            }
        });
        chooseBankRCLAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The reply reuses the incoming intent, so the original extras travel back along
                // with the two new ones.
                Intent intent = getIntent();
                Bundle bundle = new Bundle();
                // position indexes the adapter's current data, which holds every page loaded so
                // far.
                bundle.putString("UNIONBANKNO", chooseBankRCLAdapter.getData().get(position).getUNIONBANKNO());
                bundle.putString("UNIONBANKNAME", chooseBankRCLAdapter.getData().get(position).getUNIONBANKNAME());
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        chooseBankRcl.setAdapter(chooseBankRCLAdapter);
    }

    /**
     * @param isRefreshing 是否下拉刷新
     * @Description: 请求分支行列表
     */
    private void queryBranchBankList(final boolean isRefreshing) {

        // The name filter is re-read on every request, so a load-more uses whatever is in the box
        // now, even if it was edited after the last refresh.
        UNIONBANKNAME = chooseBankEdt.getText().toString().trim();

        if (isRefreshing) {
            PageNum = "1";
            refreshLayout.setRefreshing(true);
        } else {
            // For example, PageNum "3" becomes "4" before the request is sent.
            PageNum = String.valueOf(Integer.valueOf(PageNum) + 1);
        }

        Map<String, Object> params = new HashMap<>();
        params.put("NUM", PageNum);
        params.put("ROWS", ROWS);
        params.put("CRTY", CRTY);
        params.put("PROVINCE", PROVINCE);
        params.put("BNAKCODE", BNAKCODE);
        params.put("UNIONBANKNAME", UNIONBANKNAME);

        Map<String, Object> publicMap = new HashMap<>();

        // makeDataNew returns the target address under "url" together with the fields to post, and
        // the entry is removed so it is not sent as a field.
        Map<String, Object> mapData = XUtilsRequest.makeDataNew(this, params, "app/subBranchInfo");
        String url = mapData.get("url").toString();
        mapData.remove("url");
        cancelable = XUtils.Post(url, mapData, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                L.e("---返回的支行列表 --" + result);
                Gson gson = new Gson();
                BranchBank recommendBankBean = gson.fromJson(result, BranchBank.class);
                // Only this response code counts as success, and any other code falls through to
                // the branches below.
                if (recommendBankBean.getRSPCOD().equals("00000")) {
                    ArrayList<BranchBank.BKGROUPBean> dataList = (ArrayList<BranchBank.BKGROUPBean>) recommendBankBean.getBKGROUP();
                    // A missing BKGROUP list counts as zero rows.
                    int listNum = dataList == null ? 0 : dataList.size();
                    if (isRefreshing) {
                        refreshLayout.setRefreshing(false);
                        chooseBankRCLAdapter.setNewData(dataList);
                    } else {
                        if (listNum > 0) {
                            chooseBankRCLAdapter.addData(dataList);
                        }
                    }
                    // Paging ends once the adapter holds at least TOTAL rows. With TOTAL 45 and
                    // ROWS 20, the counts after each page are 20, 40 and 45, and the third page
                    // ends paging. Passing isRefreshing hides the load-more footer when the first
                    // page already held everything.
                    if (chooseBankRCLAdapter.getData().size() >= recommendBankBean.getTOTAL()) {
                        chooseBankRCLAdapter.loadMoreEnd(isRefreshing);
                        showToast("没有更多数据了");
                        // The empty view is set only when this response brought no rows, which on
                        // a refresh means the list is empty.
                        if (listNum <= 0) {
                            chooseBankRCLAdapter.setEmptyView(emptyView);
                        }
                    } else {
                        chooseBankRCLAdapter.loadMoreComplete();
                    }
                    // Load-more is re-enabled after every successful response so a later swipe or
                    // query can page again.
                    chooseBankRCLAdapter.setEnableLoadMore(true);
                    refreshLayout.setRefreshing(false);
                } else if (recommendBankBean.getRSPCOD().equals("099990")) {
                    // A timed-out session undoes the request state and goes to checkLogin.
                    requestError(isRefreshing);
                    checkLogin("登录超时");
                } else {
                    requestError(isRefreshing);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                requestError(isRefreshing);
            }
        });
    }

    private void requestError(boolean isRefreshing) {
        // Skipped once the activity is finishing, because the adapter and refresh layout no longer
        // need updating.
        if (isFinishing()) return;
        if (isRefreshing) {
            chooseBankRCLAdapter.setEnableLoadMore(true);
            refreshLayout.setRefreshing(false);
        } else {
            // The load-more step advanced PageNum before sending, so stepping it back makes a
            // retry ask for the same page, for example "4" back to "3".
            PageNum = String.valueOf(Integer.valueOf(PageNum) - 1);
            chooseBankRCLAdapter.loadMoreFail();
        }
    }

    /**
     * The matching click listeners are attached by ChooseBankActivity_ViewBinding, which calls
     * this method with the clicked view.
     */
    @OnClick({R.id.back, R.id.choose_bank_query})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.choose_bank_query:
                queryBranchBankList(true);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the one pending request so its callback is not delivered after the activity is
        // gone.
        if (cancelable != null) {
            cancelable.cancel();
        }
        super.onDestroy();
    }
}
