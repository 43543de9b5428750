/*
 * Paged list of records for the signed-in user, where two radio buttons switch CASTYPE between 1
 * and 2, with 2 as the default. loadMore starts a background thread that calls getdata, which
 * requests the current page and posts a Message to handler; on the main thread, handler appends
 * the rows, advances page and stores the total page count. isThreadRun allows one fetch at a time,
 * and loadGen tags each request so a reply from before a type switch triggers a fresh load instead
 * of being shown. Stopping a scroll with the footer in view asks for the next page.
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

public class ZhuanXianRecord extends BaseActivity implements
		AbsListView.OnScrollListener {
	private ComRecordAdapter adapter;
	private ArrayList<Map<String, Object>> dList;
	private ListView listView;
	private View moreView;
	private View emptyView;
	private int lastItem;// 当前ListView中最后一项的索引值

	/**
	 * Next page to request, starting at 1; it is advanced only after a successful reply.
	 */
	private int page = 1;
	/**
	 * Total pages from the last reply's ALLPAGENUM; 0 until the first page arrives.
	 */
	private int totalPage = 0;
	private int PAGE_SIZE = 10;
	/**
	 * Set in loadMore and cleared at the end of getdata, before the message is sent; it keeps a
	 * second thread from starting.
	 */
	private boolean isThreadRun = false;
	// Bumped on every type switch; replies from an earlier value are not used.
	private int loadGen = 0;
	private String userName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deal_record_condition);
		init();
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void init() {
		RadioGroup main_condition = (RadioGroup) findViewById(R.id.main_condition);
		main_condition
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == R.id.radio1) {
							// Rows and paging are reset before loadGen++ so that a reply for the
							// old type is recognised in handler; if a fetch is still running,
							// loadMore does nothing here and the stale reply's handling starts the
							// new fetch.
							castype = "1";
							dList.clear();
							adapter.notifyDataSetChanged();
							page = 1;
							totalPage = 0;
							loadGen++;
							loadMore();
						} else if (checkedId == R.id.radio2) {
							castype = "2";
							dList.clear();
							adapter.notifyDataSetChanged();
							page = 1;
							totalPage = 0;
							loadGen++;
							loadMore();
						}
					}
				});
		dList = new ArrayList<Map<String, Object>>();
		adapter = new ComRecordAdapter(this,
				dList);
		userName = ((AppContext) getApplicationContext())
				.getUserMobileNumber();

		LayoutInflater from = LayoutInflater.from(this);
		moreView = from.inflate(R.layout.load, null);
		listView = (ListView) findViewById(R.id.lv_deal_record);
		// The footer is added before setAdapter and stays hidden until a scroll to the end asks
		// for more.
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
		// On the first call the list is empty, so a loading layout is placed beside the list as
		// its empty view and the first page is requested.
		if (dList.size() == 0) {
			emptyView = from.inflate(R.layout.progress_dialog, null);
			emptyView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			((ViewGroup) listView.getParent()).addView(emptyView);
			listView.setEmptyView(emptyView);
			loadMore();
		}

	}

	public void onScroll(AbsListView view, int firstVisibleItem,
						 int visibleItemCount, int totalItemCount) {
		// Index of the last visible row; the footer sits at index dList.size(), so with 10 rows
		// and the footer in view lastItem is 10.
		lastItem = firstVisibleItem + visibleItemCount - 1;
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// Matches only when the footer is the last visible row, meaning the user has scrolled
			// past the last data row.
			if (lastItem == dList.size()) {
				moreView.setVisibility(View.VISIBLE);
				loadMore();

			}
		}
	}

	private void loadMore() {

		// Page 1 is always fetched; later pages stop once page exceeds totalPage, e.g. after
		// loading page 3 of 3, page is 4 and the toast shows.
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

	Runnable run = new Runnable() {

		@Override
		public void run() {
			getdata(startDate, endDate);
		}

	};

	private String startDate = "", endDate = "";
	private Time startTime;
	private Time endTime;
	private String castype = "2";

	/**
	 * Request body for one page: the user's number, the current castype and page as a string;
	 * built on the worker thread.
	 */
	private HashMap<String, Object> getMap() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("USRMP", userName);// 用户手机号
		map.put("CASTYPE", castype);

		map.put("PAGENUM", "" + page);
		
		return map;
	}

	private void getdata(final String beginDate, final String finishDate) {
		// loadGen is captured before the network call so handler can tell whether the type changed
		// meanwhile.
		int gen = loadGen;
		ArrayList<Map<String, Object>> tempList = new ArrayList<Map<String, Object>>();
		if (startDate == null || endDate == null) {
			startDate = "";
			endDate = "";
		}
		Map<String, Object> map = NetCommunicate.getData(
				URLUtil.getURL(this, "800269"),
				getMap());

		Message msg = new Message();
		msg.arg1 = gen;
		if (map != null) {
			if (map.get("RSPCOD").equals("000000")) {
				Object grp = map.get("GRP");
				// GRP may come as a list of rows or as a single row map; a single row is wrapped
				// so handler always receives a list.
				if (grp instanceof List) {
					tempList = (ArrayList<Map<String, Object>>) map.get("GRP");
				} else if (grp instanceof Map) {
					tempList.add((HashMap<String, Object>) map.get("GRP"));
				}
				msg.obj = tempList;
				// arg2 carries ALLPAGENUM to handler, which stores it as totalPage.
				msg.arg2 = Integer
						.parseInt(map.get("ALLPAGENUM").toString());
				// what codes: 1 page loaded, 2 server message, 3 no reply, 4 the 099990 code
				// routed to checkLogin.
				msg.what = 1;

			} else if ("099990".equals(map.get("RSPCOD"))) {
				msg.what = 4;
				msg.obj = map.get("RSPMSG");
			} else {
				msg.what = 2;
				msg.obj = map.get("RSPMSG");

			}

		} else {
			msg.what = 3;
		}
		// Cleared before sending so that a loadMore triggered from handler can start a new thread.
		isThreadRun = false;
		handler.sendMessage(msg);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 != loadGen) {
				// The type changed while this request ran, so the current type is fetched instead.
				loadMore();
				return;
			}
			switch (msg.what) {
			case 1:
				// Page advances only here, so a failed reply leaves page unchanged and the same
				// page is requested next time.
				totalPage = msg.arg2;
				page++;
				listView.setVisibility(View.VISIBLE);
				dList.addAll((ArrayList<Map<String, Object>>) msg.obj);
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
				toast(ZhuanXianRecord.this, "没有获取到您的交易记录");
				break;
			case 3:
				emptyView.setVisibility(View.GONE);
				moreView.setVisibility(View.GONE);
				toast(ZhuanXianRecord.this, "交易记录获取失败");
				break;
			case 4:
				// A fixed message is used here rather than the RSPMSG carried in msg.obj.
				checkLogin("用户超时，请重新登录");
				break;
			default:
				break;
			}
		}

	};
}
