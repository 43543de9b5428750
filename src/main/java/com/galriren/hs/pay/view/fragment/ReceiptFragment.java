package com.galriren.hs.pay.view.fragment;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.adapter.HomeCreditOrderAdapter;
import com.galriren.hs.pay.base.BaseFragment;
import com.galriren.hs.pay.beans.CouponStatus;
import com.galriren.hs.pay.beans.CreditOrder;
import com.galriren.hs.pay.net.XUtilsRequest;
import com.galriren.hs.pay.utils.PopupHelp;
import com.galriren.hs.pay.utils.PopupWindowUtils;
import com.galriren.hs.pay.view.activity.AboutMessageActivity;
import com.galriren.hs.pay.view.activity.BrowserX5Activity;
import com.galriren.hs.pay.view.activity.GiftPackageActivity;
import com.galriren.hs.pay.view.activity.ManagerCardActivity;
import com.galriren.hs.pay.view.activity.PhoneRechargeSelectActivity;
import com.galriren.hs.pay.view.activity.SearchActivity;
import com.galriren.hs.pay.xutils.MyCallBack;
import com.galriren.hs.pay.xutils.XUtils;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 旧版首页（MenuActivity 现在用 ReceiptFragmentNew）。标题栏：搜索、客服、消息；菜单格子；
 * 下方是信用卡账单第一页（N:app/getCrditCardInfo）。13 个可点击视图都进 onViewClicked(View)，
 * 入口与新首页一致：收款/商户设置走 SearchActivity，账单 → 卡片管理；办卡、贷款打开对应网页；
 * 充值 → 手机充值；红包 → 礼包；征信、免息、工具暂未开通。视图由 ReceiptFragment_ViewBinding 绑定。
 */
public class ReceiptFragment extends BaseFragment {

    @BindView(R.id.iv_search)
    ImageView ivSearch;
    @BindView(R.id.iv_kefu)
    ImageView ivKefu;
    @BindView(R.id.iv_message)
    ImageView ivMessage;
    @BindView(R.id.iv_message_status)
    TextView ivMessageStatus;
    @BindView(R.id.fl_message)
    FrameLayout flMessage;
    @BindView(R.id.rl_titlebar)
    RelativeLayout rlTitlebar;
    @BindView(R.id.ll_titlebar)
    LinearLayout llTitlebar;
    @BindView(R.id.ll_home_menu_zhengxin)
    LinearLayout llHomeMenuZhengxin;
    @BindView(R.id.ll_home_menu_shoukuan)
    LinearLayout llHomeMenuShoukuan;
    @BindView(R.id.ll_home_menu_merset)
    LinearLayout llHomeMenuMerset;
    @BindView(R.id.ll_home_menu_chongzhi)
    LinearLayout llHomeMenuChongzhi;
    @BindView(R.id.ll_home_menu_daikuan)
    LinearLayout llHomeMenuDaikuan;
    @BindView(R.id.ll_home_menu_banka)
    LinearLayout llHomeMenuBanka;
    @BindView(R.id.tv_current_time)
    TextView tvCurrentTime;
    @BindView(R.id.tv_order_prompt)
    TextView tvOrderPrompt;
    @BindView(R.id.iv_home_menu_zhangdan)
    ImageView ivHomeMenuZhangdan;
    @BindView(R.id.iv_home_menu_mianxi)
    ImageView ivHomeMenuMianxi;
    @BindView(R.id.iv_home_menu_hongbao)
    ImageView ivHomeMenuHongbao;
    @BindView(R.id.iv_home_menu_tool)
    ImageView ivHomeMenuTool;
    @BindView(R.id.rv_home_order)
    RecyclerView rvHomeOrder;

