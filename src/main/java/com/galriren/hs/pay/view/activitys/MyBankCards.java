/*
 * Shows the signed-in user's bank cards in a pull-to-refresh list and sends taps to screens that
 * change a card. initData starts two background requests, both keyed by the user's mobile number.
 * One reads the user's status into change; the other fetches the card list, whose reply replaces
 * bankList and is handed to the adapter. The first card opens a search screen for a result, and a
 * RESULT_OK reply from it reloads the list, while other cards open an edit screen. A swipe, a tap
 * on the empty view and that result all reload through queryBankcardList.
 */
package com.galriren.hs.pay.view.activitys;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.adapter.MineBankAdapter;
import com.galriren.hs.pay.base.BaseActivity;
import com.galriren.hs.pay.beans.BankInfoBean;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.utils.URLUtil;
import com.galriren.hs.pay.view.activity.BankInfoSearchActivity;
import com.galriren.hs.pay.widget.immersionbar.ImmersionBar;
import com.galriren.hs.pay.widget.itemdecoration.HorizontalDividerItemDecoration;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的银行卡
 */

public class MyBankCards extends BaseActivity {

    /**
     * Request code that ties the search screen opened for the first card to the reload in
     * onActivityResult.
     */
    private final static int REQUEST_UPDATE_BANKCARD = 101;

