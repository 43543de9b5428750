/*
 * Lets the user pick a province, city and payment unit for one kind of utility bill, then looks up
 * that bill and hands the result to the payment screen. onCreate sets up the views and reads the
 * bill type from the intent. It then starts ProvinceTask; choosing a province starts CityTask,
 * which selects the first city and chains CompanyTask, which selects the first unit. Names go into
 * the three text views and their IDs into provid, citid and comid, read by index from parallel
 * name and ID arrays. search checks the unit and account, then sends the bill query through the
 * shared HttpChannel and, on success, opens PublicPaymentPay.
 */
package com.galriren.hs.pay.service;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.tools.HttpChannel;
import com.galriren.hs.pay.tools.HttpRequest;
import com.galriren.hs.pay.tools.ResponseCallback;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.utils.URLUtil;
import com.galriren.hs.pay.view.activity.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PublicPaymentSearch extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Static, so the channel built in the latest init call is the one every instance of this
	 * screen uses.
	 */
	private static HttpChannel channel;
	private ProgressDialog dialog;

	// 按类型查询
	private static final String bizType = "D7";
	// 左上角标题
	private static String STYLE;
	// 查询信息
	private String userName, proid;
	// 查询结果
	private String dtime, account, nextResult;
	private Map<String, Object> responseMap;
	private Button btnSearch;
	String[] message;
	List<Map<String, Object>> provincesList;
	Map<String, String> companyIdName;
	/**
	 * Names shown in the choice dialogs. Each has an ID array filled by the same task at the same
	 * indexes, so a dialog's which index picks both the name and its ID.
	 */
	private String[] citys;
	private String[] companies;
	private String[] provinces;

	private String[] companiesID;
	private String[] citysID;
	private String[] provincesID;
	private TextView tvProvince, tvCity, tvCompany;
	/**
	 * IDs of the current province, city and unit, sent with the bill query and passed on to the
	 * payment screen.
	 */
	String comid, provid, citid;
	int index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_payment_water);
		// init must run before initData, because init reads the BIZTYPE extra into STYLE and
		// initData sends STYLE as the project ID of the province request.
		init();
		initData();
	}

	private void initData() {
		userName = ((AppContext) this.getApplicationContext())
				.getUserMobileNumber();
		responseMap = new HashMap<String, Object>();
		provincesList = new ArrayList<Map<String, Object>>();

		// The two strings become USRMP and PAYPROJECTID in ProvinceTask.doInBackground.
		new ProvinceTask().execute(new String[] { userName, STYLE });
	}

	private void init() {
		dialog = new ProgressDialog(this);
		dialog.setCanceledOnTouchOutside(false);
		userName = ((AppContext) this.getApplication()).getUserMobileNumber();
		channel = new HttpChannel(3);

		STYLE = getIntent().getStringExtra("BIZTYPE");

		TextView title = (TextView) findViewById(R.id.public_pay_tv_title);
		// Only the four codes W, E, G and TV set a title; any other value leaves the layout's own
		// title text.
		if ("W".equals(STYLE)) {
			title.setText("水费账单查询");
		} else if ("E".equals(STYLE)) {
			title.setText("电费账单查询");
		} else if ("G".equals(STYLE)) {
			title.setText("燃气账单查询");
		} else if ("TV".equals(STYLE)) {
			title.setText("有线电视账单查询");
		}

		tvProvince = (TextView) findViewById(R.id.public_pay_tv_Province);
		tvProvince.setOnClickListener(this);
		tvCity = (TextView) findViewById(R.id.public_pay_tv_city);
		tvCity.setOnClickListener(this);

		tvCompany = (TextView) findViewById(R.id.public_pay_tv_company);
		tvCompany.setOnClickListener(this);

		btnSearch = (Button) findViewById(R.id.public_payment_btn_next);
		btnSearch.setOnClickListener(this);
		findViewById(R.id.public_pay_water_btn_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						PublicPaymentSearch.this.finish();
					}
				});
	}

	@Override
	public void onClick(View v) {
		// All three selectors and the search button share this listener, told apart by view ID;
		// the back button has its own listener.
		int selfId = v.getId();
		switch (selfId) {
		case R.id.public_pay_tv_Province:
			selectProvince();
			break;
		case R.id.public_pay_tv_city:
			selectCity();
			break;
		case R.id.public_pay_tv_company:
			selectCompany();
			break;
		case R.id.public_payment_btn_next:
			search();
			break;
		default:
			break;
		}

	}

	private void selectProvince() {
		// The arrays stay null until ProvinceTask gets a successful reply, so tapping before that,
		// or after a failed load, shows a toast and closes the screen.
		if (provinces == null || provinces.length == 0) {
			toast("网络不给力，再试一次吧！");
			finish();
		} else {
			new AlertDialog.Builder(this)
					.setTitle("请选择省/市")
					.setItems(provinces,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// A new province makes the old city and unit lists stale, so
									// they are dropped here and CityTask fills them again for the
									// chosen province ID.
									tvProvince.setText(provinces[which]);
									provid = provincesID[which];
									companies = null;
									companiesID = null;

									citys = null;
									citysID = null;
									index = which;
									new CityTask().execute(new String[] {
											userName, STYLE,
											provincesID[which] });
								}
							}).create().show();
		}
	}

	private void selectCity() {
		String prv = tvProvince.getText().toString();
		// The province text is compared with the empty string and the layout's placeholder to tell
		// whether a province has been chosen yet.
		if ("".equals(prv) || "省/市名称".equals(prv)) {
			toast("请先选择省 （市）");
			return;
		}

		// The list comes from the latest CityTask result; choosing a city fetches that city's
		// payment units and clears the old unit lists first.
		new AlertDialog.Builder(PublicPaymentSearch.this)
				.setTitle("请选择市/区")
				.setIcon(R.drawable.icon_jiudianyuding_sd)
				.setItems(citys, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						tvCity.setText(citys[which]);
						citid = citysID[which];
						companies = null;
						companiesID = null;

						new CompanyTask().execute(new String[] { userName,
								STYLE, provid, citysID[which] });
					}
				}).create().show();
	}

	private void selectCompany() {
		String prv = tvProvince.getText().toString();
		String city = tvCity.getText().toString();
		// Here the check is by prefix: placeholder texts start with 省 or 市, while a chosen name is
		// expected not to.
		if (prv.trim().startsWith("省")) {
			toast("请先选择省 （市）");
		} else if (city.trim().startsWith("市")) {
			toast("请先选择市（区）");
		} else {
			new AlertDialog.Builder(PublicPaymentSearch.this)
					.setTitle("请选择部门/单位")
					.setIcon(R.drawable.icon_jiudianyuding_sd)
					.setItems(companies, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							tvCompany.setText(companies[which]);
							comid = companiesID[which];
						}
					}).create().show();
		}
	}

	private void send(String usrmp) {
		asySend(usrmp, "", STYLE, "");
	}

	private void asySend(String... params) {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("USRMP", params[0]);
		data.put("PROVINCEID", params[1]);
		data.put("OPERTYPE", params[2]);
		data.put("CITYID", params[3]);
		HttpRequest request = new HttpRequest(URLUtil.getURL(this, "800252"),
				data, new ResponseCallback() {
					@Override
					public void onSuccess(Map<String, Object> map, int method) {
						if ("000000".equals(map.get("RSPCOD"))) {
							responseMap = map;
						} else {
							toast(map.get("RSPMSG").toString());
						}
					}

					@Override
					public void onFailure(int method) {
						toast("网络异常");
					}
				});
		channel.request(request);
	}

	private void search() {
		// Both fields are read from the screen on each tap, so edits made after the lists load are
		// picked up.
		account = ((EditText) findViewById(R.id.public_pay_account)).getText()
				.toString();
		dtime = ((EditText) findViewById(R.id.public_pay_dtime)).getText()
				.toString();
		String comp = ((TextView) findViewById(R.id.public_pay_tv_company))
				.getText().toString();
		// An empty message means the unit and account passed the check. Anything else is shown to
		// the user and no request is sent.
		String msg = PublicPaymentUtil.validate(comp, account);
		if ("".equals(msg)) {
			// The order here must match the index order in asySendSearch2; for example, STYLE is
			// params[1] and goes out as PAYPROJECTID.
			asySendSearch2(userName, STYLE, provid, citid, comid, account);
		} else {
			toast(msg);
		}
	}

	private void asySendSearch2(String... params) {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("USRMP", params[0]);
		data.put("PAYPROJECTID", params[1]);
		data.put("PROVINCEID", params[2]);
		data.put("CITYID", params[3]);
		data.put("PAYUNITID", params[4]);
		data.put("ACCOUNT", params[5]);

		// On code 000000, each reply field is copied into the intent as a string, together with
		// the selections and account. The payment screen then starts and this one finishes, so the
		// back button skips it. Code 099990 hands the message to checkLogin; any other code shows
		// RSPMSG.
		HttpRequest request = new HttpRequest(URLUtil.getURL(this, "800257"),
				data, new ResponseCallback() {
					@Override
					public void onSuccess(Map<String, Object> map, int method) {
						if ("000000".equals(map.get("RSPCOD"))) {
							Intent intent = new Intent(
									PublicPaymentSearch.this,
									PublicPaymentPay.class);
							intent.putExtra("balance",
									StringUtils.object2String(map.get("BALANCE")));
							intent.putExtra("contractno",
									StringUtils.object2String(map.get("CONTRACTNO")));
							intent.putExtra("usercode",
									StringUtils.object2String(map.get("USERCODE")));
							intent.putExtra("accountName",
									StringUtils.object2String(map.get("ACCOUNTNAME")));
							intent.putExtra("txnamt",
									StringUtils.object2String(map.get("TXNAMT")));
							intent.putExtra("feetype",
									StringUtils.object2String(map.get("FEETYPE")));
							intent.putExtra("fee",
									StringUtils.object2String(map.get("FEE")));
							intent.putExtra("payProjectId", STYLE);
							intent.putExtra("provinceId", provid);
							intent.putExtra("cityId", citid);
							intent.putExtra("payUnitId", comid);
							intent.putExtra("account", account);
							PublicPaymentSearch.this.startActivity(intent);
							dialog.cancel();
							finish();
						} else if ("099990".equals(map.get("RSPCOD"))) {
							checkLogin(StringUtils.object2String(map
									.get("RSPMSG")));
						} else {
							dialog.cancel();
							toast(map.get("RSPMSG").toString());
						}
					}

					@Override
					public void onFailure(int method) {
						dialog.cancel();
						toast("网络异常");
					}
				});
		// The progress dialog is shown before the request is queued, and the reply callbacks
		// cancel it.
		dialog.setMessage("正在查询");
		dialog.show();
		channel.request(request);
	}

	/**
	 * 获取省份
	 * */
	class ProvinceTask extends AsyncTask<String, Integer, Map<String, Object>> {

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Map<String, Object> result) {

			// RESULTS is read as a list of maps, one per province, or as a single map holding one
			// province. With three entries, both arrays get length 3. If RESULTS is neither, the
			// old arrays are kept.
			if ("000000".equals(result.get("RSPCOD"))) {
				Object obj = result.get("RESULTS");
				if (obj instanceof List) {
					List<HashMap<String, Object>> res = (List<HashMap<String, Object>>) obj;
					provinces = new String[res.size()];
					provincesID = new String[res.size()];
					for (int i = 0; i < provinces.length; i++) {
						HashMap<String, Object> map = res.get(i);
						provinces[i] = StringUtils.object2String(map
								.get("PROVINCENAME"));
						provincesID[i] = StringUtils.object2String(map
								.get("PROVINCEID"));
					}
				} else if (obj instanceof Map) {
					Map<String, Object> res = (Map<String, Object>) obj;
					provinces = new String[1];
					provincesID = new String[1];

					provinces[0] = StringUtils.object2String(res
							.get("PROVINCENAME"));
					provincesID[0] = StringUtils.object2String(res
							.get("PROVINCEID"));
				}
			} else if ("099990".equals(result.get("RSPCOD"))) {
				// Code 099990 is handled apart from other errors: its message goes to checkLogin
				// instead of a toast.
				checkLogin(StringUtils.object2String(result.get("RSPMSG")));
			} else {
				toast(StringUtils.object2String(result.get("RSPMSG")));
			}
			super.onPostExecute(result);
		}

		/**
		 * Runs off the UI thread; the map that NetCommunicate.getData returns is delivered to
		 * onPostExecute on the UI thread.
		 */
		@Override
		protected Map<String, Object> doInBackground(String... params) {
			Map<String, Object> prams = new HashMap<String, Object>();
			prams.put("USRMP", params[0]);
			prams.put("PAYPROJECTID", params[1]);
			return NetCommunicate.getData(URLUtil.getURL(
					PublicPaymentSearch.this, "800254"), prams);
		}
	}

	/**
	 * 获取城市
	 * */
	class CityTask extends AsyncTask<String, Integer, Map<String, Object>> {

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Map<String, Object> result) {

			// Same parsing as ProvinceTask, using the CITYNAME and CITYID keys.
			if ("000000".equals(result.get("RSPCOD"))) {
				Object obj = result.get("RESULTS");
				if (obj instanceof List) {
					List<HashMap<String, Object>> res = (List<HashMap<String, Object>>) obj;
					citys = new String[res.size()];
					citysID = new String[res.size()];
					for (int i = 0; i < citys.length; i++) {
						HashMap<String, Object> map = res.get(i);
						citys[i] = StringUtils.object2String(map
								.get("CITYNAME"));
						citysID[i] = StringUtils.object2String(map.get("CITYID"));
					}
				} else if (obj instanceof Map) {
					Map<String, Object> res = (Map<String, Object>) obj;
					citys = new String[1];
					citysID = new String[1];

					citys[0] = StringUtils.object2String(res.get("CITYNAME"));
					citysID[0] = StringUtils.object2String(res.get("CITYID"));
				}
				// The first city is selected by default and its units are requested at once, so a
				// province choice alone fills the city and unit fields.
				if (citys != null && citys.length > 0) {
					tvCity.setText(citys[0]);
					citid = citysID[0];
					// provid is read here when the reply arrives, not when the task starts, so it
					// holds the latest province chosen.
					new CompanyTask().execute(new String[] { userName, STYLE,
							provid, citysID[0] });
				}
			} else if ("099990".equals(result.get("RSPCOD"))) {
				checkLogin(StringUtils.object2String(result.get("RSPMSG")));
			} else {
				toast(StringUtils.object2String(result.get("RSPMSG")));
			}
			super.onPostExecute(result);
		}

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			Map<String, Object> prams = new HashMap<String, Object>();
			prams.put("USRMP", params[0]);
			prams.put("PAYPROJECTID", params[1]);
			prams.put("PROVINCEID", params[2]);
			return NetCommunicate.getData(URLUtil.getURL(
					PublicPaymentSearch.this, "800255"), prams);
		}
	}

	/**
	 * 获取缴费单位
	 * */
	class CompanyTask extends AsyncTask<String, Integer, Map<String, Object>> {

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Map<String, Object> result) {

			// Same parsing as the other tasks, using the PAYUNITNAME and PAYUNITID keys.
			if ("000000".equals(result.get("RSPCOD"))) {
				Object obj = result.get("RESULTS");
				if (obj instanceof List) {
					List<HashMap<String, Object>> res = (List<HashMap<String, Object>>) obj;

					companies = new String[res.size()];
					companiesID = new String[res.size()];
					for (int i = 0; i < companies.length; i++) {
						HashMap<String, Object> map = res.get(i);
						companies[i] = StringUtils.object2String(map
								.get("PAYUNITNAME"));
						companiesID[i] = StringUtils.object2String(map
								.get("PAYUNITID"));
					}
				} else if (obj instanceof Map) {
					Map<String, Object> res = (Map<String, Object>) obj;

					companies = new String[1];
					companiesID = new String[1];
					companies[0] = StringUtils.object2String(res
							.get("PAYUNITNAME"));
					companiesID[0] = StringUtils.object2String(res
							.get("PAYUNITID"));
				}
				// The first unit is selected by default, so a search can run without opening the
				// unit dialog.
				if (companies != null && companies.length > 0) {
					tvCompany.setText(companies[0]);
					comid = companiesID[0];
				}
			} else if ("099990".equals(result.get("RSPCOD"))) {
				checkLogin(StringUtils.object2String(result.get("RSPMSG")));
			} else {
				// On an error reply, the unit text goes back to its placeholder, which search's
				// validation can catch.
				tvCompany.setText("部门/单位");
				toast(StringUtils.object2String(result.get("RSPMSG")));
			}
			super.onPostExecute(result);
		}

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			Map<String, Object> prams = new HashMap<String, Object>();
			prams.put("USRMP", params[0]);
			prams.put("PAYPROJECTID", params[1]);
			prams.put("PROVINCEID", params[2]);
			prams.put("CITYID", params[3]);
			return NetCommunicate.getData(URLUtil.getURL(
					PublicPaymentSearch.this, "800256"), prams);
		}
	}
}
