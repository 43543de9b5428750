/*
 * Lets a user enter or review debit-card details (card number, bank, province, city, branch,
 * merchant area, real name and ID number) and submits them for verification or passes them on to a
 * card-change screen. onCreate calls init, which reads the launch type and the app's stored
 * location, lets checkType configure the fields and possibly start the saved-info queries, and
 * starts background downloads of the bank and merchant-area XML lists. Dialog picks, the
 * branch-picker result and server replies all write shared fields such as provinceId, cityId,
 * bankId, branchCode and cupCode. checkMessage and next read those fields when the user confirms.
 * A Handler bound to the thread that builds the activity receives message 0, which matches cupCode
 * to an area name, and ERRO, which reports a failed download.
 */
package com.galriren.hs.pay.view.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.net.XUtilsRequest;
import com.galriren.hs.pay.tools.HttpChannel;
import com.galriren.hs.pay.tools.HttpRequest;
import com.galriren.hs.pay.tools.ResponseCallback;
import com.galriren.hs.pay.utils.Checkingroutine;
import com.galriren.hs.pay.utils.L;
import com.galriren.hs.pay.utils.PhonePixelUtile;
import com.galriren.hs.pay.utils.PopupHelp;
import com.galriren.hs.pay.utils.PopupWindowUtils;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.utils.URLUtil;
import com.galriren.hs.pay.view.newfunction.bank_code.City;
import com.galriren.hs.pay.view.newfunction.bank_code.MyXmlPullParser;
import com.galriren.hs.pay.xutils.MyCallBack;
import com.galriren.hs.pay.xutils.XUtils;

import java.io.IOException;
import java.text.Collator;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.Cancelable;

/**
 * 
 * 类名称：BankInforActivity  输入开户行信息
 *
 */
