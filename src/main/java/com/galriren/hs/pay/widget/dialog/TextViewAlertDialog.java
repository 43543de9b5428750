package com.galriren.hs.pay.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galriren.hs.pay.R;

/**
 * 标题 + 文字内容 + 左右两个按钮的提示框。
 * 构造参数顺序：标题、左按钮文字、右按钮文字、内容、按钮监听。
 * 两个按钮的 id 为 R.id.dialogLeftBtn / R.id.dialogRightBtn，监听里按 id 区分；
 * 按钮文字为空时该按钮不显示。关闭由监听自己调用 cancel()/dismiss()。
 */
public class TextViewAlertDialog extends Dialog {

    public TextViewAlertDialog(Context context, String title, String leftText, String rightText, String message,
                               View.OnClickListener listener) {
        super(context, R.style.common_dialog_bg);
        View view = LayoutInflater.from(context).inflate(R.layout.dg_text_alert, null);
        ((TextView) view.findViewById(R.id.dg_alert_title)).setText(title);
        ((TextView) view.findViewById(R.id.dg_alert_msg)).setText(message);
        Button left = (Button) view.findViewById(R.id.dialogLeftBtn);
        Button right = (Button) view.findViewById(R.id.dialogRightBtn);
        setButton(left, leftText, listener);
        setButton(right, rightText, listener);
        setContentView(view);
    }

    private static void setButton(Button button, String text, View.OnClickListener listener) {
        if (text == null || text.length() == 0) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(text);
        button.setOnClickListener(listener);
    }
}
