/*
 * Lets the user pick an address, a category and a merchant name, as required by one of three
 * merchant types passed in the launching intent, and then submits a bind request. initListener
 * reads the type and shows or hides the category and name rows, and initData fetches the category
 * list for types 00 and 02. The address comes back from SelectProvinceActivity through
 * onActivityResult, and the category is chosen in a dialog over the fetched list. For type 00,
 * merchants matching the address and category are fetched and one is chosen in a second dialog.
 * bindMerchant checks the fields the type requires, posts them, and closes the screen on a success
 * code.
 */
package com.galriren.hs.pay.view.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.base.BaseActivity;
import com.galriren.hs.pay.beans.CommMerchantBean;
import com.galriren.hs.pay.beans.MerChantDetBean;
import com.galriren.hs.pay.beans.MerChantMccBean;
import com.galriren.hs.pay.net.XUtilsRequest;
import com.galriren.hs.pay.view.select_addr.SelectProvinceActivity;
import com.galriren.hs.pay.widget.dialog.ChooseMccTypeDialog;
import com.galriren.hs.pay.widget.immersionbar.ImmersionBar;
import com.galriren.hs.pay.xutils.MyCallBack;
import com.galriren.hs.pay.xutils.XUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class MerchantSettingActivity extends BaseActivity {

    @BindView(R.id.iv_btn_back)
    ImageView ivBtnBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.tv_select_address)
    TextView tvSelectAddress;
    @BindView(R.id.ll_choose_city)
    LinearLayout llChooseCity;
    @BindView(R.id.tv_select_categroy)
    TextView tvSelectCategroy;
    @BindView(R.id.ll_select_categroy)
    LinearLayout llSelectCategroy;
    @BindView(R.id.tv_select_name)
    TextView tvSelectName;
    @BindView(R.id.ll_select_merchantName)
    LinearLayout llSelectMerchantName;
    @BindView(R.id.iv_next_step)
    ImageView ivNextStep;

    //00表示商户设置为普通商户，01表示商户设置为基础商户，02表示商户设置为准标准商户
    private String merchantSetType = "";

    /**
     * Raw category entries from the last app/getMcc reply; the list is replaced by the reply's
     * list, and categroyList holds the code/content pairs built from it.
     */
    private ArrayList<MerChantMccBean.REPBODYBean.ListMccBean> merchantMccList;
    private String CODE = "";//查询商户名称时的类别编码
    private String IDENO = "";//选中的商户编号，非普通商户绑定时为"1"
    /**
     * Code/content pairs fed to the category dialog. Only queryMccList fills it, appending without
     * clearing. It stays null for types other than 00 and 02.
     */
    private ArrayList<CommMerchantBean> categroyList;
    private ChooseMccTypeDialog mccTypeDialog;
    private static final int REQUEST_SELECT_ADDRESS = 1201;//选择省市区
    private Callback.Cancelable cancelable;
    /**
     * Province, city and area names from the address picker. All three stay null until
     * onActivityResult gets RESULT_OK, and they are sent as they are in both the merchant query
     * and the bind request.
     */
    private String COUNTRYNAME;
    private String CITYNAME;
    private String PRONAME;
    /**
     * Merchant id/name pairs shown in the name dialog; cleared and refilled on each non-empty
     * query reply, so an empty reply keeps the previous list.
     */
    private ArrayList<CommMerchantBean> resouceNameList;
    private ArrayList<MerChantDetBean.REPBODYBean.ResouceMerListBean> resouceMerList;
    /**
     * Name of the chosen merchant; bindMerchant reloads it from tvSelectName before checking and
     * sending it.
     */
    private String IDENAME = "";
    /**
     * One modal spinner shared by all three requests, shown before each POST and dismissed in both
     * the success and error callbacks; it cannot be cancelled, so the user waits for the reply.
     */
    ProgressDialog progressDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.act_merchant_setting;
    }

    @Override
    protected void initListener() {
        // initData and bindMerchant both branch on this value.
        merchantSetType = getIntent().getStringExtra("merchant_setting_value");
        tvTitle.setText("商户设置");
        // Type 00 shows the category and name rows, 01 shows neither, and 02 shows only the
        // category row; bindMerchant requires the same fields for each type.
        if (merchantSetType.equals("00")) {//普通商户
            llSelectCategroy.setVisibility(View.VISIBLE);
            llSelectMerchantName.setVisibility(View.VISIBLE);
        } else if (merchantSetType.equals("01")) {//基础商户
            llSelectCategroy.setVisibility(View.GONE);
            llSelectMerchantName.setVisibility(View.GONE);
        } else if (merchantSetType.equals("02")) {//准标准商户
            llSelectCategroy.setVisibility(View.VISIBLE);
            llSelectMerchantName.setVisibility(View.GONE);
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("请稍后");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initData() {
        // Type 01 has no category row, so no list is built and these fields stay null for it.
        if (merchantSetType.equals("00") || merchantSetType.equals("02")) {//只有普通商户或准标准商户需要请求数据
            merchantMccList = new ArrayList<>();
            categroyList = new ArrayList<>();
            if (merchantSetType.equals("00")) {//普通商户有具体名称选择
                resouceMerList = new ArrayList<>();
                resouceNameList = new ArrayList<>();
            }
            queryMccList();
        }
    }

    /**
     * Fetches the category list from app/getMcc with an empty body. makeDataNew returns the full
     * request map including a url entry, which is read out and removed so that only the parameters
     * are posted.
     */
    private void queryMccList() {

        Map<String, Object> mapReq = new HashMap<>();
        Map<String, Object> mapBody = new HashMap<>();
        mapReq = XUtilsRequest.makeDataNew(this, mapBody, "app/getMcc");
        String requestUrl = mapReq.get("url").toString();
        mapReq.remove("url");
        progressDialog.show();
        cancelable = XUtils.Post(requestUrl, mapReq, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                progressDialog.dismiss();
                loge("SignDebug", "   queryMccList   onSuccess     " + result);
                Gson gson = new Gson();
                MerChantMccBean merchantMccBean = gson.fromJson(result, MerChantMccBean.class);
                MerChantMccBean.REPBODYBean repeatBody = merchantMccBean.getREP_BODY();
                String rspcod = repeatBody.getRSPCOD(); // 应答码
                // Any code other than 000000 is ignored without a message, which leaves the
                // category dialog empty.
                if (rspcod.equals("000000")) {
                    merchantMccList = (ArrayList<MerChantMccBean.REPBODYBean.ListMccBean>) repeatBody.getListMcc();
                    if (merchantMccList != null && merchantMccList.size() > 0) {
                        for (int i = 0; i < merchantMccList.size(); i++) {
                            // Each entry becomes a CommMerchantBean of its code and display text;
                            // the code picked later is stored in CODE.
                            categroyList.add(new CommMerchantBean(merchantMccList.get(i).getCODE(), merchantMccList.get(i).getCONTENT()));
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                progressDialog.dismiss();
                showToast("请检查网络链接");
            }

        });
    }

    /**
     * Asks app/getProSelMer for merchants matching the chosen address and category, sending ideno
     * as IDENO; the only caller passes "0". It returns early with a toast when the province, city
     * or category is missing; the area is not checked.
     */
    private void queryMerchantByCategroy(String ideno) {
        if (isEmpty(PRONAME) || isEmpty(CITYNAME)) {
            showToast("请选择省市区");
            return;
        }
        if (isEmpty(CODE)) {
            showToast("请选择类别");
            return;
        }
        // Sets the IDENO field to "0" when no merchant has been picked yet; the request below
        // takes IDENO from the ideno argument.
        if (isEmpty(IDENO)) {
            IDENO = "0";
        }


        Map<String, Object> innerMap = new HashMap<>();
        innerMap.put("PRONAME", PRONAME);
        innerMap.put("CITYNAME", CITYNAME);
        innerMap.put("COUNTRYNAME", COUNTRYNAME);
        innerMap.put("CODE", CODE);
        innerMap.put("IDENO", ideno);

        Map<String, Object> mapReq = new HashMap<>();
        Map<String, Object> mapBody = new HashMap<>();
        mapBody.putAll(innerMap);
        mapReq = XUtilsRequest.makeDataNew(this, mapBody, "app/getProSelMer");
        String requestUrl = mapReq.get("url").toString();
        mapReq.remove("url");
        loge("SignDebug", "   queryMerchantByCategroy   requestUrl     " + requestUrl);
        loge("SignDebug", "   queryMerchantByCategroy   requestParams     " + innerMap.toString());
        progressDialog.show();
        cancelable = XUtils.Post(requestUrl, mapReq, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                progressDialog.dismiss();
                loge("SignDebug", "   queryMerchantByCategroy   onSuccess     " + result);
                Gson gson = new Gson();
                MerChantDetBean merchantDetBean = gson.fromJson(result, MerChantDetBean.class);
                MerChantDetBean.REPBODYBean repeatBody = merchantDetBean.getREP_BODY();
                String rspcod = repeatBody.getRSPCOD(); // 应答码
                // On success with a non-empty list the name dialog opens; an empty list shows
                // nothing, and any other code shows the server's message.
                if (rspcod.equals("000000")) {
                    resouceMerList = (ArrayList<MerChantDetBean.REPBODYBean.ResouceMerListBean>) repeatBody.getResouceMerList();
                    if (resouceMerList != null && resouceMerList.size() > 0) {
                        resouceNameList.clear();
                        for (int i = 0; i < resouceMerList.size(); i++) {
                            resouceNameList.add(new CommMerchantBean(resouceMerList.get(i).getIDENO(), resouceMerList.get(i).getIDENAME()));
                        }
                        showSelectMerNameDialog();//显示商户名称
                    }
                } else {
                    String rspMsg = repeatBody.getRSPMSG(); // 应答码内容描述
                    showToast(rspMsg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                progressDialog.dismiss();
                showToast("请检查网络链接");
            }

        });
    }

    //显示商户名称
    private void showSelectMerNameDialog() {
        // Picking a name stores its id in IDENO and its name in IDENAME and in the name view,
        // which bindMerchant reads back.
        mccTypeDialog = new ChooseMccTypeDialog(this, "请选择名称", resouceNameList, new ChooseMccTypeDialog.DgSelectListener() {
            @Override
            public void selectData(String code, String name) {
                IDENO = code;
                IDENAME = name;
                tvSelectName.setText(IDENAME);
                mccTypeDialog.closeDialog();
            }
        });
        mccTypeDialog.showDialog();
    }


    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Uses dark status-bar text where the device supports it; otherwise the bar is drawn at
        // 0.2 alpha.
        if (ImmersionBar.isSupportStatusBarDarkFont()) {
            mImmersionBar.statusBarDarkFont(true).init();
        } else {
            mImmersionBar.statusBarAlpha(0.2f).init();
        }
    }

    @OnClick({R.id.iv_btn_back, R.id.ll_choose_city, R.id.ll_select_categroy, R.id.ll_select_merchantName, R.id.iv_next_step})
    public void onViewClicked(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.iv_btn_back:
                finish();
                break;
            case R.id.ll_choose_city://选择地址列表
                intent = new Intent();
                intent.setClass(this, SelectProvinceActivity.class);
                startActivityForResult(intent,REQUEST_SELECT_ADDRESS);
                break;
            case R.id.ll_select_categroy://选择类别
                // Picking a category clears IDENO and the shown name, because the merchant query
                // filters by CODE and the old choice came from the previous category.
                mccTypeDialog = new ChooseMccTypeDialog(this, "请选择类别", categroyList, new ChooseMccTypeDialog.DgSelectListener() {
                    @Override
                    public void selectData(String code, String name) {
                        CODE = code;
                        tvSelectCategroy.setText(name);
                        IDENO = "";
                        tvSelectName.setText("");
                        mccTypeDialog.closeDialog();
                    }
                });
                mccTypeDialog.showDialog();
                break;
            case R.id.ll_select_merchantName://选择具体的商户名称
                // Always queries with IDENO "0"; the address and category checks happen inside the
                // query.
                queryMerchantByCategroy("0");
                break;
            case R.id.iv_next_step://绑定
                bindMerchant();
                break;
            default:
                break;
        }
    }

    /**
     * Checks the fields the current type requires, then posts them to app/proSelMerBind. The
     * address check reads the shown text, which only onActivityResult sets. Example: type 02 with
     * an address and a category skips the name check and sends IDENO "1", with IDENAME set to
     * whatever the name view holds, which is empty here.
     */
    private void bindMerchant() {
        String addr = tvSelectAddress.getText().toString().trim();
        if (isEmpty(addr)) {
            showToast("请选择地址");
            return;
        }
        if (merchantSetType.equals("00")) {//普通商户绑定时要判断类别
            if (isEmpty(CODE)) {//普通商户要选择类别
                showToast("请选择分类");
                return;
            }
        }
        // Read from the view, so the name cleared by a category change fails the type 00 check.
        IDENAME = tvSelectName.getText().toString().trim();
        if (merchantSetType.equals("00")) {//普通商户绑定时要判断商户名称
            if (isEmpty(IDENAME)) {//普通商户要选择名称
                showToast("请选择商户");
                return;
            }
        }
        if (merchantSetType.equals("02")) {//准标准商户绑定时要判断分类
            if (isEmpty(CODE)) {//准标准商户要选择类别
                showToast("请选择分类");
                return;
            }
        }

        //判断结束，开始参数拼接

        if (!merchantSetType.equals("00")) {
            IDENO = "1"; //非普通商户绑定时固定为"1"
        }

        Map<String, Object> innerMap = new HashMap<>();
        innerMap.put("PRONAME", PRONAME);
        innerMap.put("IDENO", IDENO);
        innerMap.put("CITYNAME", CITYNAME);
        innerMap.put("COUNTRYNAME", COUNTRYNAME);
        innerMap.put("CODE", CODE);
        innerMap.put("IDENAME", IDENAME);
        Map<String, Object> mapReq = new HashMap<>();
        Map<String, Object> mapBody = new HashMap<>();

        mapBody.putAll(innerMap);
        mapReq = XUtilsRequest.makeDataNew(this, mapBody, "app/proSelMerBind");
        String requestUrl = mapReq.get("url").toString();
        mapReq.remove("url");
        loge("SignDebug", "   bindMerchant   request url     " + requestUrl);
        loge("SignDebug", "   bindMerchant   requestParams     " + innerMap.toString());
        progressDialog.show();
        cancelable = XUtils.Post(requestUrl, mapReq, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                progressDialog.dismiss();
                loge("SignDebug", "   bindMerchant   onSuccess     " + result);
                try {
                        JSONObject jsonObject=new JSONObject(result);
                        JSONObject jsonObjectBody=jsonObject.getJSONObject("REP_BODY");
                        // A body without RSPCOD shows nothing and keeps the screen open; only
                        // 000000 closes it, after showing the server's message.
                        if(jsonObjectBody.has("RSPCOD")){
                            if(jsonObjectBody.getString("RSPCOD").equals("000000")){
                                showToast(jsonObjectBody.getString("RSPMSG"));
                                finish();
                            } else {
                                showToast(jsonObjectBody.getString("RSPMSG"));
                            }
                        }

                } catch (JSONException e) {
                    // Malformed JSON, or a missing REP_BODY or RSPMSG, ends here without any
                    // message to the user.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                progressDialog.dismiss();
                showToast("请检查网络链接");
            }

        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the previous address as it was.
        if(resultCode==RESULT_OK){
            if (requestCode==REQUEST_SELECT_ADDRESS){
                PRONAME=data.getStringExtra("select_address_province");
                CITYNAME=data.getStringExtra("select_address_city");
                COUNTRYNAME=data.getStringExtra("select_address_area");
                // Example: province A, city B and area C display as A-B-C, and bindMerchant checks
                // this text when it looks for an address.
                tvSelectAddress.setText(PRONAME+"-"+CITYNAME+"-"+COUNTRYNAME);
            }
        }
    }
}
