/*
 * Builds a bottom-anchored sheet with two menu entries labelled by the caller and a cancel entry,
 * and animates it in and out. The constructor stores the labels and listener before building,
 * because the build step writes the labels into the text views. The two menu entries call
 * DgClickListener.takePhoto and takeAlbum without closing the sheet, while cancel runs the
 * animated closeDialog. showDialog slides the content up into view; closeDialog slides it down and
 * dismisses it only once that animation ends.
 */
package com.galriren.hs.pay.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.galriren.hs.pay.R;

/**
 * 选择照片的dialog
 */
public class PhotoDialog {
    private Dialog clearBuilder;
    /**
     * Root of the inflated layout. Both animations run on it, which is why it is kept as a field
     * when the other views are not.
     */
    private View clearView;
    private String menuContent1,menuContent2;
    DgClickListener dgClickListener;


    /**
     *
     * @param context
     * @param menuContent1  菜单1的文字内容
     * @param menuContent2  菜单2的文字内容
     */
    public PhotoDialog(Context context, String menuContent1, String menuContent2, DgClickListener dgClickListener){
        this.dgClickListener = dgClickListener;
        this.menuContent1 = menuContent1;
        this.menuContent2 = menuContent2;
        Dialog(context);
    }

    private void Dialog(Context context){
        clearView = LayoutInflater.from(context).inflate(R.layout.dg_prompt_photo,null);

        //设置模式屏幕的宽度
        clearBuilder = new Dialog(context, R.style.common_dialog_bg);
        Window window = clearBuilder.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);


        TextView tv_menu1 = (TextView)clearView.findViewById(R.id.tv_top_menu);
        TextView tv_menu2 = (TextView)clearView.findViewById(R.id.tv_bottom_menu);
        TextView tv_cancel = (TextView)clearView.findViewById(R.id.tv_cancel);
        tv_menu1.setText(menuContent1);
        tv_menu2.setText(menuContent2);


        //选择相机 点击事件
        tv_menu1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dgClickListener != null){
                    dgClickListener.takePhoto();
                }
            }
        });

        //选择相册 的点击事件
        tv_menu2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dgClickListener != null){
                    dgClickListener.takeAlbum();
                }
            }
        });

        //取消按钮
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 有动画效果
                closeDialog();
            }
        });

        // Bottom gravity keeps the sheet at the screen bottom, so the slide animations look like
        // an entry from the edge and an exit off it.
        clearBuilder.getWindow().setGravity(Gravity.BOTTOM);
        clearBuilder.setContentView(clearView);

    }



    /**
     * 关闭菜单的时候，带有动画效果
     */
    public void closeDialog(){
        // Y moves from 0 to 1.0 of the view's own height, so a sheet 400 px tall ends 400 px
        // lower, below its window.
        final TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,1.0f);
        animation.setDuration(300);
        clearView.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Dismissal waits for the slide to end; if recycleClearDialog has nulled the
                // dialog in the meantime, nothing is dismissed.
                if(clearBuilder != null){
                    clearBuilder.dismiss();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    /**
     * Reads the dialog with no null check, so it expects recycleClearDialog not to have run.
     */
    public boolean isShowingDialogs(){
        return clearBuilder.isShowing();
    }

    public void recycleClearDialog(){
        if(clearBuilder != null){
            if(clearBuilder.isShowing()){
                clearBuilder.dismiss();
            }
            clearBuilder = null;
        }
    }

    /**
     * Controls whether the back key closes the sheet. A Dialog starts out cancelable, and that
     * path dismisses without the slide animation.
     */
    public void setCancel(boolean isCancel){
        if(clearBuilder != null){
            clearBuilder.setCancelable(isCancel);
        }
    }


    public void showDialog(){
        if(clearBuilder != null){
            if(!clearBuilder.isShowing()){
                clearBuilder.show();
                // Started after show() so the view is attached. Y runs from 1 (one full height
                // below) to 0, sliding the sheet up over 500 ms.
                final TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF,0.0f);
                animation.setDuration(500);
                clearView.startAnimation(animation);
            }
        }
    }

    public interface DgClickListener{
         void takePhoto();
        void takeAlbum();
    }



}
