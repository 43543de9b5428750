package com.galriren.hs.pay.utils.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 兼容封装：使用 ApplicationContext 创建，避免持有 Activity。
 */
public class ToastCompat {

    public static Toast makeText(Context context, CharSequence text, int duration) {
        Context ctx = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return Toast.makeText(ctx, text, duration);
    }
}
