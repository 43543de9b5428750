/*
 * Shows a non-cancelable, full-width prompt with a title, a message and two labelled buttons whose
 * taps go to DgClickListener.leftClick and rightClick. The constructor copies all the strings
 * first and then builds the dialog, because the build step writes them into the text views
 * straight away. Neither button closes the dialog, so the listener must call closeDialog or
 * recycleDialog. After recycleDialog the instance cannot be shown again.
 */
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
 * 提示dialog，带标题、内容和左右两个按钮的点击事件
 */
public class PromptDialog {
    private Dialog clearBuilder;
    private String str_title;
    private String str_content;
    private String str_left;
    /**
     * The constructor always overwrites this starting empty string with its argument.
     */
    private String str_right = "";
    private Context context;
    private DgClickListener dgClickListener;


    public PromptDialog(Context context,String str_title,String str_content,String str_left,String str_right,DgClickListener dgClickListener){
        this.context = context;
        this.str_title =str_title;
        this.str_content = str_content;
        this.str_left =str_left;
        this.str_right = str_right;
        this.dgClickListener = dgClickListener;
        // Must stay last, because Dialog reads the string fields set above.
        Dialog(context);
    }

    private void Dialog(Context context){
        View view = LayoutInflater.from(context).inflate(R.layout.dg_common_prompt,null);

        //设置模式屏幕的宽度
        clearBuilder = new Dialog(context, R.style.common_dialog_bg);
        Window window = clearBuilder.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        TextView title = (TextView)view.findViewById(R.id.tv_title);
        TextView content = (TextView)view.findViewById(R.id.tv_content);
        TextView left = (TextView)view.findViewById(R.id.tv_left);
        TextView right = (TextView)view.findViewById(R.id.tv_right);

        // TextView shows a null string as empty text, so any of the four strings may be null.
        title.setText(str_title);
        content.setText(str_content);
        left.setText(str_left);
        right.setText(str_right);

        // Back-key cancel is off as well, so the user can leave the prompt only through the two
        // buttons.
        clearBuilder.setCancelable(false);
        clearBuilder.setCanceledOnTouchOutside(false); // 设置按其他地方不会消失
        clearBuilder.setContentView(view);


        //左边点击事件
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dgClickListener != null){
                    dgClickListener.leftClick();
                }
            }
        });

        //右边点击事件
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dgClickListener != null){
                    dgClickListener.rightClick();
                }
            }
        });
    }

    public void closeDialog(){
        if(clearBuilder != null){
            clearBuilder.dismiss();
        }
    }

    /**
     * No null check: expects recycleDialog not to have been called.
     */
    public boolean isShow(){
        return clearBuilder.isShowing();
    }



    /**
     * Dismisses the dialog if it is visible, then drops it so it can be collected; later show or
     * close calls do nothing.
     */
    public void recycleDialog(){
        if(clearBuilder != null){
            if(clearBuilder.isShowing()){
                clearBuilder.dismiss();
            }
            clearBuilder = null;
        }
    }

    /**
     * Skips show() when the dialog is already visible, and does nothing once recycled.
     */
    public void showDialog(){
        if(clearBuilder != null){
            if(!clearBuilder.isShowing()){
                clearBuilder.show();
            }
        }
    }



    /**
     * 左右点击事件
     */
    public interface DgClickListener{
        void leftClick();
        void rightClick();
    }

}
