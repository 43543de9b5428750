/*
 * Binds maps of loan product data to loan_adapter rows in an AdapterView, taking count and items
 * from the list given to the constructor. getView inflates a row only when no recycled view exists
 * and caches its icon and two text views in a ViewHolder kept as the row's tag. It then fills the
 * title, a description with escaped line breaks restored, and an icon loaded from a path.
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

import java.util.List;
import java.util.Map;

public class LoanAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, Object>> lists;
	class ViewHolder {
		private ImageView icon;
		private TextView tvTitle, tvContent;
	}
	public LoanAdapter(Context context, List<Map<String,Object>> lists) {
		super();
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
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		Map<String, Object> map = null;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.loan_adapter, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.title);
			holder.tvContent = (TextView) convertView.findViewById(R.id.content);

			convertView.setTag(holder);
		}
		// Each map must hold CRED_NAME, CRED_DESC and FJPATH; a missing or null value makes
		// toString throw NullPointerException.
		map = lists.get(position);
		holder.tvTitle.setText(map.get("CRED_NAME").toString());
		String znsx = map.get("CRED_DESC").toString();
		// Turns the literal two-character sequences backslash-n and backslash-r into real
		// line-break characters. For example, a description stored as a, backslash, n, b shows on
		// two lines.
		znsx = znsx.replace("\\n", "\n").replace("\\r", "\r");
		holder.tvContent.setText(znsx);
		// The icon is loaded from the FJPATH value through LoadImageXutils.
		LoadImageXutils.LoadImage(holder.icon, map.get("FJPATH").toString());
		return convertView;
	}

}
