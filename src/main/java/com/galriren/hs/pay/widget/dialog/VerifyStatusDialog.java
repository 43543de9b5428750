/*
 * Shows a non-cancelable, full-width result dialog with a caller message and three images that
 * switch between a success set and a failure set. isSuccess, the message and the listener are
 * stored before the build step, which reads the first two to fill the views. Tapping the confirm
 * image first calls onClickConfrimBtn.onConfrim and then dismisses the dialog, so the callback
 * runs while the dialog is still on screen.
 */
package com.galriren.hs.pay.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.galriren.hs.pay.R;

public class VerifyStatusDialog {
    private Dialog clearBuilder;
    /**
     * Read only once, during the build step, to choose the images.
     */
    private boolean isSuccess;
    private String proptMsg;
    onClickConfrimBtn confrimBtn;


    public VerifyStatusDialog(Context context,boolean isSuccess,String proptMsg,onClickConfrimBtn confrimBtn){
        this.isSuccess = isSuccess;
        this.proptMsg = proptMsg;
        this.confrimBtn = confrimBtn;
        Dialog(context);
    }


    private void Dialog(Context context){
        View view = LayoutInflater.from(context).inflate(R.layout.dg_verify_status,null);

        //设置模式屏幕的宽度
        clearBuilder = new Dialog(context, R.style.common_dialog_bg);
        Window window = clearBuilder.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        ImageView ivVerifyText = (ImageView)view.findViewById(R.id.iv_verify_text);
        TextView tvPromptText = (TextView)view.findViewById(R.id.tv_prompt_text);
        ImageView ivConfrim = (ImageView)view.findViewById(R.id.iv_verify_confrim);
        ImageView ivTopImg = (ImageView)view.findViewById(R.id.iv_verify_top_image);

        // Example: isSuccess false gives the three icon_verify_failed images, including the one on
        // the confirm button itself.
        if(isSuccess){//认证成功
            ivConfrim.setImageResource(R.mipmap.icon_verify_success);
            ivVerifyText.setImageResource(R.mipmap.icon_verify_success_text);
            ivTopImg.setImageResource(R.mipmap.icon_verify_success_img);
        }else{//认证失败
            ivConfrim.setImageResource(R.mipmap.icon_verify_failed);
            ivVerifyText.setImageResource(R.mipmap.icon_verify_failed_text);
            ivTopImg.setImageResource(R.mipmap.icon_verify_failed_img);
        }

        tvPromptText.setText(proptMsg);
        ivConfrim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener is allowed; the tap still closes the dialog.
                if(confrimBtn != null){
                    confrimBtn.onConfrim();
                }
                closeDialog();
            }
        });

        // The back key and outside taps are ignored, so the dialog hides only through the confirm
        // image or the caller's close calls.
        clearBuilder.setCanceledOnTouchOutside(false);
        clearBuilder.setCancelable(false);
        clearBuilder.setContentView(view);

    }



    public void closeDialog(){
        if(clearBuilder != null){
            clearBuilder.dismiss();
        }
    }

    /**
     * No null check: expects recycleDialog not to have run.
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

    /**
     * Does nothing once recycled, and skips show() if the dialog is already visible.
     */
    public void showDialog(){
        if(clearBuilder != null){
            if(!clearBuilder.isShowing()){
                clearBuilder.show();
            }
        }
    }


    public interface onClickConfrimBtn{
        void onConfrim();
    }

}
