/*
 * Shows the conditions for one loan product and lets the user go on to the picture-upload step.
 * onCreate wires the back button and starts LoanConditionTask with the stored mobile number and
 * the CRED_ID extra. The task's onPostExecute splits the returned CRED_COND text into conditions
 * and then calls initView, which builds one numbered row per condition. onClick handles back and
 * next, passing the same TITLE and CRED_ID on to UploadLoanPic.
 */
package com.galriren.hs.pay.view.activitys;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.utils.URLUtil;
import com.galriren.hs.pay.view.activity.BaseActivity;

import java.util.HashMap;
import java.util.Map;

public class LoanDetailActivity extends BaseActivity implements View.OnClickListener {

	private String credId;
	
	private String title;
	
	private String[] conditions;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loan_detail_activity);
		findViewById(R.id.back).setOnClickListener(this);
		initData();
	}
	
	private void initData(){
		AppContext app = (AppContext) getApplicationContext();
		String userMp = app.getUserMobileNumber();

		Intent intent = getIntent();
		title = intent.getStringExtra("TITLE");
		credId = intent.getStringExtra("CRED_ID");
		// initView runs only from onPostExecute after a 000000 response, because conditions stays
		// null until then. Until that response arrives, next has no listener.
		LoanConditionTask LoanConditionTask = new LoanConditionTask();
		LoanConditionTask.execute(userMp, credId);
	}
	
	private void initView(){
		findViewById(R.id.back).setOnClickListener(this);
		TextView titleView = (TextView) findViewById(R.id.title);
		titleView.setText(title);
		
		findViewById(R.id.next).setOnClickListener(this);
		
		LinearLayout conditionLayout = (LinearLayout) findViewById(R.id.condition);
		// Starts at 1 because splitting on the number-and-、 pattern puts whatever precedes the
		// first match at index 0. For "1、A2、B" the array is ["", "A", "B"], giving rows 1.A and
		// 2.B.
		for (int i = 1; i < conditions.length; i++) {
			LinearLayout.LayoutParams LP_FW = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			TextView numTV = new TextView(this);
			numTV.setText(i+".");
			numTV.setTextColor(getResources().getColor(R.color.new_new));
			
			TextView contextTV = new TextView(this);
			// Turns literal backslash-n and backslash-r pairs in the server text into real line
			// breaks.
			contextTV.setText(conditions[i].replace("\\n", "\n").replace("\\r", "\r"));
			contextTV.setTextColor(getResources().getColor(R.color.new_new_text));
			
			LinearLayout temp = new LinearLayout(this);
			temp.setOrientation(LinearLayout.HORIZONTAL);
			
			temp.addView(numTV,LP_FW);
			temp.addView(contextTV,LP_FW);
			temp.setPadding(20, 20, 20, 20);
			conditionLayout.addView(temp);
		}
	}
	
	@Override
	public void onClick(View view) {
		int resId = view.getId();

		if (resId == R.id.back) {
			this.finish();
		}
		
		// Can only fire once initView has attached the listener. If STATUS was not 0, the button
		// was disabled beforehand and receives no clicks.
		if(resId == R.id.next){
			Intent intent = new Intent(this,UploadLoanPic.class);
			intent.putExtra("TITLE", title);
			intent.putExtra("CRED_ID", credId);
			startActivity(intent);
		}
		
	}

	class LoanConditionTask extends AsyncTask<String, Integer, Map<String, Object>> {

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("USRMP", params[0]);
			data.put("CRED_ID", params[1]);
			// The request carries the mobile number as USRMP and the credential id as CRED_ID, in
			// the order initData passes them to execute.
			String url = URLUtil.getURL(LoanDetailActivity.this, "800262");
			return NetCommunicate.getData(url, data);
		}

		@Override
		protected void onPostExecute(Map<String, Object> map) {
			// A null map only produces a toast; initView never runs, so the condition rows are not
			// built.
			if (null != map) {
				if ("000000".equals(map.get("RSPCOD"))) {
					String context = map.get("CRED_COND").toString();//返回数据记录
					conditions = context.split("\\d+[、]");
					String status = StringUtils.object2String(map.get("STATUS"));
					
					// Any STATUS value other than "0" greys out and disables next before initView
					// attaches its listener.
					if(!"0".equals(status)){
						findViewById(R.id.next).setEnabled(false);
						findViewById(R.id.next).setBackgroundResource(R.drawable.bg_rect_corner_gray);
					}
					initView();
					
				} else if ("099990".equals(map.get("RSPCOD"))) {
					checkLogin(StringUtils.object2String(map.get("RSPMSG")));
				} else {
					toast(LoanDetailActivity.this, (map.get("RSPMSG").toString()));
				}
			} else {
				toast(LoanDetailActivity.this, "网络信号差，请稍后再试。");
			}
			super.onPostExecute(map);
		}
	}
}
