/*
 * Holds the app's shared constants. They cover account and feature labels, reader model codes with
 * their display names, permission prompt texts and Android permission names, notification keys,
 * card-type numbers, and institution and switch codes for web pages. Every member is a public
 * static final value, so the class keeps no state and has no methods. Two arrays, BLUEARRAY and
 * REDIOARRAY, group the two-character reader model codes into Bluetooth and audio sets.
 */
package com.galriren.hs.pay.beans;

/**
 * 定义常量类
 * 
 * 
 */
public class Constant {

	/** 清算账户 **/
	public static final String CLEAR_CASH = "清算账户";

	/** 刷卡账户 **/
	public static final String SHUA_KA_CASH = "刷卡账户";

	/** 现金账户 **/
	public static final String AVAILA_CASH = "现金账户";

	/** 银行卡 **/
	public static final String BANK_CASH_NAME = "银行卡";

	

	/********************** 以下是功能名称常量 ****************************/
	public static final String TRANSFER_ACCOUNT = "转账汇款";
	/**
	 * These values are Chinese label text shown to users, not codes, so editing one changes
	 * visible wording.
	 */
	public static final String ACCOUNT_RECHARGE = "账户充值";
	public static final String CREDIT_RECHARGE = "信用卡还款";
	public static final String ACCOUNT_QUERY = "账户余额查询";
	public static final String SWING_PAY = "刷卡支付";
	public static final String BOUND_MOBILE_POS = "绑定刷卡器";
	public static final String BLUECARD_MANAGER = "信用卡管理";
	public static final String BLUECARD_ADD = "添加信用卡";
	public static final String CLEAR_FORM_BANK = "转到结算卡";

	/********************** 以下是刷卡器类型 ***************************/

	/** 音频 */
	public static final String AI_CHUANG_RADIO = "01";// 艾创
	/**
	 * Each reader model code sits next to its display-name constant; the CFT_MODEL_NAME numbering
	 * does not follow the code order.
	 */
	public static final String CFT_MODEL_NAME_5 = "艾创音频刷卡器";
	public static final String NEW_LAND_RADIO = "21";// 新大陆
	public static final String CFT_MODEL_NAME_6 = "新大陆音频刷卡器";
	public static final String LIAN_DI_RADIO = "31";// 联迪
	public static final String CFT_MODEL_NAME_7 = "联迪音频刷卡器";
	public static final String TIAN_YU_RADIO = "51";//天喻
	public static final String BBPOS_RADIO = "11";// bbpos
	public static final String CFT_MODEL_NAME_3 = "BBPOS音频刷卡器";
	public static final String DING_HE_RADIO = "41";// 鼎合
	public static final String CFT_MODEL_NAME_8 = "联迪蓝牙刷卡器";

	/************* 以下是有线音频同值定义 *******************/

	public static final String CFT_MODEL_NAME_2 = "艾刷音频二代刷卡器";

	public static final String CFT_MODEL_NAME_4 = "";

	/** 蓝牙 */
	public static final String AI_CHUANG_BLUETOOTH_1 = "02";
	/**
	 * Bluetooth codes reuse the leading character of the matching audio code with 2 or 3 in second
	 * place: audio "01" goes with Bluetooth "02" and "03", and audio "21" with "22" and "23".
	 */
	public static final String AI_CHUANG_BLUETOOTH_2 = "03";
	public static final String CFT_MODEL_NAME_L01 = "艾创蓝牙刷卡器";
	
	public static final String NEW_LAND_BLUETOOTH_1 = "22";
	public static final String NEW_LAND_BLUETOOTH_2 = "23";
	public static final String CFT_MODEL_NAME_L02 = "新大陆蓝牙刷卡器";
	
	public final static String LIAN_DI_BLUETOOTH_1 = "32";
	public final static String LIAN_DI_BLUETOOTH_2 = "33";
	public static final String CFT_MODEL_NAME_L03 = "联迪蓝牙刷卡器";
	
