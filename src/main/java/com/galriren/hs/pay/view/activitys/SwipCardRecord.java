/*
 * Lists the user's card transaction records page by page, with filters for review status, payment
 * status and settlement type. loadMore starts at most one background thread at a time, and that
 * thread posts service 800017 with the current page and filter codes. Its reply comes back through
 * a Handler, which clears the running flag, appends the rows and advances the page on the UI
 * thread. Scrolling to the footer asks for the next page. Choosing a filter empties the list,
 * resets paging and bumps a generation counter, so a reply for the old filters is dropped and
 * reloaded. Tapping a record opens a detail screen chosen by its PAGEFLAGS.
 */
package com.galriren.hs.pay.view.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.adapter.AdapterOneLine;
import com.galriren.hs.pay.adapter.DealRecordAdapter;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.utils.URLUtil;
import com.galriren.hs.pay.view.activity.BaseActivity;
import com.galriren.hs.pay.view.activity.ConsumptionDetailActivity;
import com.galriren.hs.pay.view.activity.RechargeDetailActivity;
import com.galriren.hs.pay.view.activity.WithdrawDetailsActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 刷卡记录
 */
public class SwipCardRecord extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener {
	private ListView lvContent, conditionContentLv, conditionContentLv2, conditionContentLv3;
	private View moreView, emptyView;
	private TextView tvCon1, tvCon2, tvCon3;
	/**
	 * Position of the last visible row, set by onScroll. It equals dList.size() exactly when the
	 * footer is on screen.
	 */
	private int lastItem;
	/**
	 * page is the next page to request and rises by one after each successful reply; totalPage is
	 * the server's page count, 0 until the first reply after a reset.
	 */
	private int page = 1, totalPage = 0;
	private ArrayList<Map<String, Object>> dList;
	private DealRecordAdapter adapter;
	private String userName;
	/**
	 * True from the moment loadMore starts a thread until the handler receives that thread's
	 * message.
	 */
	private boolean isThreadRun = false;
	/**
	 * filterGen rises on every filter choice. requestGen stores its value when a request starts,
	 * so the handler can tell whether the reply still matches the current filters.
	 */
	private int filterGen = 0, requestGen = 0;
	private String startDate = "", endDate = "";
	// 这是审核条件
	private String[] str1 = new String[] { "未审核", "审核通过", "审核拒绝", "审核中", "重新审核", "转至待付款" };
	/**
	 * str1Key[i] is the code sent for label str1[i], so both arrays must keep the same length and
	 * order.
	 */
	private String[] str1Key = new String[] { "00", "01", "02", "03", "04", "12" };
	// 3这个是结算方式
	private String[] str3 = new String[] { "T+1", "T+0", "D+1", "账户充值", "活动充值" };
	/**
	 * Codes for the settlement labels in str3, matched by index.
	 */
	private String[] str3Key = new String[] { "01", "02", "03", "04", "06" };
	// 2这是支付状态条件
	private String[] str2 = new String[] { "充值成功", "充值失败", "超时" };
	/**
	 * Codes for the payment-status labels in str2, matched by index.
	 */
	private String[] str2Key = new String[] { "01", "02", "99" };

