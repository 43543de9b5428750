/*
 * Order detail screen that only inflates its layout and sets the title; the back view is looked up
 * but gets no click listener.
 */
package com.galriren.hs.pay.view.activitys;

import android.os.Bundle;
import android.widget.TextView;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.view.activity.BaseActivity;

/**
 * 订单详情
 *
 */
public class OrderInfoActivity extends BaseActivity {
	private TextView back;
	private TextView title;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_info_activity);
		initview();
	}

	private void initview() {
		back = (TextView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		title.setText("订单详情");
	}
}
