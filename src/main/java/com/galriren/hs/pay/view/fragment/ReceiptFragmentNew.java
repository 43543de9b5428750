package com.galriren.hs.pay.view.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.adapter.HomeCreditOrderAdapter;
import com.galriren.hs.pay.base.BaseFragment;
import com.galriren.hs.pay.beans.CreditOrder;
import com.galriren.hs.pay.beans.MessageEvent;
import com.galriren.hs.pay.net.XUtilsRequest;
import com.galriren.hs.pay.utils.IntentUtils;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.view.activity.ImportOrderActivity;
import com.galriren.hs.pay.view.activity.ManagerCardActivity;
import com.galriren.hs.pay.view.activity.MobilePosType;
import com.galriren.hs.pay.view.activity.SearchActivity;
import com.galriren.hs.pay.view.bank.AccountRechargeActivity;
import com.galriren.hs.pay.widget.CustomLoadMoreView;
import com.galriren.hs.pay.xutils.MyCallBack;
import com.galriren.hs.pay.xutils.XUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;

/**
 * 首页（MenuActivity 中间的默认 tab）。
 * 上方是入口：搜索（SearchActivity）、收款、账单导入、卡片管理；下方是信用卡账单列表
 * （N:app/getCrditCardInfo，HomeCreditOrderAdapter），下拉刷新、上拉加载更多。
 * 未登录时不请求列表，只显示空视图。ManagerCardActivity 删卡后发出的 MessageEvent(0) 会让列表重新加载。
 */
public class ReceiptFragmentNew extends BaseFragment {

    @BindView(R.id.rv_home_order)
    RecyclerView rvHomeOrder;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;

    private HomeCreditOrderAdapter homeCreditOrderAdapter;
    private List<CreditOrder.REPBODYBean.CARDLISTBean> orderList;
    private View emptyView;
    private TextView emptyPromptView;
    /**
     * 分页参数，和 ManagerCardActivity 一样以字符串放进请求。PAGENUM 是最后请求的页码。
     */
    private String PAGENUM = "1";
    private String PAGEROWS = "10";
    private Callback.Cancelable cancelable;

