/*
 * Feedback form: the commit button reads the text field and, when it is not empty, FeedBackTask
 * sends the user's mobile number and the text to the server while a progress dialog is shown. A
 * success reply opens ShowMsgActivity with the reply code and message; code "099990" goes to
 * checkLogin, and other codes or no reply are shown as a toast.
 */
package com.galriren.hs.pay.view.activitys;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.utils.URLUtil;
import com.galriren.hs.pay.view.activity.BaseActivity;
import com.galriren.hs.pay.view.activity.ShowMsgActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feed_back_activity);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.commit).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Appending "" turns the Editable into a String; only an exactly empty field is
                // rejected, so whitespace-only text is sent.
                String content = ((EditText) findViewById(R.id.et_content)).getText() + "";
                if ("".equals(content)) {
                    toast(FeedBackActivity.this, "请输入内容");
                } else {
                    String userMobileNumber = ((AppContext) getApplication()).getUserMobileNumber();
                    // Each tap on commit starts its own task.
                    new FeedBackTask().execute(userMobileNumber, content);
                }

            }

        });

    }

    class FeedBackTask extends AsyncTask<String, Integer, Map<String, Object>> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(FeedBackActivity.this);
            pd.setMessage("正在提交");
            pd.show();
        }

        @Override
        protected Map<String, Object> doInBackground(String... params) {
            // Params must be the mobile number and then the feedback text, matching the USRMP and
            // OPINIONINFO keys.
            Map<String, Object> param = new HashMap<String, Object>();
            param.put("USRMP", params[0]);
            param.put("OPINIONINFO", params[1]);
            String url = URLUtil.getURL(FeedBackActivity.this, "800157");
            Map<String, Object> result = NetCommunicate.getData(url, param);
            return result;
        }

        @Override
        protected void onPostExecute(Map<String, Object> result) {
            // The dialog is closed before any branch, so it goes away on every outcome.
            pd.cancel();
            if (result != null) {
                if ("000000".equals(result.get("RSPCOD"))) {
                    // This screen is not finished on success, so going back from the message
                    // screen returns to the filled form.
                    Intent intent = new Intent(FeedBackActivity.this, ShowMsgActivity.class);
                    intent.putExtra("code", result.get("RSPCOD").toString());
                    intent.putExtra("msg", result.get("RSPMSG").toString());
                    startActivity(intent);
                } else if ("099990".equals(result.get("RSPCOD"))) {
                    checkLogin(StringUtils.object2String(result.get("RSPMSG")));
                } else {
                    toast(FeedBackActivity.this, result.get("RSPMSG").toString());
                }
            } else {
                toast(FeedBackActivity.this, "网络信号差");
            }
        }

    }
}
