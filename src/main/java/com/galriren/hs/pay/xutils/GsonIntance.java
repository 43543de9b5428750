package com.galriren.hs.pay.xutils;

import com.google.gson.Gson;

/**
 * 全局共享的 Gson 实例
 */
public class GsonIntance {

    private static volatile Gson gson;

    private GsonIntance() {
    }

    public static Gson getInstance() {
        if (gson == null) {
            synchronized (GsonIntance.class) {
                if (gson == null) {
                    gson = new Gson();
                }
            }
        }
        return gson;
    }
}
