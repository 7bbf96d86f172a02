/*
 * Holds app-wide tunables as public static fields with built-in defaults, and lets init overwrite
 * them from the config.properties asset. loadValue reads the properties and normalizes each key by
 * upper-casing it and dropping underscores. It then walks this class's declared fields by
 * reflection, normalizes each field name the same way and, on a match, converts the text to the
 * field's type and stores it. Because the fields are static, new values are seen by every reader.
 * Code that reads them before init has run gets the defaults written here.
 */
package com.bravavex.app.common;

import android.content.Context;

import com.bravavex.app.util.FileUtil;
import com.bravavex.app.util.LogUtil;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * 配置属性
 */
public class ConfigCons {
	
	//-------------------------------基础配置---------------------------------------
	public static String APP_NAME = "示例公交";//APP名称
	/**
	 * Each public static field from here down is a default that a matching key in
	 * config.properties may replace once init runs.
	 */
	public static String APP_WEBSITE = "http://www.busapp.example/";//官网
	public static String APP_ROOT_FOLDER = "/bravavex/";//应用根目录
	public static String DB_FOLDER = "db1/";//数据库文件夹
	public static String APP_DBNAME = "bravavex.db";//APP数据库名称
	public static String DB_SUFFIX = ".db";//数据库后缀名称
	//--------------------------------线路站点库----------------------------------------
	public static String COMMON_DBNAME = "common.db";//公共数据库名称
	public static String TRAIN_DBNAME = "train.db";//火车数据库名称
	public static String TRAM_DBNAME = "tram.db";//有轨数据库名称
	public static String COACH_DBNAME = "coach.db";//汽车数据库名称
	//-----------------------------缓存属性-------------------------------------------------
	public static String SHARE_FROM_SINA_WEIBO = "http://busapp.example (分享自@示例公交)";//分享到新浪微博默认内容
	public static String SHARE_FROM_TENCENT_WEIBO = "http://busapp.example (分享自@@busapp_demo)";//分享腾讯默认内容
	public static String SHARE_FROM_QZONE = "http://busapp.example (分享自@transitapp_demo)";//分享到qq空间默认内容
	public static String SHARE_FROM_QQ = "http://busapp.example (分享自@transitapp_demo)";//分享到QQ默认内容
	public static int SHARE_CONTENT_LEN_SINA_WEIBO = 250;//分享长度
	public static int SHARE_CONTENT_LEN_TENCENT_WEIBO = 260;//分享长度
	public static int SHARE_CONTENT_LEN_QZONE = 560;//分享到QQ空间长度
	public static int SHARE_CONTENT_LEN_QQ = 80;//分享到QQ长度
	public static String CACHE_IMAGE_POST_FOLDER = "cache/images/post/";//帖子图像跟目录
	public static String CACHE_IMAGE_NEWS_FOLDER = "cache/images/news/";//消息图像跟目录
	public static String CACHE_IMAGE_HEAD_FOLDER = "cache/images/head/";//头像图标
	public static String CACHE_IMAGE_FEEDBACK_FOLDER = "cache/images/feedback/";//意见反馈图片
	public static String CACHE_IMAGE_BUS_FOLDER = "cache/images/bus/";//公交图像缓存目录
	public static int CAPTURE_SCREEN_PHOTO_MAX_SIZE = 1024;//截屏图片大小
	public static int CAMERA_PHOTO_MAX_SIZE = 1024;//拍照图片大小
	public static int CAMERA_PHOTO_MAX_SIZE_POST = 1024;//帖子图片分辨率大小
	public static int CAMERA_PHOTO_MAX_SIZE_BUS = 1024;//公交卡图片分辨率大小
	public static int CAMERA_PHOTO_MAX_SIZE_IDCARD = 1024;//身份证图片分辨大小
	public static int FROM_BACKGROUND_IMG = 1024;//用户自定义背景图片分辨率
	public static String POST_IMAGE_FOLDER = "image/";//帖子图像跟目录
	public static String HEAD_IMAGE_FOLDER = "image/";//头像目录
	public static int HEAD_IMAGE_SIZE = 400;//头像大小
	public static int FILE_UPLOAD_FAIL_RESEND_TIME = 3;//上传过程中 失败后的重发间隔
	public static int FILE_UPLOAD_FAIL_RESEND_COUNT = 3;//上传文件失败 在重新发送的次数 
	/**
	 * Int fields such as these accept only a bare integer as an override; text with a unit suffix,
	 * such as 120s, fails to parse and ends the load.
	 */
	public static int NETWORN_MOBILE_IMAGE_SYNC_SIZE = 5;//移动 手机网络图像同步数量
	public static int VISITOR_LOAD_SIZE = 5;//访客记录加载数量
	public static int VISITOR_CACHE_SIZE = 5;//访客缓存数据
	public static int POST_LOAD_SIZE = 20;//帖子列表加载数量
	public static int POST_CACHE_SIZE = 80;//缓存帖子大小
	public static int POST_HOT_LOAD_SIZE = 50;//热门帖子加载数量
	public static int COMMENT_LOAD_SIZE = 20;//评论加载数量
	public static int COMMENT_CACHE_SIZE = 80;//缓存评论大小	
	public static int FOLLOW_LOAD_SIZE = 20;//加载关注数量
	public static int FOLLOW_CACHE_SIZE = 80;//缓存关注数量
	public static int NEWS_LOAD_SIZE = 20;//消息加载数量
	public static int SEARCH_USER_LOAD_SIZE = 10;//加载搜索用户数量
	public static int SEARCH_USER_CACHE_SIZE = 10;//搜索用户缓存数量
	/**
	 * Cache times and intervals are plain ints with no unit stored in code, so an override has to
	 * use the same unit as the default it replaces.
	 */
	public static int CACHE_ROUTE_DEATIL_TIME = 120;//路线详情缓存时间
	public static int ROUTESET_ROUTE_LOAD_SIZE = 5;//每页路线加载数量
	public static int HOT_ROUTE_CACHE_TIME = 360;//热门路线缓存时间
	public static int UPDOWN_STATION_CACHE_TIME = 10;//上下车站点缓存时间
	public static int SEARCH_LOC_CACHE_TIME_USER_IN = 60;//车内用户查询某个位置缓存时间
	public static int SEARCH_LOC_CACHE_TIME_USER_OUT = 180;//车外用户查询某个位置缓存时间
	public static int RT_BUS_INFO_CACHE_TIME = 5;//实时站牌缓存时间
	public static int RT_BUS_INFO_REFRESH_CACHE_TIME = 5;//实时站牌刷新缓存刷新间隔时间
	public static int BUSCARD_LIST_SEARCH_SIZE = 20;//公交卡查询加载数量
	public static int BUSCARD_LIST_CACHE_SIZE = 100;//公交卡缓存数量
	public static int BUSCARD_NOTICE_BALANCE = 10;//公交卡提示余额
	
