/*
 * Shows a paged list of exchange records fetched by POST from app/getIntegralRecord, with
 * pull-to-refresh and load-more on scroll. initListener builds the empty view, the list, the
 * adapter and the refresh listener, and initData starts the first load as a refresh. The swipe
 * gesture, the empty-view tap and the adapter's load-more callback all go through
 * querExchangeRecord. querExchangeRecord and requestError share the NUM page counter: a load-more
 * moves it forward before the request is sent, and a failed load-more moves it back.
 * querExchangeRecord touches the adapter, so initAdapter must have run before any query.
 */
package com.galriren.hs.pay.view.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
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
import com.galriren.hs.pay.adapter.ExchangeRecordAdapter;
import com.galriren.hs.pay.beans.ExchangeRecord;
import com.galriren.hs.pay.net.XUtilsRequest;
import com.galriren.hs.pay.utils.L;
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
import java.util.List;
import java.util.Map;

public class ExchangeRecordActivity extends com.galriren.hs.pay.base.BaseActivity {

    @BindView(R.id.iv_btn_back)
    ImageView ivBtnBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.rv_exchange)
    RecyclerView rvExchange;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    /**
     * Current page number kept as a decimal string; it is reset to "1" by each refresh, gains one
     * per load-more and loses one when a load-more fails.
     */
    private String NUM = "1";
    /**
     * Page size sent as PAGE_ROWS; a response with fewer rows than this is taken as the last page.
     */
    private String ROWS = "10";
    /**
     * Shown by the adapter when a response has no rows; tapping it runs a fresh refresh.
     */
    private View emptyView;
    private ExchangeRecordAdapter exchangeRecordAdapter;
    /**
     * Empty list handed to the adapter at creation; the response handler uses its own local list
     * of the same name.
     */
    private ArrayList<ExchangeRecord.REPBODYBean.INTEGRALGROUPBean> exchangeRecords;

    @Override
    protected int getLayoutId() {
        return R.layout.act_exchange_record;
    }

    @Override
    protected void initData() {
        // The first load is a refresh, so it asks for page 1 and shows the spinner.
        querExchangeRecord(true);
    }

    @Override
    protected void initListener() {
        tvTitle.setText("兑换记录");
        refreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
        // The parent is passed only for layout params; attachToRoot is false because the adapter
        // adds this view itself.
        emptyView = getLayoutInflater().inflate(R.layout.layout_empty_view, (ViewGroup) rvExchange.getParent(), false);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                querExchangeRecord(true);
            }
        });
        ImageView ivEmpty = emptyView.findViewById(R.id.iv_empty);
        TextView tvEmptyPrompt = emptyView.findViewById(R.id.tv_empty_prompt);
        ivEmpty.setImageResource(R.mipmap.icon_empty_image);
        tvEmptyPrompt.setText("暂无数据");
        tvEmptyPrompt.setVisibility(View.VISIBLE);
        rvExchange.setLayoutManager(new LinearLayoutManager(this));
        rvExchange.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .color(getResources().getColor(R.color.grey_qian_bg))
                .sizeResId(R.dimen.divder_line_height)
                .build());
        initAdapter();
        initRefreshLayout();
    }

    /**
     * A refresh (true) resets to page 1, while a load-more (false) asks for the next page, e.g.
     * NUM "2" becomes "3" before the request; if that request fails, requestError sets it back to
     * "2".
     */
    private void querExchangeRecord(final boolean isRefreshing) {
        if (isRefreshing) {
            NUM = "1";
            // Load-more is off during a refresh so reaching the list end cannot send a later page
            // while page 1 reloads; it is turned back on after success or in requestError.
            exchangeRecordAdapter.setEnableLoadMore(false);
        } else {
            NUM = String.valueOf(Integer.valueOf(NUM) + 1);
        }
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("PAGE_NUM", NUM);
        requestParams.put("PAGE_ROWS", ROWS);
        if (isRefreshing)
            refreshLayout.setRefreshing(true);
        // The handle is kept in the inherited cancelable field.
        cancelable = XUtils.Post(URLUtil.getNewURL("app/getIntegralRecord"), XUtilsRequest.getRequestData(requestParams), new MineStringCallBack<String>() {

            @Override
            protected void onFailed(Throwable throwable) {
                L.e("SignDebug", "querExchangeRecord  onError    " + throwable.getMessage());
                requestError(isRefreshing);
            }

            @Override
            protected void onResponse(String result) {
                L.e("SignDebug", "querExchangeRecord  onResponse    " + result);
                // The whole body is parsed; REP_BODY's RSPCOD picks the success, login or failure
                // path.
                ExchangeRecord exchangeRecord = new Gson().fromJson(result, ExchangeRecord.class);
                ExchangeRecord.REPBODYBean rep = exchangeRecord.getREP_BODY();
                if (rep.getRSPCOD().equals("000000")) {
                    List<ExchangeRecord.REPBODYBean.INTEGRALGROUPBean> exchangeRecords = rep.getINTEGRALGROUP();
                    // A missing list counts as zero rows.
                    int resultSize = exchangeRecords == null ? 0 : exchangeRecords.size();
                    if (isRefreshing) {
                        refreshLayout.setRefreshing(false);
                        // A refresh replaces the shown rows instead of appending.
                        exchangeRecordAdapter.setNewData(exchangeRecords);
                    } else {
                        if (resultSize > 0) {
                            exchangeRecordAdapter.addData(exchangeRecords);
                        }
                    }
                    // A short page ends load-more: with ROWS 10, a reply of 7 rows calls
                    // loadMoreEnd and shows the toast, and a reply of 0 rows also sets the empty
                    // view.
                    if (resultSize < Integer.valueOf(ROWS)) {
                        exchangeRecordAdapter.loadMoreEnd(isRefreshing);
                        showToast("没有更多数据了");
                        if (resultSize <= 0)
                            exchangeRecordAdapter.setEmptyView(emptyView);
                    } else {
                        // A full page of 10 rows leaves load-more open for the next page.
                        exchangeRecordAdapter.loadMoreComplete();
                    }
                    exchangeRecordAdapter.setEnableLoadMore(true);
                    refreshLayout.setRefreshing(false);
                } else if (rep.getRSPCOD().equals("099990")) {
                    // This code undoes the request state and goes to checkLogin with the server
                    // message.
                    requestError(isRefreshing);
                    checkLogin(rep.getRSPMSG());
                } else {
                    // Any other response code is handled like a network failure.
                    requestError(isRefreshing);
                }
            }
        });
    }

    /**
     * The pull gesture reloads from page 1.
     */
    private void initRefreshLayout() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                querExchangeRecord(true);
            }
        });
    }

    /**
     * Creates the adapter over an empty list, with a custom load-more footer and a load-more
     * request once the list is within 3 items of its end.
     */
    private void initAdapter() {
        exchangeRecords = new ArrayList<>();
        exchangeRecordAdapter = new ExchangeRecordAdapter(exchangeRecords);
        exchangeRecordAdapter.setLoadMoreView(new CustomLoadMoreView());
        exchangeRecordAdapter.openLoadAnimation(4);
        exchangeRecordAdapter.setPreLoadNumber(3);
        exchangeRecordAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                querExchangeRecord(false);
            }
        });
        exchangeRecordAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
        exchangeRecordAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // The position indexes the adapter's current data, so the copied express number is
                // that of the tapped row.
                copyTextToClipboard(exchangeRecordAdapter.getData().get(position).getEXPRESS_NUM());
            }
        });
        rvExchange.setAdapter(exchangeRecordAdapter);
    }

    /**
     * Empty content copies nothing; otherwise the text becomes the primary clip and a confirmation
     * toast is shown.
     */
    private void copyTextToClipboard(String content){
        if (isEmpty(content)) {
            showToast("");
            return;
        } else {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Label", content);
            clipboard.setPrimaryClip(clip);
            showToast("已复制内容到剪切板");
        }
    }

    /**
     * Does nothing once the activity is finishing. A failed refresh turns load-more back on and
     * hides the spinner; a failed load-more undoes the page step, e.g. NUM "3" back to "2", so the
     * retry asks for the same page, and shows the adapter's failure footer.
     */
    private void requestError(final boolean isRefreshing){
        if (!isFinishing()){
            if (isRefreshing){
                exchangeRecordAdapter.setEnableLoadMore(true);
                refreshLayout.setRefreshing(false);
            }else{
                NUM = String.valueOf(Integer.valueOf(NUM) - 1);
                exchangeRecordAdapter.loadMoreFail();
            }
        }
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Dark status-bar text where the device supports it; otherwise the bar gets a 0.1 alpha
        // instead.
        if (ImmersionBar.isSupportStatusBarDarkFont()) {
            mImmersionBar.statusBarDarkFont(true).init();
        } else {
            mImmersionBar.statusBarAlpha(0.1f).init();
        }
    }

    /**
     * The back arrow closes the screen.
     */
    @OnClick(R.id.iv_btn_back)
    public void onViewClicked() {
        finish();
    }
}
