/*
 * A dialog in the NoTitleDialog style showing the progress_dialog layout, set in onCreate;
 * onKeyDown only defers to Dialog, so key handling, including back, is unchanged.
 */
package com.galriren.hs.pay.view.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;

import com.galriren.hs.pay.R;

public class ShowDialog extends Dialog {
	 public ShowDialog(Context context) {
        super(context,R.style.NoTitleDialog);
	 }
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.progress_dialog);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	return super.onKeyDown(keyCode, event);
	}
}
