/*
 * Fetches a full news or history notice, or only its update time, from the server. The public
 * methods fix the type sent with the request, 1 for news and 2 for history, and delegate to
 * fetchNotice or fetchUpdateTime. fetchNotice posts to /news/show and fills a NewNotice from the
 * returned map through fillNotice. fetchUpdateTime posts to /news/updateTime and reads a single
 * time value. Both return null when the response fails, carries no payload, or anything throws.
 */
package com.bravavex.app.g.a.news;

import android.content.Context;

import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.news.NewNotice;
import com.bravavex.app.server.BaseServer;
import com.bravavex.app.util.LogUtil;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

/**
 * 资讯公告同步
 */
public class NewsNoticeServer extends BaseServer {

	public NewsNoticeServer(Context context) {
		super(context);
	}
	
	/**
	 * 资讯数据抓取
	 * @param type
	 * @param userId
	 * @param noticeId
	 * @return
	 */
	private NewNotice fetchNotice(int type, String userId, Long noticeId) {
		NewNotice newNotice = null;
		try {
			Map<String, String> requestMap = new HashMap<String, String>();
			requestMap.put("userId", userId);
			requestMap.put("type", type+"");
			// A null noticeId throws here, and the catch returns null without sending a request.
			requestMap.put("id", noticeId.toString());
			
			ResultVO<?> result = sendPostRequest("/news/show", requestMap);
			if(result.isSuccess() && result.getResult() != null) {
				newNotice = new NewNotice();
				// fillNotice throws on a missing required field, so the catch above turns a
				// partial payload into a null notice.
				fillNotice((Map<String, Object>)result.getResult(), newNotice);
			}
		} catch(Exception e) {
			LogUtil.logError("NewsNoticeServer", "", e);
			newNotice = null;
		}
		return newNotice;
	}
	
	private void fillNotice(Map<String, Object> newNoticeMap, NewNotice newNotice) {
		if(newNoticeMap == null) {
			return;
		}
		if(newNotice == null) {
			newNotice = new NewNotice();
		}
		// id, newsStatus, type, createTime and updateTime are required: each is parsed from its
		// text, so a missing key throws NullPointerException and non-numeric text throws
		// NumberFormatException.
		newNotice.setId(Long.valueOf(newNoticeMap.get("id").toString()));
		newNotice.setStatus(Integer.valueOf(newNoticeMap.get("newsStatus").toString()));
		newNotice.setType(Integer.valueOf(newNoticeMap.get("type").toString()));
		newNotice.setNewNoticeTitle((String)newNoticeMap.get("title"));
		newNotice.setNewNoticeTitleImage((String)newNoticeMap.get("titleImage"));
		newNotice.setNewNoticeSketch((String)newNoticeMap.get("sketch"));
		newNotice.setNewNoticeContent((String)newNoticeMap.get("content"));
		newNotice.setNewNoticeFrom((String)newNoticeMap.get("from"));
		
		// Both times are read as epoch milliseconds, the unit Timestamp takes.
		long createTime = Long.valueOf(newNoticeMap.get("createTime").toString());
		long updateTime = Long.valueOf(newNoticeMap.get("updateTime").toString());
		
		newNotice.setNewNoticeTime(new Timestamp(createTime));
		newNotice.setNewNoticeUpdateTime(new Timestamp(updateTime));
		
		newNotice.setVideoImageUrl(getStringResultVal(newNoticeMap.get("videoImageUrl")));
		newNotice.setVideoUrl(getStringResultVal(newNoticeMap.get("videoUrl")));
		newNotice.setUserReadCount(getIntegerResultVal(newNoticeMap.get("userReadCount")));
		
		// publishTime and htmlUrl are optional and are set only when present; otherwise those
		// fields are left as they were.
		Long publishTime = null;
		if(newNoticeMap.get("publishTime") != null) {
			publishTime = Long.valueOf(newNoticeMap.get("publishTime").toString());
			newNotice.setNewPublishTime(new Timestamp(publishTime));
		}
		
		if(newNoticeMap.get("htmlUrl") != null){
			newNotice.setHtmlUrl(newNoticeMap.get("htmlUrl").toString());
		}
		
	}
	
	/**
	 * 抓取指定公告的更新时间
	 * @param type
	 * @param userId
	 * @param noticeId
	 * @return
	 */
	private Long fetchUpdateTime(int type, String userId, Long noticeId) {
		Long updateTime = null;
		try {
			Map<String, String> requestMap = new HashMap<String, String>();
			requestMap.put("userId", userId);
			requestMap.put("type", type+"");
			requestMap.put("id", noticeId.toString());
			
			ResultVO<?> result = sendPostRequest("/news/updateTime", requestMap);
			if(result.isSuccess() && result.getResult() != null) {
				Map<String, Object> timeMap = (Map<String, Object>)result.getResult();
				// The time is parsed from its text, so a missing time key throws and the method
				// returns null.
				updateTime = Long.valueOf(timeMap.get("time").toString());
			}
		} catch(Exception e) {
			LogUtil.logError("NewsNoticeServer", "", e);
			updateTime = null;
		}
		return updateTime;
	}
	
	/**
	 * 获取资讯公告APP公告信息
	 * @param userId
	 * @param newsId
	 * @return
	 */
	public NewNotice getNewsNotice(String userId, Long newsId) {
		return fetchNotice(1, userId, newsId);
	}
	/**
	 * 获取历史数据APP公告信息
	 * @param userId
	 * @param historyId
	 * @return
	 */
	public NewNotice getHistoryNotice(String userId, Long historyId) {
		return fetchNotice(2, userId, historyId);
	}
	
	/**
	 * 获取资讯公告APP公告时间
	 * @param userId
	 * @param newsId
	 * @return
	 */
	public Long getUpdateTime(String userId, Long newsId) {
		return fetchUpdateTime(1, userId, newsId);
	}
	/**
	 * 获取历史数据APP公告时间
	 * @param userId
	 * @param historyId
	 * @return
	 */
	public Long getHistoryUpdateTime(String userId, Long historyId) {
		return fetchUpdateTime(2, userId, historyId);
	}

}
