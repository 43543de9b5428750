/*
 * Shows a paged record list whose pages are fetched on a worker thread from service code "800268"
 * and applied on the main thread through a Handler. A radio group picks the type sent as CASTYPE
 * and restarts at page 1, and stopping a scroll with the footer in view requests the next page.
 * isThreadRun keeps a second worker from starting while one runs, and loadSeq lets the Handler
 * drop results that were made for an earlier type.
 */
package com.galriren.hs.pay.view.activitys;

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
import android.widget.RadioGroup;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.adapter.ComRecordAdapter;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.utils.URLUtil;
import com.galriren.hs.pay.view.activity.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 理财记录页面
 */
public class LiCaiRecord extends BaseActivity implements AbsListView.OnScrollListener {
	// 加载更多视图
	private View moreView;
	private View emptyView;
	private ListView listView;
	private ComRecordAdapter adapter;
	// 显示在listview中的数据
	private ArrayList<Map<String, Object>> dList;
	// 最后一个可见条目的位置
	private int lastItem;
	// 页码
	private int page = 1;
	// 总页数
	private int totalPage = 0;
	// 每页显示的数目
	private int PAGE_SIZE = 10;
	// 用户手机号
	private String userName;
	/**
	 * Set on the main thread just before a worker starts and cleared by the worker just before it
	 * posts, so loadMore skips new requests only while a fetch is running.
	 */
	private boolean isThreadRun = false;
	// Bumped on each type switch so results of an older request are not applied.
	private volatile int loadSeq = 0;
	private String startDate = "";
	private String endDate = "";
	private String castype = "2";
	private Time startTime, endTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deal_record_condition);
		init();
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LiCaiRecord.this.finish();
			}
		});
	}

	private void init() {
		RadioGroup rg = (RadioGroup) findViewById(R.id.main_condition);
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Both branches bump loadSeq before clearing, so a response still in flight no
				// longer matches, and they reset page to 1 so loadMore lets the new type load even
				// though totalPage is 0.
				if (checkedId == R.id.radio1) {
					castype = "1";
					loadSeq++;
					dList.clear();
					page = 1;
					totalPage = 0;
					loadMore();

				} else if (checkedId == R.id.radio2) {
					castype = "2";
					loadSeq++;
					dList.clear();
					page = 1;
					totalPage = 0;
					loadMore();
				}
			}
		});
		// The adapter keeps this same list object, so addAll or clear followed by
		// notifyDataSetChanged is enough to update the rows.
		dList = new ArrayList<Map<String, Object>>();
		adapter = new ComRecordAdapter(LiCaiRecord.this, dList);
		userName = ((AppContext) getApplicationContext()).getUserMobileNumber();
		LayoutInflater inflater = LayoutInflater.from(this);
		moreView = inflater.inflate(R.layout.load, null);

		listView = (ListView) findViewById(R.id.lv_deal_record);
		listView.addFooterView(moreView);
		moreView.setVisibility(View.GONE);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
			                        long id) {

			}
		});

		listView.setAdapter(adapter);
		// dList was just created, so this branch always runs: a full-size progress layout is added
		// to the list's parent and set as the empty view, then the first page is requested.
		if (dList.size() == 0) {
			LayoutInflater inflater1 = LayoutInflater.from(this);
			emptyView = inflater1.inflate(R.layout.progress_dialog, null);
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
			emptyView.setLayoutParams(layoutParams);
			((ViewGroup) listView.getParent()).addView(emptyView);
			listView.setEmptyView(emptyView);
			loadMore();
		}
	}

	// 加载更多数据
	private void loadMore() {

		// Page 1 always loads. Later pages load only while page <= totalPage from the last
		// response. A call made while a request is in flight is skipped; after a type switch the
		// load is retried when the older result arrives.
		if (page == 1 || (page <= totalPage)) {
			if (!isThreadRun) {
				isThreadRun = true;
				new Thread(run).start();

			}

		} else {
			toast("没有更多记录了");
			moreView.setVisibility(View.GONE);

		}
	}

	/**
	 * 组装请求参数
	 */
	private HashMap<String, Object> getMap() {
		HashMap<String, Object> input = new HashMap<String, Object>();
		input.put("USRMP", userName);
		input.put("CASTYPE", castype);
		input.put("PAGENUM", page + "");
		return input;
	}

	private void getdata(String startDay, String endDay) {
		ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		if (startDate == null || endDate == null) {
			startDate = "";
			endDate = "";
		}
		// The sequence is read before the blocking call, so a type switch during the request
		// leaves this Message with the old value.
		int seq = loadSeq;
		String url = URLUtil.getURL(LiCaiRecord.this, "800268");
		Map<String, Object> result = NetCommunicate.getData(url, getMap());

		// What codes: 1 means success with ALLPAGENUM in arg2, 2 means any other RSPCOD with
		// RSPMSG, 3 means no response, and 4 means the "099990" timeout.
		Message message = new Message();
		message.arg1 = seq;
		if (result != null) {
			if (result.get("RSPCOD").equals("000000")) {
				Object resobj = result.get("GRP");
				// GRP arrives either as a list of rows or as one row map; a single map becomes a
				// one-row list, and any other type leaves the list empty.
				if (resobj instanceof List) {
					list = (ArrayList<Map<String, Object>>) resobj;
				} else if (resobj instanceof Map) {
					HashMap<String, Object> map = (HashMap<String, Object>) resobj;
					list.add(map);
				}
				message.obj = list;
				message.arg2 = Integer.parseInt(result.get("ALLPAGENUM")
						.toString());
				message.what = 1;
			} else if ("099990".equals(result.get("RSPCOD"))) {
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

	Runnable run = new Runnable() {
		@Override
		public void run() {
			getdata(startDate, endDate);
		}
	};
	// 处理子线程发回的消息
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// A stale result is dropped, and loadMore is called again so that page 1 of the
			// current type is fetched, because the worker has already cleared the flag.
			if (msg.arg1 != loadSeq) {
				loadMore();
				return;
			}
			switch (msg.what) {
				case 1:
					dList.addAll((List<Map<String, Object>>) msg.obj);
					// Example: the page 1 reply gives ALLPAGENUM 3, so totalPage becomes 3 and
					// page becomes 2. After page 3 arrives, page is 4, and the next loadMore shows
					// the no-more toast instead of fetching.
					totalPage = msg.arg2;
					page++;
					listView.setVisibility(View.VISIBLE);
					moreView.setVisibility(View.GONE);
					adapter.notifyDataSetChanged();
					if (dList.isEmpty()) {
						emptyView.setVisibility(View.GONE);
					}
					break;
				case 2:
					if (moreView != null) {
						listView.setVisibility(View.GONE);
						emptyView.setVisibility(View.GONE);
						moreView.setVisibility(View.GONE);
					}
					toast(LiCaiRecord.this, "没有获取到您的交易记录");
					break;

				case 3:// 错误
					emptyView.setVisibility(View.GONE);
					moreView.setVisibility(View.GONE);
					toast(LiCaiRecord.this, "交易记录获取失败");
					break;
				case 4:// 超时
					checkLogin("用户超时，请重新登录");
					break;

			}
		}
	};

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Index of the last visible child, footer included; with 10 rows and no header, the footer
		// sits at index 10.
		lastItem = firstVisibleItem + visibleItemCount - 1;

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// When lastItem equals dList.size() the footer is on screen, so the next page is requested
		// only when scrolling stops there.
		if (lastItem == dList.size() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			moreView.setVisibility(View.VISIBLE);
			loadMore();
		}

	}
}
