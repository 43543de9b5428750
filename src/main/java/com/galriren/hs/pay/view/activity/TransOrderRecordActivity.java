/*
 * Lists the user's orders page by page from service 511007 and opens the detail screen for a
 * tapped order. init builds the list and footer and calls loadMore, which runs getdata on a worker
 * thread. getdata posts a Message that handler applies on the UI thread. Scrolling until the
 * footer shows requests the next page. Meanwhile page, totalPage and isThreadRun stop overlapping
 * requests from the UI and stop requests after the last page.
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
import com.galriren.hs.pay.adapter.TransOrderRecordAdapter;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.utils.URLUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TransOrderRecordActivity extends BaseActivity implements
		AbsListView.OnScrollListener {
	private ListView listView;

	private View moreView;

	/**
	 * 1-based page to request next; it advances only after a successful page.
	 */
	private int page = 1;

	private int totalPage = 0;

	private int PAGE_SIZE = 10;

	/**
	 * Position of the last visible row; it equals dList.size() exactly when the footer is on
	 * screen.
	 */
	private int lastItem;

	private String userName;

	private View emptyView;

	/**
	 * Prevents a second fetch thread while one is pending; getdata clears it before posting its
	 * result.
	 */
	private boolean isThreadRun = false;

	private TransOrderRecordAdapter adapter;

	private Time startTime;

	private Time endTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trans_record);
		init();
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				finish();
			}

		});
	}

	private void init() {

		dList = new ArrayList<Map<String, Object>>();
		adapter = new TransOrderRecordAdapter(this, dList);
		userName = ((AppContext) getApplicationContext()).getUserMobileNumber();
		LayoutInflater inflater = LayoutInflater.from(this);
		moreView = inflater.inflate(R.layout.load, null);
		listView = (ListView) findViewById(R.id.lv_trans_record);
		listView.addFooterView(moreView);
		moreView.setVisibility(View.GONE);
		listView.setOnScrollListener(this);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Footer taps land here, since the footer sits at position dList.size().
				if (position >= dList.size()) {
					return;
				}
				goDetail(position);
			}

		});

		listView.setAdapter(adapter);

		if (dList.size() == 0) {
			// Loading layout attached next to the list as its empty view. It must exist before
			// loadMore runs, because handler hides it on success, server-error and no-response
			// results.
			emptyView = inflater.inflate(R.layout.progress_dialog, null);
			emptyView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			((ViewGroup) listView.getParent()).addView(emptyView);
			listView.setEmptyView(emptyView);
			loadMore();
		}
	}

	private ArrayList<Map<String, Object>> dList;

	/**
	 * Opens TransChargeRecordActivity, so these extra keys must match the ones its initView reads.
	 * TRSORDNO, ORDTIME, ORDBALANCE and ORDSTATUSNAME must be present or toString throws, while
	 * FAILSMR is converted through StringUtils.object2String.
	 */
	private void goDetail(int position) {
		Intent intent = new Intent(TransOrderRecordActivity.this,
				TransChargeRecordActivity.class);

		intent.putExtra("trsordno", dList.get(position).get("TRSORDNO").toString());
		intent.putExtra("ordtime", dList.get(position).get("ORDTIME").toString());
		intent.putExtra("ordbalance", dList.get(position).get("ORDBALANCE")
				.toString());
		intent.putExtra("ordstatusname", dList.get(position).get("ORDSTATUSNAME")
				.toString());
		intent.putExtra("failsmr",
				StringUtils.object2String(dList.get(position).get("FAILSMR")));
		startActivity(intent);
	}

	private void loadMore() {
		// Page 1 is always fetched, because totalPage stays 0 until a response arrives. After
		// that, with ALLPAGENUM 3, a request is refused once page reaches 4.
		if (page != 1) {
			if (page > totalPage) {
				toast("没有更多记录了");
				moreView.setVisibility(View.GONE);
				return;
			}
		}
		if (!isThreadRun) {
			isThreadRun = true;
			new Thread(run).start();
		}
	}

	private String startDate = "", endDate = "";

	Runnable run = new Runnable() {

		@Override
		public void run() {
			getdata(startDate, endDate);
		}
	};

	private HashMap<String, Object> getMap() {

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("USRMP", userName);
		map.put("STARTDATE", "");
		map.put("ENDDATE", "");
		map.put("PAGENUM", page + "");
		return map;
	}

	@SuppressWarnings("unchecked")
	private void getdata(String startDate, String endDate) {
		List<HashMap<String, Object>> olist = new ArrayList<HashMap<String, Object>>();

		if (this.startDate == null || this.endDate == null) {
			this.startDate = "";
			this.endDate = "";
		}
		// RSPCOD 000000 yields rows, from either a list or a single map, with what 1. 099990
		// yields what 4, any other code yields what 2 with RSPMSG, and a null response yields what
		// 3.
		Map<String, Object> data = NetCommunicate.getData(URLUtil.getURL(this,
				"511007"), getMap());
		Message msg = new Message();
		if (data != null) {
			if (data.get("RSPCOD").equals("000000")) {
				Object object = data.get("GRP");

				// the server returns a single record as a map, several as a list
				if (object instanceof List) {
					olist = (ArrayList<HashMap<String, Object>>) object;
				} else if (object instanceof HashMap) {
					olist.add((HashMap<String, Object>) object);
				}
				msg.obj = olist;
				// page advances only here, so after an error the same page is requested on the
				// next scroll to the end.
				totalPage = Integer.parseInt(data.get("ALLPAGENUM").toString());
				msg.what = 1;
				page++;
			} else if ("099990".equals(data.get("RSPCOD"))) {
				msg.what = 4;
				msg.obj = data.get("RSPMSG");
			} else {
				msg.what = 2;
				msg.obj = data.get("RSPMSG");
			}
		} else {
			msg.what = 3;
		}
		isThreadRun = false;
		handler.sendMessage(msg);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Case 2 hides the list itself when nothing was ever loaded, and its toast always
			// shows.
			switch (msg.what) {
			case 1:
				dList.addAll((List<Map<String, Object>>) msg.obj);
				moreView.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
				emptyView.setVisibility(View.GONE);
				break;
			case 2:
				if (moreView != null) {
					if (dList.size() == 0)
						listView.setVisibility(View.GONE);
					emptyView.setVisibility(View.GONE);
					moreView.setVisibility(View.GONE);
				}
				toast("没有获取到您的转额订单记录");
				break;
			case 3:
				emptyView.setVisibility(View.GONE);
				moreView.setVisibility(View.GONE);
				toast("转额订单记录获取失败");
				break;
			case 4:
				checkLogin("用户超时，请重新登录");
				break;
			}

		}
	};

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Example: with first visible 5 and 6 rows visible, lastItem is 10; with ten records
		// loaded the footer at position 10 is visible.
		lastItem = firstVisibleItem + visibleItemCount - 1;

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Triggered only when scrolling settles on the footer; moreView is shown first so it acts
		// as the loading indicator.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& lastItem == dList.size()) {
			moreView.setVisibility(View.VISIBLE);
			loadMore();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

	}
}