    @BindView(R.id.iv_btn_back)
    ImageView ivBtnBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.rv_mine_card)
    RecyclerView rvMineCard;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.add_bank)
    Button addBank;
    private String posType;
    private boolean change = false; //账户信息是否变更
    private String custName;
    private static String TAG = "MYBANKCARDS";
    /**
     * Created once in initRecyclerView; later loads swap its data with setNewData instead of
     * building a new adapter.
     */
    private MineBankAdapter mineBankAdapter;
    /**
     * Holds the cards as raw reply maps. The item click reads it by position, so it must match
     * what the adapter shows; each refreshing load keeps them in step by passing the new list to
     * setNewData.
     */
    private List<Map<String, Object>> bankList;
    /**
     * ADDFLG from the last successful list reply; the value "1" hides the add button.
     */
    private String flag;
    /**
     * Mobile number read in initData. It is the only parameter that both requests send, so it must
     * be set before any query runs.
     */
    private String usermp;
    private String currentPage = "1"; //默认从第一页开始
    private String pageCount = "10"; //每页显示个数，默认每页10个
    /**
     * Given to the adapter only when a successful reply has no cards; tapping it reloads the list.
     */
    private View emptyView;

    @Override
    protected void initListener() {
        tvTitle.setText("我的银行卡");
        initBankCardList();

    }

    private void initBankCardList() {
        initRecyclerView();

    }

    /**
     * Builds the list once: layout, divider, empty view, an adapter over an empty bankList, and
     * the tap and swipe listeners. Every later change goes through the adapter's data.
     */
    private void initRecyclerView() {
        //颜色变化
        refreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
        rvMineCard.setLayoutManager(new LinearLayoutManager(this));
        HorizontalDividerItemDecoration horizontalDividerItemDecoration = new HorizontalDividerItemDecoration.Builder(this)
                .color(getResources().getColor(R.color.grey_qian_bg))
                .sizeResId(R.dimen.divder_big)
                .build();
        rvMineCard.addItemDecoration(horizontalDividerItemDecoration);
        // Inflating against the list's parent with attachToRoot false gives the view that parent's
        // layout params without adding it; the adapter places it.
        emptyView = getLayoutInflater().inflate(R.layout.layout_empty_view, (ViewGroup) rvMineCard.getParent(), false);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                queryBankcardList(true);
            }
        });

        // Starts empty so the adapter has a list to bind before the first reply arrives.
        bankList = new ArrayList<>();
        mineBankAdapter = new MineBankAdapter(this, (ArrayList<Map<String, Object>>) bankList);
        mineBankAdapter.openLoadAnimation(4);
        //设置默认刷新数据时候的动画
        rvMineCard.setAdapter(mineBankAdapter);
        mineBankAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the first card opens the search screen for a result, carrying the holder
                // name, the change flag from QueryUserInfoTask and the card as a BankInfoBean. If
                // the user-info reply has not arrived yet, change is still false. Any other
                // position opens the edit screen without a result.
                if (position == 0) {
                    Intent intent1 = new Intent(MyBankCards.this, BankInfoSearchActivity.class);
                    intent1.putExtra("REALNAME", StringUtils.object2String(bankList.get(position).get("ACCOUNT_NAME")));
                    intent1.putExtra("change", change);
                    intent1.putExtra("bankInfo", findBankInfo(mineBankAdapter.getData().get(position)));
                    startActivityForResult(intent1, REQUEST_UPDATE_BANKCARD);
                } else {
                    Intent intent = new Intent(MyBankCards.this, BankEditActivity.class);
                    intent.putExtra("bankInfo", findBankInfo(mineBankAdapter.getData().get(position)));
                    startActivity(intent);
                }
            }
        });
        //列表刷新
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                queryBankcardList(true);
            }
        });
    }

    /**
     * Copies one card's reply map into a BankInfoBean key by key, turning each value into a String
     * with StringUtils.object2String.
     */
    private BankInfoBean findBankInfo(Map<String, Object> map) {
        BankInfoBean data = new BankInfoBean();
        data.setId(StringUtils.object2String(map.get("BAKOPENNUM")));
        data.setCityID(StringUtils.object2String(map.get("CITYID")));
        data.setBankCode(StringUtils.object2String(map.get("BANKCODE")));
        data.setHolderName(StringUtils.object2String(map.get("ACCOUNT_NAME")));
        data.setProvinceID(StringUtils.object2String(map.get("PROVINCEID")));
        data.setBranchName(StringUtils.object2String(map.get("BRANCHNAME")));
        data.setBankNum(StringUtils.object2String(map.get("BANKCARDNO")));
        data.setFlag(StringUtils.object2String(map.get("CARD_STATUS")));
        data.setProvince(StringUtils.object2String(map.get("PROVINCE")));
        data.setBankName(StringUtils.object2String(map.get("BANKNAME")));
        data.setCity(StringUtils.object2String(map.get("CITY")));
        return data;
    }

    /**
     * Both requests start here and run in parallel, so their replies may arrive in either order;
     * only the item click reads what QueryUserInfoTask sets.
     */
    @Override
    protected void initData() {
        AppContext appContext = (AppContext) getApplication();
        usermp = appContext.getUserMobileNumber();
        new QueryUserInfoTask().execute(usermp);
        //马上进入刷新状态
        queryBankcardList(true);
    }

    /**
     * 查询用户银行卡列表
     */
    private void queryBankcardList(final boolean isRefreshing) {
        // Each call builds a new task. isRefreshing controls both the spinner and whether the
        // reply is pushed to the adapter, and every caller in this class passes true.
        new AsyncTask<String, Integer, Map<String, Object>>() {
            @Override
            protected void onPreExecute() {
                if (isRefreshing) {
                    refreshLayout.setRefreshing(true);
                }
                super.onPreExecute();
            }

            @Override
            protected Map<String, Object> doInBackground(String... params) {
                Map<String, Object> map = new HashMap<>();
                map.put("USRMP", params[0]);
                // onPostExecute treats a null reply like any other failed request.
                Map<String, Object> backData = NetCommunicate.getData(URLUtil.getURL(MyBankCards.this, "800025"), map);
                return backData;
            }

            @Override
            protected void onPostExecute(Map<String, Object> map) {
                super.onPostExecute(map);
                if (map != null) { // 如果为true 说明网络请求成功
                    // Only "000000" updates the list. "099990" goes to checkLogin with RSPMSG, and
                    // any other code only stops the spinner.
                    if ("000000".equals(map.get("RSPCOD"))) {
                        flag = StringUtils.object2String(map.get("ADDFLG"));
                        bankList = new ArrayList<Map<String, Object>>();
                        // GRP arrives as a single map for one card or as a list for several, and
                        // both end up in bankList; for example, one map becomes a list of size 1.
                        // Any other value, or no GRP at all, leaves bankList as a new empty list.
                        Object grp = map.get("GRP");
                        if (grp instanceof Map) {
                            Map<String, Object> temp = (Map<String, Object>) grp;
                            bankList.add(temp);
                        } else if (grp instanceof List) {
                            bankList = (List<Map<String, Object>>) grp;
                        }
                        // Nothing in this class shows the add button again, so once it is hidden
                        // it stays hidden on this screen.
                        if ("1".equals(flag)) {
                            addBank.setVisibility(View.GONE);
                        }

                        // The empty view is set only for zero cards.
                        if (bankList != null) {
                            int size = bankList.size();
                            if (size == 0) {
                                mineBankAdapter.setEmptyView(emptyView);
                            }
                        }
                        if (isRefreshing) {
                            mineBankAdapter.setNewData(bankList);
                        }
                        // On success the spinner stops here. Other failures stop it in
                        // requestError, while the "099990" path does not touch it.
                        refreshLayout.setRefreshing(false);
                    } else if ("099990".equals(map.get("RSPCOD"))) {
                        checkLogin(StringUtils.object2String(map.get("RSPMSG")));
                    } else {
                        requestError(isRefreshing);
                    }
                } else {
                    requestError(isRefreshing);
                }
            }
            // A cancelled task is handled like a failed request so the spinner does not stay on.
            @Override
            protected void onCancelled() {
                super.onCancelled();
                requestError(isRefreshing);
            }
        }.execute(usermp);
    }

    //request error or network break
    private void requestError(boolean isRefreshing) {
        // Only clears the refresh spinner; the list keeps whatever it last showed.
        if (isRefreshing) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Back closes the screen. Add opens AddBankCardActivity with fixed extras, and because
     * startActivity returns no result, the list is not reloaded when the user comes back.
     */
    @OnClick({R.id.iv_btn_back, R.id.add_bank})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_btn_back:
                finish();
                break;
            case R.id.add_bank:
                Intent intent2 = new Intent(this, AddBankCardActivity.class);
                intent2.putExtra("parentName", "Authentication");
                intent2.putExtra("message", "uploadAll");
                startActivity(intent2);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list reloads only when the search screen returns RESULT_OK for
        // REQUEST_UPDATE_BANKCARD; cancelled or other results leave it as it is.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_UPDATE_BANKCARD) {
            queryBankcardList(true);
        }
    }

    @Override
    protected void initImmersionBar() {
        // Uses dark status-bar text where the device supports it; otherwise the bar gets alpha
        // 0.2.
        super.initImmersionBar();
        //如果对状态栏背景有所要求,可在baseActivity中重写initImmersionBar重新自己的状态栏

        if (ImmersionBar.isSupportStatusBarDarkFont()) {
            mImmersionBar
            .statusBarDarkFont(true)
            .init();
        }else {
            mImmersionBar.
               statusBarAlpha(0.2f)
                    .init();
        }
    }

    //个人数据查询
    class QueryUserInfoTask extends AsyncTask<String, Integer, Map<String, Object>> {
        /**
         * Reads the user's profile for the same mobile number from a separate endpoint.
         * doInBackground runs off the UI thread, and onPostExecute writes the fields on it.
         */
        @Override
        protected Map<String, Object> doInBackground(String... params) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("USRMP", params[0]);
            Map<String, Object> backData = NetCommunicate.getData(URLUtil.getURL(MyBankCards.this, "800003"), map);
            return backData;
        }

        @Override
        protected void onPostExecute(Map<String, Object> map) {
            // Only USR_STATUS "2" sets change to true, and "0", "1" and "3" set it to false. Any
            // other value, or a null reply, leaves the previous value, which is false at start.
            if (map != null) {
                custName = StringUtils.object2String(map.get("USERNAME"));
                posType = StringUtils.object2String(map.get("TERMTYPE"));
                String s = StringUtils.object2String(map.get("USR_STATUS"));
                if ("0".equals(s)) {
                    change = false;
                }
                else if ("1".equals(s)) {
                    change = false;
                }
                else if ("2".equals(s)) {
                    change = true;
                }
                else if ("3".equals(s)) {
                    change = false;
                }
            }
            super.onPostExecute(map);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.my_bank_cards;
    }
}
