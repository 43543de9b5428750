/*
 * Empty subclass, so every behaviour comes from Umeng's ShareCallbackActivity unchanged.
 */
package com.galriren.hs.pay.wxapi;

import com.umeng.socialize.media.ShareCallbackActivity;

public class ShareEntryActivity extends ShareCallbackActivity {
}
