/*
 * Shows a product detail screen. Its evaluation list is a CustomListView filled by a
 * ProductEvaluateAdapter with four fixed EvaluateBean entries from setEvaluatedata. The back view
 * is the only click handled.
 */
package com.galriren.hs.pay.view.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.adapter.ProductEvaluateAdapter;
import com.galriren.hs.pay.beans.EvaluateBean;
import com.galriren.hs.pay.view.activity.BaseHSActivity;
import com.galriren.hs.pay.widget.CustomListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品详情页面
 */

public class ProductInfoActivity extends BaseHSActivity implements
		View.OnClickListener {
	
	private TextView title,back;
	private CustomListView listView;
	
	private EvaluateBean bean;
	private List<EvaluateBean> list;
	private ProductEvaluateAdapter adapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.product_info);
		
		initview();
	}

	private void initview(){
		
		back=(TextView)findViewById(R.id.back);
		title=(TextView)findViewById(R.id.title);
		listView=(CustomListView)findViewById(R.id.list_product);

		title.setText("产品详情");
		back.setOnClickListener(this);
		
		// setEvaluatedata also assigns the list field, so the adapter and that field share one
		// list.
		adapter=new ProductEvaluateAdapter(setEvaluatedata(),this);
		listView.setAdapter(adapter);
		
	}
	
	private List<EvaluateBean> setEvaluatedata(){
		
		list=new ArrayList<EvaluateBean>();
		
		// Ratings are passed as strings (4, 3, 0 and 1 across the four entries), so any numeric
		// use is left to the adapter. Each entry is a new bean so that rows keep their own values.
		bean=new EvaluateBean();
		bean.setEv_id("001");
		bean.setEv_info("刷卡器已收到，到账快，费率低，样子也好看，支持11111111111");
		bean.setEv_num("13000000000");
		bean.setEv_rat("4");	
		list.add(bean);
		
		bean=new EvaluateBean();
		bean.setEv_id("002");
		bean.setEv_info("刷卡器已收到，到账快，费率低，样子也好看，支持1113232311111111");
		bean.setEv_num("13000000000");
		bean.setEv_rat("3");
		list.add(bean);
		
		bean=new EvaluateBean();
		bean.setEv_id("003");
		bean.setEv_info("刷卡器已收到，到账快，费率低，样子也好看，支持11111111");
		bean.setEv_num("13000000000");
		bean.setEv_rat("0");	
		list.add(bean);
		
		bean=new EvaluateBean();
		bean.setEv_id("004");
		bean.setEv_info("刷卡器已收到，到账快，费率低，样子也好看，支持111111146541");
		bean.setEv_num("13000000");
		bean.setEv_rat("1");	
		list.add(bean);
		
		return list;
		
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			// A toast is shown first, then finish() closes the screen.
			toast(this, "头像");
			this.finish();
			break;
		}
	}
}
