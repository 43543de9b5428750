/*
 * Lists the user's cards page by page and lets the user add a card, open a feature description, or
 * reopen a card whose review was rejected. Every scroll callback calls loadMore, which starts a
 * BankListTask only when no page request is running and more pages remain. Each successful page
 * appends beans to the shared list, rebuilds the adapter while keeping the scroll position, and
 * advances the page counter. The other tasks show a progress dialog, send the user's mobile number
 * to a service code resolved by URLUtil, and on success open the next screen with values copied
 * from the response.
 */
package com.galriren.hs.pay.view.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.adapter.AddBankadapter;
import com.galriren.hs.pay.beans.AddBankbean;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.utils.L;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.utils.URLUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BlueCardManage extends BaseActivity implements AbsListView.OnScrollListener {

	private ListView my_banks_lv;
	private RelativeLayout addCard;
	/**
	 * page is the next page to request and starts at 1, totalPage comes from the last response's
	 * ALLPAGENUM, and num is the page size sent as G_NumPerPag.
	 */
	private int lastItem, page = 1, totalPage = 0, num = 3;
	private List<AddBankbean> list;
	private AddBankbean bean;
	private AddBankadapter adapter;
	private ScrollView scr0_card;
	/**
	 * Scratch values filled for each record while a page is parsed in BankListTask and then copied
	 * into that record's bean.
	 */
	public String bankname, banknum, myname, truedate, imgbank, mytype, appfunid;
	private Map<String, Object> result;
	/**
	 * Footer row shown while a page request is running and hidden once no pages remain.
	 */
	private View moreView;
    /**
     * Stops loadMore from starting a second page request while one is running; it is set in
     * loadMore and cleared after a page has been appended.
     */
    private boolean isThreadRun = false;
    
    private String userMp;

    public String posType;
	
  	@Override
  	protected void  onCreate( Bundle savedInstanceState ){
	  	 super.onCreate(savedInstanceState);
    	 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		    if(savedInstanceState != null) {
                this.posType = savedInstanceState.getString("posType");
            }
    	 setContentView(R.layout.blue_card_manage);
    	 
    	 init();
    	 initdate();
 	}
  	
  	//初始化
  	private void init(){
  		posType = getIntent().getStringExtra("POSTYPE");
  		userMp = ((AppContext) getApplicationContext()).getUserMobileNumber();
  		moreView= LayoutInflater.from(BlueCardManage.this).inflate(R.layout.load, null);
  		scr0_card = (ScrollView) findViewById(R.id.scr0_card);
  		my_banks_lv=(ListView) findViewById(R.id.my_banks_lv);
  		// Added with isSelectable false, so a tap on the footer is not handled as an item click.
  		my_banks_lv.addFooterView(moreView, null, false);
  		moreView.setVisibility(View.GONE);
  		my_banks_lv.setOnScrollListener(this);
  		addCard=(RelativeLayout) findViewById(R.id.add_card);
  		findViewById(R.id.sm).setOnClickListener(new View.OnClickListener() {
  			@Override
  			public void onClick(View v) {
  				// Fetches the description for function id FC00011 and opens ExplainBlueCard with
  				// it.
  				appfunid = "FC00011";
  				new BankTask2().execute(userMp, appfunid);
  			}
  		});

  		addCard.setOnClickListener(new View.OnClickListener() {
  			@Override
  			public void onClick(View v) {
  			    // The number is read again on each tap, so the check uses the mobile number
  			    // AppContext holds now rather than the one captured in init.
  			    userMp = ((AppContext) getApplicationContext()).getUserMobileNumber();
  			    new CheckTaskNew().execute(userMp);
  			}
  		});
  		
  		findViewById(R.id.backCard).setOnClickListener(new View.OnClickListener() {
  			@Override
  			public void onClick(View v) {
  				finish();
  			}
  		});
  		
  		//点击listview的item
  		my_banks_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
  			@Override
  			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
  				// Status and card number come from the row's own TextViews, so the decision
  				// depends on the text the adapter displayed; only a status of "审核拒绝" requests that
  				// card's details.
  				TextView tv = (TextView) view.findViewById(R.id.bank_type);
  				TextView num = (TextView) view.findViewById(R.id.banknum);
  				String name = tv.getText().toString();
  				String cardno = num.getText().toString();
  				if ("审核拒绝".equals(name) ) {
  					new BankTask().execute(userMp, cardno);
  				}
  			}
  		});
  	}
  	
  	//初始化数据
  	private void initdate(){
  		list = new ArrayList<AddBankbean>();
  		loadMore();
  	}

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        L.v("list滑动"+"onScrollStateChanged"+scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        lastItem = firstVisibleItem + visibleItemCount;
        L.v("list滑动"+"onScroll"+"firstVisibleItem"+firstVisibleItem+"visibleItemCount"+visibleItemCount+"totalItemCount"+totalItemCount);
        // Runs on every scroll callback, including the one the list sends after layout; the guards
        // in loadMore stop this from issuing overlapping or extra requests.
        loadMore();
    }

    private void loadMore(){
        // The first page is always requested, and later ones stop once page exceeds totalPage;
        // with totalPage 2, pages 1 and 2 load, then page becomes 3 and the footer is hidden.
        if(page != 1 && page > totalPage){
            moreView.setVisibility(View.GONE);
            return ;
        }
        if (!isThreadRun) {
            isThreadRun = true;
            moreView.setVisibility(View.VISIBLE);
            new BankListTask().execute(userMp, ""+page, String.valueOf(num));
        }
    }

    //获取功能说明并打开说明页面
  	class BankTask2 extends AsyncTask<String, Integer, Map<String, Object>>{
  		ProgressDialog pd;
  		@Override
  		protected void onPreExecute() {
  			pd= new ProgressDialog(BlueCardManage.this);
  			pd.setMessage("请稍后...");
  			pd.show();
  			super.onPreExecute();
  		}
  		@Override
  		protected Map<String, Object> doInBackground(String... params) {
  			HashMap<String, Object> parmeterMap = new HashMap<String, Object>();
  			parmeterMap.put("USRMP", params[0]);//用户手机号
  			parmeterMap.put("APPFUNID", params[1]);
  			return NetCommunicate.getData(URLUtil.getURL(BlueCardManage.this,"800807"), parmeterMap);
  		}
  		
  		@Override
  		protected void onPostExecute(Map<String, Object> result) {
  			pd.cancel();
  			if (result != null) {
  				// Only RSPCOD "000000" opens the description screen; any other code shows a toast,
  				// and a null result shows nothing.
  				if ("000000".equals(result.get("RSPCOD"))) {
  					Intent intent = new Intent(BlueCardManage.this,ExplainBlueCard.class);
					intent.putExtra("APPFUNNAM", StringUtils.object2String(result.get("APPFUNNAM")));
					intent.putExtra("APPFUNDES", StringUtils.object2String(result.get("APPFUNDES")));
					startActivity(intent);
  				}else{
  					toast("网络信号差");
  				}
  			}
  		}
  	}
  	
  	/**
  	 * 检查是否已经绑定了蓝牙刷卡器
  	 */
  	class CheckTaskNew extends AsyncTask<String, Integer, Map<String, Object>>{
  		/**
  		 * Unlike in the other tasks, this dialog is created when the task object is constructed,
  		 * which happens on the UI thread inside the click handler.
  		 */
  		ProgressDialog pd = new ProgressDialog(BlueCardManage.this);
  		@Override
  		protected void onPreExecute() {
  			pd.setMessage("请稍后...");
  			pd.show();
  			super.onPreExecute();
  		}
  		
  		@Override
  		protected Map<String, Object> doInBackground(String... params) {
  			HashMap<String, Object> map = new HashMap<String, Object>();
  			map.put("USRMP", params[0]);
  			return NetCommunicate.getData(URLUtil.getURL(BlueCardManage.this, "800003"), map);
  		}
  		
  		@Override
  		protected void onPostExecute(Map<String, Object> result) {
  			pd.cancel();
  			if (result != null) {
  				if ("000000".equals(result.get("RSPCOD"))) {
				  // A missing or empty TERMTYPE leaves the user on this screen with no message;
				  // otherwise AddBlueCard gets the POSNAME passed to this screen and the terminal
				  // type from the response, and this screen finishes.
				  if(result.get("TERMTYPE")!=null&&!"".equals(result.get("TERMTYPE"))){
						  Intent it = new Intent(BlueCardManage.this, AddBlueCard.class);
						  it.putExtra("POSNAME",getIntent().getStringExtra("POSNAME"));
						  it.putExtra("POSTYPE",StringUtils.object2String(result.get("TERMTYPE")));
						  startActivity(it);
						  finish();
					   }
  				}else{
  					toast("网络异常，请稍后重试");
  				}
  			super.onPostExecute(result);
  			}
  		  }
  		}
  	
  	class BankTask extends AsyncTask<String, Integer, Map<String, Object>>{
  		ProgressDialog pd;
  		@Override
  		protected void onPreExecute() {
  			pd= new ProgressDialog(BlueCardManage.this);
  			pd.setMessage("请稍后...");
  			pd.show();
  			super.onPreExecute();
  		}
  		@Override
  		protected Map<String, Object> doInBackground(String... params) {
  			HashMap<String, Object> parmeterMap = new HashMap<String, Object>();
  			parmeterMap.put("USRMP", params[0]);//用户手机号
  			parmeterMap.put("CARDNO", params[1]);
  			return NetCommunicate.getData(URLUtil.getURL(BlueCardManage.this,"801005"), parmeterMap);
  		}
  		
		@Override
		protected void onPostExecute(Map<String, Object> result) {
			pd.cancel();
			if (result != null) {
  				if ("000000".equals(result.get("RSPCOD"))) {
  					Intent intent = new Intent(BlueCardManage.this,AddBlueCard.class);
					intent.putExtra("CARDNO", StringUtils.object2String(result.get("CARDNO")));
					intent.putExtra("CARDNAME", StringUtils.object2String(result.get("CARDNAME")));
					intent.putExtra("CRDEND", StringUtils.object2String(result.get("CRDEND")));
					intent.putExtra("CARDMOBILE", StringUtils.object2String(result.get("CARDMOBILE")));
					intent.putExtra("CARDIDNO", StringUtils.object2String(result.get("CARDIDNO")));
					intent.putExtra("turn",  StringUtils.object2String(result.get("AUDIT_RESULT")));	
					intent.putExtra("back","back");
					startActivity(intent);
					// Finishing after opening AddBlueCard means that going back from it does not
					// return to this list.
					finish();
  				}else{
  					toast("网络信号差");
  				}
  			}
		}
  	}
  	
  	/**
  	 * Runs without a dialog; the list footer that loadMore made visible shows the progress
  	 * instead.
  	 */
  	class BankListTask extends AsyncTask<String, Integer, Map<String, Object>>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected Map<String, Object> doInBackground(String... params) {
			HashMap<String, Object> parmeterMap = new HashMap<String, Object>();
			parmeterMap.put("USRMP", params[0]);//用户手机号
			parmeterMap.put("PAGENUM", params[1]);
			parmeterMap.put("G_NumPerPag", params[2]);
			return NetCommunicate.getData(URLUtil.getURL(BlueCardManage.this,"801004"), parmeterMap);
		}
		@Override
		protected void onPostExecute(Map<String, Object> result) {
			if (result != null) {
  			    L.print("信用卡列表"+result);
				if ("000000".equals(result.get("RSPCOD"))) {
					List<Map<String, Object>> listImg = new ArrayList<Map<String, Object>>();
					// Parsed on every successful response, so totalPage follows the latest count
					// the server reported.
					totalPage =Integer.parseInt( result.get("ALLPAGENUM").toString());
					Object objs = result.get("GRP");
					if (objs != null) {
						// GRP may be a single Map or a List; a single Map is wrapped so the loop
						// treats both cases the same way.
						if( objs instanceof Map ){
							listImg.add( (Map<String, Object>)objs );
						}else if( objs instanceof List ){
							listImg = (List<Map<String, Object>>)objs;
						}
						for (int i = 0; i < listImg.size(); i++) {
							bean= new AddBankbean();
							Map<String, Object> resultMap = listImg.get(i);
							bankname = StringUtils.object2String (resultMap.get("CRDNAM").toString());
							banknum = resultMap.get("CARDNO").toString();
                            myname = resultMap.get("CARDNAME").toString();
                            mytype = resultMap.get("AUDIT_STATUS").toString();
							imgbank = StringUtils.object2String (resultMap.get("CRDLOGO"));
							truedate = resultMap.get("CARSTA").toString();
							// Any CARSTA other than "1" marks the bean as expired; for "1" the
							// expiry text is left unset.
							if (!truedate.equals("1")) {
								bean.setTruedate("已过期 ");
							}
							bean.setBankname(bankname);
							bean.setBanknum(banknum);
							bean.setImgbank(imgbank + "");
							bean.setMyname(myname);
							bean.setMytype(mytype);
							bean.setUsermp(userMp);
							list.add(bean);
						}
                        // The counter advances and the guard clears only after the records are
                        // appended, so the next loadMore asks for the following page.
                        page++;
                        isThreadRun = false;
						// The first visible position and its pixel offset are captured before the
						// adapter is replaced, so setSelectionFromTop can put the list back where
						// it was instead of at the top.
						int firstPos = my_banks_lv.getFirstVisiblePosition();
						View firstChild = my_banks_lv.getChildAt(0);
						int firstTop = firstChild == null ? 0 : firstChild.getTop();
						adapter = new AddBankadapter(list, BlueCardManage.this);
						my_banks_lv.setAdapter(adapter);
						my_banks_lv.setSelectionFromTop(firstPos, firstTop);
                        // After the last page, page exceeds totalPage; with totalPage 3, page is
                        // now 4 and the all-loaded toast appears.
                        if (totalPage < page){
                            toast("已全部加载");
                        }
					}
				}else{
                    // RSPCOD "099990" passes the server message to checkLogin; any other failure
                    // code shows the message as a toast.
                    if("099990".equals(result.get("RSPCOD"))){
                        checkLogin(result.get("RSPMSG").toString());
                    }else{
				    	toast(result.get("RSPMSG").toString());
                    }
				}
			}else{
				toast("网络信号差");
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	    // Pairs with the savedInstanceState read in onCreate, so posType survives when the
	    // activity is recreated.
	    outState.putString("posType",posType);
	}
    
}