public class BankInforActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * provinceNames and provinceIds are filled together from one province reply, so index i of one
	 * pairs with index i of the other; cityNames with cityIds and bankNames with bankList follow
	 * the same rule.
	 */
	private String[] provinceNames;
	/**
	 * bankNum is the card number that gets submitted; when it comes from the saved card it holds
	 * the full number while the field may show a masked form. type is the launch mode that
	 * checkType uses to shape the screen and next uses to choose the submit path. bankId is the
	 * bank code sent as BANKCODE.
	 */
	private String bankNum, type, bankId;
	private ProgressDialog progressDialog;
	/**
	 * Created and cancelled by AuthenticationTask, which keeps its progress dialog here rather
	 * than in the task.
	 */
	private ProgressDialog dialog;
	/**
	 * Carries the loadData requests; progressDialog is shown before each one and cancelled by that
	 * request's callback.
	 */
	private HttpChannel channel;
	private LinearLayout lin_name;
	private Button btnNext, etBankBranch, businessArea;
	private TextView bi_tv_back, info_hint;
	private Button btnBankName, btnProvince, btnCity;
	private String provinceId,cityId;
	private String[] provinceIds;
	private String[] cityIds;
	private String[] cityNames;
	private String[] bankNames;
	private String[] bankIds;
	private EditText tvBankNum, bluecard01, bluecard02, etIdcard, etRealName;
	/**
	 * Parsed bank.xml: one entry per province id, each carrying its banks as maps read for
	 * BANKNAME, BANKCODE and BRANCHCODE. queryBankName replaces it from a background thread.
	 */
	private List<City> cityList;
	private Bundle bundle;
	private String realName, custName, identifyNo, phone2, userName;
	private LinearLayout ll_Merchant_area;// 商户地区
	private String changeType;// 修改类型
	private String cupCode, branchCode;// 商户地区code
	private String[] businessAreaS;// 商户地区name
	/**
	 * Holds the handle of the most recent card-number bank lookup started by queryCardBankName.
	 */
	private Cancelable cancelable;
	private String loca_province;
	private String loca_city;
	private String district;
	private String adress;
	private String longitude;
	private String latitude;

	/**
	 * init looks up views by id, so it must run after setContentView has inflated the layout.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bank_info);
		init();
	}

	private void init() {
		channel = new HttpChannel(3);
		progressDialog = new ProgressDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);
		lin_name = ((LinearLayout) findViewById(R.id.lin_name));
		this.bi_tv_back = ((TextView) findViewById(R.id.bi_tv_back));
		info_hint = ((TextView) findViewById(R.id.info_hint));

		this.btnNext = ((Button) findViewById(R.id.btn_bank_info_write_next_step));
		this.btnBankName = ((Button) findViewById(R.id.btn_bank_info_write_bank_name));
		this.btnProvince = ((Button) findViewById(R.id.btn_bank_info_write_bank_province));
		this.btnCity = ((Button) findViewById(R.id.btn_bank_info_write_bank_city));
		this.businessArea = ((Button) findViewById(R.id.btn_bank_info_write_business_area));
		this.etBankBranch = ((Button) findViewById(R.id.et_bank_info_write_bank_branch));
		bluecard01 = ((EditText) findViewById(R.id.bluecard_01));
		bluecard02 = ((EditText) findViewById(R.id.bluecard_02));
		tvBankNum = ((EditText) findViewById(R.id.bank_num));
		// The watcher is attached before checkType fills the card field, so card text set from the
		// bundle, the intent or a server reply also passes through it and can start a bank-name
		// lookup.
		tvBankNum.addTextChangedListener(watcher);
		etIdcard = ((EditText) findViewById(R.id.et_idcard));
		etRealName = ((EditText) findViewById(R.id.et_real_name));

		ll_Merchant_area = ((LinearLayout) findViewById(R.id.ll_Merchant_area));
		setTitleImg();
		this.btnBankName.setOnClickListener(this);
		this.btnProvince.setOnClickListener(this);
		this.btnCity.setOnClickListener(this);
		this.businessArea.setOnClickListener(this);
		this.btnNext.setOnClickListener(this);
		this.bi_tv_back.setOnClickListener(this);
		this.etBankBranch.setOnClickListener(this);
		bundle = getIntent().getExtras();
		type = getIntent().getStringExtra("type") + "";

		if (type == null || "".equals(type)) {
			type = bundle.getString("type");
		}
		AppContext app = AppContext.getApp();
		latitude = app.getLatitude();
		longitude = app.getLongitude();
		loca_province = app.getProvince();
		loca_city = app.getCity();
		district = app.getDistrict();
		adress = app.getAddress();
		usermp = app.getUserMobileNumber();
		// A stored mobile number that is missing or not exactly 11 characters goes to checkLogin;
		// init still carries on afterwards.
		if (usermp == null || "".equals(usermp) || usermp.length() != 11) {
			checkLogin("登陆超时，请重新登录。");
		}
		username = app.getCustName();
		// authType keeps its default "1" unless the bundle carries a non-empty value;
		// AuthenticationTask sends it as the authType field.
		if (!StringUtils.isEmpty(bundle.getString("authType"))) {
			authType = bundle.getString("authType");
		}
		L.e("==authType==" + authType);
		// checkType can start the saved-card query before the XML downloads begin, so they race.
		// BankInforQueryTask always overwrites provinceId, while queryBankName only defaults it to
		// the first province when it is still empty.
		checkType(type);
		queryBankName();
		queryBusinessArea();

	}

	/**
	 * 
	 * 方法名：checkType  根据type初始化不同的界面状态
	 * @param type 界面类型
	 * @return void
	 */
	private void checkType(String type) {
		// "302" shows the name and ID fields plus any failure reason. "301" preloads from the
		// bundle. "1" is display only. "changeBank" takes everything from intent extras. "0" only
		// copies bundle values. Any other value leaves the inflated layout unchanged.
		switch (type) {
		case "302":
			if (bundle.getString("err") != null) {
				info_hint.setText("失败原因：" + bundle.getString("err"));
				info_hint.setVisibility(View.VISIBLE);
			}
			etRealName.setVisibility(View.VISIBLE);
			etIdcard.setVisibility(View.VISIBLE);
			btnNext.setText("提交");
			bluecard01.setText(bundle.getString("BANKCARDNO_A"));
			bluecard02.setText(bundle.getString("BANKCARDNO_B"));
			// setData starts the saved-card and user-info queries; the fields their replies fill
			// replace the values just set from the bundle when those replies arrive.
			setData();
		
			break;
		case "301":
			tvBankNum.setText(bundle.getString("BANKCARDNO"));
			etIdcard.setText(bundle.getString("USERNO"));
			etRealName.setText(bundle.getString("USERNAME"));
			setData();
			break;
		// The submit button is hidden and every input and picker is disabled, so in this mode
		// nothing can reach next.
		case "1":
			btnNext.setVisibility(View.GONE);
			etRealName.setText(getIntent().getStringExtra("custname"));
			setData();
			btnBankName.setEnabled(false);
			btnProvince.setEnabled(false);
			btnCity.setEnabled(false);
			etBankBranch.setEnabled(false);
			etRealName.setEnabled(false);
			etIdcard.setEnabled(false);
			tvBankNum.setEnabled(false);
			bluecard01.setEnabled(false);
			bluecard02.setEnabled(false);
			businessArea.setEnabled(false);
		
			break;
		case "changeBank":
			findViewById(R.id.img_title).setVisibility(View.GONE);
			findViewById(R.id.img_ll).setVisibility(View.GONE);
			findViewById(R.id.bluecard_ll).setVisibility(View.GONE);

			// No server query runs in this mode: the labels and the provinceId, cityId and bankId
			// all come from the extras, and branchCode stays unset until the user picks a bank or
			// a branch, which checkMessage requires.
			Intent intent = getIntent();
			changeType = intent.getStringExtra("changeType");
			// With "authBank" the name row stays visible and next submits through
			// AuthenticationBankInfoTask. Any other value hides the name and merchant-area rows,
			// and next hands off to ChangeBankActivity with realName.
			if (changeType != null && "authBank".equals(changeType)) {
				((TextView) findViewById(R.id.bi_tv_title)).setText("银行卡审核修改");
				btnNext.setText("提交审核");
			} else {
				((TextView) findViewById(R.id.bi_tv_title)).setText("绑定银行卡信息");
				lin_name.setVisibility(View.GONE);
				ll_Merchant_area.setVisibility(View.GONE);
				realName = intent.getStringExtra("REALNAME");
				btnNext.setText("下一步");
			}
			cityId = intent.getStringExtra("cityId");
			bankId = intent.getStringExtra("bankId");
			tvBankNum.setText(intent.getStringExtra("bankNum"));
			etRealName.setText(realName);
			btnBankName
					.setText("    " + intent.getStringExtra("bankName"));
			btnProvince.setText("    "
					+ intent.getStringExtra("provinceName"));
			btnCity.setText("    " + intent.getStringExtra("cityName"));
			etBankBranch.setText(intent.getStringExtra("bankBranch"));
			AppContext app = (AppContext) getApplicationContext();
			userName = app.getUserMobileNumber();
			provinceId = intent.getStringExtra("provinceId");
			break;
		// Only bundle values are copied and no query runs, so the bank, province and city must all
		// be chosen through the dialogs before checkMessage passes.
		case "0":
			etRealName.setText(bundle.getString("USERNAME"));
			etIdcard.setText(bundle.getString("USERNO"));
			tvBankNum.setText(bundle.getString("BANKCARDNO"));
			bluecard01.setText(bundle.getString("BANKCARDNO_A"));
			bluecard02.setText(bundle.getString("BANKCARDNO_B"));
			break;
		default:
			break;
		}
	}

	/**
	 * Default sent to the server unless init finds a non-empty authType in the bundle.
	 */
	private String authType = "1";

	/**
	 * Fetches the user profile for the mobile number with a blocking call in doInBackground. On
	 * success it fills the name, ID and blue-card fields according to type.
	 */
	class UserInfoQueryTask extends AsyncTask<String, Integer, HashMap<String, Object>> {
		private ShowDialog showDialog;

		@Override
		protected void onPreExecute() {
			showDialog = new ShowDialog(BankInforActivity.this);
			showDialog.show();
			super.onPreExecute();
		}

		@Override
		protected HashMap<String, Object> doInBackground(String... params) {
			HashMap<String, Object> hashMap = new HashMap<>();
			hashMap.put("USRMP", params[0]);
			// Reply keys handed to getMap; onPostExecute reads USERNO, USERNAME, BANKCARDNO_A and
			// BANKCARDNO_B from them, together with RSPCOD and RSPMSG.
			String[] resultStr = { "USRID", "USERNAME", "IDTYPECOD", "USERNO",
					"EMAIL", "USR_STATUS", "EMAIL_STATUS", "TER_ACTION",
					"BANKCARDNO_A", "BANKCARDNO_B" };
			return NetCommunicate.getMap(URLUtil.getURL(BankInforActivity.this, "800003"), hashMap, resultStr);
		}

		@Override
		protected void onPostExecute(HashMap<String, Object> result) {
			showDialog.cancel();
			if (result != null) {
				if ("000000".equals(result.get("RSPCOD"))) {
					ID = StringUtils.object2String(result.get("USERNO"));
					username = StringUtils.object2String(result.get("USERNAME"));
					String blueCard01 = StringUtils.object2String(result
							.get("BANKCARDNO_A"));
					String blueCard02 = StringUtils.object2String(result
							.get("BANKCARDNO_B"));
					L.e("==blueCard_01==" + blueCard01);
					L.e("==blueCard_02==" + blueCard02);
					L.e("==username==" + username);
					L.e("==result==" + result.toString());

					// "302" takes only the name and ID, "301" only the two blue-card numbers, and
					// every other mode all four. An empty value never overwrites what the field
					// already shows.
					switch (type) {
					case "302":
						if (!username.isEmpty()) {
							etRealName.setText(username);
						}
						if (!ID.isEmpty()) {
							etIdcard.setText(ID);
						}
						break;
					case "301":
						if (!blueCard01.isEmpty()) {
							bluecard01.setText(blueCard01);
						}
						if (!blueCard02.isEmpty()) {
							bluecard02.setText(blueCard02);
						}
						break;
					default:
						if (!username.isEmpty()) {
							etRealName.setText(username);
						}
						if (!blueCard01.isEmpty()) {
							bluecard01.setText(blueCard01);
						}
						if (!blueCard02.isEmpty()) {
							bluecard02.setText(blueCard02);
						}
						if (!ID.isEmpty()) {
							etIdcard.setText(ID);
						}
						break;
					}

				} else {
					toast(result.get("RSPMSG").toString());
				}

			} else {
				toast("网络异常,请重新再试一次。");
				finish();
			}
			super.onPostExecute(result);
		}

	}
	/**
	 * 方法名：setData ：  查询银行卡信息和用户信息
	 * @return void
	 */
	private void setData() {
		// Two independent tasks keyed by the same mobile number. One writes the card, bank and
		// location fields and the other writes the name, ID and blue-card fields, so they can
		// finish in either order.
		new BankInforQueryTask().execute(usermp);
		new UserInfoQueryTask().execute(usermp);

	}
	/**
	 * 
	 * 方法名：setTitleImg 设置标题图片的尺寸
	 * @return void
	 */
	private void setTitleImg() {
		ImageView img = (ImageView) findViewById(R.id.img_title);
		ViewGroup.LayoutParams para = img.getLayoutParams();
		// Keeps the title image at a 750:66 width-to-height ratio of the screen width; for
		// example, a width of 1080 gives 1080*66/750 = 95 after integer division.
		para.height = (PhonePixelUtile.getWidth() * 66) / 750;
		para.width = PhonePixelUtile.getWidth();
		img.setLayoutParams(para);
	}

	/**
	 * 点击事件
	 * @param v
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_bank_info_write_bank_name:
			// The bank list comes from the downloaded bank.xml; if it has not arrived, this click
			// only restarts the download and the user must tap again.
			if (cityList == null || cityList.size() == 0) {
				queryBankName();
				return;
			}
			if (provinceId == null) {
				toast("请先选择开户省");
				return;
			}
			// Takes the banks of the first cityList entry whose province id equals provinceId; if
			// none matches, bankList keeps whatever an earlier lookup stored.
			for (int i = 0; i < cityList.size(); i++) {
				L.e("==provinceId==" + provinceId );
				L.e("==getProvinceid()==" + cityList.get(i).getProvinceid());
				if (provinceId.equals(cityList.get(i).getProvinceid())) {
					bankList = cityList.get(i).getBanks();
					break;
				}
			}
			if (bankList == null || bankList.size() == 0) {
				return;
			}

			// Built in bankList order, so the dialog index which points at the same row for
			// BRANCHCODE and BANKCODE.
			bankNames = new String[bankList.size()];
			for (int j = 0; j < bankList.size(); j++) {
				bankNames[j] = (String) bankList.get(j).get("BANKNAME");
			}

			new AlertDialog.Builder(this).setTitle("请选择开户行")
					.setItems(bankNames, new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							if (btnBankName != null) {
								btnBankName.setText("      "
										+ bankNames[which]);
								branchCode = (String) bankList
										.get(which).get("BRANCHCODE");
								bankId = (String) bankList.get(which)
										.get("BANKCODE");
							} else {
								toast("请重新选择");
							}
						}
					}).create().show();
			break;

		case R.id.btn_bank_info_write_bank_province:// 选择省

			// Province choice always asks the server with TYPE "1" and no province code; the
			// dialog callback then requests that province's cities.
			loadData("1", "");
			break;
		case R.id.btn_bank_info_write_bank_city://选择城市
			// cityNames is emptied whenever a province is picked and refilled by the city reply,
			// so this also blocks city picks while that request is pending.
			if (cityNames == null || cityNames.length == 0) {
				toast("请先选择开户省份");
				return;
			}

			new AlertDialog.Builder(this).setTitle("请选择城市")
					.setItems(cityNames, new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							if (btnCity != null) {
								btnCity.setText("       " + cityNames[which]);
								cityId = cityIds[which];
							} else {
								toast("请重新选择");
							}
						}
					}).create().show();
			break;
		case R.id.btn_bank_info_write_next_step://下一步按钮
			// next runs only after the user confirms in the popup; no() leaves the form as it is.
			PopupHelp popupHelps = new PopupHelp() {
				public void yes() {
					next();
				}

				public void no() {
				}
			};
				PopupWindowUtils.hintPopBig("请仔细检查个人信息是否正确，以免资金结算受到影响。是否立即提交？",
						BankInforActivity.this, popupHelps);
			break;
		case R.id.bi_tv_back://返回按钮
			finish();
			break;
		case R.id.et_bank_info_write_bank_branch://响应开户银行行支行点击事件
			// The branch picker needs the card number, the bank (both label and bankId), the
			// province and the city, checked in that order; it stops at the first one that is
			// missing. Labels are trimmed, so text made only of padding spaces counts as empty.
			if (isEmpty(tvBankNum.getText().toString().trim())) {
				showToast("请输入借记卡卡号");
				return;
			}
			String bank = btnBankName.getText().toString().trim();
			String city = btnCity.getText().toString().trim();
			String province = btnProvince.getText().toString().trim();

			if (isEmpty(bank) || isEmpty(bankId)) {
				showToast("请选择开户行");
				return;
			}
			if (isEmpty(province)) {
				showToast("请选择开户省");
				return;
			}
			if (isEmpty(city)) {
				showToast("请选择开户行城市");
				return;
			}
			// Only bankId and the trimmed city and province labels are passed. The pick comes back
			// through onActivityResult under SELECT_BANK_BRANCH_NAME.
			Intent it = new Intent();
			it.setClass(BankInforActivity.this, ChooseBankActivity.class);
			it.putExtra("SELECT_BranchBank_openBank", bankId);
			it.putExtra("SELECT_BranchBank_city", city);
			it.putExtra("SELECT_BranchBank_province", province);
			startActivityForResult(it, SELECT_BANK_BRANCH_NAME);
			break;
		case R.id.btn_bank_info_write_business_area://商户地区选择
			// If city.xml has not loaded, the click restarts the download and asks the user to
			// choose again.
			if (cityNameList == null || cityNameList.size() == 0) {
				queryBusinessArea();
				toast("请重新选择");
				return;
			}
			businessAreaS = new String[cityNameList.size()];
			for (int j = 0; j < cityNameList.size(); j++) {
				businessAreaS[j] = (String) cityNameList.get(j).get("cityName");
			}
			new AlertDialog.Builder(this).setTitle("请选择商户地区")
					.setItems(businessAreaS, new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							if (businessArea != null) {
								businessArea.setText("       " + businessAreaS[which]);
								// businessAreaS and cityNameList share their order, so which
								// selects the row whose cupCod becomes cupCode.
								cupCode = (String) cityNameList.get(which).get("cupCod");
							} else {
								toast("请重新选择");
							}
						}
					}).create().show();
			break;
		default:
			break;
		}
	}

	/**
	 * 选择返回结果
	 */
	private static final int SELECT_BANK_BRANCH_NAME = 101;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK reply for SELECT_BANK_BRANCH_NAME is used: UNIONBANKNO becomes
		// branchCode, and UNIONBANKNAME fills the branch label, which next reads back as
		// bankBranch.
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			case SELECT_BANK_BRANCH_NAME:
				branchCode = "" + data.getStringExtra("UNIONBANKNO");
				bankBranch = "" + data.getStringExtra("UNIONBANKNAME");
				etBankBranch.setText(bankBranch);
				break;
			default:
				break;
			}
		default:
			break;
		}
	}

	// 商户地区查询的重试次数
	private int num = 0;
	/**
	 * The background download threads post here, so setBusinessArea and the error toast run on the
	 * handler's own thread rather than on those threads.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				setBusinessArea(cupCode);
				break;
			case ERRO:
				toast("网络异常,请重新再试一次。");
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Message code for a failed download; it is kept apart from 0, which means "resolve cupCode".
	 */
	public static final int ERRO = 1001;
	/**
	 * Banks of the current province taken from cityList, filled by the bank click and by
	 * queryCardBankName.
	 */
	private List<Map<String, Object>> bankList = null;
	private String bankBranch;
	private String ID;
	private String username;
	private String usermp;

	/**
	 * With no area list, each call bumps num and downloads again. Starting from 0, calls one and
	 * two download again and call three stops. A download posts message 0 only while cupCode is
	 * non-null, and num resets only when a loaded list meets a non-empty cupCode.
	 */
	private void setBusinessArea(String cupCode) {
		if (cityNameList == null || cityNameList.size() == 0) {
			num++;
			if (num == 3) {
				L.e("====num====" + num);
				return;
			} else {
				queryBusinessArea();
			}
		} else {
			if (StringUtils.isEmpty(cupCode)) {
				return;
			}
			num = 0;
			// Sets the label from the first row whose cupCod equals cupCode; no match leaves the
			// label unchanged.
			for (int i = 0; i < cityNameList.size(); i++) {
				if (cityNameList.get(i).get("cupCod").equals(cupCode)) {
					L.e("==cupCode==" + cupCode);
					L.e("==getcupCode()==" + cityNameList.get(i).get("cupCod"));
					businessArea.setText("       " + cityNameList.get(i).get("cityName"));
					return;
				}
			}
		}

	}

	/**
	 * 方法名：next  下一步操作，判断类型，然后进行相关的操作。
	 * @return void
	 */
	private void next() {
		// The branch label text is the branch name, and it must be present before the card number
		// is even looked at.
		bankBranch = etBankBranch.getText().toString();
		if (isEmpty(bankBranch)) {
			showToast("请选择开户行支行");
			return;
		} else {
			String shownNum = tvBankNum.getText().toString().trim();
			// The masked saved number stands for the saved card, so the saved number is kept.
			if (bankNum == null || !shownNum.equals(StringUtils.hideString(bankNum, 4, 4))) {
				bankNum = shownNum;
			}
			// Spaces are removed before the length check, so "1234 5678 9012 3456" becomes 16
			// digits; more than 25 characters after removal is refused.
			bankNum = bankNum.replace(" ", "");// 替换所有的空格
			if (bankNum.length() > 25) {
				// 最大长度25位
				toast("请输入正确卡号");
				return;
			}
		}

		// "changeBank" and "302" submit bank data only. "301" and "0" also send the photo fields
		// from the bundle. Other modes fall through and do nothing.
		if (type.equals("changeBank")|| "302".equals(type)) {
			if (checkMessage()) {
				String userID = etIdcard.getText().toString();
				String test = null;
				if ("authBank".equals(changeType)) {
					new AuthenticationBankInfoTask()
							.execute(usermp, "0", "", "", "", "", bankId, provinceId, cityId, bankBranch, bankNum,
									"uploadBankInfo", etIdcard.getText().toString(),
									etRealName.getText().toString(), "0",
									latitude, longitude, loca_province, loca_city, district, adress);
				} else if ("302".equals(type)) {
					try {
						// Any text the validator returns other than "" is shown and stops the
						// submission; a ParseException leaves test null, which also differs from
						// "" and stops it.
						test = Checkingroutine.IDCard.IDCardValidate(userID.toLowerCase());
					} catch (ParseException e) {
						e.printStackTrace();
					}
					if (!"".equals(test)) {
						toast(test);
						return;
					}
					// Arguments are positional: AuthenticationTask reads str[0] to str[25] in
					// exactly this order, so adding or moving a value means shifting every index
					// in doInBackground. Here the photo slots are "" and uploadType is
					// "uploadBankInfo".
					new AuthenticationTask()
							.execute(usermp, "0", "", "", "", "", bankId, provinceId, cityId, bankBranch, bankNum,
									"uploadBankInfo", etIdcard.getText().toString(),
									etRealName.getText().toString(), "0",
									latitude, longitude, loca_province, loca_city, district, adress,
									bluecard01.getText().toString().trim(),
									bluecard02.getText().toString().trim(), authType, cupCode, branchCode);
				} else {
					// No request is sent: the chosen card and bank values go to ChangeBankActivity
					// as extras, and this screen stays open beneath it.
					Intent it2 = new Intent(BankInforActivity.this, ChangeBankActivity.class);
					it2.putExtra("REALNAME", realName);
					it2.putExtra("BANKCARDNO", bankNum);
					it2.putExtra("provinceId", provinceId);
					it2.putExtra("cityId", cityId);
					it2.putExtra("BRANCHNAME", bankBranch);
					it2.putExtra("RESERVED_PHONE", phone2);
					it2.putExtra("BANK_CODE", bankId);
					startActivity(it2);
				}

			}
		} else if ("301".equals(type) || "0".equals(type)) {
			L.e("bankNum====3" + bankNum);
			if (checkMessage()) {
				L.e("bankNum====1" + bankNum);
				String userID = etIdcard.getText().toString();
				String test = null;
				try {
					test = Checkingroutine.IDCard.IDCardValidate(userID.toLowerCase());
				} catch (ParseException e) {
					e.printStackTrace();
				}
				if (!"".equals(test)) {
					toast(test);
					return;
				}
				// The certificate type and the four photo fields come from the launch bundle, and
				// uploadType is "uploadAll"; the remaining order matches the "302" call.
				new AuthenticationTask().execute(usermp, bundle.getString("CERT_TYPE"),
						bundle.getString("CERT_FRONT"),
						bundle.getString("CERT_BACK"),
						bundle.getString("BANK_FRONT"),
						bundle.getString("BANK_BACK"),
						bankId, provinceId, cityId,
						bankBranch, bankNum,
						"uploadAll", etIdcard.getText().toString(),
						etRealName.getText().toString(),
						"0", latitude, longitude, loca_province, loca_city, district, adress,
						bluecard01.getText().toString().trim(),
						bluecard02.getText().toString().trim(), authType, cupCode, branchCode);
			}
		}
	}

	/**
	 * 方法名：checkMessage 检查用户输入的信息的合法性
	 * @return boolean true 合法，false非法
	 */
	private boolean checkMessage() {
		bluecard01.getText().toString();
		bluecard02.getText().toString();

		// Checks run in this order and stop at the first failure with its own toast. bankId is
		// only tested for null, while the other ids must also be non-empty. "changeBank" skips the
		// name, ID and merchant-area checks.
		if (bankId == null) {
			toast("请选择银行卡名称");
			return false;
		}
		if (provinceId == null || "".equals(provinceId)) {
			toast("请选择省份名称");
			return false;
		}
		if (cityId == null || "".equals(cityId)) {
			toast("请选择城市名称");
			return false;
		}
		if (bankBranch == null || "".equals(bankBranch)) {
			toast("请填写开户行信息");
			return false;
		}

		if (bankNum == null || "".equals(bankNum)) {
			toast("请填写借记卡卡号");
			return false;
		}
		if (!("changeBank".equals(type))
				&& (etRealName.getText() == null || "".equals(etRealName.getText().toString()))) {
			toast("请输入真实姓名");
			return false;
		}

		if (!("changeBank".equals(type))
				&& (etIdcard.getText() == null || "".equals(etIdcard.getText().toString()))) {
			toast("请输入身份证号");
			return false;
		}

		if (StringUtils.isEmpty(branchCode)) {
			toast("请重新选择开户行");
			return false;
		}
		if (StringUtils.isEmpty(cupCode) && !("changeBank".equals(type))) {
			toast("请重新选择商户地区");
			return false;
		}

		return true;
	}
	/**
	 * 方法名：showMsg 显示信息
	 * @param code
	 * @param msg
	 * @return void
	 */
	private void showMsg(String code, String msg) {
		// Every submit outcome handled here leaves this screen, because ShowMsgActivity is started
		// and this activity finishes.
		Intent it = new Intent(BankInforActivity.this, ShowMsgActivity.class);
		it.putExtra("code", code);
		it.putExtra("msg", msg);
		startActivity(it);
		finish();
	}

	/**
	 * 方法名：queryBankName 获得银行卡信息 
	 * @return void
	 */
	private void queryBankName() {
		// Downloads bank.xml on a plain thread. cityList is replaced only on HTTP 200, other
		// statuses post ERRO, and I/O exceptions are only printed.
		new Thread(new Runnable() {

			public void run() {
				DefaultHttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(AppContext.STATIC_URL + "statichtml/bank.xml");
				try {
					final HttpResponse response = client.execute(get);
					int responseCode = response.getStatusLine().getStatusCode();
					if (responseCode == 200) {
						String result = EntityUtils.toString(response.getEntity(), "utf-8");
						cityList = new MyXmlPullParser().pullParseXml(BankInforActivity.this, result);
						// With a parsed list and no province chosen, the first province becomes
						// the default. Otherwise, for example when a saved card already set
						// provinceId or the list is empty, the card-number bank lookup runs
						// instead.
						if (cityList != null && cityList.size() > 0 && isEmpty(provinceId)) {
							provinceId = cityList.get(0).getProvinceid();
						}else{
							queryCardBankName();
						}
					} else {
						handler.sendMessage(handler.obtainMessage(ERRO));
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	/**
	 * Same pattern for city.xml into cityNameList. Message 0 is posted only when cupCode is
	 * already known, so setBusinessArea can show its area name.
	 */
	private void queryBusinessArea() {
		new Thread(new Runnable() {

			public void run() {
				DefaultHttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(AppContext.STATIC_URL + "statichtml/city.xml");
				try {
					final HttpResponse response = client.execute(get);
					int responseCode = response.getStatusLine().getStatusCode();
					if (responseCode == 200) {
						String result = EntityUtils.toString(response.getEntity(), "utf-8");
						cityNameList = new MyXmlPullParser().getCityName(result);
						if (cupCode != null) {
							handler.sendMessage(handler.obtainMessage(0));
						}

					} else {
						handler.sendMessage(handler.obtainMessage(ERRO));
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	/**
	 * Rows are read for cityName, the label shown, and cupCod, the code stored in cupCode.
	 */
	private List<Map<String, Object>> cityNameList = null;

	/**
	 * 方法名：loadData 
	 * @param type 	2 --> 城市
	 * 				1 --> 省份
	 * @param base_code
	 * @return void
	 */
	private void loadData(String type,
			String base_code) {
		// TYPE "1" with an empty PROVINCE_NO asks for provinces; TYPE "2" with a province id asks
		// for that province's cities.
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("USRMP", "");
		data.put("TYPE", type);
		data.put("PROVINCE_NO", base_code);
		// Inside this callback, type is the loadData parameter ("1" or "2"), which hides the field
		// type that holds the launch mode.
		ResponseCallback callback = new ResponseCallback() {
			public void onSuccess(Map<String, Object> data, int resultCode) {
				if ("000000".equals(data.get("RSPCOD"))) {
					List<Map<String, Object>> info = new ArrayList<>();
					// NODE may be a list or a single map. A single map is wrapped so both shapes
					// go through the same loop, and any other shape yields an empty list.
					if (data.get("NODE") instanceof List) {
						info = (List<Map<String, Object>>) data.get("NODE");
					} else if (data.get("NODE") instanceof Map) {
						info.add((Map<String, Object>) data.get("NODE"));
					}
					final int num = info.size();
					if ("1".equals(type)) {
						provinceIds = new String[num];
						provinceNames = new String[num];
						// Provinces are sorted by name with a Chinese-locale Collator, and a
						// missing NAME sorts as "". Sorting before filling the arrays keeps ids
						// and names at matching indexes.
						Collections.sort(info, new Comparator<Map<String, Object>>() {
							public int compare(Map<String, Object> lhs, Map<String, Object> rhs) {
								String lhsStr = "";
								if (lhs.get("NAME") != null) {
									lhsStr = lhs.get("NAME").toString();
								}
								String rhsStr = "";
								if (rhs.get("NAME") != null) {
									rhsStr = rhs.get("NAME").toString();
								}
								Comparator<Object> instance = Collator.getInstance(Locale.CHINA);
								return instance.compare(lhsStr, rhsStr);
							}
						});
						for (int i = 0; i < num; i++) {
							provinceIds[i] = info.get(i).get("ID")
									.toString();
							provinceNames[i] = info.get(i)
									.get("NAME").toString();
						}
						new AlertDialog.Builder(BankInforActivity.this)
								.setTitle("请选择开户行省份")
								.setItems(provinceNames, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// Picking a province resets the city label, array and id,
										// requests that province's cities, clears the bank label
										// and branchCode, and runs the card-number bank lookup
										// again for the new province.
										btnProvince.setText("       " + provinceNames[which]);
										provinceId = provinceIds[which];
										//选择开户行省份，对应的城市和发卡行要重置
										btnCity.setText("请选择城市");
										cityNames = new String[0];
										cityId = "";
										loadData("2", provinceId);
										btnBankName.setText("      请重新选择发卡行");
										branchCode = "";
										Log.e("SignDebug", "选择了省份开始请求  queryCardBankName       ");
										queryCardBankName();
									}
								}).create().show();
					} else {
						// City replies select the first city at once, so cityId is set even if the
						// city dialog is never opened.
						cityIds = new String[num];
						cityNames = new String[num];
						for (int i = 0; i < num; i++) {
							cityIds[i] = info.get(i).get("ID").toString();
							cityNames[i] = info.get(i).get("NAME").toString();
						}
						btnCity.setText("       " + cityNames[0]);
						cityId = cityIds[0];
					}
				} else {
					// RSPCOD "099990" goes to checkLogin with the server message; any other
					// failure code is only shown as a toast.
					if("099990".equals(data.get("RSPCOD"))){
						checkLogin(data.get("RSPMSG").toString());
					}else{
						toast(data.get("RSPMSG").toString());
					}
				}

				// The progress dialog is cancelled only while the activity is still alive, on both
				// the success and failure paths.
				if (!isFinishing()) {
					progressDialog.cancel();
				}
			}

			public void onFailure(int code) {
				toast("网络异常");
				if (!isFinishing()) {
					progressDialog.cancel();
				}
			}
		};
		HttpRequest request = new HttpRequest(URLUtil.getURL(this, "800243"), data, callback);
		progressDialog.setMessage("请稍后。。。");
		progressDialog.show();
		channel.request(request);
	}

	/**
	 * 查询银行名称
	 */
	private void queryCardBankName() {
		// Needs a province label, a loaded cityList and a card number. bankList is refreshed for
		// the current provinceId first, so the reply's bank code can be matched to a name.
		if (isEmpty(btnProvince.getText().toString().trim())) {
			showToast("请选择省份");
			return;
		}
		if(cityList == null || cityList.size() == 0){
			return;
		}
		for (int i = 0; i < cityList.size(); i++) {
			if (provinceId.equals(cityList.get(i).getProvinceid())) {
				bankList = cityList.get(i).getBanks();
				break;
			}
		}

		String cardNo = tvBankNum.getText().toString().trim();
		if (isEmpty(cardNo)) {
			showToast("请输入借记卡卡号");
			return;
		}
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("CARD_NO", cardNo);
		Map<String, Object> httpParam = new HashMap<String, Object>();
		// The target address comes back under "url" and is taken out, so only the remaining
		// entries are posted as parameters.
		httpParam = XUtilsRequest.makeDataNew(this, param, "app/distinguishBankName");
		String url = httpParam.get("url").toString();
		httpParam.remove("url");
		cancelable = XUtils.Post(url, httpParam, new MyCallBack<String>() {

			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				try {
					JSONObject job = new JSONObject(result);
					if (job.has("RSPCOD")) {
						String rspcod = job.getString("RSPCOD");
						// Success here is "00000". CARDNAM becomes bankId, and the bankList row
						// with an equal BANKCODE supplies the label; with no match bankId still
						// changes but the label stays as it was.
						if (rspcod.equals("00000")) {
							if (job.has("CARDNAM")) {
								String bankName = job.getString("CARDNAM");
								// 输入卡号查询到的银行号
								bankId = bankName;
								if (bankList != null && bankList.size() > 0) {
									for (int j = 0; j < bankList.size(); j++) {
										if (bankId.equals(bankList.get(j).get("BANKCODE"))) {
											btnBankName.setText((CharSequence) bankList.get(j).get("BANKNAME"));
											break;
										}
									}
								}
							}
						} else {
							showToast(job.getString("RSPMSG"));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				// Failures only show the exception message; bankId and the label keep their
				// previous values.
				toast(ex.getMessage());
			}

		});

	}

	/**
	 * 查询已绑定的银行卡信息并填入界面
	 */
	class BankInforQueryTask extends AsyncTask<String, Integer, Map<String, Object>> {
		/**
		 * Created together with the task and shown in onPreExecute; an exception from show() is
		 * caught, so the query still runs without a dialog.
		 */
		ProgressDialog pd = new ProgressDialog(BankInforActivity.this);

		@Override
		protected void onPreExecute() {

			try {
				pd.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.onPreExecute();
		}

		@Override
		protected Map<String, Object> doInBackground(String... str) {
			HashMap<String, Object> hashm = new HashMap<>();
			hashm.put("USRMP", str[0]);
			return NetCommunicate.getData(URLUtil.getURL(BankInforActivity.this, "800025"), hashm);

		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			if (!isFinishing()) {
				pd.cancel();
			}
			if (result != null) {
				// A GRP list uses its first entry and shows the number masked, while a single GRP
				// map shows it unmasked. Both paths set the labels, the ids and any CUPCODE and
				// BRANCHCODE present, then post message 0.
				if ("000000".equals(result.get("RSPCOD"))) {
					List<Map<String, Object>> bankInfoList = new ArrayList<>();
					bankInfoList.clear();
					Map<String, Object> HashM = new HashMap<>();
					Object bankMsg1 = result.get("GRP");

					Object bank_stat = result.get("AUTHSTAT");
					if (bankMsg1 instanceof List) {
						bankInfoList = (ArrayList<Map<String, Object>>) bankMsg1;
						// bankNum keeps the full number while the field shows hideString(bankNum,
						// 4, 4); next recognises that masked text and submits the full number
						// instead.
						HashM = bankInfoList.get(0);
						bankNum = HashM.get("BANKCARDNO").toString();
						// In "301" the field keeps the number from the launch bundle, which
						// differs from the masked form, so next submits what the field shows.
						if (!"301".equals(type)) {
							tvBankNum.setText(StringUtils.hideString(
									bankNum, 4, 4));
						}
						btnBankName.setText("      "
								+ HashM.get("BANKNAME"));
						btnProvince.setText("       "
								+ HashM.get("PROVINCE"));
						btnCity.setText("       "
								+ HashM.get("CITY"));
						etBankBranch.setText(""
								+ HashM.get("BRANCHNAME"));
						provinceId = ""
								+ HashM.get("PROVINCEID");
						cityId = ""
								+ HashM.get("CITYID");
						bankId = ""
								+ HashM.get("BANKCODE");
						if (HashM.get("CUPCODE") != null) {
							cupCode = "" + HashM.get("CUPCODE");
						}
						if (HashM.get("BRANCHCODE") != null) {
							branchCode = "" + HashM.get("BRANCHCODE");
						}
						// Message 0 makes setBusinessArea turn the new cupCode into an area label,
						// or download city.xml again if the list is still missing.
						handler.sendMessage(handler.obtainMessage(0));
					} else {
						// A single map is read with toString on each key, so BANKCARDNO, BANKNAME,
						// PROVINCE, CITY, BRANCHNAME, PROVINCEID, CITYID and BANKCODE must all be
						// present.
						HashM = (Map<String, Object>) bankMsg1;
						bankNum = HashM.get("BANKCARDNO").toString();
						String bank = HashM.get("BANKNAME").toString();
						String province = HashM.get("PROVINCE").toString();
						String city = HashM.get("CITY").toString();
						String banckBranch = HashM.get("BRANCHNAME").toString();
						if (!"301".equals(type)) {
							tvBankNum.setText(bankNum);
						}
						btnBankName.setText("      " + bank);
						btnProvince.setText("       " + province);
						btnCity.setText("       " + city);
						etBankBranch.setText(banckBranch);
						provinceId = HashM.get("PROVINCEID").toString();
						cityId = HashM.get("CITYID").toString();
						bankId = HashM.get("BANKCODE").toString();
						if (HashM.get("CUPCODE") != null) {
							cupCode = "" + HashM.get("CUPCODE");
						}
						if (HashM.get("BRANCHCODE") != null) {
							branchCode = "" + HashM.get("BRANCHCODE");
						}
						handler.sendMessage(handler.obtainMessage(0));
					}
				} else if("099990".equals(result.get("RSPCOD"))){
					checkLogin(result.get("RSPMSG").toString());
				}else {
					toast(result.get("RSPMSG").toString());
				}
			} else {
				toast("网络异常,请重新再试一次。");
				finish();
			}
			super.onPostExecute(result);
		}
	}
	/**
	 * 修改用户基本信息
	 */
	class AuthenticationBankInfoTask extends AsyncTask<String, Integer, Map<String, Object>> {
		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(BankInforActivity.this);
			pd.setMessage("请稍后...");
			pd.setCancelable(false);
			pd.show();
			super.onPreExecute();
		}

		@Override
		protected Map<String, Object> doInBackground(String... str) {
			// Maps str[0] to str[20] by position onto request fields, so next must pass exactly 21
			// values in this order. It posts to the same service code as AuthenticationTask,
			// without the blue-card, authType, CUPCODE and BRANCHCODE fields.
			HashMap<String, Object> hashMap = new HashMap<>();
			hashMap.put("USRMP", str[0]);
			hashMap.put("CERT_TYPE", str[1]);
			hashMap.put("CERT_FRONT", str[2]);
			hashMap.put("CERT_BACK", str[3]);
			hashMap.put("BANK_FRONT", str[4]);
			hashMap.put("BANK_BACK", str[5]);
			hashMap.put("BANKCODE", str[6]);
			hashMap.put("PROVINCE", str[7]);
			hashMap.put("CITY", str[8]);
			hashMap.put("BRANCHNAME", str[9]);
			hashMap.put("BANKCARDNO", str[10]);
			hashMap.put("uploadType", str[11]);
			hashMap.put("USERNO", str[12]);
			hashMap.put("USERNAME", str[13]);
			hashMap.put("IDTYPECOD", str[14]);

			hashMap.put("LATITUDE", str[15]);
			hashMap.put("LONGITUDE", str[16]);
			hashMap.put("LOCA_PROVINCE", str[17]);
			hashMap.put("LOCA_CITY", str[18]);
			hashMap.put("DISTRICT", str[19]);
			hashMap.put("FULLADDRESS", str[20]);
			return NetCommunicate.getData(URLUtil.getURL(BankInforActivity.this, "800225"), hashMap);
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			if (!isFinishing()) {
				pd.cancel();
			}
			// With a null reply only the dialog closes; no message is shown and the screen stays
			// open.
			pd = null;
			if (result != null) {
				L.print("认证拒绝提交" + result);
				// Success and ordinary failure codes both go through showMsg, which closes this
				// screen; only "099990" goes to checkLogin.
				if ("000000".equals(result.get("RSPCOD"))) {
					showMsg(result.get("RSPCOD").toString(), result.get("RSPMSG").toString());
				} else if ("099990".equals(result.get("RSPCOD"))) {
					checkLogin(result.get("RSPMSG").toString());
				} else {
					showMsg(result.get("RSPCOD").toString(), result.get("RSPMSG").toString());
				}
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * 用户进行提交认证信息
	 */
	class AuthenticationTask extends AsyncTask<String, Integer, Map<String, Object>> {

		@Override
		protected void onPreExecute() {
			// Stored in the activity field dialog, which onPostExecute cancels when the reply
			// arrives.
			dialog = new ProgressDialog(BankInforActivity.this);
			dialog.setMessage("整个过程可能需要1分钟时间\n请耐心等待...");
			dialog.setCancelable(false);
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected Map<String, Object> doInBackground(String... str) {
			HashMap<String, Object> hashMap = new HashMap<>();
			hashMap.put("USRMP", str[0]);
			hashMap.put("CERT_TYPE", str[1]);
			hashMap.put("CERT_FRONT", str[2]);
			hashMap.put("CERT_BACK", str[3]);
			hashMap.put("BANK_FRONT", str[4]);
			hashMap.put("BANK_BACK", str[5]);
			hashMap.put("BANKCODE", str[6]);
			hashMap.put("PROVINCE", str[7]);
			hashMap.put("CITY", str[8]);
			hashMap.put("BRANCHNAME", str[9]);
			hashMap.put("BANKCARDNO", str[10]);
			hashMap.put("uploadType", str[11]);
			hashMap.put("USERNO", str[12]);
			hashMap.put("USERNAME", str[13]);
			hashMap.put("IDTYPECOD", str[14]);
			hashMap.put("LATITUDE", str[15]);
			hashMap.put("LONGITUDE", str[16]);
			hashMap.put("LOCA_PROVINCE", str[17]);
			hashMap.put("LOCA_CITY", str[18]);
			hashMap.put("DISTRICT", str[19]);
			hashMap.put("FULLADDRESS", str[20]);
			hashMap.put("BANKCARDNO_A", str[21]);
			// BANKCARDNO_B is sent only when non-empty, while BANKCARDNO_A is always sent, even as
			// "".
			if (!(str[22] == null) && !"".equals(str[22])) {
				hashMap.put("BANKCARDNO_B", str[22]);
			}
			hashMap.put("authType", str[23]);

			hashMap.put("CUPCODE", str[24]);
			hashMap.put("BRANCHCODE", str[25]);
			return NetCommunicate.getData(URLUtil.getURL(BankInforActivity.this, "800225"), hashMap);
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			// With a null reply only the dialog closes and the form stays as it was for another
			// try.
			if (dialog != null) {
				dialog.cancel();
			}
			L.e("-------------", String.valueOf(result));
			if (result != null) {
				if ("000000".equals(result.get("RSPCOD"))) {
					AppContext appContext = (AppContext) getApplicationContext();
					// On success the stored customer name is set from the name field.
					appContext.setCustName(etRealName.getText().toString());
					showMsg(result.get("RSPCOD").toString(), result.get("RSPMSG").toString());
				} else if ("099990".equals(result.get("RSPCOD"))) {
					checkLogin(StringUtils.object2String(result.get("RSPMSG")));
				} else {
					showMsg(result.get("RSPCOD").toString(), result.get("RSPMSG").toString());
				}
			}
			super.onPostExecute(result);
		}

	}

	// 动态检索输入卡号在输入卡号栏达到指定长度查询卡名称
	TextWatcher watcher = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		// A lookup fires each time the text reaches exactly 16 or 19 characters, including text
		// set by code; lengths in between do nothing.
		public void afterTextChanged(Editable s) {
			if (s.length() == 16) {
				queryCardBankName();
			} else if (s.length() == 19) {
				queryCardBankName();
			}
		}
	};

}
