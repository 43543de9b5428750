/*
 * Builds request URLs by joining an AppContext base address with an API name.
 */
package com.galriren.hs.pay.utils;

import android.content.Context;
import android.util.Log;

import com.galriren.hs.pay.AppContext;

public class URLUtil {
    private static final String TAG = "URLUtil";
    public static final String BASE_NEW_URL = AppContext.BASE_NEW_URL;
	public static final String BASE_URL = AppContext.BASE_URL;
	public static String getURL(Context context, String api) {
        Log.d("====",BASE_URL);
		// Appends ".xml", so api "login" yields BASE_URL + "login.xml".
		return BASE_URL + api + ".xml";
	}
    public static String getNewURL( String api) {
        return BASE_NEW_URL + api;
    }


    public static String getJURL(Context context, String api) {
        // Inserts "app" between the shop base and api, so api "/list" gives SHOP_URL +
        // "app/list.json".
        return AppContext.SHOP_URL + "app" + api + ".json";
    }


}
