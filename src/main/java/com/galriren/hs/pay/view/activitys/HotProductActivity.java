/*
 * Shows a product list filled with hard-coded sample entries and a hideable grid of fixed text
 * labels. onCreate inflates the layout, and initview binds the views, makes the activity the click
 * listener for seven of them and attaches a HotProductAdapter built from sethotdata. onClick
 * reacts to three ids: back finishes, hot_choose_btn hides the lin_class_choose panel, and
 * hot_logo shows it and fills the grid with a new chooseAdapter over setchoosedata. The other
 * registered views fall to the default branch, and any product row opens ThreeProductActivity.
 */
package com.galriren.hs.pay.view.activitys;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.adapter.HotProductAdapter;
import com.galriren.hs.pay.beans.OrderStayBean;
import com.galriren.hs.pay.view.activity.BaseHSActivity;

import java.util.ArrayList;
import java.util.List;

public class HotProductActivity extends BaseHSActivity implements
		View.OnClickListener {
	private TextView title;
	private TextView back;
	private ImageView hot_img_2;
	private ImageView hot_img_3;
	private ImageView hot_img_4;
	private ImageView hot_img_5;
	private TextView hot_new_choose;
	private TextView hot_choose_btn;
	private TextView hot_logo;
	private TextView hot_class;
	private TextView hot_jiage;
	private TextView hot_xuaoliang;
	private ListView hot_list_product;
	private HotProductAdapter hotadapter;
	private LinearLayout lin_class_choose;
	private GridView choose_clasee;
	private chooseAdapter chooseadapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hot_product_activity);
		initview();
	}

	private void initview() {
		title = (TextView) findViewById(R.id.title);
		back = (TextView) findViewById(R.id.back);
		hot_img_2 = (ImageView) findViewById(R.id.hot_img_2);
		hot_img_3 = (ImageView) findViewById(R.id.hot_img_3);
		hot_img_4 = (ImageView) findViewById(R.id.hot_img_4);
		hot_img_5 = (ImageView) findViewById(R.id.hot_img_5);
		hot_new_choose = (TextView) findViewById(R.id.hot_new_choose);
		hot_choose_btn = (TextView) findViewById(R.id.hot_choose_btn);
		hot_logo = (TextView) findViewById(R.id.hot_logo);
		hot_class = (TextView) findViewById(R.id.hot_class);
		hot_jiage = (TextView) findViewById(R.id.hot_jiage);
		lin_class_choose = (LinearLayout) findViewById(R.id.lin_class_choose);
		hot_xuaoliang = (TextView) findViewById(R.id.hot_xuaoliang);
		hot_list_product = (ListView) findViewById(R.id.hot_list_product);
		choose_clasee = (GridView) findViewById(R.id.choose_clasee);
		title.setText("热门商品");
		back.setOnClickListener(this);
		hot_new_choose.setOnClickListener(this);
		hot_choose_btn.setOnClickListener(this);
		hot_xuaoliang.setOnClickListener(this);
		hot_logo.setOnClickListener(this);
		hot_jiage.setOnClickListener(this);
		hot_class.setOnClickListener(this);

		// The product adapter is built once here, and sethotdata is not called anywhere else in
		// this class.
		hotadapter = new HotProductAdapter(sethotdata(), this);
		hot_list_product.setAdapter(hotadapter);
		// The listener ignores position and id, so every row opens the same ThreeProductActivity
		// through an Intent with no extras.
		hot_list_product.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(HotProductActivity.this,
						ThreeProductActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.hot_choose_btn:
			lin_class_choose.setVisibility(View.GONE);
			break;
		case R.id.hot_logo:
			lin_class_choose.setVisibility(View.VISIBLE);
			// Each tap makes a fresh list and adapter, so reopening the panel redraws all seven
			// labels and getView decides their highlight again.
			chooseadapter = new chooseAdapter(setchoosedata());
			choose_clasee.setAdapter(chooseadapter);
			break;

		default:
			break;
		}
	}

	/**
	 * Grid adapter over a list of label strings; an item's id is its position, so getItemId(3)
	 * returns 3.
	 */
	class chooseAdapter extends BaseAdapter {
		private List<String> list;

		public chooseAdapter(List<String> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// A recycled row reuses the Holder stored as its tag, and only a new inflation looks
			// up child views, so the tag is set before the first return.
			if (convertView != null) {
				holder = (Holder) convertView.getTag();
			} else {

				holder = new Holder();
				convertView = LayoutInflater.from(HotProductActivity.this).inflate(
						R.layout.item_string, null);
				holder.textlogo = (TextView) convertView.findViewById(R.id.text_str);
				holder.text_true = (ImageView) convertView.findViewById(R.id.text_true);
				// The inflated text colours and background are captured once per row view, before
				// any highlight is applied, so they can be restored later.
				holder.defaultColors = holder.textlogo.getTextColors();
				holder.defaultBg = holder.text_true.getBackground();
				convertView.setTag(holder);
			}
			holder.textlogo.setText(list.get(position));
			// Only the entry equal to this fixed label gets the select_right background and opaque
			// orange text 0xffee7600; in setchoosedata that is the entry at index 1.
			if (list.get(position).equals("华商支付")) {
				holder.text_true.setBackgroundResource(R.drawable.select_right);
				holder.textlogo.setTextColor(0xffee7600);
			} else {
				// Both properties are reset because a recycled view may last have shown the
				// highlighted label, and without this the highlight would appear on other cells.
				holder.text_true.setBackgroundDrawable(holder.defaultBg);
				holder.textlogo.setTextColor(holder.defaultColors);
			}
			return convertView;
		}

		class Holder {
			TextView textlogo;
			ImageView text_true;
			ColorStateList defaultColors;
			Drawable defaultBg;
		}
	}

	/**
	 * Builds ten sample beans in a fixed order. Every price is "1839.00" except the eighth
	 * ("1.00") and the tenth ("100.01"), and the sixth and ninth have shorter info texts.
	 */
	private List<OrderStayBean> sethotdata() {
		List<OrderStayBean> list = new ArrayList<OrderStayBean>();
		OrderStayBean orderbean = new OrderStayBean();
		orderbean.setStay_info("秒到帐手机POS机蓝牙银联手机刷卡器POS信用O121234123121卡网络收款宝移动移动刷卡机器");
		orderbean.setStay_money("1839.00");
		list.add(orderbean);

		OrderStayBean orderbean1 = new OrderStayBean();
		orderbean1.setStay_info("秒到帐手机POS机蓝牙银联手机刷卡器POS信用O121234123121卡网络收款宝移动移动刷卡机器");
		orderbean1.setStay_money("1839.00");
		list.add(orderbean1);

		OrderStayBean orderbean2 = new OrderStayBean();
		orderbean2.setStay_info("秒到帐手机POS机蓝牙银联手机刷卡器POS信用O121234123121卡网络收款宝移动移动刷卡机器");
		orderbean2.setStay_money("1839.00");
		list.add(orderbean2);

		OrderStayBean orderbean3 = new OrderStayBean();
		orderbean3.setStay_info("秒到帐手机POS机蓝牙银联手机刷卡器POS信用O121234123121卡网络收款宝移动移动刷卡机器");
		orderbean3.setStay_money("1839.00");
		list.add(orderbean3);

		OrderStayBean orderbean4 = new OrderStayBean();
		orderbean4.setStay_info("秒到帐手机POS机蓝牙银联手机刷卡器POS信用O121234123121卡网络收款宝移动移动刷卡机器");
		orderbean4.setStay_money("1839.00");
		list.add(orderbean4);

		OrderStayBean orderbean5 = new OrderStayBean();
		orderbean5.setStay_info("秒到帐手机POS机蓝牙");
		orderbean5.setStay_money("1839.00");
		list.add(orderbean5);

		OrderStayBean orderbean6 = new OrderStayBean();
		orderbean6.setStay_info("秒到帐手机POS机蓝牙银联手机刷卡器POS信用O121234123121卡网络收款宝移动移动刷卡机器");
		orderbean6.setStay_money("1839.00");
		list.add(orderbean6);

		OrderStayBean orderbean7 = new OrderStayBean();
		orderbean7.setStay_info("秒到帐手机POS机蓝牙银联手机刷卡器POS信用O121234123121卡网络收款宝移动移动刷卡机器");
		orderbean7.setStay_money("1.00");
		list.add(orderbean7);

		OrderStayBean orderbean8 = new OrderStayBean();
		orderbean8.setStay_info("秒到帐手机POS机卡网络收款宝移动移动刷卡机器");
		orderbean8.setStay_money("1839.00");
		list.add(orderbean8);

		OrderStayBean orderbean9 = new OrderStayBean();
		orderbean9.setStay_info("秒到帐手机POS机蓝牙银联手机刷卡器POS信用O121234123121卡网络收款宝移动移动刷卡机器");
		orderbean9.setStay_money("100.01");
		list.add(orderbean9);

		return list;
	}

	/**
	 * Seven labels in display order; getView compares each one with the second to pick the
	 * highlighted cell.
	 */
	private List<String> setchoosedata() {
		List<String> list = new ArrayList<String>();
		list.add("合利宝支付");
		list.add("华商支付");
		list.add("通银支付");
		list.add("麦子支付");
		list.add("刷客支付");
		list.add("乐刷支付");
		list.add("动联手刷");
		return list;
	}
}
