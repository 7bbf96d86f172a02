/*
 * Holds one shared, process-wide set of settings. The mutable statics (sites, secure key,
 * sensitive words, device info, version) are global state that other classes read and overwrite at
 * run time. The final fields are fixed when the class is initialised. System properties are read
 * only once, at that point, so setting a property later changes nothing here. Many fields are
 * aliases that hold another field's value. Editing the source field therefore changes every alias,
 * and callers may use any of the names.
 */
package com.bravavex.app.common;

import android.graphics.Bitmap;

import java.util.List;

/**
 * 应用配置：服务器地址、接口密钥与版本、模式常量、标志。
 * The sites start at the base that the system property "bravavex.site" gives (a server on this
 * machine by default) and are then replaced by the values that CommonDataService loads from the
 * common database, or that an activity restores from its saved state.
 */
public class AppConfig {

	//-------------------------------服务器地址---------------------------------------
	/** 服务器基础地址（系统属性 bravavex.site） */
	private static final String SITE = System.getProperty("bravavex.site", "http://127.0.0.1:8080");

	/** 应用内消息广播的权限（仅同签名应用持有；Android 13 以下注册接收器时要求发送方持有） */
	public static final String MESSAGE_PERMISSION = "com.bravavex.app.permission.MESSAGE";
	/** 密钥（由公共数据库加载，未加载时为null） */
	public static String secureKey = null;
	/** 讯飞语音appid */
	public static String iflytekAppId = System.getProperty("bravavex.iflytekAppId", "bravavex");
	/** 用于在线交谈的机器人地址（聊天服务器） */
	public static String chatSite = SITE;
	/** API接口地址 */
	public static String apiSite = SITE;
	/** 文件加载地址（上传、下载、版本） */
	public static String fileSite = SITE;
	/** 下载图片地址 */
	public static String downImageSite = SITE;
	/** 下载html地址 */
	public static String downHtmlSite = SITE;
	/** 是否开启实时数据 */
	public static String isOpenRealtime = "1";
	/** 按城市获取线路信息的地址 */
	public static String getLineInfoByCity = SITE;
	/** 获取公交线路在线图信息及车自动实时信息的地址 */
	public static String getOnlineBusByLineName = SITE;
	/** 在线API接口地址（实时系统） */
	public static String apiOnlineSite = SITE;
	/** 用于在线交谈的 */
	public static String apiTalkSite = SITE;
	/** 位置分享网页地址 */
	public static String apiShareLocWebSite = SITE;
	/** 公共数据库备用下载地址 */
	public static String spareCommonDownSite = SITE + "/file/download/db";
	/** 设备信息（json） */
	public static String deviceInfoStr = "";
	/** 敏感词 */
	public static List<String> sensitiveWords = null;
	/** 应用版本号 */
	public static int version = 0;

	//-------------------------------接口---------------------------------------
	/** 接口版本 */
	public static final int apiVersion = 1;
	/** 接口密钥：第13至28位为AES/DES密钥 */
	public static final String apiSecret = System.getProperty("bravavex.apiSecret", "bravavex-secret-4f1c2a9e7b3d5c8a-transit");
	/**
	 * Every key below holds the same apiSecret string. That string is read from the system
	 * property once, at class load.
	 */
	public static final String aesKey = apiSecret;
	public static final String secretKey = apiSecret;
	public static final String desKey = apiSecret;
	public static final String appSecret = apiSecret;
	public static final String APP_KEY = apiSecret;
	public static final String ENCRYPT_KEY = apiSecret;
	public static final String ENCRYPT_KEY_SOURCE = apiSecret;
	public static final String KEY_SOURCE = apiSecret;
	/** 客户端类型：1 Android */
	public static final int clientType = 1;

	//-------------------------------分享---------------------------------------
	/** 分享图标 */
	public static final String shareImageUrl = SITE + "/image/share_logo.png";
	/**
	 * Same URL as shareImageUrl, built from SITE when the class loads.
	 */
	public static final String defaultShareImageUrl = shareImageUrl;
	/** 分享时是否附带位置 */
	public static final boolean shareLocation = true;

