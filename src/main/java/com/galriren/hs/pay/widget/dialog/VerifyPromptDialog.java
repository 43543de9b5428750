/*
 * Shows a non-cancelable, full-width message with one confirm button, and a tap on that button
 * goes to onConfrimClick.onConfrim. The prompt text and listener are stored before the build step,
 * which writes the text into the view. The confirm tap does not dismiss anything, so the callback
 * decides when to call closeDialog or recycleDialog.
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

public class VerifyPromptDialog {

    private Dialog clearBuilder;
    private String promptStr;
    private onConfrimClick confrimClick;

    public VerifyPromptDialog(Context context, String promptStr, onConfrimClick confrimClick){
        this.promptStr = promptStr;
        this.confrimClick = confrimClick;
        // Must follow the field assignments, because the build step reads promptStr.
        Dialog(context);
    }

    private void Dialog(Context context){
        View view = LayoutInflater.from(context).inflate(R.layout.dg_verify_prompt,null);

        //设置模式屏幕的宽度
        clearBuilder = new Dialog(context, R.style.common_dialog_bg);
        Window window = clearBuilder.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        TextView tv_content = (TextView)view.findViewById(R.id.tv_prompt_title);
        TextView tv_confirm = (TextView)view.findViewById(R.id.tv_confirm);

        // A null prompt shows as empty text.
        tv_content.setText(promptStr);

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(confrimClick != null){
                    confrimClick.onConfrim();
                }
            }
        });

        // The back key and outside taps are ignored, so the dialog stays until closeDialog or
        // recycleDialog is called.
        clearBuilder.setCanceledOnTouchOutside(false);
        clearBuilder.setCancelable(false);
        clearBuilder.setContentView(view);

    }



    public void closeDialog(){
        if(clearBuilder != null){
            clearBuilder.dismiss();
        }
    }

    public boolean isShow(){
        return clearBuilder.isShowing();
    }



    /**
     * Dismisses the dialog if it is showing and then drops it; afterwards showDialog and
     * closeDialog do nothing and isShow cannot be used.
     */
    public void recycleDialog(){
        if(clearBuilder != null){
            if(clearBuilder.isShowing()){
                clearBuilder.dismiss();
            }
            clearBuilder = null;
        }
    }

    public void showDialog(){
        if(clearBuilder != null){
            if(!clearBuilder.isShowing()){
                clearBuilder.show();
            }
        }
    }


    public interface onConfrimClick{
        void onConfrim();
    }
}
