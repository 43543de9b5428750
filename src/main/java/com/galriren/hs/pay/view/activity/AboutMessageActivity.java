/*
 * Lists notices for the logged-in user's mobile number and opens a detail screen for a tapped
 * notice. init wires the views and starts an AboutMessageTask. The task shows a progress dialog,
 * sends the number under code 800246 on a background thread, and builds MessageBean objects from
 * the NODE part of the reply. It then sets the shared AppContext.READMESS flag and installs a new
 * adapter. messagelist is replaced on each reply and is the same list the item-click handler
 * indexes, so a clicked position matches the bean shown at that row.
 */
package com.galriren.hs.pay.view.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.adapter.AboutMessageAdapter;
import com.galriren.hs.pay.beans.MessageBean;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.sqlite.MessageToSqlite;
import com.galriren.hs.pay.utils.L;
import com.galriren.hs.pay.utils.URLUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 公告通知
 */

public class AboutMessageActivity extends BaseActivity {

    private ListView lvAboutMessage;
    private ArrayList<MessageBean> messagelist;
    private MessageToSqlite db;
    private String userMp;
    private TextView btnBack;
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_message);

        // Read once here; used as USRMP for every list request and passed on to the detail screen.
        userMp = ((AppContext) getApplicationContext()).getUserMobileNumber();
        dialog = new ProgressDialog(this);
        // The dialog cannot be closed by touching outside it; onPostExecute cancels it when the
        // reply arrives.
        dialog.setCanceledOnTouchOutside(false);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // init runs here as well as in onCreate, so opening the screen runs it twice, and
        // returning from the detail screen runs it again, reloading the list.
        init();
    }

    private void init() {
        lvAboutMessage = (ListView) findViewById(R.id.lv_about_message);
        btnBack = (TextView) findViewById(R.id.back);

        TextView titleView = (TextView) findViewById(R.id.title);
        titleView.setText("通知公告");
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();            }
        });

        new AboutMessageTask().execute(userMp);

        // The listener reads messagelist when the click happens, so it always uses the list from
        // the latest reply.
        lvAboutMessage.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(AboutMessageActivity.this, AboutMessageDetail.class);
                MessageBean bean = messagelist.get(position);
                intent.putExtra("usermp", userMp);
                // Passed as a Parcelable extra under "update", which AboutMessageDetail reads back
                // with getParcelableExtra.
                intent.putExtra("update", bean);
                startActivity(intent);
            }

        });

    }

    /**
     * db is closed only when it is non-null.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (db != null) {
            db.close();
        }
    }

    private ArrayList<MessageBean> sortMessageList(ArrayList<MessageBean> messagelist) {
        Collections.sort(messagelist, new Comparator<MessageBean>() {
            @Override
            public int compare(MessageBean lhs, MessageBean rhs) {
                return -(lhs.getTime().compareTo(rhs.getTime()));
            }
        });
        return messagelist;
    }

    class AboutMessageTask extends AsyncTask<String, Integer, Map<String, Object>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
        }

        @Override
        protected Map<String, Object> doInBackground(String... params) {
            Map<String, Object> param = new HashMap<String, Object>();
            // params[0] is the user mobile number handed to execute in init.
            param.put("USRMP", params[0]);
            return NetCommunicate.getData(URLUtil.getURL(AboutMessageActivity.this, "800246"), param);
        }

        @Override
        protected void onPostExecute(Map<String, Object> result) {
            // The list is reset before parsing, so a null or non-success reply leaves the screen
            // showing an empty list.
            messagelist = new ArrayList<MessageBean>();
            dialog.cancel();
            if (result != null) {
                // Only RSPCOD "000000" is parsed; other codes fall through with no message to the
                // user.
                if ("000000".equals(result.get("RSPCOD"))) {
                    // NODE arrives either as a list of notice maps or as a single map for one
                    // notice, and both shapes produce beans the same way. Each field is joined
                    // with "", so a missing key becomes the string "null" instead of null.
                    if (result.get("NODE") instanceof List) {
                        List<HashMap<String, Object>> list = (List<HashMap<String, Object>>) result.get("NODE");
                        MessageBean bean;
                        for (int i = 0; i < list.size(); i++) {
                            HashMap<String, Object> map = list.get(i);
                            bean = new MessageBean();
                            bean.setFlag(map.get("NOTICE_ID") + "");
                            bean.setTitle(map.get("NOTICE_TITLE") + "");
                            bean.setContent(map.get("NOTICE_CONTENT") + "");
                            bean.setTime(map.get("NOTICE_UPD_DATE") + "");
                            bean.setRead(map.get("NOTICE_READ") + "");
                            messagelist.add(bean);
                        }
                    } else if (result.get("NODE") instanceof Map) {

                        HashMap<String, Object> map = (HashMap<String, Object>) result.get("NODE");
                        MessageBean bean;
                        bean = new MessageBean();
                        bean.setFlag(map.get("NOTICE_ID") + "");
                        bean.setTitle(map.get("NOTICE_TITLE") + "");
                        bean.setContent(map.get("NOTICE_CONTENT") + "");
                        bean.setTime(map.get("NOTICE_UPD_DATE") + "");
                        bean.setRead(map.get("NOTICE_READ") + "");
                        messagelist.add(bean);

                    }
                }
            }
            // Worked case: read flags "1","0" first set READMESS to "1", then "0" and stop, so one
            // unread notice wins. An empty list leaves READMESS unchanged.
            MessageBean bean = new MessageBean();
            // any unread notice marks the global read flag as unread
            for (int i = 0; i < messagelist.size(); i++) {
                bean = messagelist.get(i);
                if (bean.getRead().equals("0")) {
                    L.e("公告", bean.getContent());
                    AppContext.READMESS = "0";
                    break;
                } else {
                    AppContext.READMESS = "1";
                }
            }

            // A fresh adapter is built on every reply, so the rows always match the messagelist
            // the click handler uses.
            AboutMessageAdapter messAdapter = new AboutMessageAdapter(AboutMessageActivity.this, messagelist);
            lvAboutMessage.setAdapter(messAdapter);
        }
    }

}
