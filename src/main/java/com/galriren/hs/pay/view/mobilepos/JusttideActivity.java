/*
 * Screen that runs the base activity setup and then shows the pay_by_justtide layout, with no
 * further logic of its own.
 */
package com.galriren.hs.pay.view.mobilepos;

import android.os.Bundle;
import android.widget.Button;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.view.activity.BaseActivity;

public class JusttideActivity extends BaseActivity {
    private Button btn1, btn2, btn3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_by_justtide);


    }

}
