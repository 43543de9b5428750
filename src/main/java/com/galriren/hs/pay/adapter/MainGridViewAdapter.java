/*
 * Fills grid_view_item cells for a grid of TaboneGradBean entries, giving each newly inflated cell
 * the fixed height passed to the constructor. Before binding, getView pads the caller's list with
 * placeholder beans whose image path is "white" so short lists reach a multiple of three. Real
 * entries load their picture through ImageLoader, while placeholders skip loading. getCount reads
 * the same list, so the padding becomes part of the item count from then on.
 */
package com.galriren.hs.pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.beans.TaboneGradBean;
import com.galriren.hs.pay.loader.ImageLoader;

import java.util.List;

public class MainGridViewAdapter extends BaseAdapter {
	private Context context;
	private List<TaboneGradBean> list;
	private TaboneGradBean bean;
	private int height;

	public MainGridViewAdapter(Context context, List<TaboneGradBean> list, int height) {
		super();
		this.context = context;
		this.list = list;
		this.height = height;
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
		ViewHolder holder = null;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.grid_view_item, null);
			// Children of an AbsListView take AbsListView.LayoutParams, so the constructor's
			// height is wrapped in that type. It is applied only when a cell is inflated and stays
			// with the cell when it is recycled.
			AbsListView.LayoutParams param = new AbsListView.LayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, height));

			convertView.setLayoutParams(param);

			holder.tvPic = (ImageView) convertView.findViewById(R.id.gvi_tv_item_pic);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.gvi_tv_item_title);
			convertView.setTag(holder);
		}

		// Adds placeholders to the list: sizes 1, 4 and 7 gain two and sizes 2, 5 and 8 gain one,
		// so 4 becomes 6 and 5 becomes 6. Sizes that are already a multiple of three, or above 9,
		// are left alone. This changes the list the caller passed in.
		if (list.size() == 1 || list.size() == 4 || list.size() == 7) {
			for (int i = 0; i < 2; i++) {
				bean = new TaboneGradBean();
				bean.setImgpath("white");// 如果是最后一行，为了不影响高度空出来的位置
				list.add(bean);
			}
		} else if (list.size() == 2 || list.size() == 5 || list.size() == 8) {
			for (int i = 0; i < 1; i++) {
				bean = new TaboneGradBean();
				bean.setImgpath("white");
				list.add(bean);
			}
		}

		bean = new TaboneGradBean();
		bean = list.get(position);

		holder.tvTitle.setText(bean.getName());

		// Placeholder cells skip image loading, and real cells load their picture through
		// ImageLoader.
		if (bean.getImgpath().equals("white")) {
			if (holder.line_lift != null) {
				holder.line_lift.setVisibility(View.GONE);
			}
			if (holder.line_right != null) {
				holder.line_right.setVisibility(View.GONE);
			}
		} else {
			new ImageLoader(context).DisplayImage(bean.getImgpath(), holder.tvPic, false);
		}

		return convertView;
	}

	/**
	 * Per-cell cache of the picture and title views, kept in the cell's tag.
	 */
	class ViewHolder {
		ImageView tvPic;
		TextView tvTitle;
		View line_right, line_lift;
	}
}
