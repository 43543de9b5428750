/*
 * First step of the address picker. Provinces come from the app/getProvice endpoint with no
 * parameters. Tapping a row starts SelectCityActivity for a result, passing the province entry and
 * name. That screen in turn starts SelectAreaActivity, and each screen passes a RESULT_OK intent
 * back unchanged and closes. Whatever launched this activity therefore gets province, city and
 * area names in one result, and a cancel at any level returns to the list below it.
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
import com.galriren.hs.pay.beans.ProvinceBean;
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
 * 功能:选择省
 */

public class SelectProvinceActivity extends BaseActivity {
    /**
     * Differs from the city screen's 1024, though each screen only checks its own code.
     */
    private static final int REQUEST_SELECT_ADDRESS_CITY = 1023;

    /**
     * Shared with the adapter as its data and appended to on success.
     */
    private final List<AddressBean> provinceList = new ArrayList<>();

    private SelectAddressSingleAdapter addressAadapter;

    @Override
    protected int getLayoutId() {
        return R.layout.act_select_address_single;
    }

    @Override
    protected void initData() {
        // Unlike the city and area screens there is no precondition here; the request is sent
        // every time initData runs.
        queryProvinceList();
    }

    @Override
    protected void initListener() {
        tvTitle.setText("省市区");
        setRCL01();
    }

    private void setRCL01() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        rvAddress.setLayoutManager(manager);
        addressAadapter = new SelectAddressSingleAdapter(provinceList);
        addressAadapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                intent.setClass(SelectProvinceActivity.this, SelectCityActivity.class);
                // Sent as a parcel so SelectCityActivity can read it with getParcelableExtra and
                // use its id as PROID.
                intent.putExtra("select_address_data", (Parcelable) addressAadapter.getData().get(position));
                // The province name is carried forward so the later screens can include it in the
                // final result.
                intent.putExtra("select_address_province", addressAadapter.getData().get(position).getName());
                startActivityForResult(intent, REQUEST_SELECT_ADDRESS_CITY);
            }
        });
        rvAddress.setAdapter(addressAadapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result leaves the province list shown so the user can choose again.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SELECT_ADDRESS_CITY:
                    // Passes the city screen's intent through unchanged, which already holds all
                    // three names.
                    setResult(RESULT_OK, data);
                    finish();
                    break;
            }
        }
    }

    private void queryProvinceList() {
        Map<String, Object> jsonParams = new HashMap<>();
        Map<String, Object> requestBodyMap = new HashMap<>();
        // The request has no body parameters; makeDataNew still returns the map that carries the
        // target url.
        requestBodyMap = XUtilsRequest.makeDataNew(this, jsonParams, "app/getProvice");
        String url = requestBodyMap.get("url").toString();
        // The url entry is removed so only the request parameters are posted.
        requestBodyMap.remove("url");
        XUtils.Post(url, requestBodyMap, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                loge("SignDebug", "   queryProvinceList    " + result);
                ProvinceBean mProvinceBean = new Gson().fromJson(result, ProvinceBean.class);
                ProvinceBean.REPBODYBean palist = mProvinceBean.getREP_BODY();
                // "000000" fills the list, "099990" goes to checkLogin with the server message,
                // and other codes show that message as a toast.
                if (palist.getRSPCOD().equals("000000")) {
                    ArrayList<ProvinceBean.REPBODYBean.ListProviceBean> listProviceBeans = (ArrayList<ProvinceBean.REPBODYBean.ListProviceBean>) palist.getListProvice();
                    // A null or empty province list leaves the adapter as it was.
                    if (null != listProviceBeans && listProviceBeans.size() > 0) {
                        for (int i = 0; i < listProviceBeans.size(); i++) {
                            // Each entry becomes an AddressBean of PROID and PRONAME.
                            provinceList.add(new AddressBean(listProviceBeans.get(i).getPROID(), listProviceBeans.get(i).getPRONAME()));
                        }
                        addressAadapter.setNewData(provinceList);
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
                // Transport failures only show a toast; the list stays empty.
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
