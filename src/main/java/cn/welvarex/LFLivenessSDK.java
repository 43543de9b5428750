/*
 * Holds process-wide SDK settings in static fields. A lazily created singleton records the
 * Context, init stores the API id and secret, and DEBUG sets the logging flag in LogDebug.
 */
package cn.welvarex;

import android.content.Context;

import cn.welvarex.liveness.utils.LogDebug;

public class LFLivenessSDK {
    private static final String TAG = LFLivenessSDK.class.getSimpleName();
    public static String mApiId;
    public static String mApiSecret;
    public static Context mContext;
    public static String SDK_VERSION = "5.0.0";
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile LFLivenessSDK mInstance;

    private LFLivenessSDK(Context context) {
        mContext = context;
    }

    /**
     * Only the first call's context is kept; later calls return the same instance and leave
     * mContext unchanged.
     */
    public static LFLivenessSDK getInstance(Context context) {

        if (mInstance == null) {
            synchronized (LFLivenessSDK.class) {
                if (mInstance == null) {
                    mInstance = new LFLivenessSDK(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * [调试模式]开关
     *
     * @param debug true 调试模式
     */
    public void DEBUG(boolean debug) {
        LogDebug.isDebug = debug;
    }

    public void init(String apiId, String apiSecret) {
        this.mApiId = apiId;
        this.mApiSecret = apiSecret;
    }


}
