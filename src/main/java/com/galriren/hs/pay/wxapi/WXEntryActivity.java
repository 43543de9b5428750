/*
 * Empty subclass: all behaviour is inherited from Umeng's WXCallbackActivity, nothing overridden.
 */
package com.galriren.hs.pay.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
    
}
