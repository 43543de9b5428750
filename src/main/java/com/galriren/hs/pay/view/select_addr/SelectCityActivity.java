/*
 * Middle step of a province, city, area picker. Launch-intent extras supply the province entry and
 * the province name. Cities are fetched from app/getCity with the province id as PROID and listed.
 * Tapping a city starts SelectAreaActivity for a result, passing the city entry plus the province
 * and city names. When that returns RESULT_OK, its intent is passed on unchanged as this
 * activity's result and this screen closes.
 */
package com.galriren.hs.pay.view.select_addr;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.adapter.SelectAddressSingleAdapter;
import com.galriren.hs.pay.base.BaseActivity;
import com.galriren.hs.pay.beans.AddressBean;
import com.galriren.hs.pay.beans.CityBean;
import com.galriren.hs.pay.net.XUtilsRequest;
import com.galriren.hs.pay.widget.immersionbar.ImmersionBar;
import com.galriren.hs.pay.xutils.MyCallBack;
import com.galriren.hs.pay.xutils.XUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能:选择市
 */

public class SelectCityActivity extends BaseActivity {
    /**
     * Request code for the area picker; onActivityResult acts only on results carrying it.
     */
    private static final int REQUEST_SELECT_ADDRESS_AREA = 1024;

    /**
     * Backs the adapter directly; successful responses append to it.
     */
    private final List<AddressBean> cityList = new ArrayList<>();

    private SelectAddressSingleAdapter addressAadapter;
    private AddressBean provinceBean;
    private String provinceName = "";

    @Override
    protected int getLayoutId() {
        return R.layout.act_select_address_single;
    }

    @Override
    protected void initData() {
        // Only queries once initListener has read a non-null entry from the intent; otherwise the
        // list stays empty.
        if (null != provinceBean) {
            queryCityList(provinceBean.getId());
        }
    }

    @Override
    protected void initListener() {
        provinceBean = getIntent().getParcelableExtra("select_address_data");
        provinceName = getIntent().getStringExtra("select_address_province");
        tvTitle.setText("省市区");
        setRCL01();
    }

    private void setRCL01() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        rvAddress.setLayoutManager(manager);
        addressAadapter = new SelectAddressSingleAdapter(cityList);
        addressAadapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                intent.setClass(SelectCityActivity.this, SelectAreaActivity.class);
                // The bean is cast to Parcelable so it travels as a parcel; SelectAreaActivity
                // reads it back with getParcelableExtra under the same key.
                intent.putExtra("select_address_data", (Parcelable) addressAadapter.getData().get(position));
                intent.putExtra("select_address_province", provinceName);
                // The tapped city's name travels on so the final result can include it alongside
                // the area.
                intent.putExtra("select_address_city", addressAadapter.getData().get(position).getName());
                startActivityForResult(intent, REQUEST_SELECT_ADDRESS_AREA);
            }
        });
        rvAddress.setAdapter(addressAadapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results leave this screen open so another city can be picked.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SELECT_ADDRESS_AREA:
                    // Forwards the area picker's intent as is, so the caller receives the
                    // province, city and area names under the keys set in SelectAreaActivity.
                    setResult(RESULT_OK, data);
                    finish();
                    break;
            }
        }
    }

    private void queryCityList(int province) {
        Map<String, Object> jsonParams = new HashMap<>();
        Map<String, Object> requestBodyMap = new HashMap<>();
        jsonParams.put("PROID", province);
        requestBodyMap = XUtilsRequest.makeDataNew(this, jsonParams, "app/getCity");
        // The url comes back inside the body map and is removed before posting so it is not sent
        // as a parameter.
        String url = requestBodyMap.get("url").toString();
        requestBodyMap.remove("url");
        XUtils.Post(url, requestBodyMap, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                loge("SignDebug", "queryCityList     " + result);
                CityBean mCityBean = new Gson().fromJson(result, CityBean.class);
                CityBean.REPBODYBean palist = mCityBean.getREP_BODY();
                // Code "000000" loads cities, "099990" goes to checkLogin with the server message,
                // and anything else is shown as a toast.
                if (palist.getRSPCOD().equals("000000")) {
                    ArrayList<CityBean.REPBODYBean.ListCityBean> listCityBeans = (ArrayList<CityBean.REPBODYBean.ListCityBean>) palist.getListCity();
                    // A missing or empty city list leaves the adapter untouched.
                    if (null != listCityBeans && listCityBeans.size() > 0) {
                        for (int i = 0; i < listCityBeans.size(); i++) {
                            // Each entry becomes an AddressBean of CITYID and CITYNAME, which is
                            // what the area screen later sends back as CITYID.
                            cityList.add(new AddressBean(listCityBeans.get(i).getCITYID(), listCityBeans.get(i).getCITYNAME()));

                        }
                        addressAadapter.setNewData(cityList);
                    }
                } else if (palist.getRSPCOD().equals("099990")) {
                    checkLogin(palist.getRSPMSG());
                } else {
                    showToast(palist.getRSPMSG());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // Transport failures only show a toast; no retry is made.
                showToast("请检查网络链接");
            }
        });

    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Dark status-bar text where supported, otherwise a status bar at 0.1 alpha.
        if (ImmersionBar.isSupportStatusBarDarkFont()) {
            mImmersionBar.statusBarDarkFont(true).init();
        } else {
            mImmersionBar.statusBarAlpha(0.1f).init();
        }
    }

    @OnClick(R.id.iv_btn_back)
    public void onViewClicked() {
        finish();
    }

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


}
