/*
 * Runs a Bluetooth card-reader swipe for one order and then hands the card data on to the next
 * screen. The first press of the connect button initialises the reader API, and later presses
 * start Bluetooth discovery. Found devices go from BlueToothReceiver through DialogHandler to a
 * device picker, and a picked device is connected on a worker thread. MyHandler, which the reader
 * delegate was given, then starts either terminal binding or readCard, and parses the returned
 * card string into emvCard. Depending on the order type it moves straight on, looks up the card
 * number (GetCardTask) or requests an order (SWPINGorderTask), and the server replies choose the
 * next screen through nextStep.
 */
package com.galriren.hs.pay.view.mobilepos;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.adapter.BluetoothAdapterList;
import com.galriren.hs.pay.beans.BlueToothBean;
import com.galriren.hs.pay.beans.EmvCardInfo;
import com.galriren.hs.pay.beans.OrderBean;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.service.PayByCardConfirmActivity;
import com.galriren.hs.pay.utils.L;
import com.galriren.hs.pay.utils.PinUtils;
import com.galriren.hs.pay.utils.PopupWindowUtils;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.utils.URLUtil;
import com.galriren.hs.pay.view.activity.AddBlueCard;
import com.galriren.hs.pay.view.activity.BaseActivity;
import com.galriren.hs.pay.view.activity.BoundMobilePos;
import com.galriren.hs.pay.view.activitys.UploadPhotoActivity;
import com.galriren.hs.pay.view.bank.AccountRechargeActivity;
import com.galriren.hs.pay.view.bank.BalanceQueryActivity;
import com.galriren.hs.pay.view.bank.SignUploadActivity;
import com.galriren.hs.pay.view.bank.UploadSignActivity;
import com.cylalix.bluetooth.manage.util.BlueToothConfig;
import com.cylalix.bluetooth.manage.util.BlueToothUtil;
import com.cylalix.tymposapi.DeviceApi;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class PosX09Activity extends BaseActivity{
	/**
	 * SWPINGorderTask fills these from the order reply and nextStep reads them; when nextStep
	 * handles a recharge, it replaces pinkey with its decrypted upper-case form.
	 */
	private String pinkey,ordernum,FKFLG , photoname , photonum ,cardNo1 ,omfig;
	private DialogHandler dialogHandler;
	private DeviceDialogUtil devicedialog = null;
	private DeviceDelegate delegate;
	private DeviceApi deviceApi;
	private TextView tvMessage,back;
	private BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
	private Handler mHandler;
	private BroadcastReceiver receiver = null;
    /**
     * Set once the first button press has initialised the reader API; after that, presses start
     * discovery instead.
     */
    private boolean isInited = false;
    /**
     * Set true when a device is picked (DialogHandler 99) and false on a disconnect broadcast;
     * while it is set it blocks rescans, and it makes onDestroy disconnect the reader.
     */
    private boolean deviceConnected = false;
    /**
     * Address of the picked device; null or empty means none is chosen yet, which lets found
     * devices open the picker, and the value is saved to preferences once the connection notice
     * arrives.
     */
    private String mDeviceAddress;
    private String mDeviceName;
    private Button btnSearch;
    private Button readCard;
    private BluetoothDevice currentDevice;
    private String intentMsg;
    private String tag = PosX09Activity.class.getSimpleName();
	//数据中心
	private OrderBean orderInfo;
	/**
	 * Holds the card data parsed from the reader, the terminal serial and the values passed on to
	 * later screens; initData makes sure it is never null.
	 */
	private EmvCardInfo emvCard;
	/**
	 * Read from the launch intent and passed on unchanged to the next screens.
	 */
	private String ACT_RECODE_ID;
	private String ACT_TYPE;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bluetooth_without_btn);
		// initData must run before initView, because the title depends on orderInfo's order type.
		initData();
		initView();
		btnSearch = (Button)this.findViewById(R.id.btn_connect_bluetooth);
		tvMessage = (TextView) findViewById(R.id.pbbt_tv_msg);
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PosX09Activity.this.finish();
			}
		});
		tvMessage.setText("");
		// initUI uses btnSearch, so it must come after the findViewById above.
		initUI();
		mHandler = new MyHandler();
		// The delegate is given mHandler here and dialogHandler below, so reader events reach both
		// handlers.
		delegate  = new DeviceDelegate(mHandler);
		deviceApi = new  DeviceApi(getApplicationContext());
		deviceApi.setDelegate(delegate);   
        
		// Keeps the screen on while the user waits to swipe.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
		dialogHandler = new DialogHandler();
		devicedialog = new DeviceDialogUtil(dialogHandler);
		delegate.setDialogHandler(dialogHandler);
        BlueToothConfig.setToastVisibleConfig(0); 
        //广播接收器注册
        receiver = new BlueToothReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        // This resolves to -1000 because SYSTEM_HIGH_PRIORITY is 1000; priority only affects the
        // delivery order of ordered broadcasts.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY-2000);
        // Registered on the application context, so onDestroy has to unregister on that same
        // context.
        getApplicationContext().registerReceiver(receiver, filter);
	}
	private void initView() {
		//标题设置
		if ( "绑定刷卡器".equals(orderInfo.getOrderType())) {
			TextView title = (TextView) findViewById(R.id.title);
			title.setText("绑定刷卡器");
		} else {
			TextView title = (TextView) findViewById(R.id.title);
			title.setText("刷卡");
		}
		
	}
	private void initData() {
		ACT_RECODE_ID = getIntent().getStringExtra("SWIPE_ACT_RECODE_ID");
		ACT_TYPE = getIntent().getStringExtra("swipe_act_type");
		// orderInfo is required: it is dereferenced straight away, so starting this screen without
		// the "orderInfo" extra fails here.
		orderInfo = (OrderBean) getIntent().getSerializableExtra("orderInfo");
		// When the order carries no card info yet, a fresh EmvCardInfo is attached so later code
		// can write to emvCard without null checks.
		if ( orderInfo.getEmvCardInfo()!=null) {
			emvCard = orderInfo.getEmvCardInfo() ;
		}else{
			emvCard = new EmvCardInfo() ;
			orderInfo.setEmvCardInfo(emvCard);
		}
		
	}

	protected void onPause()
    {
        super.onPause(); 
    }
    
    protected void onDestroy()
    {
        super.onDestroy(); 
        getApplicationContext().unregisterReceiver(receiver);
        // Skipped when nothing is connected; otherwise cancel and disconnect run on a separate
        // thread so onDestroy does not wait on the device calls.
        if (deviceConnected)
        {
        	new Thread(){

				@Override
				public void run() {
					deviceApi.cancel();
					deviceApi.disconnectDevice();
				}
        		
        	}.start();
        }
    }
    /**
     * Only the connect button gets MyOnclickListener.
     */
    public void initUI(){
    	 btnSearch.setOnClickListener(new MyOnclickListener());
    }
	 //绑定设备
  	private void boundPos (){
  		// Passes the terminal serial read on connection to the binding screen and closes this one,
  		// so a bind order never reads a card.
  		Intent intent = new Intent(PosX09Activity.this,
  				BoundMobilePos.class);
  		intent.putExtra("TRMMODNO", emvCard.getTrmmodno());
  		intent.putExtra("POSTYPE", "53");
  		startActivity(intent) ;
  		finish();
  	}
  /*蓝牙设备弹出对话框*/
    private void showDialog(){
    	// Does nothing until BlueToothUtil.items exists; both the row clicks and the cancel button
    	// only dismiss the popup.
    	if(BlueToothUtil.items != null){
    		View view = PopupWindowUtils.setPopupWindow(PosX09Activity.this, 300, 230);
        	ArrayList<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        	BluetoothAdapterList lista = new BluetoothAdapterList(items, this);
        	/*适配器添加按钮监听*/
        	lista.setOnItemClick(new BluetoothAdapterList.ItemOnClickRCL() {
    			@Override
    			public void itemOnClick(View view, int position) {
    				/*点击条目关闭对话框*/
    				PopupWindowUtils.dismiss();
    			}
    		});
        	RecyclerView rcl = (RecyclerView) view.findViewById(R.id.bbtd_rcl);
        	LinearLayoutManager llm =  new LinearLayoutManager(this);
        	llm.setOrientation(LinearLayoutManager.VERTICAL);
        	rcl.setLayoutManager(llm);
        	rcl.setAdapter(lista);
        	/*添加取消按钮监听*/
        	view.findViewById(R.id.bbtd_btn_cancle).setOnClickListener(new View.OnClickListener() {
    			
    			@Override
    			public void onClick(View v) {
    				/*取消按钮操作*/
    				PopupWindowUtils.dismiss();
    			}
    		});
        	/*展示对话框*/
        	PopupWindowUtils.show(getWindow().getDecorView(), 0, 0);
        
    	}
    }
  	//刷卡成功后获取订单号
  	private void getorderid(){
  		Thread t = new Thread(new Runnable() {
  			@Override
  			public void run() {  
  				// Reads the user name saved in the "config" preferences (empty when absent), plus
  				// the location held by AppContext.
  				SharedPreferences  sharedPreferences =  getSharedPreferences("config", Context.MODE_PRIVATE);
  				String USRMP = sharedPreferences.getString("username",  "");
  	 		    
  	 		    AppContext app = (AppContext) getApplication();
  	 		    String latitude = app.getLatitude();
  	 		    String longitude = app.getLongitude();
  	 		    String province = app.getProvince();
  	 		    String city = app.getCity() ;
  	 		    String district = app.getDistrict();
  	 		    String addr = app.getAddress();
  	 		    
  	 		    SWPINGorderTask task = new SWPINGorderTask();
  	 		    // The order of these 15 values must match the indexes read in
  	 		    // SWPINGorderTask.doInBackground; for example, index 2 is the track and index 13
  	 		    // is the fixed TRATYP "53".
  	 		    String[] p = {USRMP, orderInfo.getAmountSum(), emvCard.getTrack(), emvCard.getEncTrackRandom(), 
  	 		    		emvCard.getTrmmodno(), getIntent().getStringExtra("value"), emvCard.getMediaType() ,
  	 		    		latitude , longitude , province , city , district , addr,"53",
  	 		    		getIntent().getStringExtra("RATE_TYPE")};
  	 		    task.execute(p);
  			}
  			  
  		});
  		t.start();
  	}
  	
  	//下一步
  	private void nextStep(){
  		// Every order type needs a non-empty track before moving on; without one the user is asked
  		// to retry and stays on this screen.
  		if ( "账户充值".equals(orderInfo.getOrderType()) ) {
  			if (emvCard.getTrack() == null || "".equals(emvCard.getTrack()) ) {
  				toast(PosX09Activity.this, "获取磁道信息失败,请重试");
  				return;
  			} 
  			// A non-empty PIN key from the order reply is decrypted and upper-cased; a missing one
  			// becomes empty, so ZMKDEKEY is never null in the bundle.
  			if (pinkey != null && !"".equals(pinkey)) {
  				pinkey = PinUtils.UnionDecryptData("0123456789ABCDEF1111111111111111", pinkey).toUpperCase();
  			} else {
  				pinkey = "";
  			}

  			Intent intent = new Intent();
  			Bundle bundle = new Bundle();
  			bundle.putString("tratyp", "53");
  			bundle.putString("TXAMT", orderInfo.getAmountSum());  		
  			bundle.putString("trmmodno", emvCard.getTrmmodno());
  			bundle.putString("PERIOD", "");
  			bundle.putString("PAY_TYPE", emvCard.getMediaType());
  			bundle.putString("ENCBATCH", emvCard.getEncBatch());
  			bundle.putString("PAYPWD",  emvCard.getPayPwd());
  			bundle.putString("cardNo", cardNo1);
  			bundle.putString("ZMKDEKEY", pinkey);
  			bundle.putString("ORD_ID", ordernum);
  			bundle.putString("orderNo", ordernum);
  			bundle.putString("orderMoney", orderInfo.getAmountSum());
  			bundle.putString("randomNum" , emvCard.getEncTrackRandom()); //磁道随机数
  			bundle.putString("encTrackData", emvCard.getTrack()); //磁道数据
  			bundle.putString("RATE_TYPE", getIntent().getStringExtra("RATE_TYPE"));
  			bundle.putString("photoname", photoname);
  			bundle.putString("photonum", photonum);
  			
  			bundle.putString("DCdata","");
  			bundle.putString("ICnumber", emvCard.getICnumber());
  			intent.putExtra("CardPayData", bundle);
  			intent.putExtra("value", getIntent().getStringExtra("value"));
  			intent.putExtra("SWIPE_ACT_RECODE_ID", ACT_RECODE_ID);
  			intent.putExtra("swipe_act_type", ACT_TYPE);
  				
  			// QMFLG from the order reply picks the screen: "0" with PHOTO_NUM "0" goes to payment
  			// confirmation, "0" with any other photo count goes to photo upload, and "1" goes to
  			// signature upload.
  			if ("0".equals(omfig)) {
  				if ("0".equals(photonum)) {
  					intent.setClass(PosX09Activity.this,	PayByCardConfirmActivity.class);
  				} else {
  					intent.setClass(PosX09Activity.this, UploadPhotoActivity.class);	
  				}
  			} else if ("1".equals(omfig)) {
  				intent.setClass(PosX09Activity.this, UploadSignActivity.class);	
  			}			
  			startActivity(intent);
  			// The recharge path closes this screen once the next one is started.
  			PosX09Activity.this.finish();
  			
  		}else if ( "账户余额查询".equals(orderInfo.getOrderType())) {
  			if (emvCard.getTrack() == null || "".equals(emvCard.getTrack()) ) {
  				toast(PosX09Activity.this, "获取磁道信息失败,请重试");
  				return;
  			} 
  			Intent intent = new Intent(PosX09Activity.this,BalanceQueryActivity.class);
  			// For balance queries the updated emvCard is set back on orderInfo and the whole order
  			// is passed on; this branch leaves this screen open.
  			emvCard.setTratyp("53");
  			orderInfo.setEmvCardInfo(emvCard);
  			intent.putExtra("orderInfo", orderInfo);		
  			startActivity(intent);
  			
  		}else if ("转账汇款".equals(orderInfo.getOrderType())) {
  			if (emvCard.getTrack() == null || "".equals(emvCard.getTrack()) ) {
  				toast(PosX09Activity.this, "获取磁道信息失败,请重试");
  				return;
  			} 
  			// Transfers and credit card repayments both go to the signature upload screen,
  			// carrying the order and the activity extras.
  			Intent  intent = new Intent(PosX09Activity.this,SignUploadActivity.class);
  			emvCard.setTratyp("53");
  			intent.putExtra("SWIPE_ACT_RECODE_ID", ACT_RECODE_ID);
  			intent.putExtra("swipe_act_type", ACT_TYPE);
  			intent.putExtra("orderInfo", orderInfo);
  			startActivity(intent);
  		}else if ("信用卡还款".equals(orderInfo.getOrderType())) {
  			if (emvCard.getTrack() == null || "".equals(emvCard.getTrack()) ) {
  				toast(PosX09Activity.this, "获取磁道信息失败,请重试");
  				return;
  			} 
  			Intent  intent = new Intent(PosX09Activity.this,SignUploadActivity.class);
  			emvCard.setTratyp("53");
  			intent.putExtra("SWIPE_ACT_RECODE_ID", ACT_RECODE_ID);
  			intent.putExtra("swipe_act_type", ACT_TYPE);
  			intent.putExtra("orderInfo", orderInfo);
  			startActivity(intent);
  		}
  	}
  	
    
  /*** 
	 * 获取卡信息
	 * @param TracKInf
	 * @param RANDOM
	 * @param TRATYP
	 * @param TERMID
	 ***/
	private void GetCard(String TracKInf, String RANDOM, String TRATYP, String TERMID) {
		// Uses the same preferences lookup as getorderid; GetCardTask.doInBackground reads the
		// five values back by index.
		SharedPreferences  sharedPreferences =  PosX09Activity.this.getSharedPreferences("config", Context.MODE_PRIVATE);
		String USRMP = sharedPreferences.getString("username",  "");
	    GetCardTask task = new GetCardTask();
	    String[] params = {USRMP, TracKInf, RANDOM, TRATYP, TERMID};
	    task.execute(params);
	}
 
	/***
	 * 获取卡信息Task
	 * 
	*/
	class GetCardTask extends AsyncTask<String, Integer, Map<String, Object>> {
		@Override
		protected void onPreExecute() {		
			super.onPreExecute();
		}
		
		/**
		 * Builds the request from the five params and posts it through NetCommunicate to the URL
		 * that URLUtil returns for "801001"; onPostExecute ignores a null reply.
		 */
		@Override
		protected Map<String, Object> doInBackground(String... params) {
			
			Map<String, Object> U2 = new HashMap<String, Object>();
    		U2.put("USRMP", params[0]); //用户手机号
    		U2.put("TracKInf", params[1]);
    		U2.put("RANDOM", params[2]);
    		U2.put("TRATYP", params[3]);
    		U2.put("TERMID", params[4]);
    		
    		L.print(params[0] + "  " + params[1] + "  " + params[2] + "  " + params[3] + "  " + params[4]);
    		
       		Map<String, Object> data = NetCommunicate.getData(URLUtil.getURL(PosX09Activity.this, "801001"), U2); 
			return data;
		}

		protected void onPostExecute(Map<String, Object> result) {	
			// Once the screen is finishing, the reply is dropped so that no toast or new screen
			// starts from a closing activity.
			if (PosX09Activity.this.isFinishing()) {
				super.onPostExecute(result);
				return;
			}
			if (result != null) {
				if ("000000".equals(result.get("RSPCOD"))) {
					
					// On "000000" the card number is kept; AddBlueCard opens with the number and
					// expiry, and this screen closes, only when the "addcard" extra is present and
					// the number is not empty.
					cardNo1 = StringUtils.object2String(result.get("CARDNO"));
					if (!cardNo1.equals("") && "addcard".equals(StringUtils.object2String(getIntent().getStringExtra("addcard")))){
						Intent intent = new Intent(PosX09Activity.this, AddBlueCard.class);
						intent.putExtra("cardNo", cardNo1);
						intent.putExtra("POSTYPE", "53");
						intent.putExtra("expiryDate", StringUtils.object2String(result.get("CRDENDTIME")));
						intent.putExtra("a", "a");
						startActivity(intent);
						PosX09Activity.this.finish();
					} 
					
				} else if ("099990".equals(result.get("RSPCOD"))) {
					// "099990" hands the server message to checkLogin.
					checkLogin(StringUtils.object2String(result.get("RSPMSG")));
				} else if ("099999".equals(result.get("RSPCOD"))){
					
					// On "099999" with the "addcard" extra, AddBlueCard still opens, with "NO" as
					// the card number and the server message in the expiry field; this screen
					// stays open.
					if ("addcard".equals(StringUtils.object2String(getIntent().getStringExtra("addcard")))){
						Intent intent = new Intent(PosX09Activity.this, AddBlueCard.class);
						intent.putExtra("cardNo", "NO");
						intent.putExtra("POSTYPE", "53");
						intent.putExtra("expiryDate", StringUtils.object2String(result.get("RSPMSG").toString()));
						startActivity(intent);
					} 
				} else {
					// Any other code shows the server message.
					toast(PosX09Activity.this, result.get("RSPMSG").toString())	;
				}
			}		
			super.onPostExecute(result);
		}
	}
  	
  	class SWPINGorderTask extends AsyncTask<String, Integer, Map<String, Object>> {
  		@Override
  		protected void onPreExecute() {	
  			super.onPreExecute();
  		}
  		
  		/**
  		 * Packs the 15 params from getorderid into the request by index, adds POSPAY_TYPE from the
  		 * launch intent, and posts to the URL for "8005512".
  		 */
  		@Override
  		protected Map<String, Object> doInBackground(String... params) {
  			
  			Map<String, Object> U2 = new HashMap<String, Object>();
	    		U2.put("USRMP", params[0]); //用户手机号
	    		U2.put("TXAMT", params[1]);
	    		U2.put("TracKInf", params[2]);
	    		U2.put("RANDOM", params[3]);
	    		U2.put("TERMID", params[4]);
	    		U2.put("TXNTYPE"    , params[5]);		
	    		U2.put("MEDIATYPE"  , params[6]);
	    		U2.put("LATITUDE"  , params[7]);
	    		U2.put("LONGITUDE"  , params[8]);
	    		U2.put("PROVINCE"  , params[9]);
	    		U2.put("CITY"  , params[10]);
	    		U2.put("DISTRICT"  , params[11]);
	    		U2.put("FULLADDRESS"  ,params[12]);
	    		U2.put("TRATYP"  ,params[13]);
	    		U2.put("RATE_TYPE"  ,params[14]);
	    		U2.put("POSPAY_TYPE", StringUtils.object2String(getIntent().getStringExtra("pospaytype")));
	    		
	       		Map<String, Object> data = NetCommunicate.getData(URLUtil.getURL(PosX09Activity.this, "8005512"), U2); 
  			return data;
  		}

  		protected void onPostExecute(Map<String, Object> result) {	
  			if (PosX09Activity.this.isFinishing()) {
  				super.onPostExecute(result);
  				return;
  			}
  			if (result != null) {
  				if ("000000".equals(result.get("RSPCOD"))) {
  						// The reply supplies the order number, card account, PIN key and the flags
  						// that steer the following screens; they are kept in fields for nextStep.
  						ordernum = StringUtils.object2String(result.get("ORD_ID"));						
  						cardNo1 = StringUtils.object2String(result.get("ACCOUNT"));
  						L.print("订单号=-=-=-="+ordernum + "卡--" + cardNo1);
  						FKFLG = StringUtils.object2String(result.get("FKFLG"));
  						photonum = StringUtils.object2String(result.get("PHOTO_NUM"));
  						photoname = StringUtils.object2String(result.get("PHOTO_NAME"));
  						
  						String msg = StringUtils.object2String(result.get("RSPMSG"));
  						pinkey = StringUtils.object2String(result.get("PINKEY"));
  						omfig = StringUtils.object2String(result.get("QMFLG"));
  						
  						// FKFLG "1" opens AccountRechargeActivity with two choices and the swipe
  						// data; "2" and "3" open it with a single confirm button; "4" continues to
  						// nextStep; any other value leaves this screen as it is.
  						if ("1".equals(FKFLG)) {		
  							Intent intent =new Intent(PosX09Activity.this, AccountRechargeActivity.class);
  							intent.putExtra("card", "card");
  							intent.putExtra("msg", ""+ msg);
  							intent.putExtra("bank", cardNo1);
  							intent.putExtra("TracKInf", emvCard.getTrack());
  							intent.putExtra("RANDOM", emvCard.getEncTrackRandom());	
  							intent.putExtra("TRATYP", "53");
  							intent.putExtra("TERMID", emvCard.getTrmmodno());	
  					     	intent.putExtra("lift", "现在添加");
  					     	intent.putExtra("right", "以后再说");
  					     	intent.putExtra("code", FKFLG);
  					        startActivity(intent);
  					        PosX09Activity.this.finish();
  						} else if ("2".equals(FKFLG)) {
  							Intent intent =new Intent(PosX09Activity.this, AccountRechargeActivity.class);
  							intent.putExtra("card", "card");
  							intent.putExtra("msg", ""+msg);		 
  					     	intent.putExtra("lift", "确定");
  					     	intent.putExtra("right", "");
  					     	intent.putExtra("code", FKFLG);
  					        startActivity(intent);
  					        PosX09Activity.this.finish();
  						} else if ("3".equals(FKFLG)) {
  							Intent intent =new Intent(PosX09Activity.this, AccountRechargeActivity.class);
  							intent.putExtra("card", "card");
  							intent.putExtra("msg", ""+msg);		 
  					     	intent.putExtra("lift", "确定");
  					     	intent.putExtra("right", "");
  					     	intent.putExtra("code", FKFLG);
  					        startActivity(intent);
  					        PosX09Activity.this.finish();
  						} else if ("4".equals(FKFLG)) {  							
  							nextStep();
  						}  
  						
  						
  				} else if ("099990".equals(result.get("RSPCOD"))) {
  					checkLogin(StringUtils.object2String(result.get("RSPMSG")));
  				} else {
  					toast(PosX09Activity.this, result.get("RSPMSG").toString())	;
  				}
  			}		
  			super.onPostExecute(result);
  		}
  	}
  
    //点击事件
    class MyOnclickListener implements View.OnClickListener{  
    	@Override 
    	public void onClick(View view){   
    		tvMessage.setText(String.valueOf(((Button)view).getText() + "按钮被点击"));
    		tvMessage.setText("");
            	switch(view.getId()){
            	/*查找设备*/
            	case R.id.btn_connect_bluetooth:
                    tvMessage.setText("请稍后...");
                    // The first press only initialises the reader API; discovery starts on later
                    // presses, and only while no device is connected.
                    if (!isInited)
                    {
                        if(deviceApi.initDevice("BlueToothDevice")){
                        	isInited = true;
                        	L.e("posX09Activity",mDeviceAddress+"mDeviceAddress");
                        }else{
                        	tvMessage.setText("初始化错误");
                        }
                    }else{
                    	if (!deviceConnected){
                        	// Clearing the address lets the next ACTION_FOUND broadcasts open the
                        	// picker again, and the shared found-device list is emptied before the
                        	// new scan.
                        	mDeviceAddress = null;
                        	// Cancelling first restarts a scan that is already running.
                        	btAdapter.cancelDiscovery();
                        	btAdapter.startDiscovery();
                        	if(BlueToothUtil.mDialog != null){
                        		BlueToothUtil.mDialog = null;
                        	}
                        	BlueToothUtil.items.clear();
                        }else{
                        	PosX09Activity.this.toast(PosX09Activity.this, "当前有设备连接，请先断开连接再扫描");
                        }
                    }
            		break;
            	}
        }   
    }
  
    class MyHandler extends Handler{
    	@Override
    	public void dispatchMessage(Message msg){
    		// Message 31 carries either the reader's card data or the connection notice; message
    		// 32 carries status text, which is shown as is.
    		super.dispatchMessage(msg); 
    		switch(msg.what) {
    		//刷卡成功返回的数据解析
    		case 31:
    			String data31 = (String)msg.obj;
    			// Card data arrives as a braced list of key=value pairs; for example,
    			// "{cardNumber=6222, icData=}" loses its braces, splits on commas and on "=", and
    			// yields cardNumber "6222" and icData "".
    			if (data31.contains("{") && data31.contains(",")) {
    				data31 = data31.subSequence(1, data31.length() - 1).toString();
	    			HashMap<String, String> map = new HashMap<String, String>();
	    			String[] car_datas = data31.split(",");
	    			for (int i = 0; i < car_datas.length; i++) {	
	    				String[] str = car_datas[i].split("=");
	    				L.i("PosX09Activity",str.length+".........................");
	    				// Spaces are stripped from keys and values; a piece that does not split
	    				// into exactly two parts is stored with an empty value.
	    				if (str.length == 2) {
	    					map.put(str[0].replace(" ", ""), str[1].replace(" ", ""));
	    				} else {
	    					map.put(str[0].replace(" ", ""), "");
	    				}
	    			}
	    			emvCard.setCardNo(StringUtils.object2String(map.get("cardNumber")));
	    			emvCard.setPayPwd("");
	    			// The card sequence number gets a leading "0", so "01" becomes "001".
	    			emvCard.setICnumber("0" + StringUtils.object2String(map.get("cardSeqNum")));
	    			String track2 = StringUtils.object2String(map.get("encTrack2Ex"));
	    			// An empty track stays empty so that nextStep's track check rejects it;
	    			// otherwise it gets the "0|24|0|" prefix.
	    			emvCard.setTrack("".equals(track2) ? "" : "0|24|0|" + track2);
	    			emvCard.setEncTrackRandom(StringUtils.object2String(map.get("randomNum")));
	    			emvCard.setEncBatch(StringUtils.object2String((String)map.get("icData")));
	    			// The media type depends on whether the icData key is present, not on its
	    			// content: "icData=" still counts as present and gives "02", and only a
	    			// missing key gives "01".
	    			if (map.get("icData") != null) {
	    				emvCard.setMediaType("02");
	    			} else {
	    				emvCard.setMediaType("01");
	    			}

	    			tvMessage.setText("刷卡完成请稍候....");
	    			// Balance queries go straight to nextStep, adding a credit card looks up the
	    			// card number through GetCardTask, and every other type requests an order
	    			// first.
	    			if ("账户余额查询".equals(orderInfo.getOrderType())) {
	    				nextStep();				
	    			}else if ("添加信用卡".equals(orderInfo.getOrderType())) {
						GetCard(emvCard.getTrack(), emvCard.getEncTrackRandom(), "53", emvCard.getTrmmodno()); //获取号码
					} else {
	    				getorderid();
	    			}
    			}
    			// This is checked after parsing, so card data, which has been stripped but still
    			// holds commas, never matches; only the connection notice starts binding or card
    			// reading.
    			if(data31.equals("设备连接成功")){  				
    				toast(PosX09Activity.this, "设备连接成功");
    				SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
    				SharedPreferences.Editor editor = sp.edit();
    				// The picked address is saved in the "config" preferences.
    				editor.putString("BluetoothAddress", mDeviceAddress);
    				editor.putString("BluetoothName", "");
    				editor.commit();
    				L.e("PosX09Activity","设备连接成功");
    				// The device serial becomes the terminal number sent with later requests and
    				// with binding.
    				String trmNo = StringUtils.exChange(deviceApi.getDeviceSN()); //获取pos机号码
    				emvCard.setTrmmodno(trmNo);
    				if ("绑定刷卡器".equals(orderInfo.getOrderType())) {
    					boundPos(); 					
    				} else {
    					String terminalTime = new SimpleDateFormat("yyMMddHHmmss").format(new Date());
    					L.e(tag, "terminalTime:" + terminalTime);
    					// 金额转换为分，四舍五入避免浮点误差
    					String termTxnData = String.valueOf(Math.round(Double.parseDouble(orderInfo.getAmountSum())*100));
    					L.e(tag, termTxnData+".........");
    					// readCard receives the amount in cents and the local time as
    					// yyMMddHHmmss; the remaining arguments are fixed values.
    					deviceApi.readCard(termTxnData, terminalTime, (byte)0x00, (byte)100, (byte)7);

    				}
    			}
    			
    			break;
    			
    		case 32:
    			String str = (String)msg.obj;
    			tvMessage.setText(str);
    			break;
    		}
    	}
    }
	class DialogHandler extends Handler{
	    	
	    	
	    	@Override
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);
				// Found devices arrive as 97 and disconnects as 100 from BlueToothReceiver; the
				// other codes come from the objects given dialogHandler in onCreate.
				switch(msg.what){
				case 95:
					PosX09Activity.this.toast(PosX09Activity.this, "未选择设备");
					break;
				case 97:
					// The picker is shown only while no device is chosen, so devices found after a
					// choice do not reopen it.
					if(mDeviceAddress == null || mDeviceAddress.length() <= 0){
						devicedialog.listDevice(PosX09Activity.this);
					}
					break;
		    	
				case 98:
					PosX09Activity.this.toast(PosX09Activity.this, "当前无设备连接，请重新扫描设备连接");
				break;
				case 99:
					// Marked connected as soon as a device is picked, before any connection
					// result; this blocks rescans until a disconnect broadcast clears it.
					deviceConnected = true;
				
					BlueToothBean chosen = (BlueToothBean)msg.obj;
					mDeviceName = chosen.getName();
					mDeviceAddress = chosen.getAddress();
					if ("绑定刷卡器".equals(orderInfo.getOrderType())) {
						tvMessage.setText("已选择设备，请稍候");
					} else {
						tvMessage.setText("已选择设备，请刷卡或插卡");
					}
					
					
					if(mDeviceAddress != null && mDeviceAddress.length() > 0){
					
							// connectDevice runs on its own thread so that this handler's thread
							// is not held while connecting.
							new Thread(){
								@Override
							public  void run(){
									deviceApi.connectDevice(mDeviceAddress);
								}
							}.start();
						
						}
					
					break;
				case 100:
					// Clearing the flag lets the next button press rescan, and onDestroy then
					// skips the disconnect.
					deviceConnected = false;
			    	tvMessage.setText("设备断开连接");
					break;
				default:
					break;
				}
			}
	    }
	    
	    class BlueToothReceiver extends BroadcastReceiver
	    {
	        @Override
	        public void onReceive(Context context, Intent intent)
	        {
	            String action = intent.getAction();
                Bundle bundle = intent.getExtras();  
                // Every extra of the broadcast is logged before the action is handled.
                Object [] key = bundle.keySet().toArray();
                
                for(int i = 0;i<key.length;i++){
                	L.d(key[i].toString(), String.valueOf(bundle.get(key[i].toString())));
                }
	            if (BluetoothDevice.ACTION_FOUND.equals(action)) // found device
	            {
	                BluetoothDevice foundDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
	                  // The found device is passed to DialogHandler as message 97, which decides
	                  // whether to show the picker.
	                  dialogHandler.obtainMessage(97,foundDevice).sendToTarget();
	            }else if(BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)){
	            	 
	            	L.e(tag, "收到连接蓝牙的广播");
	            }else if(BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)){
	            	 
	            	L.e(tag, "收到蓝牙连接断开的广播");
	            	// A disconnect becomes message 100, which clears deviceConnected and shows the
	            	// disconnect text.
	            	dialogHandler.obtainMessage(100).sendToTarget();
	            	
	            }
	        }
	    }
}
