/*
 * Shows each int of data as a number centred in an 80×80 pixel ball-shaped TextView. Rows are
 * built in code instead of being inflated. A recycled view is reused as it is, so only its text
 * changes.
 */
package com.galriren.hs.pay.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galriren.hs.pay.R;

public class RedBallAdapter extends BaseAdapter {
	private int[] data;
	private Context context;
	
	public RedBallAdapter(int[] data, Context context){
		this.data = data;
		this.context = context;
	}


	@Override
	public int getCount() {
		return data.length;
	}

	@Override
	public Object getItem(int position) {
		// This returns the position, not the value stored there; for data {7, 12}, getItem(1) is
		// 1.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		TextView textView;
		if (convertView == null){
			textView = new TextView(context);
			// AbsListView.LayoutParams is the params type that list and grid children use. The 80
			// is in pixels.
			AbsListView.LayoutParams param = new AbsListView.LayoutParams(80, 80);
			textView.setLayoutParams(param);
			textView.setBackgroundResource(R.drawable.ball_white);
			textView.setTextSize(16);
			textView.setGravity(Gravity.CENTER);
			textView.setTextColor(Color.BLUE);
		}else{
			textView = (TextView) convertView;
		}
		// Prefixing "" turns the int into a String; passing the bare int would make setText treat
		// it as a string resource id.
		textView.setText("" + data[position]);
		return textView;
	}

}