	//-------------------------------数据库、日志、图片---------------------------------------
	/** 数据库版本（AppDatabaseHelper.onUpgrade 的最后一步为 160709001） */
	public static final int databaseVersion = 160709002;
	/**
	 * Alias of databaseVersion, so the two always hold the same number.
	 */
	public static final int DB_VERSION = databaseVersion;
	/** 调试模式（系统属性 bravavex.debug） */
	public static final boolean debug = Boolean.getBoolean("bravavex.debug");
	/**
	 * Boolean.getBoolean returns true only when the property equals "true", ignoring case. All
	 * three debug flags share that one reading.
	 */
	public static final boolean DEBUG = debug;
	public static final boolean debugMode = debug;
	/** 图片压缩格式 */
	public static final Bitmap.CompressFormat IMAGE_COMPRESS_FORMAT = Bitmap.CompressFormat.JPEG;
	/**
	 * Alias of IMAGE_COMPRESS_FORMAT, so both are JPEG.
	 */
	public static final Bitmap.CompressFormat compressFormat = IMAGE_COMPRESS_FORMAT;

	//-------------------------------登录---------------------------------------
	/** 登录页来源（LoginActivity3.FROM_START / FROM_OPT） */
	public static final String KEY_FROM_CODE = "fromCode";
	/**
	 * All ten login keys below are the same extra name. An intent extra written under one of them
	 * is read back under any other.
	 */
	public static final String EXTRA_LOGIN_MODE = KEY_FROM_CODE;
	public static final String EXTRA_LOGIN_TYPE = KEY_FROM_CODE;
	public static final String INTENT_KEY_LOGIN_MODE = KEY_FROM_CODE;
	public static final String KEY_LOGIN_FROM = KEY_FROM_CODE;
	public static final String LOGIN_FROM_KEY = KEY_FROM_CODE;
	public static final String LOGIN_SOURCE_KEY = KEY_FROM_CODE;
	public static final String LOGIN_TYPE = KEY_FROM_CODE;
	public static final String LOGIN_TYPE_KEY = KEY_FROM_CODE;
	public static final String PAGE_FLAG = KEY_FROM_CODE;
	public static final String loginExtraKey = KEY_FROM_CODE;

	//-------------------------------线路查询模式---------------------------------------
	/** 在线模式：查询走网络，输入后按查询按钮，显示加载框 */
	public static final int MODE_ONLINE = 1;
	/** 离线模式：查询本地数据库，随输随查，不显示加载框 */
	public static final int MODE_OFFLINE = 2;
	/** 默认查询模式 */
	public static final int defaultSearchMode = MODE_ONLINE;

	/**
	 * These are compile-time constants equal to 1, so Java copies the value into every class that
	 * uses them. A change to MODE_ONLINE reaches those classes only after they are rebuilt.
	 */
	public static final int ROUTE_MODE_ONLINE = MODE_ONLINE;
	public static final int SEARCH_MODE_ONLINE = MODE_ONLINE;
	public static final int ONLINE_SEARCH = MODE_ONLINE;
	public static final int ONLINE_SEARCH_MODE = MODE_ONLINE;
	public static final int ROUTE_SEARCH_ONLINE = MODE_ONLINE;
	public static final int ROUTE_MODE_SEARCH_BTN = MODE_ONLINE;
	public static final int ROUTE_MODE_WITH_SEARCH_BTN = MODE_ONLINE;
	public static final int ROUTE_MODE_STATION = MODE_ONLINE;
	public static final int MODE_BUS = MODE_ONLINE;
	/**
	 * Offline aliases equal MODE_OFFLINE, which is 2. CommonConstants takes its mode values from
	 * here, so both classes agree.
	 */
	public static final int ROUTE_MODE_OFFLINE = MODE_OFFLINE;
	public static final int ROUTE_MODE_NO_LOADING = MODE_OFFLINE;
	public static final int ROUTE_MODE_WITHOUT_LOADING = MODE_OFFLINE;
}
