/*
 * Shows a non-cancelable, full-width prompt from the dg_shuaka_prompt layout, and its only control
 * is a close icon. A tap on the icon first tells the caller through onCloseBtnClick.onCancel and
 * then dismisses the dialog, so the callback runs while the dialog is still showing. The
 * constructor builds the dialog at once. showDialog, closeDialog and recycleDialog then manage it,
 * and recycleDialog leaves it unusable.
 */
package com.galriren.hs.pay.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.galriren.hs.pay.R;

public class SwipePromptDialog {
    private Dialog clearBuilder;
    private onCloseBtnClick closeBtnClick;

    public SwipePromptDialog(Context context, onCloseBtnClick closeBtnClick){
        this.closeBtnClick = closeBtnClick;
        Dialog(context);
    }

    private void Dialog(Context context){
        View view = LayoutInflater.from(context).inflate(R.layout.dg_shuaka_prompt,null);

        //设置模式屏幕的宽度
        clearBuilder = new Dialog(context, R.style.common_dialog_bg);
        Window window = clearBuilder.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        ImageView ivClose = (ImageView)view.findViewById(R.id.iv_dialog_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener is allowed; the dialog still closes.
                if(closeBtnClick != null){
                    closeBtnClick.onCancel();
                }
                closeDialog();
            }
        });

        clearBuilder.setCanceledOnTouchOutside(false);
        // The back key and outside taps are ignored, so the dialog hides only through the close
        // icon or the caller's closeDialog or recycleDialog.
        clearBuilder.setCancelable(false);
        clearBuilder.setContentView(view);

    }



    public void closeDialog(){
        if(clearBuilder != null){
            clearBuilder.dismiss();
        }
    }

    /**
     * No null check, so it expects recycleDialog not to have run.
     */
    public boolean isShow(){
        return clearBuilder.isShowing();
    }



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


    public interface onCloseBtnClick{
        void onCancel();
    }

}
