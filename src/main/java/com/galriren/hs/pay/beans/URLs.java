/*
 * Defines string constants that name back-end requests, plus three mutable static fields shared by
 * the whole process. Most constants are numeric codes, a few add a letter or an extra digit, and
 * the rest are relative paths under prefixes such as 'app/' or '/mob/'. There is no instance state
 * and no logic beyond the static accessor pair for ANDROIDID, so everything is reached through
 * static references. Each constant is a static final String set from a literal, so the compiler
 * copies its value into every class that uses it, and changing a value means recompiling those
 * classes.
 */
package com.galriren.hs.pay.beans;

import java.io.Serializable;

/**
 * Serializable has no effect on anything declared here: Java serialization writes only instance
 * fields, and this class has none, so a serialized instance carries no codes or IDs.
 */
public class URLs implements Serializable {

    /**
     * Public, static and not final, so it is one int shared by the whole process. It starts at 0
     * and any class may reassign it. Unlike the constants, it is not inlined, so its current value
     * is read at run time.
     */
    public static int isHSC=0;
    /**
     * No constant refers to another, and their values do not depend on where they sit in the file,
     * so entries can be moved or regrouped without changing any value.
     */
    public static final String GET_IDENTIFYING_CODE = "800000";//获取验证码
    public static final String BOUND_MESSAGE = "800227";//用户绑定间接签约
    public static final String GET_USER_INFO = "800003";//查询用户信息
    public static final String UPDATE_USER_INFO = "800004";//修改用户信息
    public static final String UPDATE_PASSWORD = "800005";//设置登录密码
    public static final String REGET_PASSWORD = "800006";//忘记登录密码
    public static final String UPDATE_PAY_PASSWORD = "800007";//修改支付密码
    public static final String REGET_PAY_PASSWORD = "800008";//忘记支付密码
    public static final String SET_SAFE_QUESTION = "800009";//设置安全问题
    public static final String QUERY_SAFE_QUESTOIN = "800010";//查询安全问题
    public static final String USER_LOGIN_IN = "800011";//用户登录
    public static final String USER_LOGOUT = "800012";//用户登出
    public static final String QUERY_BALANCE = "800013";//查询余额
    public static final String USER_FILL_MONEY = "800014";//充值
    public static final String USER_CASH_OUT = "800015";//提现
    public static final String USER_TRANSFER = "800016";//转账
    public static final String USER_ORDER_LIST = "800017";//交易记录查询
    public static final String QUERY_ORDER_DETAILS_CONSUME = "800026";//消费详情
    public static final String QUERY_ORDER_DETAILS_CASH_OUT = "800027";//提现详情
    public static final String QUERY_ORDER_DETAILS_RECHARGE = "800029";//充值详情
    public static final String QUERY_ORDER_DETAILS_TRANSFER_IN = "800030";//转入详情
    /**
     * Its value 800018 lies outside the 800026 to 800030 run used by the other detail queries, so
     * one detail code cannot be derived from another by offset; look each one up by name.
     */
    public static final String QUERY_ORDER_DETAILS_TRANSFER_OUT = "800018";//转出详情
    public static final String ORDER_DELAY = "800020";//延迟订单
    public static final String ORDER_CANCLE = "800021";//删除订单
    public static final String ORDER_REFUND = "800022";
    public static final String PAY_ORDER = "800019";//刷卡支付
    public static final String BANK_CARD_BOUND = "800023";//绑定银行卡
    public static final String BANK_CARD_UNBOUND = "800024";//解绑定银行卡
    public static final String BANK_CARD_BOUND_LIST = "800025";//查询已绑定银行卡列表
    public static final String REAL_NAME_AUTHENTICATION = "800225";//实名认证
    public static final String VERSION_CHECK = "800190";//版本检查
    /**
     * Made of the digits of REAL_NAME_AUTHENTICATION plus a trailing letter, so these codes are
     * text, not numbers. For example, Integer.parseInt("800225B") throws NumberFormatException,
     * and so would TABONE_GRADLIST_NEW.
     */
    public static final String CHANGE_USER_INFO = "800225B";//绑定手机号
    /**
     * Seven digits that extend ABOUT_MESSAGE's 800246 by one digit. Compare codes as whole
     * strings, because "8002461".startsWith("800246") is true and a prefix test would match both.
     */
    public static final String UPDATE_MESSAGE= "8002461";
    public static final String USER_CASH_LOAN_FEE = "800039";//提现费用查询
    public static final String MY_TRAIN_TICKET_ORDER = "800114";//查询列车票订单状态
    public static final String QUERY_TRAIN_TICKET = "800110";//查询列车票和价格
    public static final String ORDER_TRAIN_TICKET = "800111";
    /**
     * The first path-style value: a relative path with no leading slash, declared with the same
     * type as the numeric codes, so any constant here may be either kind.
     */
    public static final String AREA_LIST = "app/getCountry";//地区列表
    public static final String HOTEL_ORDER = "800132";//预定酒店
    public static final String QUERY_HOTEL_INFO = "800130";//查询酒店计
    public static final String QUERY_HOTEL_DETAIL = "800131";//查询酒店详情
    public static final String ASK_REQUEST = "800088";//请求app信息
    public static final String QUERY_AIR_TICKET = "800150";//查询飞机票价格
    public static final String ORDER_AIR_TICKET = "800151";//预定机票
    public static final String QUERY_PICTURE = "app/appImgInf";//查询图片
    public static final String USER_SIGN_IN = "app/getMerLocation";//用户签到
    public static final String FIND_ACTIVITY_URL="app/getActivityUrl";//查找活动链接
    public static final String FIND_BANKCARD_PASSWORD="app/billRequest";//查找绑定银行卡密码
    public static final String UPDATE_KEY="822226";//更新密钥
    /**
     * Has the same description as CLEAR_AVAIL but a different value; the two are separate
     * constants, and swapping their names swaps the strings they yield.
     */
    public static final String AVAIL_CLEAR="800999";//结算借记卡流程  结算时调用
    public static final String CLEAR_AVAIL="800998";//结算借记卡流程  结算时调用
    public static final String PAYMENT_ON_ACCOUNT="800248";//资金垫付接口
    public static final String RECHARGE_FEE="800247";//垫资手续费查询
    public static final String REQUEST_TENANT="412223";//请求商柜
    public static final String TENANT_NO_SEARCH="412224";//根据商柜号查询商柜信息
    public static final String UPLOAD_PHOTO="800332";
    public static final String UPDATE_BANK_CARD="9100019";//修改银行卡
    public static final String QUERY_LOCK_ACCOUNT="800801";
    public static final String APPLY_ACCOUNT_LOCK="800803";
    public static final String APPLY_ACCOUNT_LOCK_WITHDRAW="800804";
    public static final String QUERY_MOBILE_POS="800806";
    public static final String APPLY_ACTIVE="800805";
    public static final String ACTIVE_QUERY="800802";
    public static final String ACTIVE_QUERY_ALL="800809";
    public static final String GET_USER_LISTKA="8008061";
    public static final String APP_EXPLAIN="800807";
    /**
     * Holds the same value as APP_EXPLAIN, so nothing that compares by value can tell the two
     * names apart. Editing one leaves the other unchanged.
     */
    public static final String CARD_EXPLAIN="800807";
    public static final String QUERY_USER_INFO_BY_MOBILE="800800";//查询用户信息
    /**
     * Declared 'final static' rather than 'static final'. Java treats the two orders alike, as it
     * does for the other orders used further down.
     */
    public final static String ALIPAY_RECHARGE_ORDER="800240";//生成支付宝订单
    public static final String CHECKING_MOBILE_CODE="800001";//校验手机号

