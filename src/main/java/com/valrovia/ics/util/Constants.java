/*
 * Holds shared string keys, integer codes and a few mutable flags and service paths as static
 * fields, with no methods. The static final String and int fields are compile-time constants, so
 * Java copies their values into every class that reads them, and changing one means recompiling
 * those readers too. The non-final fields (the flags, SHAREDPREFERENCES, the WSDL paths, Push_URL
 * and the like) exist once per class loader and any code can reassign them, so a write anywhere is
 * seen by every later reader. The nested Extra class groups two keys whose values carry the
 * package name as a prefix.
 */
package com.valrovia.ics.util;

public class Constants {

	public static final String NEW_VERSION_DOWNLOAD_URL = "test";

	/**
	 * Not final, so readers fetch it from this field on each use, and a reassignment changes the
	 * name for all later readers.
	 */
	public static String SHAREDPREFERENCES = "Communitys";
	/** 城市ID **/
	public static final String CITYID = "cityid";
	/** 城市name **/
	public static final String CITYNAME = "cityname";
	/** 社区ID **/
	public static final String COMMUNITYID = "communityId";
	public static final String COMMUNITYNAME = "communityName";
	public static final String SMALLYNAME = "smallyname";
	public static final String SMALLYID = "smallyid";
	/** 社区x坐标**/
	public static final String COORDX = "coordx";
	/** 社区y坐标**/
	public static final String COORDY = "coordy";
	
	/** 社区物业电话**/
	public static final String COMMUNITPHONE = "communitPhone";

	/** 小区或户id **/
	public static final String SHEQUID = "shequId";

	public static final String UPDATE = "update";
	/**
	 * AREATIMESTAMP1 differs from AREATIMESTAMP only by its trailing 1, so the two keys name
	 * separate entries, and swapping them silently mixes the two values.
	 */
	public static final String AREATIMESTAMP = "areatimestamp";
	public static final String AREATIMESTAMP1 = "areatimestamp1";
	public static final String SHEQUNAME = "shequName";
	public static final String RESULTSTATUS = "resultStatus";
	
	public static final String TUSERID = "tuserid";

	// ******************PUSH*****************
	/** 是否开启PUSH */
	public static final String ISPUSH = "ispush";
	/** 是否第一次使用程序 */
	public static final String ISWELCOME = "iswelcome";

	/** 应用使用标签 **/
	public static final String APPTAG = "apptag";

	/** 用户头像地址 */
	public static final String USERPHOTOURL = "userphoto_url";

	/** 用户头像更新时间戳 */
	public static final String HANDLEPHOTOSTAMP = "handlephotostamp";
	/** 用户头像更新时间戳 */
	public static final String HANDLEPHOTO_REFRESHTIME = "handlephoto_refreshtime";

	/** 默认头像信息 **/
	public static final String USERINFONAME = "userphonename";
	public static final String USERINFOSEX = "userphonesex";
	public static final String USERVCARD = "uservcard";

	public static final String USERHOUSESTATUS = "userhousestatus";

	/** true:小区 **/
	public static boolean isSmall = false;
	/** true:社区 **/
	public static boolean isComm = false;

	public static boolean isCheckVersion = false;

	/** false:从设置界面注册 **/
	public static boolean isRegister = false;
	
	public static boolean isCORS = false;

	/** Web服务接口路径 */
	public static String WSDL = "community-api/cxf/rest/communitywebservice/";
	/**
	 * Like WSDL, this is a relative path ending in '/'. SERVER_BASE_URL also ends in '/', so
	 * concatenating the base, this path and a method name puts exactly one slash at each join.
	 */
	public static String bestpay_WSDL = "community-api/cxf/rest/bestpaywebservice/";

	public static final String ANDROID_DIVICE = "Android Divice";

	/** 服务器地址 */
	public static final String SERVER_BASE_URL = "http://api.neighborhood.example/"; 

