// Stand-in for the Umeng share SDK (com.umeng.socialize, not served by any registry): the activity a share platform returns to; with no platform app it has nothing to hand over and closes.
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class ShareCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