	public static final String DING_HE_BLUETOOTH_1 = "42";
	public static final String DING_HE_BLUETOOTH_2 = "43";
	public static final String CFT_MODEL_NAME_L07 = "鼎合蓝牙键盘刷卡器";
	public static final String CFT_MODEL_NAME_L06 = "鼎合无键盘蓝牙刷卡器";
	
	public static final String BBPOS_BLUETOOTH_1 = "12";
	public static final String BBPOS_BLUETOOTH_2 = "13";
	public static final String CFT_MODEL_NAME_L04 = "BBPOS蓝牙刷卡器";
	
	public static final String TIAN_YU_BLUETOOTH_1 = "52";
	public static final String TIAN_YU_BLUETOOTH_2 = "53";
	public static final String CFT_MODEL_NAME_L05 = "天喻蓝牙键盘刷卡器";
	
	/** 睿付蓝牙刷卡器 */
	public static final String RUIFU_BLUE_1 = "83";
	
	/**蓝牙刷卡器**/
	public static final String HASEE_LOONGSON = "93";//神州龙芯蓝牙刷卡器
	/**
	 * Both "92" and "93" are entries of BLUEARRAY.
	 */
	public static final String HASEE_LOONGSON2 = "92";
	public static final String CFT_MODEL_NAME_L08 = "鼎和音频刷卡器";
	
	public static final String ZHI_FU_TONG = "63";//支付通接口号
	
	/**手机有刷卡器**/
	public static final String DH_A16 = "63";
	/**
	 * DH_A16 and DH_A18 hold the same "63" as ZHI_FU_TONG, so a string comparison cannot tell
	 * these three apart.
	 */
	public static final String DH_A18 = "63";
	/**
	 * Seven characters long, unlike the two-character codes, and not an entry of BLUEARRAY or
	 * REDIOARRAY.
	 */
	public static final String DH_A14 = "A14EIVT";
	
	/**动力联盟**/
	public static final String DynamicLeague = "A3";
	/**
	 * Letter-led codes; both "A2" and "A3" are entries of BLUEARRAY.
	 */
	public static final String DynamicLeague2 = "A2";
	
	/**蓝牙刷卡器类型**/
	public static final String[] BLUEARRAY = {"02","03","12","13","22","23","32","33","42","43","52","53","63","74","92","93","A2","A3"};
	/**
	 * Three characters long and not found in either reader code array above or below.
	 */
	public static final String OTHER = "L01";

	/*************** 以下是权限提示信息 ***************************/
	public static final String FIRSTMESSAGE = "请求应用权限:\n" + 
			"       允许获取位置信息\n" +
			"       实名认证拍照\n" +
			"       刷卡器音频使用\n" + 
			"       通讯录和SD卡存储允许";

	/**
	 * The parts are joined at compile time into one string; each "\n" plus leading spaces puts one
	 * permission on its own indented line.
	 */
	public static final String SWIPEMESSAGE = "请求刷卡权限:\n" + 
			"       允许获取位置信息\n" +
			"       银行卡拍照\n" +
			"       刷卡器音频蓝牙使用\n";

	public static final String CMAMESSAGE = "请求拍照权限:\n" +
			"       使用真实照片提交使交易更加安全\n";


	/**
	 * Length bound for card numbers; as an int it can be compared directly with String.length().
	 */
	public static final int CARDNOMAXLENGTH = 25;

	public static final String SWING = "刷卡";

	/**
	 * LIFT holds the text for "go to settings" and RIGHT the text for "refuse".
	 */
	public static final String LIFT = "去设置";

	public static final String RIGHT = "拒绝";

	/** 帮助 */
	public static final String TITLE = "帮助";

	/** 网络错误提示 */
	public static final String ERROR = "网络信号差，请稍后再试。";

	/** 权限 */

	public static final String CALLBOOK = "android.permission.READ_CONTACTS"; // 通讯录
	/**
	 * Same permission string as the second entry of BLUE_PERMISSIONS.
	 */
	public static final String LOCATION = "android.permission.ACCESS_COARSE_LOCATION";//获取位置信息
	
