/*
 * Shows one refund record passed in the launching Intent under "info", copying its fields into the
 * layout's text views, and lets the user open the record's address through a system VIEW intent.
 * The address view is hidden when the converted address is empty, and back closes the screen.
 */
package com.galriren.hs.pay.view.activitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.beans.RefundRecordBean;
import com.galriren.hs.pay.utils.L;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.view.activity.BaseActivity;

public class RefundRecordDetail extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.refund_record_detail);
		// The "info" extra is required: without it recordBean is null and the log call below
		// throws before any view is filled.
		RefundRecordBean recordBean=(RefundRecordBean) getIntent().getSerializableExtra("info");
		L.i("RefunRecordDetail", recordBean.toString());
		((TextView)findViewById(R.id.orderid)).setText(recordBean.getOrderNo());
		((TextView)findViewById(R.id.order_status)).setText(recordBean.getOrderStatus());
		((TextView)findViewById(R.id.order_txamt)).setText(recordBean.getOrderTxamt());
		((TextView)findViewById(R.id.from_bank)).setText(recordBean.getFromBank());
		((TextView)findViewById(R.id.to_bank)).setText(recordBean.getToBank());
		((TextView)findViewById(R.id.order_time)).setText(recordBean.getTime());
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				RefundRecordDetail.this.finish();
			}
		});
		TextView address=(TextView) findViewById(R.id.address);
		// Converted once and kept final so that the click listener below captures the same value
		// used for the visibility check.
		final String address2=StringUtils.object2String(recordBean.getAddress());
		if("".equals(address2)){
			address.setVisibility(View.GONE);
		}
		// The listener is attached even when the view is hidden, but a GONE view takes no taps, so
		// only a non-empty address reaches Uri.parse and the system then picks an app to open it.
		address.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(address2);
				intent.setData(content_url);
				startActivity(intent);
			}
		});
	}

	
}
