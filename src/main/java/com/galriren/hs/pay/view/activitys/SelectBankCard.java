/*
 * Lets the user pick a bank card for a withdrawal or transfer. onCreate reads the order from the
 * Intent and starts QueryBankTask, which fetches the cards bound to the user's mobile number. The
 * response's GRP entry is either one card map, used at once, or a list that becomes bankList and
 * fills the ListView through BankAdapter. A chosen card is copied into a BankInfoBean and,
 * depending on the "type" extra, is either passed to WithdrawDepositActivity or set on the order
 * for Account2BankTransferConfirm.
 */
package com.galriren.hs.pay.view.activitys;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.adapter.BankAdapter;
import com.galriren.hs.pay.beans.BankInfoBean;
import com.galriren.hs.pay.beans.TiXianOrder;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.utils.URLUtil;
import com.galriren.hs.pay.view.activity.BaseActivity;
import com.galriren.hs.pay.view.newfunction.WithdrawDepositActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述 : 提现页面，选择银行卡界面<br>
 */
public class SelectBankCard extends BaseActivity {
	/**
	 * Starts empty so the adapter always has a list, even when GRP holds no card list; it is
	 * replaced by the server's list when GRP is a List.
	 */
	private List<Map<String, Object>> bankList = new ArrayList<Map<String,Object>>();
	private TextView tvBack;
	private ListView lv;
	/**
	 * Read from the "order" extra and used only on the transfer path, where setBankMsg needs a
	 * non-null order.
	 */
	private TiXianOrder order;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_bank_card);
		// 初始化view,数据
		order = (TiXianOrder) this.getIntent().getSerializableExtra("order");
		tvBack = (TextView) findViewById(R.id.sbc_tv_back);
		tvBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lv = (ListView) findViewById(R.id.sbc_lv_bank_card);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes bankList directly, so bankList must be the same list the
				// adapter shows; for that reason initView runs only after bankList has been
				// replaced.
				Map<String, Object> map = bankList.get(position);
				BankInfoBean bean = new BankInfoBean();
				bean.setBankCode(StringUtils.object2String(map.get("BANKCODE")));
				bean.setBankName(StringUtils.object2String(map.get("BANKNAME")));
				bean.setBankNum(StringUtils.object2String(map.get("BANKCARDNO")));
				bean.setHolderName(StringUtils.object2String(map.get("ACCOUNT_NAME")));
				// Any value other than the exact string "WithdrawDepositActivity" sends the card
				// to the transfer confirmation with the order.
				String type = StringUtils.object2String(getIntent().getStringExtra("type"));
				//判断是否为新功能提现
				if("WithdrawDepositActivity".equals(type)){
					// On this tap path the selection screen stays open underneath, unlike the
					// single-card path in onPostExecute, which calls finish.
					Intent intent = new Intent(SelectBankCard.this, WithdrawDepositActivity.class);
					intent.putExtra("bank", bean);
					SelectBankCard.this.startActivity(intent);
				}else{
					order.setBankMsg(bean);
					Intent intent = new Intent(SelectBankCard.this, Account2BankTransferConfirm.class);
					intent.putExtra("order", order);
					SelectBankCard.this.startActivity(intent);
				}
				
			}
		});
		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// The user's mobile number from AppContext is the only query parameter, sent as USRMP.
		String loginName = ((AppContext)getApplication()).getUserMobileNumber();
		new QueryBankTask().execute(loginName);
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		BankAdapter adapter = new BankAdapter(bankList, this);
		lv.setAdapter(adapter);
	}
	
	/**
	 * Shows a progress dialog while the card query runs off the UI thread, then routes the result
	 * on the UI thread.
	 */
	class QueryBankTask extends AsyncTask<String, Integer, Map<String, Object>>{

		ProgressDialog pd;
		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(SelectBankCard.this);
			pd.setMessage("请稍后...");
			pd.show();
			super.onPreExecute();
		}
		@Override
		protected Map<String, Object> doInBackground(String... loginNames) {
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("USRMP", loginNames[0]);
			// A null return is treated in onPostExecute as a network failure and shown as a toast.
			return NetCommunicate.getData(URLUtil.getURL(SelectBankCard.this, "800025"), param);
		}
		@Override
		protected void onPostExecute(Map<String, Object> result) {
			// The dialog is cancelled before any branch, so every outcome, null included,
			// dismisses it.
			pd.cancel();
			if(null!=result){
				// Only RSPCOD "000000" reads GRP; "099990" passes RSPMSG to checkLogin, and any
				// other code shows RSPMSG as a toast.
				if("000000".equals(result.get("RSPCOD"))){
					Object grp = result.get("GRP");
					// A single card skips the selection list: the screen chosen by "type" opens
					// with it, as for a clicked card, and this screen closes.
					if(grp instanceof Map){
						//绑定银行卡时，用户只能绑定一张卡时，直接进入转账页面
						Map<String, Object> bank = (Map<String, Object>) grp;
						BankInfoBean bean = new BankInfoBean();
						bean.setBankCode(StringUtils.object2String(bank.get("BANKCODE")));
						bean.setBankName(StringUtils.object2String(bank.get("BANKNAME")));
						bean.setBankNum(StringUtils.object2String(bank.get("BANKCARDNO")));
						bean.setHolderName(StringUtils.object2String(bank.get("ACCOUNT_NAME")));
						String type = StringUtils.object2String(getIntent().getStringExtra("type"));
						if("WithdrawDepositActivity".equals(type)){
							Intent intent = new Intent(SelectBankCard.this, WithdrawDepositActivity.class);
							intent.putExtra("bank", bean);
							startActivity(intent);
						}else{
							order.setBankMsg(bean);
							Intent intent = new Intent(SelectBankCard.this,Account2BankTransferConfirm.class);
							intent.putExtra("order", order);
							startActivity(intent);
						}
						finish();
					}else if(grp instanceof List){
						bankList = (List<Map<String, Object>>) grp;
					}
					initView();
				}else if ("099990".equals(result.get("RSPCOD"))){
					String message = StringUtils.object2String(result.get("RSPMSG"));
					checkLogin(message);
				}else{
					// toString is called on RSPMSG directly, so this branch needs the response to
					// contain it.
					toast(SelectBankCard.this, result.get("RSPMSG").toString());
				}
			}else{
				toast(SelectBankCard.this,"网络信号差");
			}
		}
		
	}
}