    public final static String BOUND_MOBILE_POS="800226";
    public final static String ACCOUNT_RECHARGE="800301";

    public static final String CARD_PAY="800222";//信用卡支付
    public static final String CARD_NUM="801001";//查询信用卡
    public static final String ADD_BANK_CARD="800123";
    public static final String DELETE_BANK_CARD="9100018";//删除银行卡
    public static final String RECORD_CARD="9100009";//录入银行卡
    public static final String TRANSFER_USER_T0_USER="9100008";
    public final static String LIST_CARD="801004";//查询信用卡
    public final static String DEL_CARD="801003";//删除信用卡
    public final static String ADD_CARD="801002";//新增信用卡
    public final static String CARD_SELF="801005";//查询信用卡
    public static final String QUERY_SCAN_PAY_RESULT="app/scanPayStatus";//查询二维码支付结果
    public static final String QUERY_SCAN_TRANSACTION_LIST="app/scanPayQuery";//查询二维码交易流水
    public static final String QUERY_RECOMMEND_ARRIVAL="app/tobeRrfStandardInfo";//查询推荐达标条件
    public static final String QUERY_RECOMMEND_GOODS="app/giftList";//查询推荐商品
    public static final String QUERY_RECOMMEND_SHARE_CONTENT="app/share/registerPoster";
    public static final String EXCHANGE_GIFT="app/giftExchange";//兑换礼品
    public static final String EXCHANGE_GIFT_RECORD="app/giftExchangeRecord";//兑换礼品历史
    public static final String QUERY_APP_INFO="app/appFuncDescInf";//APP系统推荐信息
    public static final String APPLY_LOAN="800260";
    public static final String LOAN_SEARCH="800261";
    public static final String LOAN_CONDITION="800262";
    public static final String QUERY_MY_LOAN_ALL="800263";
    public static final String QUERY_MY_LOAN_PIC_ALL="800264";
    public static final String UPLOAD_CONDITION="800265";
    public static final String FUND_ACCOUNT_IN="800266";
    public static final String FUND_ACCOUNT_OUT="800267";
    public static final String QUERY_LICAI_RECORD="800268";
    public static final String QUERY_RECORD_USE="800269";
    public static final String CHECK_PAY_PWD="800270";
    public static final String CLEAR_METHOD="800250";
    /**
     * Same path as QUERY_APP_INFO even though its description differs, so this value alone cannot
     * distinguish the two uses.
     */
    public static final String SWIPECARD_DESCRIPTION="app/appFuncDescInf";//刷卡说明接口
    public static final String SCAN_MERCHANT_VERIFY="app/scanMerAuth";//扫描身份证进行商户认证
    public static final String QUERY_MERCHANT_OPERATE_TYPE="app/getCategoryList";//查询商户进件需要输入的信息
    public static final String QUERY_MERCHANT_VERIFY_STATUS="app/getScanAuthResult";//查询商户扫描身份证的认证结果
    public static final String ZFB_SCAN_PAY="app/scanPay";//支付宝扫码支付
    public static final String RECOMMEND_TRANSACTION_RECORD="app/getMerTransaction";//获取代理授权商户交易流水
    public static final String LOTTERY_ISSUE_QUERY="800431";//乐彩期期查询
    public static final String QUERY_SHARE_CONTENT="900160";//获取分享文字以及下载链接
    /**
     * Identical to QUERY_RECOMMEND_SHARE_CONTENT, so those two names yield one value.
     * QUERY_SHARE_CONTENT keeps a numeric code under the same description.
     */
    public static final String QUERY_SHARE_CONTENT_NEW="app/share/registerPoster";//获取分享文字以及下载链接
    public static final String MER_CARD_VERIFY="app/merCardVerify";//银行卡四要素验证
    public static final String BUY_POS_QUERY="800913";//商品采购-查询订单
    public final static String MER_JOIN_ACT="app/merJoinAct";
    /**
     * The only value here under the 'third/' prefix; every other path begins with 'app/' or
     * '/mob/'.
     */
    public final static String ALIPayCall="third/aliPayCall";
    public final static String INTEGRA_EXCHANGE="app/exchange/obtainUrl";//积分兑换
    public final static String MERCHANT_BIND="app/proSelMerBind";//获取可选商户列表
    public static final String QUERY_CREDIT_ORDER ="app/getCrditCardInfo";//信用卡账单查询
    public static final String DELETE_BILL_BANK ="app/delBillBank";
    public static final String USER_FILL_MONEY_TYPE ="800245";
    public static final String QUERY_BANK_PROVINCE_CITY ="800242";
    public static final String QUERY_BANK_PROVINCE_CITY_WITHOUT_USERNAME ="800243";
    /**
     * Public static with no initializer, so it is null until setANDROIDID, or a direct assignment
     * from any class, stores a value. It is not final, so every read sees the latest store.
     */
    public static String ANDROIDID;
    public static final String QUERY_BANK_NAME="800244";//查询银行名
    public static final String UPLOAD_SIGN="800241";
    public static final String COUPON_STATUS="app/marketing/status";//优惠券状态查询
    public static final String HOME_URL="app/marketing/getMainUrl";//取首页
    public static final String OCR_PERSON="app/marketing/ocrPerson";//身份证绑卡
    public static final String QUERY_REGISTER_AGREEMENT="900159";//查询用户注册协议
    public final static String ACCOUNT_PAY="800221";//账户支付（使用营销余额支付）
    public static final String  QUERY_SHOU_YI_ITEM="900162";//额度管理
    public static final String  YING_LI_BAO="900158";//赢利宝
    public static final String SHARE_FRIEND="900164";//分享好友


