/*
 * Shows one customer record passed in the intent together with the transactions fetched for it.
 * The base class calls getLayoutId and the initListener and initData hooks. initListener reads the
 * MineInvite record from the intent, fills the header and sets up an empty RecyclerView. initData
 * posts DIST_RECORD_ID and CUST_ID to app/getMerTransaction, and the Gson-parsed TRANLIST replaces
 * the adapter's data.
 */
package com.galriren.hs.pay.view.activity;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.adapter.TransactionDetAdapter;
import com.galriren.hs.pay.beans.MineInvite;
import com.galriren.hs.pay.beans.TransactionDet;
import com.galriren.hs.pay.net.XUtilsRequest;
import com.galriren.hs.pay.utils.CommonUtils;
import com.galriren.hs.pay.utils.URLUtil;
import com.galriren.hs.pay.widget.itemdecoration.HorizontalDividerItemDecoration;
import com.galriren.hs.pay.xutils.MineStringCallBack;
import com.galriren.hs.pay.xutils.XUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TransactionDetailsActivity extends com.galriren.hs.pay.base.BaseActivity {


    @BindView(R.id.iv_btn_back)
    ImageView ivBtnBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.tv_friend_name)
    TextView tvFriendName;
    @BindView(R.id.tv_friend_phone)
    TextView tvFriendPhone;
    @BindView(R.id.tv_transaction_time)
    TextView tvTransactionTime;
    @BindView(R.id.rv_transaction)
    RecyclerView rvTransaction;
    private TransactionDetAdapter detAdapter;
    private ArrayList<TransactionDet.REPBODYBean.TRANLISTBean> transactionList;
    private MineInvite.REPBODYBean.RSPREDATABean dataBean;
    /**
     * Ids copied from dataBean by setPageData. They are empty strings until it runs, and
     * queryTransactionRecord sends whatever they hold.
     */
    private String DIST_RECORD_ID="";
    private String CUST_ID="";
    @Override
    protected int getLayoutId() {
        return R.layout.act_transaction_details;
    }


    @Override
    protected void initListener() {
        tvTitle.setText("交易详情");
        // The caller must put a parcelable under transaction_bean, because setPageData reads its
        // fields directly.
        dataBean= getIntent().getParcelableExtra("transaction_bean");
        setPageData();
        initTransactionView();
    }

    private void setPageData() {
        DIST_RECORD_ID=dataBean.getDIST_RECORD_ID();
        CUST_ID=dataBean.getCUST_ID();
        // Name and phone pass through CommonUtils helpers before display; the ids are copied first
        // because the request uses them.
        tvFriendName.setText(CommonUtils.changeUserName(dataBean.getCUST_NAME()));
        tvFriendPhone.setText(CommonUtils.changePhoneNum(dataBean.getTELPHONE()));
        tvTransactionTime.setText(dataBean.getAPPLY_TIME());
    }


    private void initTransactionView() {
        rvTransaction.setLayoutManager(new LinearLayoutManager(this));
        // The divider is built from a transparent colour, so it only adds small_listview_divder
        // spacing between rows.
        rvTransaction.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .color(getResources().getColor(R.color.transparent))
                .sizeResId(R.dimen.small_listview_divder).build());
        transactionList=new ArrayList<>();
        // The adapter starts with an empty list; results arrive later through setNewData.
        detAdapter=new TransactionDetAdapter(transactionList);
        rvTransaction.setAdapter(detAdapter);
    }

    @Override
    protected void initData() {
        queryTransactionRecord();
    }

    private void queryTransactionRecord() {
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("DIST_RECORD_ID", DIST_RECORD_ID);
        requestParams.put("CUST_ID", CUST_ID);
        // The loading dialog is dismissed in both onResponse and onFailed; the request handle is
        // kept in cancelable.
        showLoadingDialog("");
        loge("SignDebug","queryTransactionRecord requestParams  "+requestParams.toString());
        cancelable = XUtils.Post(URLUtil.getNewURL("app/getMerTransaction"), XUtilsRequest.getRequestData(requestParams), new MineStringCallBack<String>() {
            @Override
            protected void onResponse(String result) {
                dismissDialog();
                loge("SignDebug","queryTransactionRecord onResponse  "+result);
                TransactionDet info = new Gson().fromJson(result, TransactionDet.class);
                TransactionDet.REPBODYBean rep_bodyBean=info.getREP_BODY();
                // The field is replaced by the parsed list rather than filled in place. The cast
                // relies on Gson building List fields as ArrayList.
                transactionList= (ArrayList<TransactionDet.REPBODYBean.TRANLISTBean>) rep_bodyBean.getTRANLIST();
                detAdapter.setNewData(transactionList);
            }

            @Override
            protected void onFailed(Throwable ex) {
                // On failure only the dialog closes and the error is logged; the list keeps its
                // previous rows.
                dismissDialog();
                loge("SignDebug","queryTransactionRecord onFailed  "+ex.getMessage());
            }
        });
    }

    @OnClick(R.id.iv_btn_back)
    public void onViewClicked() {
        finish();
    }
}
