/*
 * Drives a Bluetooth card reader through one payment, card-binding or card-adding flow, then hands
 * the collected card data to the server and to the next screen. A popup lists discovered readers,
 * and tapping one connects through BlueToothBleUtils. A successful connection requests the reader
 * SN, and the SN callback either opens the binding screen or starts a swipe for the order amount.
 * The swipe result fills the EmvCardInfo shared with orderInfo, and its order type picks
 * GetCardTask, the balance screen or SWPINGorderTask. The order response fields are stored on the
 * activity and read later by accountRecharge, so those calls must come in that order.
 */
package com.galriren.hs.pay.view.mobilepos;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.VelvaFen.bluetooth.setting.BlueToothBleUtils;
import com.VelvaFen.bluetooth.setting.BluetoothAdapterUtils;
import com.VelvaFen.bluetooth.utils.ShowUtil;
import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.adapter.BluetoothAdapterList;
import com.galriren.hs.pay.beans.EmvCardInfo;
import com.galriren.hs.pay.beans.OrderBean;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.service.PayByCardConfirmActivity;
import com.galriren.hs.pay.utils.L;
import com.galriren.hs.pay.utils.PhonePixelUtile;
import com.galriren.hs.pay.utils.PinUtils;
import com.galriren.hs.pay.utils.PopupWindowUtils;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.utils.URLUtil;
import com.galriren.hs.pay.utils.toast.ToastCompat;
import com.galriren.hs.pay.view.activity.AddBlueCard;
import com.galriren.hs.pay.view.activity.BoundMobilePos;
import com.galriren.hs.pay.view.activitys.UploadPhotoActivity;
import com.galriren.hs.pay.view.bank.AccountRechargeActivity;
import com.galriren.hs.pay.view.bank.BalanceQueryActivity;
import com.galriren.hs.pay.view.bank.UploadSignActivity;
import com.landicorp.robert.comm.api.DeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements OnItemClickListener so one onItemClick serves taps on the ListView lv and taps that
 * the popup's RecyclerView adapter forwards by hand.
 */
public class RuiFuBlueActivity extends Activity implements AdapterView.OnItemClickListener{
    // Debugging
    private static final String TAG = "RuiFuBlueActivity";
    private static final boolean DEBUG = true;
    // Intent request codes
    private static final int REQUEST_CONNECT_DEVICE = 1;
    private static final int REQUEST_ENABLE_BT = 2;
	/**
	 * Set from PINKEY in the order response; accountRecharge replaces it with its decrypted
	 * upper-case form, or with an empty string when the response gave none.
	 */
	private String pinkey;
	/**
	 * Both values come from the starting intent and are passed on unchanged to the screen that
	 * accountRecharge opens.
	 */
	private String ACT_RECODE_ID;
	private String ACT_TYPE;
	/**
	 * Read from the required "orderInfo" extra; initView calls getOrderType on it at once, so a
	 * missing extra throws a NullPointerException in onCreate.
	 */
	private OrderBean orderInfo;
	/**
	 * The same object held by orderInfo, so fields set here during a swipe also travel with
	 * orderInfo to BalanceQueryActivity.
	 */
	private EmvCardInfo emvCard;
	private String intentMsg;
	/**
	 * Filled from CARDNO by GetCardTask or from ACCOUNT by SWPINGorderTask, and forwarded as
	 * cardNo by accountRecharge.
	 */
	private String cardNo1;
	private String mainKey;
	private String pinKey;
	private String macKey;
	private String trackKey;
	private String mainKeyCV;
	private String pinKeyCV;
	private String macKeyCV;
	private String trackKeyCV;
	/**
	 * ordernum, FKFLG, photonum, photoname and omfig are all set by SWPINGorderTask; omfig holds
	 * the response's QMFLG and, with photonum, selects the target screen in accountRecharge.
	 */
	private String ordernum;
	private String FKFLG;
	private String emvValue;
	private String photonum;
	private String photoname;
	private String omfig;