    public static final String SIGN_UPLOAD_TWO = "800666";

    // 乐彩网请求接口
    public static final String PHONE_RECHARGE_ADDRESS_QUERY = "800235";//第三方请求乐彩网 字典查询
    public static final String PHONE_RECHARGE_QUERY = "800236";//第三方请求乐彩网 手机号码归属地查询
    public static final String PHONE_RECHARGE_ORDER = "800237";//第三方请求乐彩网 生成订单
    public static final String GAME_ID_QUERY = "800231";
    public static final String GAME_INFO_QUERY = "800232";
    public static final String GAME_RECHARGE_ORDER = "800234";//生成游戏订单
    public static final String GAME_SERVER_QUERY = "800233";//游戏服务查询

    public static final String PUBLIC_PAYMENT_QUERY_CH="800450";//获取更多字典

    public static final String SWPING_ORDER="8005512";
    public static final String RECHARGE_CHECK="8005511";
    public static final String TABONE_GRADLIST="8000033";//获取贷款列表
    /**
     * Has the same digits as TABONE_GRADLIST with a leading letter, so the two codes differ only
     * by that prefix.
     */
    public static final String TABONE_GRADLIST_NEW="N8000033";//获取贷款列表
    /**
     * The paths in this group begin with a slash, unlike the 'app/' paths, which have none; keep
     * that form when adding entries here.
     */
    public static final String GET_ORG_INFO="/mob/loan/GETORGSUMINFO";//获取贷款详情
    public static final String LOAN_INTRO="/mob/loan/LISTLOANINTRO";//获取贷款信息介绍
    public static final String LOAN_MAIN="/mob/loan/SHOWMAINPANEL";
    public static final String SUB_PACKAGE="/mob/loan/APPLYLIFTBAG";
    public static final String CHECK_APPLY="/mob/loan/CHECKAPPLYLOAN";
    public static final String NEW_APPLY_SEL="/mob/loan/GETLOANEXPNEWSINF";
    public static final String UPLOAD_APPLY_LOAN="/mob/loan/APPLYLOAN";
    public static final String APPLY_MONEY="/mob/loan/APPLYLIMITINCRE";
    public static final String LIST_LOANS="/mob/loan/LISTLOANS";

