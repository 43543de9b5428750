/*
 * Dialog subclass that keeps a list given by the caller; onCreate only calls Dialog's own, so no
 * content view is set here.
 */
package com.galriren.hs.pay.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import java.util.List;

/**
 * selectcity dialog
 */

public class SelectCity extends Dialog {

    private List list;
    private Context context;

    /**
     * With this constructor the list field stays null.
     */
    public SelectCity(Context context) {
        super(context);
    }

    public SelectCity(Context context, int themeResId, List list) {
        super(context, themeResId);
        this.list = list;
    }


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }




}