	/**
	 * The int codes in this class (1000, 1001, 1002, 5000, 2000, 2001, 2002, 2004, 6000, 6001,
	 * 6002 and 4000) are all distinct, so any of them can share one switch without a
	 * duplicate-case error; keep new codes clear of these.
	 */
	public static final int POISEARCH = 1000;
	public static final int POISEARCH_NEXT = 5000;
	public static final int ERROR = 1001;
	public static final int FIRST_LOCATION = 1002;
	// 默认APK文件名
	public static final String Default_APP_NAME = "zhihuishequ_bm_v3.0.apk";

	/** 开始查询地址 **/
	public static final int ROUTE_START_SEARCH = 2000;
	public static final int ROUTE_END_SEARCH = 2001;
	public static final int ROUTE_SEARCH_RESULT = 2002;
	public static final int ROUTE_SEARCH_ERROR = 2004;

	/** 公交路线详情等 */
	public static final int BUSLINE_RESULT = 6000;
	public static final int BUSLINE_DETAIL_RESULT = 6001;
	public static final int BUSLINE_ERROR_RESULT = 6002;

	/**
	 * Venue codes are Strings, not ints, so compare them with equals. Their numbers do not follow
	 * the letters: B1 is 24, A 25, B3 26, B2 27, B5 29 and B4 30, and 28 is absent.
	 */
	public static final String VENUE_B1 = "24";
	public static final String VENUE_A = "25";
	public static final String VENUE_B3 = "26";
	public static final String VENUE_B2 = "27";
	public static final String VENUE_B5 = "29";
	public static final String VENUE_B4 = "30";

	// 用户是否跳转找回预存
	public static boolean USER_SERVICE_JUMP_FLAG = false;
	// 推送新闻详情地址
	public static String Push_URL = "http://api.neighborhood.example/community-web/NewInformation.action?newsId=";

	/**
	 * 登录
	 */
	public static final String ACCOUNT = "username";
	/**
	 * The name is spelled PASSOWRD, but the key value is "password"; callers must use the name as
	 * written.
	 */
	public static final String PASSOWRD = "password";
	
	/**
	 * 订单请求流水号
	 * **/
	public static final String ORDERREQTRANSEQ = "orderreqtranseq";


	/**
	 * 最新播报已读数量
	 * 
	 * */
	public static final String NEWSDATACOUNT = "newsDataCount";
	/**
	 * 最新播报数据更新时间戳
	 * 
	 * */
	public static final String NEWSTIMESTAMP = "newsTimeStamp";

	/**
	 * 热点服务
	 * 
	 * **/
	public static final String HOTAREATIMESTAMP = "hotareatimestamp";

	/**
	 * 物业管理
	 * 
	 * **/
	/**
	 * 物业数据更新时间戳
	 * 
	 * */
	public static final String WORKERTIMESTAMP = "workerTimeStamp";
	/**
	 * 物业已读数量
	 * 
	 * */
	public static final String WORKERDATACOUNT = "workerDataCount";

	/**
	 * 公告与调查
	 * 
	 */

	/**
	 * 公告数据更新时间戳
	 * 
	 * */
	public static final String NOTICETIMESTAMP = "noticeTimeStamp";
	/**
	 * 公告版块已读数量
	 * 
	 * */
	public static final String NOTICEDATACOUNT = "noticeDataCount";

	/**
	 * 信息
	 * 
	 * **/
	/**
	 * 信息数据更新时间戳
	 * 
	 * */
	public static final String INFORMATIONT_IMESTAMP = "informationTimeStamp";
	/**
	 * 信息已读数量
	 * 
	 * */
	public static final String INFORMATIO_NDATACOUNT = "informationDataCount";

	/**
	 * 小区维修
	 * 
	 * */

	/**
	 * 维修数据更新时间戳
	 * 
	 * */
	public static final String ROTIMESTAMP = "roTimeStamp";
	/**
	 * 维修数据已读数量
	 * 
	 * */
	public static final String RODATACOUNT = "roDataCount";

