package com.galriren.hs.pay.widget.immersionbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/**
 * 沉浸式状态栏：页面内容延伸到透明状态栏下，可设状态栏透明度、深色字体和导航栏颜色。
 * 链式设置后调用 init() 应用到窗口；页面销毁时调用 destroy()。
 * <pre>
 * ImmersionBar.with(this).statusBarDarkFont(true).init();
 * </pre>
 */
public class ImmersionBar {

    private Activity mActivity;
    private Window mWindow;

    /** 状态栏颜色（默认透明） */
    private int statusBarColor = Color.TRANSPARENT;
    /** 叠加在状态栏上的黑色的透明度 0-1 */
    private float statusBarAlpha = 0.0f;
    private boolean darkFont = false;
    /** 导航栏颜色，null 表示不改 */
    private Integer navigationBarColor = null;
    private boolean transparentNavigationBar = false;
    /** 内容是否延伸到导航栏下 */
    private boolean fullScreen = false;
    private boolean keyboardEnable = false;
    private boolean navigationBarWithKitkatEnable = true;

    private ImmersionBar(Activity activity) {
        mActivity = activity;
        mWindow = activity == null ? null : activity.getWindow();
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public static ImmersionBar with(Fragment fragment) {
        return new ImmersionBar(fragment.getActivity());
    }

    /** 系统是否支持状态栏深色字体（6.0 起） */
    public static boolean isSupportStatusBarDarkFont() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** 状态栏叠加黑色的透明度 */
    public ImmersionBar statusBarAlpha(float alpha) {
        this.statusBarAlpha = Math.max(0f, Math.min(1f, alpha));
        return this;
    }

    /** 状态栏深色字体（不支持的系统上无效） */
    public ImmersionBar statusBarDarkFont(boolean isDarkFont) {
        this.darkFont = isDarkFont;
        return this;
    }

    /** 导航栏颜色（颜色资源 id） */
    public ImmersionBar navigationBarColor(int navigationBarColorRes) {
        if (mActivity != null) {
            this.navigationBarColor = ContextCompat.getColor(mActivity, navigationBarColorRes);
        }
        this.transparentNavigationBar = false;
        return this;
    }

    /** 透明导航栏，内容延伸到导航栏下 */
    public ImmersionBar transparentNavigationBar() {
        this.transparentNavigationBar = true;
        this.navigationBarColor = Color.TRANSPARENT;
        this.fullScreen = true;
        return this;
    }

    /** 内容是否延伸到导航栏下 */
    public ImmersionBar fullScreen(boolean isFullScreen) {
        this.fullScreen = isFullScreen;
        return this;
    }

    /** 软键盘弹出时调整布局，避免挡住输入框 */
    public ImmersionBar keyboardEnable(boolean enable) {
        this.keyboardEnable = enable;
        return this;
    }

    /** 4.4 系统上是否也处理导航栏（5.0 起无影响） */
    public ImmersionBar navigationBarWithKitkatEnable(boolean enable) {
        this.navigationBarWithKitkatEnable = enable;
        return this;
    }

    /** 把设置应用到窗口 */
    public ImmersionBar init() {
        if (mWindow == null) {
            return this;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            mWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            mWindow.setStatusBarColor(blendBlack(statusBarColor, statusBarAlpha));
            if (navigationBarColor != null) {
                mWindow.setNavigationBarColor(navigationBarColor);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWindow.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (navigationBarWithKitkatEnable && (transparentNavigationBar || fullScreen)) {
                mWindow.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
        }

        int uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (fullScreen || transparentNavigationBar) {
            uiFlags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        }
        if (darkFont && isSupportStatusBarDarkFont()) {
            uiFlags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        mWindow.getDecorView().setSystemUiVisibility(uiFlags);

        if (keyboardEnable) {
            mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        return this;
    }

    /** 页面销毁时调用，释放对页面的引用 */
    public ImmersionBar destroy() {
        mActivity = null;
        mWindow = null;
        return this;
    }

    /** 在 color 上叠加透明度为 alpha 的黑色 */
    private static int blendBlack(int color, float alpha) {
        int srcA = Color.alpha(color);
        float a = alpha + srcA / 255f * (1 - alpha);
        if (a <= 0f) {
            return Color.TRANSPARENT;
        }
        float keep = srcA / 255f * (1 - alpha) / a;
        int r = (int) (Color.red(color) * keep);
        int g = (int) (Color.green(color) * keep);
        int b = (int) (Color.blue(color) * keep);
        return Color.argb((int) (a * 255 + 0.5f), r, g, b);
    }
}
