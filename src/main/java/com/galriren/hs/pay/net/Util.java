/*
 * Static accessor that refreshes and returns the application's AppContext.
 */
package com.galriren.hs.pay.net;

import com.galriren.hs.pay.AppContext;

public class Util {
	static AppContext app = null;

	public static AppContext getApp() {
		// Reassigned from AppContext.getApp() on every call, so the cached field always holds the
		// latest instance.
		app = AppContext.getApp();
		return app;
	}

}
