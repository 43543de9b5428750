/*
 * Shows an explanatory text screen: the title comes straight from the launching intent, while the
 * body is fetched from the server under code "800807" using the intent's "arg" extra and the
 * signed-in user's mobile number. onCreate loads the layout, starts the fetch, then fills the
 * views at once, so the body is blank until the background task finishes and calls initView a
 * second time with the content it stored. Each reply is routed by its RSPCOD value to the display,
 * the login check or a toast.
 */
package com.galriren.hs.pay.view.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.utils.URLUtil;

import java.util.HashMap;
import java.util.Map;

public class AppExplain extends BaseActivity {


    private String title;
    private String content;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_explain);
        initData();
        initView();
    }

    /**
     * The title is read before initView runs, so the first render already shows it; the task runs
     * asynchronously, so content is still null when onCreate goes on to initView.
     */
    private void initData() {
        title = getIntent().getStringExtra("title");
        String arg = getIntent().getStringExtra("arg");
        AppContext appContext = (AppContext) getApplication();
        String userMobileNumber = appContext.getUserMobileNumber();
        new AppExplainTask().execute(arg, userMobileNumber);
    }

    /**
     * Called twice, from onCreate and again after the fetch; each call re-attaches the back
     * listener and rewrites both texts, so it must hold no one-time setup.
     */
    private void initView() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvTitle = (TextView) findViewById(R.id.title);
        TextView tvContent = (TextView) findViewById(R.id.content);
        tvTitle.setText(title);
        tvContent.setText(content);
    }


    class AppExplainTask extends AsyncTask<String, Integer, Map<String, Object>> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(AppExplain.this);
            pd.setMessage("请稍后...");
            pd.show();
            super.onPreExecute();
        }

        @Override
        protected Map<String, Object> doInBackground(String... params) {
            Map<String, Object> requestData = new HashMap<String, Object>();
            // params keeps the order given to execute: index 0 is the intent's "arg" extra, index
            // 1 the mobile number.
            requestData.put("APPFUNID", params[0]);
            requestData.put("USRMP", params[1]);
            String url = URLUtil.getURL(AppExplain.this, "800807");
            return NetCommunicate.getData(url, requestData);

        }

        @Override
        protected void onPostExecute(Map<String, Object> result) {
            // The dialog is closed before any branch runs, so it never stays up after a reply or a
            // failed call.
            pd.cancel();
            if (result != null) {
                if ("000000".equals(result.get("RSPCOD"))) {
                    content = StringUtils.object2String(result.get("APPFUNDES"));
                    initView();
                } else if ("099990".equals(result.get("RSPCOD"))) {
                    checkLogin(StringUtils.object2String(result.get("RSPMSG")));
                } else {
                    toast(result.get("RSPMSG").toString());
                }

            } else {
                // A null map from getData gets only a generic toast, and the screen stays open
                // with an empty body.
                toast("网络信号差");
            }
            super.onPostExecute(result);

        }

    }


}
