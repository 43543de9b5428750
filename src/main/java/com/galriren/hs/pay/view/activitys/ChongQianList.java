/*
 * Shows the user's paged order list from the "900017" service and loads more pages as the user
 * scrolls to the bottom. Each request runs on a new thread that calls getdata. getdata posts a
 * Message to handler, which updates the list on the main thread. The fields page, totalPage and
 * isThreadRun are shared by the worker thread and the main thread. Tapping a row opens OrderDetail
 * with that row's order number.
 */
package com.galriren.hs.pay.view.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.utils.URLUtil;
import com.galriren.hs.pay.view.activity.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChongQianList extends BaseActivity implements AbsListView.OnScrollListener {

	private ListView listView;
	private DealRecordAdapter adapter;
	private ArrayList<Map<String, Object>> dList;
	private String userName;
	/**
	 * Next page to request; it starts at 1 and increases only after a successful response.
	 */
	private int page = 1;
	private int totalPage = 0;
	private int PAGE_SIZE = 10;// 默认每页显示10笔交易记录
	private View moreView;// 底部加载更多
	/**
	 * Set before a worker starts and cleared by getdata before it posts its message, so at most
	 * one request is in flight.
	 */
	private boolean isThreadRun = false;// 分页线程运行标记
	private View emptyView;
	private String startDate = "";
	private String endDate = "";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chong_qian_list);
		// 用户手机号
		userName = ((AppContext) getApplicationContext()).getUserMobileNumber();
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
		adapter = new DealRecordAdapter(this, dList);

		// 用户手机号
		userName = ((AppContext) getApplicationContext())
				.getUserMobileNumber();

		LayoutInflater inflater = LayoutInflater.from(this);

		moreView = inflater.inflate(R.layout.load, null);
		listView = (ListView) findViewById(R.id.content);

		// The footer becomes the item at index dList.size(); the click and scroll checks rely on
		// that position.
		listView.addFooterView(moreView);
		moreView.setVisibility(View.GONE);
		listView.setOnScrollListener(this);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position < dList.size()) {
					goDetail(position);
				}
			}
		});
		listView.setAdapter(adapter);

		// dList was just created, so this branch runs on every init; it attaches a progress view
		// that the ListView shows while the adapter is empty, then requests page 1.
		if (dList.size() == 0) {

			emptyView = inflater.inflate(R.layout.progress_dialog, null);

			emptyView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
			((ViewGroup) listView.getParent()).addView(emptyView);
			listView.setEmptyView(emptyView);
			loadMore();
		}

	}

	private void loadMore() {
		// page == 1 lets the first request through while totalPage is still 0. With totalPage 3,
		// three successful loads leave page at 4, so the next call shows "no more records".
		if (page == 1 || page <= totalPage) {
			if (!isThreadRun) {
				isThreadRun = true;
				new Thread(run).start();
			}
		} else {
			toast("没有更多记录了");
			// 隐藏
			moreView.setVisibility(View.GONE);
		}
	}

	private void getdata(String start, String end) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		if (startDate == null || endDate == null) {
			startDate = "";
			endDate = "";
		}
		Map<String, Object> result = NetCommunicate.getData(
				URLUtil.getURL(ChongQianList.this, "900017"), getMap());
		Message message = new Message();
		if (result != null) {

			if (result.get("RSPCOD").equals("000000")) {
				Object resu = result.get("GRP");
				// GRP can arrive either as a list of rows or as a single row map; a single map is
				// wrapped into a one-element list.
				if (resu instanceof List<?>) {
					list = (ArrayList<Map<String, Object>>) resu;

				} else if (resu instanceof Map<?, ?>) {
					list.add((HashMap<String, Object>) resu);
				}
				// The page's rows go to message 1, which appends them on the main thread.
				message.obj = list;

				// totalPage is refreshed from ALLPAGENUM on every successful page, and page
				// advances only here.
				totalPage = Integer.parseInt(result.get("ALLPAGENUM")
						.toString());
				message.what = 1;
				page++;
			} else if ("099990".equals(result.get("RSPCOD"))) {
				// Codes 2 and 4 carry RSPMSG; code 3 means no response came back.
				message.what = 4;
				message.obj = result.get("RSPMSG");
			} else {
				message.what = 2;
				message.obj = result.get("RSPMSG");
			}
		} else {
			message.what = 3;
		}
		isThreadRun = false;
		handler.sendMessage(message);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Rows are appended on the main thread, so the adapter's list changes only here.
				dList.addAll((List<Map<String, Object>>) msg.obj);
				moreView.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
				if (dList.isEmpty()) {
					emptyView.setVisibility(View.GONE);
				}
				break;
			case 2:
				// A server-side error hides the list, the progress view and the footer together.
				if (moreView != null) {
					listView.setVisibility(View.GONE);
					emptyView.setVisibility(View.GONE);
					moreView.setVisibility(View.GONE);
				}
				toast(ChongQianList.this, "没有获取到您的交易记录");
				break;
			case 3:
				emptyView.setVisibility(View.GONE);
				moreView.setVisibility(View.GONE);
				toast(ChongQianList.this, "交易记录获取失败");
				break;
			case 4:
				// 登录失效，重新登录
				checkLogin(StringUtils.object2String("用户超时，请重新登录"));
				break;
			}

		};
	};

	Runnable run = new Runnable() {
		@Override
		public void run() {
			ChongQianList.this.getdata(startDate, endDate);
		}
	};

	/**
	 * 查看详情
	 */
	private void goDetail(int i) {
		Map<String, Object> map = dList.get(i);
		String orderno = map.get("PRDORDNO").toString();
		Intent intent = new Intent(ChongQianList.this, OrderDetail.class);// 订单详情
		intent.putExtra("PRDORDNO", orderno);
		startActivity(intent);

	}

	/**
	 * 数据
	 */
	private HashMap<String, Object> getMap() {
		// Dates and order number are sent empty, so the server returns all of the user's orders,
		// page by page.
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("USRMP", userName);// 用户手机号码
		param.put("prdOrdNo", "");
		param.put("STARTDATE", "");
		param.put("ENDDATE", "");
		param.put("PAGENUM", page + "");
		return param;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 当停止滚动并且处于底部的时候
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& lastItem == dList.size()) {
			// 加载更多
			moreView.setVisibility(View.VISIBLE);
			loadMore();
		}
	}

	private int lastItem;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// 最后的索引
		lastItem = firstVisibleItem + visibleItemCount - 1;
	}

}
