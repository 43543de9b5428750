/*
 * Shows a pull-to-refresh, page-by-page list of credit cards in which a card can be deleted from
 * its swipe menu. initListener sets up the empty view, the spacing, the refresh and load-more
 * callbacks and the adapter. initData then loads the first page. queryCreditOrder is the one
 * loader: a refresh resets PAGENUM to "1" and replaces the list, while a load-more advances
 * PAGENUM and appends. requestError undoes that page step when a request fails. After the server
 * confirms a delete, the list reloads from page one and a MessageEvent is posted on EventBus.
 * Every request stores its handle in the shared cancelable field.
 */
package com.galriren.hs.pay.view.activity;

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
import com.galriren.hs.pay.adapter.ManagerCardAdapter;
import com.galriren.hs.pay.base.BaseActivity;
import com.galriren.hs.pay.beans.CreditOrder;
import com.galriren.hs.pay.beans.MessageEvent;
import com.galriren.hs.pay.net.XUtilsRequest;
import com.galriren.hs.pay.utils.PopupWindowUtils;
import com.galriren.hs.pay.widget.CustomLoadMoreView;
import com.galriren.hs.pay.widget.easyswipemenulibrary.EasySwipeMenuLayout;
import com.galriren.hs.pay.widget.immersionbar.ImmersionBar;
import com.galriren.hs.pay.widget.itemdecoration.HorizontalDividerItemDecoration;
import com.galriren.hs.pay.xutils.MyCallBack;
import com.galriren.hs.pay.xutils.XUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class ManagerCardActivity extends BaseActivity {

    @BindView(R.id.iv_btn_back)
    ImageView ivBtnBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.rv_manager_card)
    RecyclerView rvManagerCard;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    private ManagerCardAdapter managerCardAdapter;
    private ArrayList<CreditOrder.REPBODYBean.CARDLISTBean> orderList;
    /**
     * The page number is kept as a string because it is sent as-is; queryCreditOrder and
     * requestError parse it, add or subtract one, and write it back.
     */
    private String PAGENUM = "1";
    /**
     * Page size sent with every list request; the server's total CARDNUM, not this value, decides
     * when loading ends.
     */
    private String PAGEROWS = "10";
    private View emptyView;

    /**
     * These values start empty and are sent as parameters on every list request.
     */
    private String task_id = "";
    private String taskType = "";
    private String account = "";
    private String password = "";
    private String loginCode = "";
    private String login_type = "";
    private String sepwd = "";
    private String login_target = "";
    private String add_type = "";
    /**
     * Holds the handle of the most recent request; each new list or delete request overwrites it.
     */
    private Callback.Cancelable cancelable;

    @Override
    protected int getLayoutId() {
        return R.layout.act_manager_cards;

    }

    @Override
    protected void initListener() {
        //设置title
        tvTitle.setText("卡片管理");
        // Inflated against the list's parent only to get layout parameters and not attached; it
        // appears only once queryCreditOrder passes it to setEmptyView.
        emptyView = getLayoutInflater().inflate(
                R.layout.layout_empty_view, (ViewGroup) rvManagerCard.getParent(), false);
        //无数据点击刷新
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the empty placeholder retries from page one, the same as a pull-down.
                queryCreditOrder(true);
            }
        });
        ImageView emptyImageView = emptyView.findViewById(R.id.iv_empty);
        TextView emptyPromptView = emptyView.findViewById(R.id.tv_empty_prompt);
        emptyImageView.setImageResource(R.mipmap.icon_empty_image);
        emptyPromptView.setText("暂无数据");
        emptyPromptView.setVisibility(View.VISIBLE);
        rvManagerCard.setLayoutManager(new LinearLayoutManager(this));
        // A transparent divider of common_mar_top height acts purely as spacing between the cards.
        rvManagerCard.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .color(getResources().getColor(R.color.transparent))
                .sizeResId(R.dimen.common_mar_top)
                .build());

        refreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        queryCreditOrder(true);
                    }
                });
        //列表的数据源
        orderList = new ArrayList<>();
        managerCardAdapter =
                new ManagerCardAdapter(orderList, this);
        managerCardAdapter.setLoadMoreView(new CustomLoadMoreView());
        managerCardAdapter.openLoadAnimation(4);
        managerCardAdapter.setOnItemChildClickListener(
                new BaseQuickAdapter.OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                        // Child clicks other than the delete icon are ignored.
                        if (view.getId() == R.id.iv_delete) {
                            // The row's swipe menu is closed before the delete request, so the row
                            // is not left open while the list reloads.
                            EasySwipeMenuLayout esm = (EasySwipeMenuLayout) managerCardAdapter.getViewByPosition(rvManagerCard, position, R.id.es);
                            esm.resetStatus();
                            // The position indexes the adapter's current data, so it must match
                            // the visible list at click time.
                            deleteBillbANK(managerCardAdapter.getData().get(position).getCardId());
                        }
                    }
                });

        //加载更多
        managerCardAdapter.setOnLoadMoreListener(
                new BaseQuickAdapter.RequestLoadMoreListener() {
                    @Override
                    public void onLoadMoreRequested() {
                        queryCreditOrder(false);
                    }
                });
        rvManagerCard.setAdapter(managerCardAdapter);
    }

    private void deleteBillbANK(String cardId) {
        Map<String, String> params = new HashMap<>();
        params.put("card_id", cardId);

        Map<String, Object> requestParams = new HashMap<>();
        // makeDataNew returns the request fields together with a "url" entry; the URL is read out
        // and then removed so it is not posted as a body field.
        requestParams = XUtilsRequest.makeDataNew(this, params, "app/delBillBank");
        String url = requestParams.get("url").toString();
        requestParams.remove("url");
        loge("SignDebug", "   deleteBillbANK   request url     " + url);
        loge("SignDebug", "   deleteBillbANK   requestParams     " + params.toString());
        // The progress popup is dismissed in both onSuccess and onError, so it closes whichever
        // way the request ends.
        PopupWindowUtils.mprogressbar(this);
        cancelable = XUtils.Post(url, requestParams, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                PopupWindowUtils.dismiss();
                loge("SignDebug", "   deleteBillbANK   onSuccess     " + result);

                try {
                    // Only REP_BODY is read; a missing key or non-JSON reply lands in the catch
                    // block, after the popup has already been dismissed.
                    JSONObject jsonObject = new JSONObject(result).getJSONObject("REP_BODY");
                    String Status = jsonObject.getString("RSPCOD");
                    if (Status.equals("000000")) {
                        ManagerCardActivity.this.showToast("删除成功");
                        // Reloading from page one makes the deleted card disappear and realigns
                        // PAGENUM with the server's count; the EventBus post lets subscribers
                        // elsewhere react to the change.
                        queryCreditOrder(true);
                        EventBus.getDefault().post(new MessageEvent(0, ""));
                    } else {
                        ManagerCardActivity.this.showToast(jsonObject.getString("RSPMSG"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(Throwable t, boolean isOnCallback) {
                super.onError(t, isOnCallback);
                PopupWindowUtils.dismiss();
                loge("SignDebug", "   deleteBillbANK   onError     " + t.getMessage());
            }
        });

    }

    @Override
    protected void initData() {
        queryCreditOrder(true);
    }

    /**
     * isRefreshing true reloads from page one with the spinner shown; false fetches the next page.
     * For example, with PAGENUM "2", a load-more sends "3", and if that fails requestError sets it
     * back to "2".
     */
    private void queryCreditOrder(final boolean isRefreshing) {
        if (isRefreshing) {
            PAGENUM = "1";
            refreshLayout.setRefreshing(true);
        } else {
            int page = Integer.valueOf(PAGENUM) + 1;
            PAGENUM = String.valueOf(page);
        }

        Map<String, String> params = new HashMap<>();
        params.put("TASK_ID", task_id);
        params.put("ADD_TYPE", taskType);
        params.put("ACCOUNT", account);
        params.put("PASSWORD", password);
        params.put("LOGINCODE", loginCode);
        params.put("LOGIN_TYPE", login_type);
        params.put("SEPWD", sepwd);
        params.put("LOGIN_TARGET", login_target);
        params.put("ADD_TYPE", add_type);
        params.put("PAGENUM", PAGENUM);
        params.put("PAGEROWS", PAGEROWS);
        Map<String, Object> requestParams = new HashMap<>();
        requestParams = XUtilsRequest.makeDataNew(this, params, "app/getCrditCardInfo");
        String url = requestParams.get("url").toString();
        requestParams.remove("url");
        loge("SignDebug", "   queryCreditOrder   request url     " + url);
        loge("SignDebug", "   queryCreditOrder   requestParams     " + params.toString());
        cancelable = XUtils.Post(url, requestParams, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);

                loge("SignDebug", "   queryCreditOrder   onSuccess     " + result);
                // The whole reply is parsed into CreditOrder, and the result code inside REP_BODY
                // selects one of three branches.
                CreditOrder creditOrder = new Gson().fromJson(result, CreditOrder.class);
                CreditOrder.REPBODYBean creditOrderRep_body = creditOrder.getREP_BODY();
                String RSPCOD = creditOrderRep_body.getRSPCOD();
                if (RSPCOD.equals("000000")) {
                    ArrayList<CreditOrder.REPBODYBean.CARDLISTBean> cardlist = (ArrayList<CreditOrder.REPBODYBean.CARDLISTBean>) creditOrderRep_body.getCARDLIST();
                    // A missing card list counts as zero items, so the load-more branch below adds
                    // nothing.
                    int item_count = cardlist == null ? 0 : cardlist.size();
                    if (isRefreshing) {
                        //下拉刷新
                        managerCardAdapter.setNewData(cardlist);
                    } else {
                        if (item_count > 0) {
                            managerCardAdapter.addData(cardlist);
                        }
                    }
                    // CARDNUM is the server's total. For example, with 12 cards and 10 per page,
                    // the first page gives 10 < 12, so loading continues; the next load-more adds
                    // 2, giving 12 >= 12, so loading ends. On a refresh, the "no more" footer is
                    // hidden.
                    if (managerCardAdapter.getData().size() >= creditOrderRep_body.getCARDNUM()) {
                        //数据全部加载完毕
                        managerCardAdapter.loadMoreEnd(isRefreshing);
                        // The empty view is set only when everything has been loaded and this
                        // reply itself brought no cards, as when a refresh returns a total of
                        // zero.
                        if (item_count <= 0) {
                            //数据为空
                            managerCardAdapter.setEmptyView(emptyView);
                        }
                    } else {
                        //成功获取更多数据
                        managerCardAdapter.loadMoreComplete();
                    }
                    // Load-more is switched back on after every successful reply, and the refresh
                    // spinner is stopped for both kinds of request.
                    managerCardAdapter.setEnableLoadMore(true);
                    refreshLayout.setRefreshing(false);
                } else if (RSPCOD.equals("099990")) {
                    requestError(isRefreshing);
                    ManagerCardActivity.this.checkLogin(creditOrderRep_body.getRSPMSG());
                } else {
                    requestError(isRefreshing);
                    ManagerCardActivity.this.showToast(creditOrderRep_body.getRSPMSG());
                }

            }


            @Override
            public void onError(Throwable t, boolean isOnCallback) {
                super.onError(t, isOnCallback);
                // Network failures use the same rollback as server error codes, so PAGENUM stays
                // on the last page that loaded.
                requestError(isRefreshing);
                loge("SignDebug", "   queryCreditOrder   onError     " + t.getMessage());
            }
        });

    }


    /**
     * A failed refresh only stops the spinner and keeps the current data. A failed load-more steps
     * PAGENUM back one page, so the retry asks for the same page, and shows the load-more failure
     * footer.
     */
    private void requestError(boolean isRefreshing) {
        if (isRefreshing) {
            managerCardAdapter.setEnableLoadMore(true);
            refreshLayout.setRefreshing(false);
        } else {
            int page = Integer.valueOf(PAGENUM) - 1;
            PAGENUM = String.valueOf(page);
            managerCardAdapter.loadMoreFail();
        }

    }


    /**
     * The back icon closes the screen; the binding calls this method without the clicked view.
     */
    @OnClick({R.id.iv_btn_back})
    public void onViewClicked() {
        finish();
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Dark status-bar text is used where the device supports it; otherwise a status-bar alpha
        // of 0.1 is applied instead.
        if (ImmersionBar.isSupportStatusBarDarkFont()) {
            mImmersionBar.statusBarDarkFont(true).init();
        } else {
            mImmersionBar.statusBarAlpha(0.1f).init();
        }
    }
}
