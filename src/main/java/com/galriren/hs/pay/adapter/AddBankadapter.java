/*
 * Lists the user's bound bank cards with masked number, expiry, holder name, card type and bank
 * logo, and lets a horizontal swipe reveal a delete button on a row. Tapping that button slides
 * the row out and, when the animation ends, BankListTask sends the card's usermp value and number
 * under service code 801003. Success reopens BlueCardManage and finishes the hosting Activity. The
 * fields downX, upX, button and view are shared by all rows and track the one row whose delete
 * button is showing.
 */
package com.galriren.hs.pay.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.beans.AddBankbean;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.utils.URLUtil;
import com.galriren.hs.pay.utils.toast.ToastCompat;
import com.galriren.hs.pay.view.activity.BlueCardManage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.x;

public class AddBankadapter extends BaseAdapter {
	private List<AddBankbean> bankList;
	private AddBankbean bean;
	private Context context;
	private AddBankadapter adapter;
	private ListView listview;
	private Animation animation;
	private float downX;
	private float upX;
	private TextView button;
	private View view;

	public AddBankadapter(List<AddBankbean> list, Context context) {
		super();
		this.bankList = list;
		this.context = context;
		// Loaded once; deleteItem reuses this right_out animation for every deleted row.
		animation = AnimationUtils.loadAnimation(context, R.anim.right_out);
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_mybankcard, null);
			holder.bankname = (TextView) convertView.findViewById(R.id.bankname);
			holder.banknum = (TextView) convertView.findViewById(R.id.banknum);
			holder.my_name = (TextView) convertView.findViewById(R.id.Myname);
			holder.bank_type = (TextView) convertView
					.findViewById(R.id.bank_type);
			holder.bank_expired = (TextView) convertView
					.findViewById(R.id.bank_expired);
			holder.bank_dele = (TextView) convertView
					.findViewById(R.id.bank_dele);
			holder.img_bank = (ImageView) convertView.findViewById(R.id.img_bank);
			convertView.setTag(holder);

		} else {
			holder = (Holder) convertView.getTag();
		}

		bean = bankList.get(position);
		holder.bankname.setText(StringUtils.object2String(bean.getBankname()));
		holder.banknum.setText(StringUtils.hideString(
				StringUtils.object2String(bean.getBanknum()), 6, 4));
		holder.bank_expired
				.setText(StringUtils.object2String(bean.getTruedate()));
		holder.my_name.setText(StringUtils.object2String(bean.getMyname()));
		holder.bank_type.setText(StringUtils.object2String(bean.getMytype()));
		// 给银行logo付值
		x.image().bind(holder.img_bank, bean.getImgbank());
		// A view holds one click listener, so the one set further down replaces this and is what a
		// tap on bank_dele runs.
		holder.bank_dele.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			 final BankListTask reques = new BankListTask();
			 reques.execute(bean.getUsermp(),bean.getBanknum());
			}
		});

		// 左右滑动超过60像素时显示删除按钮
		convertView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Holder holder = (Holder) v.getTag();
				switch (event.getAction()) {
				// The press stores the start x and resets upX to it, so the distance stays zero
				// until the finger lifts; any delete button left from an earlier swipe is hidden.
				case MotionEvent.ACTION_DOWN:
					downX = event.getX();
					upX = downX;
					if (button != null) {
						button.setVisibility(View.GONE);
					}
					break;
				case MotionEvent.ACTION_UP:
					upX = event.getX();
					break;
				}
				// Pressing at x=100 and lifting at x=170 gives 70 > 60, so the button appears, is
				// remembered with its row, and the event is consumed. A shorter move returns false
				// and leaves the event to the list.
				if (holder.bank_dele != null
						&& Math.abs(downX - upX) > 60) {
					holder.bank_dele.setVisibility(View.VISIBLE);
					button = holder.bank_dele;
					view = v;
					return true;
				}
				return false;
			}
		});

		holder.bank_dele.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Acts only while a swiped button is remembered: it hides the button, then
				// animates the remembered row and deletes this row's position.
				if (button != null) {
					button.setVisibility(View.GONE);
					deleteItem(view, position);
				}
			}
		});

		return convertView;
	}

	class BankListTask extends AsyncTask<String, Integer, Map<String, Object>> {
		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(context);
			pd.setMessage("请稍后...");
			pd.show();
			super.onPreExecute();
		}

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			Map<String,Object> requestMap = new HashMap<String,Object>();
			requestMap.put("USRMP", params[0]);
			requestMap.put("CARDNO", params[1]);
			return NetCommunicate.getData(URLUtil.getURL(context, "801003"),
					requestMap);
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			// The dialog closes in every case; a null result ends here without a message.
			pd.cancel();
			if (result != null) {
				// 判断网络请求状态码
				if ("000000".equals(result.get("RSPCOD"))) {
					// A RSPCOD of "000000" counts as success; the cast below needs the adapter to
					// have been built with an Activity.
					Intent intent = new Intent(context, BlueCardManage.class);
					context.startActivity(intent);
					((Activity) context).finish();
				} else {
					ToastCompat.makeText(context, "网络信号差", Toast.LENGTH_SHORT).show();
				}
			}
		}

	}
	
	class Holder {
		TextView bankname;
		TextView banknum;
		TextView bank_type;
		TextView bank_expired;
		ImageView img_bank;
		TextView my_name;
		TextView bank_dele;
	}
	
	

	public void deleteItem(View v, final int position) {
		// setAnimationListener replaces the shared animation's previous listener, and the row at
		// position is read from bankList only when the animation ends.
		v.startAnimation(animation);
		animation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
				
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				final BankListTask reques = new BankListTask();
				final AddBankbean bean = bankList.get(position);
				reques.execute(bean.getUsermp(),bean.getBanknum());
			}

		});
	}
}
