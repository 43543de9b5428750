/*
 * Shows a product page in a WebView above a submit button whose label, background and click result
 * depend on the static CZFLG flag, which FinanceProductsActivity overwrites from its server query.
 * When CZFLG is "1", tapping the button opens AccountRechargeActivity with amount type 1 and
 * closes this screen; when it is "0", a toast asks the user not to pay twice.
 */
package com.galriren.hs.pay.view.newfunction;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.view.activity.BaseActivity;
import com.galriren.hs.pay.view.bank.AccountRechargeActivity;

/**
 * 选择订单
 */
public class ChoosePosOrderActivity extends BaseActivity implements View.OnClickListener {
	
	public static final String type = "ChoosePosOrderActivity";
	private WebView webView;
	private TextView next;
	/**
	 * Static and shared with FinanceProductsActivity, which writes the server's CZFLG here; the
	 * default "1" allows submitting before any query has run.
	 */
	public static String CZFLG = "1";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_pos_order);
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		((TextView) findViewById(R.id.title)).setText("商品详情");
		setWebView(AppContext.pageHost("http://service.shop.example/") + "shangpin/index.html");
		next = (TextView) findViewById(R.id.next);
		next.setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		// Must run after next is assigned, because isCZFLG dereferences it to style the button.
		isCZFLG();
	}

	/**
	 * 根据CZFLG设置按钮状态，返回是否可以提交订单
	 */
	private boolean isCZFLG() {
		// Any value other than "0" or "1", including null, leaves the button as it is and returns
		// false, so a tap only shows the toast.
		if ("0".equals(CZFLG)) {
			next.setBackgroundResource(R.drawable.choose_pos_order_next_no);
			next.setText("已付款");
			return false;
		} else if ("1".equals(CZFLG)) {
			next.setBackgroundResource(R.drawable.choose_pos_order_next);
			next.setText("提交订单");
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next:
			// The flag is read again at click time, so a value written by another screen since
			// init takes effect here.
			if (isCZFLG()) {
				Intent intent = new Intent();
				intent.setClass(this, AccountRechargeActivity.class);
				intent.putExtra("swipe_input_amount_type", 1);
				startActivity(intent);
				finish();
			} else {
				toast(this, "请勿重复付款");
			}
			
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 设置WebView并加载页面
	 * @param url
	 */
	private void setWebView(String url) {
		webView = (WebView) findViewById(R.id.choose_pos_order_webview);
		webView.loadUrl(url);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
	}
}