    public static final String FEED_BACK="800157";
    public static final String SHOW_PROINFO="/mob/SHOWPROINFO";
//    商城
    public static final String LIST_PROCATEGORY="/mob/LISTPROCATEGORY";
    /**
     * The only '/mob/' path that ends in '.do' and uses mixed case; the others are bare upper-case
     * names, so this one cannot be built from their pattern.
     */
    public static final String LIST_PROCATEGORYss="/mob/proIntroduction.do";//产品介绍
    public static final String LIST_BRAND="/mob/LISTBRAND";
    public static final String LIST_PROBYGFATH="/mob/LISTPROBYGFATH";
    public static final String LIST_PRO="/mob/LISTPRO";
    public static final String LIST_PROOFCART="/mob/LISTPROOFCART";
    public static final String LIST_RECEIVER="/mob/LISTRECEIVER";
    public static final String PUSHPROOUT_CART="/mob/PUSHPROOUTCART";
    public static final String ADD_ORUPDRECEIVER="/mob/ADDORUPDRECEIVER";
    public static final String NEW_ORDER="/mob/NEWORDER";
    public static final String DEL_RECEIVER="/mob/DELRECEIVER";
    public static final String LIST_DELIVERY="/mob/LISTDELIVERY";
    public static final String LIST_PAYMETHODS="/mob/LISTPAYMETHODS";
    public static final String PUSHPROTO_CART="/mob/PUSHPROTOCART";
    public static final String LIST_PROVIN="/mob/LISTPROVIN";
    public static final String LIST_CITY="/mob/LISTCITY";
    public static final String LIST_AREA="/mob/LISTAREA";
    public static final String ADD_ORUPDDELIVERY="/mob/ADDORUPDDELIVERY";
    public static final String DEL_DELIVERY="/mob/DELDELIVERY";
    public static final String LIST_ORDER="/mob/LISTORDER";
    /**
     * Same path as LIST_ORDER, so the two names are interchangeable by value.
     */
    public static final String LIST_ORDER_info="/mob/LISTORDER";
    public static final String LIST_BOUGHTPRO="/mob/LISTBOUGHTPRO";
    public static final String LIST_SPECITEM="/mob/LISTSPECITEM";
    public static final String LIST_HITEDPRO="/mob/LISTHITEDPRO";
    public static final String ADD_REVIEW="/mob/ADDREVIEW";
    public static final String ADD_PAYMENT="/mob/ADDPAYMENT";
    public static final String UPD_ORDER="/mob/UPDORDER";
    public static final String DELORDER="/mob/DELORDER";


