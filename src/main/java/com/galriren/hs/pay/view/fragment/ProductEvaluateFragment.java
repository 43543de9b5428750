/*
 * Shows a product's reviews in a list. The "pro_id" argument drives a POST request, and the
 * success callback parses the response into SPEvaluateBean items, maps each one to an
 * EvaluateBean, and installs a new adapter. Until a non-null response arrives, the list has no
 * adapter and shows nothing.
 */
package com.galriren.hs.pay.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.adapter.EvaluateFragmentAdapter;
import com.galriren.hs.pay.beans.EvaluateBean;
import com.galriren.hs.pay.beans.SPEvaluateBean;
import com.galriren.hs.pay.net.XUtilsRequest;
import com.galriren.hs.pay.widget.CustomListView;
import com.galriren.hs.pay.xutils.JShopParser;
import com.galriren.hs.pay.xutils.MyCallBack;
import com.galriren.hs.pay.xutils.XUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品评论页面
 */
public class ProductEvaluateFragment extends BaseFragment implements View.OnClickListener{
	private View layoutView;
	private CustomListView listView;
	
	private List<EvaluateBean> list;
	private EvaluateFragmentAdapter adapter;
	private EvaluateBean bean;
	private List<SPEvaluateBean> listEvaluat;
	private String Pro_id;
	
	/**
	 * The bundle must hold a "pro_id" string. A null bundle makes getArguments() return null, so
	 * initview would throw NullPointerException.
	 */
	public static BaseFragment newInstance(int nextPage,Bundle bundle) {
		ProductEvaluateFragment fragment=new ProductEvaluateFragment();
		fragment.setIndex(nextPage);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		layoutView = inflater.inflate(R.layout.fragment_product_evaluate, container, false);
		initview(layoutView);
		return layoutView;
	}
	/*********************************
     * 初始化数据
	 *********************************/
	private void initview(View view){
		Pro_id=getArguments().getString("pro_id");
		listView = (CustomListView) view.findViewById(R.id.list_evaluate);
		
		// Initialised before the request so the field is non-null until onSuccess replaces it with
		// parsed data.
		listEvaluat =new ArrayList<SPEvaluateBean>();
		getProEvaluate(Pro_id);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
	}
	
	/***
	 * 设置评论数据
	 * @return
	 */
	private List<EvaluateBean> setEvaluatedata() {  
        // The list is rebuilt from scratch on each call, one EvaluateBean per parsed review in the
        // same order. Every entry gets the fixed review count "33".
        list = new ArrayList<EvaluateBean>();
		        for(int i=0;i<listEvaluat.size();i++){
		           bean = new EvaluateBean();
		           bean.setEv_id(listEvaluat.get(i).getPRODUCT_ID());
		           bean.setEv_info(listEvaluat.get(i).getREMARK());
		           bean.setEv_num(listEvaluat.get(i).getCUST_ID());//评论人编号
		           bean.setEv_date(listEvaluat.get(i).getCREATE_TIME()); //评论时间
		           bean.setEv_paydate(listEvaluat.get(i).getDEAL_TIME()); //付款时间
		           bean.setEv_name(listEvaluat.get(i).getCUST_NAME());
		           bean.setEv_sex(listEvaluat.get(i).getSCORE()); //综合评分
		           bean.setEv_plsl("33");//评论数量
		           bean.setEv_rat(listEvaluat.get(i).getSUBCOUNT());
		           list.add(bean);
		        }  
        // Each call installs a new adapter rather than updating an existing one.
        adapter = new EvaluateFragmentAdapter(list,getActivity());  
        listView.setAdapter(adapter);
		return list;  
    } 
	@Override
	public void onClick(View v) {
		
	}
	
	/****************************
	 * 获取商品评论
	 ***************************/
	@SuppressWarnings({"unchecked", "rawtypes"})
	private void getProEvaluate(String PRO_id){
		Map<String, Object> map=new HashMap<>();
		map.put("PRODUCT_ID", PRO_id);
		// makeData returns the request parameters together with a "url" entry. That entry is read
		// and then removed so it is not posted as a parameter.
		Map map1 = XUtilsRequest.makeData(getActivity(), map, "/mob/LISTPROREVIEWS");
		String url=map1.get("url").toString();
		map1.remove("url");
		XUtils.Post(url,map1,new MyCallBack<String>(){
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				// The parsed list replaces the field, and the view is rebuilt only when parsing
				// yields a non-null list.
				listEvaluat = JShopParser.getSHPJ(result);
				if (listEvaluat!=null) {
					setEvaluatedata();
				}
			}
		}); 
	}
}
