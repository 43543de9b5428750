// Stand-in for the Umeng share SDK (com.umeng.socialize, not served by any registry): the activity WeChat returns to; with no WeChat app it has nothing to hand over and closes.
package com.umeng.weixin.callback;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
