/*
 * Shows the text passed in the APPFUNDES intent extra on a plain screen, and closes when the
 * backCard view is tapped.
 */
package com.galriren.hs.pay.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galriren.hs.pay.R;

public class ExplainBlueCard extends Activity {

    private TextView explain;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.explain_blue_card);
        explain = findViewById(R.id.explain);
        findViewById(R.id.backCard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The explanation shown is whatever the caller put in APPFUNDES.
        explain.setText(getIntent().getStringExtra("APPFUNDES"));
    }
}