    public static final String LIST_REVIEW="/mob/LISTPROREVIEWS";
    public static final String LIST_SUBREVIEW="/mob/LISTSUBREVIEWS";

    /**
     * Public, static and not final, with a preset default. Any class may overwrite it for the
     * whole process, and readers see the last value assigned rather than a copy inlined at compile
     * time.
     */
    public static String TELLERID="00000000000001";
    public final static String FROOZEN_AVAIL="511001";//续冻
    public final static String IN_STATUS_STAG="511000";//入网状态查询
    public final static String BANK_TRANSFER_RECORD="511015";//银行流水-明细查询流水记录查询
    public final static String TRANS_DETAIL_SEARCH="511007";//交易明细查询
    public final static String TRANS_CHARGE_SEARCH="511008";//批量代发流水与手续费查询
    public final static String SEARCH_PAYMENT="511010";//支付确认查询
    public final static String PUBLIC_PAYMENT="800258";//公共事业缴费提交
    public final static String PUBLIC_PAYMENT_ARRE="800257";//公共事业缴费欠费查询
    public final static String PUBLIC_COMPANY_QUERY="800256";//公共事业缴费公司查询
    public final static String PUBLIC_PROVINCE_QUERY="800254";//公共事业缴费省市查询
    /**
     * PUBLIC_CITY_QUERY, PUBLIC_PROVINCE_QUERY and this field share one description but hold three
     * different codes (800252, 800254, 800255), so choose by name, not by comment.
     */
    public final static String public_CITY_QUERY2="800255";//公共事业缴费省市查询
    public final static String PUBLIC_CITY_QUERY="800252";//公共事业缴费省市查询
    public final static String WATER_ELE_PAYMENT="511012";//水电缴费提交
    public final static String PHONE_PAYMENT="511011";//手机话费缴费提交
    public final static String CREDIT_ORDER_BUILD="800712";//信用卡代还下单要素验证
    public final static String CREDIT_REPAYMENT="800713";
    public final static String CREDIT_FEE_QUERY="800711";//信用卡自还消费流水查询
    public final static String QUERY_IC_BROAD="800701";//IC 卡广播接口查询
    public final static String BALANCE_QUERY_RESULT="800702";//账户余额可用余额
    public final static String Bank_FEE_QUErY="800721";//手续费查询
    public final static String BANK_ORDER_BUILD="800722";//银行卡转账下单
    public final static String TRANSFER_ACCOUNT="800723";//账户资金划拨

