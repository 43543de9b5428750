/*
 * Reply screen for evaluations: it fills a CustomListView with four fixed sample evaluations built
 * in code and, when any row is tapped, makes the reply panel visible. Back closes the screen. The
 * list field and the adapter hold the same list instance, because setEvaluatedata both stores and
 * returns it.
 */
package com.galriren.hs.pay.view.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.adapter.ReplyEvaluateAdapter;
import com.galriren.hs.pay.beans.EvaluateBean;
import com.galriren.hs.pay.view.activity.BaseHSActivity;
import com.galriren.hs.pay.widget.CustomListView;

import java.util.ArrayList;
import java.util.List;

public class ReplyEvaluateActivity extends BaseHSActivity implements View.OnClickListener{
	private TextView  back,title,btn_reply;
	private ReplyEvaluateAdapter adapter;
	private CustomListView listView;
	private List<EvaluateBean> list;
	/**
	 * Scratch reference reused while the sample list is built; after setEvaluatedata it points at
	 * the last entry.
	 */
	private EvaluateBean bean;
	private LinearLayout lin_reply;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reply_evaluate);
		initview();
	}
	/**
	 * The view lookups must run after setContentView in onCreate, because findViewById searches
	 * the layout set there.
	 */
	private void initview() {
		lin_reply=(LinearLayout) findViewById(R.id.lin_reply);
		back=(TextView) findViewById(R.id.back);
		title=(TextView) findViewById(R.id.title);
		btn_reply=(TextView) findViewById(R.id.btn_reply);
		listView=(CustomListView) findViewById(R.id.list_reply);
		title.setText("回复");
		back.setOnClickListener(this);
		btn_reply.setOnClickListener(this);
		adapter=new ReplyEvaluateAdapter(setEvaluatedata(), this);
		listView.setAdapter(adapter);
		// Every row gives the same result because position and id are not used, and the panel
		// stays visible once it is shown.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				lin_reply.setVisibility(View.VISIBLE);
				
			}
		});
		
	}
	/**
	 * Builds entries "001" to "004". Each block creates a new EvaluateBean before filling it,
	 * because adding one object several times would leave four list slots sharing a single bean
	 * that shows only the last values.
	 */
	private List<EvaluateBean> setEvaluatedata(){
		list=new ArrayList<EvaluateBean>();
		bean=new EvaluateBean();
		bean.setEv_id("001");
		bean.setEv_info("刷卡器已收到，到账快，费率低，样子也好看，支持11111111111");
		bean.setEv_name("lu**22d");
		bean.setEv_paydate("2016-09-18 12:32:12");
		// setEv_date receives a text label rather than a date; the first three entries share one
		// label and the fourth has another.
		bean.setEv_date("板凳");
		list.add(bean);
		
		bean=new EvaluateBean();
		bean.setEv_id("002");
		bean.setEv_info("刷卡器已收到，到账快，费率低，样子也好看，支持1113232311111111");
		bean.setEv_name("lu**22d");
		bean.setEv_paydate("2016-09-18 12:32:12");
		bean.setEv_date("板凳");
		list.add(bean);
		
		bean=new EvaluateBean();
		bean.setEv_id("003");
		bean.setEv_info("刷卡器已收到，到账快，费率低，样子也好看，支持111111111");
		bean.setEv_name("lu**22d");
		bean.setEv_paydate("2016-09-18 12:32:12");
		bean.setEv_date("板凳");
		list.add(bean);
		
		bean=new EvaluateBean();
		bean.setEv_id("004");
		bean.setEv_info("刷卡器已收到，到账快，费率低，样子也好看，支持111111146541");
		bean.setEv_name("lu**22d");
		bean.setEv_paydate("2016-09-18 12:32:12");
		bean.setEv_date("地板砖");
		list.add(bean);
		
		
		return list;
		
	}
	@Override
	public void onClick(View v) {
		// Clicks on any id other than back end in default with no action.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}

	}
