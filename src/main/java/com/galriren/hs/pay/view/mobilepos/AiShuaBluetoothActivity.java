/*
 * Lets the user find a Bluetooth card reader, connect to one from a list, and then either read the
 * reader's KSN to bind it or start a card read for the order amount. The order type comes from the
 * "orderInfo" extra and picks which of these happens. Reader callbacks in ITCommunicationCallBack
 * post status text and comma-separated results to the updateUI handler, which shows text or parses
 * the result and opens the next screen. The shared fields thrun, time and testtime control the
 * one-pass worker threads that issue reader commands. The back key and onDestroy clear those
 * fields. The usual order is search, tap a device to connect, then nextStep.
 */
package com.galriren.hs.pay.view.mobilepos;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.beans.EmvCardInfo;
import com.galriren.hs.pay.beans.OrderBean;
import com.galriren.hs.pay.posutils.AishuaBlueToothUtil;
import com.galriren.hs.pay.utils.AppUtils;
import com.galriren.hs.pay.view.activity.BaseActivity;
import com.galriren.hs.pay.view.activity.BoundMobilePos;
import com.galriren.hs.pay.view.bank.BalanceQueryActivity;
import com.galriren.hs.pay.view.bank.SignUploadActivity;
import com.itron.android.bluetooth.DeviceInfo;
import com.itron.android.bluetooth.DeviceSearchListener;
import com.itron.protol.android.CommunicationListener;

/**
 * 蓝牙刷卡器的连接与刷卡
 */
