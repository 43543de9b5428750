/*
 * Shows the user's transaction records as a paged list fetched from a remote service, and opens a
 * detail screen chosen by each record's type. init builds the adapter over dList, adds a hidden
 * loading footer, sets a progress layout as the list's empty view and asks for page 1 through
 * loadMore. loadMore starts a worker thread that runs getdata, which sends the request, turns the
 * reply into a Message with a code from 1 to 4 and hands it to handler. handler then appends rows,
 * hides views or shows a toast on the main thread. The fields page, totalPage and isThreadRun are
 * shared by both threads, and scrolling until the footer is the last visible row asks for the next
 * page.
 */
package com.galriren.hs.pay.view.activity;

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

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.adapter.DealRecordAdapter;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.utils.URLUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DealRecordActivity extends BaseActivity implements AbsListView.OnScrollListener {

    /**
     * Index of the last visible list position, set by onScroll; it equals dList.size() when the
     * footer, which sits after all data rows, is the last one showing.
     */
    private int lastItem;
    /**
     * Next page to request; getdata raises it after each successful reply, and totalPage holds the
     * server's ALLPAGENUM.
     */
    private int page = 1;
    private int totalPage = 0;
    private int PAGE_SIZE = 10;
    /**
     * Keeps loadMore to one fetch thread at a time: loadMore sets it, and getdata clears it just
     * before posting its result.
     */
    private boolean isThreadRun = false;
    private String userName;
    private String startDate = "", endDate = "";
    private Time startTime, endTime;
    private String busitype;
    private ArrayList<Map<String, Object>> dList;
    private DealRecordAdapter adapter;
    private ListView listView;
    private View moreView, emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.deal_record);
        // Sent to the server as BUSITYPE by getMap; it is null when the launching intent has no
        // such extra.
        busitype = this.getIntent().getStringExtra("BUSITYPE");
        init();
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void init() {
        dList = new ArrayList<Map<String, Object>>();
        adapter = new DealRecordAdapter(this, dList);
        AppContext application = (AppContext) getApplicationContext();
        userName = application.getUserMobileNumber();

        LayoutInflater inflater = LayoutInflater.from(this);
        moreView = inflater.inflate(R.layout.load, null);
        listView = (ListView) findViewById(R.id.lv_deal_record);
        // The footer is added before setAdapter and stays hidden until an idle scroll reaches the
        // end of the list.
        listView.addFooterView(moreView);
        moreView.setVisibility(View.GONE);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer occupies position dList.size(), so taps on it are ignored here.
                if (position < dList.size()) {
                    goDetail(position);
                }
            }
        });
        listView.setAdapter(adapter);
        // dList was just created, so this branch always runs; the progress layout is attached to
        // the list's parent and shows while the list has no rows.
        if (dList.size() == 0) {
            emptyView = inflater.inflate(R.layout.progress_dialog, null);
            emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
            ((ViewGroup) listView.getParent()).addView(emptyView);
            listView.setEmptyView(emptyView);
            loadMore();
        }
    }

    /**
     * Picks the detail screen from PAGEFLAGS: "2" goes to consumption, "3" or "7" to withdraw, "4"
     * to recharge, and anything else to consumption. The record's PRDORDNO is passed on as
     * prdOrdNo, and both keys must be present because toString is called on them.
     */
    private void goDetail(int position) {
        String PAGEFLAGS = dList.get(position).get("PAGEFLAGS").toString();
        String prdOrdNo = dList.get(position).get("PRDORDNO").toString();
        Intent intent = new Intent();
        intent.putExtra("prdOrdNo", prdOrdNo);
        if ("2".equals(PAGEFLAGS)) {
            intent.setClass(this, ConsumptionDetailActivity.class);
        } else if ("3".equals(PAGEFLAGS) || "7".equals(PAGEFLAGS)) {
            intent.setClass(this, WithdrawDetailsActivity.class);
        } else if ("4".equals(PAGEFLAGS)) {
            intent.setClass(this, RechargeDetailActivity.class);
        } else {
            intent.setClass(this, ConsumptionDetailActivity.class);
        }
        startActivity(intent);
    }

    private void loadMore() {
        // Page 1 is always fetched, even while totalPage is still 0. For example, with ALLPAGENUM
        // 3, the third success leaves page at 4, and 4 > 3 ends paging with a toast.
        if ((page != 1 && page > totalPage)) {
            toast( "没有更多记录了");
            moreView.setVisibility(View.GONE);
            return;
        }
        if (!isThreadRun) {
            isThreadRun = true;
            new Thread(run).start();
        }
    }

    Runnable run = new Runnable() {

        @Override
        public void run() {
            // Reads the startDate and endDate fields when the thread runs.
            getdata(startDate, endDate);
        }
    };

    private HashMap<String, Object> getMap() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("USRMP", userName);
        map.put("prdOrdNo", "");
        map.put("STARTDATE", "");
        map.put("ENDDATE", "");
        map.put("BUSITYPE", busitype);
        // The page number is sent as a string, such as "2".
        map.put("PAGENUM", page + "");
        return map;
    }

    @SuppressWarnings("unchecked")
    private void getdata(String startDate2, String endDate2) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        if (startDate == null || endDate == null) {
            startDate = "";
            endDate = "";
        }
        // The blocking network call runs on the worker thread for service code "800017"; a null
        // reply becomes code 3.
        Map<String, Object> map = NetCommunicate.getData(URLUtil.getURL(this, "800017"), getMap());
        Message msg = new Message();

        if (map != null) {
            // "000000" is success, and GRP may hold either a list or a single record, which is
            // wrapped into a one-element list. "099990" becomes code 4, which the handler treats
            // as a login timeout, and any other code becomes 2.
            if (map.get("RSPCOD").equals("000000")) {
                Object s = map.get("GRP");
                if (s instanceof List<?>) {
                    list = (ArrayList<Map<String, Object>>) s;
                } else if (s instanceof Map<?, ?>) {
                    list.add((HashMap<String, Object>) s);
                }
                msg.obj = list;
                // ALLPAGENUM must be numeric; otherwise parseInt throws on the worker thread
                // before any message is sent.
                totalPage = Integer.parseInt(map.get("ALLPAGENUM").toString());
                msg.what = 1;
                page++;
            } else if("099990".equals(map.get("RSPCOD"))){
                msg.what = 4;
                msg.obj = map.get("RSPMSG");
            }else {
                msg.what = 2;
                msg.obj = map.get("RSPMSG");
            }
        } else {
            msg.what = 3;
        }
        isThreadRun = false;
        handler.sendMessage(msg);
    }

    /**
     * Created on the main thread along with the activity, so handleMessage runs there and may
     * touch the views.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Code 1 appends the new page's rows and hides the footer.
                    dList.addAll((List<Map<String, Object>>) msg.obj);
                    moreView.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                    if (dList.isEmpty()) {
                        emptyView.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    if (moreView != null) {
                        // Code 2 hides the list, the progress view and the footer.
                        listView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.GONE);
                        moreView.setVisibility(View.GONE);
                    }
                    toast( "没有获取到您的交易记录");
                    break;
                case 3:
                    emptyView.setVisibility(View.GONE);
                    moreView.setVisibility(View.GONE);
                    toast( "交易记录获取失败");
                    break;
                case 4:
                    checkLogin("用户超时，请重新登录");
                    break;
            }
        }
    };

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: with firstVisibleItem 5 and 6 rows visible, lastItem is 10; with 10 records
        // loaded, that is the footer.
        lastItem = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // A new page is requested only when scrolling stops with the footer as the last visible
        // item.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastItem == dList.size()) {
            moreView.setVisibility(View.VISIBLE);
            loadMore();
        }
    }
}
