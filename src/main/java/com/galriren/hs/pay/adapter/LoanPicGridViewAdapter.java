/*
 * Binds maps of picture data to grid__view_item2 cells in a grid-style AdapterView. Count and
 * items are read from the list given to the constructor. getView inflates a cell only when no
 * recycled view exists and keeps its image and title views in a HolderView tag. It then shows
 * PICNAME as the title and either loads PICURL or falls back to the loan_pic background when the
 * URL is empty.
 */
package com.galriren.hs.pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.utils.LoadImageXutils;
import com.galriren.hs.pay.utils.StringUtils;

import java.util.List;
import java.util.Map;

public class LoanPicGridViewAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> list;

	public LoanPicGridViewAdapter(Context context, List<Map<String, Object>> list) {
		super();
		this.context = context;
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
		HolderView mHolderView = null;
		if (convertView != null) {
			mHolderView = (HolderView) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(R.layout.grid__view_item2, null);
			mHolderView = new HolderView();
			mHolderView.iv = (ImageView) convertView.findViewById(R.id.gvi_iv_item_pic);
			mHolderView.tv = (TextView) convertView.findViewById(R.id.gvi_tv_item_title);
			convertView.setTag(mHolderView);
		}
		Map<String, Object> map = list.get(position);
		// StringUtils.object2String converts the raw map values to strings for display.
		mHolderView.tv.setText(StringUtils.object2String(map.get("PICNAME")));
		String url = StringUtils.object2String(map.get("PICURL"));
		// Only a non-empty URL is handed to LoadImageXutils.
		if (!"".equals(url)) {
			LoadImageXutils.LoadImage(mHolderView.iv, url);
		} else {
			// Clearing the drawable first keeps a recycled cell from still showing an earlier
			// item's picture, and the loan_pic background shows in its place.
			mHolderView.iv.setImageDrawable(null);
			mHolderView.iv.setBackgroundResource(R.drawable.loan_pic);
		}
		return convertView;
	}

	class HolderView {
		ImageView iv;
		TextView tv;
	}
}
