/*
 * Numbers screen events for the main screen, bus detail, line lists, metro queries, location
 * sharing, help requests and the forum. Values mostly go by tens: 1x map, 2x main screen and
 * forum, 3x bus detail, 4x line list, 5x metro, then a sequential run from 61 to 80. Values are
 * not unique, because several main-screen events reuse map-screen numbers.
 */
package com.bravavex.app.result;

/**
 * 界面及事件
 */
public enum UiEvent {

	/** 主界面-地图部分 */
	MAIN_MAP_METRO(11),
	MAIN_MAP_TOLIST(12),
	MAIN_MAP_SHARE(13),
	MAIN_MAP_SHARELOC(14),
	MAIN_MAP_SEARCHTYPE(15),
	MAIN_MAP_DYNAMIC(17),
	/** 主界面-地图放大缩小 */
	MAIN_MAP_ZOOM(16),
	/** 主界面-地铁/公交切换 */
	MAIN_MAIN_METRO(11),
	MAIN_MAIN_TOMAP(22),   //主界面-查看地图
	/**
	 * MAIN_MAIN_SEARCHTYPE and MAIN_MAIN_DYNAMIC reuse 15 and 17 from the map group, as
	 * MAIN_MAIN_METRO reuses 11, so by value alone they cannot be told apart from
	 * MAIN_MAP_SEARCHTYPE, MAIN_MAP_DYNAMIC and MAIN_MAP_METRO.
	 */
	MAIN_MAIN_SEARCHTYPE(15),
	MAIN_MAIN_DYNAMIC(17),

	/** 公交访问-分享、站点、方向、刷新、淘论、上报、提醒、纠错 */
	BUS_DETAIL_SHARE(31),
	BUS_DETAIL_SHARELOC(32),
	BUS_DETAIL_SWITCHDIR(33),
	BUS_DETAIL_REFRESH(34),
	BUS_TAO_LUN(35),//公交线路详情-进入淘论界面
	BUS_SHANG_BAO(36),//上报
	BUS_TI_XING(37),//提醒
	BUS_JIU_CUO(38),//纠错
	BUS_DETAIL_MORE(39),//更多信息（车厢消息）
	
	/** 线路列表-切换站点、查找、用车提醒、实时导航、打开附近目的地、打开行情信息、打开黄页信息 */
	BUS_LIST_SWITCH_STATION(41),
	BUS_LIST_SEARCH_STATION(42),
	BUS_LIST_RTBUS_ORDER(43), 
	BUS_LIST_NAV(44),
	BUS_LIST_NEARBY_DES(45),
	BUS_LIST_XING_INFO(46),
	BUS_LIST_HUANG_INFO(47),
	
	/**地铁线路查询-切换、城市选择*/
	METRO_LIST_SWITCH_STATION(51),
	CHOOSE_CITY_LIST(52),
    METRO_STATION_LIST(53),           //点击站点列表
    ROUTE_PLAN_DETAIL(54),        //打开行程详情
    METRO_LIST_LINE_ITEM(55),        //打开线路详情  
    METRO_LIST_DETAIL(56),        //打开地铁详情
    
    /**实时位置分享地图**/
    SHARE_LOC_MAP_DETAIL(61), //打开详情
    SHARE_LOC_MAP_MARKS(62), //切换模式
    SHARE_LOC_MAP_STOP(63), //激进分享
    SHARE_LOC_MAP_TALK(64),//语音对讲
    UP_BUS(65),//上车选择
    
    ROUTE_DETAIL_SHILIAN(66),//传递乘车方案中xml信息到routetimeAcitivity
    ROUTE_DETAIL_NO_OPEN(67),//记录从乘车方案中点击进入有不开通城市的路线
    ROUTE_TIME_DETAIL(68),   //记录从enttimerouteAdapter进入展示adapter
    BUS_LIST_DOWN_REFRE(69),
    MAIN_MAIN_LEFT_SLIDE(70),
    BUS_XIA_CHE(71),//公交，下车
    BUS_UP_CAR_PLAN(72),//跳转乘车提醒方案列表
    BUS_UP_CAR_SCROLL(73),//跳转乘车提醒方案下拉刷新
    BUS_DETAIL_JINRU(74),//点击公交车内用户进入个人中心
    RELEASE_HELP_TAG(75),//发布求助标签选择
    RELEASE_HELP_QUICK(76),//发布求助快速选择
    RELEASE_HELP_STATION(77),//发布求助选择上、下车站点
    RELEASE_HELP_YUYUE(78),//发布求助预约选择
    RELEASE_HELP_PHONE(79),//发布留下电话号码
    RELEASE_HELP_GZSM(80),//发布查看【关注说明】

    /**
     * The forum events take 28 and 29 from the 2x range, though they are declared after the 7x and
     * 8x ones.
     */
    DISCUSS_SCROLL(28),//论坛-下拉刷新及上拉加载
    DISCUSS_MAP_SCROLL(29),//论坛中图片滑动
	
	INTEGRAL_DETAIL(10);//积分明细
    
	private int value;
	
	private UiEvent(int value) {
		this.value = value;
	}
	
	public int getValue() {
		return this.value;
	}
}
