/*
 * Entry screen for real-name verification that forwards the user to VerifiedAcitivty. The "type"
 * extra picks the mode: "0" is a first attempt, and any other value means an earlier attempt
 * failed, so the "err" extra is read and shown at once in a prompt dialog. The start button passes
 * the mode on, with the error message for a retry, and then finishes this screen.
 */
package com.galriren.hs.pay.view.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.widget.dialog.VerifyPromptDialog;

public class FaceIdentificationActivity extends com.galriren.hs.pay.base.BaseActivity {

    @BindView(R.id.iv_btn_back)
    ImageView ivBtnBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.tv_start_gathering)
    TextView tvStartGathering;

    /**
     * Replaced in initListener by the "type" extra; equals is called on that value, so the caller
     * must supply it.
     */
    private String verifyType = "";
    private String verifyErrorMsg = "";
    private VerifyPromptDialog promptDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.act_face_identification;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        tvTitle.setText("实名认证");
        verifyType = getIntent().getStringExtra("type");
        // Any value other than "0", such as "1", counts as a retry and brings up the error dialog.
        if (!verifyType.equals("0")) {
            verifyErrorMsg = getIntent().getStringExtra("err");
            showVerifyErrorDilaog();
        }
    }

    @OnClick({R.id.iv_btn_back, R.id.tv_start_gathering})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_btn_back:
                finish();
                break;
            case R.id.tv_start_gathering:
                // 开始采集信息
                Intent intent = new Intent();
                intent.setClass(this,VerifiedAcitivty.class);
                // The null-safe compare keeps "0" as a first attempt; every other type, e.g. "2",
                // is sent on as "1" together with the stored error message.
                if ("0".equals(verifyType)){
                    intent.putExtra("type","0");
                }else{
                    intent.putExtra("type","1");
                    intent.putExtra("err",verifyErrorMsg);
                }
                startActivity(intent);
                // This screen is finished, so it is not left in the back stack behind the
                // verification screen.
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * The dialog's confirm button just closes it; promptDialog is assigned before the dialog is
     * shown, so the callback can reach it.
     */
    private void showVerifyErrorDilaog() {
        promptDialog = new VerifyPromptDialog(this, verifyErrorMsg, new VerifyPromptDialog.onConfrimClick() {
            @Override
            public void onConfrim() {
                promptDialog.closeDialog();
            }
        });
        promptDialog.showDialog();
    }
}