public class AiShuaBluetoothActivity extends BaseActivity implements View.OnClickListener,
		DeviceSearchListener {
	/**
	 * 顶部的标题
	 */
	private TextView title_type;

	/**
	 * 蓝牙搜索
	 */
	private Button btnBlueSearch, btnNext;

	/**
	 * 显示蓝牙名字的列表
	 */
	private ListView lv;

	/**
	 * 承载蓝牙名字的adapter
	 */
	private ArrayAdapter<String> deverAdapter;

	/**
	 * 消息显示的textView
	 */
	private TextView tvMessage;

	/**
	 * 刷卡器的操作类
	 */
	private AishuaBlueToothUtil commandtest;

	/**
	 * 返回当前的订单信息
	 */
	private OrderBean orderInfo;

	/**
	 * 当前的账号
	 */
	private String userName;

	/**
	 * 当前交易的类型，默认是绑定
	 */
	private String type = "BOUNDPOS";

	/**
	 * 交易的金额
	 */
	private String txamt;

	/**
	 * 用户的银行卡号
	 */
	private String cardNo;

	/**
	 * 解析返回的银行卡信息
	 */
	private EmvCardInfo emvCard;

	/**
	 * 刷卡线程的执行次数与计数
	 */
	int testtime;
	/**
	 * Loop counter of the running worker thread; testtime is its limit. Each request sets testtime
	 * to 1, and the back key sets it to 0 so a waiting loop ends without another pass.
	 */
	int time;
	/**
	 * True while a worker thread owns the reader. New requests check it, and workers check it
	 * again after their 500 ms sleep so a back press or destroy during the wait skips the reader
	 * call.
	 */
	boolean thrun = false;

	/**
	 * Set true only while a worker thread is inside a reader call.
	 */
	boolean intest = false;
	/**
	 * True while the background stopCSwiper call runs, so repeated back presses do not start
	 * another stop thread.
	 */
	private boolean instopthread;
	/**
	 * Pairs search with stopSearch so each acts only once per state: search sets it and stopSearch
	 * clears it.
	 */
	private boolean btnSearchFlag = false;

	/**
	 * 联动方式
	 */
	private static final String POSTYPE = "02";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blue_tooth_activity);
		userName = ((AppContext) getApplication()).getUserMobileNumber();
		ITCommunicationCallBack itcb = new ITCommunicationCallBack();
		// commandtest is built before initView and before any click can arrive, because every
		// handler uses it; the callback routes reader events to updateUI.
		commandtest = new AishuaBlueToothUtil(this, itcb);
		initView();
	}

	private void initView() {
		// The launching intent must carry an OrderBean under "orderInfo"; its order type replaces
		// the "BOUNDPOS" default, and its amount becomes txamt.
		orderInfo = (OrderBean) getIntent().getSerializableExtra("orderInfo");
		type = orderInfo.getOrderType();
		txamt = orderInfo.getAmountSum();
		btnBlueSearch = (Button) findViewById(R.id.bta_btn_search);
		btnNext = (Button) findViewById(R.id.bta_btn_next);
		Button btnStopSearch = (Button) findViewById(R.id.bta_btn_stop_search);
		btnStopSearch.setOnClickListener(this);
		btnBlueSearch.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		tvMessage = (TextView) findViewById(R.id.bta_tv_message);
		lv = (ListView) findViewById(R.id.bta_lv);
		// Rows are "name\naddress" strings added by discoverOneDevice, and the item click listener
		// depends on that format.
		deverAdapter = new ArrayAdapter<String>(this, R.layout.blue_tooth_item_adapter);
		lv.setAdapter(deverAdapter);
		// 对于蓝牙设备选中的监听
		lv.setOnItemClickListener(mDeviceClickListener);
		title_type = (TextView) findViewById(R.id.type);

		// 界面上的显示
		if ("绑定刷卡器".equals(type)) {
			title_type.setText("绑定刷卡器");
		}else {
			title_type.setText("刷卡");
		}
		if ("信用卡还款".equals(type)
				|| "转账汇款".equals(type)
				|| "账户余额查询".equals(type)) {
			btnNext.setText("点击刷卡");
		} else if ("余额查询".equals(type)) {
			btnNext.setText("点击刷卡");
		}
	}

	/**
	 * 各种事件的响应
	 */
	@Override
	public void onClick(View v) {
		int vId = v.getId();
		/**
		 * 蓝牙的搜索
		 */
		if (vId == R.id.bta_btn_search) {
			search();
			
		}
		
		//下一步
		if(vId==R.id.bta_btn_next){
			nextStep();
		}

		/**
		 * 停止蓝牙搜索
		 */
		if (vId == R.id.bta_btn_stop_search) {
			stopSearch();
		}
	}

	/**
	 * 根据交易类型进行绑定或刷卡
	 */
	private void nextStep() {
			// Types other than the four listed do nothing. This method is also called from the
			// connect thread after a successful open, so it can run off the UI thread.
			if ("绑定刷卡头".equals(type)) {
				boundPos();
			} else if ("信用卡还款".equals(type)
					|| "转账汇款".equals(type)
					|| "账户余额查询".equals(type)) {
				AccountRecharge();
			} else if ("余额查询".equals(type)) {
				// For a balance query the reader is given amount "0". txamt keeps that value for
				// any later swipe.
				txamt = "0";
				AccountRecharge();
			}
	}

	/**
	 * 绑定刷卡头
	 */
	private void boundPos() {
		// With testtime 1 the loop makes one pass: sleep 500 ms, check thrun again, call getKSN.
		// The KSN arrives through onShowMessage as handler message 1.
		if (!thrun) {
			thrun = true;
			testtime = 1;
			// 绑定刷卡头一次
			new Thread() {
				public void run() {
					time = 0;
					while (time < testtime) {
						if (thrun) {
							try {
								Thread.sleep((long) (100 * 5));
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							final AishuaBlueToothUtil util = commandtest;
							// thrun or commandtest may have been cleared by the back key or
							// onDestroy during the sleep. The local copy makes the null check and
							// the call use the same reference.
							if (thrun && util != null) {
								intest = true;
								util.getKSN();
								intest = false;
							}
						}
						time++;
					}
					// Frees the reader so the next request can start a thread.
					thrun = false;
				}
			}.start();
		} else {
			// Code 5 only shows the text in tvMessage.
			updateUI.sendMessage(updateUI.obtainMessage(5, "线程已经启动"));
		}
	}

	/**
	 * 打开IC卡刷卡
	 */
	private void AccountRecharge(){
		gotoICpay();
	}
	
	/**
	 * 进行IC卡的打开
	 */
	private void gotoICpay() {
		// Same one-pass pattern as boundPos, but it starts an EMV card read for txamt. Card data
		// comes back as handler message 2. The handler also calls this again when the PIN field
		// holds the placeholder value.
		if (!thrun) {
			thrun = true;
			testtime = 1;
			// 只执行一次
			new Thread() {
				public void run() {
					time = 0;
					while (time < testtime) {
						if (thrun) {
							try {
								Thread.sleep((long) (100 * 5));
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							final AishuaBlueToothUtil util = commandtest;
							if (thrun && util != null) {
								intest = true;
								util.statEmvSwiper(txamt);
								intest = false;
							}
						}
						time++;
					}
					thrun = false;
				}
			}.start();
		} else {
			updateUI.sendMessage(updateUI.obtainMessage(5, "线程已经启动"));
		}
	
	}
	
	/**
	 * 进行磁条卡的打开
	 */
	private void gotoSWIpay() {
		// Same one-pass pattern, but it calls getcardpsw with txamt.
		if (!thrun) {
			thrun = true;
			testtime = 1;
			// 只执行一次
			new Thread() {
				public void run() {
					time = 0;
					while (time < testtime) {
						if (thrun) {
							try {
								Thread.sleep((long) (100 * 5));
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							final AishuaBlueToothUtil util = commandtest;
							if (thrun && util != null) {
								intest = true;
								util.getcardpsw(txamt);
								intest = false;
							}

						}
						time++;
					}
					thrun = false;
				}
			}.start();
		} else {
			updateUI.sendMessage(updateUI.obtainMessage(5, "线程已经启动"));
		}
	
	}
	
	
	private void search() {
		if(!btnSearchFlag){
			// The activity is the discovery listener, so found devices arrive in
			// discoverOneDevice. The button stays disabled until stopSearch.
			commandtest.searchDevices(this);
			btnSearchFlag = true;
			btnBlueSearch.setClickable(false);
		}
	}

	private void stopSearch() {
			if(btnSearchFlag){
				commandtest.stopSearchDevices();
				// Stopping the search also closes any open reader connection.
				commandtest.closeDevice();
				btnSearchFlag = false;
				btnBlueSearch.setClickable(true);
			}
	}

	/**
	 * 蓝牙设备列表的点击监听
	 */
	private AdapterView.OnItemClickListener mDeviceClickListener = new AdapterView.OnItemClickListener() {
		/**
		 * 选择某项蓝牙设备后的动作
		 */
		public void onItemClick(AdapterView<?> av, View v, int arg2, long arg3) {
			// 列表项末尾17个字符是设备地址
			final String info = ((TextView) v).getText().toString();
			// A MAC string of six two-digit hex pairs joined by colons is 6*2+5 = 17 characters,
			// so the last 17 characters of the row are the address.
			final String address = info.substring(info.length() - 17);
			// openDevice is called on a worker thread; a result of 0 means connected, and any
			// other value is shown after the failure text.
			new Thread() {
				public void run() {
					/**
					 * 创建连接
					 */
					int openResult = commandtest.openDevice(address);
					if (updateUI != null) {
						if (openResult == 0) {
							updateUI.sendMessage(updateUI.obtainMessage(0, "设备连接成功"));
							nextStep();
						} else {
							updateUI.sendMessage(updateUI.obtainMessage(0, "设备连接失败" + openResult));
						}
					}
				};
			}.start();

		}
	};

	/**
	 * Message codes: 0 and 5 set status text, 1 carries the binding result and 2 carries card
	 * data. msg.obj must be non-null because toString runs first.
	 */
	public Handler updateUI = new Handler() {
		public void handleMessage(Message msg) {
			String result = msg.obj.toString();
			/**
			 * 操作阶段
			 */
			if (msg.what == 0) {
				tvMessage.setText(result);
			}
			
			/**
			 * 绑定结果
			 */
			else if (msg.what == 1) {
				if (result != null && !"".equals(result)) {
					Intent intent = new Intent(AiShuaBluetoothActivity.this, BoundMobilePos.class);
					// Commas are stripped before the value is passed as TRMMODNO, so "A1,B2"
					// becomes "A1B2".
					intent.putExtra("TRMMODNO", result.replace(",", ""));
					intent.putExtra("POSTYPE", POSTYPE);
					startActivity(intent);
					finish();
				}else {
					tvMessage.setText("操作异常");
				}
			}
			
			/**
			 * 余额查询界面，获取卡号
			 */
			else if (msg.what == 2) {
				/**
				 * 异常信息
				 */
				String[] stringArr = result.substring(1, result.length()).split(",");
				if(stringArr.length!=4&&stringArr.length!=6){
					tvMessage.setText("操作异常");
				}else{
					String TRMMODNO = stringArr[0];// 终端编号
					String PAN =stringArr[1];// 卡号密码
					// When the PIN field equals this constant, the IC read is restarted. The
					// restart only happens if no worker still holds thrun; otherwise message 5 is
					// posted.
					if("FFFFFFFFFFFFFFFFFFFFFFFF".equals(PAN)){
						toast("请输入密码");
						gotoICpay();
						return;
					}
					String PINKEY = stringArr[2];// 随机数
					String Track = stringArr[3];
					String mediaType = "02";
					// 对于能读到IC卡参数
					String IPEK = "";
					String EXPDATE = "";
					// Six fields carry IC data (IPEK and expiry) and keep media type "02". Four
					// fields set "01", and IPEK and EXPDATE stay empty.
					if (stringArr.length > 4) {
						IPEK = stringArr[4];
						EXPDATE = stringArr[5];
					}
					// 不能读到IC卡参数
					else {
						mediaType = "01";
					}
					
					// The returned version name is not used here.
					AppUtils.getVersionName(AiShuaBluetoothActivity.this);
					
					// 保存至EMVCARD对象

					Intent nextintent = new Intent();
					
					emvCard = new EmvCardInfo();
					emvCard.setCardNo(cardNo);
					emvCard.setDCdata("");
					emvCard.setEncBatch(IPEK);
					// A "0" is prefixed to the expiry; with four fields this gives just "0".
					emvCard.setICnumber("0"+ EXPDATE);
					emvCard.setMediaType(mediaType);
					emvCard.setPayPwd(PAN);
					emvCard.setPeriod("");
					emvCard.setTrack(Track);
					emvCard.setTrmmodno(TRMMODNO);
					emvCard.setEncTrackRandom(PINKEY);
					emvCard.setTratyp("L01");
					// The next screen depends on the transaction type: the balance screen, where
					// "余额查询" also passes a type extra, or the signature for a repayment or transfer.
					if ("账户余额查询".equals(type)) {
						nextintent.setClass(AiShuaBluetoothActivity.this, BalanceQueryActivity.class);
					} else if (("余额查询").equals(type)) {
						nextintent.putExtra("type", "余额查询");
						nextintent.setClass(AiShuaBluetoothActivity.this, BalanceQueryActivity.class);
					} else if ("信用卡还款".equals(type) || "转账汇款".equals(type)) {
						nextintent.setClass(AiShuaBluetoothActivity.this, SignUploadActivity.class);
					}
					// The card data goes on with the order, so the next screen receives both in
					// one extra.
					orderInfo.setEmvCardInfo(emvCard);
					nextintent.putExtra("orderInfo", orderInfo);
					startActivity(nextintent);
					// Finishing removes this screen from the back stack after the handoff.
					finish();

				}
			} else if (msg.what == 5) {
				tvMessage.setText("" + msg.obj);

			}
		};
	};

	/**
	 * 按键监听
	 */
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		// Clearing thrun and testtime makes a sleeping worker skip its reader call and leave its
		// loop. stopCSwiper runs on its own thread, and the key still goes to super, so the screen
		// closes as usual.
		if (keyCode == KeyEvent.KEYCODE_BACK && !instopthread) {
			thrun = false;
			intest = false;
			testtime = 0;
			new Thread() {
				public void run() {
					instopthread = true;
					commandtest.stopCSwiper();
					instopthread = false;
				}
			}.start();

		}


		return super.onKeyDown(keyCode, event);
	};

	@Override
	public void discoverOneDevice(DeviceInfo deviceInfo) {
		// getPosition compares with equals and returns -1 when the row is absent, so a device
		// reported twice appears once.
		int n = deverAdapter.getPosition(deviceInfo.name + "\n" + deviceInfo.identifier);
		if (n == -1) {
			deverAdapter.add(deviceInfo.name + "\n" + deviceInfo.identifier);
		}

	}

	/**
	 * 刷卡器通讯的回调
	 */
	class ITCommunicationCallBack implements CommunicationListener {

		@Override
		public void onTimeout() {
			// A reader timeout is shown to the user as a disconnection.
			updateUI.sendMessage(updateUI.obtainMessage(0, "断开连接"));

		}

		@Override
		public void onError(int errorCode, String msg) {
			updateUI.sendMessage(updateUI.obtainMessage(0, "onError code:" + errorCode + "msg:" + msg));

		}

		@Override
		public void onWaitingcard() {
			updateUI.sendMessage(updateUI.obtainMessage(0, "请刷卡"));

		}

		@Override
		public void onWaitingPin() {
			updateUI.sendMessage(updateUI.obtainMessage(0, "请输入密码"));

		}

		@Override
		public void onWaitingOper() {
			updateUI.sendMessage(updateUI.obtainMessage(0, "请刷卡"));

		}

		@Override
		public void onShowMessage(String msg) {
			// Only comma-containing messages are treated as results. Binding results go to message
			// 1, and card-read types go to message 2. Other text is ignored.
			if (msg.contains(",")) {
				if ("绑定刷卡头".equals(type)) {
					updateUI.sendMessage(updateUI.obtainMessage(1, msg));
				} else if ("信用卡还款".equals(type)
						|| "转账汇款".equals(type)
						|| "账户余额查询".equals(type)) {
					updateUI.sendMessage(updateUI.obtainMessage(2, msg));
				} else if ("余额查询".equals(type)) {
					updateUI.sendMessage(updateUI.obtainMessage(2, msg));
				}
			}

		}

		@Override
		public void onICWaitingOper() {
			
		}

	}

	@Override
	public void disConnected() {
		
	}

	@Override
	public void discoverComplete() {
		
	}

	@Override
	protected void onStop() {
		// Releases the reader when the screen is no longer visible; onDestroy then stops the
		// swiper, stops any search and closes the device.
		commandtest.release();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		if (commandtest != null) {
			commandtest.stopCSwiper();
			commandtest.stopSearchDevices();
			commandtest.closeDevice();
			// With commandtest set to null, a worker thread still waiting fails its util check and
			// makes no reader call.
			commandtest = null;
		}
		thrun = false;
		intest = false;
		testtime = 0;
		super.onDestroy();
	}
}
