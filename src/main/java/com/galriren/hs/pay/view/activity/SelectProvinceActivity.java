/*
 * Shows a list of provinces fetched from a remote service, sorted with Chinese collation, and lets
 * the user pick one. A pick opens SelectCityActivity with the province name and id. When that
 * screen returns RESULT_OK, this one hands the same result Intent back to its own caller and
 * closes. The response callback appends to addressList and pushes it to selectProCityAdapter, so
 * both must already exist from initRecyclerView when the request answers.
 */
package com.galriren.hs.pay.view.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.adapter.SelectPro_CityAdapter;
import com.galriren.hs.pay.beans.AddressItem;
import com.galriren.hs.pay.tools.HttpChannel;
import com.galriren.hs.pay.tools.HttpRequest;
import com.galriren.hs.pay.tools.ResponseCallback;
import com.galriren.hs.pay.utils.URLUtil;
import com.galriren.hs.pay.widget.immersionbar.ImmersionBar;
import com.galriren.hs.pay.widget.itemdecoration.HorizontalDividerItemDecoration;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SelectProvinceActivity extends com.galriren.hs.pay.base.BaseActivity {

    @BindView(R.id.iv_btn_back) ImageView ivBtnBack;
    @BindView(R.id.tv_title) TextView tvTitle;
    @BindView(R.id.iv_right) ImageView ivRight;
    @BindView(R.id.tv_right) TextView tvRight;
    @BindView(R.id.rv_address) RecyclerView rvAddress;
    /**
     * Used both to start the city screen and to recognise its answer in onActivityResult.
     */
    private static final int REQUEST_CODE_SELECT_CITY = 101;
    private HttpChannel channel;
    private SelectPro_CityAdapter selectProCityAdapter;
    /**
     * Shared between the adapter and the response callback, which appends each parsed province to
     * it.
     */
    private ArrayList<AddressItem> addressList;

    @Override
    protected int getLayoutId() {
        return R.layout.act_select_province;
    }

    @Override
    protected void initListener() {
        tvTitle.setText("选择省份");
        initRecyclerView();
    }

    private void initRecyclerView() {
        rvAddress.setLayoutManager(new LinearLayoutManager(this));
        rvAddress.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .color(getResources().getColor(R.color.grey_qian_bg))
                .sizeResId(R.dimen.divder_line_height)
                .build());
        addressList = new ArrayList<>();
        selectProCityAdapter = new SelectPro_CityAdapter(addressList);
        // The row position is mapped back to its AddressItem, whose name and id travel to the city
        // screen as extras.
        selectProCityAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                AddressItem addressItem = selectProCityAdapter.getItem(position);
                Intent intent = new Intent();
                intent.setClass(SelectProvinceActivity.this,SelectCityActivity.class);
                intent.putExtra("select_address_pro_name",addressItem.getItemName());
                intent.putExtra("select_address_pro_id",addressItem.getItemId());
                // Started for a result so the final city choice can flow back through
                // onActivityResult.
                startActivityForResult(intent,REQUEST_CODE_SELECT_CITY);
            }
        });
        rvAddress.setAdapter(selectProCityAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // Only a successful city pick is forwarded; a cancelled city screen leaves this list open
        // for another choice.
        if(resultCode==RESULT_OK && requestCode==REQUEST_CODE_SELECT_CITY){
            // The city screen's Intent is passed up unchanged, so the caller receives whatever
            // extras that screen put in it.
            setResult(resultCode,data);
            finish();
        }
    }

    @Override
    protected void initData() {
        channel = new HttpChannel(3);
        // The list is loaded once, with type "1" and an empty province number.
        loadData("1","");
    }

    /**
     * Builds the parameter map with an empty USRMP, the given TYPE and PROVINCE_NO, and posts it
     * to the URL that URLUtil resolves for "800243".
     */
    private void loadData(String TYPE, String PROVINCE_NO) {
        final HashMap<String, Object> subParam = new HashMap<>();
        subParam.put("USRMP", "");
        subParam.put("TYPE", TYPE);
        subParam.put("PROVINCE_NO", PROVINCE_NO);
        HttpRequest request = new HttpRequest(URLUtil.getURL(this,"800243"), subParam, new ResponseCallback() {
            @Override
            public void onSuccess(Map<String, Object> paramMap, int statusCode) {
                // RSPCOD "000000" parses the list, "099990" goes to checkLogin, and any other code
                // shows RSPMSG as a toast.
                if ("000000".equals(paramMap.get("RSPCOD"))) {
                    List mapList = null;
                    // NODE may arrive as a list, as a single map or not at all, and each case
                    // becomes a list: one province sent as a map gives a one-element list, and a
                    // missing NODE gives an empty list, so nothing is added.
                    if(paramMap.get("NODE") instanceof List){
                        mapList = (List) paramMap.get("NODE");
                    }else if(paramMap.get("NODE") instanceof Map){
                        mapList = new ArrayList<Map>();
                        mapList.add((Map<String, Object>) paramMap.get("NODE"));
                    }else{
                        mapList = new ArrayList<Map>();
                    }
                    // Taken before sorting, which is fine because sorting does not change the
                    // size.
                    int length = mapList.size();
                    //1、排序
                    Collections.sort(mapList, new Comparator<Map<String, Object>>() {
                        @Override
                        public int compare(Map<String, Object> o1, Map<String, Object> o2) {
                            String propertyValue1 = o1.get("NAME") == null ? "" : o1.get("NAME").toString();
                            String propertyValue2 = o2.get("NAME") == null ? "" : o2.get("NAME").toString();

                            return java.text.Collator.getInstance(Locale.CHINA).compare(propertyValue1, propertyValue2);
                        }
                    });
                    // Each entry must carry ID and NAME, because toString on a null value throws
                    // NullPointerException here even though the comparator tolerates a null NAME.
                    for(int i=0;i<length;i++){
                        addressList.add(new AddressItem(((Map) mapList.get(i)).get("ID").toString(),
                                ((Map) mapList.get(i)).get("NAME").toString()));
                    }
                    selectProCityAdapter.setNewData(addressList);
                } else if ("099990".equals(paramMap.get("RSPCOD"))) {
                    checkLogin(paramMap.get("RSPMSG").toString());
                } else {
                    showToast(paramMap.get("RSPMSG").toString());
                }
            }

            @Override
            public void onFailure(int statusCode) {
                // Any transport failure shows the same network-error toast and leaves the list
                // empty.
                showToast("网络异常");
            }
        });
        // Only queues the request; the callbacks above run later, when the response arrives.
        channel.request(request);
    }

    @OnClick(R.id.iv_btn_back)
    public void onViewClicked() {
        finish();
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // 设置状态栏字体为黑色
        if (ImmersionBar.isSupportStatusBarDarkFont()) {
            mImmersionBar.statusBarDarkFont(true).init();
        } else {
            mImmersionBar.statusBarAlpha(0.1f).init();
        }
    }
}
