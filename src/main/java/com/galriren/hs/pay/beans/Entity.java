/*
 * Collects response-code constants, the "RSPCOD" and "RSPMSG" key names, and a code/description
 * pair for one reply. Some success codes have six characters and some five, so callers must
 * compare the exact string.
 */
package com.galriren.hs.pay.beans;

public class Entity {
	
	/**有效应答码*/
	public static final String STATE_OK = "000000";
	
	/**有效应答码*/
	public static final String STATE_OK_NEW = "000000";
	
	/**结束程序*/
	public static final String INFO_ERR = "099999";
	
	/**解冻成功应答码*/
	public static final String STATE_OK_BLUEMANAGER = "00000";
	/**解冻有效应答码*/
	public static final String STATE_UpdateOK = "00000";
	/**已注册*/
	public static final String STATE_REGISTER = "02008";
	/**创建订单*/
	public static final String CREATE_ORDER = "000002";
	/**幂等*/
	public static final String ADD_ERROR_ERROR = "00002"; 
	
	

	/**密码错误*/
	public static final String STATE_PWD_ERROR = "002008";
	/**密码冻结*/
	public static final String STATE_PWD_FROST = "020000";
	
	/**
	 * Same six-character form as STATE_OK; no Javadoc marks its meaning.
	 */
	public static final String IDCARD_REGISTERED = "020001";
	
	public static final String STATE_OUT_TIME = "099990";
	
	/**响应码*/
	public static final String RSPCOD = "RSPCOD";
	
	/**响应信息*/
	public static final String RSPMSG = "RSPMSG";
	
	/**返回获取到结果后的错误提示码*/
	public static final String RESULT_ERROR_CODE = "02075";
	
	/**响应码*/
	private String state_code = "";
	
	/**响应信息*/
	private String state_description = "";

	/**
	 * Both fields start as empty strings, so the getters return "" rather than null until a setter
	 * runs.
	 */
	public String getState_code() {
		return state_code;
	}

	public void setState_code(String state_code) {
		this.state_code = state_code;
	}

	public String getState_description() {
		return state_description;
	}

	public void setState_description(String state_description) {
		this.state_description = state_description;
	}
	
}
