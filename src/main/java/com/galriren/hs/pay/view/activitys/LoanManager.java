/*
 * Shows the signed-in user's loan records as a list with a total amount, fetched from the server.
 * onCreate binds the views and sends the first list request at once, and a swipe-to-refresh
 * repeats it. Each successful reply rebuilds the adapter from the parsed list and updates the
 * total. A reply code of 099990 instead raises a prompt that can return the user to login. Tapping
 * a row arms its details label, so a later tap on that label opens LoanDetails with the row's
 * displayed texts.
 */
package com.galriren.hs.pay.view.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.adapter.LoanManagerAdapter;
import com.galriren.hs.pay.beans.ListLoansBean;
import com.galriren.hs.pay.beans.loanManagerBean;
import com.galriren.hs.pay.net.XUtilsRequest;
import com.galriren.hs.pay.utils.AppManager;
import com.galriren.hs.pay.utils.L;
import com.galriren.hs.pay.utils.PopupHelp;
import com.galriren.hs.pay.utils.PopupWindowUtils;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.view.activity.LoginActivity;
import com.galriren.hs.pay.xutils.JShopParser;
import com.galriren.hs.pay.xutils.MyCallBack;
import com.galriren.hs.pay.xutils.XUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;

/**
 * 贷款管理
 */
public class LoanManager extends Activity {

    private TextView back;
    private TextView title;
    private TextView sumMoney;
    /**
     * Replaced as a whole on each successful reply, never appended to.
     */
    private List<ListLoansBean.REPBODYBean.RSPDATABean.DATABean> list;
    private ListView listItems;
    private LoanManagerAdapter adapter;
    private TextView loandetailss;
    private TextView loanmoney;
    private TextView loantime;
    private TextView loanstauts;
    private TextView lendingLoan;
    private TextView score;
    private TextView details;
    private loanManagerBean bean;
    private TextView loandetails;
    /**
     * Page size sent with every request. It grows by one after each successful load, so each
     * request asks for page 1 with one more row than the last.
     */
    private int rows = 5;
    private SwipeRefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loan_manager);
        initViews();
        initEvents();
    }

    /**
     * 初始化事件
     */
    private void initEvents() {
        listItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The details listener is attached only when the row itself is clicked, so a tap
                // on the details label does nothing until its row has been tapped once.
                loandetailss = (TextView)view.findViewById(R.id.loandetails);
                loanmoney = (TextView) view.findViewById(R.id.loanmoney);
                loantime = (TextView) view.findViewById(R.id.loantime);
                loanstauts = (TextView) view.findViewById(R.id.loanstauts);
                lendingLoan = (TextView) view.findViewById(R.id.lendingLoan);
                score = (TextView) view.findViewById(R.id.score);
                details = (TextView) view.findViewById(R.id.details);
                // These copies of this row's views are captured by the inner listener. It keeps
                // reading the row it was attached in, even after a click on another row overwrites
                // the fields.
                final TextView rowMoney = loanmoney;
                final TextView rowTime = loantime;
                final TextView rowStauts = loanstauts;
                final TextView rowLending = lendingLoan;
                final TextView rowScore = score;
                final TextView rowDetails = details;

                loandetailss.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(LoanManager.this,LoanDetails.class);
                        // The values sent are the texts currently shown in the row, not entries
                        // taken from the list.
                        intent.putExtra("loanmoney",rowMoney.getText().toString());
                        intent.putExtra("loanTime",rowTime.getText().toString());
                        intent.putExtra("loanstauts",rowStauts.getText().toString());
                        intent.putExtra("lendingLoan",rowLending.getText().toString());
                        intent.putExtra("score",rowScore.getText().toString());
                        intent.putExtra("details",rowDetails.getText().toString());
                        startActivity(intent);
                    }
                });

            }
        });


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoanManager.this.finish();
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // getManagerItems only sends an asynchronous request, so the indicator is switched
                // off as soon as the request goes out, not when the reply arrives.
                getManagerItems();
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        title = (TextView) findViewById(R.id.title);
        back = (TextView) findViewById(R.id.back);
        sumMoney = (TextView) findViewById(R.id.sumMoney);
        listItems = (ListView) findViewById(R.id.loanItems);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh);

        Intent intent = getIntent();
        // A non-empty record extra becomes the title; otherwise the default loan-management title
        // is shown.
        if (!StringUtils.object2String(intent.getStringExtra("record")).equals("")) {
            title.setText(intent.getStringExtra("record"));
        } else {
            title.setText("借款管理");
        }
        getManagerItems();
    }

    /**
     * 获取借款item信息
     */
    private void getManagerItems() {
        Map<String, Object> map = new HashMap<String, Object>();
        // Always requests the first page; more items come from raising rows rather than from
        // paging.
        map.put("page",1);
        map.put("rows",rows);
        Map<String, String> headers = new HashMap<String, String>();
        // makeData returns the request fields together with a "url" entry. That entry is taken out
        // so only the remaining fields are posted.
        Map map1 = XUtilsRequest.makeData(this, map, "/mob/loan/LISTLOANS");
        String url = map1.get("url").toString();
        map1.remove("url");
        XUtils.Post(url, map1, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                ListLoansBean.REPBODYBean bodyBean = JShopParser.getBeanCode(result);
                // Code 099990 skips the list update entirely and hands the server message to
                // checkLogin.
                if ("099990".equals(bodyBean.getRSPCOD())) {
                    checkLogin(bodyBean.getRSPMSG().toString());
                } else {
                    list = JShopParser.getManagerList(result);
                    ListLoansBean.REPBODYBean.RSPDATABean rspdataBean = JShopParser.getManagerSumMoney(result);
                    sumMoney.setText("总金额:" + rspdataBean.getTOTALNETRECCASH() + "元");
                    adapter = new LoanManagerAdapter(list, LoanManager.this);
                    listItems.setAdapter(adapter);

                    // Example: the first load asks for 5 rows. After it succeeds rows is 6, and
                    // the next refresh asks page 1 for 6 rows.
                    rows++;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // Failures and cancellations are only logged; the list and the total keep their
                // previous contents.
                L.e("onError", ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                super.onCancelled(cex);
                L.e("onCancelled", "" + "onCancelled");
            }
        });
    }

    /**
     * 校验登陆
     * @param msg 提示信息
     */
    public void checkLogin(String msg) {
        // Shows msg in a popup. Choosing yes closes every activity except the first, clears the
        // stored mobile number, opens LoginActivity and finishes this screen. Choosing no leaves
        // everything as it is.
        PopupWindowUtils.hintPopShowDo(msg, LoanManager.this, new PopupHelp() {
            @Override
            public void yes() {
                AppManager.getAppManager().finishActivityExceptFirst();
                ((AppContext) getApplicationContext()).setUserMobileNumber("");
                Intent first = new Intent(LoanManager.this, LoginActivity.class);
                startActivity(first);
                finish();
            }

            @Override
            public void no() {

            }
        });
    }
}
