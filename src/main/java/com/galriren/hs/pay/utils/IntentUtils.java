/*
 * Opens VerifiedAcitivty with the extra "type" fixed to "1" and "err" set to errText, through a
 * plain context.startActivity with no transition.
 */
package com.galriren.hs.pay.utils;

import android.content.Context;
import android.content.Intent;

import com.galriren.hs.pay.view.activity.VerifiedAcitivty;

public class IntentUtils {

	public static void realName(Context context, String str,
			String errText) {
		Intent intent = new Intent();
		intent.setClass(context, VerifiedAcitivty.class);
		intent.putExtra("type", "1");
		intent.putExtra("err", errText);
		context.startActivity(intent);
	}

}