	public static int SEARCH_LINE_HIS_SIZE = 10;//线路查询历史记录
	public static int SEARCH_TRANSFER_HIS_SIZE = 10;//换乘查询历史记录
	public static int CHOOSE_CITY_HIS_SIZE = 10;//城市历史记录数量
	//-----------------------输入校验--------------------------------------
	public static int V_EMAIL_LEN_MAX = 50;//邮箱最大长度
	public static int V_USER_NICK_NAME_MIN = 1;//昵称最小长度
	public static int V_USER_NICK_NAME_MAX = 16;//昵称最大长度
	public static int V_USER_PASS_WORD_MIN = 6;//用户密码最小长度
	public static int V_USER_PASS_WORD_MAX = 18;//用户密码最大长度
	public static int V_USER_SIGNATURE_LEN = 60;//个性签名最大长度
	public static int V_USER_PROFESSION_LEN = 16;//最大职业长度
	public static int V_USER_HOME_ADDRESS_LEN = 100;//常住地址最大长度
	public static int V_USER_COMPANY_ADDRESS_LEN = 100;//公司地址最大长度
	public static int V_USER_TRAFFIC_ROUTES_LEN = 100;//最常乘坐路线最大长度
	public static int V_POST_CONTENT_LEN = 500;//帖子内容最大长度
	public static int V_TOPIC_POST_CONTENT_LEN = 1000;//话题帖子内容长度
	public static int V_TOPIC_POST_TITLE_LEN = 60;//话题帖子标题长度
	public static int V_COMMENT_CONTENT_LEN = 140;//评论内容最大长度
	public static int V_TRAFFICE_TYPE_NAME_LEN = 4;//交通类型名称长度
	public static int V_FAST_PUBLISH_ITEM_LEN = 20;//快捷评论项长度
	public static int V_FEED_BACK_LEN = 500;//意见反馈最大
	public static int V_SHARE_CONTENT_LEN = 200;//分享位置最大长度
	public static int V_SMS_REPORT_POLICE_CONTENT_LEN = 100;//发送报警短信最大长度
	
