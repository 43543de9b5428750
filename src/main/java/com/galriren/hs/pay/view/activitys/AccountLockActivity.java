/*
 * Shows a user's locked principal and earned interest and lets them move money into or out of that
 * balance. onCreate starts QueryLockAccount, which fills the labels and the localTxamt and inCome
 * strings that a later move-out needs. Each button opens a dialog whose amount and password are
 * checked before a task starts. Moving in runs LockInTask, and on success CheckTask checks the
 * user's status to decide where to go, passing the same amount to the recharge screen. Moving out
 * compares the amount with principal plus interest, then runs LockOutTask. Every task shows a
 * progress dialog and sends reply code 099990 to checkLogin.
 */
package com.galriren.hs.pay.view.activitys;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.utils.ExpresssoinValidateUtil;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.utils.URLUtil;
import com.galriren.hs.pay.view.activity.BankInfoSearchActivity;
import com.galriren.hs.pay.view.activity.BaseActivity;
import com.galriren.hs.pay.view.activity.MobilePosType;
import com.galriren.hs.pay.view.activity.ShowMsgActivity;
import com.galriren.hs.pay.view.bank.AccountRechargeActivity;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 定期服务
 * 
 *
 */
public class AccountLockActivity extends BaseActivity implements View.OnClickListener
{

	/**
	 * Mobile number from AppContext, sent as USRMP in every request.
	 */
	private String	userMp;

	private TextView	tvLockTxamt;

	/**
	 * Principal text from the query reply, with commas stripped before parsing; it stays null
	 * until QueryLockAccount succeeds.
	 */
	private String	localTxamt;

	private String	inCome;

	private TextView	tvInCome;

