/*
 * Binds the user's bound bank cards, held as maps, to rows showing holder name, masked card
 * number, bank name and bank icon. Every value passes through StringUtils.object2String before
 * display, and a Holder in the row tag keeps view lookups to the first inflation.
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
import com.galriren.hs.pay.utils.StringUtils;

import java.util.List;
import java.util.Map;

import org.xutils.x;

/**
 * 用户绑定的银行卡列表
 */
public class BankAdapter extends BaseAdapter {

	private List<Map<String,Object>> bankList;
	private Context context;
	
	public BankAdapter(List<Map<String, Object>> bankList, Context context) {
		this.bankList = bankList;
		this.context = context;
	}

	@Override
	public int getCount() {
		return bankList.size();
	}

	@Override
	public Object getItem(int position) {
		return bankList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		Holder holder = null;
		if (convertView != null) {
			holder = (Holder) convertView.getTag();
		} else {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.bank_list_item_adapter, null);
			holder.tvHolderName = (TextView) convertView
					.findViewById(R.id.blia_tv_holder);
			holder.tvBankNo = (TextView) convertView
					.findViewById(R.id.blia_tv_bank_no);
			holder.tvBankName = (TextView) convertView
					.findViewById(R.id.blia_tv_bank_name);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			convertView.setTag(holder);
		}
		Map<String,Object> map = bankList.get(position);
		holder.tvHolderName.setText(StringUtils.object2String(map.get("ACCOUNT_NAME")));
		// The BANKCARDNO value is masked by StringUtils.hideString with arguments 6 and 4 before
		// it is shown.
		holder.tvBankNo.setText(StringUtils.hideString(StringUtils.object2String(map.get("BANKCARDNO")), 6, 4));
		holder.tvBankName.setText(StringUtils.object2String(map.get("BANKNAME")));
		String bankPath = StringUtils.object2String(map.get("BANKPATH"));
		// xUtils loads the image at BANKPATH into the icon view; a reused row gets its icon
		// rebound here for the new card.
		x.image().bind(holder.icon,bankPath);
		return convertView;
	}

	class Holder {
		TextView tvHolderName, tvBankNo, tvBankName;
		ImageView icon;
	}
}
