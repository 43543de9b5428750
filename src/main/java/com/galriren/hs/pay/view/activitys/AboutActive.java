/*
 * Shows the available activities as a column of images loaded from the network. onCreate sets the
 * layout and title, then initData starts ActiveQueryTask with the user's mobile number. The task
 * posts that number to the URL for code "800809" and, on success, turns the ACTACCIFN payload into
 * list before init adds one clickable ImageView per entry. Tapping an image finds its entry
 * through the view's id, opens ActiveDetail with that entry's ACTACCNO and closes this screen.
 */
package com.galriren.hs.pay.view.activitys;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.adapter.ActiveItem;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.utils.URLUtil;
import com.galriren.hs.pay.view.activity.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.x;

public class AboutActive extends BaseActivity implements View.OnClickListener {

	/**
	 * Starts empty and is replaced, not appended to, when the query succeeds; init and onClick
	 * both index into it.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private ListView lv;
	private String position;

	/*
	 * 活动
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_active);
		initData();
		TextView tvTitle = (TextView) findViewById(R.id.title);
		tvTitle.setText("活动");
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	private void initData() {
		String userName = ((AppContext) getApplication()).getUserMobileNumber();
		new ActiveQueryTask().execute(new String[] { userName });
	}

	/*
	 * 查询活动列表
	 */
	class ActiveQueryTask extends AsyncTask<String, Integer, Map<String, Object>> {
		@Override
		protected Map<String, Object> doInBackground(String... params) {
			Map<String, Object> map = new HashMap<>();
			map.put("USRMP", params[0]);
			String url = URLUtil.getURL(AboutActive.this, "800809");
			Map<String, Object> map_data = NetCommunicate.getData(url, map);
			if (map_data != null) {
				return map_data;
			} else {
				return null;
			}

		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Map<String, Object> map) {
			if (map != null) {
				if ("000000".equals(map.get("RSPCOD"))) {
					Object data = map.get("ACTACCIFN");
					// The payload may be a list of entries or a single map. A lone map is wrapped
					// in a one-element list so init treats both alike, and any other type leaves
					// list unchanged.
					if (data instanceof List<?>) {
						list = (List<Map<String, Object>>) data;
					} else if (data instanceof Map) {
						Map<String, Object> activemap = (Map<String, Object>) data;
						ArrayList<Map<String, Object>> activeList = new ArrayList<Map<String,Object>>();
						activeList.add(activemap);
						list = activeList;
					}
					// Runs on every success response; if list is still empty, no images are added.
					init();
				} else if ("099990".equals(map.get("RSPCOD"))){
					checkLogin(StringUtils.object2String(map.get("RSPMSG")));
				}else {
					toast(map.get("RSPMSG").toString());
				}
			} else {
				// A null response means the request produced no data, so a retry message is shown.
				toast("网络信号差，请稍后再试");
			}
			super.onPostExecute(map);
		}
	}

	/*
	 * 根据list的个数向布局中添加ImageView并加载网络图片
	 */
	private void init() {
		LinearLayout ll = (LinearLayout) findViewById(R.id.ll);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 10, 0, 10);
		for (int i = 0; i < list.size(); i++) {
			ImageView iv = new ImageView(this);
			String ACTACCPHOTO = StringUtils.object2String(list.get(i).get("ACTACCPHOTO"));
			// The view id is the entry's index, which onClick uses to find the entry; for example,
			// the third image gets id 2 and opens list.get(2).
			iv.setId(i);
			iv.setOnClickListener(this);
			iv.setPadding(0, 10, 0, 10);
			// xUtils binds the image found at the ACTACCPHOTO address to this view.
			x.image().bind(iv, ACTACCPHOTO);
			ll.addView(iv, params);
		}
	}

	@SuppressWarnings("unused")
	private void initView() {
		lv = (ListView) findViewById(R.id.lv);
		ActiveItem ai = new ActiveItem(list, this);
		lv.setAdapter(ai);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Map<String, Object> map = list.get(position);
				Intent intent = new Intent(AboutActive.this, ActiveDetail.class);
				intent.putExtra("ACTACCNO", StringUtils.object2String(map.get("ACTACCNO")));
				startActivity(intent);
				finish();
			}
		});
	}

	/*
	 * 为每个ImageView添加点击事件
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		int position = v.getId();
		Map<String, Object> map = list.get(position);
		Intent intent = new Intent(this, ActiveDetail.class);
		intent.putExtra("ACTACCNO", StringUtils.object2String(map.get("ACTACCNO")));
		startActivity(intent);
		// finish removes this screen from the back stack, so leaving ActiveDetail does not return
		// to the image list.
		finish();

	}

}