	private TextView	tvMsg;

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_lock);
		userMp = ((AppContext) getApplication()).getUserMobileNumber();
		// The task touches the labels only in onPostExecute, which runs on the main thread after
		// onCreate returns, so calling initView afterward still sets the fields in time.
		new QueryLockAccount().execute(userMp);
		initView();
	}

	private void initView()
	{
		tvLockTxamt = (TextView) findViewById(R.id.tv_lock_txamt);
		tvInCome = (TextView) findViewById(R.id.al_tv_income);
		tvMsg = (TextView) findViewById(R.id.tv_msg);
		findViewById(R.id.al_back).setOnClickListener(this);
		findViewById(R.id.lock_in).setOnClickListener(this);
		findViewById(R.id.lock_out).setOnClickListener(this);

	}

	@Override public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.al_back:
				finish();
				break;
			case R.id.lock_in:// 转入
				lockIn(1);
				break;
			case R.id.lock_out:// 转出
				lockIn(2);
				break;
			default:
				break;
		}
	}

	/**
	 * type 1 moves money in and type 2 moves it out; any other value only closes the dialog after
	 * validation.
	 */
	private void lockIn(final int type)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = LayoutInflater.from(this).inflate(R.layout.lock_account, null);
		final EditText tvTxamt = (EditText) view.findViewById(R.id.la_et_txamt);
		final EditText tvPwd = (EditText) view.findViewById(R.id.la_et_pwd);
		builder.setView(view);
		final Dialog dialog = builder.create();
		// Not cancelable, so the dialog closes only through its confirm or cancel buttons.
		dialog.setCancelable(false);
		view.findViewById(R.id.la_tv_confirm).setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				// Stored in fields because CheckTask later forwards txamt to the recharge screen.
				txamt = tvTxamt.getText().toString();
				pwd = tvPwd.getText().toString();

				if (txamt == null || "".equals(txamt))
				{
					toast("请输入金额");
					return;
				}
				if (pwd == null || "".equals(pwd))
				{
					toast("请输入密码");
					return;
				}

				// On a failed format check the dialog stays open so the user can correct the
				// amount.
				if (!ExpresssoinValidateUtil.isNumberInPositiveWhichHasTwolengthAfterPoint2(txamt))
				{
					toast("请输入正确的金额,至少1元");
					return;
				}

				if (type == 1)
				{
					// 锁定
					LockInTask t = new LockInTask();
					t.execute(userMp, "AC00001", pwd, txamt);

				}
				else if (type == 2)
				{
					try
					{
						Double t = Double.parseDouble(txamt);
						// If QueryLockAccount has not filled these strings, replace throws and the
						// catch below reports an amount error.
						Double l = Double.parseDouble(localTxamt.replace(",", ""));
						Double i = Double.parseDouble(inCome.replace(",", ""));

						// BigDecimal keeps the subtraction exact. For example, principal 1,000.00,
						// interest 12.50 and a request of 1100 give 87.5 > 0, so the request is
						// refused. A request of 1012.50 gives 0 and goes through.
						double tt = BigDecimal.valueOf(t).subtract(BigDecimal.valueOf(l)).subtract(BigDecimal.valueOf(i)).doubleValue();
						if (tt > 0)
						{
							toast("账户总额不足");
							return;
						}

						LockOutTask t1 = new LockOutTask();
						t1.execute(userMp, pwd, txamt);

					}
					catch (Exception e)
					{
						toast("金额错误");
						e.printStackTrace();
					}

				}
				// Reached after a task starts or after the amount failed to parse; the early
				// returns above leave the dialog open.
				dialog.cancel();

			}
		});
		view.findViewById(R.id.la_tv_cancel).setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				dialog.cancel();
			}
		});
		dialog.show();
	}

	/**
	 * Last values entered in the dialog; pwd is only passed to the task.
	 */
	private String	txamt;
	private String	pwd;

	class QueryLockAccount extends AsyncTask<String, Integer, Map<String, Object>>
	{
		ProgressDialog	pd;

		@Override protected void onPreExecute()
		{
			pd = new ProgressDialog(AccountLockActivity.this);
			pd.setMessage("请稍后...");
			pd.show();
			super.onPreExecute();
		}

		@Override protected Map<String, Object> doInBackground(String... params)
		{
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("USRMP", params[0]);
			// URLUtil turns this code into the endpoint that the query is sent to.
			String url = URLUtil.getURL(AccountLockActivity.this, "800801");
			return NetCommunicate.getData(url, param);

		}

		@Override protected void onPostExecute(Map<String, Object> result)
		{
			if (pd != null)
			{
				pd.cancel();
			}
			if (result != null)
			{
				Object rspcod = result.get("RSPCOD");
				// Only the success code refreshes the cached principal and interest; any other
				// reply leaves them as they were.
				if ("000000".equals(rspcod))
				{
					localTxamt = StringUtils.object2String(result.get("PRINCIPAL"));
					inCome = StringUtils.object2String(result.get("INTEREST"));
					tvLockTxamt.setText("￥" + localTxamt);
					tvInCome.setText("￥" + inCome);
					tvMsg.setText(StringUtils.object2String(result.get("TXT")));

				}
				else
				{
					if ("099990".equals(rspcod))
					{
						checkLogin(StringUtils.object2String(result.get("RSPMSG")));
					}
					else
					{
						toast(result.get("RSPMSG").toString());
					}
				}
			}
			else
			{
				toast("网络信号差");
			}

			super.onPostExecute(result);
		}
	}

	/**
	 * Runs after a successful lock-in and decides from the user's status whether the recharge
	 * screen can be opened.
	 */
	class CheckTask extends AsyncTask<String, Integer, Map<String, Object>>
	{
		/**
		 * The dialog is created when the task is built, so the task must be built on the main
		 * thread, as LockInTask's onPostExecute does.
		 */
		ProgressDialog	pd	= new ProgressDialog(AccountLockActivity.this);

		@Override protected void onPreExecute()
		{
			pd.setMessage("请稍后...");
			pd.show();

			super.onPreExecute();
		}

		@Override protected Map<String, Object> doInBackground(String... params)
		{
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("USRMP", params[0]);

			String queryUrl = URLUtil.getURL(AccountLockActivity.this, "800003");
			return NetCommunicate.getData(queryUrl, map);
		}

		@Override protected void onPostExecute(Map<String, Object> result)
		{
			pd.cancel();
			if (result != null)
			{
				if ("000000".equals(result.get("RSPCOD")))
				{
					// A missing status, or a missing or empty terminal type, sends the user to the
					// device type screen after one second instead.
					if (result.get("USR_STATUS") == null || result.get("TERMTYPE") == null || "".equals(result.get("TERMTYPE")))
					{
						toast("请先进行刷卡器绑定操作");// 绑定操作
						// The one-shot Timer cancels itself after starting the activity, so its
						// thread ends.
						final Timer timer = new Timer();
						timer.schedule(new TimerTask()
						{
							@Override public void run()
							{
								Intent i = new Intent(AccountLockActivity.this, MobilePosType.class);
								startActivity(i);
								timer.cancel();
							}
						}, 1000);
						return;
					}
					String userid = result.get("USR_STATUS").toString();
					String bankflag = StringUtils.object2String(result.get("BANK_FLAG"));
					// Status 2 goes on to the bank-flag check; 0, 1 and 3 map to the toasts below,
					// and anything else to a generic error.
					if ("2".equals(userid))
					{
						// Bank flag 0 sends the user to change the bank card; any other value,
						// including an absent flag, opens recharge.
						if ("0".equals(bankflag))
						{
							// 查询银行卡
							Intent i = new Intent(AccountLockActivity.this, BankInfoSearchActivity.class);
							i.putExtra("change", true);
							startActivity(i);
							toast("用户银行卡信息异常，请先修改银行卡");

						}
						else
						{
							((AppContext) getApplicationContext()).setCustName(StringUtils.object2String(result.get("USERNAME")));
							((AppContext) getApplicationContext()).setUserID(StringUtils.object2String(result.get("USERNO")));
							Intent i = new Intent(AccountLockActivity.this, AccountRechargeActivity.class);
							i.putExtra("POSTYPE", StringUtils.object2String(result.get("TERMTYPE")));
							// Passes the amount typed in the lock dialog as the recharge amount,
							// together with the terminal type and name.
							i.putExtra("swipe_input_amount_type", 0);
							i.putExtra("txamt", txamt);
							i.putExtra("POSNAME", StringUtils.object2String(result.get("TERMNAME")));
							startActivity(i);
						}
					}
					else if ("0".equals(userid))
					{
						toast("用户未认证");
						return;
					}
					else if ("1".equals(userid))
					{
						toast("用户认证审核中");

					}
					else if ("3".equals(userid))
					{
						toast("用户认证未通过");
					}
					else
					{
						toast("用户认证状态异常");
					}

				}
				else
				{
					if ("099990".equals(result.get("RSPCOD")))
					{
						checkLogin(StringUtils.object2String(result.get("RSPMSG")));
					}
					else
					{
						toast(result.get("RSPMSG").toString());

					}
				}
			}
			else
			{
				toast("网络异常，请稍后重试");
			}
			super.onPostExecute(result);
		}

	}

	class LockInTask extends AsyncTask<String, Integer, Map<String, Object>>
	{
		ProgressDialog	pd;

		@Override protected void onPreExecute()
		{
			pd = new ProgressDialog(AccountLockActivity.this);
			pd.setMessage("请稍后...");
			pd.show();
			super.onPreExecute();
		}

		@Override protected Map<String, Object> doInBackground(String... params)
		{
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("USRMP", params[0]);
			param.put("ACTACCNO", params[1]);// 锁定固定账户 AC00001
			param.put("PAYPWD", params[2]);
			param.put("TXAMT", params[3]);

			String url = URLUtil.getURL(AccountLockActivity.this, "800803");
			return NetCommunicate.getData(url, param);

		}

		@Override protected void onPostExecute(Map<String, Object> result)
		{
			pd.cancel();
			if (result != null)
			{
				Object rspcod = result.get("RSPCOD");
				if ("000000".equals(rspcod))
				{
					// Success does not end the flow: CheckTask runs next and may open the recharge
					// screen.
					new CheckTask().execute(userMp);

				}
				else
				{
					if ("099990".equals(rspcod))
					{
						checkLogin(StringUtils.object2String(result.get("RSPMSG")));
					}
					else
					{
						toast(result.get("RSPMSG").toString());
					}
				}
			}
			else
			{
				toast("网络信号差");
			}

			super.onPostExecute(result);
		}
	}

	class LockOutTask extends AsyncTask<String, Integer, Map<String, Object>>
	{
		ProgressDialog	pd;

		@Override protected void onPreExecute()
		{
			pd = new ProgressDialog(AccountLockActivity.this);
			pd.setMessage("请稍后...");
			pd.show();
			super.onPreExecute();
		}

		@Override protected Map<String, Object> doInBackground(String... params)
		{
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("USRMP", params[0]);
			param.put("PAYPWD", params[1]);
			param.put("TXAMT", params[2]);

			String url = URLUtil.getURL(AccountLockActivity.this, "800804");
			return NetCommunicate.getData(url, param);

		}

		@Override protected void onPostExecute(Map<String, Object> result)
		{
			pd.cancel();
			if (result != null)
			{
				Object rspcod = result.get("RSPCOD");
				// Every other reply, success or not, goes to ShowMsgActivity with its code and
				// message.
				if ("099990".equals(rspcod))
				{
					checkLogin(StringUtils.object2String(result.get("RSPMSG")));
				}
				else
				{
					Intent i1 = new Intent(AccountLockActivity.this, ShowMsgActivity.class);
					i1.putExtra("code", result.get("RSPCOD").toString());
					i1.putExtra("msg", result.get("RSPMSG").toString());
					startActivity(i1);
				}
			}
			else
			{
				toast("网络信号差");
			}

			super.onPostExecute(result);
		}
	}
}
