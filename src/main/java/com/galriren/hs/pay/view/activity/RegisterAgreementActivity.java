/*
 * Shows the registration agreement. onCreate starts Task, which asks service 900159 for the
 * agreement page address, and on success loads the returned REGISTURL into the web view. Code
 * 099990 is routed to checkLogin, and other failures are toasted.
 */
package com.galriren.hs.pay.view.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.utils.URLUtil;

import java.util.HashMap;
import java.util.Map;

public class RegisterAgreementActivity extends BaseActivity {

	/**
	 * Created in onPreExecute and dismissed in onPostExecute once a non-null response arrives.
	 */
	ProgressDialog pd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agreement_webactivity);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The single empty-string argument becomes USRMP.
		new Task().execute("");
	}

	private void loadView(String url) {
		WebView wv = (WebView) findViewById(R.id.web_regist);
        wv.loadUrl(url);
        wv.getSettings().setJavaScriptEnabled(true);// 可用JS
    	wv.getSettings().setAllowFileAccess(true);
    	wv.getSettings().setUseWideViewPort(true);
    	wv.getSettings().setLoadWithOverviewMode(true);
    	// Loading the link in the same view and returning true keeps followed links inside this
    	// web view instead of passing them to another app.
    	wv.setWebViewClient(new WebViewClient() {
    		@Override
    		public boolean shouldOverrideUrlLoading(WebView view, String url) {
    			view.loadUrl(url);
    			return true;
    		}
    	});
	}
	
	class Task extends AsyncTask<String, Integer, Map<String,Object>>{
		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(RegisterAgreementActivity.this);
			pd.show();
			super.onPreExecute();
		}
		@Override
		protected Map<String, Object> doInBackground(	String... params) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("USRMP", params[0]);
			return NetCommunicate.getData(URLUtil.getURL(RegisterAgreementActivity.this, "900159"), map);
		}
		@Override
		protected void onPostExecute(Map<String, Object> result) {
			if(result != null){
				pd.cancel();
			    if("000000".equals(result.get("RSPCOD"))){
			    	String url = StringUtils.object2String(result.get("REGISTURL"));
			    	loadView(url);
			    }else if("099990".equals(result.get("RSPCOD"))) {
		    		checkLogin(StringUtils.object2String(result.get("RSPMSG")));
		    	}else{
			    	toast(result.get("RSPMSG").toString());
			    }
			}else{
				toast("网络信号差，请稍后重试");
			}
			super.onPostExecute(result);
		}
	}
	
}
