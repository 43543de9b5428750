/*
 * Empty subclass: all behaviour is inherited from Umeng's WBShareCallBackActivity, nothing
 * overridden.
 */
package com.galriren.hs.pay.wxapi;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
