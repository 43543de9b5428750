/*
 * Shows a paged, filterable list of clearing records. init sets up the adapter and loading footer
 * and requests page 1. loadMore starts a worker thread that runs getdata, which sends the current
 * page and filters from getMap. getdata then posts a Message to handler, and handler appends rows
 * on the main thread. page advances only after a successful page, and totalPage from the server
 * stops further loads. Both filter lists share one AdapterOneLine that rb1 or rb2 refills; picking
 * an entry clears dList, resets paging and reloads. isThreadRun lets only one fetch run at a time.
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
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.utils.URLUtil;
import com.galriren.hs.pay.view.activity.BaseActivity;
import com.galriren.hs.pay.view.activity.ConsumptionDetailActivity;
import com.galriren.hs.pay.view.activity.RechargeDetailActivity;
import com.galriren.hs.pay.view.activity.WithdrawDetailsActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClearQuery extends BaseActivity implements View.OnClickListener,AbsListView.OnScrollListener{

	private ListView conditionContentLv;
	private RadioButton rb1,rb2;
	private TextView tvCon1,tvCon2,tvCon3;
	private ListView listView;
	/**
	 * Footer row of listView, shown while a further page is loading.
	 */
	private View moreView;//加载时的进度圈
	/**
	 * Index of the last visible row. The footer sits at position dList.size(), so equality means
	 * the footer is on screen; with 10 rows the footer is position 10.
	 */
	private int lastItem;
	/**
	 * The next page to request. It starts at 1, is incremented in getdata after each success and
	 * is reset to 1 when a filter changes.
	 */
	private int page=1;//获取数据的页数 
	private View conView,emptyView;
	/**
	 * Zero until the first success; only consulted once page is above 1.
	 */
	private int totalPage=0;//总页数
	private int PAGE_SIZE = 10;
	private String userName;//客户号码 
	/**
	 * Rows of the filter popup, each a map holding its label under "ARG0"; rb1 or rb2 rebuild it
	 * before it is shown.
	 */
	private List<Map<String, Object>> list;
	/**
	 * Records shown in listView; a list position indexes this list directly, which goDetail relies
	 * on.
	 */
	private ArrayList<Map<String, Object>> dList;
	/**
	 * Set before the worker starts and cleared in getdata just before the result is posted.
	 */
	private boolean isThreadRun = false;//线程是否运行中
	private String startDate = "",endDate = "";
	private DealRecordAdapter adapter;
	/**
	 * Each label array is parallel to its key array: choosing the label at index i sends the key
	 * at index i. For example, "付款成功" at index 2 sends ORDSTATUS "02".
	 */
	private String[] str1 = new String[]{"T+1", "T+0", "D+1"};
	private String[] str1Key = new String[]{"01", "02","03"};
	private String[] str2 = new String[]{"未处理", "付款中", "付款成功", "重新付款","转至T+1清算","超时"};
	private String[] str2Key = new String[]{"00","01","02","03","12","99"};
	private AdapterOneLine lineAdapter;
	private String txntype = "";//清算查询条件-清算方式
	private String ordstatus = "";//清算查询条件--处理状态
	private ListView conditionContentLv2;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clear_query);
		init();
		initView();
	}
	
	private void init(){
		dList = new ArrayList<Map<String, Object>>();
		adapter = new DealRecordAdapter(this, dList);
		userName = ((AppContext) getApplicationContext()).getUserMobileNumber();
		LayoutInflater mInflater = LayoutInflater.from(this);
		moreView = mInflater.inflate(R.layout.load, null);
		listView = (ListView)this.findViewById(R.id.content);
		listView.addFooterView(moreView);
		moreView.setVisibility(View.GONE);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				goDetail(position);
			}
		});

		listView.setAdapter(adapter);

		// dList was created just above, so this always runs: a progress view becomes the list's
		// empty view and page 1 is requested.
		if (dList.size() == 0) {
			emptyView = mInflater.inflate(R.layout.progress_dialog, null);
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			emptyView.setLayoutParams(lp);
			((ViewGroup) listView.getParent()).addView(emptyView);
			listView.setEmptyView(emptyView);
			loadMore();
		}
	
	}
	
	private void goDetail(int position){
		// A tap on the footer arrives with position dList.size() and is ignored here.
		if (position >= dList.size()) {
			return;
		}
		// PAGEFLAGS chooses the detail screen, and prdOrdNo is passed along. Any flag other than
		// 2, 3, 4 or 7 also falls through to the consumption screen.
		String pageFlag = dList.get(position).get("PAGEFLAGS").toString();
		String prdOrdNo = dList.get(position).get("PRDORDNO").toString();
		Intent intent = new Intent();
		intent.putExtra("prdOrdNo", prdOrdNo);
		//消费 充值  提现
		if ("2".equals(pageFlag)) {
			intent.setClass(this, ConsumptionDetailActivity.class);
		} else if ("3".equals(pageFlag) || "7".equals(pageFlag)) {
			intent.setClass(this, WithdrawDetailsActivity.class);//提现
		}else if("4".equals(pageFlag)){  
			intent.setClass(this, RechargeDetailActivity.class);//充值
		}
		else{
			intent.setClass(this, ConsumptionDetailActivity.class);
		}
		startActivity(intent);
	}
	
	private void initView(){
		findViewById(R.id.back).setOnClickListener(this);
		conView = findViewById(R.id.condition_content);
		conView.setOnClickListener(this);
		list = new ArrayList<Map<String,Object>>();
		lineAdapter = new AdapterOneLine(this, list);
		conditionContentLv = (ListView) findViewById(R.id.condition_content_lv);
		conditionContentLv.setAdapter(lineAdapter);
		conditionContentLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				findViewById(R.id.condition_content).setVisibility(View.GONE);
				txntype = str1Key[position];
				dList.clear();
				adapter.notifyDataSetChanged();
				// Resetting to page 1 makes loadMore skip the totalPage check, so the new filter
				// always gets a first request.
				page = 1;
				totalPage = 0;
				loadMore();
				rb1.setText(str1[position]);
			}
		});
		conditionContentLv2 = (ListView) findViewById(R.id.condition_content_lv2);
		// This list shares lineAdapter and list with the first one. rb1 and rb2 refill list before
		// showing their own ListView, so a tapped position lines up with str1 or str2
		// respectively.
		conditionContentLv2.setAdapter(lineAdapter);
		conditionContentLv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				findViewById(R.id.condition_content).setVisibility(View.GONE);
				ordstatus = str2Key[position];
				dList.clear();
				adapter.notifyDataSetChanged();
				page = 1;
				totalPage = 0;
				loadMore();
				rb2.setText(str2[position]);
			}
		});
		rb1= (RadioButton) findViewById(R.id.radio1);
		rb1.setOnClickListener(new  View.OnClickListener() {
			@Override
			public void onClick(View v) {
				findViewById(R.id.condition_content).setVisibility(View.VISIBLE);
				list.clear();
				for (int i = 0; i < str1.length; i++) {
					HashMap<String, Object> hi1 = new HashMap<String, Object>();
					hi1.put("ARG0", str1[i]);
					list.add(hi1);
				}
				lineAdapter.notifyDataSetChanged();
				conditionContentLv.setVisibility(View.VISIBLE);
				conditionContentLv2.setVisibility(View.GONE);
			}
		});
		rb2=(RadioButton)findViewById(R.id.radio2);
		rb2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				findViewById(R.id.condition_content).setVisibility(View.VISIBLE);
				list.clear();
				for (int i = 0; i < str2.length; i++) {
					HashMap<String, Object> hi1 = new HashMap<String, Object>();
					hi1.put("ARG0", str2[i]);
					list.add(hi1);
				}
				lineAdapter.notifyDataSetChanged();
				conditionContentLv.setVisibility(View.GONE);
				conditionContentLv2.setVisibility(View.VISIBLE);
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.back){
			finish();
		}
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A new page is requested only when scrolling stops with the footer visible.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& lastItem == dList.size()) {
			moreView.setVisibility(View.VISIBLE);
			loadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		lastItem = firstVisibleItem + visibleItemCount - 1;
	}
	
	private void loadMore() {
		// Page 1 is always allowed. Later pages stop once page exceeds totalPage: with totalPage
		// 3, loading page 3 sets page to 4, and the next scroll shows the toast instead.
		if (page != 1) {// 不是第一页加载更多
			if (page > totalPage) {
				toast("没有更多记录了");
				moreView.setVisibility(View.GONE);
				return;
			}
		}
		// A call made while a fetch is running is dropped; filter changes made meanwhile are
		// caught by the recheck in getdata.
		if (!isThreadRun) {
			isThreadRun = true;
			new Thread(run).start();
		}
	}

	Runnable run = new Runnable() {
		public void run() {
			getdata(startDate, endDate);
		}
	};

	@SuppressWarnings("unchecked")
	private void getdata(String startDate, String endDate) {
		List<HashMap<String, Object>> tempList = new ArrayList<HashMap<String, Object>>();
		if (this.startDate == null || this.endDate == null) {
			this.startDate = "";
			this.endDate = "";
		}
		String url = URLUtil.getURL(this, "800017");
		Map<String, Object> params = getMap();
		// A snapshot of the request, compared after the call to detect a filter or page reset made
		// on the main thread.
		Map<String, Object> asked = new HashMap<String, Object>(params);
		Map<String, Object> rs = NetCommunicate.getData(url, params);
		// If the filter or page was reset while this request ran, drop it and ask again.
		if (!asked.equals(getMap())) {
			getdata(startDate, endDate);
			return;
		}
		Message msg = new Message();
		if (rs != null) {
			if (rs.get("RSPCOD").equals("000000")) {
				Object obj = rs.get("GRP");
				if (obj instanceof List) {
					// GRP arrives either as a list of records or as a single record map; both end
					// up in tempList.
					tempList = (ArrayList<HashMap<String, Object>>) obj;
				} else if (obj instanceof Map) {
					tempList.add((HashMap<String, Object>) obj);
				}
				msg.obj = tempList;
				// totalPage and page change only on success, so after an error the same page is
				// requested again.
				totalPage = Integer.parseInt(rs.get("ALLPAGENUM").toString());
				msg.what = 1;
				page++;
			} else if("099990".equals(rs.get("RSPCOD"))){
				msg.what = 4;
				msg.obj = rs.get("RSPMSG");
			} else {
				msg.what = 2;
				msg.obj = rs.get("RSPMSG");
			}
		} else {
			msg.what = 3;
		}
		// Cleared before posting, so the next scroll can start a new fetch even before handler has
		// run.
		isThreadRun = false;
		handler.sendMessage(msg);
	}
	
	/**
	 * Created during activity construction, so messages are handled on the main thread, where the
	 * adapter and views may be touched.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				dList.addAll((List<HashMap<String, Object>>) msg.obj);
				moreView.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
				// An empty result hides the progress empty view so it does not keep spinning.
				if (dList.isEmpty()) {
					emptyView.setVisibility(View.GONE);
				}
				break;
			case 2:
				if (moreView != null) {
					// A server error hides the list itself, not just the loading views.
					listView.setVisibility(View.GONE);
					emptyView.setVisibility(View.GONE);
					moreView.setVisibility(View.GONE);
				}
				toast(ClearQuery.this, "没有获取到您的交易记录");
				break;
			case 3:
				emptyView.setVisibility(View.GONE);
				moreView.setVisibility(View.GONE);
				toast(ClearQuery.this, "交易记录获取失败");
				break;
			case 4:// 登录超时
				// Uses a fixed message rather than the RSPMSG carried in msg.obj.
				checkLogin(StringUtils.object2String("用户超时，请重新登录"));
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Builds every request and is also used for the staleness check in getdata, so any value that
	 * can change between pages or filters has to be read here. Dates, order number and audit
	 * status are always sent empty.
	 */
	private HashMap<String, Object> getMap() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("USRMP", userName);
		params.put("prdOrdNo", "");
		params.put("STARTDATE", "");// 开始时间
		params.put("ENDDATE", "");// 结束时间
		params.put("BUSITYPE", "2");
		params.put("PAGENUM", "" + this.page);// 页码
		params.put("TAUDITSTATUSCODE", "");
		params.put("TXNTYPE", txntype);// 清算方式
		params.put("ORDSTATUS", ordstatus);//状态
		return params;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if((keyCode == KeyEvent.KEYCODE_BACK)&& event.getRepeatCount() == 0){
			// Back first closes an open filter popup; only when it is hidden does back reach the
			// default handling.
			boolean v = findViewById(R.id.condition_content).getVisibility()==View.VISIBLE;
			if(v){
				findViewById(R.id.condition_content).setVisibility(View.GONE);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