    @Override
    protected int getLayoutId() {
        return R.layout.frag_receipt_new;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initListener() {
        emptyView = getLayoutInflater().inflate(
                R.layout.layout_empty_view, (ViewGroup) rvHomeOrder.getParent(), false);
        // 点击空视图重新加载
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                queryCreditOrder(true);
            }
        });
        ImageView emptyImageView = emptyView.findViewById(R.id.iv_empty);
        emptyPromptView = emptyView.findViewById(R.id.tv_empty_prompt);
        emptyImageView.setImageResource(R.mipmap.icon_empty_image);
        emptyPromptView.setText("暂无账单");
        emptyPromptView.setVisibility(View.VISIBLE);

        rvHomeOrder.setLayoutManager(new LinearLayoutManager(getActivity()));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                queryCreditOrder(true);
            }
        });

        orderList = new ArrayList<>();
        homeCreditOrderAdapter = new HomeCreditOrderAdapter(orderList, getActivity());
        homeCreditOrderAdapter.setLoadMoreView(new CustomLoadMoreView());
        homeCreditOrderAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // 行上的刷新图标：重新查询账单
                if (view.getId() == R.id.iv_order_refresh) {
                    queryCreditOrder(true);
                }
            }
        });
        homeCreditOrderAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                startActivity(ManagerCardActivity.class);
            }
        });
        homeCreditOrderAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                queryCreditOrder(false);
            }
        });
        rvHomeOrder.setAdapter(homeCreditOrderAdapter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 顶部入口不在 ButterKnife 绑定里，这里按 id 找到并设置点击
        view.findViewById(R.id.ll_home_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(SearchActivity.class);
            }
        });
        view.findViewById(R.id.ll_home_menu_shoukuan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                queryUserStatus(REQUEST_SHOUKUAN);
            }
        });
        view.findViewById(R.id.iv_home_menu_zhangdan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                queryUserStatus(REQUEST_IMPORT_ORDER);
            }
        });
        view.findViewById(R.id.tv_order_prompt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isUserLogin()) {
                    startActivity(ManagerCardActivity.class);
                } else {
                    isLogin();
                }
            }
        });
    }

    @Override
    protected void initData() {
        queryCreditOrder(true);
    }

    /**
     * true 从第 1 页刷新并替换列表；false 请求下一页并追加。
     */
    private void queryCreditOrder(final boolean isRefreshing) {
        if (rvHomeOrder == null) {
            return;
        }
        // 未登录：不请求，列表清空并显示空视图
        if (!isUserLogin()) {
            homeCreditOrderAdapter.setNewData(new ArrayList<CreditOrder.REPBODYBean.CARDLISTBean>());
            emptyPromptView.setText("登录后查看信用卡账单");
            homeCreditOrderAdapter.setEmptyView(emptyView);
            homeCreditOrderAdapter.loadMoreEnd(true);
            refreshLayout.setRefreshing(false);
            return;
        }
        emptyPromptView.setText("暂无账单");
        if (isRefreshing) {
            // 刷新时取消仍在进行的请求，避免旧的加载更多结果追加到新列表
            if (cancelable != null) {
                cancelable.cancel();
            }
            PAGENUM = "1";
            refreshLayout.setRefreshing(true);
        } else {
            PAGENUM = String.valueOf(Integer.valueOf(PAGENUM) + 1);
        }

        Map<String, String> params = new HashMap<>();
        params.put("TASK_ID", "");
        params.put("ADD_TYPE", "");
        params.put("ACCOUNT", "");
        params.put("PASSWORD", "");
        params.put("LOGINCODE", "");
        params.put("LOGIN_TYPE", "");
        params.put("SEPWD", "");
        params.put("LOGIN_TARGET", "");
        params.put("PAGENUM", PAGENUM);
        params.put("PAGEROWS", PAGEROWS);
        Map<String, Object> requestParams = XUtilsRequest.makeDataNew(getActivity(), params, "app/getCrditCardInfo");
        // makeDataNew 把地址放在同一个 map 里，发送前取出
        String url = requestParams.get("url").toString();
        requestParams.remove("url");
        loge("SignDebug", "   home queryCreditOrder   request url     " + url);
        cancelable = XUtils.Post(url, requestParams, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // 视图已销毁时不再更新
                if (rvHomeOrder == null) {
                    return;
                }
                loge("SignDebug", "   home queryCreditOrder   onSuccess     " + result);
                CreditOrder creditOrder = new Gson().fromJson(result, CreditOrder.class);
                CreditOrder.REPBODYBean body = creditOrder.getREP_BODY();
                String RSPCOD = body.getRSPCOD();
                if ("000000".equals(RSPCOD)) {
                    List<CreditOrder.REPBODYBean.CARDLISTBean> cardlist = body.getCARDLIST();
                    int itemCount = cardlist == null ? 0 : cardlist.size();
                    if (isRefreshing) {
                        homeCreditOrderAdapter.setNewData(cardlist);
                    } else if (itemCount > 0) {
                        homeCreditOrderAdapter.addData(cardlist);
                    }
                    if (homeCreditOrderAdapter.getData().size() >= body.getCARDNUM()) {
                        // 全部加载完毕
                        homeCreditOrderAdapter.loadMoreEnd(isRefreshing);
                        if (homeCreditOrderAdapter.getData().size() == 0) {
                            homeCreditOrderAdapter.setEmptyView(emptyView);
                        }
                    } else {
                        homeCreditOrderAdapter.loadMoreComplete();
                    }
                    homeCreditOrderAdapter.setEnableLoadMore(true);
                    refreshLayout.setRefreshing(false);
                } else {
                    requestError(isRefreshing);
                    if ("099990".equals(RSPCOD)) {
                        checkLogin(body.getRSPMSG());
                    } else {
                        showToast(body.getRSPMSG());
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                if (rvHomeOrder == null) {
                    return;
                }
                requestError(isRefreshing);
                loge("SignDebug", "   home queryCreditOrder   onError     " + ex.getMessage());
            }
        });
    }

    /**
     * 刷新失败只停止刷新；加载更多失败时页码退回，下次重试同一页。
     */
    private void requestError(boolean isRefreshing) {
        if (isRefreshing) {
            homeCreditOrderAdapter.setEnableLoadMore(true);
            refreshLayout.setRefreshing(false);
            if (homeCreditOrderAdapter.getData().size() == 0) {
                homeCreditOrderAdapter.setEmptyView(emptyView);
            }
        } else {
            PAGENUM = String.valueOf(Integer.valueOf(PAGENUM) - 1);
            homeCreditOrderAdapter.loadMoreFail();
        }
    }

    private static final int REQUEST_SHOUKUAN = 2;
    private static final int REQUEST_IMPORT_ORDER = 6;

    /**
     * 状态检查（800003），与 SearchActivity 的做法相同：未实名 → 实名认证；审核中 → 提示；
     * 已认证但未绑定刷卡器 → MobilePosType；已认证 → 收款（AccountRechargeActivity）或账单导入。
     */
    private void queryUserStatus(final int requestType) {
        queryUserInfoo(null, new onUserInfoCallback() {
            @Override
            public void onSuccess(Map<String, Object> responseMap) {
                if (getActivity() == null) {
                    return;
                }
                if (responseMap == null) {
                    showToast("服务器异常");
                    return;
                }
                if ("000000".equals(responseMap.get("RSPCOD"))) {
                    String userStatus = StringUtils.object2String(responseMap.get("USR_STATUS"));
                    String errormsg = StringUtils.object2String(responseMap.get("CERT_FAILCAUSE"));
                    AppContext appContext = (AppContext) getActivity().getApplicationContext();
                    appContext.setCustName(StringUtils.object2String(responseMap.get("USERNAME")));
                    appContext.setUserID(StringUtils.object2String(responseMap.get("USERNO")));
                    if ("0".equals(userStatus)) {
                        realNameOCR(getActivity(), userStatus, "");
                    } else if ("1".equals(userStatus)) {
                        showToast("用户认证审核中");
                    } else if ("2".equals(userStatus)) {
                        String terAction = StringUtils.object2String(responseMap.get("TER_ACTION"));
                        if (isEmpty(terAction)) {
                            // 还没有绑定刷卡器
                            startActivity(MobilePosType.class);
                            return;
                        }
                        String posType = StringUtils.object2String(responseMap.get("TERMTYPE"));
                        String posName = StringUtils.object2String(responseMap.get("TERMNAME"));
                        if (requestType == REQUEST_SHOUKUAN) {
                            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("config", android.content.Context.MODE_PRIVATE);
                            sharedPreferences.edit().putString("pospaytype", "MPOS").commit();
                            Intent intent = new Intent(getActivity(), AccountRechargeActivity.class);
                            intent.putExtra("pospaytype", "MPOS");
                            intent.putExtra("POSTYPE", posType);
                            intent.putExtra("POSNAME", posName);
                            intent.putExtra("visible", false);
                            intent.putExtra("swipe_input_amount_type", 0);
                            startActivity(intent);
                        } else if (requestType == REQUEST_IMPORT_ORDER) {
                            startActivity(ImportOrderActivity.class);
                        }
                    } else if ("3".equals(userStatus)) {
                        IntentUtils.realName(getActivity(), userStatus, errormsg);
                    } else {
                        showToast("用户认证状态异常");
                    }
                } else if ("099990".equals(responseMap.get("RSPCOD"))) {
                    checkLogin(getActivity());
                } else {
                    showToast(StringUtils.object2String(responseMap.get("RSPMSG")));
                }
            }
        });
    }

    /**
     * ManagerCardActivity 删除账单后发出 MessageEvent(0)，首页列表随之刷新。
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent event) {
        if (event.getCode() == 0 && rvHomeOrder != null) {
            queryCreditOrder(true);
        }
    }

    @Override
    public void onDestroyView() {
        if (cancelable != null) {
            cancelable.cancel();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
