/*
 * Posts an order-list query and keeps the raw response text in the static resultD.
 */
package com.galriren.hs.pay.xutils;

import android.content.Context;

import com.galriren.hs.pay.net.XUtilsRequest;

import java.util.HashMap;
import java.util.Map;

public class ReqShop {


    public static String resultD;

    /*商品订单状态查询*/

    public static String getOrderShow( Context context,String state){
        // Asks for one order state on the first page of ten rows; both date bounds are sent as
        // null.
        Map<String,Object> parmas = new HashMap<>();
        parmas.put("BEGIN_TIM",null);
        parmas.put("END_TIME", null);
        parmas.put("ORDER_STATE", state);
        parmas.put("page","1");
        parmas.put("rows","10");

        Map<String,Object> params = new HashMap<>();

        params = XUtilsRequest.makeData(context, parmas, "/mob/LISTORDER");
        // The map built by makeData carries the address under url; removing it keeps it out of the
        // posted fields.
        String url= params.get("url").toString();

        params.remove("url");

        XUtils.Post(url, params, new MyCallBack<String>(){
            @Override
            public void onSuccess(String result) {

                super.onSuccess(result);
                resultD = result;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });

        // resultD is written only in the success callback, so this returns whatever the field
        // holds when the method ends, possibly null or an earlier call's text.
        return resultD;
    }

}
