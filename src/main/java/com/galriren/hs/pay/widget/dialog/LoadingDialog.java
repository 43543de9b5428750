package com.galriren.hs.pay.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galriren.hs.pay.R;

/**
 * 加载中对话框：转圈加一行提示文字。show(msg) 更新文字并显示（已显示时只改文字）。
 * 点外面不消失，返回键可取消。
 */
public class LoadingDialog extends Dialog {

    private TextView tvMsg;

    public LoadingDialog(Context context) {
        super(context, R.style.common_dialog_bg);
        View view = LayoutInflater.from(context).inflate(R.layout.dg_loading, null);
        tvMsg = (TextView) view.findViewById(R.id.tv_loading_msg);
        setContentView(view);
        setCanceledOnTouchOutside(false);
    }

    /**
     * 显示并设置提示文字
     */
    public void show(String msg) {
        tvMsg.setText(msg);
        tvMsg.setVisibility(msg == null || msg.length() == 0 ? View.GONE : View.VISIBLE);
        Context context = getContext();
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        if (!isShowing()) {
            show();
        }
    }
}
