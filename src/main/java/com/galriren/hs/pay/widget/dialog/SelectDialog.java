/*
 * Bare Dialog subclass with no content of its own, plus a callback interface that hands back one
 * selected string value.
 */
package com.galriren.hs.pay.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

public class SelectDialog extends Dialog {

    public SelectDialog(Context context) {
        super(context);
    }


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    public interface SelectDialogListener{
        void back(String value);
    }

}
