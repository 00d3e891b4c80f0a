/*
 * Holds process-wide settings as static fields: share text, web addresses, switches read by other
 * code, and location options, one of them typed by the Baidu location library's
 * LocationClientOption.LocationMode. Only NOTIFYID is final. Every other field can be reassigned
 * at runtime, and all readers in the process then see the new value.
 */
package com.valrovia.ics.util;

import com.baidu.location.LocationClientOption;

public class Global {
	/** 下载链接 */
	public static String Download_URL = "智慧社区用户火热招募中，下载注册即送200M流量，用户尊享查询小区通知、缴纳物业费、投诉报修、周边商家订餐、违章查询等特权，足不出户享受智慧生活！下载地址：http://www.neighborhood.example/f";
	/**
	 * Because it is final, its value is copied into callers at compile time.
	 */
	public static final int NOTIFYID = 1012;

	/** 生活常识 **/
	public static String MeiShi_URL = "http://m.meishij.net/html5/";
	/** 公告所带参数 **/
	public static String Notice_URL = "http://192.168.0.202:9080/community-manager/meassage/meassage_showInformation.action?mId=";

	/** 积分介绍 1为社区规则，2为通行规则，3为积分规则，4为商品兑换规则 **/
	public static String SCORE_URL_TYPE_1 = "http://api.neighborhood.example/community-web/IntegralDiscribe/findIntegralDiscribeByType.action?distype=1";
	/**
	 * The four score addresses differ only in their distype query value, 1 to 4, which follows the
	 * mapping in the comment above.
	 */
	public static String SCORE_URL_TYPE_2 = "http://api.neighborhood.example/community-web/IntegralDiscribe/findIntegralDiscribeByType.action?distype=2";
	public static String SCORE_URL_TYPE_3 = "http://api.neighborhood.example/community-web/IntegralDiscribe/findIntegralDiscribeByType.action?distype=3";
	public static String SCORE_URL_TYPE_4 = "http://api.neighborhood.example/community-web/IntegralDiscribe/findIntegralDiscribeByType.action?distype=4";

	// 定位参数
	/**
	 * 记录程序是否第一次定位
	 */
	public static boolean mLocationInit = true;
	/**
	 * 记录程序第一次定位是否成功
	 */
	public static boolean mGeofenceInit = false;
	/**
	 * 商家顶部按钮
	 */
	public static int ACTIVITY_TARGET_LEFT_0 = 100010;
	/**
	 * The eight button codes run consecutively from 100010, so index n maps to 100010 + n; for
	 * example, ACTIVITY_TARGET_LEFT_3 is 100013.
	 */
	public static int ACTIVITY_TARGET_LEFT_1 = 100011;
	public static int ACTIVITY_TARGET_LEFT_2 = 100012;
	public static int ACTIVITY_TARGET_LEFT_3 = 100013;
	public static int ACTIVITY_TARGET_LEFT_4 = 100014;
	public static int ACTIVITY_TARGET_LEFT_5 = 100015;
	public static int ACTIVITY_TARGET_LEFT_6 = 100016;
	public static int ACTIVITY_TARGET_LEFT_7 = 100017;

	public static boolean FORUM_SUBMMIT = false;

	/**
	 * Both ISMODIFY flags start false, so by their notes the related requests are skipped until
	 * some code sets them true.
	 */
	public static boolean ISMODIFY_SMALL_INFO = false;// 该值为true时，才会请求点击自家小区相关业务的服务

	public static boolean ISMODIFY_HOUSE_INFO = false; // 该值为true时，才会请求点击自家楼栋相关业务的服务

	public static LocationClientOption.LocationMode mLocationMode = LocationClientOption.LocationMode.Hight_Accuracy;//
	// 定位模式设置,提供3中定位模式高精度模式（Hight_Accuracy）
	// 节省电量模式（Battery_Saving）
	// 仅仅设备模式（Device_Sensors）

	public static boolean mLocationSequency = true; // 是否打开GPS开关，设置为ture，则强制打开GPS
	public static int mScanSpan = 10; // 定位间隔
	public static boolean mIsNeedAddress = true; // 默认false,true获取定位点详细信息，如城市、区域
	public static String mCoordType = "bd09ll";// 坐标类型
	public static boolean mIsNeedDirection = true; // 设置ture需要定位结果包含手机机头的方向

	/**
	 * 关于智慧社区
	 */
	public static String ABOUTSTRING_URL = "http://203.0.113.66:9080/community-platform/content/content_viewContentInfo.action?contentinfo.infoId=1787&parentId=722";

	public static boolean isRecf = false;

}
