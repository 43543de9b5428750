/*
 * Collects the recipient's mobile number for a phone-number transfer, typed or picked from
 * contacts, and checks it with the server before moving on. A tap on the next-step button strips
 * spaces, requires exactly 11 characters, then runs QueryUserInfo with the signed-in user's number
 * and the recipient's. A success reply builds a UserBean from the returned name plus the entered
 * number and starts UserTransferActivity2. The contacts link checks READ_CONTACTS and either opens
 * the permission screen or launches a contact picker, whose result fills the input in
 * onActivityResult. The field mp is set in onClick and read again in onPostExecute, so it carries
 * the number across the background call.
 */
package com.galriren.hs.pay.view.activitys;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.beans.UserBean;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.tools.PermissionsActivity;
import com.galriren.hs.pay.tools.PermissionsChecker;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.utils.URLUtil;
import com.galriren.hs.pay.view.activity.BaseActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 手机转账输入手机号界面
 */
public class UserTransferActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request code for the permission screen; the contact picker is started with the same value 1,
	 * so onActivityResult tells the two apart by result code rather than request code.
	 */
	private static final int REQUEST_CODE = 1;
	private EditText etMP;// 输入手机号
	/**
	 * Recipient number from the last next-step tap; QueryUserInfo reads it when its reply arrives,
	 * so it must be set before execute.
	 */
	private String mp;// 手机号
	private PermissionsChecker mPermissionsChecker;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_transfer_activity);
		mPermissionsChecker = new PermissionsChecker(this);
		findViewById(R.id.ut_btn_next_step).setOnClickListener(this);
		findViewById(R.id.ut_tv_contacts).setOnClickListener(this);
		findViewById(R.id.uta_tv_back).setOnClickListener(this);
		findViewById(R.id.uta_tv_record).setOnClickListener(this);
		etMP = (EditText) findViewById(R.id.uta_et_mp);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		if (id == R.id.ut_btn_next_step) {
			// Inner spaces are removed too, so "123 4567 8901" becomes the 11-character
			// "12345678901" and passes the length check.
			mp = etMP.getText().toString().trim().replace(" ", "");
			String userName = ((AppContext) getApplication())
					.getUserMobileNumber();
			if (mp == null || "".equals(mp)) {
				toast("请输入手机号");
				return;
			}
			// Length is the only format rule applied here; the characters themselves are not
			// tested.
			if (mp.length() != 11) {
				toast("请输入正确手机号");
				return;
			}
			// Parameter order matters: index 0 is sent as USRMP and index 1 as USRMPT in
			// doInBackground.
			new QueryUserInfo().execute(userName, mp);
		} else if (id == R.id.ut_tv_contacts) {
			// 调用手机联系人
			if (mPermissionsChecker.lacksPermissions(Manifest.permission.READ_CONTACTS)) {
				startPermissionsActivity(Manifest.permission.READ_CONTACTS);
			} else {
				// Opens the system contact picker; the chosen contact's URI comes back through
				// onActivityResult with RESULT_OK.
				Intent i = new Intent(Intent.ACTION_PICK,
						ContactsContract.Contacts.CONTENT_URI);
				startActivityForResult(i, 1);
			}
		} else if (id == R.id.uta_tv_back) {

			finish();
		}else if(id == R.id.uta_tv_record){
			Intent intent = new Intent(this, RecordActivity.class);
			startActivity(intent);
		}
	}
	private void startPermissionsActivity(String permssion) {
		// Shows the permission screen with a fixed explanation text and asks for the single
		// permission given; its answer returns to onActivityResult under REQUEST_CODE.
		PermissionsActivity.startActivityForResult(this, REQUEST_CODE, "请求应用权限:\n" + "       允许获取位置信息\n" + "       实名认证拍照\n" + "       刷卡器音频使用\n" + "       通讯录和SD卡存储允许", permssion);
	}
	@Override
	protected void onActivityResult(int reqCode, int retCode, Intent data) {
		// Any RESULT_OK is handled as a contact pick, whatever the request code.
		if (retCode == Activity.RESULT_OK) {
			Uri zURI = data.getData();
			// The picked contact row supplies its _id, which keys the phone-number query below.
			Cursor cur = this.managedQuery(zURI, null, null, null, null);
			if (cur.moveToFirst()) {
				String id = cur.getString(cur.getColumnIndex("_id"));

				Cursor phones = getContentResolver().query(
						ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
						ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id,
						null, null);
				// Each number of the contact overwrites the field, so with several numbers the
				// last row wins.
				while (phones.moveToNext()) {
					String phone = phones
							.getString(phones
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					etMP.setText(phone);
				}
				// Closed here because this cursor comes straight from the resolver, not from the
				// activity-managed query above.
				phones.close();
			}
		}else if (reqCode == REQUEST_CODE && retCode == 1){
			int count=retCode;
			if(count ==1){
				comeBackToMenu();
			}else{
				finish();
			}
		}
		super.onActivityResult(reqCode, retCode, data);
	}

	/**
	 * Reads an int from the cursor and, when it is positive, returns the last NUMBER among the
	 * contact's phone rows; otherwise returns an empty string.
	 */
	private String getContactPhone(Cursor cursor) {
		int phoneNum = cursor
				.getInt(cursor
						.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER) - 1);
		String result = "";
		if (phoneNum > 0) {
			// 获得联系人的ID号
			int idColumn = cursor.getColumnIndex(ContactsContract.Contacts._ID);
			String contactId = cursor.getString(idColumn);
			// 获得联系人电话的cursor
			Cursor phone = getContentResolver().query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = "
							+ contactId, null, null);
			if (phone.moveToFirst()) {
				for (; !phone.isAfterLast(); phone.moveToNext()) {
					int index = phone
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
					int typeindex = phone
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
					int phone_type = phone.getInt(typeindex);
					String phoneNumber = phone.getString(index);
					result = phoneNumber;
				}
				if (!phone.isClosed()) {
					phone.close();
				}
			}
		}
		return result;
	}

	/**
	 * 用户信息查询
	 */
	class QueryUserInfo extends AsyncTask<String, Integer, Map<String, Object>> {
		/**
		 * Created in onPreExecute on the UI thread and cancelled first in onPostExecute, so it
		 * covers the whole lookup.
		 */
		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(UserTransferActivity.this);
			pd.setMessage("请稍后...");
			pd.show();
			super.onPreExecute();
		}

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("USRMP", params[0]);
			map.put("USRMPT", params[1]);
			String mURL = URLUtil.getURL(UserTransferActivity.this, "800800");
			// A null result is reported as a weak network in onPostExecute.
			Map<String, Object> result = NetCommunicate.getData(mURL, map);
			return result;
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			pd.cancel();
			if (result != null) {
				// Three outcomes by RSPCOD: 000000 goes to the amount screen, 099990 is handed to
				// checkLogin, anything else shows RSPMSG.
				if ("000000".equals(result.get("RSPCOD"))) {
					// GRP is read as a nested map holding USERNAMET, the name shown on the next
					// screen.
					Map<String, Object> data = (Map<String, Object>) result
							.get("GRP");
					UserBean userInfo = new UserBean();
					userInfo.setUsername(StringUtils.object2String(data.get("USERNAMET")));
					// The number comes from mp, the entered value, not from the reply.
					userInfo.setMobilephone(mp);
					Intent intent = new Intent(UserTransferActivity.this,
							UserTransferActivity2.class);
					intent.putExtra("userBean", userInfo);
					startActivity(intent);
				} else if ("099990".equals(result.get("RSPCOD"))) {
					checkLogin(StringUtils.object2String(result.get("RSPMSG")));
				} else {
					toast(UserTransferActivity.this, result.get("RSPMSG")
							.toString());
				}
			} else {
				toast(UserTransferActivity.this, "网络信号差");
			}
			super.onPostExecute(result);
		}
	}

}
