/*
 * Shows a help page of five underlined headings, each of which shows or hides its own explanation
 * text when tapped. initView looks up the heading views and their paired message views, then
 * registers the activity as click listener for the headings. onClick turns the tapped heading
 * orange and calls the matching toggle method. That method flips the section's open flag and sets
 * its message view to VISIBLE or GONE. Each section keeps its own flag, so several sections can be
 * open at the same time.
 */
package com.galriren.hs.pay.view.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galriren.hs.pay.R;

public class AboutHelpActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tappable headings; all five share this activity as click listener and are told apart by view
     * id in onClick.
     */
    private TextView tv1, tv2, tv3, tv4, tv5;
    /**
     * Message views, paired with the headings by repeated digit (tv1 with tv11, tv2 with tv22 and
     * so on); only the goto methods change their visibility.
     */
    private TextView tv11, tv22, tv33, tv44, tv55;
    /**
     * Open state per section, starting false so the first tap shows the message; these flags, not
     * the views' actual visibility, decide which way the next tap goes.
     */
    private boolean tv1IsOpen = false, tv2IsOpen = false, tv3IsOpen = false, tv4IsOpen = false, tv5IsOpen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_help_activity);
        initView();
    }


    private void initView() {
        // The back control only closes this screen.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });
        TextView titleView = (TextView) findViewById(R.id.title);
        titleView.setText("使用指南");


        tv1 = (TextView) findViewById(R.id.aha_tv_bounds_pos_help);
        tv2 = (TextView) findViewById(R.id.aha_tv_bank_card_help);
        tv3 = (TextView) findViewById(R.id.aha_tv_real_name_help);
        tv4 = (TextView) findViewById(R.id.aha_tv_recharge_help);
        tv5 = (TextView) findViewById(R.id.aha_tv_withdraw_help);

        tv11 = (TextView) findViewById(R.id.aha_tv_bounds_pos_help_msg);
        tv22 = (TextView) findViewById(R.id.aha_tv_bank_card_help_msg);
        tv33 = (TextView) findViewById(R.id.aha_tv_real_name_help_msg);
        tv44 = (TextView) findViewById(R.id.aha_tv_recharge_help_msg);
        tv55 = (TextView) findViewById(R.id.aha_tv_withdraw_help_msg);

        // setFlags replaces the paint's whole flag set with the underline flag alone, rather than
        // adding underline to the flags already set.
        tv1.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv3.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv4.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv5.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        tv1.setOnClickListener(this);
        tv2.setOnClickListener(this);
        tv3.setOnClickListener(this);
        tv4.setOnClickListener(this);
        tv5.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // The orange colour is set on every tap and never reset, so a heading stays orange after
        // its section is closed again.
        switch (view.getId()) {
            case R.id.aha_tv_bounds_pos_help:
                tv1.setTextColor(getResources().getColor(R.color.bg_orange));
                gotoBoundPosHelp();
                break;
            case R.id.aha_tv_bank_card_help:
                tv2.setTextColor(getResources().getColor(R.color.bg_orange));
                gotoBankCardHelp();
                break;
            case R.id.aha_tv_real_name_help:
                tv3.setTextColor(getResources().getColor(R.color.bg_orange));
                gotoRealName();
                break;
            case R.id.aha_tv_recharge_help:
                tv4.setTextColor(getResources().getColor(R.color.bg_orange));
                gotoRechargeHelp();
                break;
            case R.id.aha_tv_withdraw_help:
                tv5.setTextColor(getResources().getColor(R.color.bg_orange));
                gotoWithDrawHelp();
                break;
        }
    }

    /**
     * Toggles the withdraw section: first tap flag false gives VISIBLE and true, second tap gives
     * GONE and false; GONE makes the hidden text take no layout space.
     */
    private void gotoWithDrawHelp() {
        if (!tv5IsOpen) {
            tv55.setVisibility(View.VISIBLE);
            tv5IsOpen = true;
        } else {
            tv55.setVisibility(View.GONE);
            tv5IsOpen = false;

        }


    }

    private void gotoRechargeHelp() {
        if (!tv4IsOpen) {
            tv44.setVisibility(View.VISIBLE);
            tv4IsOpen = true;
        } else {
            tv44.setVisibility(View.GONE);
            tv4IsOpen = false;

        }
    }

    private void gotoRealName() {
        if (!tv3IsOpen) {
            tv33.setVisibility(View.VISIBLE);
            tv3IsOpen = true;
        } else {
            tv33.setVisibility(View.GONE);
            tv3IsOpen = false;

        }


    }

    private void gotoBoundPosHelp() {

        if (!tv1IsOpen) {
            tv11.setVisibility(View.VISIBLE);
            tv1IsOpen = true;
        } else {
            tv11.setVisibility(View.GONE);
            tv1IsOpen = false;

        }
    }

    private void gotoBankCardHelp() {
        if (!tv2IsOpen) {
            tv22.setVisibility(View.VISIBLE);
            tv2IsOpen = true;
        } else {
            tv22.setVisibility(View.GONE);
            tv2IsOpen = false;

        }
    }
}
