/*
 * Shows the user's transaction records as a paged list fetched from the server. Loading runs on a
 * worker thread: loadMore starts the run Runnable, getdata posts the query built by getMap and
 * sends the outcome as a Message, and the handler updates dList, the page counters and the footer
 * and loading views on the main thread. The isThreadRun flag keeps one request in flight at a
 * time. Scrolling to the footer requests the next page.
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

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.adapter.RecordAdapter;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.utils.URLUtil;
import com.galriren.hs.pay.view.activity.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 交易记录
 * 
 */
public class RecordActivity extends BaseActivity implements
		AbsListView.OnScrollListener {
	/** 交易记录数据源集合 **/
	private ArrayList<Map<String, Object>> dList;
	/** 交易记录适配器 **/
	private RecordAdapter adapter;
	/** 交易记录列表 **/
	private ListView listView;
	/** 当前页主页码 **/
	private int page = 1;
	/** 交易记录总页数 **/
	private int totalPage = 0;
	/** 每种页面的条目数 **/
	private int PAGE_SIZE = 10;
	/** 是否有加载线程在运行 **/
	private boolean isThreadRun = false;
	// 开始时间
	private String startDate = "";
	// 结束时间
	private String endDate = "";

	/**
	 * Index of the last visible row, footer included. onScroll records it, and
	 * onScrollStateChanged compares it with dList.size() to tell when the footer is on screen.
	 */
	private int lastItem;
	private String userName;// 查询记录用户名
	private Time startTime;
	private Time endTime;
	private View emptyView;
	private View moreView;
	Runnable run = new Runnable() {

		@Override
		public void run() {
			getdata(startDate, endDate);
		}
	};

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Every outcome clears the flag, so after a failed load a later scroll can retry.
			isThreadRun = false;
			switch (msg.what) {
			case 1:
				dList.addAll((List<Map<String, Object>>) msg.obj);
				// ALLPAGENUM becomes the page limit, and page moves to the next page to request.
				// For example, with 3 pages, loading pages 1, 2 and 3 leaves page at 4, and the
				// next loadMore stops.
				totalPage = msg.arg1;
				page++;
				moreView.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
				if (dList.isEmpty()) {
					emptyView.setVisibility(View.GONE);
				}
				break;
			case 2:
				// 更新界面 ，删除加载更多
				if (moreView != null) {
					listView.setVisibility(View.GONE);
					emptyView.setVisibility(View.GONE);
					moreView.setVisibility(View.GONE);
				}
				toast(RecordActivity.this, "没有获取到您的交易记录");
				break;
			case 3:
				emptyView.setVisibility(View.GONE);
				moreView.setVisibility(View.GONE);
				toast(RecordActivity.this, "交易记录获取失败");
				break;
			case 4:
				// This case is reached for RSPCOD 099990, and checkLogin gets the timeout message.
				checkLogin("用户超时，请重新登录");
				break;
			}
		};
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deal_record);
		init();
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				RecordActivity.this.finish();
			}
		});
	}

	private void init() {
		dList = new ArrayList<Map<String, Object>>();
		// 初始化适配器
		adapter = new RecordAdapter(this, dList);
		userName = ((AppContext) getApplicationContext()).getUserMobileNumber();
		LayoutInflater inflater = LayoutInflater.from(this);
		moreView = inflater.inflate(R.layout.load, null);
		listView = (ListView) findViewById(R.id.lv_deal_record);
		// The footer is added before setAdapter, which older ListView versions require for a
		// footer to show.
		listView.addFooterView(moreView);
		moreView.setVisibility(View.GONE);// 更多界面不显示
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});
		listView.setAdapter(adapter);
		// dList was created empty just above, so this branch runs on every init. It places the
		// progress layout in the ListView's parent as its empty view and requests the first page.
		if (dList.size() == 0) {
			/** 列表为空时显示加载进度 */
			emptyView = inflater.inflate(R.layout.progress_dialog, null);
			emptyView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			((ViewGroup) listView.getParent()).addView(emptyView);
			listView.setEmptyView(emptyView);
			loadMore();
		}
	}

	/**
	 * 交易记录加载更多
	 */
	private void loadMore() {
		// Page 1 always passes because totalPage is still 0 before the first response. Later calls
		// stop once page exceeds the server's page count.
		if (page != 1 && page > totalPage) {
			toast("没有更多记录了");
			moreView.setVisibility(View.GONE);
			return;
		}
		// Allows only one loader at a time; the handler clears the flag.
		if (!isThreadRun) {
			isThreadRun = true;
			Thread t = new Thread(run);
			t.start();
		}
	}

	/**
	 * 构造查询参数
	 * 
	 * @return HashMap集合
	 */
	private HashMap<String, Object> getMap() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("USRMP", userName);
		map.put("prdOrdNo", "");
		map.put("STARTDATE", "");
		map.put("ENDDATE", "");
		map.put("BUSITYPE", "");
		// Only the user number and the page number carry values; the date fields are sent as empty
		// strings whatever startDate and endDate hold.
		map.put("PAGENUM", page + "");
		return map;
	}

	/**
	 *查看记录
	 */
	private void getdata(String startDate1, String endDate1) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		if (startDate == null || endDate == null) {
			startDate = "";
			endDate = "";
		}
		Map<String, Object> jo = NetCommunicate.getData(
				URLUtil.getURL(this,"9100009"), getMap());
		Message message = new Message();
		if (jo != null) {
			if (jo.get("RSPCOD").equals("000000")) {
				Object obj = jo.get("GRP");
				if (obj instanceof List) {
					// GRP can arrive as a list of records or as a single record map. Both become a
					// list so the handler can append it.
					list = (ArrayList<Map<String, Object>>) obj;
				} else if (obj instanceof Map) {
					list.add((HashMap<String, Object>) obj);
				}
				message.obj = list;
				message.arg1 = Integer.parseInt(jo.get("ALLPAGENUM").toString());
				message.what = 1;
			} else {
				if ("099990".equals(jo.get("RSPCOD"))) {
					message.what = 4;
				} else {
					message.what = 2;
				}
				message.obj = jo.get("RSPMSG");
			}
		} else {
			message.what = 3;
		}
		// The flag is cleared on the main thread when the message is handled.
		handler.sendMessage(message);
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// For example, with 10 records the footer is index 10. When it becomes visible, lastItem
		// is 10, which matches dList.size().
		lastItem = firstVisibleItem + visibleItemCount - 1;
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& lastItem == dList.size()) {
			moreView.setVisibility(View.VISIBLE);
			loadMore();
		}
	}
}
