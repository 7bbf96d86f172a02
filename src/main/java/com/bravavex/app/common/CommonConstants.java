package com.bravavex.app.common;

/**
 * 公共常量：线路查询模式。
 * The mode values are AppConfig's, so a mode that one screen stores (LineSearchHisStore) reads the
 * same on every other screen. The values that change at run time (secure key, sensitive words,
 * download site) stay in AppConfig alone.
 */
public class CommonConstants {

	/** 在线模式：查询走网络，输入后按查询按钮，显示加载框 */
	public static final int MODE_ONLINE = AppConfig.MODE_ONLINE;
	/** 离线模式：查询本地数据库，随输随查，不显示加载框 */
	public static final int MODE_OFFLINE = AppConfig.MODE_OFFLINE;

	/** 在线查询（走网络） */
	public static final int SEARCH_ONLINE = MODE_ONLINE;
	/** 线路查询类型：网络 */
	public static final int LINE_SEARCH_TYPE_NETWORK = MODE_ONLINE;
	/** 线路输入：按查询按钮查询 */
	public static final int SEARCH_QUERY_TYPE = MODE_ONLINE;
	/** 线路输入：手动查询 */
	public static final int QUERY_MODE_MANUAL = MODE_ONLINE;
	/** 站点输入：手动查询 */
	public static final int STATION_SEARCH_MODE_MANUAL = MODE_ONLINE;
	/** 目的地输入：显示查询按钮 */
	public static final int SEARCH_MODE_BUTTON = MODE_ONLINE;
	/** 静默查询：不显示加载框 */
	public static final int SEARCH_MODE_SILENT = MODE_OFFLINE;
	/** 历史记录为完整数据（本地），不显示加载框 */
	public static final int SEARCH_HIS_TYPE_FULL = MODE_OFFLINE;

	/** 线路查询历史记录最大条数（ConfigCons.SEARCH_LINE_HIS_SIZE 的默认值） */
	public static final int SEARCH_HIS_MAX_SIZE = 10;
}
