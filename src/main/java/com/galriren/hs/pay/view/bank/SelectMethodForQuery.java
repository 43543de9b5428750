/*
 * Shows the logged-in user's mobile number and lets the user pick a card reader model from a
 * dropdown. The chosen label is displayed and kept in posType. The confirm button only shows a
 * toast and reads neither the number nor the model.
 */
package com.galriren.hs.pay.view.bank;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.view.activity.BaseActivity;
import com.galriren.hs.pay.widget.DropdownDialog;
import com.galriren.hs.pay.widget.DropdownDialogListItemClickListener;

import java.util.ArrayList;

public class SelectMethodForQuery extends BaseActivity {

	private TextView tvUserMP;
	private TextView tvPosType;
	private Button btnConfirm;
	/**
	 * The dropdown lists these labels in this same order, so a click position indexes the array
	 * directly: position 1 gives "第三代刷卡器".
	 */
	private String[] cardTypes = new String[] { "第二代刷卡器", "第三代刷卡器" };
	/**
	 * userMP is filled from AppContext in initView. posType stays null until a model is picked.
	 */
	private String userMP;
	private String posType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_method_query);
		initView();
	}

	private void initView() {
		tvUserMP = (TextView) findViewById(R.id.smq_tv_user_mp);
		AppContext app = (AppContext) getApplicationContext();
		userMP = app.getUserMobileNumber();
		tvUserMP.setText(userMP);
		tvPosType = (TextView) findViewById(R.id.smq_tv_pos_type);
		tvPosType.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectType();
			}
		});
		btnConfirm = (Button) findViewById(R.id.smq_confirm);
		btnConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toast(SelectMethodForQuery.this, "该功能暂未开放");
			}
		});
	}

	private void selectType() {
		// The list is rebuilt from cardTypes each time the dropdown opens, which keeps positions
		// aligned with the array.
		ArrayList<String> nameList = new ArrayList<String>();
		for (int i = 0; i < cardTypes.length; i++) {
			nameList.add(cardTypes[i]);
		}
		DropdownDialog dialog = new DropdownDialog(this, "请选择刷卡器型号", nameList,
				new DropdownDialogListItemClickListener() {

					@Override
					public void onListItemClickListener(int position,
							String item) {
						tvPosType.setText(item);
						posType = cardTypes[position];// 刷卡器型号
					}
				});
		dialog.show();
	}

}
