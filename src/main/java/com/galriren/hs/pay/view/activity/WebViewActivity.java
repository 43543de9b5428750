/*
 * Shows a web page inside an embedded WebView. The URL comes from the launching intent's "URL"
 * extra, and a "load_page_type" extra of 1 replaces the title with fixed text. ButterKnife binds
 * the back button, WebView and title view in onCreate before initView runs, so those fields are
 * set when loadView uses them. Links followed inside the page load into the same WebView instead
 * of leaving the activity.
 */
package com.galriren.hs.pay.view.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galriren.hs.pay.R;

public class WebViewActivity extends BaseActivity {

	@BindView(R.id.iv_btn_back)
	ImageView ivBtnBack;
	@BindView(R.id.wv_web_flash)
	WebView mWebFlash;
	@BindView(R.id.tv_title)
	TextView tvTitle;
	/**
	 * Stays 0 when the intent carries no load_page_type extra; only the value 1 changes the title.
	 */
	private int pageType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_view);
		ButterKnife.bind(this);
		initView();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView()
	{
		loadView(getIntent().getStringExtra("URL"));
		pageType = getIntent().getIntExtra("load_page_type", 0);
		if (pageType == 1)
		{
			tvTitle.setText("成为代理商");
		}
	}

	private void loadView(String url)
	{
		findViewById(R.id.iv_btn_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0)
			{
				finish();
			}
		});
		mWebFlash.loadUrl(url);
		mWebFlash.getSettings().setJavaScriptEnabled(true);
		mWebFlash.getSettings().setAllowFileAccess(false);
		mWebFlash.getSettings().setUseWideViewPort(true);
		mWebFlash.getSettings().setLoadWithOverviewMode(true);
		mWebFlash.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// Loading the URL here and returning true keeps navigation inside this WebView
				// rather than handing it to another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url)
			{
				super.onPageFinished(view, url);
			}
		});
	}

}
