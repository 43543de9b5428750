/*
 * Shows a paged list of friends the user has invited, each row carrying the gifts the user can
 * claim, with pull-to-refresh and load-more. initListener builds the empty view, the RecyclerView,
 * the adapter and the refresh listener. initData then starts the first refresh, so it relies on
 * the adapter already existing. queryMineInviteList posts one page request, and its callback
 * either replaces or appends the rows and sets the load-more state, while requestError undoes the
 * page step on failure. The page counter NUM and the counter refreshSeq are shared by all
 * requests, and a successful claim from AcceptGoodInfoActivity triggers a fresh refresh.
 */
package com.galriren.hs.pay.view.activity;

import android.content.Intent;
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

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.adapter.MineInviteAdapter;
import com.galriren.hs.pay.beans.MineInvite;
import com.galriren.hs.pay.beans.RecommendGoods;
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

/**
 * <p>@Description:   兑换奖品</p>
 */
public class ExChangeGiftActivity extends com.galriren.hs.pay.base.BaseActivity {

    /**
     * Request code for the claim screen; onActivityResult refreshes only for this code.
     */
    private static final int REQUEST_CODE_ACCEPT = 100;

    @BindView(R.id.iv_btn_back)
    ImageView ivBtnBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.tv_invite_friend_amount)
    TextView tvInviteFriendAmount;
    @BindView(R.id.rv_invite)
    RecyclerView rvInvite;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    /**
     * Backing list handed to the adapter when it is created.
     */
    private ArrayList<MineInvite.REPBODYBean.RSPREDATABean> mineInviteList;

    private View emptyView;

    //已邀请列表
    private MineInviteAdapter inviteAdapter;

    /**
     * NUM is the current page and ROWS the page size, both kept as strings for the request and
     * parsed to int when NUM is stepped.
     */
    private String NUM = "1", ROWS = "10";

    // Counts refreshes so that responses to requests sent before the latest refresh are dropped.
    private int refreshSeq;

    /**
     * Gifts passed in under "goods_list"; the same list is attached to every row so that the claim
     * buttons can index into it. It is null when the extra is absent.
     */
    private List<RecommendGoods.REPBODYBean.GIFTLISTBean> goodList;


    @Override
    protected int getLayoutId() {
        return R.layout.act_exchange_gift;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        //判断是否支持状态栏深色字体,支持则启用
        if (ImmersionBar.isSupportStatusBarDarkFont()) {
            mImmersionBar
                    .statusBarDarkFont(true)
                    .init();
        } else {
            mImmersionBar
                    .statusBarAlpha(0.2f)
                    .init();
        }
    }

    @Override
    protected void initListener() {
        tvTitle.setText("兑换奖品");

        tvRight.setVisibility(View.VISIBLE);//兑换记录入口
        tvRight.setText("兑奖记录");

        goodList = getIntent().getParcelableArrayListExtra("goods_list");

        refreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));

        // Inflated with the list's parent only for layout params and not attached; it appears only
        // when set as the adapter's empty view, and tapping it refreshes.
        emptyView = getLayoutInflater().inflate(
                R.layout.layout_empty_view, (ViewGroup) rvInvite.getParent(), false);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                queryMineInviteList(true);
            }
        });
        ImageView iv_empty = emptyView.findViewById(R.id.iv_empty);
        TextView tv_empty_prompt = emptyView.findViewById(R.id.tv_empty_prompt);
        iv_empty.setImageResource(R.mipmap.icon_empty_image);
        tv_empty_prompt.setText("暂无数据");
        tv_empty_prompt.setVisibility(View.VISIBLE);

        rvInvite.setLayoutManager(new LinearLayoutManager(this));
        rvInvite.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(this)
                        .color(getResources().getColor(R.color.grey_qian_bg))
                        .sizeResId(R.dimen.divder_line_height)
                        .build());

        initAdapter();
        initRefreshLayout();
    }

    @Override
    protected void initData() {
        queryMineInviteList(true);
    }


    @OnClick({R.id.iv_btn_back, R.id.tv_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_btn_back:
                finish();
                break;
            case R.id.tv_right:
                startActivity(RedemptionRecordActivity.class);
                break;
        }
    }

    //查询商品列表
    private void querGoodsList() {
        HashMap<String, Object> paramMap = new HashMap<>();
        showLoadingDialog("");

        cancelable = XUtils.Post(URLUtil.getNewURL("app/giftList"),
                XUtilsRequest.getRequestData(paramMap), new MineStringCallBack<String>() {
                    @Override
                    protected void onResponse(String response) {
                        dismissDialog();
                        loge("SignDebug", "querGoodsList  onResponse      " + response);
                        RecommendGoods recommendGoods = new Gson().fromJson(response, RecommendGoods.class);
                        RecommendGoods.REPBODYBean repbodyBean = recommendGoods.getREP_BODY();
                        if (repbodyBean.getRSPCOD().equals("000000")) {
                            goodList = repbodyBean.getGIFTLIST();
                        } else if (repbodyBean.getRSPCOD().equals("099990")) {
                            checkLogin(repbodyBean.getRSPMSG());
                        } else {
                            showToast(repbodyBean.getRSPMSG());
                        }
                    }

                    @Override
                    protected void onFailed(Throwable e) {
                        dismissDialog();
                        loge("SignDebug", "querGoodsList    onFailed  " + e.getMessage());
                    }
                });
    }

    //查询已邀请好友列表
    private void queryMineInviteList(final boolean isRefreshing) {
        // A refresh restarts at page 1 and turns load-more off until the response arrives, and any
        // response to a request sent before the latest refresh is dropped. A load-more moves NUM
        // up first, for example from "2" to "3".
        if (isRefreshing) {
            NUM = "1";
            refreshSeq++;
            inviteAdapter.setEnableLoadMore(false);
        } else {
            int pageNum = Integer.valueOf(NUM) + 1;
            NUM = String.valueOf(pageNum);
        }
        // A load-more does not change refreshSeq, so its seq still matches unless a refresh starts
        // before its reply arrives.
        final int seq = refreshSeq;
        Map<String, Object> paramMap = new HashMap<>();
        // The user is identified by the mobile number held in AppContext.
        paramMap.put("USER_ID", ((AppContext) (getApplicationContext())).getUserMobileNumber());
        paramMap.put("PAGE_NUM", NUM);
        paramMap.put("PAGE_ROWS", ROWS);
        if (isRefreshing) {
            refreshLayout.setRefreshing(true);
        }

        cancelable = XUtils.Post(URLUtil.getNewURL("app/tobeRrfStandardInfo"),
                XUtilsRequest.getRequestData(paramMap), new MineStringCallBack<String>() {
                    @Override
                    protected void onResponse(String response) {
                        L.e("SignDebug", "queryMineInviteList  onResponse    " + response);
                        if (seq != refreshSeq) {
                            return;
                        }
                        MineInvite mineInvite = new Gson().fromJson(response, MineInvite.class);
                        MineInvite.REPBODYBean repbodyBean = mineInvite.getREP_BODY();
                        // "000000" is success, "099990" rolls the request back and then sends the
                        // user to login, and any other code is only rolled back.
                        if (repbodyBean.getRSPCOD().equals("000000")) {
                            ArrayList<MineInvite.REPBODYBean.RSPREDATABean> bean_list =
                                    (ArrayList<MineInvite.REPBODYBean.RSPREDATABean>) repbodyBean.getRSPREDATA();
                            // RSPREDATANUM is the total number of invited friends, not the size of
                            // this page.
                            tvInviteFriendAmount.setText("您已成功邀请好友" + repbodyBean.getRSPREDATANUM() + "位");

                            if (bean_list != null) {
                                for (int i = 0; i < bean_list.size(); i++) {
                                    bean_list.get(i).setGIFTLIST(goodList);
                                }
                            }

                            int count = bean_list == null ? 0 : bean_list.size();
                            // A refresh replaces the rows even when the page is null or empty,
                            // while a load-more appends only when it brought rows.
                            if (isRefreshing) {
                                refreshLayout.setRefreshing(false);
                                inviteAdapter.setNewData(bean_list);
                            } else {
                                if (count > 0) {
                                    inviteAdapter.addData(bean_list);
                                }
                            }
                            // Example: with a total of 23 and ROWS "10", the third page brings the
                            // count to 23, so load-more ends; on a refresh the flag is true, which
                            // also hides the end footer.
                            if (inviteAdapter.getData().size() >= repbodyBean.getRSPREDATANUM()) {
                                inviteAdapter.loadMoreEnd(isRefreshing);
                                showToast("没有更多数据了");
                                // The empty view is set only when this reply brought no rows.
                                if (count <= 0) {
                                    inviteAdapter.setEmptyView(emptyView);
                                }
                            } else {
                                inviteAdapter.loadMoreComplete();
                            }
                            // Turns load-more back on after a refresh switched it off.
                            inviteAdapter.setEnableLoadMore(true);
                            refreshLayout.setRefreshing(false);
                        } else if (repbodyBean.getRSPCOD().equals("099990")) {
                            requestError(isRefreshing);
                            checkLogin(repbodyBean.getRSPMSG());
                        } else {
                            requestError(isRefreshing);
                        }
                    }

                    @Override
                    protected void onFailed(Throwable e) {
                        L.e("SignDebug", "queryMineInviteList  onError    " + e.getMessage());
                        if (seq != refreshSeq) {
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
                queryMineInviteList(true);
            }
        });
    }

    private void initAdapter() {
        mineInviteList = new ArrayList<>();
        inviteAdapter = new MineInviteAdapter(this, mineInviteList);
        inviteAdapter.setLoadMoreView(new CustomLoadMoreView());
        inviteAdapter.openLoadAnimation(4);
        // Load-more fires when the list scrolls within 3 items of its end.
        inviteAdapter.setPreLoadNumber(3);
        inviteAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                queryMineInviteList(false);
            }
        });
        inviteAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });

        // Each claim button takes gift 0, 1 or 2 from the row's list, so the list must be non-null
        // and hold enough gifts, or get throws.
        inviteAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the adapter's current data, which refreshes replace and
                // load-more extends.
                MineInvite.REPBODYBean.RSPREDATABean standard_bean =
                        (MineInvite.REPBODYBean.RSPREDATABean) inviteAdapter.getData().get(position);
                String dist_record_id = standard_bean.getDIST_RECORD_ID();
                List<RecommendGoods.REPBODYBean.GIFTLISTBean> list = standard_bean.getGIFTLIST();
                Intent intent = new Intent();
                switch (view.getId()) {
                    case R.id.iv_saw_transaction_det://查看交易详情
                        intent.setClass(ExChangeGiftActivity.this, TransactionDetailsActivity.class);
                        intent.putExtra("transaction_bean", standard_bean);
                        startActivity(intent);
                        break;
                    case R.id.iv_receive_goods_01://领取第一个奖品
                        intent.setClass(ExChangeGiftActivity.this, AcceptGoodInfoActivity.class);
                        intent.putExtra("accept_goodinfo_dist_record_id", dist_record_id);
                        intent.putExtra("accept_goodinfo_gift_bean", list.get(0));
                        // Started for result so that a successful claim refreshes the list in
                        // onActivityResult.
                        startActivityForResult(intent, REQUEST_CODE_ACCEPT);
                        break;
                    case R.id.iv_receive_goods_02://领取第二个奖品
                        intent.setClass(ExChangeGiftActivity.this, AcceptGoodInfoActivity.class);
                        intent.putExtra("accept_goodinfo_dist_record_id", dist_record_id);
                        intent.putExtra("accept_goodinfo_gift_bean", list.get(1));
                        startActivityForResult(intent, REQUEST_CODE_ACCEPT);
                        break;
                    case R.id.iv_receive_goods_03://领取第三个奖品
                        intent.setClass(ExChangeGiftActivity.this, AcceptGoodInfoActivity.class);
                        intent.putExtra("accept_goodinfo_dist_record_id", dist_record_id);
                        intent.putExtra("accept_goodinfo_gift_bean", list.get(2));
                        startActivityForResult(intent, REQUEST_CODE_ACCEPT);
                        break;
                }
            }
        });
        rvInvite.setAdapter(inviteAdapter);
    }


    /**
     * Does nothing once the activity is finishing. A failed refresh only restores load-more and
     * stops the spinner. A failed load-more steps NUM back, for example from "3" to "2", so the
     * next attempt asks for page 3 again.
     */
    private void requestError(boolean isRefreshing) {
        if (!isFinishing()) {
            if (isRefreshing) {
                inviteAdapter.setEnableLoadMore(true);
                refreshLayout.setRefreshing(false);
            } else {
                int pageNum = Integer.valueOf(NUM) - 1;
                NUM = String.valueOf(pageNum);
                inviteAdapter.loadMoreFail();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the claim screen reloads the list from page 1.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_ACCEPT) {
            queryMineInviteList(true);
        }
    }
}
