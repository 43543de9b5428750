/*
 * Wraps a non-cancelable, full-width dialog that offers an open button and a close icon, and both
 * only pass their taps to the caller's onOpenBtnClick. The constructor stores the listener and
 * builds the dialog at once. The caller then drives it through showDialog, closeDialog and
 * recycleDialog. Neither button dismisses the dialog, so the listener must call closeDialog or
 * recycleDialog itself.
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

public class OpenVipDialog {
    /**
     * Null after recycleDialog; every method except isShow checks for that.
     */
    private Dialog clearBuilder;
    onOpenBtnClick openBtnClick;


    public OpenVipDialog(Context context, onOpenBtnClick openBtnClick){
        this.openBtnClick = openBtnClick;
        Dialog(context);
    }

    private void Dialog(Context context){
        View view = LayoutInflater.from(context).inflate(R.layout.dg_open_vip,null);

        //设置模式屏幕的宽度
        clearBuilder = new Dialog(context, R.style.common_dialog_bg);
        Window window = clearBuilder.getWindow();
        // Zero decor padding together with a MATCH_PARENT width lets the content reach both screen
        // edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        ImageView openImg = (ImageView)view.findViewById(R.id.btn_open_immediately);
        ImageView closeImg = (ImageView)view.findViewById(R.id.iv_dialog_close);

        //关闭按钮
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so a null listener leaves the button inert.
                if(openBtnClick != null){
                    openBtnClick.onCloseClick();
                }
            }
        });

        //立即开通按钮
        openImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(openBtnClick != null){
                    openBtnClick.onOpenClick();
                }
            }
        });

        // With both flags off, the back key and outside taps do nothing, so the user can leave
        // only through the two buttons' callbacks.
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


    public interface onOpenBtnClick{
        void onCloseClick();
        void onOpenClick();
    }

}
