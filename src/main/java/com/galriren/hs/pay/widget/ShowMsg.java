package com.galriren.hs.pay.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

/**
 * 弹出一个只有“确定”按钮的提示框，显示服务端返回的信息。
 * 页面已经结束时不弹。
 */
public class ShowMsg {

    private static ShowMsg instance;

    private ShowMsg() {
    }

    public static synchronized ShowMsg getInstance() {
        if (instance == null) {
            instance = new ShowMsg();
        }
        return instance;
    }

    public static void showMsg(String msg, Context context) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage(msg)
                .setPositiveButton("确定", null)
                .show();
    }
}
