/*
 * Gives fragments a shared base that inflates the subclass layout, binds views with ButterKnife,
 * builds a loading dialog and wires listeners in onCreateView, then either loads data at once or
 * waits until the fragment is both created and visible. The isInit and isLoad flags carry that
 * lazy-load state between onCreateView, setUserVisibleHint and onDestroyView, which resets them.
 * The remaining members are helpers that subclasses call: the loading dialog, toasts, permission
 * checks, login checks based on the mobile number held in AppContext, popups that send the user
 * back to the login screen, and an asynchronous user-info query.
 */
package com.galriren.hs.pay.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.lock.LocusPassWordView;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.utils.AppManager;
import com.galriren.hs.pay.utils.IntentUtils;
import com.galriren.hs.pay.utils.PopupHelp;
import com.galriren.hs.pay.utils.PopupWindowUtils;
import com.galriren.hs.pay.utils.URLUtil;
import com.galriren.hs.pay.view.activity.LoginActivity;
import com.galriren.hs.pay.widget.dialog.LoadingDialog;
import com.galriren.hs.pay.widget.immersionbar.ImmersionBar;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseFragment extends Fragment {

    /**
     * isInit is true only between onCreateView and onDestroyView; isLoad records that initData has
     * run while visible, so stopLoad is sent only after a load.
     */
    protected boolean isInit = false;
    protected boolean isLoad = false;
    protected final static String TAG = "------";


    protected abstract int getLayoutId();

    /**
     * Called from onCreateView when lazy loading is off; otherwise it runs each time isCanLoadData
     * finds the view created and visible, so it can run more than once.
     */
    protected abstract void initData();

    /**
     * Runs after view binding and dialog creation but before any initData call, so listeners are
     * in place when data arrives.
     */
    protected abstract void initListener();

    private View view;
    private Unbinder unbinder;
    protected ImmersionBar mImmersionBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(getLayoutId(), container, false);
        // The Unbinder is kept so onDestroyView can release the bindings.
        unbinder = ButterKnife.bind(this, view);
        initDialog();
        initListener();

        // isInit must be set before isCanLoadData, which returns early while it is false.
        isInit = true;
        /**初始化的时候去加载数据**/
        if (isLazyLoad()) {
            isCanLoadData();
        } else {
            initData();
            if (isImmersionBarEnabled()) {
                initImmersionBar();
            }
        }
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The super call stores the hint first, because isCanLoadData reads it back through
        // getUserVisibleHint.
        super.setUserVisibleHint(isVisibleToUser);
        if (isLazyLoad()){
            isCanLoadData();
        }
    }

    /**
     * 是否可以加载数据
     * 可以加载数据的条件：
     * 1.视图已经初始化
     * 2.视图对用户可见
     */

    private void isCanLoadData(){
        // A hint can arrive before the view exists; it is ignored then, and onCreateView repeats
        // this check once the view is built.
        if (!isInit){
            return;
        }
        // Trace: with the view created and the hint true, initData runs and isLoad is set; the
        // hint turning false then calls stopLoad; turning true again runs initData a second time,
        // because isLoad is not checked before loading.
        if (getUserVisibleHint()) {
            initData();
            if (isImmersionBarEnabled()) {
                initImmersionBar();
            }
            isLoad = true;
        } else {
            if (isLoad){
                stopLoad();
            }
        }
    }

    /**
     * 是否使用ImmersionBar
     */
    protected boolean isImmersionBarEnabled() {
        // Subclasses return false to skip ImmersionBar setup in both load paths.
        return true;
    }


    protected void initImmersionBar() {
        //创建（获取）mImmersionBar对象
        mImmersionBar = ImmersionBar.with(this);
        // The bar is set up after initData each time data loads, and it is kept in mImmersionBar
        // so that onHiddenChanged and onDestroyView can reach it.
        mImmersionBar
                //键盘问题：自动适应键盘高度
                .keyboardEnable(true)
                .navigationBarWithKitkatEnable(true)
                .init();
    }

    /**
     * 是否懒加载
     */
    protected boolean isLazyLoad() {
        // Lazy loading is the default; returning false makes onCreateView call initData directly,
        // and later visibility hints are then ignored.
        return true;

    }

    /**
     * 停止加载（isLazyLoad()为true 且视图变为不可见时调用）
     */
    protected void stopLoad() {
    }

    private LoadingDialog loadingDialog;

    /**
     * Called from onCreateView, so the dialog is tied to the activity present when the view was
     * built.
     */
    private void initDialog() {
        loadingDialog = new LoadingDialog(getActivity());
    }

    protected void showLoadingDialog(String msg) {
        // A null, empty or literal "null" message is replaced by the default loading text.
        if (isEmpty(msg)) {
            msg = getResources().getString(R.string.loading_wait);
        }
        // The null branch covers calls made before onCreateView has created the dialog.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
            loadingDialog.show(msg);
        } else {
            loadingDialog.show(msg);
        }
    }

    protected void showLoadingDialog() {
        String msg = getResources().getString(R.string.loading_wait);
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
            loadingDialog.show(msg);
        } else {
            loadingDialog.show(msg);
        }
    }

    protected void dismissDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The dialog is dismissed here so that it does not stay on screen once the view is gone.
        dismissDialog();
        unbinder.unbind();
        // Clearing both flags means a recreated view starts the lazy-load cycle again from its
        // first load.
        isInit = false;
        isLoad = false;
        if (null != mImmersionBar) {
            mImmersionBar.destroy();
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The bar is applied again each time the fragment is shown; nothing happens if it was
        // never created.
        if (!hidden) {
            if (null != mImmersionBar) {
                mImmersionBar.init();
            }
        }
    }

    protected void startActivity(Class clazz) {
        startActivity(new Intent(getActivity(), clazz));
    }

    protected void startActivity(Class clazz, Bundle bundle) {
        startActivity(new Intent(getActivity(), clazz).putExtras(bundle));
    }

    public void loge(String t, String msg) {
        Log.e(t, msg);
    }

    protected void showToast(String str) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT).show();
        }
    }

    public boolean isGranted(String permission) {
        // Below API 23 this returns true without querying; from API 23 on, it asks ActivityCompat
        // for the current grant.
        return !isMarshmallow() || isGranted_(permission);
    }

    private boolean isMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    private boolean isGranted_(String permission) {
        return ActivityCompat.checkSelfPermission(getActivity(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 检查登录状态，跳转登录界面
     */
    public void isLogin() {
        // A null or empty mobile number in AppContext means no user is logged in, and only then
        // does this method act.
        String userMN = ((AppContext) getActivity().getApplication()).getUserMobileNumber();
        if (userMN == null || "".equals(userMN)) {
            SharedPreferences spf = getActivity().getSharedPreferences(
                    LocusPassWordView.class.getName(), Context.MODE_PRIVATE);
            SharedPreferences config = getActivity().getSharedPreferences(
                    "config", Context.MODE_PRIVATE);
            String current = config.getString("username", "");
            String password = spf.getString("password", "");
            // Whichever branch is taken, LoginActivity is started and the login prompt toast
            // follows.
            if (password != null && !"".equals(password) && password.startsWith(current)) {
                startActivity(new Intent(getActivity(), LoginActivity.class));
            } else {
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
            showToast("请先登录");
        }
    }




    public static boolean isEmpty(CharSequence str) {
        // The length check covers CharSequence types other than String, which the equals calls do
        // not match; for example, the String "null" counts as empty.
        return str == null || "".equals(str) || "null".equals(str) || str.length() == 0;
    }

    protected boolean isUserLogin() {
        // Reads the same AppContext mobile number as isLogin, but only logs and reports the state;
        // it opens no screen.
        AppContext appContext = (AppContext) getActivity().getApplicationContext();
        String userMobileNumber = appContext.getUserMobileNumber();
        if (isEmpty(userMobileNumber)) {
            loge("SignDebug", "   用户未登录");
            return false;
        } else {
            loge("SignDebug", "   用户已登录");
            return true;
        }
    }

    /**
     * 弹窗提示登录超时，确认后重新登录
     */

    public void checkLogin(final Activity activity) {
        // On confirm, every activity except the first is finished, the stored mobile number is
        // cleared so that isUserLogin then returns false, and LoginActivity is started from the
        // given activity; declining does nothing.
        PopupWindowUtils.hintPopShowDo("超过有效时间未操作，请重新登录", getActivity(), new PopupHelp() {

            @Override
            public void yes() {
                AppManager.getAppManager().finishActivityExceptFirst();
                ((AppContext) (getActivity().getApplication().getApplicationContext())).setUserMobileNumber("");
                PopupWindowUtils.dismiss();
                startActivity(new Intent(activity, LoginActivity.class));

            }

            @Override
            public void no() {
            }
        });
    }

    public void checkLogin(String msg) {
        loge("SignDebug", "checkLogin     msg " + msg);
        // Works like the Activity overload but takes a caller-supplied message, dismisses the
        // popup before closing activities, and starts the login screen from this fragment's
        // activity.
        PopupWindowUtils.hintPopShowDo(msg, getActivity(), new PopupHelp() {

            @Override
            public void yes() {
                PopupWindowUtils.dismiss();
                AppManager.getAppManager().finishActivityExceptFirst();
                ((AppContext) (getActivity().getApplication().getApplicationContext())).setUserMobileNumber("");
                startActivity(new Intent(getActivity(), LoginActivity.class));

            }

            @Override
            public void no() {
            }
        });
    }

    /**
     * 立即进行实名认证
     *
     * @param activity
     */
    public void realNameOCR(final Activity activity,String authFlg,String isBackState) {

        // The popup is anchored to the given activity; authFlg and isBackState are passed to
        // IntentUtils.realName only on confirm.
        PopupWindowUtils.hintPopShow("立即进行实名认证？", activity, new PopupHelp() {

            @Override
            public void yes() {
                IntentUtils.realName(activity,authFlg,isBackState);
            }

            @Override
            public void no() {
            }
        });
    }

    /**
     * Receives the response map exactly as NetCommunicate.getData returned it.
     */
    public interface onUserInfoCallback {
        void onSuccess(Map<String, Object> map);
    }

    /**
     * With no logged-in user, this behaves like isLogin and also finishes the given activity;
     * otherwise it fetches user info off the main thread and hands the map to the callback.
     */
    protected void queryUserInfoo(final Activity activity, final onUserInfoCallback onUserInfoCallback) {
        String userMN = ((AppContext) getActivity().getApplication()).getUserMobileNumber();
        if (userMN == null || "".equals(userMN)) {
            SharedPreferences spf = getActivity().getSharedPreferences(
                    LocusPassWordView.class.getName(), Context.MODE_PRIVATE);
            SharedPreferences config = getActivity().getSharedPreferences(
                    "config", Context.MODE_PRIVATE);
            String current = config.getString("username", "");
            String password = spf.getString("password", "");
            if (password != null && !"".equals(password) && password.startsWith(current)) {
                startActivity(new Intent(getActivity(), LoginActivity.class));
            } else {
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
            showToast("请先登录");
            if (activity != null) {
                activity.finish();
            }
        } else {
            // The progress dialog and URL are built when the task object is created on the calling
            // thread, before execute runs.
            new AsyncTask<String, Integer, Map<String, Object>>() {
                ProgressDialog pd = new ProgressDialog(getActivity());
                String url = URLUtil.getURL(getActivity(), "800003");

                protected void onPreExecute() {
                    pd.setMessage("请稍后...");
                    pd.setCanceledOnTouchOutside(true);
                    pd.show();
                    super.onPreExecute();
                }

                protected Map<String, Object> doInBackground(String... params) {
                    Map<String, Object> transform = new HashMap<>();
                    // The mobile number passed to execute arrives as params[0] and is sent under
                    // the USRMP key.
                    transform.put("USRMP", params[0]);
                    return NetCommunicate.getData(url, transform);
                }

                protected void onPostExecute(Map<String, Object> result) {
                    super.onPostExecute(result);
                    // Runs on the main thread: the dialog is closed first, then the callback is
                    // invoked. A fragment that has left its activity gets neither.
                    if (!isAdded()) return;
                    pd.cancel();
                    if(onUserInfoCallback != null){
                        onUserInfoCallback.onSuccess(result);
                    }
                }
            }.execute(userMN);
        }
    }

}
