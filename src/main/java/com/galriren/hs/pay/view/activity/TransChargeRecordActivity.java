/*
 * Shows one order's header details taken from the launching intent, then pages through the related
 * records fetched from service 511008 and lists them. initView fills the header before init builds
 * the list. loadMore then starts a worker thread running getdata, which posts a Message that
 * handler turns into list updates, toasts or a login check on the UI thread. The page, totalPage
 * and isThreadRun fields are shared by both threads and gate further requests, which scrolling to
 * the list footer triggers. Tapping a row opens TransChargeDetailActivity with that record's
 * fields.
 */
package com.galriren.hs.pay.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.adapter.TransChargeRecordAdapter;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.utils.URLUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TransChargeRecordActivity extends BaseActivity implements
		AbsListView.OnScrollListener {
	private ListView listView;

	/**
	 * Footer row holding the loading indicator; it sits at list position dList.size(), so it
	 * doubles as the scroll-to-end marker and is never opened as a record.
	 */
	private View moreView;

	/**
	 * Next page number to request, starting at 1 and advanced only after a successful response.
	 */
	private int page = 1;

	/**
	 * Page count reported in ALLPAGENUM by the last successful response; it is 0 until then, which
	 * is why loadMore skips the end check on page 1.
	 */
	private int totalPage = 0;

	private int PAGE_SIZE = 10;

	/**
	 * Adapter position of the last visible row, kept by onScroll and compared with dList.size() to
	 * detect that the footer is on screen.
	 */
	private int lastItem;

	private String userName;

	private View emptyView;

	/**
	 * Set before a fetch thread starts and cleared by getdata, so scrolling to the end again while
	 * a request is pending starts no extra thread.
	 */
	private boolean isThreadRun = false;

	private TransChargeRecordAdapter adapter;

	private Time startTime;

	private Time endTime;
	private LinearLayout lv;

	private String date;
	private TextView tv;
	private TextView btn;
	/**
	 * Order number read from the intent, which getMap also sends as TRSORDNO on every page
	 * request.
	 */
	private String trsordno;
	private String status;
	private String failsmr;
	private String balance;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trans_charge);
		
		init();
		
	}
	private void init() {
		// initView runs first so that the header and trsordno are set before the first request is
		// built.
		initView();
		dList = new ArrayList<Map<String, Object>>();
		adapter = new TransChargeRecordAdapter(this, dList);
		userName = ((AppContext) getApplicationContext()).getUserMobileNumber();
		LayoutInflater inflater = LayoutInflater.from(this);
		moreView = inflater.inflate(R.layout.load, null);
		listView = (ListView) findViewById(R.id.lv_trans_charge);

		// The footer starts hidden and is shown by onScrollStateChanged only when the next page is
		// about to be requested.
		moreView.setVisibility(View.GONE);
		listView.addFooterView(moreView);
		listView.setOnScrollListener(this);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Positions at or beyond dList.size() belong to the footer and are ignored.
				if (position < dList.size()) {
					goDetail(position);
				}
			}

		});
		listView.setAdapter(adapter);
		if (dList.size() == 0) {
			// The progress layout is attached beside the list as its empty view, so it shows as a
			// loading state until the first page arrives. It must exist before loadMore runs,
			// because every handler branch except the timeout one touches it.
			emptyView = inflater.inflate(R.layout.progress_dialog, null);
			emptyView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			((ViewGroup) listView.getParent()).addView(emptyView);
			listView.setEmptyView(emptyView);
			loadMore();
		}

	}
	private ArrayList<Map<String, Object>> dList;

	private void goDetail(int position) {
		// Each key read here must be present in the record map, since a missing one makes toString
		// throw a NullPointerException.
		String trsordno = dList.get(position).get("PRDORDNO").toString();
		Intent intent = new Intent(TransChargeRecordActivity.this,
				TransChargeDetailActivity.class);
		intent.putExtra("PRDORDNO", trsordno);
		intent.putExtra("ACTDAT",dList.get(position).get("ACTDAT").toString());
		intent.putExtra("TXAMT", dList.get(position).get("TXAMT").toString());
		intent.putExtra("NETRECAMT", dList.get(position).get("NETRECAMT").toString());
		intent.putExtra("ORDSTATUS", dList.get(position).get("ORDSTATUSNAME").toString());
		intent.putExtra("TAUDITSTATUS", dList.get(position).get("TAUDITSTATUSNAME").toString());
		
		startActivity(intent);
	}

	private void loadMore() {
		// The end check applies only after the first page, because totalPage is still 0 before it.
		// With ALLPAGENUM 2, pages 1 and 2 load and page becomes 3, so the next scroll to the end
		// only shows the no-more-records toast.
		if (page != 1) {
			if (page > totalPage) {
				toast("没有更多记录了");
				moreView.setVisibility(View.GONE);
				return;
			}
		}
		// If a request is already in flight this call does nothing, and the footer stays visible
		// until that request's result arrives.
		if (!isThreadRun) {
			isThreadRun = true;
			new Thread(run).start();
		}
	}

	private String startDate = "", endDate = "";
	int count = 0;

	Runnable run = new Runnable() {

		@Override
		public void run() {
			getdata(startDate, endDate);
		}
	};

	/**
	 * Request body for one page: the logged-in user's mobile number, the order number, business
	 * type 1 and the current page as a string.
	 */
	private HashMap<String, Object> getMap() {

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("USRMP", userName);
		map.put("TRSORDNO", trsordno);
		map.put("BUSITYPE", "1");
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
		// Runs on the worker thread and maps the response to Message.what: 1 for success with
		// rows, 4 for the 099990 timeout code, 2 for any other server code with RSPMSG, and 3 when
		// there is no response.
		Map<String, Object> data = NetCommunicate.getData(URLUtil.getURL(this,
				"511008"), getMap());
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
				// ALLPAGENUM must parse as an integer. Because page advances only here, a failed
				// request asks for the same page next time.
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
		// Cleared before the result is posted, so a new scroll-triggered request can start as soon
		// as the result is queued.
		isThreadRun = false;
		handler.sendMessage(msg);
	}

	/**
	 * Runs on the thread that created the activity, so dList is changed and the adapter refreshed
	 * only there, never on the worker thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				dList.addAll((List<Map<String, Object>>) msg.obj);
				moreView.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
				emptyView.setVisibility(View.GONE);
				break;
			case 2:
				if (moreView != null) {
					// With no rows loaded, the list itself is hidden.
					if (dList.size() == 0)
						listView.setVisibility(View.GONE);
					emptyView.setVisibility(View.GONE);
					moreView.setVisibility(View.GONE);
				}
				
					// The toast is skipped for failed or rejected orders, whose header already
					// shows the failure reason added by showDetail.
					if (!status.contains("失败") && !status.contains("拒绝")) {
						toast("没有获取到您的充值订单记录");
					}
				break;
			case 3:
				emptyView.setVisibility(View.GONE);
				moreView.setVisibility(View.GONE);
				toast("充值订单记录获取失败");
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
		// Example: if rows 3 to 10 are visible, lastItem is 3 + 8 - 1 = 10. With ten records
		// loaded that equals dList.size(), meaning the footer at position 10 is showing.
		lastItem = firstVisibleItem + visibleItemCount - 1;

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires only once scrolling stops with the footer visible. The footer is shown first so it
		// indicates loading while loadMore decides whether to fetch.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& lastItem == dList.size()) {
			moreView.setVisibility(View.VISIBLE);
			loadMore();
		}

	}
	public void initView(){
		lv = (LinearLayout)findViewById(R.id.ll_order_detail);
		tv = (TextView)findViewById(R.id.tv_order_detail_orderStatus);
		trsordno = getIntent().getStringExtra("trsordno");
		balance = getIntent().getStringExtra("ordbalance");
		date = getIntent().getStringExtra("ordtime");
		status = getIntent().getStringExtra("ordstatusname");
		failsmr = getIntent().getStringExtra("failsmr");
		btn = (TextView) findViewById(R.id.btn_trans_charge);
		showDetail(status, trsordno, balance, date, failsmr);
		
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	private void showDetail(String status, String trsordNo, String orderBalance,

	String accountDate, String failreason) {

		// Builds the header: the status text, then rows for transaction number, received amount
		// and transaction time, each inflated from a row layout and appended to lv in that order.
		tv.setText(status);

		LayoutInflater inflater = LayoutInflater.from(this);
		LinearLayout viewGroup = (LinearLayout) inflater.inflate(

		R.layout.deal_detail_item_explain, null);

		((TextView) viewGroup.findViewById(R.id.deal_detail_explain_key))
				.setText("交易号");

		((TextView) viewGroup.findViewById(R.id.deal_detail_explain_value))
				.setText(trsordNo);

		lv.addView(viewGroup);

		LinearLayout obEditLayout = (LinearLayout) LayoutInflater.from(this
				).inflate(R.layout.deal_detail_item_amt, null);

		((TextView) obEditLayout.findViewById(R.id.deal_detail_amt_key))
				.setText("到账金额");

		((TextView) obEditLayout.findViewById(R.id.deal_detail_amt_value))
				.setText(orderBalance);

		lv.addView(obEditLayout);

		LinearLayout payWayLayout = (LinearLayout) LayoutInflater.from(

		this).inflate(R.layout.deal_detail_item_explain,

		null);

		((TextView) payWayLayout.findViewById(R.id.deal_detail_explain_key))
				.setText("交易时间");

		((TextView) payWayLayout.findViewById(R.id.deal_detail_explain_value))
				.setText(accountDate);

		lv.addView(payWayLayout);
		// failed or rejected orders show the reason and hide the action button
		if (status.contains("失败")||status.contains("拒绝")) {
			// Reached when the status text contains the failed or rejected wording anywhere in it;
			// the reason text is coloured red.
			LinearLayout faillLayout = (LinearLayout) inflater.inflate(
					R.layout.deal_detail_item_comment, null);

			((TextView) faillLayout.findViewById(R.id.deal_detail_comment_key))
					.setText("失败原因");

			((TextView) faillLayout
					.findViewById(R.id.deal_detail_comment_value))
					.setText(failreason);
			
			((TextView) faillLayout
					.findViewById(R.id.deal_detail_comment_value))
					.setTextColor(Color.RED);

			lv.addView(faillLayout);
			btn.setVisibility(View.GONE);
			findViewById(R.id.trans_view).setVisibility(View.GONE);
		}
	}
}
