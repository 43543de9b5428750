/*
 * Shows the logged-in user's account screen. On view creation it loads display labels, and on each
 * resume it reloads the balance and the YingLiBao figures through background tasks that write into
 * the views and into fields. onClick sends the user to LoginActivity when no mobile number is
 * stored. Otherwise it records the chosen action in optioncheck (and for some actions switchCode)
 * and starts CheckTask. CheckTask dispatches on optioncheck after its server reply, sometimes
 * chaining SwitchCheckTask, CheckPayPwdTask or QueryBankTask, which read the same shared fields.
 * onPause cancels the three loading tasks that may still be running.
 */
package com.galriren.hs.pay.view.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.beans.BankInfoBean;
import com.galriren.hs.pay.beans.TiXianOrder;
import com.galriren.hs.pay.lock.LocusPassWordView;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.utils.L;
import com.galriren.hs.pay.utils.PhonePixelUtile;
import com.galriren.hs.pay.utils.PopupHelp;
import com.galriren.hs.pay.utils.PopupWindowUtils;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.utils.URLUtil;
import com.galriren.hs.pay.view.activity.FindPayPwdActivity;
import com.galriren.hs.pay.view.activity.LoginActivity;
import com.galriren.hs.pay.view.activity.MobilePosType;
import com.galriren.hs.pay.view.activitys.Account2BankTransferConfirm;
import com.galriren.hs.pay.view.activitys.FundActivity;
import com.galriren.hs.pay.view.activitys.LoanActivity;
import com.galriren.hs.pay.view.activitys.RecordDetailChoose;
import com.galriren.hs.pay.view.activitys.SelectBankCard;
import com.galriren.hs.pay.view.activitys.ShouYiDetail;
import com.galriren.hs.pay.view.activitys.ZhuanXianRecord;
import com.galriren.hs.pay.view.bank.CashRechargeActivity;
import com.galriren.hs.pay.widget.RiseNumberTextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;

/**
 * 我的 
 */
