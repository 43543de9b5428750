package com.galriren.hs.pay.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.galriren.hs.pay.base.BaseActivity;

/**
 * 屏幕宽高；与 base.BaseActivity 的静态宽高是同一份数据，优先取 BaseActivity 的。
 */
public class PhonePixelUtile {

    private static int width;
    private static int height;

    /**
     * 获取屏幕的宽高
     */
    public void setPhonePixel(Activity activity) {
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).setPhonePixel();
        }
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        height = dm.heightPixels;
    }

    public static int getWidth() {
        int w = BaseActivity.getWidth();
        return w != 0 ? w : width;
    }

    public static int getHeight() {
        int h = BaseActivity.getHeight();
        return h != 0 ? h : height;
    }
}
