package com.galriren.hs.pay.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.galriren.hs.pay.R;

/**
 * 推荐有礼“活动详情”对话框，点“关闭”或外面关闭。
 */
public class ActivityDetDialog {

    private Dialog dialog;

    public ActivityDetDialog(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dg_activity_det, null);
        ((TextView) view.findViewById(R.id.tv_activity_det_title)).setText("活动详情");
        ((TextView) view.findViewById(R.id.tv_activity_det_content)).setText(
                "邀请好友注册，好友完成实名认证后，您可获得相应奖励，奖励可在礼品兑换中使用。");
        TextView close = (TextView) view.findViewById(R.id.tv_activity_det_close);
        close.setText("关闭");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog();
            }
        });

        dialog = new Dialog(context, R.style.common_dialog_bg);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
    }

    public void showDialog() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void closeDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
