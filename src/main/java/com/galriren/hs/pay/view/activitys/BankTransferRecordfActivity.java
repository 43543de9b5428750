/*
 * Lists transfer or credit-card repayment records page by page. init sets up the list with a
 * loading footer and an empty view, then loadMore starts a thread that requests the current page
 * from service 511015. getdata posts the result to the handler, which appends rows on the main
 * thread or hides views and shows a toast on failure. Scrolling to the footer while idle loads the
 * next page. Tapping a row opens RefundRecordDetail with a RefundRecordBean built from that row.
 */
package com.galriren.hs.pay.view.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.adapter.BankTransferRecordAdapter;
import com.galriren.hs.pay.beans.RefundRecordBean;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.utils.URLUtil;
import com.galriren.hs.pay.view.activity.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description： 显示交易记录
 */
public class BankTransferRecordfActivity extends BaseActivity implements AbsListView.OnScrollListener {

    /**
     * The next page to request. It starts at 1 and is incremented only after a successful
     * response, so a failed page is requested again next time.
     */
    private int page = 1;
    /**
     * Taken from ALLPAGENUM; it stays 0 until the first successful response.
     */
    private int totalPage = 0;
    private int PAGE_SIZE = 10;
    /**
     * Keeps at most one fetch thread running. loadMore sets it on the main thread and getdata
     * clears it on the worker.
     */
    private boolean isThreadRun = false;
    private String startDate = "";
    private String endDate = "";
    /**
     * Shared with the adapter. Rows are appended only in the handler, on the main thread.
     */
    private ArrayList<Map<String, Object>> dList;
    private ListView listView;
    private BankTransferRecordAdapter adapter;
    /**
     * Index of the last visible row, updated by onScroll.
     */
    private int lastItem;
    private View moreView;
    private Time startTime;
    private Time endTime;
    private String userName;
    private View emptyView;
    private String recordType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.deal_record);
        // "1" selects credit-card repayment records; this value is also sent as QUERYTYPE in
        // getMap.
        recordType = getIntent().getStringExtra("recordType");
        init();
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BankTransferRecordfActivity.this.finish();
            }
        });
        TextView title = (TextView) findViewById(R.id.title);
        // Any other recordType, including null, gets the transfer title.
        if ("1".equals(recordType)) {
            title.setText("信用卡还款记录");
        } else {
            title.setText("转账汇款交易记录");
        }
    }

    /****
     * description: 初始化
     */
    private void init() {
        dList = new ArrayList<>();
        adapter = new BankTransferRecordAdapter(this, dList);
        userName = ((AppContext) getApplicationContext()).getUserMobileNumber();
        LayoutInflater inflater = LayoutInflater.from(this);
        moreView = inflater.inflate(R.layout.load, null);
        listView = ((ListView) findViewById(R.id.lv_deal_record));
        // The footer is added before setAdapter, which older Android versions require for ListView
        // footers.
        listView.addFooterView(moreView);
        moreView.setVisibility(View.GONE);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions at or beyond dList.size() belong to the footer and are ignored.
                if (position < dList.size()) {
                    goDetail(position);
                }
            }
        });

        listView.setAdapter(adapter);
        // dList was just created, so this branch always runs. The progress layout becomes the
        // list's empty view while the first page loads.
        if (dList.size() == 0) {
            emptyView = inflater.inflate(R.layout.progress_dialog, null);
            emptyView.setLayoutParams(new ViewGroup.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ((ViewGroup) (listView.getParent())).addView(emptyView);
            listView.setEmptyView(emptyView);
            loadMore();
        }
    }

    private void goDetail(int position) {
        Intent intent = new Intent(this, RefundRecordDetail.class);
        Map<String, Object> map = dList.get(position);

        RefundRecordBean bb = new RefundRecordBean();
        bb.setAddress(StringUtils.object2String(map.get("SMSCONTENT")));
        // Only the paying account passes through hideString with 4 and 4. The receiving account
        // TGETACCNO is copied unchanged.
        bb.setFromBank(StringUtils.hideString(StringUtils.object2String(map.get("BANKPAYACNO")), 4, 4));
        bb.setOrderNo(StringUtils.object2String(map.get("ORDNO")));
        bb.setOrderStatus(StringUtils.object2String(map.get("ORDSTATUS")));
        bb.setOrderTxamt(StringUtils.object2String(map.get("TXAMT")));
        bb.setTime(StringUtils.object2String(map.get("ACTDAT")));
        bb.setToBank(StringUtils.object2String(map.get("TGETACCNO")));

        intent.putExtra("info", bb);
        startActivity(intent);
    }

    private void loadMore() {
        // The first page is always allowed. After that, the request stops once page exceeds
        // totalPage. For example, with totalPage 3, page is 4 after the third page, so the next
        // call only toasts.
        if (page != 1 && (page > totalPage)) {
            toast("没有更多记录了");
            moreView.setVisibility(View.GONE);
            return;
        }
        // Calls that arrive while a fetch is running are dropped.
        if (!isThreadRun) {
            isThreadRun = true;
            new Thread(run).start();
        }
    }

    Runnable run = new Runnable() {
        @Override
        public void run() {
            // The arguments are the current field values. getMap itself sends empty dates.
            getdata(startDate, endDate);
        }
    };

    /*************
     * description: 获取数据map
     */
    private HashMap<String, Object> getMap() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("USRMP", userName);
        map.put("prdOrdNo", "");
        map.put("STARTDATE", "");
        map.put("ENDDATE", "");
        map.put("BUSITYPE", "");
        // Sends the current page before getdata increments it on success.
        map.put("PAGENUM", page + "");
        map.put("QUERYTYPE", recordType);
        return map;
    }

    /*****
     * description:获取数据
     */
    private void getdata(String startDate, String endDate) {
        List<HashMap<String, Object>> list = new ArrayList<>();
        if (this.startDate == null || this.endDate == null) {//没有开始结束时间
            this.startDate = "";
            this.endDate = "";
        }

        Map<String, Object> maps = NetCommunicate.getData(URLUtil.getURL(this,
                "511015"), getMap());
        Message message = new Message();
        if (maps != null) {
            if (maps.get("RSPCOD").equals("000000")) {
                Object obj = maps.get("GRP");
                // GRP can be a list or a single map. Anything else sends an empty list that is
                // still reported as success.
                if (obj instanceof List) {
                    list = (ArrayList<HashMap<String, Object>>) obj;
                } else if (obj instanceof Map) {
                    list.add((HashMap<String, Object>) obj);
                }
                message.obj = list;
                // totalPage and page are updated here on the worker thread.
                totalPage = Integer.parseInt(maps.get("ALLPAGENUM").toString());
                message.what = 1;
                page++;
            } else if ("099990".equals(maps.get("RSPCOD"))) {
                // Message codes: 1 rows, 2 server error, 3 no response, 4 expired session.
                message.what = 4;
                message.obj = maps.get("RSPMSG");
            } else {
                message.what = 2;
                message.obj = maps.get("RSPMSG");
            }
        } else {
            message.what = 3;
        }
        // The flag is cleared before the message is sent, so loadMore can start another fetch as
        // soon as this one finishes.
        isThreadRun = false;
        handler.sendMessage(message);

    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int
            visibleItemCount, int totalItemCount) {
        // For example, with first visible row 5 and 6 rows visible, lastItem is 10. With 10
        // records, index 10 is the footer, so the next idle state loads more.
        lastItem = firstVisibleItem + visibleItemCount - 1;

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The next page loads only when scrolling stops with the footer as the last visible row.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && lastItem == dList.size()) {
            moreView.setVisibility(View.VISIBLE);
            loadMore();
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    dList.addAll((List<Map<String, Object>>) message.obj);
                    moreView.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                    emptyView.setVisibility(View.GONE);
                    break;
                case 2:
                    if (moreView != null) {
                        // A server error hides the whole list, not only the loading views.
                        listView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.GONE);
                        moreView.setVisibility(View.GONE);
                    }
                    toast(BankTransferRecordfActivity.this, "没有获取到您的交易记录");
                    break;
                case 3:
                    emptyView.setVisibility(View.GONE);
                    moreView.setVisibility(View.GONE);
                    toast(BankTransferRecordfActivity.this, "交易记录获取失败");
                    break;
                case 4:
                    // The server's message is ignored and a fixed timeout text is passed instead.
                    checkLogin(StringUtils.object2String("用户超时，请重新登录"));
                    break;
            }
        }
    };

}