	//----------------------定位-----------------------------------------------------------------------
	public static int CITY_LOCATION_TIME = 120;//城市定位时间间隔
	public static int CITY_WEATHER_REFRESH_TIME = 180;//城市天气刷新间隔
	
	public static int ROUTESET_NEARBY_STATION_SIZE = 10;//周边站点查询数量
	public static int ROUTESET_NEARBY_STATION_DISTANCE_BUS = 800;//周边站点查询范围(公交)
	public static int ROUTESET_NEARBY_STATION_DISTANCE_METRO = 1500;//周边站点查询范围(地铁)
	public static int ROUTESET_NEARBY_STATION_DISTANCE_TRAM = 5000;//周边站点查询范围(有轨)
	public static int ROUTESET_NEARBY_STATION_DISTANCE_TRAIN = 5000;//周边站点查询范围(火车)
	public static int ROUTESET_NEARBY_STATION_DISTANCE_COACH = 5000;//周边站点查询范围(汽车)
	public static int ROUTESET_LOCATION_TIME = 60;//线路选择定位时间间隔
	public static int MAIN_LOCATION_MAX_DISTANCE = 2500;//主页定位范围最大距离
	public static int MAIN_LOCATION_TIME_CITY = 180;//主页城市定位间隔时间
	public static int MAIN_LOCATION_TIME_STATION = 10;//主页站点定位间隔时间
	public static int MAIN_TOP_PROMPT_SHOW_TIME_SET_NOTICE = 120;//显示通知消息时间
	public static int MAIN_TOP_PROMPT_SHOW_TIME_SHOW_STATION = 30;//显示附近站点消息时间
	public static int MAIN_TOP_PROMPT_SHOW_TIME_STATION_NOTICE = 30;//乘车接近站点通知消息时间
	public static int MAIN_TOP_PROMPT_TYPE_REPORT_POLICE = 60;//显示报警类型时间
	public static int MAIN_NOTICE_REPORT_POLICE_INVALID_TIME = 3600;//报警过期时间
	public static int LOCATION_NOTIFY_DISTANCE_METRO = 600;//定位提醒范围(地铁)
	public static int LOCATION_NOTIFY_DISTANCE_BUS = 600;//定位提醒范围(公交)
	public static int LOCATION_NOTICE_DISTANCE_COACH = 5000;//定位提醒范围(汽车)
	public static int LOCATION_NOTICE_DISTANCE_TRAIN = 5000;//定位提醒范围(火车)
	public static int LOCATION_NOTICE_DISTANCE_TRAM = 10000;//定位提醒范围(有轨)
	//----------------------地图定位----------------------------------
	public static int LOCATION_START_DISTANCE_METRO = 1500;//定位开始范围(地铁)
	public static int LOCATION_START_DISTANCE_BUS = 1500;//定位开始范围(公交)
	public static int LOCATION_START_DISTANCE_COACH = 1500;//定位开始范围(汽车)
	public static int LOCATION_START_DISTANCE_TRAIN = 15000;//定位开始范围(火车)
	public static int LOCATION_START_DISTANCE_TRAM = 20000;//定位开始范围(有轨)
	//-----------------------定位时间-------------------------------------------------
	public static int LOCATION_NEAR_INTERVAL_TIME_METRO = 10;//最接近定位提醒时间(地铁)
	public static int LOCATION_NEAR_INTERVAL_TIME_BUS = 10;//最接近定位提醒时间(公交)
	public static int LOCATION_NEAR_INTERVAL_TIME_COACH = 100;//最接近定位提醒时间(汽车)
	public static int LOCATION_NEAR_INTERVAL_TIME_TRAIN = 100;//最接近定位提醒时间(火车)
	public static int LOCATION_NEAR_INTERVAL_TIME_TRAM = 100;//最接近定位提醒时间(有轨)
	
