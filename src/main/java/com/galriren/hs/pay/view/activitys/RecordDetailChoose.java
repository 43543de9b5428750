/*
 * Menu screen of record categories: each tapped entry starts one record-list screen, some with a
 * string extra that tells that screen which records to show, and back closes this screen. Every
 * wired view reports to the single onClick, which dispatches on the view id.
 */
package com.galriren.hs.pay.view.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.view.activity.BaseActivity;
import com.galriren.hs.pay.view.activity.PublicPaymentRecordActivity;
import com.galriren.hs.pay.view.activity.ScanTransactionRecordActivity;

public class RecordDetailChoose extends BaseActivity implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.record_detail_choose);
		initView();
	}

	/**
	 * Registers this activity as the one click listener for every entry; each id must exist in
	 * record_detail_choose, since findViewById returns null for an absent id and the call would
	 * then throw.
	 */
	private void initView() {
		findViewById(R.id.tv4).setOnClickListener(this);
		findViewById(R.id.tv5).setOnClickListener(this);
		findViewById(R.id.tv6).setOnClickListener(this);
		findViewById(R.id.shuifei).setOnClickListener(this);
		findViewById(R.id.dianfei).setOnClickListener(this);
		findViewById(R.id.ranqifei).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.swip_card).setOnClickListener(this);
		findViewById(R.id.scan_code_card).setOnClickListener(this);
		findViewById(R.id.clear_record).setOnClickListener(this);
		findViewById(R.id.cqm).setOnClickListener(this);
		
	}

	/**
	 * Each case builds its own Intent, and ids not wired in initView fall to default with no
	 * action.
	 */
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.tv4:
			// PublicPaymentRecordActivity serves four entries, and only the BUSITYPE extra tells
			// them apart: "1" here, and "2" for shuifei, dianfei and ranqifei.
			intent = new Intent(RecordDetailChoose.this, PublicPaymentRecordActivity.class);
			intent.putExtra("BUSITYPE", "1");//到账 
			startActivity(intent);
			break;
		case R.id.tv5:
			// Both transfer entries open the same screen; recordType "0" or "1" chooses which
			// records it lists.
			intent = new Intent(RecordDetailChoose.this, BankTransferRecordfActivity.class);
			intent.putExtra("recordType", "0");//转出
			startActivity(intent);
			break;
		case R.id.tv6:
			intent = new Intent(RecordDetailChoose.this, BankTransferRecordfActivity.class);
			intent.putExtra("recordType", "1");//转入
			startActivity(intent);
			break;
		case R.id.back:
			this.finish();
			break;
		case R.id.swip_card:
			startActivity(new Intent(RecordDetailChoose.this,SwipCardRecord.class));
			break;
		case R.id.scan_code_card:
			startActivity(new Intent(RecordDetailChoose.this,ScanTransactionRecordActivity.class));
			break;
		case R.id.clear_record:
			startActivity(new Intent(RecordDetailChoose.this, ClearQuery.class));
			break;
		case R.id.cqm:
			startActivity(new Intent(RecordDetailChoose.this, ChongQianList.class));
			break;
		// The three entries below all pass BUSITYPE "2", so they open the same record list.
		case R.id.shuifei:
			intent = new Intent(RecordDetailChoose.this, PublicPaymentRecordActivity.class);
			intent.putExtra("BUSITYPE", "2");
			startActivity(intent);
			break;
		case R.id.dianfei:
			intent = new Intent(RecordDetailChoose.this, PublicPaymentRecordActivity.class);
			intent.putExtra("BUSITYPE", "2");
			startActivity(intent);
			break;
		case R.id.ranqifei:
			intent = new Intent(RecordDetailChoose.this, PublicPaymentRecordActivity.class);
			intent.putExtra("BUSITYPE", "2");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	
}
