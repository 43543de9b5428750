/*
 * Shows read-only details of one loan from strings passed in the launching intent. onCreate calls
 * initViews to fill every field, then initEvents makes back close the screen.
 */
package com.galriren.hs.pay.view.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galriren.hs.pay.R;

public class LoanDetails extends Activity {

  private TextView back,title,loanMoney,loantime,lendingMoney,status,grade,detail;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.loan_details);
    initViews();
    initEvents();
  }

  private void initEvents() {
    back.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
          LoanDetails.this.finish();
      }
    });
  }

  private void initViews() {

    back = (TextView) findViewById(R.id.back);//返回返回键
    title = (TextView) findViewById(R.id.title);//标题名称
    loanMoney = (TextView) findViewById(R.id.loanMoney);
    loantime = (TextView) findViewById(R.id.loantime);
    lendingMoney = (TextView) findViewById(R.id.lendingMoney);
    status = (TextView) findViewById(R.id.status);
    grade = (TextView) findViewById(R.id.grade);
    detail = (TextView) findViewById(R.id.detail);

    title.setText("借款详情");
    Intent intent = getIntent();
    // The loanmoney, loanTime and loanstauts extras must be present and at least five characters
    // long, because their first five characters are dropped; a shorter or missing value throws
    // here.
    String money=intent.getStringExtra("loanmoney").substring(5);
    String loanTime = intent.getStringExtra("loanTime").substring(5);
    String loanStatus = intent.getStringExtra("loanstauts").substring(5);
    String loanMonEy = intent.getStringExtra("lendingLoan");
    String score = intent.getStringExtra("score");
    String loanDetale = intent.getStringExtra("details");
    loanMoney.setText(money);
    loantime.setText(loanTime);
    // Only the lendingLoan amount gets the 元 suffix; the other values are shown as passed.
    lendingMoney.setText(loanMonEy+"元");
    status.setText(loanStatus);
    grade.setText(score);
    detail.setText(loanDetale);
  }
}
