/*
 * Fills each row of a list of messages that concern the user from MessageBean objects: title,
 * content, a marker shown only while the message is unread, and a date cut from the message time.
 * Rows are inflated once and reused when the list passes back a convertView.
 */
package com.galriren.hs.pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.beans.MessageBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 与本人有关的消息
 */
public class AboutMessageAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<MessageBean> beanlist;
	private LayoutInflater inflater;

	public AboutMessageAdapter(Context context, ArrayList<MessageBean> beanlist) {
		this.mContext = context;
		this.beanlist = beanlist;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return beanlist.size();
	}

	@Override
	public Object getItem(int position) {
		return beanlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.about_message_item, null);
		}
		MessageBean msgbean = beanlist.get(position);
		TextView title = (TextView) convertView
				.findViewById(R.id.tv_about_message_title);
		// Concatenating with "" turns a null title into the text "null" instead of throwing; the
		// content line below works the same way.
		title.setText("" + msgbean.getTitle());
		TextView content = (TextView) convertView
				.findViewById(R.id.tv_about_message_content);
		msgbean.getFlag();
		TextView tvShowMessage = (TextView) convertView
				.findViewById(R.id.tv_show_message);
		// Only the string "1" counts as read; INVISIBLE hides the marker but keeps its space, so
		// the row layout does not shift between read and unread rows.
		if("1".equals(msgbean.getRead())){
			//已读
			tvShowMessage.setVisibility(View.INVISIBLE);
		}else{
			//未读
			tvShowMessage.setVisibility(View.VISIBLE);
		}
		
		content.setText("" + msgbean.getContent());
		
		TextView  time = (TextView) convertView
				.findViewById(R.id.tv_about_message_time);
		//仅显示10位日期
		
		try {
			SimpleDateFormat sDateFormat=new SimpleDateFormat("yyyyMMdd");
			// The first eight characters of the time are parsed as yyyyMMdd and printed again as
			// yyyy-MM-dd, so eight digits become ten characters split 4-2-2 by hyphens.
			Date date = sDateFormat.parse(msgbean.getTime().subSequence(0, 8).toString());
			time.setText(new SimpleDateFormat("yyyy-MM-dd").format(date));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return convertView;
	}

}
