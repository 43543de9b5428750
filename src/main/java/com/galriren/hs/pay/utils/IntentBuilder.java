package com.galriren.hs.pay.utils;

import android.content.Context;
import android.content.Intent;

/**
 * Intent 构造器
 */
public class IntentBuilder {

    private final Intent intent;

    public IntentBuilder(Context context, Class<?> clazz) {
        intent = new Intent(context, clazz);
    }

    public IntentBuilder extra(String key, String value) {
        intent.putExtra(key, value);
        return this;
    }

    public IntentBuilder extra(String key, boolean value) {
        intent.putExtra(key, value);
        return this;
    }

    public Intent build() {
        return intent;
    }
}
