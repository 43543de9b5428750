/*
 * Shows one picture per row for a list of maps, loading each row's image from its ACTACCPHOTO
 * value through xUtils. A HolderView kept as the row's tag limits the ImageView lookup to the
 * first inflation.
 */
package com.galriren.hs.pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galriren.hs.pay.R;

import java.util.List;
import java.util.Map;

import org.xutils.x;

public class ActiveItem extends BaseAdapter {

	private List<Map<String,Object>> lists;
	private Context context;
	private LayoutInflater inflater;
	public ActiveItem(List<Map<String, Object>> lists,Context context) {
		this.lists=lists;
		this.context=context;
		this.inflater=LayoutInflater.from(context);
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder;
		if(convertView!=null)
		{
			holder=(HolderView) convertView.getTag();
		}else {
			holder=new HolderView();
			convertView=inflater.inflate(R.layout.active_item, null);
			holder.iv=(ImageView) convertView.findViewById(R.id.iv);
			convertView.setTag(holder);
		}
		Map<String,Object> moInfo=lists.get(position);
		// ACTACCPHOTO must be present because toString() is called on it; x.image().bind loads
		// that address into the row's ImageView.
		String tu=moInfo.get("ACTACCPHOTO").toString();
		x.image().bind(holder.iv,tu);
		return convertView;
	}
	class HolderView{
		ImageView iv;
	}
}