	ListView ListView;
	/**
	 * Each row map has the keys "name" and "address". Rows are only added together with
	 * listDevices and only cleared together with it, so row i in the popup matches
	 * listDevices.get(i).
	 */
	private ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();//ble设备列表
	private TextView statusEditText ;
	private List<DeviceInfo> devices;
	private BluetoothAdapterList adapter;
	/**
	 * Search progress dialog created by findingBt and closed each time didFoundBt runs.
	 */
	public AlertDialog showDialog2;
    // Local Bluetooth adapter
    private BluetoothAdapter mBluetoothAdapter = null;
    private BlueToothBleUtils blueToothChatService = null;
	/**
	 * Holds the discovered devices in popup order; onItemClick indexes into it by the tapped
	 * position.
	 */
	private List<BluetoothDevice> listDevices=new ArrayList<BluetoothDevice>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        L.e(TAG, "==onCreate");
        setContentView(R.layout.rfbluetooth);
		statusEditText = (TextView) this.findViewById(R.id.pbbt_tv_msg);
		ViewGroup.LayoutParams layoutParams = statusEditText.getLayoutParams();
		// Sizes the status view to a fixed 586:220 ratio of the screen width less 20. For example,
		// a width of 1080 gives 1060 * 220 / 586, which integer division rounds down to 397.
		layoutParams.height = (PhonePixelUtile.getWidth() - 20) * 220 / 586;
		statusEditText.setLayoutParams(layoutParams);
        // initdata must run in onCreate because onStart reads the mBluetoothAdapter it sets, and
        // clearUI later needs the adapter it builds.
        initView();
        initdata();
        initEvent();

    }

	private void initdata() {
		devices = new ArrayList<DeviceInfo>();
		// Gets the Bluetooth adapter and registers this activity with the shared
		// BluetoothAdapterUtils instance that later runs the scans.
		mBluetoothAdapter = BluetoothAdapterUtils.getInstance().initBluetoothAdapter();
		BluetoothAdapterUtils.getInstance().setBluetoothAdapter(mBluetoothAdapter, this);

		// Builds the 300 by 230 popup whose view holds the device RecyclerView and the cancel
		// button.
		View view = PopupWindowUtils.setPopupWindow(this, 300, 230);
		adapter = new BluetoothAdapterList(list, this);
		// Tapping a popup row dismisses the popup and reuses onItemClick, passing the position as
		// both position and id; the null parent is never read there.
		adapter.setOnItemClick(new BluetoothAdapterList.ItemOnClickRCL() {
			@Override
			public void itemOnClick(View bt, int position) {
				PopupWindowUtils.dismiss();
				onItemClick(null, bt, position, position);
			}
		});
		RecyclerView rcl = (RecyclerView) view.findViewById(R.id.bbtd_rcl);
		LinearLayoutManager layout = new LinearLayoutManager(this);
		layout.setOrientation(OrientationHelper.VERTICAL);
		rcl.setLayoutManager(layout);
		rcl.setAdapter(adapter);

		view.findViewById(R.id.bbtd_btn_cancle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PopupWindowUtils.dismiss();
			}
		});

		// Shows the device popup as soon as the screen is created, anchored to the decor view at
		// offset 0,0.
		PopupWindowUtils.show(getWindow().getDecorView(), 0, 0);

		// The scan callbacks post their work to the UI thread because they change the list, the
		// adapter and dialogs.
		BluetoothAdapterUtils.getInstance().setOnAddBleListener(new BluetoothAdapterUtils.AddBleListener() {
			@Override
			public void didFoundBt(final BluetoothDevice device) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Skips a device already in listDevices, judged by BluetoothDevice.equals,
						// and appends new ones to both lists so their indices stay aligned.
						if (!listDevices.contains(device)){
							listDevices.add(device);
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("name", device.getName());
							map.put("address", device.getAddress());
							list.add(map);
							adapter.notifyDataSetChanged();
						}
						// Closes the search dialog on every reported device, duplicates included,
						// so the first result ends the spinner.
						ShowUtil.closeDialog(showDialog2);
					}
				});
			}

			@Override
			public void findingBt() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Replaces the stored reference, so a later didFoundBt closes the most
						// recent search dialog.
						showDialog2 = ShowUtil.showDialog(RuiFuBlueActivity.this, "正在搜索");
					}
				});
			}
		});
	}

	private void initView() {
        // The record id and action type are only stored here and forwarded in accountRecharge.
        ACT_RECODE_ID = getIntent().getStringExtra("SWIPE_ACT_RECODE_ID");
        ACT_TYPE = getIntent().getStringExtra("swipe_act_type");
        orderInfo = (OrderBean) getIntent().getSerializableExtra("orderInfo");
        TextView tv_title = (TextView) findViewById(R.id.title);
        tv_title.setText(orderInfo.getOrderType());
        // Ensures emvCard is never null and is the same object as the one inside orderInfo.
        if (orderInfo.getEmvCardInfo() != null) {
            emvCard = orderInfo.getEmvCardInfo();
        } else {
            emvCard = new EmvCardInfo();
            orderInfo.setEmvCardInfo(emvCard);
        }


		lv = (ListView)this.findViewById(R.id.lv);
		lv.setOnItemClickListener(this);

		cennectstatus = (TextView) findViewById(R.id.cennectstatus);
		answer = (TextView) findViewById(R.id.answer);
		card = (TextView) findViewById(R.id.card);
		seq = (TextView) findViewById(R.id.seq);
		date = (TextView) findViewById(R.id.date);
		cardnum = (TextView) findViewById(R.id.cardnum);
		track2 = (TextView) findViewById(R.id.track2);
		encrytrack2 = (TextView) findViewById(R.id.entrytrack2);
		track3 = (TextView) findViewById(R.id.track3);
		encrytrack3 = (TextView) findViewById(R.id.entrytrack3);
		file55 = (TextView) findViewById(R.id.file55);
		getsn = (TextView) findViewById(R.id.getsn1);
		getRandomNum = (TextView) findViewById(R.id.getRandomNum);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // When Bluetooth is off, this asks the user to turn it on, and the service is created in
        // onActivityResult. When it is on, the service is created only once, because onStart runs
        // again on every return to the screen.
        if (!mBluetoothAdapter.isEnabled()) {
            Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
            // Otherwise, setup the session
        } else {
            if (blueToothChatService == null)
                setupChat();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Creates the service only when the enable request returns RESULT_OK; if the user
        // declines, blueToothChatService stays null.
        if (requestCode == REQUEST_ENABLE_BT && resultCode == Activity.RESULT_OK && blueToothChatService == null)
            setupChat();
    }

    @Override
    public synchronized void onResume() {
        super.onResume();
        if (DEBUG)
            L.e(TAG, "+ ON RESUME +");
        // Performing this check in onResume() covers the case in which BT was
        // not enabled during onStart(), so we were paused to enable it...
        // onResume() will be called when ACTION_REQUEST_ENABLE activity
        // returns.
        if (blueToothChatService != null) {
            // Start the Bluetooth service only while its state is 0
            if (blueToothChatService.getState() == 0) {
				// onResume runs after onActivityResult, so the start call here also covers a
				// service that was created right after the enable prompt.
				blueToothChatService.start();
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses any dialog still shown through ShowUtil before the Bluetooth service is
        // stopped.
        ShowUtil.stopDialog();
        // Stop the Bluetooth bluetooth services
        if (blueToothChatService != null)
			blueToothChatService.stop();
        if (DEBUG)
            L.e(TAG, "--- ON DESTROY ---");
    }

    private void setupChat() {
        // Every reader result arrives through MyBuletoothBLEListenter; mHandler's handleMessage
        // only calls super and acts on no message.
        blueToothChatService = new BlueToothBleUtils(this, mHandler);
		blueToothChatService.setOnBuletoothBLEListenter(new MyBuletoothBLEListenter());
	}

    Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

	ListView lv;
	public AlertDialog showDialog;
	private AlertDialog showDialog3;
	TextView cennectstatus;
	TextView answer;
	TextView card;
	TextView seq;
	TextView date;
	TextView cardnum;
	TextView track2;
	TextView encrytrack2;
	TextView encrytrack3;
	TextView track3;
	TextView file55;
	TextView getsn;
	TextView getRandomNum;

	/**
	 * Starts a scan; found devices reach the popup through the AddBleListener registered in
	 * initdata.
	 */
	public void serch(View v) {
		BluetoothAdapterUtils.getInstance().scanBluetoothDevice();
	}

	public void clear(View v) {
		clearUI();
	}

	/**
	 * Disconnects and then empties the labels and both device lists.
	 */
	public void discennect(View v){
		blueToothChatService.disCannect();
		clearUI();
	}

	/**
	 * Resets each label to its bare prefix and clears listDevices and list together, then notifies
	 * the adapter so the popup shows no stale rows. It also runs on every new connection, from
	 * cennectBuletoothDeviceName.
	 */
	private void clearUI() {
		cennectstatus.setText("已连接的设备：");
		getRandomNum.setText("获取到随机数:");
		getsn.setText("获取SN:");
		answer.setText("操作提示：");
		card.setText("银行卡类型：");
		file55.setText("55域：");
		seq.setText("序列号：");
		date.setText("有效期：");
		cardnum.setText("账号：");
		track2.setText("2磁道明文：");
		encrytrack2.setText("2磁道密文：");
		track3.setText("3磁道明文：");
		encrytrack3.setText("3磁道密文：");
		listDevices.clear();
		list.clear();
		adapter.notifyDataSetChanged();
	}

	/**
	 * 写workkey
	 */
	public void writetpk(View v) {
		blueToothChatService.writeWorkKey("YOUR_WORK_KEY");
	}

	/**
	 * 写mainkey
	 */
	public void writetmk(View v) {
		blueToothChatService.writeMainKey("YOUR_MAIN_KEY");
	}

	/**
	 * 写测试SN
	 */
	public void writesn(View v) {
		// Writes a fixed SN to the reader; the outcome is shown as a toast by writeSNIsSucess.
		blueToothChatService.writeSN("BB201600001388");
	}
	/**
	 * 获取sn
	 */
	public void getsn(View v) {
		// The SN callback also starts the binding or swipe flow, so this button can begin a
		// transaction just like a fresh connection.
		blueToothChatService.GetSN();
	}

	public void readinfo(View v){
	}


	public void pin(View v) {
		// Encrypts a fixed PIN; the result reaches onEncryPin.
		blueToothChatService.encryPin("123456");
	}
	public void mac(View v) {
		// The MAC result reaches onCalculateMac, which only logs it.
		blueToothChatService.calculateMac("0200302006C020C09E1700000000000000000112103405100000001248E0C00991D34F1A1C07956740E05FB6FC5BE07E4719D734E1313030303338343539313835383430353431313030303431353650FBE4CAF67BFDF2261000000000000000013301649F2608DE8B91E5B9C4F5E59F2701809F10130701010360BC02010A010000000000DEC09D099F37047F6FAABA9F360202279505008804E0009A031601149C01009F02060000000010005F2A02015682027C009F1A0201569F03060000000000009F3303E0F8C89F34030203009F3501229F1E0838383838383838388408A0000003330101019F090200209F4104000000019F6310303330323030303000000000000000000014220000010005010016E8985AD08949DFC6A73F588FD2362F530003303120");
	}

	public void crashcard(View v) {
		// Starts a swipe for the fixed amount "10", while swinpecard below uses the order's amount
		// with the same second argument "0".
		blueToothChatService.startAutoSwiperWithAmount("10", "0");
	}
	private void swinpecard() {
		blueToothChatService.startAutoSwiperWithAmount(orderInfo.getAmountSum(), "0");
	}

	/**
	 * Resolves the tapped position through listDevices, looks the device up again by its address
	 * and asks the service to connect. Progress and results come back through
	 * MyBuletoothBLEListenter; a position beyond listDevices throws IndexOutOfBoundsException.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// Get the device MAC address
		String address = listDevices.get(position).getAddress();

		// Get the BLuetoothDevice object
		BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
		// Attempt to connect to the device
		blueToothChatService.cennectDevice(device);
	}

	/**
	 * The username falls back to an empty string when "config" has no entry. The 15 strings below
	 * are read by index in SWPINGorderTask.doInBackground, so their order must match it: index 5,
	 * the "value" extra, becomes TXNTYPE, and index 13, "83", becomes TRATYP.
	 */
	private void Orderin() {
		SharedPreferences spf = getSharedPreferences("config",MODE_PRIVATE);
		String usr = spf.getString("username", "");
		AppContext appContext = (AppContext) getApplication();
		String lat = appContext.getLatitude();
		String lng = appContext.getLongitude();
		String pro = appContext.getProvince();
		String city = appContext.getCity();
		String county = appContext.getDistrict();
		String fullAddress = appContext.getAddress();
		new SWPINGorderTask().execute(usr, orderInfo.getAmountSum(),emvCard.getTrack(),emvCard.getEncTrackRandom(),
				emvCard.getTrmmodno(),getIntent().getStringExtra("value"),emvCard.getMediaType(),lat,lng,pro,city,county,fullAddress,"83",getIntent().getStringExtra("RATE_TYPE"));
	}

	/**
	 * The five strings map in order to USRMP, TracKInf, RANDOM, TRATYP and TERMID in GetCardTask.
	 */
	private void GetCard(String track,String encTrackRandom, String type,String mid) {
		SharedPreferences spf = getSharedPreferences("config",MODE_PRIVATE);
		String usr = spf.getString("username", "");
        new GetCardTask().execute(usr,track,encTrackRandom,type,mid);
	}

	/**
	 * Needs SWPINGorderTask to have already set pinkey, ordernum, cardNo1, photonum, photoname and
	 * omfig. Note that PERIOD forwards what onSwiperSuccess stored with setPeriod, the encrypted
	 * IC data, and ENCBATCH forwards the plain IC data.
	 */
	private void accountRecharge() {
		if(pinkey != null && !"".equals(pinkey)){
			String deskey = PinUtils.UnionDecryptData("YOUR_PIN_DECRYPT_KEY",pinkey);
			this.pinkey = deskey.toUpperCase();
		}else{
			this.pinkey = "";
		}
		Bundle cardPayData = new Bundle();
		cardPayData.putString("tratyp","83");
		cardPayData.putString("TXAMT",orderInfo.getAmountSum());
		cardPayData.putString("trmmodno",emvCard.getTrmmodno());
		cardPayData.putString("PERIOD", emvCard.getPeriod());
		cardPayData.putString("PAY_TYPE", emvCard.getMediaType());
		cardPayData.putString("ENCBATCH", emvCard.getEncBatch());
		cardPayData.putString("PAYPWD", "");
		cardPayData.putString("cardNo",cardNo1);
		cardPayData.putString("orderNo",ordernum);
		cardPayData.putString("ZMKDEKEY", pinkey);
		cardPayData.putString("ORD_ID",ordernum);
		cardPayData.putString("randomNum", emvCard.getEncTrackRandom());
		cardPayData.putString("encTrackData",emvCard.getTrack());
		cardPayData.putString("RATE_TYPE",getIntent().getStringExtra("RATE_TYPE"));
		cardPayData.putString("orderMoney",orderInfo.getAmountSum());
		cardPayData.putString("DCdata", "");
		cardPayData.putString("photoname",photoname);
		cardPayData.putString("photonum",photonum);
		cardPayData.putString("ICnumber",emvCard.getICnumber());
		Intent mIntent = new Intent();
		// omfig "0" with photonum "0" goes to PayByCardConfirmActivity, and omfig "0" with any
		// other photonum goes to UploadPhotoActivity. omfig "1" goes to UploadSignActivity; any
		// other omfig sets no target class.
		if("0".equals(omfig)){
			if("0".equals(photonum)){
				mIntent.setClass(this, PayByCardConfirmActivity.class);
			}else{
				mIntent.setClass(this, UploadPhotoActivity.class);
			}
		}else if("1".equals(omfig)){
			mIntent.setClass(this, UploadSignActivity.class);
		}
		mIntent.putExtra("SWIPE_ACT_RECODE_ID",ACT_RECODE_ID);
		mIntent.putExtra("swipe_act_type",ACT_TYPE);
		mIntent.putExtra("CardPayData",cardPayData);
		mIntent.putExtra("value",getIntent().getStringExtra("value"));
		startActivity(mIntent);
		// Finishes so that Back from the next screen does not return to the reader screen.
		finish();
	}

	public void toast(String msg) {
		ToastCompat.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
	public void readtmk(View v){
	}

	private void initEvent() {
	}

	/**
	 * Posts the swiped track data under code "801001". RSPCOD "000000" with a non-empty CARDNO and
	 * the "addcard" extra opens AddBlueCard with the expiry date and finishes. "099990" is
	 * ignored. "099999" with "addcard" opens AddBlueCard with cardNo "NO" without finishing. Any
	 * other code shows RSPMSG as a toast.
	 */
	class GetCardTask extends AsyncTask<String, Integer, Map<String,Object>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Map<String,Object> doInBackground(String... params) {
			Map<String,Object> dat = new HashMap<String,Object>();
			dat.put("USRMP",params[0]);
			dat.put("TracKInf",params[1]);
			dat.put("RANDOM",params[2]);
			dat.put("TRATYP",params[3]);
			dat.put("TERMID",params[4]);
			L.print(params[0]+"  "+params[1]+"  "+params[2]+"  "+params[3]+"  "+params[4]);
			return NetCommunicate.getData(URLUtil.getURL(RuiFuBlueActivity.this,"801001"), dat);
		}

		@Override
		protected void onPostExecute(Map<String,Object> result) {
			// Skips all handling when the activity is finishing or the request gave no result map.
			if (!isFinishing() && result != null) {
				if("000000".equals(result.get("RSPCOD"))){
					cardNo1 = StringUtils.object2String(result.get("CARDNO"));
					if(!cardNo1.equals("") && "addcard".equals(StringUtils.object2String(getIntent().getStringExtra("addcard")))){
						Intent intent = new Intent(RuiFuBlueActivity.this, AddBlueCard.class);
						intent.putExtra("cardNo", cardNo1);
						intent.putExtra("POSTYPE", "83");
						intent.putExtra("expiryDate",StringUtils.object2String(result.get("CRDENDTIME")));
						intent.putExtra("a", "a");
						startActivity(intent);
						finish();
					}
				}else if("099990".equals(result.get("RSPCOD"))){
					return;
				}else if("099999".equals(result.get("RSPCOD"))){
					if("addcard".equals(StringUtils.object2String(getIntent().getStringExtra("addcard")))){
						Intent intent = new Intent(RuiFuBlueActivity.this, AddBlueCard.class);
						intent.putExtra("cardNo", "NO");
						intent.putExtra("POSTYPE", "83");
						// For this code the server message, not a date, is sent in the expiryDate
						// extra.
						intent.putExtra("expiryDate",StringUtils.object2String(result.get("RSPMSG").toString()));
						startActivity(intent);
					}
				}else{
					toast(result.get("RSPMSG").toString());
				}
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Posts the order under code "8005512". POSPAY_TYPE comes from the "pospaytype" extra and is
	 * read on the background thread.
	 */
	class SWPINGorderTask extends AsyncTask<String, Integer, Map<String,Object>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Map<String,Object> doInBackground(String... params) {
			Map<String,Object> dat = new HashMap<String,Object>();
			dat.put("USRMP",params[0]);
			dat.put("TXAMT",params[1]);
			dat.put("TracKInf",params[2]);
			dat.put("RANDOM",params[3]);
			dat.put("TERMID",params[4]);
			dat.put("TXNTYPE",params[5]);
			dat.put("MEDIATYPE",params[6]);
			dat.put("LATITUDE",params[7]);
			dat.put("LONGITUDE",params[8]);
			dat.put("PROVINCE",params[9]);
			dat.put("CITY",params[10]);
			dat.put("DISTRICT",params[11]);
			dat.put("FULLADDRESS",params[12]);
			dat.put("TRATYP",params[13]);
			dat.put("RATE_TYPE",params[14]);
			dat.put("POSPAY_TYPE",StringUtils.object2String(getIntent().getStringExtra("pospaytype")));
			return NetCommunicate.getData(URLUtil.getURL(RuiFuBlueActivity.this,"8005512"), dat);
		}

		@Override
		protected void onPostExecute(Map<String,Object> result) {
			if (!isFinishing() && result != null) {
				// On "000000" the response fields are stored first, because accountRecharge,
				// reached through FKFLG "4", reads them from the activity.
				if("000000".equals(result.get("RSPCOD"))){
					ordernum = StringUtils.object2String(result.get("ORD_ID"));
					L.print("订单号"+ordernum);
					cardNo1 = StringUtils.object2String(result.get("ACCOUNT"));
					FKFLG = StringUtils.object2String(result.get("FKFLG"));
					photonum = StringUtils.object2String(result.get("PHOTO_NUM"));
					photoname = StringUtils.object2String(result.get("PHOTO_NAME"));
					String msg = StringUtils.object2String(result.get("RSPMSG"));
					pinkey=StringUtils.object2String(result.get("PINKEY"));
					omfig=StringUtils.object2String(result.get("QMFLG"));
					// FKFLG "1" opens AccountRechargeActivity with the track, random and terminal
					// values and two buttons. "2" and "3" open it with one button. "4" continues
					// to accountRecharge, and any other value leaves the user on this screen.
					if("1".equals(FKFLG)){
						Intent intent = new Intent(RuiFuBlueActivity.this, AccountRechargeActivity.class);
						intent.putExtra("card", "card");
						intent.putExtra("msg", ""+msg);
						intent.putExtra("bank", cardNo1);
						intent.putExtra("TracKInf", emvCard.getTrack());
						intent.putExtra("RANDOM",emvCard.getEncTrackRandom());
						intent.putExtra("TRATYP", "83");
						intent.putExtra("TERMID", emvCard.getTrmmodno());
						intent.putExtra("lift", "现在添加");
						intent.putExtra("right", "以后再说");
						intent.putExtra("code",FKFLG);
						startActivity(intent);
						finish();
					}else if("2".equals(FKFLG)){
						Intent intent = new Intent(RuiFuBlueActivity.this, AccountRechargeActivity.class);
						intent.putExtra("card", "card");
						intent.putExtra("msg", ""+msg);
						intent.putExtra("lift", "确定");
						intent.putExtra("right", "");
						intent.putExtra("code",FKFLG);
						startActivity(intent);
						finish();
					}else if("3".equals(FKFLG)){
						Intent intent = new Intent(RuiFuBlueActivity.this, AccountRechargeActivity.class);
						intent.putExtra("card", "card");
						intent.putExtra("msg", ""+msg);
						intent.putExtra("lift", "确定");
						intent.putExtra("right", "");
						intent.putExtra("code",FKFLG);
						startActivity(intent);
						finish();
					}else if("4".equals(FKFLG)){
						accountRecharge();
					}
				}else if("099990".equals(result.get("RSPCOD"))){
					return;
				}else{
					toast(result.get("RSPMSG").toString());
				}
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * The service may call these methods off the main thread, so each one that touches views posts
	 * a Runnable with runOnUiThread.
	 */
	class MyBuletoothBLEListenter implements BlueToothBleUtils.BuletoothBLEListenter {
		@Override
		public void cennecttingBuletoothDevice() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Stored so that peripheralIsCannect can close this connecting dialog.
					showDialog = ShowUtil.showDialog(RuiFuBlueActivity.this, "正在连接");
				}
			});
		}
		@Override
		public void cennectBuletoothDeviceName(final String BuletoothDeviceName) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// clearUI here also empties the device lists, so the popup list is empty after
					// a connection.
					clearUI();
					cennectstatus.setText("连接的设备："+BuletoothDeviceName);
				}
			});
		}
		@Override
		public void peripheralIsCannect(final boolean IsCannect) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (IsCannect) {
						ShowUtil.showToast(RuiFuBlueActivity.this, "连接成功", Toast.LENGTH_SHORT);
						// A successful connection asks for the SN at once, and getSN then starts
						// the binding or swipe flow with no further tap.
						blueToothChatService.GetSN();
					} else {
						ShowUtil.showToast(RuiFuBlueActivity.this, "连接失败", Toast.LENGTH_SHORT);
					}
				}
			});
			ShowUtil.closeDialog(showDialog);
		}

		@Override
		public void WriteMainKeyIsSucess(final boolean IsSucess, final String erroMessage) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (IsSucess) {
						statusEditText.setText("操作提示："+"主密钥写入正常");
					} else {
						statusEditText.setText("操作提示："+erroMessage);
					}
				}
			});
		}
		@Override
		public void writeWorkKeyIsSucess(final boolean IsSucess, final String erroMessage) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (IsSucess) {
						statusEditText.setText("操作提示："+"工作密钥写入正常");
					} else {
						statusEditText.setText("操作提示："+erroMessage);
					}
				}
			});
		}
		@Override
		public void EMVProcessWithCode(final int Code) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Only code 0 opens the card-reading dialog, kept in showDialog3 and closed in
					// onSwiperSuccess; all other codes are ignored.
					switch (Code) {
						case 0:
							showDialog3 = ShowUtil.showDialog(RuiFuBlueActivity.this, "正在读卡，请勿拔卡...");
							break;

						default:
							break;
					}

				}
			});
		}
		@Override
		public void onEncryPin(String pin) {
			L.e("MYTAG", "拿到pin");
		}
		@Override
		public void onCalculateMac(String mac) {
			L.e("MYTAG", "拿到Mac："+mac);

		}
		@Override
		public void onComandError(final String error) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					statusEditText.setText("操作提示："+error);
				}
			});
		}
		@Override
		public void getSN(final String sn) {
			L.e(TAG, "获取到SN");

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					statusEditText.setText("获取SN:"+sn);
					// The binding order type opens BoundMobilePos with the SN and emvCard's
					// transaction type, without finishing. Every other type stores the SN as the
					// terminal number, which GetCard and Orderin later send as TERMID, and starts
					// a swipe.
					if("绑定刷卡器".equals(orderInfo.getOrderType())){
						Intent i = new Intent(RuiFuBlueActivity.this,BoundMobilePos.class);
						i.putExtra("TRMMODNO",sn);
						i.putExtra("POSTYPE",emvCard.getTratyp());
						startActivity(i);
					}else{
						emvCard.setTrmmodno(sn);
						swinpecard();
					}
				}
			});
		}
		@Override
		public void writeSNIsSucess(final boolean is) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (is){
						ShowUtil.showToast(RuiFuBlueActivity.this, "SN写入成功", Toast.LENGTH_SHORT);
					} else {
						ShowUtil.showToast(RuiFuBlueActivity.this, "SN写入失败", Toast.LENGTH_SHORT);
					}

				}
			});
		}
		@Override
		public void onSwiperSuccess(final boolean isIC, final String pan, final String ExpireDate, final String EncryTrack2, final String EncryTrack3,
									final String Track2,
									final String Track3,
									final String EncryIcData,
									final String IcData,
									final String IcSeq,
									final String random) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ShowUtil.closeDialog(showDialog3);
					// An IC card records media type "02" and a track of "0|24|0|" plus encrypted
					// track 2. A magnetic card records "01" and appends encrypted track 3 as well,
					// so "AB" and "CD" give "0|24|0|ABCD". Both branches store the encrypted IC
					// data through setPeriod.
					if (isIC) {
						emvCard.setMediaType("02");
						emvCard.setEncBatch(IcData);
						emvCard.setEncTrackRandom(random);
						emvCard.setTrack("0|24|0|"+EncryTrack2);
						emvCard.setCardNo(pan);
						emvCard.setPeriod(EncryIcData);
						emvCard.setPayPwd("");
						emvCard.setICnumber(IcSeq);
						L.i("55", IcData);
						statusEditText.setText("卡号："+pan);
						card.setText("银行卡类型：IC卡");
						file55.setText("55域："+IcData);
						seq.setText("序列号："+IcSeq);
						date.setText("有效期："+ExpireDate);
						cardnum.setText("账号："+pan);
						track2.setText("2磁道明文："+Track2);
						encrytrack2.setText("2磁道密文："+EncryTrack2);
						getRandomNum.setText("获取到随机数:"+random);
					} else {
						emvCard.setMediaType("01");
						emvCard.setEncBatch(IcData);
						emvCard.setEncTrackRandom(random);
						emvCard.setTrack("0|24|0|"+EncryTrack2+EncryTrack3);
						emvCard.setCardNo(pan);
						emvCard.setPeriod(EncryIcData);
						emvCard.setPayPwd("");
						emvCard.setICnumber(IcSeq);
						statusEditText.setText("卡号："+pan);
						card.setText("银行卡类型：磁条卡");
						seq.setText("序列号："+IcSeq);
						date.setText("有效期："+ExpireDate);
						cardnum.setText("账号："+pan);
						track2.setText("2磁道明文："+Track2);
						encrytrack2.setText("2磁道密文："+EncryTrack2);
						track3.setText("3磁道明文："+Track3);
						encrytrack3.setText("3磁道密文："+EncryTrack3);
						getRandomNum.setText("获取到随机数:"+random);
					}
					// The order type picks the next step. "添加信用卡" queries the card with
					// transaction type "83", and "账户余额查询" sets tratyp from the intent before
					// opening BalanceQueryActivity with orderInfo, which carries emvCard. Every
					// other type submits the order through Orderin.
					if("添加信用卡".equals(orderInfo.getOrderType())){
						GetCard(emvCard.getTrack(),emvCard.getEncTrackRandom(),"83",emvCard.getTrmmodno());
					}else if("账户余额查询".equals(orderInfo.getOrderType())){
						Intent intent = new Intent(RuiFuBlueActivity.this, BalanceQueryActivity.class);
						emvCard.setTratyp(getIntent().getStringExtra("tratyp"));
						intent.putExtra("orderInfo", orderInfo);
						startActivity(intent);
					}else{
						Orderin();
					}
				}
			});
		}
		/**
		 * Device info, error codes and plain messages are received and ignored; reader errors
		 * reach the screen only through onComandError.
		 */
		@Override
		public void didReturnDeviceInfo(String dictionary) {

		}
		@Override
		public void errorCode(int code, String reason) {

		}
		@Override
		public void onMessage(String message) {
		}
	}

}