	/**
	 * 周边商铺
	 * 
	 */
	/**
	 * 商铺数据计数
	 */
	public static final String SHOPDATACOUNT = "shopdatacount";
	
	/**
	 * 商品数据计数
	 */
	public static final String GOODSDATACOUNT = "goodsdatacount";
	
	public static final String MESSAGECOMPLETE = "messagecomplete";

	/**
	 * 周边商家
	 */
	/**
	 * 商家数据计数
	 */
	public static final String SERVICEDATACOUNT = "servicedatacount";

	/**
	 * 公告备份
	 */
	public static final String NOTICEACOUNT = "noticeacount";

	/** 是否小区注册 **/
	public static boolean isSMALLADD = false;
	/** 是否宝贝注册 **/
	public static boolean isBaby = false;

	/**
	 * Starts false. Being static and not final, it keeps whatever value it is given for the life
	 * of the class, so code that sets it must also reset it.
	 */
	public static boolean isFristRegister = false;

	/**** 小区业主信息 ********/
	/** 业主默认楼栋id ****/
	public static final String OWNERLOUDONG = "ownerloudong";
	/** 默认业主单元 **/
	public static final String OWNERDANYUAN = "ownerdanyuan";
	/** 默认业主楼层 **/
	public static final String OWNERLOUCEN = "ownerloucen";
	/** 默认业主房号 ***/
	public static final String OWNERFANGHAO = "ownerfanghao";

	/** 业主姓名 **/
	public static final String OWNERNAME = "ownername";

	/** 业主身份证号 **/
	public static final String OWNERCARDNUMBER = "ownercardnumber";

	/** 业主电话号 **/
	public static final String OWNERPHONE = "ownerphone";

	/** 业主默认车位 **/
	public static final String OWNERCARLOCATION = "ownercarlocation";

	/** 业主是否默认 **/
	public static final String OWNER = "owner";
	/** 业主类型 **/
	public static final String OWNER_TYPE = "ownertype";

	// 业主状态 0=普通业主，1=半租户，2=完全租户
	public static final String OWNER_STATUS = "ownerstatus";

	/**
	 * 楼栋
	 */
	public static final String HOUSENOMBER_PER = "houseNo";

	/**
	 * 房号
	 */
	public static final String HOUSEID_PER = "houseId";

	/**
	 * 默认租户的身份证I
	 * 
	 */

	public static final String HOUSERCARDNUMBER = "housercardnumber";

	/**
	 * 默认租户的名字
	 */
	public static final String HOUSERNAME = "housername";
	/**
	 * 默认租户电话
	 */
	public static final String HOUSERPHONE = "houserphone";
	/**
	 * 默认住户的用户ID
	 */
	public static final String USERID = "userid";

	/**
	 * 支付标识
	 */
	public static final String GOPAY = "goPay";

	/**
	 * 绑定标识
	 */
	public static final String BESTPAYNO = "bestno";

	/**
	 * notice国际化保存标示
	 */
	public static final String NOTICE = "notice";

	/**
	 * settings国际化保存标示
	 */
	public static final String SETTINGS = "settings";

	/**
	 * 配置信息已update标识
	 */
	public static final String NEWSETTINGS = "newsettings";

	/**
	 * 新注册用户主要业主的编号
	 */
	public static final String MORENSMAILID = "morensmailId";

	/** 周边查询点 **/
	public static final String POINT = "point";

	/** 对话框层级标识 **/
	public static final int DIALOG_LAYER = 4000;

	// *******************充值********************************* */
	/** 订单号 **/
	public static final String ORFERNO = "orderNo";

	/**
	 * Static nested class, so its keys are reached as Constants.Extra.IMAGES without an outer
	 * instance. The package-name prefix keeps these values from colliding with short keys such as
	 * "point" in the outer class.
	 */
	public static class Extra {
		public static final String IMAGES = "com.valrovia.ics.util.IMAGES";
		public static final String IMAGE_POSITION = "com.valrovia.ics.util.IMAGE_POSITION";
	}

}
