/*
 * Small UI helpers that show centred toasts and a message dialog. The last dialog shown is kept in
 * static fields so that stopDialog can dismiss it.
 */
package com.VelvaFen.bluetooth.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ShowUtil {
    private static AlertDialog.Builder dialogBuilder;
    private static AlertDialog alertDialog;

    /**
     * 显示Toast
     */
    public static void showToast(Context context, String str, int cont) {
        Toast toast = Toast.makeText(context, str, cont);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * 当前网络不可用
     */
    public static void showNetError(Context context) {
        Toast toast = Toast.makeText(context, "当前网路不可用，请连接网络再试", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * A null dialog is ignored.
     */
    public static void closeDialog(Dialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Each call creates a new dialog and replaces the stored one without dismissing it, so an
     * earlier dialog stays open unless it is closed through its returned reference.
     */
    public static AlertDialog showDialog(Activity activity, String description) {
        dialogBuilder = new AlertDialog.Builder(activity);
        alertDialog = dialogBuilder.create();
        alertDialog.setMessage(description);
        alertDialog.show();
        return alertDialog;
    }

    /**
     * Does nothing if no dialog is stored. The stored dialog and its activity are let go, so a screen
     * calls this when it is destroyed.
     */
    public static void stopDialog() {
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
            dialogBuilder = null;
        }
    }

}
