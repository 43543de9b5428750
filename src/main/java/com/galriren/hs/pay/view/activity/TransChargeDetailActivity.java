/*
 * Shows the details of one transaction from values passed as intent extras. onCreate reads the
 * extras, binds the status text and container, and hands the values to showDetail. showDetail
 * inflates one row per field (transaction number, amount, received amount, time, audit status) and
 * appends them to the container in that order. The back view finishes the screen.
 */
package com.galriren.hs.pay.view.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;

/**
 * 功能：交易流水详情<br>
 *
 */
public class TransChargeDetailActivity extends BaseActivity {

	
	/**
	 * Container that showDetail appends the inflated rows to; it must exist in charge_details.
	 */
	private LinearLayout llShow;
	private TextView tvOrderStatus;
	private String userName;
	private TextView tvTransportName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.charge_details);
				
		//获取传递的参数
		String orderNo = this.getIntent().getStringExtra("PRDORDNO");
		String orederStatus = this.getIntent().getStringExtra("ORDSTATUS");
		String txamt = this.getIntent().getStringExtra("TXAMT");
		String netRecAmt = this.getIntent().getStringExtra("NETRECAMT");
		String dealDate =  this.getIntent().getStringExtra("ACTDAT");
		String auditstatus = this.getIntent().getStringExtra("TAUDITSTATUS");
		
		userName = ((AppContext)getApplicationContext()).getUserMobileNumber();
		llShow = (LinearLayout) findViewById(R.id.ll_charge_detail);
		tvOrderStatus = (TextView) findViewById(R.id.tv_charge_detail_orderStatus);
		// Arguments follow showDetail's parameter order (status, net amount, order number, amount,
		// date, audit), which differs from the order the extras are read in.
		showDetail(orederStatus, netRecAmt, orderNo, txamt, dealDate, auditstatus);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	//动态生成布局，并填充数据
	private void showDetail(String ordstatus,String netamt,String prordno,String txamt,String actdate,String audit){
		// The status goes into a fixed view in the layout; every other field gets its own inflated
		// row.
		tvOrderStatus.setText(ordstatus);
		LayoutInflater inflater = LayoutInflater.from(this);
		
		// Inflating with a null parent ignores the row root's layout_* attributes, so addView
		// places it with the container's default layout params.
		LinearLayout rlOrder = (LinearLayout) inflater.inflate(R.layout.deal_detail_item_explain, null);
		TextView tvOrderLabel = (TextView) rlOrder.findViewById(R.id.deal_detail_explain_key);
		tvOrderLabel.setText("交易号");
		TextView tvOrderValue = (TextView) rlOrder.findViewById(R.id.deal_detail_explain_value);
		tvOrderValue.setText(prordno);
		llShow.addView(rlOrder);

		// The two amount rows share the amt layout and differ only in label and value.
		LinearLayout rlTxAmt = (LinearLayout) inflater.inflate(R.layout.deal_detail_item_amt, null);
		TextView tvTxAmtLabel = (TextView) rlTxAmt.findViewById(R.id.deal_detail_amt_key);
		tvTxAmtLabel.setText("交易金额");
		TextView tvTxAmtValue = (TextView) rlTxAmt.findViewById(R.id.deal_detail_amt_value);
		tvTxAmtValue.setText(txamt);
		llShow.addView(rlTxAmt);
		
		LinearLayout rlNetAmt = (LinearLayout) inflater.inflate(R.layout.deal_detail_item_amt, null);
		TextView tvNetAmtLabel = (TextView) rlNetAmt.findViewById(R.id.deal_detail_amt_key);
		tvNetAmtLabel.setText("到账金额");
		TextView tvNetValue = (TextView) rlNetAmt.findViewById(R.id.deal_detail_amt_value);
		tvNetValue.setText(netamt);
		llShow.addView(rlNetAmt);
		
		LinearLayout rlTxdate = (LinearLayout) inflater.inflate(R.layout.deal_detail_item_explain, null);
		TextView tvTxDateLabel = (TextView) rlTxdate.findViewById(R.id.deal_detail_explain_key);
		tvTxDateLabel.setText("交易时间");
		TextView tvTxDateValue = (TextView) rlTxdate.findViewById(R.id.deal_detail_explain_value);
		tvTxDateValue.setText(actdate);
		llShow.addView(rlTxdate);
		
		// The audit status uses a separate status layout with its own key and value ids.
		LinearLayout rlAudit = (LinearLayout) inflater.inflate(R.layout.deal_detail_item_status, null);
		TextView tvAuditLabel = (TextView) rlAudit.findViewById(R.id.deal_detail_status_key);
		tvAuditLabel.setText("审核状态");
		TextView tvAuditValue = (TextView) rlAudit.findViewById(R.id.deal_detail_status_value);
		tvAuditValue.setText(audit);
		llShow.addView(rlAudit);
	}
	
	
}
