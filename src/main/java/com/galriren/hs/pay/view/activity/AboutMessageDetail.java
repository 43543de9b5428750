/*
 * Shows one notice passed in as a Parcelable MessageBean and sends the user number and notice id
 * to the server. init fills in the title, the indented content and a reformatted publish date. It
 * then starts an AboutMessageTask that posts both values under code 8002461. On a success code the
 * reply's RSPMSG is shown as a toast.
 */
package com.galriren.hs.pay.view.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.beans.MessageBean;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.utils.URLUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class AboutMessageDetail extends BaseActivity {

    private MessageBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_message_detail);
        init();

    }

    private void init() {
        TextView btn_back = (TextView) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();            }
        });




        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        TextView tvContent = (TextView) findViewById(R.id.tv_content);
        TextView tvTime = (TextView) findViewById(R.id.tv_time);
        // The new bean is overwritten at once by the "update" extra that AboutMessageActivity puts
        // in.
        bean = new MessageBean();
        bean = getIntent().getParcelableExtra("update");
        // Only the first eight characters of the time are parsed, as year, month and day, and then
        // printed in the 年月日 style. If parsing fails, date stays empty and the time line is blank.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat sdf1;
        String date = "";
        try {
            Date d;
            sdf1 = new SimpleDateFormat("yyyy年MM月dd日");
            d = sdf.parse(bean.getTime().substring(0, 8));
            date = "发布日期：" + sdf1.format(d);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        tvTitle.setText(bean.getTitle());
        // Three leading spaces indent the first line of the content.
        tvContent.setText("   " + bean.getContent());
        tvTime.setText(date);

        // Two params in order: the "usermp" extra from AboutMessageActivity, then the notice id
        // stored in the bean's flag.
        new AboutMessageTask().execute(StringUtils.object2String(getIntent().getStringExtra("usermp")), bean.getFlag());
    }

    class AboutMessageTask extends AsyncTask<String, Integer, Map<String, Object>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Map<String, Object> doInBackground(String... params) {
            Map<String, Object> param = new HashMap<String, Object>();
            param.put("USRMP", params[0]);
            param.put("NOTICE_ID", params[1]);
            return NetCommunicate.getData(URLUtil.getURL(AboutMessageDetail.this, "8002461"), param);
        }

        @Override
        protected void onPostExecute(Map<String, Object> result) {
            // A null reply or non-success code is ignored with no message shown.
            if (result != null) {
                if ("000000".equals(result.get("RSPCOD"))) {
                    toast(result.get("RSPMSG").toString());
                    super.onPostExecute(result);
                }
            }
        }
    }

}
