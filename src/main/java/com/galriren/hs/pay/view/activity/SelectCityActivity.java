/*
 * Lists the cities of one province, fetched from the server, and returns the chosen one to the
 * caller. The caller supplies the province id and name as intent extras. loadData sends type "2"
 * with provinceId through an HttpChannel, turns the NODE field into AddressItem entries sorted
 * with a Chinese collator and hands them to the adapter. Tapping a row sets RESULT_OK with the
 * province and city ids and names, then finishes the activity.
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
import com.galriren.hs.pay.base.BaseActivity;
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

public class SelectCityActivity extends BaseActivity {

    @BindView(R.id.iv_btn_back)
    ImageView ivBtnBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.rv_address)
    RecyclerView rvAddress;
    /**
     * The same list instance is given to the adapter; loadData appends parsed entries to it and
     * then passes it to setNewData.
     */
    private ArrayList<AddressItem> addressList;
    private SelectPro_CityAdapter selectProCityAdapter;
    private HttpChannel channel;
    /**
     * Defaults to ""; initListener replaces it with the intent extra, which is null if the caller
     * did not supply one.
     */
    private String provinceId ="";
    private String provinceName="";

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Uses dark status-bar text where supported; otherwise it sets a nearly transparent bar
        // with alpha 0.1.
        if (ImmersionBar.isSupportStatusBarDarkFont()) {
            mImmersionBar.statusBarDarkFont(true).init();
        } else {
            mImmersionBar.statusBarAlpha(0.1f).init();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_select_province;
    }

    @Override
    protected void initData() {
        // The channel must exist before loadData runs, because loadData queues its request on it.
        channel = new HttpChannel(3);
        loadData("2", provinceId);


    }

    @Override
    protected void initListener() {
        tvTitle.setText("选择城市");
        // The province values are not changed here; they are sent back with the chosen city in the
        // result.
        provinceId =getIntent().getStringExtra("select_address_pro_id");
        provinceName =getIntent().getStringExtra("select_address_pro_name");
        initRecyclerView();
    }

    @OnClick(R.id.iv_btn_back)
    public void onViewClicked() {
        finish();
    }

    private void initRecyclerView() {
        rvAddress.setLayoutManager(new LinearLayoutManager(this));
        rvAddress.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .color(getResources().getColor(R.color.grey_qian_bg))
                .sizeResId(R.dimen.divder_line_height)
                .build());

        addressList = new ArrayList<>();

        selectProCityAdapter = new SelectPro_CityAdapter(addressList );
        selectProCityAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The result carries both the province and the city, so the caller gets the full
                // pair from one result.
                AddressItem addressInfo = (AddressItem) selectProCityAdapter.getItem(position);

                Intent intent =new Intent();
                intent.putExtra("select_address_pro_id",provinceId);
                intent.putExtra("select_address_pro_name",provinceName);
                intent.putExtra("select_address_city_id",addressInfo.getItemId());
                intent.putExtra("select_address_city_name",addressInfo.getItemName());
                setResult(RESULT_OK,intent);
                finish();
            }
        });
        rvAddress.setAdapter(selectProCityAdapter);


    }

    private void loadData(String type, String id) {

        Map<String, Object> params = new HashMap<>();
        // No mobile number is sent for this lookup; only TYPE and PROVINCE_NO carry data.
        params.put("USRMP", "");
        params.put("TYPE", type);
        params.put("PROVINCE_NO", id);

        HttpRequest httpRequest = new HttpRequest(URLUtil.getURL(SelectCityActivity.this, "800243"),
                params, new ResponseCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(Map<String, Object> responseMap, int code) {
                if ("000000".equals(responseMap.get("RSPCOD"))) {
                    List<Map<String, Object>> nodeList = null;
                    // NODE may be a list, a single map, which is wrapped in a one-element list, or
                    // anything else, which yields an empty list, adds nothing and gives the
                    // adapter an empty list.
                    if (responseMap.get("NODE") instanceof List) {
                        nodeList = (List<Map<String, Object>>) responseMap.get("NODE");
                    } else if (responseMap.get("NODE") instanceof Map) {
                        nodeList = new ArrayList<>();

                        nodeList.add((Map<String, Object>) responseMap.get("NODE"));
                    } else {
                        nodeList = new ArrayList<>();
                    }
                    int size = nodeList.size();
                    Collections.sort(nodeList, new Comparator<Map<String, Object>>() {
                        @Override
                        public int compare(Map<String, Object> left, Map<String, Object> right) {

                            // A node without NAME compares as "", which places it before every
                            // named node.
                            String leftName = "";
                            String rightName = "";
                            if (left.get("NAME") != null) {
                                leftName = left.get("NAME").toString();
                            }
                            if (right.get("NAME") != null) {
                                rightName = right.get("NAME").toString();
                            }
                            // Sorts by Chinese-locale collation rather than by raw character
                            // codes, so names are ordered the way Chinese readers expect.
                            return Collator.getInstance(Locale.CHINA).compare(leftName, rightName);
                        }
                    });
                    for (int i = 0; i < size; i++) {
                        // The ID and NAME of each node are turned into strings with toString to
                        // build the AddressItem.
                        AddressItem addressItem = new AddressItem(nodeList.get(i).get("ID").toString(), nodeList
                                .get(i).get("NAME").toString());
                        addressList.add(addressItem);
                    }
                    selectProCityAdapter.setNewData(addressList);
                } else if ("099990".equals(responseMap.get("RSPCOD"))) {
                    checkLogin(responseMap.get("RSPMSG").toString());
                } else {
                    showToast(responseMap.get("RSPMSG").toString());
                }

            }

            @Override
            public void onFailure(int code) {
                showToast("网络异常");
            }
        });

        channel.request(httpRequest);
    }

}
