/*
 * Shows a help text chosen by the integer content extra, under a fixed title. Codes 1 and 4 read a
 * raw resource file into a string through the private stream reader. Codes 2, 3 and 5 take a
 * string resource, and any other code leaves the text null.
 */
package com.galriren.hs.pay.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galriren.hs.pay.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class HelpActivity extends BaseActivity {

	private TextView tvTitle, tvContent;
	private String content = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		int contents = getIntent().getIntExtra("content", 0);

		tvTitle = (TextView) findViewById(R.id.tv_help_title);
		tvTitle.setText(R.string.user_leaflets);
		tvContent = (TextView) findViewById(R.id.tv_help_content);

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HelpActivity.this.finish();
			}
		});

		init(contents);
	}

	private void init(int type) {
		switch (type) {
		case 1:// 火车票
			// Calls the private InputStream overload below, not Context.getString.
			content = getString(getResources().openRawResource(R.raw.train_notice));
			break;
		case 2:// 手机充值
			content = getResources().getString(R.string.mobile_recharge_notice);
			break;
		case 3:// 支付宝充值
			content = getResources().getString(R.string.alipay_recharge_notice);
			break;
		case 4:// 信用卡还款
			content = getString(getResources().openRawResource(R.raw.credit_pay_notice));
			break;
		case 5:// 缴费
			content = getResources().getString(R.string.mobile_num_pay_notice);
			break;
		default:
			break;
		}

		tvContent.setText(content);

	}

	private String getString(InputStream in) {
		InputStreamReader inputStreamReader = null;
		try {
			inputStreamReader = new InputStreamReader(in, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		BufferedReader reader = new BufferedReader(inputStreamReader);
		StringBuffer sb = new StringBuffer("");
		String line;
		try {
			// readLine strips line endings and each line gets a newline back, so raw text a\r\nb
			// becomes a\nb\n, with a trailing newline.
			while ((line = reader.readLine()) != null) {
				sb.append(line);
				sb.append("\n");
			}
		} catch (IOException e) {
			// A read error keeps the lines already appended, and the finally block still closes
			// the reader.
			e.printStackTrace();
		} finally {
			try {
				// Closing the BufferedReader also closes the wrapped raw resource stream.
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

}
