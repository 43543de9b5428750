/*
 * Reads two settings from a properties file and packs them into a SetVO. HOST, loaded through the
 * app's AssetManager under CONFIGFILENAME, becomes the path. OEMTYPE, loaded as a class loader
 * resource, becomes the client ID. Each read opens and closes its own stream, so getSetVO makes
 * two independent loads.
 */
package com.galriren.hs.pay.lock;

import android.content.Context;
import android.content.res.AssetManager;

import com.galriren.hs.pay.beans.SetVO;
import com.galriren.hs.pay.utils.L;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ConfigProperties {
	public static String CONFIGFILENAME = "config.properties";

	private static void closeQuietly(InputStream in) {
		if (in == null) {
			return;
		}
		try {
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private static String getHttp(Context context) {  
        // Stays empty if opening or loading fails, and becomes null if the file has no HOST key.
        String value = "";  
        Properties props = new Properties();
        AssetManager am = context.getAssets();
        InputStream is = null;
        try {
			is = am.open(CONFIGFILENAME);
			props.load(is);
			value=props.getProperty("HOST");
			L.print("POST==:"+value);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeQuietly(is);
		}  
        return value;  
    }  
    private static String getCliendIDS(Context context) {  
        String value = "";  
        Properties props = new Properties();  
        // Uses a literal name rather than CONFIGFILENAME, and resolves it from the class path, not
        // from assets.
        InputStream in = context.getClassLoader().getResourceAsStream(
        		"config.properties");
        try{
        	props.load(in);
        	value=props.getProperty("OEMTYPE");
        	L.print("Properties获取---"+value);
        }catch(IOException e){
        	e.printStackTrace();
        }finally{
        	closeQuietly(in);
        }
        return value;  
    }    
    public static SetVO getSetVO(Context context){    	
    	SetVO vo=new SetVO();
    	vo.setPath(getHttp(context));
    	vo.setClientID(getCliendIDS(context));
    	return vo;    	
    }
}
