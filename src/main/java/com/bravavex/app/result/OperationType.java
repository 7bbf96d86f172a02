/*
 * Codes for user behaviour events, split by the thousands digit: 1xxx for actions a user takes and
 * 2xxx for queries. Within 1xxx the hundreds digit picks the subject: 11 following, 12 visiting
 * friends, 13 posts, 14 community posts, 15 recommended images, 16 boarding and alighting and 17
 * ride reports. Within 21xx the tens digit picks the mode: 0 bus, 1 metro, 2 train and 3 coach,
 * with 2140 for a location share request.
 */
package com.bravavex.app.result;

/**
 * 用户行为
 */
public enum OperationType {

	//************************************************************
	// 用户操作
	//************************************************************
	/** 自动定位 */
	AUTO_LOCATION(1000),
	/** 用户操作-关注 */
	USER_FOLLOW(1101),
	/** 用户操作-流览 */
	FRIEND_VIST(1201),
	/** 用户操作-发布 */
	POST_PUBLISH(1301),
	/** 用户操作-评论 */
	POST_COMMENT(1302),
	/** 用户操作-赞 */
	POST_PRAISE_GOOD(1303),
	/** 用户操作-赞 */
	POST_PRAISE_BAD(1304),
	/** 用户操作-分享 */
	POST_SHARE(1305),
	/** 用户操作-浏览 */
	POST_BROWSE(1306),
	/** 用户操作-回复 */
	POST_COMMENT_REPLY(1307),
	/** 用户操作-取消赞（有图） */
	POST_CANCEL_PRAISE_GOOD(1308),
	/** 用户操作-取消赞（无图） */
	POST_CANCE_PRAISE_BAD(1309),
	
	/** 圈子操作-发帖 */
    COMMUNITY_POST_PUBLISH(1401),
    /** 圈子操作-评论 */
	COMMUNITY_POST_COMMENT(1402),
	/** 圈子操作-顶（有图） */
	COMMUNITY_POST_PRAISE_GOOD(1403),
	/** 圈子操作-踩（无图） */
	COMMUNITY_POST_PRAISE_BAD(1404),

	/** 圈子操作-取消顶(有图) */
	COMMUNITY_POST_CANCEL_PRAISE_GOOD(1405),
	
	/** 圈子操作-取消踩(无图) */
	COMMUNITY_POST_CANCEL_PRAISE_BAD(1406),
	
	/** 说说操作-收藏 */
	COMMUNITY_POST_FAVORITE(1407),
	
	/** 圈子参与操作-发布 */
    COMMUNITY_POST_REVELATION_PUBLISH(1411),
    /** 圈子参与操作-评论 */
	COMMUNITY_POST_REVELATION_COMMENT(1412),
	/** 圈子参与操作-顶（有图） */
	COMMUNITY_POST_REVELATION_PRAISE_GOOD(1413),
	/** 圈子参与操作-踩（无图） */
	COMMUNITY_POST_REVELATION_PRAISE_BAD(1414),

	/** 圈子参与操作-取消顶(有图) */
	COMMUNITY_POST_REVELATION_CANCE_PRAISE_GOOD(1415),
	
	/** 圈子参与操作-取消踩(无图) */
	COMMUNITY_POST_REVELATION_CANCE_PRAISE_BAD(1416),
	
	/** 圈子参与操作-评论 */
	COMMUNITY_POST_PARTAKE_COMMENT(1422),
	/** 圈子参与操作-赞 */
	COMMUNITY_POST_PARTAKE_PRAISE_GOOD(1423),	
	
	/** 推荐图片-赞 */
	IMAGE_PRAISE_GOOD(1501),
	/** 推荐图片-取消赞 */
	IMAGE_CANCE_PRAISE_GOOD(1502),
	/** 用户操作-上车 */
	USER_UP(1601),
	/** 用户操作-下车 */
	USER_DOWN(1602),
	
	/** IBUS用户上传操作-实时路况、座位数、车厢卫生、乘车评价、车厢预警 */
	REPORT_CONDITION(1701),
	/**
	 * REPORT_SEAT through REPORT_POLICE continue the 170x run that REPORT_CONDITION starts, one
	 * code for each report kind listed in its comment.
	 */
	REPORT_SEAT(1702),
	REPORT_SANITATION(1703),
	REPORT_SERVICE(1704),
	/**
	 * Shares its name with MessageType.REPORT_POLICE but not its number, which there is 36.
	 */
	REPORT_POLICE(1705),
	
	
	//************************************************************
	// 查询操作
	//************************************************************
	/** 公交最少等待时间查询 */
	SEARCH_LINE_BUS_WAIT(2101),
	/** 公交按线路名称查询 */
	SEARCH_LINE_BUS_LINENAME(2102),
	/** 公交最少换乘查询 */
	SEARCH_LINE_BUS_TRANSFER(2103),
	/** 公交实时查询-按起始站点（含途经线路查询） */
	SEARCH_LINE_BUS_STATION_START(2104),
	/** 公交实时查询-按起始站点-终点站点查询（目前用于列表实时查看切换站点） */
	SEARCH_LINE_BUS_STATION_STARTEND(2105),
	/** 公交实时查询-按起始站点-终点站点查询（目前用于列表实时查看站点与线路列表时） */
	SEARCH_LINE_BUS_LINE_STATION(2106),
	
	/** 地铁查询-地铁最少等待时间查询 */
	SEARCH_LINE_METRO_WAIT(2111),
	/** 地铁查询-地铁按线路名称查询 */
	SEARCH_LINE_METRO_LINENAME(2112),
	/** 地铁查询-地铁最少换乘查询 */
	SEARCH_LINE_METRO_TRANSFER(2113),
	/** 地铁查询-地铁实时查询-按起始站点（含途经线路）查询 */
	SEARCH_LINE_METRO_STATION_START(2114),
	/** 地铁查询-地铁实时查-按起始站点-终点站点查询（目前用于列表实时查看站点与线路列表时）*/
	SEARCH_LINE_METRO_LINE_STATION(2115),
	
	
	/** 火车查询-火车最少等待时间查询*/
	SEARCH_LINE_TRAIN_WAIT(2121),
	/** 火车查询-火车实时查-按起始站点-终点站点查询*/
	SEARCH_LINE_TRAIN_STATION_STARTEND(2122),
	
	/** 班车查询-班车最少等待时间查询*/
	SEARCH_LINE_COACH_WAIT(2131),
	/** 班车查询-班车实时查询-按起始站点-终点站点查询（目前用于列表实时查看站点与线路列表时）*/
	SEARCH_LINE_COACH_STATION_STARTEND(2132),
	
	/** 请求分享线路-位置*/
	SHARE_LOC_REQUEST(2140),
	/**
	 * The closing semicolon stands on its own line, so a new constant can go in above it with its
	 * own trailing comma and no other line changes.
	 */
	;
	
	/**
	 * Fixed code for the operation, read only through getValue.
	 */
	private int value;
	
	private OperationType(int value) {
		this.value = value;
	}
	
	/**
	 * Returns the code, for example 2113 for SEARCH_LINE_METRO_TRANSFER.
	 */
	public int getValue() {
		return this.value;
	}
}
