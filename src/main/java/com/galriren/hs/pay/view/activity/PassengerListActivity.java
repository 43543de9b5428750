/*
 * Shows the saved passengers in a list with a per-row selected mark and returns the chosen ones to
 * the caller. The rows come from DBUtil.queryAll as maps. Each map's "flag" entry drives the check
 * image and is read again on save, so the map list is the single shared selection state. Adding a
 * passenger goes through PassengerAddActivity and reloads the rows on return. Saving returns one
 * to five selected PassengerBean objects with PassengerFlag "0"; pressing back returns
 * PassengerFlag "1" with no list.
 */
package com.galriren.hs.pay.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.beans.PassengerBean;
import com.galriren.hs.pay.sqlite.DBUtil;

import java.util.ArrayList;
import java.util.Map;

public class PassengerListActivity extends BaseActivity{
	private DBUtil dbUtil;
	private ArrayList<Map<String, Object>> list;
	private ListView listView;
	private SimpleAdapter adapter;
	/**
	 * Request code used when starting PassengerAddActivity; the result handler below does not
	 * check it.
	 */
	private final int requestCode = 10;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.passenger_list);
		dbUtil = new DBUtil(this);
		dbUtil.open();
		list = dbUtil.queryAll();
		dbUtil.close();
		listView = (ListView) findViewById(R.id.lv_passenger_list);
		findViewById(R.id.btn_passenger_list_add_info).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoAdd();
			}
		});
		findViewById(R.id.btn_passenger_list_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoSave();
			}
		});
		// Maps the keys "name", "phone" and "idno" to the three text views; "flag" is not bound
		// and only controls the image in getView.
		adapter = new SimpleAdapter(this, list, R.layout.passenger_list_item, 
				new String[]{"name", "phone", "idno"}, 
				new int[]{R.id.tv_passenger_list_item_name, R.id.tv_passenger_list_item_mobile_no,R.id.tv_passenger_list_item_id_no}) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				// Rebuilds the check image from the row's flag each time, so recycled row views do
				// not carry the previous row's selection.
				view.findViewById(R.id.iv_passenger_list_item_image).setVisibility(
						"1".equals(list.get(position).get("flag")) ? View.VISIBLE : View.INVISIBLE);
				return view;
			}
		};
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int arg2, long arg3) {
				ImageView imageView = (ImageView) v.findViewById(R.id.iv_passenger_list_item_image);
				// Toggling updates both the visible image and the map's flag, so gotoSave sees the
				// same selection the user sees.
				if(imageView.getVisibility() == View.INVISIBLE){
					imageView.setVisibility(View.VISIBLE);
					list.get(arg2).put("flag", "1");
				}else{
					imageView.setVisibility(View.INVISIBLE);
					list.get(arg2).put("flag", "0");
				}
			}
		});
	}
	private void gotoAdd(){
		Intent intent = new Intent(this, PassengerAddActivity.class);
		startActivityForResult(intent, requestCode);
	}
	private void gotoSave(){
		ArrayList<PassengerBean> selectList = new ArrayList<PassengerBean>();
		for (int i = 0; i < list.size(); i++) {
			Map<String, Object> map = list.get(i);
			// Rows whose flag is anything other than "1" are left out of the result.
			if (map.get("flag").equals("1")) {
				PassengerBean pb = new PassengerBean();
				pb.setIdNo(map.get("idno").toString());
				pb.setName(map.get("name").toString());
				pb.setPhone(map.get("phone").toString());
				selectList.add(pb);
			}
		}
		// Selection must hold one to five passengers; for example, six flagged rows show the limit
		// toast and nothing is returned.
		if (selectList.size() == 0) {
			toast("请您选择乘客信息");
			return;
		} else if (selectList.size() > 5){
			toast("最多只能添加5位乘客");
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("PassengerFlag", "0");
		intent.putParcelableArrayListExtra("selectlist", selectList);
		setResult(RESULT_OK, intent);
		finish();
	}
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		dbUtil.open();
		// The same list object is refilled rather than replaced because the adapter and getView
		// both hold this reference.
		list.clear();
		list.addAll(dbUtil.queryAll());
		dbUtil.close();
		adapter.notifyDataSetChanged();
		super.onActivityResult(arg0, arg1, arg2);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns RESULT_OK with PassengerFlag "1" and consumes the key, so the caller can
		// tell a cancel from a save.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
		    Intent intent = new Intent();
		    intent.putExtra("PassengerFlag", "1");
			setResult(RESULT_OK, intent);
			finish();
		    return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
