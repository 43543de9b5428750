/*
 * Shows one activity's details and lets the user join or share it. On create it requests runtime
 * permissions and queries the activity named by the ACTACCNO extra. A successful result is kept in
 * the map field and drives initView, which lays out the description, the button and the extra
 * text. The button reads the same map. For AC00002 it fetches share content and opens the share
 * panel. For any other activity it checks the user's card reader and verification status before
 * starting a card payment for the activity amount.
 */
package com.galriren.hs.pay.view.activitys;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.utils.URLUtil;
import com.galriren.hs.pay.view.activity.BankInfoSearchActivity;
import com.galriren.hs.pay.view.activity.BaseActivity;
import com.galriren.hs.pay.view.activity.MobilePosType;
import com.galriren.hs.pay.view.bank.CashRechargeActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.utils.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ActiveDetail extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the last successful detail response; initView and the click handlers read ACTACCNAM,
     * ACTACCPAR and PARTICIPATION from it.
     */
    private Map<String, Object> map;
    private String username;
    private String actaccno;
    /**
     * Set only when TXT has no numbered items; items is set otherwise, so a response fills at most
     * one of the two.
     */
    private String actiinfo = "";
    private String[] items;
    private String participation;
    String[] mPermissionList = new String[] {
	    Manifest.permission.ACCESS_FINE_LOCATION,
	    Manifest.permission.CALL_PHONE,
	    Manifest.permission.READ_LOGS,
	    Manifest.permission.READ_PHONE_STATE,
	    Manifest.permission.WRITE_EXTERNAL_STORAGE,
	    Manifest.permission.SET_DEBUG_APP,
	    Manifest.permission.SYSTEM_ALERT_WINDOW,
	    Manifest.permission.GET_ACCOUNTS };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.active_detail);
	ActivityCompat.requestPermissions(this, mPermissionList, 100);
	findViewById(R.id.back).setOnClickListener(
		new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
			  finish();   
		    }
		});
	initData();
    }

    private void initData() {
	actaccno = getIntent().getStringExtra("ACTACCNO");
	username = ((AppContext) getApplicationContext()).getUserMobileNumber();
	// Mobile number first, then activity number; doInBackground reads them by position as p[0] and
	// p[1].
	new QueryTask().execute(username, actaccno);
    }

    private void initView() {
	TextView acti_info = (TextView) findViewById(R.id.acti_info);
	if (actiinfo != "") {
	    acti_info.setText(actiinfo);
	}

	if (items != null) {
	    LinearLayout condition = (LinearLayout) findViewById(R.id.condition);
	    // Starts at 1 because items comes from splitting on the numbered markers. For TXT
	    // "Rules1、Sign up2、Pay" the split gives ["Rules", "Sign up", "Pay"], so rows "1. Sign up"
	    // and "2. Pay" are added and the leading segment is not shown; i also supplies the
	    // displayed number.
	    for (int i = 1; i < items.length; i++) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT, // 宽度
			LinearLayout.LayoutParams.WRAP_CONTENT);
		TextView no = new TextView(this);
		no.setText(i + ".");
		no.setTextColor(getResources().getColor(R.color.new_new));

		TextView line = new TextView(this);
		line.setText(items[i]);
		line.setTextColor(getResources().getColor(R.color.new_new_text));

		LinearLayout l = new LinearLayout(this);
		l.setOrientation(LinearLayout.HORIZONTAL);
		l.addView(no, params);
		l.addView(line, params);// 设置布局

		l.setPadding(20, 20, 20, 20);// 设置其内间距。
		condition.addView(l);
	    }
	}

	TextView title = (TextView) findViewById(R.id.title);
	TextView tv = (TextView) findViewById(R.id.tv);
	final Button next = (Button) findViewById(R.id.next);
	next.setOnClickListener(this);
	title.setText(map.get("ACTACCNAM").toString());
	// A PARTICIPATION other than "0" disables and greys the button only for activity AC00001;
	// other activities stay clickable.
	if(!"0".equals(StringUtils.object2String(map.get("PARTICIPATION")))){
	    if("AC00001".equals(actaccno)){
		next.setEnabled(false);
		next.setBackgroundResource(R.drawable.bg_rect_corner_gray);
	    }
	}
	
	// AC00002 is the sharing activity: the extra text opens the invited-friends list and the
	// button shares. Every other activity shows ACTACCPAR in that text and the button joins.
	if ("AC00002".equals(actaccno)) {
	    tv.setText("我的受邀好友+");
	    next.setText("立即分享");
	    tv.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
		    Intent intent = new Intent(ActiveDetail.this,ShareFriend.class);
		    startActivity(intent);
		}
	    });
	} else {
	    tv.setText(map.get("ACTACCPAR").toString());
	    next.setText("立即参与");
	}
    }

    class QueryTask extends AsyncTask<String, Integer, Map<String, Object>> {

	@Override
	protected Map<String, Object> doInBackground(String... p) {
	    Map<String, Object> params = new HashMap<String, Object>();
	    params.put("USRMP", p[0]);
	    params.put("ACTACCNO", p[1]);
	    return NetCommunicate.getData(
		    URLUtil.getURL(ActiveDetail.this, "800802"), params);
	}

	@Override
	protected void onPostExecute(Map<String, Object> result) {
	    if (result != null) {
		if ("000000".equals(result.get("RSPCOD"))) {
		    map = result;
		    String str = StringUtils.object2String(map.get("TXT"));
		    // (?s) lets . span line breaks, so a digit run followed by 、 anywhere in a multi-line
		    // TXT still selects the numbered layout.
		    if (str.matches("(?s).*\\d+[、].*")) {
			items = StringUtils.object2String(map.get("TXT")).split("\\d+[、]");
		    } else {
			actiinfo = StringUtils.object2String(map.get("TXT"));
		    }
		    // initView runs only after a successful response, so map is set before the layout
		    // reads it.
		    initView();
		} else if ("099990".equals(result.get("RSPCOD"))) {
		    checkLogin(StringUtils.object2String(result.get("RSPMSG")));
		} else {
		    toast(result.get("RSPMSG").toString());
		}
	    } else {
		toast("网络信号差，请稍后再试");
	    }
	    super.onPostExecute(result);
	}
    }

    @Override
    public void onClick(View origional) {
	if (origional.getId() == R.id.next) {
	    participation = StringUtils.object2String(map.get("PARTICIPATION"));
	    if (!"AC00002".equals(actaccno)) {
		// 参与活动：先判断是否绑定刷卡器和实名认证
		String mob = ((AppContext) getApplicationContext()).getUserMobileNumber();
		// Joining first asks the server for the user's registration status; the card payment can
		// only start from CheckTask's result.
		new CheckTask().execute(mob);
	    } else if ("AC00002".equals(actaccno)) {
		// 分享活动
		new QueryShareTask().execute(username);
	    }

	}
    }

    class CheckTask extends AsyncTask<String, Integer, Map<String, Object>> {

	ProgressDialog pd = new ProgressDialog(ActiveDetail.this);

	@Override
	protected void onPreExecute() {
	    pd.setMessage("请稍后...");
	    pd.show();
	    super.onPreExecute();
	}

	@Override
	protected Map<String, Object> doInBackground(String... p) {
	    Map<String, Object> param = new HashMap<String, Object>();
	    param.put("USRMP", p[0]);
	    return NetCommunicate.getData(URLUtil.getURL(ActiveDetail.this, "800003"), param);
	}

	@Override
	protected void onPostExecute(Map<String, Object> result) {
	    pd.cancel();
	    if (result != null) {
		if ("000000".equals(result.get("RSPCOD"))) { // 用户注册信息查询成功
		    // A missing status, or a missing or empty terminal type, is treated as no card reader
		    // bound. After the toast, a one-shot Timer waits 1000 ms and opens the reader type
		    // screen. The return keeps the later toString on USR_STATUS from running.
		    if (result.get("USR_STATUS") == null || result.get("TERMTYPE") == null|| "".equals(result.get("TERMTYPE"))) {// 用户还未办理刷卡器业务
			toast("请先进行刷卡器绑定操作");
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
			    @Override
			    public void run() {
				timer.cancel();
				Intent intent = new Intent(ActiveDetail.this,MobilePosType.class);
				startActivity(intent);
			    }
			}, 1000);
			return;
		    }
		    String status = result.get("USR_STATUS").toString();
		    String bankFlag = StringUtils.object2String(result.get("BANK_FLAG"));
		    // Status 2 with BANK_FLAG "0" sends the user to change their bank card. Any other flag
		    // starts a card payment with txntype 06 and the amount from ACTACCPAR. Statuses 0, 1
		    // and 3 get their own toasts, and anything else gets a generic one.
		    if ("2".equals(status)) { // 用户注册信息查询状态,2：注册用户并已实名认证。
			if ("0".equals(bankFlag)) {
			    Intent goAuth = new Intent(ActiveDetail.this, BankInfoSearchActivity.class);
			    goAuth.putExtra("change", true); // 修改卡
			    startActivity(goAuth);
			    toast("用户银行卡信息异常，请先修改银行卡");
			} else {
			    Intent rechargeCard = new Intent(ActiveDetail.this, CashRechargeActivity.class);
			    rechargeCard.putExtra("POSTYPE", StringUtils.object2String(result.get("TERMTYPE")));
			    rechargeCard.putExtra("POSNAME", StringUtils.object2String(result.get("TERMNAME")));
			    rechargeCard.putExtra("BRUSH_INTENT", "活动刷卡");
			    rechargeCard.putExtra("txntype", "06");
			    rechargeCard.putExtra("txamt",StringUtils.object2String(map.get("ACTACCPAR")));
			    startActivity(rechargeCard);
			}
		    } else {
			if ("0".equals(status)) { // 0未认证
			    toast("用户未认证");
			} else if ("1".equals(status)) { // 1,认证中
			    toast("用户认证审核中");
			} else if ("3".equals(status)) { // 3,认证未通过
			    toast("用户认证未通过");
			} else {
			    toast("用户认证状态异常");
			}
		    }
		} else if ("099990".equals(result.get("RSPCOD"))) {
		    checkLogin(StringUtils.object2String(result.get("RSPMSG")));
		} else {
		    toast(result.get("RSPMSG").toString());
		}
	    } else {
		toast("网络异常，请稍后重试");
	    }
	    super.onPostExecute(result);
	}
    }

    /**
     * 获取分享内容
     */
    class QueryShareTask extends
	    AsyncTask<String, Integer, Map<String, Object>> {

	@Override
	protected Map<String, Object> doInBackground(String... p) {
	    Map<String, Object> params = new HashMap<String, Object>();
	    params.put("USRMP", p[0]);
	    return NetCommunicate.getData(
		    URLUtil.getURL(ActiveDetail.this, "900160"), params);
	}

	@Override
	protected void onPostExecute(Map<String, Object> result) {
	    if (result != null) {
		if ("000000".equals(result.get("RSPCOD"))) {
		    // Arguments are TITLE, LOGOURL, DETAILS and ADDRESSACCESS, in that parameter order.
		    setShareContent(StringUtils.object2String(result
							      .get("TITLE")), StringUtils
					    .object2String(result.get("LOGOURL")), StringUtils
					    .object2String(result.get("DETAILS")), StringUtils
					    .object2String(result
						    .get("ADDRESSACCESS")));
		} else if ("099990".equals(result.get("RSPCOD"))) {
		    checkLogin(StringUtils.object2String(result.get("RSPMSG")));
		} else {
		    toast(result.get("RSPMSG").toString());
		}
	    } else {
		toast("网络信号差，请稍后再试");
	    }
	    super.onPostExecute(result);
	}
    }

    /**
     * Builds a web share with fixed text, link, title, description and a bundled logo thumbnail.
     * It opens the share panel limited to QQ, QZone and three WeChat targets, with results
     * reported through umShareListener.
     */
    private void setShareContent(String title, String logoUrl, String details, String addressAccess) {
	    String shareText = "示例钱包";
	    UMImage image = new UMImage(ActiveDetail.this,
		    R.drawable.app_logo2);//本地
	    UMWeb web = new UMWeb("http://www.app-download.example/phdown.html");
	    web.setTitle("示例钱包");// 标题
	    web.setThumb(image);  //缩略图
	    web.setDescription("超好用的App！");// 描述
	    ShareAction action = new ShareAction(ActiveDetail.this);
	    action
		    .withText(shareText)
		    .withMedia(web);
	    action
	    .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,
		    SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE,
		    SHARE_MEDIA.WEIXIN_FAVORITE)
	    .setCallback(umShareListener)
	    .open();
    }

    private UMShareListener umShareListener = new UMShareListener() {
	@Override
	public void onStart(SHARE_MEDIA platform) {
	}

	@Override
	public void onResult(SHARE_MEDIA platform) {
	    com.umeng.socialize.utils.Log.d("plat", "platform" + platform);
	    // Only a WeChat favourite result shows a toast; every successful share is logged.
	    if(platform.name().equals("WEIXIN_FAVORITE")) {
		toast(platform + " 收藏成功啦");
	    }
	}

	@Override
	public void onError(SHARE_MEDIA platform, Throwable t) {
	    if (t != null) {
		com.umeng.socialize.utils.Log.d("throw", "throw:"
			+ t.getMessage());
	    }
	}

	@Override
	public void onCancel(SHARE_MEDIA platform) {
	}
    };

@Override /*友盟*/
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Forwards each activity result to UMShareAPI so the share SDK can deliver its callbacks.
    UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    Log.d("result", "onActivityResult");
}

}
