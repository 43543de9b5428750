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
 * 提示开启定位的对话框：标题、内容和左右两个按钮（与 PromptDialog 同样式）。
 * 按钮只回调 DgClickListener，关闭由调用方 closeDialog()。
 */
public class OpenLocationDialog {

    private Dialog dialog;
    private DgClickListener dgClickListener;

    public OpenLocationDialog(Context context, String strTitle, String strContent, String strLeft, String strRight,
                              DgClickListener dgClickListener) {
        this.dgClickListener = dgClickListener;
        View view = LayoutInflater.from(context).inflate(R.layout.dg_common_prompt, null);

        dialog = new Dialog(context, R.style.common_dialog_bg);
        Window window = dialog.getWindow();
        if (window != null) {
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }

        ((TextView) view.findViewById(R.id.tv_title)).setText(strTitle);
        ((TextView) view.findViewById(R.id.tv_content)).setText(strContent);
        TextView left = (TextView) view.findViewById(R.id.tv_left);
        TextView right = (TextView) view.findViewById(R.id.tv_right);
        left.setText(strLeft);
        right.setText(strRight);

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (OpenLocationDialog.this.dgClickListener != null) {
                    OpenLocationDialog.this.dgClickListener.leftClick();
                }
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (OpenLocationDialog.this.dgClickListener != null) {
                    OpenLocationDialog.this.dgClickListener.rightClick();
                }
            }
        });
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

    /**
     * 左右按钮点击
     */
    public interface DgClickListener {
        void leftClick();

        void rightClick();
    }
}
