/*
 * Shows a paged list of the user's transaction records for one business type, fetching one page at
 * a time from service "511010" on a background thread. init builds the list with a loading footer
 * and starts the first fetch, and scrolling to the footer starts each later one. getdata runs off
 * the main thread, advances page and totalPage, and posts a Message whose what code the handler
 * turns into list updates or toasts on the main thread. page, totalPage and isThreadRun are shared
 * between the two threads, which is why they are volatile.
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
import com.galriren.hs.pay.adapter.PublicPayRecordAdapter;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.utils.URLUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 交易记录
 * 
 */
public class PublicPaymentRecordActivity extends BaseActivity implements
		AbsListView.OnScrollListener {
	/**
	 * Next page number to request; it starts at 1 and grows by one after each successful fetch.
	 */
	private volatile int page = 1;
	/**
	 * Total page count the server reports in ALLPAGENUM; it stays 0 until the first successful
	 * fetch.
	 */
	private volatile int totalPage = 0;
	private int PAGE_SIZE = 10;
	private int lastItem;
	/**
	 * Set before a fetch thread starts and cleared in getdata before the result is posted, so
	 * scroll events during a fetch do not start a second one.
	 */
	private volatile boolean isThreadRun = false;
	private ArrayList<Map<String, Object>> dList;
	private String userName;
	private ListView listView;
	private PublicPayRecordAdapter adapter;
	private View emptyView;
	private Time startTime;
	private Time endTime;
	private String startDate = "";
	private String endDate = "";
	private String busitype;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_pay_record);
	    Intent intent=getIntent();
		// Business type passed in by the caller and sent as BUSITYPE with every page request.
		busitype=intent.getStringExtra("BUSITYPE");
		init();
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	private void init() {
		dList = new ArrayList<Map<String, Object>>();
		adapter = new PublicPayRecordAdapter(this,dList);

		userName = ((AppContext) getApplicationContext()).getUserMobileNumber();

		LayoutInflater inflater = LayoutInflater.from(this);
		moreView = inflater.inflate(R.layout.load, null);

		listView = (ListView) findViewById(R.id.lv_public_pay_record);
		// The footer sits after all adapter rows, so its list position equals dList.size(), and
		// onScrollStateChanged relies on this.
		listView.addFooterView(moreView);

		moreView.setVisibility(View.GONE);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,
					long id) {
			}
		});
		listView.setAdapter(adapter);
		// 刷新数据
		if (dList.size() == 0) {
			// With no data yet, a progress layout is added beside the list and set as its empty
			// view, so it shows until the first page arrives.
			emptyView = inflater.inflate(R.layout.progress_dialog, null);
			emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
			((ViewGroup) listView.getParent()).addView(emptyView);

			listView.setEmptyView(emptyView);
			loadMore();
		}
	}

	private View moreView;

	private void goDetail(int position) {
		String pageFlag=dList.get(position).get("PAGEFLAGS").toString();
		String prdOrdNo =dList.get(position).get("PRDORDNO").toString();
		Intent intent = new Intent();
        intent.putExtra("prdOrdNo", prdOrdNo);
		if("2".equals(pageFlag)){
			intent.setClass(this, ConsumptionDetailActivity.class);
		}else if("3".equals(pageFlag)||"7".equals(pageFlag)){
			intent.setClass(this, WithdrawDetailsActivity.class);
		}else if("4".equals(pageFlag)){
			intent.setClass(this, RechargeDetailActivity.class);
		}else{
			intent.setClass(this, ConsumptionDetailActivity.class);
		}
		startActivity(intent);
	}

	private void loadMore() {
		// Page 1 always goes through, and later pages stop once page passes totalPage. Example:
		// with ALLPAGENUM 1, the first fetch moves page to 2, so the next scroll to the footer
		// shows the no-more-records toast.
		if (page != 1 && page > totalPage) {
			toast("没有更多记录了");
			moreView.setVisibility(View.GONE);
		} else {
			if (!isThreadRun) {
				isThreadRun = true;
				new Thread(run).start();
			}
		}
	}

	Runnable run = new Runnable() {

		@Override
		public void run() {
			getdata(startDate, endDate);
		}
	};

	private HashMap<String, Object> getMap() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		 
		map.put("USRMP", userName);
		map.put("MAJORNO", "");
		map.put("STARTDATE", "");
		map.put("ENDDATE", "");
		
		map.put("BUSITYPE", busitype);

		map.put("PAGENUM", page + "");
		return map;
	}

	@SuppressWarnings("unchecked")
	private void getdata(String startDate, String endDate) {
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		if (this.startDate == null || this.endDate == null) {
			this.startDate = "";
			this.endDate = "";
		}
		Map<String, Object> map = NetCommunicate.getData(URLUtil.getURL(this,
				"511010"), getMap());
		Message mg = new Message();
		if (map != null) {
			if (map.get("RSPCOD").equals("000000")) {
				Object g = map.get("GRP");
				// GRP can arrive either as a list of rows or as a single row object, and both are
				// turned into a list.
				if (g instanceof List<?>) {
					list = (List<HashMap<String, Object>>) g;
				} else if (g instanceof Map<?, ?>) {
					list.add((HashMap<String, Object>) g);
				}
				mg.obj = list;
				totalPage = Integer.parseInt(map.get("ALLPAGENUM").toString());
				mg.what = 1;
				page++;
			} else {
				// Code "099990" becomes what 4 and leads to the login timeout prompt, other
				// non-success codes become what 2 carrying RSPMSG, and a null response becomes
				// what 3.
				if ("099990".equals(map.get("RSPCOD"))) {
					mg.what = 4;
					mg.obj = map.get("RSPMSG");
				} else {
					mg.what = 2;
					mg.obj = map.get("RSPMSG");
				}
			}
		} else {
			mg.what = 3;
		}
		// Cleared before posting so that a new fetch can start as soon as the handler has run.
		isThreadRun = false;
		handler.sendMessage(mg);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// List position of the last visible row, counting the footer.
		lastItem = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// Fetches only when scrolling stops with the footer as the last visible row; for
			// example, 10 records fill positions 0 to 9 and the footer is at position 10.
			if (lastItem == dList.size()) {
				moreView.setVisibility(View.VISIBLE);
				loadMore();
			}
		}
	}

	/**
	 * Created on the main thread when the activity is built, so handleMessage runs there and can
	 * touch the views that getdata must not touch.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				dList.addAll((List<Map<String, Object>>) msg.obj);

				moreView.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
				// An empty list after adding means the server succeeded but returned no rows, so
				// the progress view is hidden and a toast explains.
				if (dList.isEmpty()) {
					emptyView.setVisibility(View.GONE);
					toast("没有获取到您的交易记录");
				}

				break;
			case 2:
				if (moreView != null) {
					// A server error hides the list itself as well as both helper views.
					listView.setVisibility(View.GONE);
					emptyView.setVisibility(View.GONE);
					moreView.setVisibility(View.GONE);
				}
				toast("没有获取到您的交易记录");
				break;
			case 3:
				emptyView.setVisibility(View.GONE);
				moreView.setVisibility(View.GONE);
				toast("交易记录获取失败");
				break;
			case 4:
				checkLogin("用户超时，请重新登录");
				break;
			}
		}

	};
}
