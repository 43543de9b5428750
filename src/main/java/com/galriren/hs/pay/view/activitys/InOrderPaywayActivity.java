/*
 * Opens the in_pay_way layout and sets the title text; the back view is stored in a field but gets
 * no click listener in this class.
 */
package com.galriren.hs.pay.view.activitys;

import android.os.Bundle;
import android.widget.TextView;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.view.activity.BaseActivity;

public class InOrderPaywayActivity extends BaseActivity {
	private TextView back;
	private TextView title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.in_pay_way);
		initview();
	}

	private void initview() {
		back = (TextView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		title.setText("正在结算");
	}
}