    private HomeCreditOrderAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.frag_receipt;
    }

    @Override
    protected void initListener() {
        rvHomeOrder.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new HomeCreditOrderAdapter(new ArrayList<CreditOrder.REPBODYBean.CARDLISTBean>(), getActivity());
        rvHomeOrder.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        tvCurrentTime.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()));
        if (!isUserLogin()) {
            tvOrderPrompt.setText("登录后查看信用卡账单");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("PAGENUM", "1");
        params.put("PAGEROWS", "10");
        Map<String, Object> requestParams = XUtilsRequest.makeDataNew(getActivity(), params, "app/getCrditCardInfo");
        String url = requestParams.get("url").toString();
        requestParams.remove("url");
        XUtils.Post(url, requestParams, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (rvHomeOrder == null) {
                    return;
                }
                CreditOrder.REPBODYBean body = new Gson().fromJson(result, CreditOrder.class).getREP_BODY();
                if ("000000".equals(body.getRSPCOD())) {
                    adapter.setNewData(body.getCARDLIST());
                    tvOrderPrompt.setText(body.getCARDNUM() > 0 ? "我的账单" : "暂无账单");
                } else {
                    showToast(body.getRSPMSG());
                }
            }
        });
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_search:
            case R.id.ll_home_menu_shoukuan:
            case R.id.ll_home_menu_merset:
                startActivity(SearchActivity.class);
                break;
            case R.id.iv_kefu:
                PopupWindowUtils.hintPopShow("是否拨打：40000-00000", getActivity(), new PopupHelp() {
                    @Override
                    public void yes() {
                        // ACTION_CALL dials at once: without CALL_PHONE, startActivity throws a SecurityException
                        if (!EasyPermissions.hasPermissions(getActivity(), Manifest.permission.CALL_PHONE)) {
                            EasyPermissions.requestPermissions(ReceiptFragment.this, "申请拨打电话权限", 0, Manifest.permission.CALL_PHONE);
                            return;
                        }
                        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "40000-00000")));
                    }

                    @Override
                    public void no() {
                    }
                });
                break;
            case R.id.iv_message:
                startActivity(AboutMessageActivity.class);
                break;
            case R.id.iv_home_menu_zhangdan:
                startActivity(ManagerCardActivity.class);
                break;
            case R.id.ll_home_menu_chongzhi:
                startActivity(PhoneRechargeSelectActivity.class);
                break;
            case R.id.ll_home_menu_banka:
                openWeb("http://pay-service.example/statichtml/banka.html", "办卡");
                break;
            case R.id.ll_home_menu_daikuan:
                openWeb("http://pay-service.example/daikuan/index.html", "贷款");
                break;
            case R.id.iv_home_menu_hongbao:
                openGiftPackage();
                break;
            default:
                // 征信、免息、工具
                showToast("暂未开通");
                break;
        }
    }

    /** The gift package page, with what app/marketing/status answers: bought or not, and the package's price. */
    private void openGiftPackage() {
        Map<String, Object> requestParams = XUtilsRequest.makeDataNew(getActivity(), new HashMap<String, String>(), "app/marketing/status");
        String url = requestParams.remove("url").toString();
        XUtils.Post(url, requestParams, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (!isAdded()) return;
                CouponStatus.REPBODYBean body = new Gson().fromJson(result, CouponStatus.class).getREP_BODY();
                if (!"000000".equals(body.getRSPCOD())) {
                    showToast(body.getRSPMSG());
                    return;
                }
                Intent intent = new Intent(getActivity(), GiftPackageActivity.class);
                intent.putExtra("buy_coupon_boolean", body.getRSPDATA().getISGETREDPK());
                intent.putExtra("buy_coupon_amount", body.getRSPDATA().getGETREDPKAMT());
                intent.putExtra("buy_coupon_info", body.getRSPDATA().getGETREDPKAMT() + "元礼包");
                intent.putExtra("buy_coupon_background", AppContext.pageHost("http://pay-service.example/") + "page/giftpackage.html");
                // 0：微信，1：支付宝，2：签购单
                intent.putExtra("buy_coupon_isupportway", new String[]{"0", "1", "2"});
                startActivity(intent);
            }
        });
    }

    private void openWeb(String url, String title) {
        Intent intent = new Intent(getActivity(), BrowserX5Activity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        startActivity(intent);
    }
}
