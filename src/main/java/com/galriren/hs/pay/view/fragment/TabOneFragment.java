/*
 * Builds a home tab from two server calls: a banner slideshow (InitPic → imglist → initGallery)
 * and a nine-cell function grid (GradTab → gradlist → setFunction). The grid is also cached in the
 * "cache" preferences as delimited text, and getcache rebuilds it from there when offline. A grid
 * tap sets the shared fields forward, switchCode and name, then starts CheckTask2 or CheckTaskNew
 * to check the user's terminal and verification status. For several targets CheckTask2 then runs
 * SwitchCheckTask as a second check before opening a screen. Both tasks read forward only when
 * they finish, so it must be set before they execute.
 */
package com.galriren.hs.pay.view.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewSwitcher;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.beans.Constant;
import com.galriren.hs.pay.beans.LoanBean;
import com.galriren.hs.pay.beans.OrderBean;
import com.galriren.hs.pay.beans.TaboneGradBean;
import com.galriren.hs.pay.loader.ImageLoader;
import com.galriren.hs.pay.lock.LocusPassWordView;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.net.XUtilsRequest;
import com.galriren.hs.pay.service.PublicPaymentActivity;
import com.galriren.hs.pay.tools.PermissionsActivity;
import com.galriren.hs.pay.tools.PermissionsChecker;
import com.galriren.hs.pay.utils.AppManager;
import com.galriren.hs.pay.utils.L;
import com.galriren.hs.pay.utils.LoadImageXutils;
import com.galriren.hs.pay.utils.MyTextView;
import com.galriren.hs.pay.utils.PhonePixelUtile;
import com.galriren.hs.pay.utils.PopupHelp;
import com.galriren.hs.pay.utils.PopupWindowUtils;
import com.galriren.hs.pay.utils.SPUtils;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.utils.URLUtil;
import com.galriren.hs.pay.utils.lastClickTime;
import com.galriren.hs.pay.view.activity.AboutMessageActivity;
import com.galriren.hs.pay.view.activity.BlueCardManage;
import com.galriren.hs.pay.view.activity.LoginActivity;
import com.galriren.hs.pay.view.activity.MerchantsGathering;
import com.galriren.hs.pay.view.activity.MobilePosType;
import com.galriren.hs.pay.view.activity.PhoneRechargeSelectActivity;
import com.galriren.hs.pay.view.activitys.AboutActive;
import com.galriren.hs.pay.view.activitys.ChooseActivity;
import com.galriren.hs.pay.view.activitys.CreditAccountRechargeActivity;
import com.galriren.hs.pay.view.activitys.FuKuanMaActivity;
import com.galriren.hs.pay.view.activitys.LoanWebView;
import com.galriren.hs.pay.view.activity.BrowserX5Activity;
import com.galriren.hs.pay.view.bank.AccountRechargeActivity;
import com.galriren.hs.pay.view.mobilepos.BBPOSBlueActivity;
import com.galriren.hs.pay.view.mobilepos.BBPOSBlueToothActivity;
import com.galriren.hs.pay.view.mobilepos.BluetoothActivity;
import com.galriren.hs.pay.view.mobilepos.DHBluetoothActivity;
import com.galriren.hs.pay.view.mobilepos.DynamicLeagueActivity;
import com.galriren.hs.pay.view.mobilepos.HaseeLoongsonActivity;
import com.galriren.hs.pay.view.mobilepos.LanDiBluetoothActivityCopy;
import com.galriren.hs.pay.view.mobilepos.NewLandPayActivity;
import com.galriren.hs.pay.view.mobilepos.POS08Activity;
import com.galriren.hs.pay.view.mobilepos.PayByBBPOSActivity;
import com.galriren.hs.pay.view.mobilepos.Pos05Activity;
import com.galriren.hs.pay.view.mobilepos.Pos07Activity;
import com.galriren.hs.pay.view.mobilepos.PosL09Activity;
import com.galriren.hs.pay.view.mobilepos.PosNewLianDiActivity;
import com.galriren.hs.pay.view.mobilepos.PosX05Activity;
import com.galriren.hs.pay.view.mobilepos.PosX09Activity;
import com.galriren.hs.pay.view.mobilepos.PosX0A;
import com.galriren.hs.pay.view.mobilepos.QPOSBluetoothActivity;
import com.galriren.hs.pay.view.mobilepos.RuiFuBlueActivity;
import com.galriren.hs.pay.view.newfunction.FinanceProductsActivity;
import com.galriren.hs.pay.widget.AutoPagerView;
import com.galriren.hs.pay.xutils.JShopParser;
import com.galriren.hs.pay.xutils.MyCallBack;
import com.galriren.hs.pay.xutils.XUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.common.Callback;

/***
 * 首页
 * 
 */
public class TabOneFragment extends BaseFragment {
	private View layoutView;
	private AutoPagerView autoPagerView;
	private ImageView message_first;
	private ArrayList<View> pageViews;
	private ImageView[] tips;
	/**
	 * Only the banner task is kept, so onPause can cancel it; the other tasks are started without
	 * a reference.
	 */
	private InitPic task;
	private SPUtils sputil;
	/**
	 * Grid entries in display order: cell i is bound to gradlist.get(i), and click handlers read
	 * this field when tapped, not the list passed to setFunction.
	 */
	private List<TaboneGradBean> gradlist;
	/**
	 * Scratch bean overwritten by getcache, GradTab and every grid tap; it holds no state between
	 * calls.
	 */
	private TaboneGradBean bean;
	private int currentPosition = 0;
	/**
	 * Routing key set by click handlers and read in CheckTask2 and SwitchCheckTask to choose the
	 * destination screen; an empty string matches none of their branches.
	 */
	private String forward = "";
	private lastClickTime time;
	/**
	 * Mobile number copied from AppContext in onResume; null or empty is treated everywhere as not
	 * logged in.
	 */
	private String userMp;
	private SwipeRefreshLayout swipeRefreshLayout;
	/**
	 * Filled from CUST_REG_STATUS by the status tasks, or "-1" when the server omits it.
	 */
	private String errtype;
	private String errormsg;
	private ImageLoader imageLoader;
	private ImageSwitcher mImageSwitcher;
	private List<Map<String, String>> imglist;
	private int[] imgIds;
	private float downX;
	/**
	 * Separator between grid entries in the cached string GradTab builds.
	 */
	private String regularEx = "#";
	/**
	 * Accumulates the cache string in GradTab, e.g. two entries give "p1￥A#p2￥B#".
	 */
	private String gradurl;
	/**
	 * Separator between image path and name inside one cached entry; getcache splits on it.
	 */
	private String reqular = "￥";
	/**
	 * Terminal type and name copied from TERMTYPE/TERMNAME by CheckTask2, then used by
	 * SwitchCheckTask and query to pick the reader screen.
	 */
	private String posType;
	private String posName;
	private String name;
	/**
	 * Button code sent as BUTNAME by switchCheck; tap handlers that don't set it leave the
	 * previous value in place.
	 */
	private String switchCode;
	private PermissionsChecker mPermissionsChecker;
	private static final int REQUEST_CODE = 0;