	/**
	 * The write and read external-storage permissions, kept together so they can be requested as
	 * one array.
	 */
	public static final String[] SDSAVE = {"android.permission.WRITE_EXTERNAL_STORAGE","android.permission.READ_EXTERNAL_STORAGE" };

	/** 转到广播接收器里面的值 ***/
	public static final String NOTIFICATION_URI = "NOTIFICATION_URI";
	/**
	 * Each key's value is simply its own name.
	 */
	public static final String NOTIFICATION_TYPE = "NOTIFICATION_TYPE";
	// 1信用卡 2储蓄卡
	public static final int DEPOSIT_CARD = 2;
	public static final int CREDIT_CARD = 1;

	// 请求音频权限
	public static final String[] REDIO_PERMISSIONS = {
			"android.permission.RECORD_AUDIO", // 录音
			"android.permission.CAMERA",}; // 拍照 

	// 请求蓝牙刷卡权限
	public static final String[] BLUE_PERMISSIONS = {
			"android.permission.CAMERA", // 拍照
			"android.permission.ACCESS_COARSE_LOCATION",}; // 获取位置信息

	/**
	 * Five audio codes, equal to AI_CHUANG_RADIO, BBPOS_RADIO, NEW_LAND_RADIO, LIAN_DI_RADIO and
	 * DING_HE_RADIO.
	 */
	public static final String[] REDIOARRAY = { "01", "11", "21", "31", "41" };
	
	// web页面请求头部机构代码
	/** 自主支付 */
	public static final  String SELF_PAY = "FM000001";
	public static final  String SELF_PAY_SWITCHCODE = "";
	/** 延迟还款 */
	public static final  String XYKRZ = "FM000002";
	/**
	 * Institution codes run from FM000001 to FM000010 in declaration order. Each may be followed
	 * by an OP-form _SWITCHCODE and, for some, a _URL.
	 */
	public static final  String XYKRZ_SWITCHCODE = "OP00032";
	/** 余额查询 */
	public static final  String YE_SEARCH = "FM000003";
	public static final  String YE_SEARCH_SWITCHCODE = "OP00018";
	/** 储蓄卡还款代付 */
	public static final  String RMBK = "FM000004";
	public static final  String RMBK_SWITCHCODE = "";
	/**
	 * The _URL constants are absolute HTTP addresses, so a host change means editing each one.
	 */
	public static final  String RMBK_URL = "http://service.pay.example/statichtml/banka.html";
	/** 信用卡还款 */
	public static final  String XYKHK = "FM000005";
	public static final  String XYKHK_SWITCHCODE = "OP00020";
	/** 生活缴费 */
	public static final  String SHJF = "FM000006";
	public static final  String SHJF_SWITCHCODE = "";
	/** 贷款超市 */
	public static final  String DKCS = "FM000007";
	public static final  String DKCS_SWITCHCODE = "";
	public static final  String DKCS_URL = "http://service.pay.example/daikuan/index.html";
	/** 信用卡管理下载高清照 */
	public static final  String XYKGL = "FM000008";
	/**
	 * The Javadoc above belongs to XYKGL only; LCCP and its switch code on the next line have
	 * none.
	 */
	public static final  String LCCP = "FM000009";
	public static final  String LCCP_SWITCHCODE = "OP00015";
	/** 理财夺宝 */
	public static final  String LMD = "FM000010";
	public static final  String LMD_SWITCHCODE = "OP00019";
	/** 顶部快捷键终端管理 */
	public static final  String SYS_SWITCHCODE = "OP00009";
	/** “刷卡器商品”  */
	public static final  String POS_URL = "http://service.pay.example/shangpin/index.html";
	/** 优购  */
	public static final  String SWITCHCODE_01 = "OP00031";
	/**
	 * SWITCHCODE_02 equals XYKRZ_SWITCHCODE and SWITCHCODE_04 equals LMD_SWITCHCODE, so these
	 * codes are defined twice under different names.
	 */
	public static final  String SWITCHCODE_02 = "OP00032";
	public static final  String SWITCHCODE_03 = "OP00030";
	public static final  String SWITCHCODE_04 = "OP00019";
}