	/**
	 * Selected filter codes, where "" means unfiltered. All three are sent with every request, so
	 * choices in different groups combine.
	 */
	private String tauditstatuscode = "";
	private String txntype = "";
	private String ordstatus = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.swip_card_record);
		init();
		initView();
	}

	private void init() {
		dList = new ArrayList<Map<String, Object>>();
		adapter = new DealRecordAdapter(this, dList);
		userName = ((AppContext) getApplicationContext()).getUserMobileNumber();

		LayoutInflater inflater = LayoutInflater.from(this);
		// The footer row sits after the last record, at position dList.size(), and is shown only
		// while a further page loads.
		moreView = inflater.inflate(R.layout.load, null);
		listView = (ListView)findViewById(R.id.content);
		listView.addFooterView(moreView);
		moreView.setVisibility(View.GONE);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				goDetail(position);
			}
		});
		listView.setAdapter(adapter);
		if (dList.size() == 0) {
			// dList was just created, so this branch always runs: a progress layout is added
			// beside the list as its empty view, and the first page is requested.
			emptyView = inflater.inflate(R.layout.progress_dialog, null);
			emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			((ViewGroup) listView.getParent()).addView(emptyView);
			listView.setEmptyView(emptyView);
			loadMore(); // 获取数据
		}
	}

	// 买钱详情
	private void goDetail(int position) {
		// Ignores taps on the footer or before data arrives. With 5 records the footer is position
		// 5, and 5 - 1 < 5 returns early.
		if (dList.size() == 0 | dList.size() - 1 < position) { // 未获取到数据
			return;
		}
		// Both values are read with toString, so each record must carry PAGEFLAGS and PRDORDNO;
		// the order number goes to the detail screen as the prdOrdNo extra.
		String pageFlags = dList.get(position).get("PAGEFLAGS").toString();
		String prdOrdNo = dList.get(position).get("PRDORDNO").toString();
		Intent intent = new Intent();
		intent.putExtra("prdOrdNo", prdOrdNo);

		// 根据返回对象中key值为PAGEFLAGS的值，来判断跳转到那个页面
		if ("2".equals(pageFlags)) { // 消费详情
			intent.setClass(this, ConsumptionDetailActivity.class);
		} else if ("3".equals(pageFlags) || "7".equals(pageFlags)) { // 提现详情
			intent.setClass(this, WithdrawDetailsActivity.class);
		} else {
			if ("4".equals(pageFlags)) { // 充值详情
				intent.setClass(this, RechargeDetailActivity.class);
			} else {
				// Any PAGEFLAGS other than 2, 3, 4 or 7 falls back to the consumption detail
				// screen.
				intent.setClass(this, ConsumptionDetailActivity.class);
			}
		}
		startActivity(intent);
	}

	private void initView() {
		findViewById(R.id.back).setOnClickListener(this);
		// Overlay holding the three option lists. Its click listener makes it clickable, and
		// onClick has no case for its id.
		conView = findViewById(R.id.condition_content);
		conView.setOnClickListener(this);

		// 条件数据
		list = new ArrayList<Map<String, Object>>();
		// All three option lists share one adapter and one backing list; each radio button refills
		// that list with its own labels before showing its option list.
		lineAdapter = new AdapterOneLine(this, list);
		conditionContentLv = (ListView) findViewById(R.id.condition_content_lv);
		conditionContentLv.setAdapter(lineAdapter);
		conditionContentLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				findViewById(R.id.condition_content).setVisibility(View.GONE);
				// Step order matters. Store the code, then empty the records and reset paging so
				// loadMore asks for page 1. Bump filterGen so a reply still running for the old
				// filters is dropped and reloaded. Only then request.
				tauditstatuscode = str1Key[position];
				dList.clear();
				adapter.notifyDataSetChanged();
				page = 1;
				totalPage = 0;
				filterGen++;
				loadMore();
				rb1.setText(str1[position]);
			}
		});

		conditionContentLv2 = (ListView) findViewById(R.id.condition_content_lv2);
		conditionContentLv2.setAdapter(lineAdapter);
		conditionContentLv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				findViewById(R.id.condition_content).setVisibility(View.GONE);
				// Same reset sequence as the review-status list, applied to the payment-status
				// code.
				ordstatus = str2Key[position];
				dList.clear();
				adapter.notifyDataSetChanged();
				page = 1;
				totalPage = 0;
				filterGen++;
				loadMore();
				rb2.setText(str2[position]);
			}
		});

		conditionContentLv3 = (ListView) findViewById(R.id.condition_content_lv3);
		conditionContentLv3.setAdapter(lineAdapter);
		conditionContentLv3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				findViewById(R.id.condition_content).setVisibility(View.GONE);
				// Same reset sequence, applied to the settlement-type code.
				txntype = str3Key[position];
				dList.clear();
				adapter.notifyDataSetChanged();
				page = 1;
				totalPage = 0;
				filterGen++;
				loadMore();
				rb3.setText(str3[position]);
			}
		});

		rb1 = (RadioButton) findViewById(R.id.radio1);
		rb1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				findViewById(R.id.condition_content).setVisibility(View.VISIBLE);
				list.clear(); // 清空条件集合，获取新的数据
				// Each label becomes a one-entry map under ARG0, so row i of the option list
				// matches str1[i] and str1Key[i].
				for (int i = 0; i < str1.length; i++) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("ARG0", str1[i]);
					list.add(map);
				}
				lineAdapter.notifyDataSetChanged();
				// 显示第一个listview
				conditionContentLv.setVisibility(View.VISIBLE);
				conditionContentLv2.setVisibility(View.GONE);
				conditionContentLv3.setVisibility(View.GONE);

			}
		});
		rb2 = (RadioButton) findViewById(R.id.radio2);
		rb2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				findViewById(R.id.condition_content).setVisibility(View.VISIBLE);
				list.clear(); // 清空条件集合，获取新的数据
				for (int i = 0; i < str2.length; i++) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("ARG0", str2[i]);
					list.add(map);
				}
				lineAdapter.notifyDataSetChanged();
				// 显示第二个listview
				conditionContentLv.setVisibility(View.GONE);
				conditionContentLv2.setVisibility(View.VISIBLE);
				conditionContentLv3.setVisibility(View.GONE);

			}
		});

		rb3 = (RadioButton) findViewById(R.id.radio3);
		rb3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				findViewById(R.id.condition_content).setVisibility(View.VISIBLE);
				list.clear(); // 清空条件集合，获取新的数据
				for (int i = 0; i < str3.length; i++) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("ARG0", str3[i]);
					list.add(map);
				}
				lineAdapter.notifyDataSetChanged();
				// 显示第三个listview
				conditionContentLv.setVisibility(View.GONE);
				conditionContentLv2.setVisibility(View.GONE);
				conditionContentLv3.setVisibility(View.VISIBLE);
			}

		});
	}

	private View conView;

	@Override
	public void onClick(View v) {
		// Only back is handled here; taps on the condition overlay also arrive here and do
		// nothing.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}

	private RadioButton rb1, rb2, rb3;
	private AdapterOneLine lineAdapter;
	private List<Map<String, Object>> list;
	private ListView  listView;

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 当不滚动时
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// 判断滚动到底部
			if (lastItem == dList.size()) {
				// The footer is shown before loadMore, which hides it again when there are no more
				// pages.
				moreView.setVisibility(View.VISIBLE);
				loadMore();
			}
		}
	}

	/**
	 * lastItem is the last visible position, footer included. With 10 records, 8 rows visible from
	 * position 3 gives 3 + 8 - 1 = 10, the footer's position, so the next idle state triggers a
	 * load.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 计算最后可显示的条目
		lastItem = firstVisibleItem + visibleItemCount - 1;

	}

	/**
	 * 从网络获取数据
	 */
	private void loadMore() {
		// Page 1 is always requested; after that, loading stops once page passes totalPage. With
		// totalPage 3, three successful replies leave page at 4, and 4 > 3 ends with a toast.
		if (page != 1 && page > totalPage) {
			toast("没有更多记录了");
			moreView.setVisibility(View.GONE);
			return;
		}
		// Only one request runs at a time. Triggers that arrive while one is running are dropped,
		// not queued; a filter change is reloaded once the running request returns.
		if (!isThreadRun) {
			isThreadRun = true;
			// Ties this request to the current filter generation for the check in handler.
			requestGen = filterGen;
			// The network call in getdata blocks, so it runs on its own thread.
			new Thread(run).start();
		}
	}

	Runnable run = new Runnable() {
		@Override
		public void run() {
			getdata(startDate, endDate);
		}
	};

	/**
	 * Runs on the worker thread and touches no views; it only builds a message. what 1 carries the
	 * rows and ALLPAGENUM as arg1. what 4 means code 099990 and what 2 means any other code, both
	 * with RSPMSG. what 3 means no reply at all.
	 */
	@SuppressWarnings("unchecked")
	private void getdata(String startDate, String endDate) { // 800017

		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		if ((null == this.startDate) || (null == this.endDate)) {
			this.startDate = "";
			this.endDate = "";
		}
		String url = URLUtil.getURL(this, "800017");
		HashMap<String, Object> paramMap = getMap();
		Map<String, Object> resultMap = NetCommunicate.getData(url, paramMap);
		Message msg = new Message();
		if (null != resultMap) {
			if (resultMap.get("RSPCOD").equals("000000")) {
				Object ob = resultMap.get("GRP");
				// GRP is either a list of rows or one row as a map. A single map becomes a
				// one-element list, and any other type gives an empty list.
				if (ob instanceof List<?>) {
					list = (ArrayList<HashMap<String, Object>>) ob;
				} else if (ob instanceof Map<?, ?>) {
					HashMap<String, Object> hm = (HashMap<String, Object>) ob;
					list.add(hm);
				}
				msg.obj = list;
				// ALLPAGENUM must be an integer string; otherwise parseInt throws and no message
				// reaches the handler.
				msg.arg1 = Integer.parseInt(resultMap.get("ALLPAGENUM")
						.toString());
				msg.what = 1;
			} else if("099990".equals(resultMap.get("RSPCOD"))){
				msg.what = 4;
				msg.obj = resultMap.get("RSPMSG");
			} else {
				msg.what = 2;
				msg.obj = resultMap.get("RSPMSG");
			}
		} else {
			msg.what = 3;
		}
		// The flag is cleared by the handler on the UI thread when the message arrives.
		handler.sendMessage(msg);
	}

	/**
	 * PAGENUM is the next page and the three filter codes go as chosen; the order number and date
	 * range are always sent empty.
	 */
	private HashMap<String, Object> getMap() {
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("USRMP", userName);
		paramMap.put("prdOrdNo", "");
		paramMap.put("STARTDATE", "");
		paramMap.put("ENDDATE", "");
		paramMap.put("BUSITYPE", "1");
		paramMap.put("PAGENUM", page + "");
		paramMap.put("TAUDITSTATUSCODE", tauditstatuscode);
		paramMap.put("TXNTYPE", txntype);
		paramMap.put("ORDSTATUS", ordstatus);
		return paramMap;
	}

	/**
	 * The handler is created with the activity, so it uses that thread's looper and handleMessage
	 * runs on the UI thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Clearing the flag first lets the stale-reply branch start a new request at once.
			isThreadRun = false;
			// The filters changed while this request ran, so its rows are thrown away and page 1
			// is requested. For example, a request starts with requestGen 2 and a new choice makes
			// filterGen 3: the reply is dropped and loadMore runs with page 1.
			if (requestGen != filterGen) {
				loadMore();
				return;
			}
			switch (msg.what) {
			case 1:
				// totalPage is refreshed from every successful reply before page advances and the
				// rows are appended.
				totalPage = msg.arg1;
				page++;
				dList.addAll((ArrayList<HashMap<String, Object>>) msg.obj);
				moreView.setVisibility(View.GONE); // 隐藏布局
				adapter.notifyDataSetChanged();
				// An empty first page hides the progress view and leaves a blank list.
				if (dList.isEmpty()) {
					emptyView.setVisibility(View.GONE);
				}
				break;
			case 2:
				// A non-success code hides the list itself along with the progress and footer
				// views.
				if (moreView != null) {
					listView.setVisibility(View.GONE);
					emptyView.setVisibility(View.GONE);
					moreView.setVisibility(View.GONE); // 隐藏布局
				}
				toast(SwipCardRecord.this, "没有获取到您的交易记录");
				break;
			case 3:
				emptyView.setVisibility(View.GONE);
				moreView.setVisibility(View.GONE);
				toast(SwipCardRecord.this, "交易记录获取失败");
				break;
			case 4:
				// Session expired; checkLogin gets a fixed message instead of RSPMSG.
				checkLogin("用户超时，请重新登录");
				break;
			default:
				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open filter overlay, and only leaves the screen when the overlay is
		// hidden.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (findViewById(R.id.condition_content).getVisibility() == View.VISIBLE) {
				findViewById(R.id.condition_content).setVisibility(View.GONE);
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
