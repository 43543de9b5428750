/*
 * Shows the bound bank cards of the user whose mobile number AppContext holds, and lets them
 * unbind one. Each onResume runs the card query (code 800025); a success replaces list and
 * rebuilds the adapter from it, so row positions index straight into list. Tapping a row asks for
 * confirmation, then sends the unbind request (800024) with that card number, and a successful
 * unbind runs the query again to refresh. Both tasks show a progress dialog during the request and
 * route code 099990 to checkLogin.
 */
package com.galriren.hs.pay.view.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.beans.ListEntity;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.utils.URLUtil;
import com.galriren.hs.pay.widget.ShowMsg;

import java.util.ArrayList;
import java.util.HashMap;

public class MyBankCardActivity extends BaseActivity {

	private ListView listView;
	private SimpleAdapter adapter;
	private Button btnBack;
	private Button btnAdd;

	/**
	 * Rows from the last successful query, each map holding BANKCARDNO and BANKNAME; null until a
	 * query succeeds, which is also when rows first exist to tap.
	 */
	private ArrayList<HashMap<String, Object>> list;
	private String userName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_bank_card);

		userName = ((AppContext) getApplicationContext())
				.getUserMobileNumber();
		initView();
	}

	@Override
	protected void onResume() {
		// Runs on every resume, so coming back from the add-card screen reloads the list.
		new BankCardQueryTask().execute(userName);
		super.onResume();
	}

	// =========================================listView条目点击「解绑」
	private void initView() {
		listView = (ListView) findViewById(R.id.lv_my_bank_card);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {

				// The clicked position is the list index because showCardList hands this same list
				// to the adapter.
				String bankCardNo = (String) list.get(position).get("BANKCARDNO");

				showReduceDialog(bankCardNo); // 弹出解绑确认对话框
			}
		});

		btnBack = (Button) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyBankCardActivity.this.finish();
			}
		});
		btnAdd = (Button) findViewById(R.id.btn_account_recharge_confirm);
		btnAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoAddBankCard();
			}
		});
	}

	private void showReduceDialog(final String bankCardNo) {
		// listView的item点击
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Not cancelable, so the dialog closes only through one of its two buttons.
		builder.setMessage("您确定解绑此银行卡？").setCancelable(false);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				// The card number is the final parameter captured when this dialog was built.
				new BankCardReduceTask().execute(userName, bankCardNo);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	private void gotoAddBankCard() {
		
		startActivity(new Intent(this, MyBankCardAddActivity.class));
	}

	/**
	 * 显示卡列表
	 */
	private void showCardList() {
		// A new adapter is built on each successful query; the two keys map in order to the number
		// and name views, matching the keys requested by BankCardQueryTask.
		adapter = new SimpleAdapter(this, list,
				R.layout.bind_bank_card_item, new String[] { "BANKCARDNO",
						"BANKNAME" }, new int[] {
						R.id.tv_bind_bank_card_item_bank_no,
						R.id.tv_bind_bank_card_item_bank_name });
		listView.setVisibility(View.VISIBLE);
		listView.setAdapter(adapter);
	}

	/**
	 * 查询卡列表
	 */
	class BankCardQueryTask extends
			AsyncTask<String, Integer, ListEntity> {
		private ShowDialog dialog;

		@Override
		protected void onPreExecute() {
			dialog = new ShowDialog(MyBankCardActivity.this);
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected ListEntity doInBackground(String... params) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("USRMP", params[0]);
			// getList is given these keys; showCardList binds the same two to the row views.
			String[] keys = {"BANKCARDNO","BANKNAME"};
			ListEntity entity = NetCommunicate.getList(
					URLUtil.getURL(MyBankCardActivity.this, "800025"), map,keys);
			return entity;
		}

		@Override
		protected void onPostExecute(ListEntity result) {
			// Closed before any result check, so the dialog also goes away when the request
			// returns null.
			dialog.cancel();
			if (null != result) {
				// The add button is shown on any non-null response, whatever its code.
				btnAdd.setVisibility(View.VISIBLE);
				if ("000000".equals(result.getState_code())) {
					list = result.getList();
					showCardList();
				} else if ("099990".equals(result.getState_code())) {
					checkLogin(StringUtils.object2String(result.getState_description()));
				} else {
					toast(result.getState_description());
				}
			} else {
				// A null result is reported as a network error; list and adapter stay as they
				// were.
				toast("网络异常");
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * 解绑银行卡
	 */
	class BankCardReduceTask extends
			AsyncTask<String, Integer, HashMap<String, Object>> {
		private ShowDialog dialog;

		@Override
		protected void onPreExecute() {
			dialog = new ShowDialog(MyBankCardActivity.this);
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected HashMap<String, Object> doInBackground(String... params) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("USRMP", params[0]);
			map.put("BANKCARDNO", params[1]);
			HashMap<String, Object> result = NetCommunicate.getMap(URLUtil
					.getURL(MyBankCardActivity.this, "800024"), map, null);
			return result;
		}

		@Override
		protected void onPostExecute(HashMap<String, Object> result) {
			dialog.cancel();
			if (null != result) {
				btnAdd.setVisibility(View.VISIBLE);
				// On success a message is shown and the list is queried again.
				if ("000000".equals(result.get("RSPCOD"))) {
					// 提示解绑结果
					ShowMsg.getInstance().showMsg(
							result.get("RSPMSG").toString(),
							MyBankCardActivity.this);
					new BankCardQueryTask().execute(userName);
				} else if ("099990".equals(result.get("RSPCOD"))) {
					checkLogin(StringUtils.object2String(result.get("RSPMSG")));
				} else {
					// Other codes toast the server message and the list is not queried again.
					toast(result.get("RSPMSG").toString());
				}
			} else {
				toast("网络异常");
			}
			super.onPostExecute(result);
		}
	}

}