	public static int LOCATION_FAR_INTERVAL_TIME_METRO = 180;//开始接近提醒时间(地铁)
	public static int LOCATION_FAR_INTERVAL_TIME_BUS = 180;//开始接近提醒时间(公交)
	public static int LOCATION_FAR_INTERVAL_TIME_COACH = 7200;//开始接近提醒时间(汽车)
	public static int LOCATION_FAR_INTERVAL_TIME_TRAIN = 7200;//开始接近提醒时间(火车)
	public static int LOCATION_FAR_INTERVAL_TIME_TRAM = 7200;//开始接近提醒时间(有轨)
	//-----------------------------交通工具平均速度---------------------------------
	public static int RUNNING_SPEED_BUS = 60;//公交
	public static int RUNNING_SPEED_METRO = 60;//地铁
	public static int RUNNING_SPEED_COACH = 80;//汽车
	public static int RUNNING_SPEED_TRAIN = 150;//火车
	public static int RUNNING_SPEED_TRAM = 300;//有轨
	
	public static int LOCATION_DOWN_BUS = 3000;//下车定位(公交)
	
	public static int REFRESH_RTBUS_TIME = 30;//刷新公交实时站台时间
	public static int REFRESH_RTROADCONDITION_TIME = 60;//刷新实时路况时间
	public static int REFRESH_FRIEND_LOC_TIME = 20;//刷新好友位置时间
	public static int REFRESH_AUTO_SHARE_LOC_TIME = 20;//自动分享好友位置间隔
	public static int SHARE_LOC_LIST_LOAD_SIZE = 20;//分享位置加载数量
	public static int SHARE_LOC_LIST_CACHE_SIZE = 100;//分享位置缓存数量
	public static int UP_MAX_DISTANCE_METRO = 800;//地铁上车范围
	public static int UP_MAX_DISTANCE_BUS = 3000;//公交上车范围
	public static int UP_MAX_DISTANCE_TRAM = 2000;//有轨上车范围
	public static int UP_MAX_DISTANCE_TRAIN = 2000;//火车上车范围
	public static int UP_MAX_DISTANCE_COACH = 2000;//汽车上车范围
	public static int UP_BUS_USER_MAX_DUS = 3000;//上车用户最大上车距离
	public static int SEARCH_PLAN_NAVI_MIN_DIS = 2000;//查询附近换乘方案导航距离
	public static int REPORT_ROAD_CONDITIONP_MAX_DIS = 3000;//上报路况最大距离
	public static int REPORT_SEAT_MAX_DIS = 3000;//上报座位信息最大距离
	public static int REPORT_RTBUS_DIS = 3000;//上报实时公交距离
	public static int REPORT_ROAD_CONDITIONP_MAX_CACHE_TIME = 5;//上报路况缓存时间
	public static int REPORT_SEAT_MAX_CACHE_TIME = 5;//实时汽车座位信息缓存时间
	public static int REPORT_RTBUS_MAX_CACHE_TIME = 5;//实时公交缓存时间
	public static int CAR_ARRIVE_STATION_STOP_TIME = 30000;//车辆到达非关键站点在站点停留的时间阀值
	public static int RTBUS_LAST_RUN_TOTAL_TIMES = 1800;//实时公交最大运行时间
	public static int RTBUS_LAST_RUN_TIME_STATION = 240;//实时公交最大运行时间
	public static int RTBUS_STOP_LOAD_EXTEND_TIME = 10800;//实时公交停止服务时间
	public static int RTMETRO_STOP_LOAD_EXTEND_TIME = 5400;//实时地铁停止服务时间
	
	
	//--------------------------------------意见反馈----------------------------------------
	public static int FEEDBACK_LIST_LOAD_SIZE = 20;//意见反馈列表加载数量
	public static int FEEDBACK_LIST_CACHE_SIZE = 80;//意见反馈列表缓存数量
	public static int FEEDBACK_REPLY_LIST_LOAD_SIZE = 20;//意见反馈回复加载数量
	public static int FEEDBACK_REPLY_LIST_CACHE_SIZE = 80;//意见反馈缓存回复数量
	 
	//———————————————————————————————————积分———————————————————————————————————————
	public static int INTEGRAL_DETAIL_LIST_LOAD_SIZE = 10;//积分详情加载列表
	public static int INTEGRAL_DETAIL_LIST_CACHE_SIZE = 10;//积分缓存列表数量
	public static int USER_RANKING_LOAD_SIZE = 20;//用户排名加载数量
	public static int USER_RANKING_CACHE_SIZE = 100;//用户排名缓存数量
	public static int USER_RANKING_CACHE_TIME = 30;//用户排名缓存时间(分钟)
	
