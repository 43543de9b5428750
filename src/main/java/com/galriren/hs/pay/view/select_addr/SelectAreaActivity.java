/*
 * Shows the areas of one city as a list and returns the chosen one. Launch-intent extras supply
 * the selected AddressBean plus the province and city names. The bean's id goes to the
 * app/getCountry endpoint as CITYID. On success the rows are appended to areaList, which backs the
 * adapter. Tapping a row sets RESULT_OK with the province, city and area names and closes the
 * screen, and the calling activity forwards that result upward.
 */
package com.galriren.hs.pay.view.select_addr;

import android.content.Intent;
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
import com.galriren.hs.pay.beans.AreasBean;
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
 * 功能:选择区
 */

public class SelectAreaActivity extends BaseActivity {

    /**
     * The same list instance is handed to the adapter in setRCL01 and appended to on success, so
     * it is the adapter's data.
     */
    private final List<AddressBean> areaList = new ArrayList<>();

    private SelectAddressSingleAdapter addressAadapter;

    private AddressBean provinceBean;
    private String provinceName = "";
    private String cityName = "";

    @Override
    protected int getLayoutId() {
        return R.layout.act_select_address_single;
    }

    @Override
    protected void initData() {
        // provinceBean is filled in initListener; if it is still null when this runs, no request
        // is made and the list stays empty.
        if (null != provinceBean) {
            queryAreaList(provinceBean.getId());
        }
    }

    @Override
    protected void initListener() {
        // Holds whatever AddressBean arrived under "select_address_data"; SelectCityActivity puts
        // the tapped city there, so its id is what goes out as CITYID.
        provinceBean = getIntent().getParcelableExtra("select_address_data");
        provinceName = getIntent().getStringExtra("select_address_province");
        cityName = getIntent().getStringExtra("select_address_city");
        tvTitle.setText("省市区");
        setRCL01();
    }

    private void setRCL01() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        rvAddress.setLayoutManager(manager);
        addressAadapter = new SelectAddressSingleAdapter(areaList);
        addressAadapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                intent.putExtra("select_address_province", provinceName);
                intent.putExtra("select_address_city", cityName);
                // The result carries three names only, no ids; the area name is read from the
                // adapter's data at the tapped position.
                intent.putExtra("select_address_area", addressAadapter.getData().get(position).getName());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        rvAddress.setAdapter(addressAadapter);
    }

    private void queryAreaList(int city) {
        Map<String, Object> jsonParams = new HashMap<>();
        Map<String, Object> requestBodyMap = new HashMap<>();
        jsonParams.put("CITYID", city);
        // makeDataNew returns the request body with the target url stored under "url"; the url is
        // read out and removed so it is not posted as a body field.
        requestBodyMap = XUtilsRequest.makeDataNew(this, jsonParams, "app/getCountry");
        String url = requestBodyMap.get("url").toString();
        requestBodyMap.remove("url");
        XUtils.Post(url, requestBodyMap, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                loge("SignDebug", "queryAreaList     " + result);
                AreasBean mAreasbean = new Gson().fromJson(result, AreasBean.class);
                AreasBean.REPBODYBean palist = mAreasbean.getREP_BODY();
                // Code "000000" loads the areas, "099990" hands the server message to checkLogin,
                // and any other code shows that message as a toast.
                if (palist.getRSPCOD().equals("000000")) {
                    ArrayList<AreasBean.REPBODYBean.ListCountryBean> listCountryBeans = (ArrayList<AreasBean.REPBODYBean.ListCountryBean>) palist.getListCountry();
                    for (int i = 0; i < listCountryBeans.size(); i++) {
                        // Each country entry becomes an AddressBean of its COUNTRYID and
                        // COUNTRYNAME; rows are appended, so a second successful response would
                        // add them again.
                        areaList.add(new AddressBean(listCountryBeans.get(i).getCOUNTRYID(), listCountryBeans.get(i).getCOUNTRYNAME()));
                    }
                    addressAadapter.setNewData(areaList);

                } else if (palist.getRSPCOD().equals("099990")) {
                    checkLogin(palist.getRSPMSG());
                } else {
                    showToast(palist.getRSPMSG());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // Transport failures only show a toast; the list keeps whatever it already had.
                showToast("请检查网络链接");
            }
        });
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Uses dark status-bar text where the device supports it, otherwise a status bar at 0.1
        // alpha.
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
