/*
 * Adapter over a list of maps that supplies one upload_pic_item row per map. When no recycled view
 * is given, getView inflates the row and tags it with a new ViewHolder; otherwise it returns the
 * recycled view as it is. No values from the maps are written into the row here.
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

import java.util.List;
import java.util.Map;

public class UploadPicItem extends BaseAdapter {
	
	private Context context;
	private List<Map<String, Object>> lists;
	
	public UploadPicItem(Context context, List<Map<String, Object>> lists) {
		this.context = context;
		this.lists = lists;
	}
	
	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids follow list order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled row already carries its holder in the tag, so only a new row is inflated.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.upload_pic_item, null);
			convertView.setTag(holder);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView iv;
		TextView tv;
	}
}
