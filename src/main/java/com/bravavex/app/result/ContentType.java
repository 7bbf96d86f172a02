/*
 * Catalogs the content categories that a list or page can request, each with an integer code and a
 * Chinese description. Codes 100 to 122 cover posts, and 131 to 201 cover visitors, user activity,
 * friends and the registration photo. 301 to 303 are news, 401 is route settings, 503 to 506 are
 * community lists, 601 to 603 are location-sharing details, and 701 to 703 are route comments.
 * fromCode turns an incoming code back into its constant.
 */
package com.bravavex.app.result;

/**
 * 内容类型
 *
 */
public enum ContentType {
    
	/*----------------- 帖子 -------------------*/
	/** 最新发布-文本 */
	POST_NEW_PUBLISH_TEXT(100,"帖子-最新发布文本类型"),
	/** 最新发布-全部 */
	POST_NEW_PUBLISH(101,"帖子-最新发布全部类型"),
	/** 爱心 */
	POST_GOOD_DEEDS(102,"帖子-爱心"),
	/** 求助 */
	POST_NEED_HELP(103,"帖子-求助"),
	/** 实时路况-其它全部 */
	POST_REALTIME_TRAFFIC(104,"帖子-实时路况-其它全部"),
	/** 实时路况-附近 */
	POST_REALTIME_TRAFFIC_NEARBY(105,"帖子-实时路况-附近"),
	/** 服务建议 */
	POST_SERVICE_ADVICE(106,"帖子-服务建议"),
	/** 热门分享 */
	POST_HOT_SHARE(107,"帖子-热门分享"),
	/** 最新分享 */
	POST_NEW_SHARE(108,"帖子-最新分享"),
	/** 预警 */
	POST_REPORT_POLICE(109,"帖子-预警"),
	/** 评论 */
	POST_COMMENT(110,"帖子-评论"),
	
	/*----------------- 帖子 -------------------*/
	/** 个人主页-帖子明细 */
	POST_USER_MAIN(120,"个人主页-帖子明细"),
	/** 好友主页-帖子明细 */
	POST_FRIEND_MAIN(121,"好友主页-帖子明细"),
	/** 好友动态 */
	POST_FRIEND_DYNAMIC(122,"帖子-好友动态"),
	
	/*----------------- 用户 -------------------*/
	/** 主页左边-访客 */
	VISITOR_MAIN_LEFT(131,"访客-主页左边"),
	/** 用户主页-访客 */
	VISITOR_USER_MAIN(132,"访客-用户主页"),
	/** 好友主页-访客 */
	VISITOR_FRIEND_MAIN(133,"访客-好友访客页"),
	/** 用户动态 */
	USER_DYNAMIC_MAIN(141,"用户动态"),
	/** 用户上报排名 */
	USER_REPORT_RANKING(151,"用户上报排名"),
	/** 用户上报信息 */
	USER_REPORT_LIST(152,"用户上报信息"),	
	/** 关注 */
	FRIEND_ATTENTION(161,"关注"),
	/** 粉丝 */
	FRIEND_FANS(162,"粉丝"),
	/** 注册照相 */
	PHOTO_REG_HEAD(201,"注册照相"),
	
	/*----------------- 新闻 -------------------*/
	/** 通知公告 */
	NEWS_NOTICE(301,"新闻-通知 "),
	/** 节日 */
	NEWS_HOLIDAY(302,"新闻-节日"),
	/** 新年 */
	NEWS_ACTIVITY(303,"新闻-新年"),	
	
	/** 路线设置主页 */
	ROUTE_SET_MAIN(401,"路线设置主页"),	
	/** 社区主题列表 */
	COMMUNITY_TOPIC_LIST(503,"社区主题列表"),	
	/** 社区帖子列表 -新发表 */
	COMMUNITY_POST_LIST(504,"社区帖子列表-新发表"),
	/** 社区帖子评论 */
	COMMUNITY_POST_COMMENT(505,"社区帖子评论"),
	/** 社区帖子列表 -新回复 */
	COMMUNITY_POST_LIST_NEWREPLY(506,"社区帖子列表-新回复"),
	
	/*----------------- 轨迹分享 -------------------*/
	/** 轨迹分享明细-分享人自己的-和分享给谁无关 */
	SHARE_LOC_DETAIL_MY(601,"轨迹分享明细-分享人自己的-和分享给谁无关"),
	/** 轨迹分享明细-查看给好友分享的轨迹-和分享请求有关 */
	SHARE_LOC_DETAIL_USER(602,"轨迹分享明细-查看给好友分享的轨迹-和分享请求有关"),
	/** 轨迹分享明细-查看好友的轨迹-和分享请求有关 */
	SHARE_LOC_DETAIL_FRIEND(603,"轨迹分享明细-查看好友的轨迹-和分享请求有关"),
	
	/*----------------- 线路评论 -------------------*/
	/** 线路评论 */
	REPORT_LIST(701,"线路评论"),
	/** 线路评价 */
	EVALUATE_LIST(702,"线路评价"),
	/** 线路所有评论 */
	REPORT_LIST_ALL(703,"线路评论"),;
	
	
	
	/**
	 * Each constant has a distinct code, which lets fromCode map it back to one constant;
	 * REPORT_LIST and REPORT_LIST_ALL share the description "线路评论" but have different codes, 701
	 * and 703.
	 */
	private int code;
	private String description;
	
	private ContentType(int code, String description) {
		this.code = code;
		this.description = description;
	}
	
	// 根据code获取枚举类型
	public static ContentType fromCode(int code) {
		// Checks constants in declaration order and returns the first match, so 505 gives
		// COMMUNITY_POST_COMMENT, while a gap in the numbering such as 111 or 502 falls through to
		// null.
		for (ContentType ct : ContentType.values()) {
			if (ct.getCode() == code) {
				return ct;
			}
		}
		return null;
	}
	
	public int getCode() {
		return code;
	}

	/**
	 * Alias of getCode that reads the same code field.
	 */
	public int getValue() {
		return code;
	}
	
}
