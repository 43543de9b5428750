/*
 * Dialog listing three payment choices from the select_pay_style layout; a tap runs the matching
 * handler and then cancels the dialog. Views are looked up in init, which onCreate calls only
 * after setContentView, since findViewById finds nothing before the layout is set. The pay_by_user
 * choice opens PayOrderShowActivity from the stored context.
 */
package com.galriren.hs.pay.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.service.PayOrderShowActivity;

import java.util.HashMap;
import java.util.Map;

public class SelectPayStyle extends Dialog {

    private Context context;
    private TextView payByCard1, payByCard2, payByUser;
    /**
     * Starts as an empty HashMap; the three-argument constructor replaces it with the caller's
     * map.
     */
    Map<String, Object> map = new HashMap<>();

    public SelectPayStyle(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * themeResId picks the window style; the map keeps its empty default.
     */
    public SelectPayStyle(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public SelectPayStyle(Context context, int themeResId, Map<String, Object> map) {
        super(context, themeResId);
        this.context = context;
        this.map = map;
    }


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_pay_style);
        init();
    }

    private void init() {
        payByCard1 = (TextView) findViewById(R.id.pay_by_card1);
        payByCard1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payByCard1();
                // cancel() also fires any OnCancelListener before dismissing. The handler runs
                // first, so any activity it starts is launched before the dialog goes away.
                SelectPayStyle.this.cancel();
            }
        });
        payByCard2 = (TextView) findViewById(R.id.pay_by_card2);
        payByCard2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payByCard2();
                SelectPayStyle.this.cancel();
            }
        });
        payByUser = (TextView) findViewById(R.id.pay_by_user);
        payByUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payByUser();
                SelectPayStyle.this.cancel();
            }
        });
    }

    private void payByUser() {
        // Uses the stored context. Every constructor sets it.
        Intent intent = new Intent(context, PayOrderShowActivity.class);
        context.startActivity(intent);
    }

    private void payByCard2() {

    }

    private void payByCard1() {
    }


}