public class MyAccountFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Balance string from the YingLiBao reply, forwarded as the USRBAL extra to FundActivity; null
	 * until that reply arrives.
	 */
	private String usrbal;
	/**
	 * One order object reused across withdrawals; QueryBankTask fills its bank info and
	 * fromAccount before passing it on as the "order" extra.
	 */
	private TiXianOrder order = new TiXianOrder();
	private String yesterprofit;
	/**
	 * Set by CheckTask from CERT_FAILCAUSE.
	 */
	private String errormsg;
	private String cardNo;
	private String accountName;
	/**
	 * Holds the FN00003 text from QueryTextTask; starts empty, so FundActivity receives "" if that
	 * query has not succeeded.
	 */
	private String option = "";
	private View layoutView;
	private static final String TAG = "MyAccountFragment";
	private TextView tvLogin,// 登录
			tvWithDraw,// 提现
			tvAvailacash,// 余额
			tvFrozcash, tvRecharge,// 充值
			tvName1,
			tvName2,
			tvName3,
			tvName4,
			tvAnnualtseven,// 年化收益率
			tvUSRBAL,
			tvYESTERPROFIT, tvAvail;// 可用余额
	/**
	 * Total balance, animated by BalanceQueryTask when the CASH value arrives.
	 */
	private RiseNumberTextView tvCash;
	private String userName;
	/**
	 * CUST_REG_STATUS from CheckTask, or "-1" when the reply lacks it.
	 */
	private String errtype;
	/**
	 * Sent as BUTNAME by SwitchCheckTask; onClick sets it only for the YingLiBao and loan buttons,
	 * so it keeps its last value otherwise.
	 */
	private String switchCode;
	/**
	 * Pending action read by CheckTask and SwitchCheckTask when their replies arrive. A recharge
	 * tap leaves it "" (reset in onClick), which in CheckTask's activated-terminal branch falls to
	 * the last else and opens CashRechargeActivity.
	 */
	private String optioncheck;
	/**
	 * TIFLG real-time withdrawal switch from BalanceQueryTask; starts at "0", so withdrawal is
	 * refused until a reply sets another value.
	 */
	String flag = "0";
	/**
	 * AVAILACASH text from BalanceQueryTask, compared as a string, so only the exact text "0.00"
	 * counts as no available balance.
	 */
	private String touse = "0.00";
	private String tofroozen = "0.00";
	/**
	 * Kept in a field so onPause can cancel it if still running.
	 */
	private BalanceQueryTask balanceTask;
	private QueryTextTask queryText;
	private String dfeerat;
	private String anualiyear;// 年化收益率
	private String interest;
	private View view;
	/**
	 * Kept in a field so onPause can cancel it if still running.
	 */
	private YingLiBao ylbb;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment returns the view and the framework attaches
		// it.
		layoutView = inflater.inflate(R.layout.my_account_fragment, container,
				false);
		userName = ((AppContext) (getActivity().getApplicationContext()))
				.getUserMobileNumber();
		// Starting the task before initView is harmless: onPostExecute is posted to the main
		// thread and cannot run until this method returns, by which time the TextViews are bound.
		initData();
		initView();
		return layoutView;
	}

	/**
	 * Runs the label query once per view creation, not on every resume.
	 */
	private void initData() {
		queryText = new QueryTextTask();
		queryText.execute();
	}

	@Override
	public void onResume() {
		// The number is re-read on each resume, so a login completed in another screen is seen
		// when the user returns here.
		String useName = ((AppContext) (getActivity().getApplicationContext()))
				.getUserMobileNumber();
		userName = useName;
		if (useName != null && !"".equals(useName)) {
			queryBalance();
			// A fresh task is built each time because an AsyncTask instance can be executed only
			// once.
			ylbb = new YingLiBao();
			ylbb.execute(userName);
		}
		super.onResume();
	}

	/**
	 * 初始化
	 */
	private void initView() {
		LinearLayout linear = (LinearLayout) layoutView
				.findViewById(R.id.my_account_ll1);
		ViewGroup.LayoutParams params = linear.getLayoutParams();
		// Integer arithmetic divides before multiplying. For example, a width of 1080 gives (1080
		// - 20) / 59 = 17, then 17 * 36 = 612 pixels.
		params.height = (PhonePixelUtile.getWidth() - 20) / 59 * 36;
		linear.setLayoutParams(params);
		// The buttons below share this fragment's onClick, which dispatches on view id.
		layoutView.findViewById(R.id.ying_li_bao).setOnClickListener(this);
		layoutView.findViewById(R.id.income_last).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
					}
				});
		layoutView.findViewById(R.id.tv).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
					}
				});
		layoutView.findViewById(R.id.incom_sum).setOnClickListener(this);
		layoutView.findViewById(R.id.xian_jing_record)
				.setOnClickListener(this);
		layoutView.findViewById(R.id.maf_tv_withdraw).setOnClickListener(this);
		layoutView.findViewById(R.id.btn_my_account_fragment_deal_record)
				.setOnClickListener(this);
		// Label views filled later by QueryTextTask.
		tvName1 = (TextView) layoutView.findViewById(R.id.fn00001);
		tvName2 = (TextView) layoutView.findViewById(R.id.fn00002);
		tvName3 = (TextView) layoutView.findViewById(R.id.fn00003);
		tvName4 = (TextView) layoutView.findViewById(R.id.fn00004);
		tvAnnualtseven = (TextView) layoutView.findViewById(R.id.annualtseven);
		tvUSRBAL = (TextView) layoutView.findViewById(R.id.USRBAL);
		tvYESTERPROFIT = (TextView) layoutView.findViewById(R.id.YESTERPROFIT);
		tvCash = (RiseNumberTextView) layoutView.findViewById(R.id.cash);
		tvFrozcash = (TextView) layoutView.findViewById(R.id.frozcash);
		tvAvailacash = (TextView) layoutView.findViewById(R.id.availacash);
		layoutView.findViewById(R.id.recharge).setOnClickListener(this);
		layoutView.findViewById(R.id.loan).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		optioncheck = "";
		// This local shadows the field so the check uses the number stored right now rather than
		// the one cached at resume.
		String userName = ((AppContext) getActivity().getApplication())
				.getUserMobileNumber();
		// Either no stored number or the login button itself leads to LoginActivity; the toast is
		// shown only when some other button was tapped.
		if (userName == null || "".equals(userName) || id == R.id.maf_login) {
			// Reads the saved pattern password and the saved username; the check below tests
			// whether the password starts with that name.
			SharedPreferences lockpwd = getActivity().getSharedPreferences(LocusPassWordView.class.getName(), Context.MODE_PRIVATE);
			SharedPreferences preferences = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
			String name = preferences.getString("username", "");
			String pwd = lockpwd.getString("password", "");
			
			if(pwd == null || "".equals(pwd) || !pwd.startsWith(name)) {
				startActivity(new Intent(getActivity(), LoginActivity.class));
			} else {
				startActivity(new Intent(getActivity(), LoginActivity.class));
				
			}
			if (id != R.id.maf_login) {
				toast(getActivity(), "请先登录");
			}
		} else {
			// Each branch tests a different id, so at most one of them runs per tap.
			if (id == R.id.btn_my_account_fragment_deal_record) { // 交易记录
				optioncheck = "deal_record";
				new CheckTask().execute(userName);
			}
			if (id == R.id.ying_li_bao) {// 盈利宝
				optioncheck = "licai";
				switchCode = "OP00015";
				new CheckTask().execute(userName);
			}
			// optioncheck stays "", so CheckTask ends in its default branch, which opens recharge
			// or MobilePosType depending on TERMTYPE.
			if (id == R.id.recharge) {// 充值
				new CheckTask().execute(userName);
			}
			if (id == R.id.loan) {// 贷款
				switchCode = "OP00016";
				optioncheck = "daikuan";
				new CheckTask().execute(userName);
			}
			if (id == R.id.maf_tv_withdraw) { // 提现
				gotoWithdraw();
			}
			// Opens the income detail directly with interest, which is null if YingLiBao has not
			// yet answered.
			if (id == R.id.incom_sum) {
				Intent intent = new Intent(getActivity(), ShouYiDetail.class);
				intent.putExtra("INTEREST", interest);
				startActivity(intent);

			}
			if (id == R.id.xian_jing_record) {// 现金记录
				startActivity(new Intent(getActivity(), ZhuanXianRecord.class));
			}
		}

	}

	/**
	 * 获取余额
	 */
	private void queryBalance() {
		// Re-reads the stored number and updates the field, so later tasks use the same value.
		String userName = ((AppContext) getActivity()
				.getApplicationContext()).getUserMobileNumber();
		this.userName = userName;
		if (userName != null && !"".equals(userName)) {
			balanceTask = new BalanceQueryTask();
			// A separate executor lets this query run alongside other AsyncTasks instead of
			// queuing behind them on the default serial executor.
			balanceTask.executeOnExecutor(Executors.newCachedThreadPool(),
					userName);
		} else {
			((AppContext) getActivity().getApplicationContext())
					.setUserMobileNumber(""); // 清除存储的用户手机号
		}
	}

	/**
	 * 提现流程:检测认证情况--》查询安全密码是否过期--》
	 */
	private void gotoWithdraw() {
		// Withdrawal runs as a chain. CheckTask with "gotoWithdraw" checks flag and touse, then
		// runs CheckPayPwdTask. On "02" that task sets "tixian" and runs CheckTask again, which
		// then starts QueryBankTask.
		optioncheck = "gotoWithdraw";
		new CheckTask().execute(userName);
	}

	private void goDealRecord() {
		startActivity(new Intent(getActivity(), RecordDetailChoose.class));
	}

	/**
	 * Shows the server's message in a popup. Confirming only clears the stored number, so the next
	 * tap in onClick goes to LoginActivity.
	 */
	public void checkLogin(String message) {
		PopupWindowUtils.hintPopShowDo(message, getActivity(),
				new PopupHelp() {
					@Override
					public void no() {
					}

					@Override
					public void yes() { // 继续
						// 登出
						((AppContext) getActivity().getApplicationContext())
								.setUserMobileNumber("");
					}
				});
	}

	@Override
	public void onPause() {
		// cancel(true) makes AsyncTask skip onPostExecute, so these replies cannot update views
		// after the fragment pauses; finished tasks are left alone.
		if (ylbb != null && ylbb.getStatus() != AsyncTask.Status.FINISHED) {
			ylbb.cancel(true);
		}
		if (queryText != null && queryText.getStatus() != AsyncTask.Status.FINISHED) {
			queryText.cancel(true);
		}
		if (balanceTask != null && balanceTask.getStatus() != AsyncTask.Status.FINISHED) {
			balanceTask.cancel(true);
		}
		super.onPause();
	}

	/**
	 * Creates the fragment and stores its index through BaseFragment.setIndex.
	 */
	public static BaseFragment newInstance(int index) {
		BaseFragment mAccountFragment = new MyAccountFragment();
		mAccountFragment.setIndex(index);
		return mAccountFragment;
	}

	/**
	 * 校验安全密码是否过期
	 * 
	 */
	class CheckPayPwdTask extends AsyncTask<String, Integer, Map<String, Object>> {
		/**
		 * Created in onPreExecute on the main thread and dismissed first thing in onPostExecute.
		 */
		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(getActivity());
			pd.setMessage("请稍后...");
			pd.setCanceledOnTouchOutside(false);
			pd.show();
			super.onPreExecute();
		}

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			// params[0] is the user's mobile number.
			String url = URLUtil.getURL(getActivity(), "800270");
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("USRMP", params[0]);
			return NetCommunicate.getData(url, map);
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			pd.cancel();
			if (result != null) {
				if ("000000".equals(result.get("RSPCOD"))) {
					// USRLIQFLG drives the branch: "02" continues the withdrawal, "01" means
					// expired, and anything else, including an empty value, is treated as no
					// password. The last two both open FindPayPwdActivity with verifyType 3.
					String day = StringUtils.object2String(result.get("USRLIQFLG"));
					if ("02".equals(day)) { // 继续提现
						// Re-running CheckTask with "tixian" lands in its activated-terminal
						// branch, which starts QueryBankTask.
						optioncheck = "tixian";
						new CheckTask().execute(userName);
					} else if ("01".equals(day)) { // 过期
						toast(getActivity(), "请重新设置交易密码");
						Intent myAccountIntent2 = new Intent(getActivity(), FindPayPwdActivity.class);
						myAccountIntent2.putExtra("verifyType", 3);
						myAccountIntent2.putExtra("userName", userName);
						startActivity(myAccountIntent2);

					} else { // 没有密码或者获取的字段出现异常
						toast(getActivity(), "请先设置交易密码");
						Intent myAccountIntent2 = new Intent(getActivity(), FindPayPwdActivity.class);
						myAccountIntent2.putExtra("verifyType", 3);
						myAccountIntent2.putExtra("userName", userName);
						startActivity(myAccountIntent2);
					}
				} else if ("099990".equals(result.get("RSPCOD"))) { // 重新登陆
					// RSPMSG is turned into text with toString, so the reply must contain it on
					// this path.
					checkLogin(result.get("RSPMSG").toString());
				} else { // 失败
					toast(getActivity(), result.get("RSPMSG").toString());
				}
			} else
				toast(getActivity(), "网络信号差，请稍后再试");
			super.onPostExecute(result);
		}
	
	}

	/**
	 * 校验功能开关，通过后打开理财或贷款页面
	 */

	class SwitchCheckTask extends
			AsyncTask<String, Integer, Map<String, Object>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			// Expects two params: the mobile number and the switch code sent as BUTNAME.
			String url = URLUtil.getURL(getActivity(), "800090");
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("USRMP", params[0]);
			map.put("BUTNAME", params[1]);
			return NetCommunicate.getData(url, map);
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			if (result != null) {
				if ("000000".equals(result.get("RSPCOD"))) {
					// optioncheck is read when the reply arrives, not when the task started, so a
					// tap made in between changes the destination.
					if ("licai".equals(optioncheck)) {
						Intent intent = new Intent(getActivity(),
								FundActivity.class);
						// Passes the YingLiBao figures and the label text to the fund screen; any
						// of them may still be null or "" if those queries have not succeeded.
						intent.putExtra("option", option);
						intent.putExtra("DFEERAT", dfeerat);
						intent.putExtra("USRBAL", usrbal);
						intent.putExtra("INTEREST", interest);
						intent.putExtra("ANNUALIYEAR", anualiyear);
						intent.putExtra("YESTERPROFIT", yesterprofit);
						startActivity(intent);
					} else if ("daikuan".equals(optioncheck)) {
						Intent intent = new Intent(getActivity(),
								LoanActivity.class);
						startActivity(intent);
					}
				} else if ("099990".equals(result.get("RSPCOD"))) { // 重新登陆

					checkLogin(result.get("RSPMSG").toString());
				} else { // 失败

					toast(getActivity(), result.get("RSPMSG").toString());
				}
			} else {
				toast(getActivity(), "网络信号差，请稍后再试");
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * 盈利宝
	 */
	class YingLiBao extends AsyncTask<String, Integer, Map<String, Object>> {

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			// params[0] is the mobile number passed from onResume.
			String url = URLUtil.getURL(getActivity(), "900158");
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("USRMP", params[0]);
			return NetCommunicate.getData(url, map);
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			if (result != null) {
				if ("000000".equals(result.get("RSPCOD"))) {
					// Stored for later use by FundActivity and ShouYiDetail, as well as shown
					// here.
					dfeerat = StringUtils.object2String(result.get("DFEERAT"));
					usrbal = StringUtils.object2String(result.get("USRBAL"));
					interest = StringUtils.object2String(result.get("INTEREST"));
					anualiyear = StringUtils.object2String(result
							.get("ANNUALIYEAR"));
					yesterprofit = StringUtils.object2String(result
							.get("YESTERPROFIT"));
					// An empty ANNUALIYEAR shows "0.00%"; otherwise the raw text gets a percent
					// sign, for example "3.5" becomes "3.5%".
					if ("".equals(StringUtils.object2String(result
							.get("ANNUALIYEAR"))))
						tvAnnualtseven.setText("0.00%");
					else
						tvAnnualtseven.setText((StringUtils
								.object2String(result.get("ANNUALIYEAR")))
								+ "%");
					if ("".equals(yesterprofit))
						tvYESTERPROFIT.setText("0.00");
					else
						tvYESTERPROFIT.setText(yesterprofit);
					// This view shows the interest value, not usrbal.
					tvUSRBAL.setText(interest);
				} else if ("099990".equals(result.get("RSPCOD"))) { // 重新登陆
					checkLogin((result.get("RSPMSG").toString()));
				} else { // 失败
					// Other error codes are only logged here, with no toast; a null reply still
					// shows the network toast.
					L.print("盈利宝--" + result.get("RSPMSG").toString());
				}
			} else {
				toast(getActivity(), "网络信号差，请稍后再试");
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * 固定文字查询
	 */
	class QueryTextTask extends AsyncTask<String, Integer, Map<String, Object>> {
		@Override
		protected Map<String, Object> doInBackground(String... params) {
			// Sends no parameters, so the labels do not depend on the logged-in user.
			String url = URLUtil.getURL(getActivity(), "900156");
			Map<String, Object> map = new HashMap<String, Object>();
			return NetCommunicate.getData(url, map);
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			if (result != null) {
				if ("000000".equals(result.get("RSPCOD"))) {
					// Kept in option because FundActivity later receives this same text.
					option = StringUtils.object2String(result.get("FN00003"));
					tvName1.setText(StringUtils.object2String(result
							.get("FN00001")));
					tvName2.setText(StringUtils.object2String(result
							.get("FN00002")));
					// The third and fourth labels get a leading space before their text.
					tvName3.setText(" " + option);
					tvName4.setText(" "
							+ StringUtils.object2String(result.get("FN00004")));
				} else if ("099990".equals(result.get("RSPCOD"))) { // 重新登陆
					checkLogin(result.get("RSPMSG").toString());
				} else { // 失败
					toast(getActivity(), result.get("RSPMSG").toString());
				}
			} else {
				toast(getActivity(), "网络信号差，请稍后再试");
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * 查询绑定的银行卡
	 */
	class QueryBankTask extends AsyncTask<String, Integer, Map<String, Object>> {
		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			// Unlike CheckPayPwdTask's dialog, this one keeps the default outside-touch behaviour.
			pd = new ProgressDialog(getActivity());
			pd.setMessage("请稍后...");
			pd.show();
			super.onPreExecute();
		}

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			String url = URLUtil.getURL(getActivity(), "800025");
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("USRMP", params[0]);
			return NetCommunicate.getData(url, map);
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			pd.cancel();
			if (result != null) {
				if ("000000".equals(result.get("RSPCOD"))) {
					// GRP decides the route: a single map means one bound card and goes straight
					// to the transfer confirmation, and a list opens card selection. Any other
					// type, including null, does nothing.
					Object grp = result.get("GRP");
					if (grp instanceof Map) { // 单个
						Map<String, Object> map = (Map<String, Object>) grp;
						BankInfoBean bi = new BankInfoBean();
						bi.setBankCode(StringUtils.object2String(map.get("BANKCODE")));
						bi.setBankName(StringUtils.object2String(map.get("BANKNAME")));
						bi.setBankNum(StringUtils.object2String(map.get("BANKCARDNO")));
						bi.setHolderName(StringUtils.object2String(map.get("ACCOUNT_NAME")));
						order.setBankMsg(bi);
						// fromAccount is set to "1" on both routes before the order is passed on.
						order.setFromAccount("1");
						Intent intent = new Intent(getActivity(), Account2BankTransferConfirm.class);
						intent.putExtra("order", order);
						startActivity(intent);
					} else if (grp instanceof List) { // 选择绑定的卡
						order.setFromAccount("1");
						Intent intent = new Intent(getActivity(), SelectBankCard.class);
						intent.putExtra("order", order);
						startActivity(intent);
					}
				} else if ("099990".equals(result.get("RSPCOD"))) {
					checkLogin(result.get("RSPMSG").toString());
				} else {
					toast(getActivity(), result.get("RSPMSG").toString());
				}
			} else {
				toast(getActivity(), "网络信号差");
			}
		}
	}

	/**
	 * 查询用户认证状态，并根据 optioncheck 跳转到对应功能
	 */
	class CheckTask extends AsyncTask<String, Integer, Map<String, Object>> {
		/**
		 * Built in a field initializer, so the task must be created while the fragment is attached
		 * and getActivity returns non-null.
		 */
		ProgressDialog pd = new ProgressDialog(getActivity());

		@Override
		protected void onPreExecute() {
			pd.setMessage("请稍后...");
			pd.show();
			super.onPreExecute();
		}

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			String url = URLUtil.getURL(getActivity(), "800003");
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("USRMP", params[0]);
			return NetCommunicate.getData(url, map);
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			pd.cancel();
			if (result != null) {
				if ("000000".equals(result.get("RSPCOD"))) {
					// Without USR_STATUS, MobilePosType opens after a one-second Timer. The timer
					// cancels itself on first run and returns early if the fragment has been
					// detached.
					if (result.get("USR_STATUS") == null) {
						final Timer timer = new Timer();
						timer.schedule(new TimerTask() {
							@Override
							public void run() {
								timer.cancel();
								if (getActivity() == null) {
									return;
								}
								Intent intent2 = new Intent(getActivity(), MobilePosType.class);
								startActivity(intent2);
							}
						}, 1000);
						return;
					}
					// Fields captured for later screens before any status-based routing.
					errormsg = StringUtils.object2String(result.get("CERT_FAILCAUSE"));
					if (result.get("CUST_REG_STATUS") == null) {
						errtype = "-1";
					} else {
						errtype = result.get("CUST_REG_STATUS").toString();
					}
					String type = result.get("USR_STATUS").toString();
					StringUtils.object2String(result.get("BANK_FLAG"));
					// An empty TER_ACTION sends the user to MobilePosType before the status is
					// examined.
					if ("".equals(StringUtils.object2String(result.get("TER_ACTION"))) || StringUtils.object2String(result.get("TER_ACTION")) == null) {
						Intent intent2 = new Intent(getActivity(), MobilePosType.class);
						startActivity(intent2);
						return;
					}
					// USR_STATUS "2" routes by TERMTYPE. When TERMTYPE is empty only income, deal
					// record and loan proceed; for example a YingLiBao tap falls to the last else
					// there and opens MobilePosType.
					if ("2".equals(type)) { // 认证通过
						if (result.get("TERMTYPE") == null || "".equals(result.get("TERMTYPE"))) {
							if ("incom_sum".equals(optioncheck)) {
								Intent intent = new Intent(getActivity(), ShouYiDetail.class);
								intent.putExtra("INTEREST", interest);
								startActivity(intent);
							} else if ("deal_record".equals(optioncheck)) {
								goDealRecord();
							} else if ("daikuan".equals(optioncheck)) {
								new SwitchCheckTask().execute(userName,
										switchCode);
							} else {
								Intent intent2 = new Intent(getActivity(),
										MobilePosType.class);
								startActivity(intent2);
							}
						} else { // 机具已激活
							if ("licai".equals(optioncheck)) { // 理财
								new SwitchCheckTask().execute(userName,
										switchCode);
							} else if ("daikuan".equals(optioncheck)) { // 贷款
								new SwitchCheckTask().execute(userName,
										switchCode);
							} else if ("tixian".equals(optioncheck)) { // 提现
								new QueryBankTask().execute(userName);
							} else if ("deal_record".equals(optioncheck)) { // 交易记录
								goDealRecord();
							} else if ("gotoWithdraw".equals(optioncheck)) { // 跳转提现
								// The switch is checked before the balance. For example, flag "1"
								// with touse "12.00" proceeds to the password check, while flag
								// "0" stops regardless of balance.
								if ("0".equals(flag)) {
									toast(getActivity(), "实时提现功能未开启，请联系代理商");
									return;
								} else if ("0.00".equals(touse)) {
									toast(getActivity(), "可用余额不足");
									return;
								} else {
									new CheckPayPwdTask().execute(userName);
								}
							}// 收益
							else if ("incom_sum".equals(optioncheck)) {
								Intent intent = new Intent(getActivity(),
										ShouYiDetail.class);
								intent.putExtra("INTEREST", interest);
								startActivity(intent);
							} else {
								((AppContext) (getActivity()
										.getApplicationContext()))
										.setCustName(StringUtils
												.object2String(result
														.get("USERNAME")));
								((AppContext) (getActivity()
										.getApplicationContext()))
										.setUserID(StringUtils
												.object2String(result
														.get("USERNO")));
								Intent intent2 = new Intent(getActivity(),
										CashRechargeActivity.class);
								intent2.putExtra("BRUSH_INTENT", "账户充值");
								intent2.putExtra("rechage", "rechage");
								intent2.putExtra("POSTYPE", StringUtils
										.object2String(result.get("TERMTYPE")));
								intent2.putExtra("POSNAME", StringUtils
										.object2String(result.get("TERMNAME")));
								intent2.putExtra("txntype", "04"); // 04为账户充值
								startActivity(intent2);
							}
						}
					} else if ("0".equals(type)) { // 未认证
						// Status "0" ends the chain with no message.
						return;
					} else if ("1".equals(type)) { // 审核中
						// During review only the deal record is reachable; other actions get a
						// toast.
						if ("deal_record".equals(optioncheck)) { // 交易明细
							goDealRecord();
						} else
							toast(getActivity(), "用户认证审核中");
					} else if ("3".equals(type)) { // 认证失败
						// After a failed check the deal record still opens; other actions end
						// without a message.
						if ("deal_record".equals(optioncheck)) { // 交易明细
							goDealRecord();
						}
					} else {
						toast(getActivity(), "用户认证状态异常");
					}

				} else if ("099990".equals(result.get("RSPCOD"))) { // 重新登陆
					checkLogin(result.get("RSPMSG").toString());
				} else { // 失败
					toast(getActivity(), result.get("RSPMSG").toString());
				}
			} else {
				toast(getActivity(), "网络异常，请稍后重试");
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * 查询余额
	 */
	class BalanceQueryTask extends
			AsyncTask<String, Integer, Map<String, Object>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			// params[0] is the mobile number passed by queryBalance.
			String url = URLUtil.getURL(getActivity(), "800013");
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("USRMP", params[0]);
			return NetCommunicate.getData(url, map);
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			// Skips all UI work when the reply is null or the fragment is detached, so a lost
			// reply here shows no toast.
			if (result != null && getActivity() != null) {
				if ("000000".equals(result.get("RSPCOD"))) {
					// CASH must parse as a number; Float.parseFloat throws on empty or non-numeric
					// text.
					Float cash = Float.parseFloat(StringUtils.object2String(result
							.get("CASH")));
					// 数字滚动动画
					tvCash.withNumber(cash).setDuration(2000).start();
					tvFrozcash.setText(StringUtils.object2String(result
							.get("FROZCASH")));
					tvAvailacash.setText(StringUtils.object2String(result
							.get("AVAILACASH"))); // 可用余额
					// Kept for CheckTask's withdrawal gate, which compares it with "0.00".
					touse = StringUtils.object2String(result
							.get("AVAILACASH"));
					// Read by CheckTask when the user starts a withdrawal.
					flag = StringUtils.object2String(result.get("TIFLG")); // 实时提现开关,0关闭
				} else if ("099990".equals(result.get("RSPCOD"))) { // 重新登陆
					checkLogin(result.get("RSPMSG").toString());
				} else { // 失败
					toast(getActivity(), result.get("RSPMSG").toString());
				}
			}
			super.onPostExecute(result);
		}
	}
}
