/*
 * Launches activities with a right-to-left slide transition when the caller is an Activity, and
 * can also close the caller through AppManager. Most overloads end in startActivity(Context,
 * Intent) for the launch and in the private finish helper for closing. The transition is therefore
 * requested right after the launch call and before the caller is finished.
 */
package com.galriren.hs.pay.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.galriren.hs.pay.R;

public class IntentTool {

	/**
	 * 启动 Activity，若 context 是 Activity 则带切换动画
	 * @param context
	 * @param intent
	 */
	public static void startActivity(Context context, Intent intent) {
		// overridePendingTransition has to come right after the launch call to apply to it; a
		// non-Activity context such as the application gets no animation.
		context.startActivity(intent);
		if (context instanceof Activity) {
			((Activity) context).overridePendingTransition(R.anim.in_from_right,
					R.anim.in_to_left);
		}
	}

	public static void startActivity(Context context, IntentBuilder builder) {
		startActivity(context, builder.build());
	}

	public static void startActivity(Context context, IntentBuilder builder, boolean finish) {
		startActivity(context, builder.build(), finish);
	}

	/**
	 * Same as passing finish=false: launches with the transition and keeps the caller open.
	 */
	public static void startActivity(Context context, Class clazz) {
		startActivity(context, clazz, false);
	}

    /**
     * 跳转，是否结束当前
     */
    public static void startActivity(Context context, Class clazz, boolean finish) {
        startActivity(context, new Intent(context, clazz));
        finish(context, finish);
   }

	public static void startActivity(Context context, Intent intent, boolean finish) {
		startActivity(context, intent);
		finish(context, finish);
	}

	public static void startActivityForResult(Activity context, Intent intent,
			int requestCode, boolean finish) {

		context.startActivityForResult(intent, requestCode);

		if (context instanceof Activity) {
			context.overridePendingTransition(R.anim.in_from_right,
					R.anim.in_to_left);
		}
		finish(context, finish);
	}

	/**
	 * Unlike the four-argument version, this adds no transition and never finishes the caller.
	 */
	public static void startActivityForResult(Activity context, Intent intent,
			int requestCode) {
		context.startActivityForResult(intent, requestCode);
	}

	/**
	 * Does nothing when finish is false or the context is not an Activity; otherwise asks
	 * AppManager to finish by the caller's class, not by the instance.
	 */
	private static void finish(Context context, boolean finish) {
		if (finish && context instanceof Activity) {
			AppManager.getAppManager().finishActivity(context.getClass());
		}
	}

	/**
	 * 以 key 为 scheme、包名为 host 构造隐式 Intent，action 为 "包名.key"，并启动
	 * 
	 * @param context
	 * @param key
	 */
	public static void buildIntent(Context context, String key) {
		Uri uri = Uri.parse(
				String.format("%s://%s", key, context.getPackageName()))
				.buildUpon().build();

		Intent intent = new Intent(String.format("%s.%s",
				context.getPackageName(), key));
		intent.setData(uri);

		startActivity(context, intent);
	}
}