	//-----------------------路线-----------------------------------------
	public static int ROUTE_RTBUS_CACHE_TIME = 10;//实时公交缓存时间
	//——————————————————————————————————聊天室————————————————————————————————————————————
	public static int CHAT_ROOM_STATION_DISTANCE = 5000;//聊天室站点参照距离
	// 配置文件路径
	private static String filePath = "config.properties";

	// 日志TAG
	private String TAG = "ConfigCons";

	/**
	 * Builds the lookup used for matching: each key is upper-cased with underscores removed and
	 * each value is trimmed. Keys that normalize alike, such as APP_NAME and AppName, collapse to
	 * one entry, and which value survives depends on the properties' iteration order.
	 */
	private static Map<String, String> getValuesMap(Properties props) {
		Map<String, String> valuesMap = new HashMap<String, String>();
		Set<Object> keys = props.keySet();
		for (Object key : keys) {
			if (key == null) {
				continue;
			}
			// A key whose lookup yields no value is stored with an empty string; for an int field
			// that empty text later fails to parse.
			String srt_value = "";
			if (props.get(key.toString()) != null) {
				srt_value = props.get(key.toString()).toString();
			}
			// Example: the line route_rtbus_cache_time =  15 becomes the entry ROUTERTBUSCACHETIME
			// -> "15".
			valuesMap.put(key.toString().toUpperCase().replaceAll("_", ""), srt_value.trim());
		}
		return valuesMap;
	}

	/**
	 * 加载配置文件 config.properties
	 */
	public boolean init(Context context) {
		// Returns true only when the asset was read and every matching field was converted. On
		// false, fields set before the failure keep their new values and the rest keep their
		// defaults.
		return loadValue(context);
	}

	/**
	 * Any exception, from a missing asset to a number that won't parse, is caught and logged below
	 * and turned into false, so a bad config never throws out of init.
	 */
	private boolean loadValue(Context context) {
		boolean result = false;
		try {
			// The asset is opened by the relative name in filePath, and Properties.load consumes
			// the whole stream before any field is touched.
			InputStream is = FileUtil.openAssetStream(context, filePath);
			Properties props = new Properties();
			props.load(is);
			is.close();
			// The fresh instance is only a target for Field.set: for static fields it is ignored
			// and the class-wide value changes. getDeclaredFields also returns the private
			// filePath and TAG, so keys FILEPATH or TAG reach them too; TAG changes only on this
			// throwaway copy.
			ConfigCons configCons = new ConfigCons();
			Field[] fields = configCons.getClass().getDeclaredFields();
			Map<String, String> valuesMap = getValuesMap(props);
			for (Field field : fields) {
				// Field names get the same normalization as the keys, so APP_NAME is looked up as
				// APPNAME.
				String fieldKey = field.getName().toUpperCase().replaceAll("_", "");
				if (valuesMap.get(fieldKey) != null) {
					String strValue = valuesMap.get(fieldKey);
					// Needed for the private fields; the public ones are already reachable.
					field.setAccessible(true);// 设置可访问
					// An array field receives the comma-split text with each piece trimmed, so "a,
					// b ,c" becomes {"a","b","c"}, and an empty value yields a one-element array
					// holding an empty string.
					if (field.getType().isArray()) {
						if (field.getType().getComponentType() == String.class) {
						}
						String[] strings = strValue.split(",");
						for (int a = 0; a < strings.length; a++) {
							strings[a] = strings[a].trim();
						}
						field.set(configCons, strings);
					} else if (field.getType() == Integer.class || field.getType() == int.class) {
						// Integer.valueOf accepts only a plain decimal integer; "2.5", "1,000" or
						// an empty value throws NumberFormatException and skips all fields not yet
						// processed.
						field.set(configCons, Integer.valueOf(strValue));
					} else {
						// Any other type gets the raw string. That suits the String fields, while
						// a field of another type would make Field.set throw and end the load.
						field.set(configCons, strValue);
					}
				}
			}
			LogUtil.logErrorSimple(TAG, "######## 属性文件加载完成  ");
			// Reached only after every declared field has been checked.
			result = true;
		} catch (Exception e) {
			result = false;
			LogUtil.logError(TAG, "######## 属性文件加载失败  " + filePath, e);
		}
		return result;
	}
}