    public final static String CASH_RECHARGE_TYPE="900157";


    public static final String ABOUT_MESSAGE="800246";
    public static final String INTEGRAL_CHANGE_DEVICE="app/integralExchange";
    public static final String INTEGRAL_CHANGE_RECORD="app/getIntegralRecord";//查询用户积分记录
    public final static String INIT_PIC="900155";
    /**
     * Same code as USER_ORDER_LIST, so either name yields the identical string.
     */
    public final static String DEAL_RECORD_QUERY="800017";//查询交易记录
    public final static String QUERY_TEXT="900156";//查询描述信息
    public static final String CHONG_QIAN_LIST ="900017";//查询代还费率列表
    final static public String INIT_BUTTON_TEXT = "800335"; // app信息更换

    public static final String MERCHANT_CA ="8000032";//CA申请(圈存CCC)
    public static final String REJECT ="8000031";

    //ACTIVITY
    public static final String MINE_COUPON = "app/redpack/record";//查询红包
    public static final String CAN_USER_COUPON = "app/redpack/discountCouponNoAmt";//查找红包


    /**
     * Returns the shared field as it stands, which is null until a value has been stored.
     */
    public static String getANDROIDID() {
        return ANDROIDID;
    }

    /**
     * Assigns through the class name because the parameter has the same name and hides the static
     * field. The new value replaces the old one for every reader in the process.
     */
    public static void setANDROIDID(String ANDROIDID) {
        URLs.ANDROIDID = ANDROIDID;
    }

    public static final String USER_REGISTER = "800002"; //注册接口(短信+4要素)
    public static final String ACTIVITY_OPEN_RECHARGE = "app/userPayCharge";//请求活动充值
    public static final String BUSSINESS_OPEN = "app/userOpenProfess";//请求开通特约商
    public static final String CHOOSE_BUSINESS_CATEGROY= "app/getMcc";//获取行业类目列表
    public static final String PROVINCE_LIST="app/getProvice";//省级级联查询
    public static final String ACTIVITY_authComplete = "app/authComplete";
    public static final String CITY_LIST="app/getCity";//市级级联查询
    public static final String QUERY_OPENBANK_NAME = "app/distinguishBankName";//查询开户行
    public static final String QUERY_BRANCH_BANK_LIST = "app/subBranchInfo";//查询支行列表
    public static final String CHOOSE_MERCAHNT_NAME = "app/getProSelMer";//查询可选商户名称
    /**
     * Seven digits that begin with REAL_NAME_AUTHENTICATION's 800225, so it too must be matched as
     * a whole string.
     */
    public static final String GET_USER_type = "8002252";
    public static final String QUERY_RECHARGE_ORDER_STATUS = "app/queryRechargeOrder";//查询授信订单状态
    public static final String ORDER_STATUS = "app/queryOrder";//查询授信订单状态
    public static final String QUERY_SEL_VERSION_INFO = "app/selVersionInfo";//查询APP版本信息
    public static final String SWITCH_CHECK = "800090";//滑动开关

    public static final String QUERY_SUPPORT_PAYWAY = "app/payWayInfo";//查询支持的支付方式

    public static final String CRETGUIDEURL= "800100";

    public static final String SAVE_ERROR_LOG= "800099";

    public static final String REGISTER_PUSH_ID  = "app/push/userPushRela";//绑定推送ID
}