	/**
	 * Stores the tab index through setIndex so the hosting container can tell tabs apart.
	 */
	public static BaseFragment newInstance(int index) {
		TabOneFragment fragment = new TabOneFragment();
		fragment.setIndex(index);
		return fragment;
	}

	/**
	 * Inflates the layout before anything else, because initView and initGallery look up views
	 * inside layoutView. imglist must exist before InitPic is started, since its onPostExecute
	 * appends to it. On first creation userMp is still unassigned here, because onResume sets it
	 * only later in the lifecycle.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		layoutView = inflater
				.inflate(R.layout.activity_tab_my_one, container, false);
		imageLoader = new ImageLoader(getContext());
		imglist = new ArrayList<Map<String, String>>();
		mPermissionsChecker = new PermissionsChecker(getActivity());
		// 下载图片
		task = new InitPic();
		task.execute(StringUtils.object2String(userMp));
		initView();
		return layoutView;
	}

	/**
	 * Returns early when the fragment is detached, since the ImageViews need an Activity context.
	 */
	private void initGallery() {
		if (getActivity() == null)
			return;
		List<Map<String, Object>> pageViewList = new ArrayList<Map<String, Object>>();
		// Each banner map stores the built ImageView under "PIC", replacing the image URL, and
		// copies PATH and APPIMG_CLICK unchanged.
		for (int i = 0; i < imglist.size(); i++) {
			ImageView imageView = new ImageView(getActivity());
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			LoadImageXutils.LoadImage(imageView, imglist.get(i).get("PIC"));

			Map<String, Object> imageMap = new HashMap<String, Object>();
			imageMap.put("PIC", imageView);
			imageMap.put("PATH", imglist.get(i).get("PATH"));
			imageMap.put("APPIMG_CLICK", imglist.get(i).get("APPIMG_CLICK"));
			pageViewList.add(imageMap);
		}
		autoPagerView = (AutoPagerView) layoutView
				.findViewById(R.id.tab_one_autoPagerView);
		ViewGroup.LayoutParams layoutParams = autoPagerView.getLayoutParams();
		layoutParams.width = PhonePixelUtile.getWidth();
		// The pager is full screen width with a 7:4 aspect ratio. Integer division comes first, so
		// a width of 1080 gives 1080/7 = 154, then 154*4 = 616 px.
		layoutParams.height = PhonePixelUtile.getWidth() / 7 * 4;
		autoPagerView.setLayoutParams(layoutParams);
		// 设置幻灯片的资源
		autoPagerView.setPageViewPics(pageViewList);
	}

