/*
 * Builds the encoded request message for the payment backend. Each builder encrypts any password
 * fields in the caller's map with a freshly drawn numeric key, adds the common terminal, teller,
 * date and client fields through toMap, and records each key under a G_RANDOM name. The body map
 * is then serialized to JSON, suffixed with NetCommunicate.INDENTIFY and hashed with MD5 into
 * REQ_HEAD.SIGN. The REQ_HEAD/REQ_BODY wrapper is Base64-encoded into REQ_MESSAGE. makeData and
 * makeDataNew also return a url resolved from the service code, while getRequestData returns only
 * REQ_MESSAGE.
 */
package com.galriren.hs.pay.net;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.utils.CalendarUtil;
import com.galriren.hs.pay.utils.CipherUtil;
import com.galriren.hs.pay.utils.DESCryptUtils;
import com.galriren.hs.pay.utils.HttpUtil;
import com.galriren.hs.pay.utils.L;
import com.galriren.hs.pay.utils.MD5Util;
import com.galriren.hs.pay.utils.URLUtil;
import com.google.gson.GsonBuilder;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class XUtilsRequest {
	/**
	 * Static, so each constructor call replaces the single value seen by every instance.
	 */
	private static Context context;

	public XUtilsRequest (Context context){
		this.context = context;
	}
	
	/**
	 * Adds the common fields to the given map in place and returns that same map, overwriting any
	 * values the caller had under these keys; because entries are always added first, the isEmpty
	 * branch never yields null here.
	 */
	private static Map<String, Object> toMap(Map<String, Object> mapParams) {
		mapParams.put("TERMCODE", HttpUtil.getLocalIpAddress());
		mapParams.put("CHANNELTYPE", "ARDAPP");
		mapParams.put("SYSCOD", "2204");
		Log.e("设备号1", AppContext.TELLERID);
		mapParams.put("TELLERID", AppContext.TELLERID);
		mapParams.put("TXNDAT", CalendarUtil.getCurrentDate());
		mapParams.put("TXNTIM", CalendarUtil.getCurrentTime());
		mapParams.put("APPTYPE", Util.getApp().getSet().getClientID());
		mapParams.put("CUSTMOBILE", AppContext.getApp().getUserMobileNumber());
		return mapParams.isEmpty() ? null : mapParams;

	}
	
    /**
     * 组装请求参数
     * @param ctx
     * @param data
     * @param serviceCode
     * @return 含 url 与 REQ_MESSAGE 的参数
     */
	public static Map<String, Object> makeData(Context ctx, Map<String, Object> data, String serviceCode) {
		// Holds only the transport values (url and REQ_MESSAGE), kept apart from the body map that
		// gets signed.
		Map<String, Object> params = new HashMap<>();
        params.put("url", URLUtil.getJURL(ctx, serviceCode));
        int cnt = 0;

        // cnt reaches 2 only when USRPWD travels together with PAYPWD or NUSRPWD; for example
        // {USRPWD, PAYPWD} gives 2, while {PAYPWD, NUSRPWD} gives 1.
        if (data.containsKey("USRPWD")) cnt++;
        if (data.containsKey("PAYPWD") || data.containsKey("NUSRPWD")) cnt++;
        
        String randomUserPayKey = null;
        String randomPayKey = null;
        // Each password goes through CipherUtil and then DES with its own drawn key, and the
        // ciphertext replaces the plain value in the caller's map, so passing the same map in
        // again would encrypt the ciphertext a second time.
        if(data.containsKey("NUSRPWD")) {
        	try {
        		String decoded = CipherUtil.encrypt(data.get("NUSRPWD").toString());
    			// Adding 10000000 lifts the draw; if RandomNumber returns a value in 0..89999998,
    			// the key is an eight-digit decimal string from 10000000 to 99999998.
    			randomPayKey = String.valueOf(NetCommunicate.RandomNumber(89999999) + 10000000);
                byte[] passwordRe = DESCryptUtils.encrypt(decoded, randomPayKey);
                // The DES output bytes are turned into a String with the platform default charset
                // before being stored back.
                decoded = new String(passwordRe);
                L.d("NUSRPWD encrypted");
                data.put("NUSRPWD", decoded);
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
        }
        
        if(data.containsKey("USRPWD")) {
        	try {
        		String decoded = CipherUtil.encrypt(data.get("USRPWD").toString());
    			randomUserPayKey = String.valueOf(NetCommunicate.RandomNumber(89999999) + 10000000);
                byte[] passwordRe = DESCryptUtils.encrypt(decoded, randomUserPayKey);
                decoded = new String(passwordRe);
                data.put("USRPWD", decoded);
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
        }
        
        // Runs after the NUSRPWD block and reuses randomPayKey, so when both fields are present
        // this key replaces the earlier one and both G_RANDOM2 puts below carry the PAYPWD key.
        if(data.containsKey("PAYPWD")) {
        	try {
        		String decoded = CipherUtil.encrypt(data.get("PAYPWD").toString());
        		randomPayKey = String.valueOf(NetCommunicate.RandomNumber(89999999) + 10000000);
                byte[] passwordRe = DESCryptUtils.encrypt(decoded, randomPayKey);
                decoded = new String(passwordRe);
                data.put("PAYPWD", decoded);
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
        }
        // Encryption has to finish before this point, because the body is signed exactly as it
        // stands after toMap and the key entries are added.
        Map<String, Object> mapParamsNew = toMap(data);
        
        // With cnt 2, the USRPWD key goes under G_RANDOM1 and the PAYPWD or NUSRPWD key under
        // G_RANDOM2; with cnt 1, the single key is sent as G_RANDOM.
        if(mapParamsNew.containsKey("NUSRPWD")) {
            if (cnt == 2) mapParamsNew.put("G_RANDOM2", randomPayKey);
            else mapParamsNew.put("G_RANDOM", randomPayKey);
        }
        if(mapParamsNew.containsKey("USRPWD")) {
            if (cnt == 2) mapParamsNew.put("G_RANDOM1", randomUserPayKey);
            else mapParamsNew.put("G_RANDOM", randomUserPayKey);
        }
        if(mapParamsNew.containsKey("PAYPWD")) {
            if (cnt == 2) mapParamsNew.put("G_RANDOM2", randomPayKey);
            else mapParamsNew.put("G_RANDOM", randomPayKey);
        }
        new GsonBuilder().enableComplexMapKeySerialization().create();

        JSONObject jsonModel1 = new JSONObject(mapParamsNew);
        // The signature input is the body's JSON text with NetCommunicate.INDENTIFY appended; the
        // suffix itself is not put in the message, so the receiver must append the same suffix to
        // check SIGN.
        String reqBodyString = jsonModel1+NetCommunicate.INDENTIFY;
        L.v("未签名数据" + reqBodyString);

        // Any entry added to mapParamsNew after this point would still be sent in REQ_BODY but
        // would not be covered by SIGN.
        String sign = MD5Util.getMD5Str(reqBodyString);
        Map<String, Object> reqMap = new HashMap<>();
        Map<String, Object> reqHead = new HashMap<>(); 
        reqHead.put("SIGN", sign);
        reqMap.put("REQ_BODY", mapParamsNew);
        reqMap.put("REQ_HEAD", reqHead);

        JSONObject jsonModel = new JSONObject(reqMap);
        String reqBodyString1 = jsonModel.toString();
        L.print("已签名"+reqBodyString1);
       
        // Base64.DEFAULT breaks the output into lines of at most 76 characters and ends it with a
        // newline, so REQ_MESSAGE contains line breaks.
        byte[] encodeText = Base64.encodeToString(reqBodyString1.getBytes(), Base64.DEFAULT).getBytes();

        L.v("android"+new String(encodeText));
        byte[] re = Base64.decode(encodeText,
                Base64.DEFAULT);
        L.i("Test", "decode >>>" + new String(re));

        params.put("REQ_MESSAGE", new String(encodeText));
		return params;
	}

    /**
     * Runs the same encryption, common fields, key naming, signing and encoding as makeData, but
     * takes a raw map and returns only REQ_MESSAGE, with no url entry.
     */
    public static Map<String, Object> getRequestData(Map paramsMap) {
        Map<String, Object> params = new HashMap<>();
        int cnt = 0;
        if (paramsMap.containsKey("USRPWD")) cnt++;
        if (paramsMap.containsKey("PAYPWD") || paramsMap.containsKey("NUSRPWD")) cnt++;

        String randomUserPayKey = null;
        String randomPayKey = null;
        if(paramsMap.containsKey("NUSRPWD")) {
            try {
                String decoded = CipherUtil.encrypt(paramsMap.get("NUSRPWD").toString());
                randomPayKey = String.valueOf(NetCommunicate.RandomNumber(89999999) + 10000000);
                byte[] passwordRe = DESCryptUtils.encrypt(decoded, randomPayKey);
                decoded = new String(passwordRe);
                L.d("NUSRPWD encrypted");
                paramsMap.put("NUSRPWD", decoded);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if(paramsMap.containsKey("USRPWD")) {
            try {
                String decoded = CipherUtil.encrypt(paramsMap.get("USRPWD").toString());
                randomUserPayKey = String.valueOf(NetCommunicate.RandomNumber(89999999) + 10000000);
                byte[] passwordRe = DESCryptUtils.encrypt(decoded, randomUserPayKey);
                decoded = new String(passwordRe);
                paramsMap.put("USRPWD", decoded);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if(paramsMap.containsKey("PAYPWD")) {
            try {
                String decoded = CipherUtil.encrypt(paramsMap.get("PAYPWD").toString());
                randomPayKey = String.valueOf(NetCommunicate.RandomNumber(89999999) + 10000000);
                byte[] passwordRe = DESCryptUtils.encrypt(decoded, randomPayKey);
                decoded = new String(passwordRe);
                paramsMap.put("PAYPWD", decoded);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // As in makeData, toMap fills the caller's map in place, so the caller sees the common
        // fields and the encrypted passwords afterwards.
        Map<String, Object> mapParamsNew = toMap(paramsMap);
        Log.e(" 公共参数 ",mapParamsNew.toString());
        Log.e(" === ",mapParamsNew.toString());

        if(mapParamsNew.containsKey("NUSRPWD")) {
            if (cnt == 2) mapParamsNew.put("G_RANDOM2", randomPayKey);
            else mapParamsNew.put("G_RANDOM", randomPayKey);
        }
        if(mapParamsNew.containsKey("USRPWD")) {
            if (cnt == 2) mapParamsNew.put("G_RANDOM1", randomUserPayKey);
            else mapParamsNew.put("G_RANDOM", randomUserPayKey);
        }
        if(mapParamsNew.containsKey("PAYPWD")) {
            if (cnt == 2) mapParamsNew.put("G_RANDOM2", randomPayKey);
            else mapParamsNew.put("G_RANDOM", randomPayKey);
        }

        // The signature covers the same JSON-plus-suffix text as makeData, so both builders
        // produce SIGN values that are checked the same way.
        String reqBodyString = new JSONObject(mapParamsNew)+NetCommunicate.INDENTIFY;

        String sign = MD5Util.getMD5Str(reqBodyString);
        Map<String, Object> reqMap = new HashMap<>();
        Map<String, Object> reqHead = new HashMap<>();
        reqHead.put("SIGN", sign);
        reqMap.put("REQ_BODY", mapParamsNew);
        reqMap.put("REQ_HEAD", reqHead);

        String req_message = Base64.encodeToString(new JSONObject(reqMap).toString().getBytes(), Base64.DEFAULT);

        params.put("REQ_MESSAGE", req_message);
        return params;
    }

	/**
	 * Follows the same steps as makeData, except that the url comes from URLUtil.getNewURL with
	 * the service code instead of getJURL.
	 */
	public static Map<String, Object> makeDataNew(Context ctx, Map data, String service) {
		Map<String, Object> params = new HashMap<>();
        params.put("url", URLUtil.getNewURL(service));

        int cnt = 0;
        if (data.containsKey("USRPWD")) cnt++;
        if (data.containsKey("PAYPWD") || data.containsKey("NUSRPWD")) cnt++;

        String randomUserPayKey = null;
        String randomPayKey = null;
        if(data.containsKey("NUSRPWD")) {
        	try {
        		String decoded = CipherUtil.encrypt(data.get("NUSRPWD").toString());
    			randomPayKey = String.valueOf(NetCommunicate.RandomNumber(89999999) + 10000000);
                byte[] passwordRe = DESCryptUtils.encrypt(decoded, randomPayKey);
                decoded = new String(passwordRe);
                L.d("NUSRPWD encrypted");
                data.put("NUSRPWD", decoded);
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
        }
        
        if(data.containsKey("USRPWD")) {
        	try {
        		String decoded = CipherUtil.encrypt(data.get("USRPWD").toString());
    			randomUserPayKey = String.valueOf(NetCommunicate.RandomNumber(89999999) + 10000000);
                byte[] passwordRe = DESCryptUtils.encrypt(decoded, randomUserPayKey);
                decoded = new String(passwordRe);
                data.put("USRPWD", decoded);
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
        }
        
        if(data.containsKey("PAYPWD")) {
        	try {
        		String decoded = CipherUtil.encrypt(data.get("PAYPWD").toString());
        		randomPayKey = String.valueOf(NetCommunicate.RandomNumber(89999999) + 10000000);
                byte[] passwordRe = DESCryptUtils.encrypt(decoded, randomPayKey);
                decoded = new String(passwordRe);
                data.put("PAYPWD", decoded);
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
        }
        Map<String, Object> mapParamsNew = toMap(data);
        Log.e(" 公共参数 ",mapParamsNew.toString());
        
        if(mapParamsNew.containsKey("NUSRPWD")) {
            if (cnt == 2) mapParamsNew.put("G_RANDOM2", randomPayKey);
            else mapParamsNew.put("G_RANDOM", randomPayKey);
        }
        if(mapParamsNew.containsKey("USRPWD")) {
            if (cnt == 2) mapParamsNew.put("G_RANDOM1", randomUserPayKey);
            else mapParamsNew.put("G_RANDOM", randomUserPayKey);
        }
        if(mapParamsNew.containsKey("PAYPWD")) {
            if (cnt == 2) mapParamsNew.put("G_RANDOM2", randomPayKey);
            else mapParamsNew.put("G_RANDOM", randomPayKey);
        }
        new GsonBuilder().enableComplexMapKeySerialization().create();
        JSONObject jsonModel1 = new JSONObject(mapParamsNew);
        String reqBodyString1 = jsonModel1+NetCommunicate.INDENTIFY;
        String sign = MD5Util.getMD5Str(reqBodyString1);
        Map<String, Object> reqMap = new HashMap<>();
        Map<String, Object> reqHead = new HashMap<>(); 
        reqHead.put("SIGN", sign);
        reqMap.put("REQ_BODY", mapParamsNew);
        Log.e("SignDebug", "          "+mapParamsNew.toString());
        reqMap.put("REQ_HEAD", reqHead);

        JSONObject jsonModel = new JSONObject(reqMap);
        String reqBodyString = jsonModel.toString();
        String message = Base64.encodeToString(reqBodyString.getBytes(), Base64.DEFAULT);
        params.put("REQ_MESSAGE", message);
        return params;
	}
	/**
	 * Copies s while dropping every CR (13) and LF (10) character, so "ab\r\ncd" becomes "abcd",
	 * as when stripping the line breaks that Base64.DEFAULT inserts; a null s throws
	 * NullPointerException.
	 */
	public static String filter(String s) throws UnsupportedEncodingException {
		StringBuffer newBuffer = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);// 回车ascii码值=13, 换行ascii码值=10,
			if (ch != 10 && ch != 13)
				newBuffer.append(s.subSequence(i, i + (int) 1));
		}
		return newBuffer.toString();
	}

}
