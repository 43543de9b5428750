/*
 * Offers a simpler lazy-loading fragment base: onCreateView inflates the subclass layout, binds it
 * with ButterKnife and wires listeners, then calls lazyLoad only once the view exists and the
 * visibility hint is true. The isInit and isLoad flags are shared between onCreateView,
 * setUserVisibleHint and onDestroyView to choose between lazyLoad and stopLoad. The remaining
 * members are helpers for toasts, view lookup, network and storage checks, and login or real-name
 * popups.
 */
package com.galriren.hs.pay.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.utils.AppManager;
import com.galriren.hs.pay.utils.IntentUtils;
import com.galriren.hs.pay.utils.PopupHelp;
import com.galriren.hs.pay.utils.PopupWindowUtils;
import com.galriren.hs.pay.utils.toast.ToastCompat;
import com.galriren.hs.pay.view.activity.LoginActivity;

public abstract class LazyLoadFragment extends Fragment {
    /**
     * TAG Fragment 标识
     */
    protected String tag = "BaseFragment";
    protected boolean isInit = false;
    protected boolean isLoad = false;
    protected final String TAG = "LazyLoadFragment";

    /**
     * Set by the owner through setIndex; this class only stores it and hands it back.
     */
    private int index;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    protected abstract int setContentView();

    /**
     * 懒加载
     */
    protected abstract void lazyLoad();

    /**
     * View Fragment 根布局
     */
    private View view;
    /**
     * 绑定对象
     */
    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(setContentView(), container, false);
        unbinder = ButterKnife.bind(this, view);
        initListener();
        // Set before isCanLoadData, which does nothing while isInit is false.
        isInit = true;
        /**初始化的时候去加载数据**/
        isCanLoadData();

        return view;
    }

    /**
     * 设置点击事件
     */
    protected abstract void initListener();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the hint turns true while the view exists, lazyLoad runs again; the hint
        // turning false after a load calls stopLoad.
        isCanLoadData();
    }

    /**
     * 是否可以加载数据
     * 可以加载数据的条件：
     * 1.视图已经初始化
     * 2.视图对用户可见
     */

    private void isCanLoadData() {
        // A hint arriving before onCreateView is dropped here; onCreateView repeats the check once
        // the view is ready.
        if (!isInit) {
            return;
        }
        if (getUserVisibleHint()) {
            lazyLoad();
            isLoad = true;
        } else {
            if (isLoad) {
                stopLoad();
            }
        }
    }

    /**
     * 停止加载（已加载过且视图变为不可见时调用）
     */
    protected void stopLoad() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        isInit = false;
        // Both flags are reset so that a rebuilt view goes through the first-load path again.
        isLoad = false;
    }

    protected void toastShow(String msg) {
        // Null or empty messages show nothing.
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(AppContext.getmContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    protected View getContentView() {
        return view;
    }

    protected <T extends View> T findViewById(int id) {
        // Valid only after onCreateView has run; before that the root view is null and the lookup
        // throws a NullPointerException.
        return getContentView().findViewById(id);
    }

    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // No active network yields null and returns false; a connection that is still being set up
        // counts as connected.
        return ni != null && ni.isConnectedOrConnecting();
    }


    /**
     * 弹窗提示登录超时，确认后重新登录
     */

    public void checkLogin(final Activity activity) {
        PopupWindowUtils.hintPopShowDo("超过有效时间未操作，请重新登录", getActivity(), new PopupHelp() {

            @Override
            public void yes() {
                AppManager.getAppManager().finishActivityExceptFirst();
                ((AppContext) (getActivity().getApplication().getApplicationContext())).setUserMobileNumber("");
                startActivity(new Intent(activity, LoginActivity.class));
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

    public void checkLogin(String msg) {
        PopupWindowUtils.hintPopShowDo(msg, getActivity(), new PopupHelp() {

            // Only clears the stored mobile number; unlike checkLogin1, it neither finishes
            // activities nor opens the login screen.
            @Override
            public void yes() {
                ((AppContext) (getActivity().getApplicationContext())).setUserMobileNumber("");
            }

            @Override
            public void no() {
            }
        });
    }

    public void toast(String str) {
        ToastCompat.makeText(AppContext.getmContext(), str, Toast.LENGTH_SHORT).show();
    }

    public void toast(Context context, String str) {
        ToastCompat.makeText(AppContext.getmContext(), str, Toast.LENGTH_SHORT).show();
    }

    public void checkLogin1(String msg) {
        PopupWindowUtils.hintPopShowDo(msg, getActivity(), new PopupHelp() {

            @Override
            public void yes() {
                // On confirm, every activity but the first is closed, the mobile number is
                // cleared, and LoginActivity is opened from this fragment's activity.
                AppManager.getAppManager().finishActivityExceptFirst();
                ((AppContext) (getActivity().getApplicationContext())).setUserMobileNumber("");

                startActivity(new Intent(getActivity(), LoginActivity.class));
            }

            @Override
            public void no() {
            }
        });
    }

    /**
     * 判断是否有外部存储设备sdcard
     *
     * @return true | false
     */
    public static boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        // Only a read-write mount counts; for example, MEDIA_MOUNTED_READ_ONLY or MEDIA_REMOVED
        // returns false.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

}
