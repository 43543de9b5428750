package com.galriren.hs.pay.beans;

/**
 * Title:   ErrorType<br>
 * Description:   刷卡过程异常类型 <br>
 */
public interface ErrorType {
	/**
	 * 刷卡
	 */
	public final static String ERROR_SWIPECARD = "ERROR_SWIPECARD";
	/**
	 * 更新主密钥
	 */
	public final static String ERROR_UPDATEMAINKEY = "ERROR_UPDATEMAINKEY";
	/**
	 * 更新工作密钥
	 */
	public final static String ERROR_UPDATEWORKKEY = "ERROR_UPDATEWORKKEY";
	/**
	 * 获取加密密码
	 */
	public final static String ERROR_GETENCPINBLOCK = "ERROR_GETENCPINBLOCK";
	/**
	 * 计算mac
	 */
	public final static String ERROR_CALCULATEMAC = "ERROR_CALCULATEMAC";
	/**
	 * 确认交易
	 */
	public final static String ERROR_CONFIRMTRANSACTION = "ERROR_CONFIRMTRANSACTION";
	/**
	 * 获取sn
	 */
	public final static String ERROR_GETSN = "ERROR_GETSN";
	/**
	 * 获取csn
	 */
	public final static String ERROR_GETCSN = "ERROR_GETCSN";
	/**
	 * 交易响应
	 */
	public final static String ERROR_TRADERESPONSE = "ERROR_TRADERESPONSE";
	/**
	 * 查询子应用参数
	 */
	public final static String ERROR_QUERYSUBAPPPARAMS = "ERROR_QUERYSUBAPPPARAMS";
	/**
	 * 取消交易
	 */
	public final static String ERROR_CANCEL = "";
}
