/*
 * Shows four fixed product entries and an unread-message badge. Every entry click first checks for
 * a stored user mobile number and opens the login screen if there is none. Otherwise it records
 * the clicked id in WhereId and calls details(), which sends a hard-coded GoodBean to the purchase
 * activity. onResume refreshes the badge from the local SQLite store. The nested tasks post the
 * mobile number to server endpoints resolved by URLUtil, and their results route to other
 * activities, store user data in AppContext, or clear the mobile number that onClick tests.
 */
package com.galriren.hs.pay.view.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.beans.GoodBean;
import com.galriren.hs.pay.beans.OrderBean;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.sqlite.MessageToSqlite;
import com.galriren.hs.pay.utils.AppManager;
import com.galriren.hs.pay.utils.PhonePixelUtile;
import com.galriren.hs.pay.utils.PopupHelp;
import com.galriren.hs.pay.utils.PopupWindowUtils;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.utils.URLUtil;
import com.galriren.hs.pay.view.activity.LoginActivity;
import com.galriren.hs.pay.view.activity.MobilePosType;
import com.galriren.hs.pay.view.activity.ShowDialog;
import com.galriren.hs.pay.view.activitys.BuyActivity;
import com.galriren.hs.pay.view.mobilepos.BBPOSBlueActivity;
import com.galriren.hs.pay.view.mobilepos.BBPOSBlueToothActivity;
import com.galriren.hs.pay.view.mobilepos.BluetoothActivity;
import com.galriren.hs.pay.view.mobilepos.DHBluetoothActivity;
import com.galriren.hs.pay.view.mobilepos.NewLandPayActivity;
import com.galriren.hs.pay.view.mobilepos.POS08Activity;
import com.galriren.hs.pay.view.mobilepos.PayByBBPOSActivity;
import com.galriren.hs.pay.view.mobilepos.Pos05Activity;
import com.galriren.hs.pay.view.mobilepos.Pos07Activity;
import com.galriren.hs.pay.view.mobilepos.PosX05Activity;
import com.galriren.hs.pay.view.mobilepos.PosX0A;
import com.galriren.hs.pay.view.mobilepos.QPOSBluetoothActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 商品列表，点击进入商品详情
 */
public class MoreFragment extends BaseFragment implements View.OnClickListener{
	
	/**
	 * errtype and errormsg are filled only by CheckTask from the server response, and errtype
	 * falls back to "-1" when no registration status comes back.
	 */
	private String errtype,forward;
	private View layoutView;
	/**
	 * The field is static, so every instance shares it. newInstance overwrites it, and each
	 * onResume replaces it with the database count, so the badge shows the stored value once the
	 * fragment is resumed.
	 */
	private static int count=0;
	private TextView btnVersion;
	/**
	 * Id of the last clicked entry. details() reads it to choose the product, so it must be set
	 * before details() runs, including when CheckTask calls details().
	 */
	private int WhereId;
	/**
	 * userMp is cached here in onCreateView, but onClick reads the number from AppContext again,
	 * so a login or logout made elsewhere is seen at click time.
	 */
	private String userMp,userName,errormsg;
	
