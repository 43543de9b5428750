/*
 * Shows a form for a recipient's name, phone and address for receiving a machine, and when the buy
 * text is tapped it checks the three values and forwards them to ToPayActivity. Views are injected
 * by the matching ViewBinding class, and getLayoutId, initData and initListener override hooks of
 * the base activity.
 */
package com.galriren.hs.pay.view.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.utils.ActivityUtil;

public class ReceiveMachineActivity extends com.galriren.hs.pay.base.BaseActivity implements View.OnClickListener {

    @BindView(R.id.iv_btn_back)
    ImageView ivBtnBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.edt_receive_machine_name)
    EditText edt_receive_machine_name;          //名称
    @BindView(R.id.edt_receive_machine_phone)
    EditText edt_receive_machine_phone;          //电话
    @BindView(R.id.edt_receive_machine_address)
    EditText edt_receive_machine_address;          //地址

    @BindView(R.id.tv_receive_machine_buy)
    TextView tv_receive_machine_buy;          //领取机器

    @Override
    protected int getLayoutId() {
        return R.layout.activity_receive_machine;
    }


    @Override
    protected void initData() {
        // Registers this screen in the activity list of the ActivityUtil singleton.
        ActivityUtil.getInstance().addActivity(this);
        findViewById(R.id.iv_btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvTitle.setText("领取机器");
    }


    @Override
    protected void initListener() {
        tv_receive_machine_buy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_receive_machine_buy:
                exchangeDevice();
                break;
        }
    }

    private void exchangeDevice() {
        // Values are trimmed first, so input of only spaces counts as empty.
        String name = edt_receive_machine_name.getText().toString().trim();
        String phone = edt_receive_machine_phone.getText().toString().trim();
        String address = edt_receive_machine_address.getText().toString().trim();
        if (isEmpty(name)) {
            showToast("请添加收件人姓名");
            return;
        }
        if (isEmpty(phone)) {
            showToast("请添加收件人电话");
            return;
        }
        // The phone must be exactly 11 characters; a wrong length shows the same prompt as an
        // empty phone.
        if (phone.length() != 11) {
            showToast("请添加收件人电话");
            return;
        }
        if (isEmpty(address)) {
            showToast("请添加收件人地址");
            return;
        }

        // The checked values go to ToPayActivity as the extras name, phone and address, and this
        // screen stays open.
        Intent intent = new Intent();
        intent.setClass(this, ToPayActivity.class);
        intent.putExtra("name",name);
        intent.putExtra("phone",phone);
        intent.putExtra("address",address);
        startActivity(intent);
    }
}