	private void initView() {
		// getcache runs first so the grid is filled from the cache, or a fetch is started, before
		// any listener can fire.
		getcache();
		swipeRefreshLayout = (SwipeRefreshLayout) layoutView.findViewById(R.id.swipeRefreshLayout);
		// 给下拉刷新控件注册一个监听器
		swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
				android.R.color.holo_red_light, android.R.color.holo_orange_light,
				android.R.color.holo_green_light);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			// A pull-to-refresh clears the cached grid so GradTab's response replaces it. Banners
			// are reloaded only when none were loaded, because InitPic appends to imglist and
			// would duplicate them. The spinner is stopped after a fixed 3000 ms whatever the
			// requests do.
			@Override
			public synchronized void onRefresh() {
				if (AppContext.getApp().isNetworkConnected()) {
					SPUtils spUtil = new SPUtils(getActivity(), "cache");
					spUtil.setSharedPreference("grid", null);
					imageLoader.clear();
					new GradTab().execute(userMp);
					if (imglist.size() == 0) {
						// 下载图片
						task = new InitPic();
						task.execute(StringUtils.object2String(userMp));
					}
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							swipeRefreshLayout.setRefreshing(false);
						}
					}, 3000);
				} else {
					toast(getActivity(), "请检查网络");
					swipeRefreshLayout.setRefreshing(false);
				}
			}
		});
		message_first = (ImageView) layoutView
				.findViewById(R.id.message_first);
		message_first.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap on the message icon while not logged in also finishes the host activity,
				// so going back does not return to this screen.
				if ("".equals(userMp) || userMp == null) {
					Intent intent = new Intent(getActivity(),
							LoginActivity.class);
					startActivity(intent);
					getActivity().finish();
				} else {
					Intent intent = new Intent(getActivity(),
							AboutMessageActivity.class);
					startActivity(intent);
				}
			}
		});
		layoutView.findViewById(R.id.sao_yi_sao).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if ("".equals(userMp) || userMp == null) {
							Intent intent = new Intent(getActivity(),
									LoginActivity.class);
							startActivity(intent);
						} else {
							// The scan entry goes through CheckTask2, which calls switchCheck for
							// "saoyisao" and sends this code as BUTNAME.
							forward = "saoyisao";
							switchCode = "OP00009";
							goAboutActive();
						}
					}
				});
		layoutView.findViewById(R.id.fu_kuan_ma).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if ("".equals(userMp) || userMp == null) {
							Intent intent = new Intent(getActivity(),
									LoginActivity.class);
							startActivity(intent);
						} else {
							// switchCode is not set here; FUkuanCheck supplies its own fixed code
							// once CheckTask2 reaches the "fukuanma" branch.
							forward = "fukuanma";
							goAboutActive();
						}
					}
				});
	}

	// 底部的九个功能入口
	private void setFunction(List<TaboneGradBean> gradlist) {
		// Binds the nine fixed cells to the first nine entries of the list. The list must hold at
		// least nine entries, because indices 0 to 8 are read for both images and labels.
		// Listeners are set before the images and labels, and they index the gradlist field.
		LinearLayout ll;
		int[] X = new int[] { R.id.tab_one_fragment_01,
				R.id.tab_one_fragment_02, R.id.tab_one_fragment_03,
				R.id.tab_one_fragment_04, R.id.tab_one_fragment_05,
				R.id.tab_one_fragment_06, R.id.tab_one_fragment_07,
				R.id.tab_one_fragment_08, R.id.tab_one_fragment_09 };// 布局的id
		for (int i = 0; i < 9; i++) {
			ll = (LinearLayout) layoutView.findViewById(X[i]);
			setOnClick(ll, i);
		}
		int[] imgid = new int[] { R.id.tab_one_fragment_01_img,
				R.id.tab_one_fragment_02_img, R.id.tab_one_fragment_03_img,
				R.id.tab_one_fragment_04_img, R.id.tab_one_fragment_05_img,
				R.id.tab_one_fragment_06_img, R.id.tab_one_fragment_07_img,
				R.id.tab_one_fragment_08_img, R.id.tab_one_fragment_09_img };
		ImageView index1;
		for (int i = 0; i < 9; i++) {
			index1 = (ImageView) layoutView.findViewById(imgid[i]);
			ViewGroup.LayoutParams layoutParams3 = index1.getLayoutParams();
			// Icons are square at one eighth of the screen width, e.g. 1080 / 8 = 135 px per side.
			layoutParams3.width = PhonePixelUtile.getWidth() / 8;
			layoutParams3.height = PhonePixelUtile.getWidth() / 8;
			index1.setLayoutParams(layoutParams3);
			String path = gradlist.get(i).getImgpath();
			imageLoader.DisplayImage(path, index1, false);
		}
		int[] txtid = new int[] { R.id.tab_one_fragment_01_tv,
				R.id.tab_one_fragment_02_tv, R.id.tab_one_fragment_03_tv,
				R.id.tab_one_fragment_04_tv, R.id.tab_one_fragment_05_tv,
				R.id.tab_one_fragment_06_tv, R.id.tab_one_fragment_07_tv,
				R.id.tab_one_fragment_08_tv, R.id.tab_one_fragment_09_tv };
		MyTextView index;
		for (int i = 0; i < 9; i++) {
			index = (MyTextView) layoutView.findViewById(txtid[i]);
			String text = gradlist.get(i).getName();
			index.setText(text);
		}
	}

	/**
	 * Each cell's listener captures only its position and looks the entry up at tap time, so a
	 * later GradTab result changes what an existing listener opens.
	 */
	private void setOnClick(View ll, final int position) {
		ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checks run in order: network first, then login. isLogin opens the login
				// screen itself, so a false result only needs the click to stop.
				if (!isNetworkConnected()) {
					toast(getActivity(), "网络异常，请检查网络连接");
					return;
				}
				if (!isLogin())// 没有登陆的提示登陆
					return;
				bean = new TaboneGradBean();
				bean = gradlist.get(position);
				// A blank function id on a non-placeholder entry triggers the re-login prompt.
				// getcache sets only image path and name, never the id, so entries rebuilt from
				// the cache reach this check until GradTab replaces them.
				if ("".equals(StringUtils.object2String(bean.getNum()))
						&& !"white".equals(StringUtils.object2String(bean
								.getImgpath()))) {
					checkLogin1("请重新登录...");
					return;
				}
				// Entries whose image path is "white" are placeholder cells and ignore taps.
				if ("white".equals(StringUtils.object2String(bean.getImgpath())))
					return;
				Log.e("bean.getNum", bean.getNum());
				// forward is cleared before the switch, so a target that doesn't set it (such as
				// CheckTaskNew) sees an empty key.
				forward = "";
				synchronized (this) {
					if (gradlist == null || gradlist.size() == 0)
						return;
					switch (gradlist.get(position).getNum()) {
					case "FM000001":
						new CheckTaskNew().execute(userMp);
						break;
					// Card management needs the terminal type, which CheckTask2 stores in posType
					// before calling switchCheck.
					case "FM000002":// 我的蓝牙拔卡
						forward = "Cardsmsg";
						switchCode = "OP00032";
						goAboutActive();
						break;
					case "FM000003":// 查询
						forward = "query";
						switchCode = "OP00018";
						goAboutActive();
						break;
					case "FM000004":
						isRMBK(position);
						break;
					case "FM000005":// 账户充值
						forward = "image_6";
						switchCode = "OP00020";
						goAboutActive();
						break;
					// Public payment sets no switchCode; CheckTask2 handles "5" itself by building
					// the intent for checkLogin.
					case "FM000006":// 公共缴费
						forward = "5";
						goAboutActive();
						break;
					case "FM000007":// 分期风控
						isDKCS(position);
						break;
					// The instant loan flow keeps the entry name for the loan web screen's title.
					// CheckTask2 ends in getMainUrl for "rrd".
					case "FM000010":// 立即贷
						forward = "rrd";
						switchCode = "OP00019";
						name = gradlist.get(position).getName();
						goAboutActive();
						
						break;
					// CheckTask2 opens the finance screen directly for "LCCP", without the
					// SwitchCheckTask step.
					case "FM000009":// 理财产品
						forward = "LCCP";
						name = gradlist.get(position).getName();
						goAboutActive();
						break;
					default:
						break;
					}
				}
			}
		});
	}

	/**
	 * Common entry for status-gated features: CheckTask2 asks for the user's status, then acts on
	 * the current forward value.
	 */
	private void goAboutActive() {
		new CheckTask2().execute(new String[] { userMp });
	}

	/**
	 * Opens a fixed static page in the in-app browser, titled with the tapped entry's name.
	 */
	private void isRMBK(int position) {
		name = gradlist.get(position).getName();
		Intent viewIntent = new Intent(getActivity(), BrowserX5Activity.class);
		String sURL = "http://pay-service.example/statichtml/banka.html";
		viewIntent.putExtra("url", sURL);
		viewIntent.putExtra("title", name);
		startActivity(viewIntent);
	}

	/**
	 * Same pattern as isRMBK with a different fixed page and the entry name as the title.
	 */
	private void isDKCS(int position) {
		String Url = "http://pay-service.example/daikuan/index.html";
		Intent intent = new Intent(getActivity(), BrowserX5Activity.class);
		intent.putExtra("url", Url);
		intent.putExtra("title", gradlist.get(position).getName());
		startActivity(intent);
	}

	// 请求贷款主页地址并跳转
	private void getMainUrl() {
		// makeData returns the request fields together with the target URL under "url"; the URL is
		// removed so it is not posted as a parameter.
		Map<String, Object> params = new HashMap<String, Object>();
		Map<String, Object> returnData = new HashMap<String, Object>();
		String Url = "";
		XUtilsRequest request = new XUtilsRequest(getActivity());
		Map<String, Object> map = XUtilsRequest.makeData(getActivity(), params,
				"/mob/loan/SHOWMAINPANEL");
		Url = map.get("url").toString();
		map.remove("url");
		XUtils.Post(Url, map, new MyCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				LoanBean bean = JShopParser.getLoanUrl(result);
				// On "000000" the response body's RSPDATA goes to the loan web screen along with
				// the entry name saved by the tap handler.
				if (bean.getREP_BODY().getRSPCOD().equals("000000")) {
					Intent intent = new Intent(getActivity(),
							LoanWebView.class);
					intent.putExtra("rspdata", bean.getREP_BODY().getRSPDATA());
					intent.putExtra("name", name);
					startActivity(intent);
					L.e("==立马贷url==" + bean.getREP_BODY().getRSPDATA());
				} else if ("099990".equals(bean.getREP_BODY().getRSPCOD())) {
					checkLogin1(bean.getREP_BODY().getRSPMSG().toString());
				} else {
					toast(getActivity(),
							bean.getREP_BODY().getRSPMSG() + "---"
									+ bean.getREP_BODY().getRSPCOD());
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				// String.valueOf keeps a null exception message from throwing inside the error
				// handler.
				Log.e("onError", String.valueOf(ex.getMessage()));
				toast(getActivity(),"网络繁忙，请您稍后再试！");
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
				super.onCancelled(cex);
				Log.e("onCancelled", "onCancelled");
			}
		});
	}

	/**
	 * Rebuilds the grid from the "cache" preference. Each stored string is split on "￥" into image
	 * path and name, e.g. "a.png￥Scan" gives path "a.png" and name "Scan". When the cache is empty
	 * it fetches online, or otherwise shows a toast.
	 */
	private void getcache() {
		if(getActivity()==null)
			return ;
		sputil = new SPUtils(getActivity(), "cache");
		String[] ss = sputil.getSharedPreference("grid");
		gradlist = new ArrayList<TaboneGradBean>();
		if (!StringUtils.isNull(ss)) {
			for (String s : ss) {
				bean = new TaboneGradBean();
				// Removes the literal text "null" that GradTab can write when a server field was
				// null, so it is not shown as a label.
				if (s.contains("null"))
					s = s.replace("null", "");
				String[] split = s.split(reqular);
				if (!StringUtils.isNull(split) && split.length > 1) {
					bean.setImgpath(split[0]);
					bean.setName(split[1]);
					gradlist.add(bean);
				} else {
					// One malformed entry ends the whole rebuild without calling setFunction, so
					// the cells keep their previous bindings.
					return;
				}
			}
			setFunction(gradlist);
		} else if (isNetworkConnected() && StringUtils.isNull(ss)) {
			new GradTab().execute(userMp);
		} else {
			toast(getActivity(), "网络信号差，请稍后再试");
		}
	}

	// 没有权限，弹出dialog 提示用户给予权限
	private void startPermissionsActivity(String[] permission) {
		// Starts the shared permission screen for result with REQUEST_CODE, passing the
		// explanation text and the missing permissions.
		PermissionsActivity.startActivityForResult(getActivity(), REQUEST_CODE, "请求应用权限:\n       允许获取位置信息\n       实名认证拍照\n       刷卡器音频使用\n       通讯录和SD卡存储允许", permission);
	}

	/**
	 * Marks the indicator at selectItems as focused and all others as unfocused; it requires tips
	 * to be filled with one view per page.
	 */
	private void setImageBackground(int selectItems) {
		for (int i = 0; i < tips.length; i++) {
			if (i == selectItems) {
				tips[i].setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				tips[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
		}
	}

	// 没有登陆的提示登陆
	private boolean isLogin() {
		// Both branches send the user to the login screen. The host activity is also finished when
		// no stored pattern password starts with the saved account name. The false result tells
		// the caller to stop.
		if (userMp == null || "".equals(userMp)) {// 判断是否登录
			// 获取SharedPreferences对象
			Context ctx = getActivity();
			SharedPreferences sp = ctx.getSharedPreferences(
					LocusPassWordView.class.getName(), Context.MODE_PRIVATE);
			String account = getActivity()
					.getSharedPreferences("config", Context.MODE_PRIVATE)
					.getString("username", "");
			String password = sp.getString("password", "");
			if (password != null && !"".equals(password)
					&& password.startsWith(account)) {
				startActivity(new Intent(getActivity(), LoginActivity.class));
			} else {
				startActivity(new Intent(getActivity(), LoginActivity.class));
				getActivity().finish();
			}
			return false;
		}
		return true;
	}

	/**
	 * Supplies the ImageSwitcher's child views: black background, center-cropped image, filling
	 * the parent frame.
	 */
	class MyViewFactory implements ViewSwitcher.ViewFactory {
		@Override
		public View makeView() {
			ImageView iv = new ImageView(getActivity());
			iv.setBackgroundColor(0xFF000000);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			iv.setLayoutParams(new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.FILL_PARENT,
					FrameLayout.LayoutParams.FILL_PARENT));
			return iv;
		}
	}

	/**
	 * Fetches banner data for the user's number. IMGIFN can be a list or a single map, and both
	 * are turned into PIC/PATH/APPIMG_CLICK string maps. Results are appended to imglist, so
	 * repeated runs add duplicates.
	 */
	class InitPic extends AsyncTask<String, Integer, Map<String, Object>> {

		@Override
		protected Map<String, Object> doInBackground(String... arg0) {
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("USRMP", arg0[0]);
			String url = URLUtil.getURL(getActivity(), "900155");
			Map<String, Object> data = NetCommunicate.getData(url, param);
			return data;
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			if (result != null) {
				if ("000000".equals(result.get("RSPCOD"))) {
					Object object = result.get("IMGIFN");
					if (object instanceof List<?>) {
						List<Map<String, Object>> list = (List<Map<String, Object>>) object;
						for (int i = 0; i < list.size(); i++) {
							Map<String, Object> map2 = list.get(i);
							Map<String, String> map3 = new HashMap<String, String>();
							map3.put("PIC",
									StringUtils.object2String(map2
											.get("APPIMG_PATH")));
							map3.put("PATH",
									StringUtils.object2String(map2
											.get("APPIMG_URL")));
							map3.put("APPIMG_CLICK",
									StringUtils.object2String(map2
											.get("APPIMG_CLICK")));
							imglist.add(map3);
						}
					} else if (object instanceof Map<?, ?>) {
						Map<String, Object> map2 = (Map<String, Object>) object;
						Map<String, String> map3 = new HashMap<String, String>();
						map3.put("PIC",
								StringUtils.object2String(map2.get("APPIMG_PATH")));
						map3.put("PATH",
								StringUtils.object2String(map2.get("APPIMG_URL")));
						map3.put("APPIMG_CLICK",
								StringUtils.object2String(map2
										.get("APPIMG_CLICK")));
						imglist.add(map3);
					}

					// initGallery runs after any success reply, so an IMGIFN of neither shape
					// still builds the pager from whatever imglist already holds.
					initGallery();
				} else {
					// The "099990" and RSPMSG lookups assume the server sends RSPMSG on every
					// failure reply; a missing message would throw on toString.
					if ("099990".equals(result.get("RSPCOD"))) {
						checkLogin1(result.get("RSPMSG").toString());
					} else {
						toast(getActivity(), result.get("RSPMSG").toString());
					}
				}
			} else {
				toast(getActivity(), "网络信号差，请稍后重试");
			}
		}
	}

	// 获取当前商户的终端信息
	class CheckTaskNew extends AsyncTask<String, Integer, Map<String, Object>> {
		/**
		 * The dialog is built when the task is constructed, so the task must be created while the
		 * fragment is attached to an activity.
		 */
		ProgressDialog pd = new ProgressDialog(TabOneFragment.this.getActivity());

		@Override
		protected void onPreExecute() {
			pd.setMessage("请稍后...");
			pd.setCanceledOnTouchOutside(true);
			pd.show();
			super.onPreExecute();
		}

		@Override
		protected Map<String, Object> doInBackground(String... arg0) {
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("USRMP", arg0[0]);
			String url = URLUtil.getURL(getActivity(), "800003");
			Map<String, Object> data = NetCommunicate.getData(url, param);
			return data;
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			pd.cancel();
			if (result != null) {
				if ("000000".equals(result.get("RSPCOD"))) {
					// When the merchant has no terminal type, MobilePosType opens after a
					// one-second delay. The TimerTask runs on the Timer's own thread and cancels
					// the timer after it fires once.
					if (result.get("TERMTYPE") == null || "".equals(result.get("TERMTYPE"))) { // 商户如果没有领取运维的设备
						final Timer timer = new Timer();
						timer.schedule(new TimerTask() {

							@Override
							public void run() {
								timer.cancel();
								Intent intent = new Intent(getActivity(), MobilePosType.class);
								startActivity(intent);
							}
						}, 1000);
						return;
					}
					String USR_STATUS = StringUtils.object2String(result
							.get("USR_STATUS"));// returnData.get("USR_STATUS//)-用户认证审核状态
					String jmpos = StringUtils.object2String(result
							.get("BANK_FLAG"));// returnData.get("BANK_FLAG//)-绑定银行卡状态
					String zposUSR_STATUS = StringUtils.object2String(result
							.get("ZPOSUSR_STATUS"));// returnData.get("ZPOSUSR_STATUS//)-商户认证审核状态(使用jmpos设备时该字段不传值)
					// CUST_REG_STATUS defaults to "-1" when absent; errtype keeps the last value
					// seen by either status task.
					if (result.get("CUST_REG_STATUS") == null) {
						errtype = "-1";
					} else {
						errtype = result.get("CUST_REG_STATUS").toString();
					}
					// The null check comes before storing name and id, because both casts need the
					// activity's application context.
					if (getActivity() == null)
						return;
					((AppContext) getActivity().getApplicationContext())
							.setCustName(StringUtils.object2String(result
									.get("USERNAME")));
					((AppContext) getActivity().getApplicationContext())
							.setUserID(StringUtils.object2String(result
									.get("USERNO")));
					Intent intent = new Intent();
					// forward is cleared by setOnClick before this task, so the outcome depends on
					// USR_STATUS. "2" or "1" opens the recharge screen with visible false, and any
					// other value opens it with visible true. Both paths save "MPOS" as the pay
					// type.
					if (forward.equals("pos")) {
						if ("2".equals(USR_STATUS)) {// 审核成功
							// ZPOSUSR_STATUS "02" saves "ZPOS" as the pay type and opens recharge;
							// "01" only shows an in-review toast; any other value goes to merchant
							// registration.
							if (zposUSR_STATUS.equals("02")) {
								SharedPreferences.Editor editor = getActivity()
										.getSharedPreferences("config",
												Context.MODE_PRIVATE).edit();
								editor.putString("pospaytype",
										"ZPOS");
								editor.commit();
								intent.setClass(getActivity(),
										AccountRechargeActivity.class);
								intent.putExtra(
										"pospaytype",
										"ZPOS");
								intent.putExtra(
										"POSTYPE",
										StringUtils.object2String(result
												.get("TERMTYPE")));
								intent.putExtra("POSNAME",
										StringUtils.object2String(result
												.get("TERMNAME")));
								intent.putExtra("status",
										StringUtils.object2String(USR_STATUS));
								intent.putExtra(
										"swipe_input_amount_type",
										0);
								startActivity(intent);
							} else if (zposUSR_STATUS.equals("01")) {
								toast(getActivity(), "商户信息正在认证中");
							} else {
								intent.setClass(getActivity(),
										MerchantsGathering.class);
								intent.putExtra("ZPOSUSR_STATUS",
										zposUSR_STATUS);
								startActivity(intent);
							}
						} else if ("0".equals(USR_STATUS)) {// 未实名认证
							return;

						} else if ("1".equals(USR_STATUS)) {// 审核中
							toast(getActivity(), "用户实名认证审核中");
						} else if ("3".equals(USR_STATUS)) {
						} else {
							toast(getActivity(), "用户认证状态异常");
						}
					} else {// 要跳转到jpos的界面
						if ("2".equals(USR_STATUS) || "1".equals(USR_STATUS)) {//
							SharedPreferences.Editor editor = getActivity()
									.getSharedPreferences("config",
											Context.MODE_PRIVATE).edit();
							editor.putString("pospaytype",
									"MPOS");
							editor.commit();
							intent.putExtra("pospaytype",
									"MPOS");

							intent.setClass(getActivity(),
									AccountRechargeActivity.class);
							intent.putExtra(
									"POSTYPE",
									StringUtils.object2String(result
											.get("TERMTYPE")));
							intent.putExtra("POSNAME",
									StringUtils.object2String(result
											.get("TERMNAME")));
							intent.putExtra("visible", false);
							intent.putExtra("swipe_input_amount_type", 0);
							startActivity(intent);
						} else {
							// 跳转到消费页
							SharedPreferences.Editor editor = getActivity()
									.getSharedPreferences("config",
											Context.MODE_PRIVATE).edit();
							editor.putString("pospaytype", "MPOS");
							editor.commit();
							intent.setClass(getActivity(),
									AccountRechargeActivity.class);
							intent.putExtra("pospaytype",
									"MPOS");
							intent.putExtra(
									"POSTYPE",
									StringUtils.object2String(result
											.get("TERMTYPE")));
							intent.putExtra("POSNAME",
									StringUtils.object2String(result
											.get("TERMNAME")));
							intent.putExtra("visible",
									true);
							intent.putExtra("swipe_input_amount_type", 0);
							startActivity(intent);
						}
					}
				} else {
					if ("099990".equals(result.get("RSPCOD"))) {
						checkLogin1(result.get("RSPMSG").toString());
					} else {
						toast(getActivity(), result.get("RSPMSG").toString());
					}
				}
			} else {
				toast(getActivity(), "网络异常，请稍后重试");
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * *0-未实名认证 1-审核中 2-审核成功 3-审核失败
	 */
	class CheckTask2 extends AsyncTask<String, Integer, Map<String, Object>> {
		/**
		 * Status gate for most grid targets. USR_STATUS follows the codes listed above. A blank
		 * TER_ACTION sends the user to terminal selection whatever forward is. Otherwise a
		 * verified user is routed by forward.
		 */
		ProgressDialog pd = new ProgressDialog(getActivity());

		@Override
		protected void onPreExecute() {
			pd.setMessage("请稍后...");
			pd.setCanceledOnTouchOutside(true);
			pd.show();
			super.onPreExecute();
		}

		@Override
		protected Map<String, Object> doInBackground(String... arg0) {
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("USRMP", arg0[0]);
			String url = URLUtil.getURL(getActivity(), "800003");
			Map<String, Object> data = NetCommunicate.getData(url, param);
			return data;
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			pd.cancel();
			if (result != null) {
				if ("000000".equals(result.get("RSPCOD"))) {
					// A missing USR_STATUS stops here, before errtype or any navigation is
					// touched.
					if (result.get("USR_STATUS") == null) {
						toast(getActivity(), "用户认证状态为空！");
						return;
					}
					errormsg = StringUtils.object2String(result
							.get("CERT_FAILCAUSE"));
					if (result.get("CUST_REG_STATUS") == null) {
						errtype = "-1";
					} else {
						errtype = result.get("CUST_REG_STATUS").toString();
					}
					String USR_STATUS = StringUtils.object2String(result
							.get("USR_STATUS"));// returnData.get("USR_STATUS//)-用户认证审核状态
					// Checks TER_ACTION before the verification status, so terminal selection wins
					// even for unverified users.
					if ("".equals(StringUtils.object2String(result
							.get("TER_ACTION")))
							|| StringUtils.object2String(result
							.get("TER_ACTION")) == null) {
						if(getActivity()==null)
							return ;
						Intent intent = new Intent(getActivity(),
								MobilePosType.class);
							startActivity(intent);
					} else {
						if ("2".equals(USR_STATUS)) {// 审核成功
							// A verified user without a terminal type can still reach public
							// payment ("5") and phone recharge ("2"); every other target goes to
							// terminal selection.
							if (result.get("TERMTYPE") == null
									|| "".equals(result.get("TERMTYPE"))) {
								if ("5".equals(forward)) {
									Intent intent = new Intent(getActivity(),
											PublicPaymentActivity.class);
									checkLogin(intent);
								} else if ("2".equals(forward)) {
									Intent intent = new Intent(getActivity(),
											PhoneRechargeSelectActivity.class);
									checkLogin(intent);
								} else {
									Intent intent = new Intent(getActivity(),
											MobilePosType.class);
									startActivity(intent);
								}
							} else {// pos是否已经领取成功
								((AppContext) getActivity()
										.getApplicationContext())
										.setCustName(StringUtils.object2String(result
												.get("USERNAME")));
								((AppContext) getActivity()
										.getApplicationContext())
										.setUserID(StringUtils.object2String(result
												.get("USERNO")));
								// Name and user id are stored in AppContext before branching, so
								// every screen reached from here can read them.
								if ("image_6".equals(forward)) {
									switchCheck();

								} else if ("image_8".equals(forward)) {
									switchCheck();

								} else if ("query".equals(forward)) {
									posType = StringUtils.object2String(result
											.get("TERMTYPE"));
									posName = StringUtils.object2String(result
											.get("TERMNAME"));
									switchCheck();
								} else if ("LCCP".equals(forward)) { // 理财产品的功能
									posType = StringUtils.object2String(result
											.get("TERMTYPE"));
									posName = StringUtils.object2String(result
											.get("TERMNAME"));
									Intent intent = new Intent(getActivity(), FinanceProductsActivity.class);
									AppContext.getApp().setPosType(posType);
									AppContext.getApp().setPosName(posName);
									intent.putExtra("title", name);
									startActivity(intent);
								} else if ("active".equals(forward)) {
									switchCheck();
								} else if ("5".equals(forward)) {
									Intent intent = new Intent(getActivity(),
											PublicPaymentActivity.class);
									checkLogin(intent);
								} else if ("2".equals(forward)) {
									Intent intent = new Intent(getActivity(),
											PhoneRechargeSelectActivity.class);
									checkLogin(intent);
								} else if ("saoyisao".equals(forward)) {
									switchCheck();
								} else if ("fukuanma".equals(forward)) {
									FUkuanCheck();
								} else if ("Cardsmsg".equals(forward)) {
									posType = StringUtils.object2String(result
											.get("TERMTYPE"));
									switchCheck();
								}else if ("rrd".equals(forward)) {// 立即贷
									// The fast-click guard drops repeated taps so only one loan
									// URL request starts.
									if (lastClickTime.isFastClick()) {
										return;
									}
									getMainUrl();
								}
							}
						} else if ("0".equals(USR_STATUS)) {// 未实名认证
							return;

						} else if ("1".equals(USR_STATUS)) {// 审核中
							toast(getActivity(), "用户认证审核中");
						} else if ("3".equals(USR_STATUS)) {
						} else {
							toast(getActivity(), "用户认证状态异常");
						}
					}
				} else {
					if ("099990".equals(result.get("RSPCOD"))) {
						checkLogin1(result.get("RSPMSG").toString());
					} else {
						toast(getActivity(), result.get("RSPMSG").toString());
					}
				}
			} else {
				toast(getActivity(), "网络异常，请稍后重试");
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * Fetches the grid definitions and refreshes both the screen and the cache. USRMP is the
	 * argument only while userMp is set; otherwise an empty string is sent, even when onResume
	 * passes a saved username.
	 */
	class GradTab extends AsyncTask<String, Integer, Map<String, Object>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Map<String, Object> doInBackground(String... arg0) {
			Map<String, Object> param = new HashMap<String, Object>();
			if (userMp != null && !"".equals(userMp)) {
				param.put("USRMP", arg0[0]);
			} else {
				param.put("USRMP", "");
			}
			String url = URLUtil.getURL(getActivity(), "N8000033");
			Map<String, Object> data = NetCommunicate.getData(url, param);
			return data;
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			if (result != null) {
				if (("000000").equals(result.get("RSPCOD"))) {
					List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
					Object grp = result.get("GRP");
					if (grp != null) {
						// GRP can be a single map or a list; both end up in one list so the loop
						// handles them alike.
						if (grp instanceof Map<?, ?>) {
							list.add((Map<String, Object>) grp);
						} else if (grp instanceof List<?>) {
							list = (List<Map<String, Object>>) grp;
						}
						gradlist = new ArrayList<TaboneGradBean>();
						gradurl = "";
						// Each entry becomes a bean with id, name and image path, and adds
						// "path￥name#" to the cache string. FUNC_ID, FUNC_NAME and FUNC_PATH must
						// be present, or toString throws.
						for (int i = 0; i < list.size(); i++) {
							bean = new TaboneGradBean();
							Map<String, Object> map = list.get(i);
							bean.setNum(map.get("FUNC_ID").toString());
							bean.setName(map.get("FUNC_NAME").toString());
							bean.setImgpath(map.get("FUNC_PATH").toString());
							gradlist.add(bean);
							gradurl += map.get("FUNC_PATH").toString();
							gradurl += reqular;
							gradurl += map.get("FUNC_NAME").toString();
							gradurl += regularEx;
						}
						// Any literal "null" is stripped before saving, matching the cleanup
						// getcache does when reading.
						if ("".equals(StringUtils.object2String(gradurl))) {
							gradurl = "";
						}else if(gradurl.contains("null")){
							gradurl = gradurl.replace("null", "");
						}
						SPUtils spUtil = new SPUtils(getActivity(), "cache");
						spUtil.setSharedPreference("grid",
								StringUtils.object2String(gradurl));
						// The cache is written before setFunction, so a refresh that fails later
						// can still rebuild from it.
						setFunction(gradlist);
					}

				} else {
					// On a failure reply the grid falls back to the cache when one exists; the
					// getActivity checks avoid building preferences without a context.
					if (getActivity() != null && !StringUtils.isNull(new SPUtils(getActivity(), "cache").getSharedPreference("grid"))) {
						getcache();
					} else if (getActivity() != null) {
						toast(getActivity(), "网络信号差");
					}
				}
			} else {
				toast(getActivity(), "网络信号差");
			}
		}
	}

	/**
	 * Shows a yes/no popup. Yes finishes every activity except the first, clears the stored mobile
	 * number and opens login; No does nothing.
	 */
	public void checkLogin1(String msg) {
		PopupWindowUtils.hintPopShowDo(msg, getActivity(),
				new PopupHelp() {
					@Override
					public void yes() {
						AppManager.getAppManager()
								.finishActivityExceptFirst();
						((AppContext) getActivity()
								.getApplicationContext())
								.setUserMobileNumber("");
						startActivity(new Intent(getActivity(), LoginActivity.class));
					}

					@Override
					public void no() {
					}
				});
	}

	private void checkLogin(Intent intent) {
	}

	/**
	 * Only an unfinished banner task is cancelled, with interruption. A cancelled AsyncTask skips
	 * onPostExecute, so imglist stays empty and pull-to-refresh can load banners again.
	 */
	@Override
	public void onPause() {
		if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
			task.cancel(true);
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Second check for a button: sends the user number and the button code, and on "000000" opens
	 * the screen that forward names. Callers must pass both arguments, since doInBackground reads
	 * arg0[1].
	 */
	class SwitchCheckTask extends AsyncTask<String, Integer, Map<String, Object>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Map<String, Object> doInBackground(String... arg0) {
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("USRMP", arg0[0]);
			param.put("BUTNAME", arg0[1]);
			String url = URLUtil.getURL(getActivity(), "800090");
			Map<String, Object> data = NetCommunicate.getData(url, param);
			return data;
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			if (result != null) {
				if (("000000").equals(result.get("RSPCOD"))) {
					if ("image_6".equals(forward)) {
						Intent intent = new Intent(getActivity(),
								CreditAccountRechargeActivity.class);
						startActivity(intent);
					} else if ("image_8".equals(forward)) {
						Intent intent = new Intent(getActivity(),
								ChooseActivity.class);
						startActivity(intent);
					} else if ("query".equals(forward)) {
						// Arrays.binarySearch needs the REDIOARRAY and BLUEARRAY constants sorted.
						// A type found in either array needs that family's permissions before
						// query runs; a type in neither does nothing.
						if (Arrays.binarySearch(Constant.REDIOARRAY, posType) >= 0) {
							// 判断是否已经拥有所需权限
							if ( mPermissionsChecker.lacksPermissions(Constant.REDIO_PERMISSIONS)) {
								startPermissionsActivity(Constant.REDIO_PERMISSIONS);
							} else {
								query(posType);
							}
						} else if (Arrays.binarySearch(Constant.BLUEARRAY,
								posType) >= 0) {
							if (  mPermissionsChecker.lacksPermissions(Constant.BLUE_PERMISSIONS)) {
								startPermissionsActivity(Constant.BLUE_PERMISSIONS);
							} else {
								query(posType);
							}
						}
					}  else if ("saoyisao".equals(forward)) {
					} else if ("fukuanma".equals(forward)) {
						Intent intent = new Intent(getActivity(),
								FuKuanMaActivity.class);
						startActivity(intent);
					} else if ("active".equals(forward)) {
						Intent intent = new Intent(getActivity(),
								AboutActive.class);
						startActivity(intent);
					}else if ("Cardsmsg".equals(forward)) {
						Intent intent = new Intent(getActivity(),BlueCardManage.class);
						intent.putExtra("POSTYPE", posType);
						startActivity(intent);
					}
					else if ("LCCP".equals(forward)) {
                        Intent intent = new Intent(getActivity(), FinanceProductsActivity.class);
						AppContext.getApp().setPosType(posType);
						AppContext.getApp().setPosName(posName);
						intent.putExtra("title", name);
						startActivity(intent);
					}
				} else {
					if ("099990".equals(result.get("RSPCOD"))) {
						checkLogin1(result.get("RSPMSG").toString());
					} else {
						toast(getActivity(), result.get("RSPMSG").toString());
					}
				}

			} else {
				toast(getActivity(), "网络信号差，请稍后再试");
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * Maps the terminal type to a card-reader screen and a TRATYP sent with it, then starts a
	 * balance-query order with a nominal amount of "0.1". TRATYP starts as "31", so type "31"
	 * keeps it without setting it. Some branches compare this.posType, the field; SwitchCheckTask
	 * passes that same field, so the values match. An unknown type shows a toast and starts
	 * nothing.
	 */
	private void query(String posType) {
		L.e("TabOneFragment", posType+"..............");
		Intent intent = new Intent();
		String TRATYP = "31";
		if (posType.equals("11")) {
			intent.setClass(getActivity(), PayByBBPOSActivity.class);
			TRATYP = "11";
		} else if (posType.equals("02")) {
			TRATYP = "02";
			intent.setClass(getActivity(), BluetoothActivity.class);
		}else if (posType.equals("21")) {
			TRATYP ="21";
			intent.setClass(getActivity(), NewLandPayActivity.class);
			// The reader screen for type "21" also gets a TXAMT extra equal to the order amount.
			intent.putExtra("TXAMT","0.1");
		}else if (posType.equals("23")){
			TRATYP ="23";
			intent.setClass(getActivity(), PosNewLianDiActivity.class);
		}else if (posType.equals("12")){
			TRATYP ="12";
			intent.setClass(getActivity(), BBPOSBlueToothActivity.class);
		}else if (posType.equals("42")){
			TRATYP ="42";
			intent.setClass(getActivity(), QPOSBluetoothActivity.class);
		}else if (posType.equals("43")){
			TRATYP ="43";
			intent.setClass(getActivity(), DHBluetoothActivity.class);
		}else if ("41".equals(posType)){
			TRATYP ="41";
			intent.setClass(getActivity(), POS08Activity.class);
		}else if ("63".equals(posType)) {
			TRATYP ="63";
			intent.setClass(getActivity(), PosX0A.class);
		}else if (posType.equals("31")) {
			intent.setClass(getActivity(), Pos07Activity.class);
		} else if (posType.equals("01")) {
			TRATYP = "01";
			intent.setClass(getActivity(), Pos05Activity.class);
		} else if ("03".equals(posType)) {
			TRATYP = "03";
			intent.setClass(getActivity(),PosX05Activity.class );
		} else if ("13".equals(posType)) {
			TRATYP = "13";
			intent.setClass(getActivity(), BBPOSBlueActivity.class);
		}else if ("33".equals(posType)) {
			TRATYP = "33";
			intent.setClass(getActivity(),LanDiBluetoothActivityCopy.class );
		}else if ("52".equals(this.posType)) {
			intent.setClass(getActivity(),PosL09Activity.class);
			TRATYP = "52";
		}else if ("53".equals(this.posType)) {
			TRATYP = "53";
			intent.setClass(getActivity(), PosX09Activity.class);
		}else if (posType.equals("22")) {
			intent.setClass(getActivity(), PosNewLianDiActivity.class);
			TRATYP = "22";
		}else if ("83".equals(this.posType)) {
			TRATYP = "83";
			intent.setClass(getActivity(), RuiFuBlueActivity.class);
		}else if ("32".equals(this.posType)) {
			TRATYP = "32";
			intent.setClass(getActivity(), LanDiBluetoothActivityCopy.class);
		}else if ("93".equals(this.posType)) {
			TRATYP = "93";
			intent.setClass(getActivity(), HaseeLoongsonActivity.class);
		}else if ("92".equals(this.posType)) {
			TRATYP = "92";
			intent.setClass(getActivity(), HaseeLoongsonActivity.class);
		}
		else if ("A3".equals(this.posType)) {
			TRATYP = "A3";
			intent.setClass(getActivity(), DynamicLeagueActivity.class);
		}else if ("A2".equals(this.posType)) {
			TRATYP = "A2";
			intent.setClass(getActivity(),DynamicLeagueActivity.class);
		}else {
			toast(getActivity(), "暂不支持的刷卡器类型");
			return;
		}
		// The order bean, TRATYP and a balance-query label go into the same intent whichever
		// reader screen was chosen.
		OrderBean bean = new OrderBean();
		bean.setOrderType("账户余额查询");
		bean.setAmount("0.1");
		bean.setAmountSum("0.1");
		intent.putExtra("orderInfo", bean);
		intent.putExtra("tratyp", TRATYP);
		intent.putExtra("BRUSH_INTENT", "余额查询");
		startActivity(intent);
	}

	/**
	 * Uses whatever switchCode the last tap handler set, so the tap must set it before
	 * goAboutActive runs.
	 */
	private void switchCheck() {
		new SwitchCheckTask().execute(userMp, switchCode);
	}

	/**
	 * Sends a fixed button code, because the payment-code tap never sets switchCode.
	 */
	private void FUkuanCheck() {
		new SwitchCheckTask().execute(userMp, "OP00009");
	}

	/**
	 * Runs on each return to the tab. It refreshes userMp, which the other methods read, and sets
	 * the message icon: READMESS "0" shows the unread image. Online with a saved username and a
	 * set userMp, it fetches the grid; with a username but no userMp, it reads the cache. With no
	 * username it fetches the grid without a user. Offline it reads the cache. initView has
	 * already called getcache on creation, so the grid can be bound twice.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// A missing storage permission only shows a reminder toast; nothing is blocked.
		if (!mPermissionsChecker.lacksPermissions(Constant.SDSAVE)) {

		}else {
			toast(getActivity(), "请开启手机存储权限");
		}
		userMp = ((AppContext) getActivity()
				.getApplicationContext()).getUserMobileNumber();
		if (StringUtils.object2String(AppContext.READMESS).equals("0")) {
			message_first.setBackgroundResource(R.drawable.message_first1);
			L.v("message", "有未读消息");
		} else {
			message_first.setBackgroundResource(R.drawable.message_first);
			L.v("message", "消息已查收");
		}
		if (isNetworkConnected()) { // 有网络的情况下直接访问接口，根据反馈给业务判断
			SharedPreferences sharedPreferences = getActivity()
					.getSharedPreferences("config", Context.MODE_PRIVATE);
			String username = sharedPreferences.getString("username", "");
			if (username != null && !"".equals(username)) {
				if (userMp != null && !"".equals(userMp)) {
					new GradTab().execute(userMp);
				} else {
					getcache();
				}
			} else {
				new GradTab().execute(username);
			}
		} else {//未连接到网络并且缓存是空的时候提示
			getcache();
		}

	}
}
