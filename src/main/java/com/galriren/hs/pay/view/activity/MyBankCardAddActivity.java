/*
 * Collects a debit card's details and submits them. On create it loads the province list from
 * service "800242" with TYPE "1"; picking a province reloads the city list with TYPE "2" and that
 * province's id. Confirm checks the fields in order and posts them to "800023". Every response is
 * handled the same way: "000000" succeeds, "099990" goes to checkLogin, and any other code toasts
 * RSPMSG. Both requests share one ProgressDialog and one HttpChannel, and the channel is released
 * in onDestroy.
 */
package com.galriren.hs.pay.view.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.tools.HttpChannel;
import com.galriren.hs.pay.tools.HttpRequest;
import com.galriren.hs.pay.tools.ResponseCallback;
import com.galriren.hs.pay.utils.PopupHelp;
import com.galriren.hs.pay.utils.PopupWindowUtils;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.utils.URLUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 添加储蓄卡（借记卡）Activity
 *
 */
public class MyBankCardAddActivity extends BaseActivity implements
		View.OnClickListener {
	private Button btnProvince, btnCity, btnConfirm;
	private CheckBox cbAgree;
	private EditText etName, etBankNo, etBankNoAgain, etBranch, etMobie,
			etPayPwd;
	private String userName;
	private String custName;			//客户姓名
	/**
	 * Ids of the chosen province and city. Null means nothing is chosen, and confirm rejects null.
	 * loadData sets them to the first entry of each list, and the pick dialogs overwrite them.
	 */
	private String provinceId, cityId;
	/**
	 * Parallel arrays: index i of the ids belongs to index i of the names. loadData rebuilds both
	 * from the province response.
	 */
	private String[] provinceIds, provinceNames;
	/**
	 * City arrays stay null until a city load succeeds, which only happens after a province is
	 * picked. selectCity relies on that null check.
	 */
	private String[] cityIds, cityNames;
	/**
	 * Created in onCreate and released and nulled in onDestroy, so it is only usable between the
	 * two.
	 */
	private HttpChannel channel;
	private ProgressDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_bank_card_add);
		// The user's mobile number is sent as USRMP in every request and also pre-fills the
		// reserved-phone field.
		userName = ((AppContext) getApplicationContext()).getUserMobileNumber();
		custName = ((AppContext) getApplicationContext()).getCustName();
		//获取实例
		channel = new HttpChannel(3);
		
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在加载。。。");
		dialog.setCanceledOnTouchOutside(false);

		// Views must be bound before loadData, because its callback writes the first province into
		// btnProvince.
		initView();
		// Type "1" with an empty province number requests the province list.
		loadData("1", "");
	}

	/**
	 * 加载城市开户行信息
	 *
	 */
	private void loadData(final String type, String provinceNo) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("USRMP", userName);
		map.put("TYPE", type);
		map.put("PROVINCE_NO", provinceNo);
		showDialog();

		HttpRequest req = new HttpRequest(URLUtil.getURL(this, "800242"), map, new ResponseCallback() {

			@Override
			public void onSuccess(Map<String, Object> resultMap, int responseCode) {
				if ("000000".equals(resultMap.get("RSPCOD"))) {
					// NODE may arrive as a list or as a single map. A single map is wrapped into a
					// one-item list. Anything else gives an empty list, so count is 0 and the
					// selected id becomes null.
					Object node = resultMap.get("NODE");
					List<Map<String, Object>> nodeList = node instanceof List ? (List<Map<String, Object>>) node
							: new ArrayList<Map<String, Object>>();
					if (node instanceof Map) nodeList.add((Map<String, Object>) node);
					int count = nodeList.size();
					if ("1".equals(type)) {
						provinceIds = new String[count];
						provinceNames = new String[count];
						for (int i = 0; i < count; i++) {
							provinceIds[i] = nodeList.get(i).get("ID").toString();
							provinceNames[i] = nodeList.get(i).get("NAME").toString();
						}
						if (count > 0) btnProvince.setText(provinceNames[0]);
						// After the first province load, the first province is preselected but
						// cityId is still null. Confirm therefore fails with the city prompt until
						// the user picks a province and its cities load.
						provinceId = count > 0 ? provinceIds[0] : null;
					} else {
						cityIds = new String[count];
						cityNames = new String[count];
						for (int i = 0; i < count; i++) {
							cityIds[i] = nodeList.get(i).get("ID").toString();
							cityNames[i] = nodeList.get(i).get("NAME").toString();
						}
						if (count > 0) btnCity.setText(cityNames[0]);
						// Each city load replaces the previous city selection with the new first
						// city, or with null when the province has no cities.
						cityId = count > 0 ? cityIds[0] : null;
					}
				} else if("099990".equals(resultMap.get("RSPCOD"))){
					checkLogin(StringUtils.object2String(resultMap.get("RSPMSG")));
				} else {
					toast(resultMap.get("RSPMSG").toString());
				}
				cancelDialog();
			}

			@Override
			public void onFailure(int responseCode) {
				toast("网络异常");
				cancelDialog();
			}
		});
		channel.request(req);
	}

	private void initView() {
		findViewById(R.id.btn_back).setOnClickListener(this);
		// 所在地
		btnProvince = (Button) findViewById(R.id.btn_my_bank_card_add_province);
		btnProvince.setOnClickListener(this);
		btnCity = (Button) findViewById(R.id.btn_my_bank_card_add_city);
		btnCity.setOnClickListener(this);
		// 确认
		btnConfirm = (Button) findViewById(R.id.btn_my_bank_card_add_confirm);
		btnConfirm.setOnClickListener(this);

		// 信息
		etName = (EditText) findViewById(R.id.et_my_bank_card_add_name);
		etName.setText(custName);
		etBankNo = (EditText) findViewById(R.id.et_my_bank_card_add_no);
		etBankNoAgain = (EditText) findViewById(R.id.et_my_bank_card_add_no_again);
		etBranch = (EditText) findViewById(R.id.et_my_bank_card_add_branch);
		etMobie = (EditText) findViewById(R.id.et_my_bank_card_add_mobile);
		etMobie.setText(userName);
		etPayPwd = (EditText) findViewById(R.id.et_my_bank_card_add_pay_pwd);

		// 同意协议
		cbAgree = (CheckBox) findViewById(R.id.cb_my_bank_card_add_agree);
		// Ticking the agreement makes confirm clickable with the active background; unticking
		// makes it unclickable and grey.
		cbAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					btnConfirm.setClickable(true);
					btnConfirm.setBackgroundResource(R.drawable.btn_next_step);
				} else {
					btnConfirm.setClickable(false);
					btnConfirm.setBackgroundResource(R.drawable.bg_rect_corner_gray);
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_back) {
			finish();
		}
		// Separate ifs are used, but each view id matches at most one branch.
		if (id == R.id.btn_my_bank_card_add_province) {
			selectProvince();
		}
		if (id == R.id.btn_my_bank_card_add_city) {
			selectCity();
		}
		if (id == R.id.btn_my_bank_card_add_confirm) {
			confirm();
		}

	}

	private void selectCity() {
		if (cityNames == null) {
			toast("请先选择开户行省份");
			return;
		}
		// The dialog's item index selects the name and the id from the same position in the
		// parallel arrays.
		new AlertDialog.Builder(this)
				.setTitle("请选择开户行城市")
				.setItems(cityNames, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						btnCity.setText(cityNames[which]);
						cityId = cityIds[which];
					}
				}).create().show();
	}

	private void selectProvince() {
		new AlertDialog.Builder(this)
				.setTitle("请选择开户行省份")
				.setItems(provinceNames, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						btnProvince.setText(provinceNames[which]);
						provinceId = provinceIds[which];
						// Choosing a province immediately reloads the city list for that province
						// id.
						loadData("2", provinceId);
					}
				}).create().show();
	}

	/**
	 * 确认
	 *
	 */
	private void confirm() {
		// Fields are checked in screen order. The first failing one toasts its prompt and stops
		// the submission.
		String customName = etName.getText().toString().trim();
		if (customName == null || (customName != null && customName.equals(""))) {
			toast("请输入开户姓名");
			return;
		}

		String bankNo = etBankNo.getText().toString().trim();
		if (bankNo == null || (bankNo != null && bankNo.equals(""))) {
			toast("请输入借记卡卡号");
			return;
		}

		String bankNoAgain = etBankNoAgain.getText().toString().trim();
		// Both numbers are compared after trimming, so trailing spaces do not cause a mismatch.
		if (!bankNoAgain.equals(bankNo)) {
			toast("二次输入借记卡卡号不一致");
			return;
		}

		if (provinceId == null) {
			toast("请输入开户行省");
			return;
		}
		if (cityId == null) {
			toast("请输入开户行市");
			return;
		}
		String branchBank = etBranch.getText().toString().trim();
		if (branchBank == null || (branchBank != null && branchBank.equals(""))) {
			toast("请输入支行名称");
			return;
		}

		String MOBILEPHONE = etMobie.getText().toString().trim();
		if (MOBILEPHONE == null
				|| (MOBILEPHONE != null && MOBILEPHONE.equals(""))) {
			toast("请输入开户预留手机号");
			return;
		}

		String payPwd = etPayPwd.getText().toString().trim();
		if (payPwd == null || (payPwd != null && payPwd.equals(""))) {
			toast("请输入支付密码");
			return;
		}

		// The request body carries the selected province and city ids, not their names, together
		// with the pay password as typed.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("USRMP", userName);
		map.put("ACCOUNT_NAME", customName);
		map.put("BANKCARDNO", bankNo);
		map.put("PROVINCE", provinceId);
		map.put("CITY", cityId);
		map.put("BRANCHNAME", branchBank);
		map.put("PAYPWD", payPwd);
		map.put("RESERVED_PHONE", MOBILEPHONE);
		showDialog();

		HttpRequest req = new HttpRequest(URLUtil.getURL(this, "800023"), map, new ResponseCallback() {

			@Override
			public void onSuccess(Map<String, Object> resultMap, int responseCode) {
				if ("000000".equals(resultMap.get("RSPCOD"))) {
					// On success a popup shows the server message, and confirming that popup
					// closes this screen.
					showMsg(resultMap);
				} else if("099990".equals(resultMap.get("RSPCOD"))){
					checkLogin(StringUtils.object2String(resultMap.get("RSPMSG")));
				} else {
					toast(resultMap.get("RSPMSG").toString());
				}
				cancelDialog();
			}

			@Override
			public void onFailure(int responseCode) {
				toast("网络异常");
				cancelDialog();
			}
		});
		channel.request(req);
	}

	/**
	 * 成功显示消息
	 *
	 */
	private void showMsg(Map<String, Object> resultMap) {
		// "yes" finishes the activity; "no" leaves the form open unchanged.
		PopupWindowUtils.hintPopShowDo(resultMap.get("RSPMSG").toString(),
				this, new PopupHelp() {
					@Override
					public void yes() {
						finish();
					}

					@Override
					public void no() {
					}
				});

	}
	/**
	 * Guarded so that overlapping requests on the shared dialog do not call show twice.
	 */
	private void showDialog(){
		if(!dialog.isShowing()){
			dialog.show();
		}
	}
	/**
	 * The dialog is only cancelled if it is showing, so callbacks arriving late or twice are
	 * harmless.
	 */
	private void cancelDialog(){
		if(dialog.isShowing()){
			dialog.cancel();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//释放资源
		if(null != channel){
			channel.release();
			channel = null;
		}

	}
	/**
	 * Alternative submission to "800023" on a background thread. It takes params in the order
	 * mobile, card number, pay password and sends only those three fields. A null result is
	 * reported as a network error.
	 */
	class BankCardAddTask extends AsyncTask<String, Integer, HashMap<String, Object>>{
		private ShowDialog dialog;
		@Override
		protected void onPreExecute() {
			dialog = new ShowDialog(MyBankCardAddActivity.this);
			dialog.show();
			super.onPreExecute();
		}
		@Override
		protected HashMap<String, Object> doInBackground(String... params) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("USRMP", params[0]);
			map.put("BANKCARDNO", params[1]);
			map.put("PAYPWD", params[2]);
			return NetCommunicate.getMap(URLUtil.getURL(MyBankCardAddActivity.this, "800023"), map, null);
		}
		@Override
		protected void onPostExecute(HashMap<String, Object> result) {
			// Its own dialog is closed before the result is examined, whatever the outcome.
			dialog.cancel();
			if(result != null){
				if("000000".equals(result.get("RSPCOD"))){
					showMsg(result);
				}else if("099990".equals(result.get("RSPCOD"))){
					checkLogin(StringUtils.object2String(result.get("RSPMSG")));
				}else{
					toast(result.get("RSPMSG").toString());
				}
			}else{
				toast("网络异常");
			}
			super.onPostExecute(result);
		}
		
	}
}