	public static BaseFragment newInstance(int index,int count) {
		// The static count is assigned before construction, so the value reaches every instance,
		// not only the returned one.
		MoreFragment.count=count;
		BaseFragment pageFragment = new MoreFragment();
		pageFragment.setIndex(index);
		return pageFragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		userMp=((AppContext)getActivity().getApplicationContext()).getUserMobileNumber();
		layoutView = inflater.inflate(R.layout.more_fragment, container, false);
			// All four entries share this fragment as their listener, and onClick tells them apart
			// by view id.
			layoutView.findViewById(R.id.ll1).setOnClickListener(this);
			layoutView.findViewById(R.id.ll2).setOnClickListener(this);
			layoutView.findViewById(R.id.ll3).setOnClickListener(this);
			layoutView.findViewById(R.id.ll4).setOnClickListener(this);
			
			ImageView image_size=(ImageView)layoutView.findViewById(R.id.my_account_pic);
			ViewGroup.LayoutParams l = image_size.getLayoutParams();
			// Integer division runs before the multiplication. For a 1080 px width: 1080/7 = 154,
			// then 154*3 = 462 px, slightly less than 3/7 of the exact width.
			l.height=PhonePixelUtile.getWidth()/7*3;
			image_size.setLayoutParams(l);
		return layoutView;
	}
	@SuppressWarnings("deprecation")
	@Override
	public void onResume() {
		super.onResume();
		MessageToSqlite mess = new MessageToSqlite(getActivity());
		try{
			// If reading fails, count keeps its previous value. The finally block closes the
			// helper on both paths.
			count = mess.getFlagCount();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mess.close();
		}
		TextView tv_num_message = (TextView) layoutView.findViewById(R.id.tv_num_message);
		tv_num_message.setText(""+count);
		// A zero count hides the badge with INVISIBLE, which still reserves its layout space, so
		// the neighbouring views do not shift.
		if(count==0){
			tv_num_message.setVisibility(View.INVISIBLE);
		}else{
			tv_num_message.setVisibility(View.VISIBLE);
		}
	}
	//事件触发
	@Override
    public void onClick(View v) {
		String userMp = ((AppContext)this.getActivity().getApplicationContext()).getUserMobileNumber();
		// An empty or null number counts as logged out. The user goes to LoginActivity and no
		// product screen opens.
		if("".equals(userMp) || userMp == null ){
			Intent goLogin = new Intent(getActivity(), LoginActivity.class);
			startActivity(goLogin);
			return;
		}
        // All four cases behave the same way. Any other id is ignored and leaves WhereId
        // unchanged.
        switch (v.getId()) {
           case R.id.ll1:
           		WhereId=v.getId();
           		details();
                break;
           case R.id.ll2:
        	   WhereId=v.getId();
        	   details();
        	   break;
           case R.id.ll3:
        	   WhereId=v.getId();
        	   details();
  	       	break;
           case R.id.ll4:
    	       WhereId=v.getId();
    	       details();
      		break;
        }
    }
	@SuppressWarnings("deprecation")
	private void gotoLogin(){
		 ((AppContext)getActivity().getApplicationContext()).setUserMobileNumber("");
	}
	/**
	 * Each branch builds a GoodBean with a fixed id from "1" to "4" plus display text, and starts
	 * BuyActivity with it under the "info" extra. A WhereId matching no entry starts nothing.
	 */
	private void details(){
		if(WhereId==R.id.ll1){
			GoodBean bean=new GoodBean();
			bean.setId("1");
			bean.setBrand("品牌： 苹果（APPLE）");
			bean.setGoodName("商品名称：苹果iMac");
			bean.setPrice("6988.00");
			bean.setScreen("显示器尺寸：27英寸");
			bean.setSystem("平台：Intel平台");
			bean.setTime("上架时间：2017-02-30 11:05:09");
			bean.setOther("显卡：独立显卡");
			Intent intent=new Intent(getActivity(),BuyActivity.class);
			intent.putExtra("info",bean);
			startActivity(intent);
		}else if(WhereId==R.id.ll2){
			GoodBean bean=new GoodBean();
			bean.setId("2");
			bean.setBrand("商品编号：1580814170");
			bean.setGoodName("商品名称：MacBook Air");
			bean.setPrice("7788.00");
			bean.setScreen("尺寸：11.6英寸");
			bean.setSystem("处理器：Intel i5");
			bean.setTime("上架时间：2017-03-01 00:00:54");
			bean.setOther("显卡：集成显卡");
			Intent intent=new Intent(getActivity(),BuyActivity.class);
			intent.putExtra("info",bean);
			startActivity(intent);
		}else if(WhereId==R.id.ll3){
			GoodBean bean=new GoodBean();
			bean.setId("3");
			bean.setBrand("品牌： 苹果（APPLE）");
			bean.setGoodName("商品名称：苹果iPad Air");
			bean.setPrice("3488.00");
			bean.setScreen("尺寸：9英寸-9.7英寸");
			bean.setSystem("系统：ios系统");
			bean.setTime("上架时间：2017-02-20 01:13:09");
			bean.setOther("硬盘：16G");
			Intent intent=new Intent(getActivity(),BuyActivity.class);
			intent.putExtra("info",bean);
			startActivity(intent);
		}else if(WhereId==R.id.ll4){
			GoodBean bean=new GoodBean();
			bean.setId("4");
			bean.setBrand("品牌： 苹果（APPLE）");
			bean.setGoodName("商品名称：苹果iPhone 6");
			bean.setPrice("5499.00");
			bean.setScreen("屏幕尺寸：4.7英寸");
			bean.setSystem("系统：ios系统");
			bean.setTime("上架时间：2017-02-20 01:13:09");
			bean.setOther("分辨率：1334×750");
			Intent intent=new Intent(getActivity(),BuyActivity.class);
			intent.putExtra("info",bean);
			startActivity(intent);
		}
	}
	/**
	 * Chooses the card-reader activity from TERMTYPE and sets tratyp, which starts as "31" and
	 * stays "31" only for type "31". For example, "42" opens QPOSBluetoothActivity with tratyp
	 * "42", and "01" opens Pos05Activity with "00". An unlisted type shows a toast and returns
	 * before any intent is sent.
	 */
	private void query(Map<String, Object> map) {
		Intent intent = new Intent();
		String tratyp = "31";
		String termType = StringUtils.object2String(map.get("TERMTYPE"));
		if(termType.equals("11")){
			intent.setClass(getActivity(), PayByBBPOSActivity.class);
			tratyp = "00";
		} else if(termType.equals("02")){
			intent.setClass(getActivity(), BluetoothActivity.class);
			tratyp = "02";
		} else if(termType.equals("21")){
			intent.setClass(getActivity(), NewLandPayActivity.class);
			tratyp = "00";
		} else if(termType.equals("12")){
			intent.setClass(getActivity(), BBPOSBlueToothActivity.class);
			tratyp = "00";
		} else if(termType.equals("42")){
			intent.setClass(getActivity(), QPOSBluetoothActivity.class);
			tratyp = "42";
		} else if(termType.equals("43")){
			intent.setClass(getActivity(), DHBluetoothActivity.class);
			tratyp = "43";
		} else if("41".equals(termType)){
			intent.setClass(getActivity(), POS08Activity.class);
			tratyp = "41";
		} else if("63".equals(termType)){
			intent.setClass(getActivity(), PosX0A.class);
			tratyp = "63";
		} else if(termType.equals("31")){
			intent.setClass(getActivity(), Pos07Activity.class);
		} else if(termType.equals("01")){
			intent.setClass(getActivity(), Pos05Activity.class);
			tratyp = "00";
		} else if("03".equals(termType)){
			intent.setClass(getActivity(), PosX05Activity.class);
			tratyp = "00";
	    } else if("13".equals(termType)){
	    	intent.setClass(getActivity(), BBPOSBlueActivity.class);
	    	tratyp = "00";
	    } else {
	    	Toast.makeText(getActivity(),"暂不支持的刷卡器类型",
					Toast.LENGTH_SHORT).show();
	    	return ;
	    }
		// The order is a fixed 0.1 amount labelled as a balance query. It travels with the chosen
		// tratyp and a BRUSH_INTENT label.
		OrderBean bean=new OrderBean();
		bean.setOrderType("账户余额查询");
		bean.setAmount("0.1");
		bean.setAmountSum("0.1");
		intent.putExtra("orderInfo", bean);
		intent.putExtra("tratyp", tratyp);
		intent.putExtra("BRUSH_INTENT", "余额查询");
		startActivity(intent);
   }
	//查询用户状态
	class CheckTask extends AsyncTask<String, Integer, Map<String,Object>>{
		/**
		 * The dialog is created with the task object, shown in onPreExecute, and cancelled first
		 * in onPostExecute whatever the result.
		 */
		ProgressDialog pd = new ProgressDialog(getActivity());
		@Override
		protected void onPreExecute() {
			pd.setMessage("请稍后...");
			pd.show();
			super.onPreExecute();
		}
		@Override
		protected Map<String, Object> doInBackground(String... arg0) {
			Map<String , Object> parameter = new HashMap<String,Object>(); 
			// execute must be given at least one argument, the mobile number. With none, arg0[0]
			// throws ArrayIndexOutOfBoundsException.
			parameter.put("USRMP", arg0[0]);
			String url = URLUtil.getURL(getActivity(), "800003");
			Map<String, Object> map = null;
			// Runs off the UI thread. A null result is reported in onPostExecute as a network
			// error.
			map = NetCommunicate.getData(url, parameter);
			return map;
		}
		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(Map<String, Object> data) {
			pd.cancel();
			if(data!=null){
				// On the success code, checks run in this order: a missing USR_STATUS opens
				// MobilePosType; errormsg and errtype are recorded; an empty TER_ACTION opens
				// MobilePosType; only then is the status examined.
				if("000000".equals(data.get("RSPCOD"))){
					if(data.get("USR_STATUS") == null){
						Intent intent = new Intent(getActivity(), MobilePosType.class);
						startActivity(intent);
						return;
					}
					MoreFragment.this.errormsg=StringUtils.object2String(data.get("CERT_FAILCAUSE"));
					if(data.get("CUST_REG_STATUS")==null){
					   	 MoreFragment.this.errtype="-1";
						}else{
					   	 MoreFragment.this.errtype=data.get("CUST_REG_STATUS").toString();
					}
					String authStatus = data.get("USR_STATUS").toString();
					if("".equals(StringUtils.object2String(data.get("TER_ACTION"))) || StringUtils.object2String(data.get("TER_ACTION")) == null)
					{
						Intent in = new Intent(getActivity(), MobilePosType.class);
					startActivity(in);
							return;
					}
					// With status "2" and a non-empty TERMTYPE, user name and id go into
					// AppContext and details() opens the product for the current WhereId;
					// otherwise MobilePosType opens. Status "0" and "3" do nothing, "1" shows a
					// review-pending toast, and any other value shows an error toast.
					if("2".equals(authStatus)){
					   if(data.get("TERMTYPE") != null && !("".equals(data.get("TERMTYPE"))))
					   {
							((AppContext) getActivity()
									 .getApplicationContext())
									 .setCustName(StringUtils.object2String(data
									 .get("USERNAME")));
							((AppContext) getActivity()
									 .getApplicationContext())
									 .setUserID(StringUtils.object2String(data
									 .get("USERNO")));
						   details();
					}else{
						Intent intent = new Intent(getActivity(), MobilePosType.class);
						startActivity(intent);
						}
					}else if("0".equals(authStatus)){
						return;
					}else if("1".equals(authStatus)){
						Toast.makeText(getActivity(), "用户认证审核中", Toast.LENGTH_SHORT).show();
					}else if("3".equals(authStatus)){
					}else{
						Toast.makeText(getActivity(), "用户认证状态异常",
								Toast.LENGTH_SHORT).show();
					}
				}else if("099990".equals(data.get("RSPCOD"))){
					// This response code sends the server message through checkLogin's
					// confirmation popup instead of a plain toast.
					checkLogin(data.get("RSPMSG").toString());
				}else{
					Toast.makeText(getActivity(), data.get("RSPMSG").toString(),
							Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(getActivity(), "网络异常，请稍后重试",
						Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(data);
		}
	}
	//退出账号，成功后清除本地登录状态
		class SafeQuitTask extends AsyncTask<String,Integer,HashMap<String, Object>>{
			private ShowDialog dialog;
			@Override
			protected void onPreExecute() {
				// Created on the UI thread in onPreExecute, before doInBackground, so
				// onPostExecute can always cancel it.
				dialog = new ShowDialog(getActivity());
				dialog.show();
				super.onPreExecute();
			}
			@Override
			protected HashMap<String, Object> doInBackground(String... params) {
				HashMap<String, Object> infoMap = new HashMap<String, Object>();
				infoMap.put("USRMP", params[0]);
				// The response map replaces the request map. A null response is reported as a
				// network error.
				infoMap = NetCommunicate.getMap(URLUtil.getURL(getActivity(), "800012"), infoMap , null);
				return infoMap;
			}
			
			@SuppressWarnings("deprecation")
			@Override
			protected void onPostExecute(HashMap<String, Object> result) {
				dialog.cancel();
				if(result != null){
					if("000000".equals(result.get("RSPCOD"))){
						// Only a success code clears the local login. On any other code the server
						// message is shown and the user stays logged in.
						gotoLogin();
					}else{
						Toast.makeText(getActivity(), result.get("RSPMSG").toString(), Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
				}
				super.onPostExecute(result);
			}
		}
		//提示对话框，确认后清除登录状态
		public void checkLogin(String message){
			// Choosing yes closes every activity except the first and clears the stored number.
			// Choosing no leaves both unchanged.
			PopupWindowUtils.hintPopShowDo(message, getActivity(), new PopupHelp() {
				
				@Override
				public void yes() {
					AppManager.getAppManager().finishActivityExceptFirst();
					((AppContext)getActivity().getApplicationContext()).setUserMobileNumber("");
				}
				
				@Override
				public void no() {
				}
			});
	}
}
