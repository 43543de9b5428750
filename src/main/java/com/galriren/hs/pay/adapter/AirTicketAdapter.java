/*
 * Shows flight search results from a list of maps, one flight per row, with the departure and
 * arrival airports passed to the constructor repeated on every row. Each row shows the airline
 * name looked up from the flight code, the flight number, aircraft type, times, lowest sale price,
 * and airport and fuel fees. A ViewHolder stored in the row tag caches the nine text views.
 */
package com.galriren.hs.pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galriren.hs.pay.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 机票查询结果Adapter
 */
public class AirTicketAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<HashMap<String, Object>> list;
	private String startAirline;// 出发机场
	private String endAirline;// 到达机场

	public AirTicketAdapter(Context context,
			ArrayList<HashMap<String, Object>> listData, String start, String end) {
		mContext = context;
		list = listData;
		startAirline = start;
		endAirline = end;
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
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.air_ticket_query_item, null);
			holder.tvAirCo = (TextView) convertView
					.findViewById(R.id.tv_air_ticket_query_air_co);
			holder.tvAirFlight = (TextView) convertView
					.findViewById(R.id.tv_air_ticket_query_flight);
			holder.tvAirPtype = (TextView) convertView
					.findViewById(R.id.tv_air_ticket_query_ptype);
			holder.tvAirGoTime = (TextView) convertView
					.findViewById(R.id.tv_air_ticket_query_go_time);
			holder.tvAirToTime = (TextView) convertView
					.findViewById(R.id.tv_air_ticket_query_to_time);
			holder.tvAirDep = (TextView) convertView
					.findViewById(R.id.tv_air_ticket_query_dep);
			holder.tvAirArr = (TextView) convertView
					.findViewById(R.id.tv_air_ticket_query_arr);
			holder.tvAirPrice = (TextView) convertView
					.findViewById(R.id.tv_air_ticket_query_price);
			holder.tvJjAndRy = (TextView) convertView
					.findViewById(R.id.tv_air_ticket_query_jj_and_ry);
			convertView.setTag(holder);
		}
		Map<String, Object> map = list.get(position);
		// FLIGHT needs at least two characters; a value such as "AB123" looks up the airline by
		// "AB".
		String code = map.get("FLIGHT").toString().substring(0, 2);// 取出前2位航空公司编码
		String coName = airlineId2name(code);
		holder.tvAirCo.setText(coName);
		holder.tvAirFlight.setText(map.get("FLIGHT").toString());
		holder.tvAirPtype.setText("机型：" + map.get("PTYPE").toString());
		holder.tvAirGoTime.setText(map.get("GO_TIME").toString());
		holder.tvAirToTime.setText(map.get("TO_TIME").toString());
		holder.tvAirDep.setText(startAirline);
		holder.tvAirArr.setText(endAirline);
		// DATA可能是集合，也可能是单个Map，取第一个元素
		List data = null;
		Object o = map.get("DATA");
		// Wrapping a single Map in a one-element list lets both shapes be read alike; only the
		// first entry's PRICE_SALE is shown.
		if (o instanceof List) {
			data = (List) o;
		} else if (o instanceof Map) {
			data = new ArrayList<HashMap<String, Object>>();
			data.add((HashMap) o);
		}
		Object obj_price_sale = ((Map) data.get(0)).get("PRICE_SALE");
		holder.tvAirPrice.setText(obj_price_sale.toString() + "元起");// 价格

		// JJ goes through toString() while RY is concatenated directly, so a missing RY shows as
		// "null"; JJ 50 and RY 30 give ￥50(机建)+￥30(燃油)/人.
		holder.tvJjAndRy.setText("￥" + map.get("JJ").toString() + "(机建)+"
				+ "￥" + map.get("RY") + "(燃油)" + "/" + "人");
		return convertView;
	}

	/**
	 * 航空公司编码转换为名字
	 * 
	 * @param id
	 * @return name 航空公司名字
	 */
	public String airlineId2name(String id) {
		// Scans the airlines string array in order and stops at the first entry whose text
		// contains the code anywhere; the name is the part after the first comma, so a matching
		// entry needs one. With no match it returns null, and setText then shows empty airline
		// text.
		String name = null;
		String[] array = mContext.getResources().getStringArray(R.array.airlines);
		for (int i = 0; i < array.length; i++) {
			if (array[i].indexOf(id) != -1) {
				name = array[i].split(",")[1];
				break;
			}

		}
		return name;
	}

	class ViewHolder {
		TextView tvAirCo, tvAirFlight, tvAirPtype, tvAirGoTime, tvAirToTime,
				tvAirDep, tvAirArr, tvAirPrice, tvJjAndRy;
	}
}
