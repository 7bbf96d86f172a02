/*
 * Returns a news or holiday notice item, identified by newsKey, newsId and ContentType. It prefers
 * the local database copy and goes to NewsNoticeServer when that copy is missing, has blank
 * content, or has a server update time that differs from the stored one. Whenever a server copy
 * has status 0, the local row is deleted; a copy with any other status is written back with
 * update. The constructor builds its own DAO and server client, and doInBackground returns the
 * item or null.
 */
package com.bravavex.app.task.news;

import android.content.Context;
import android.content.res.Resources;

import com.bravavex.app.result.ContentType;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.news.NewsNoticeDao;
import com.bravavex.app.domain.news.NewNotice;
import com.bravavex.app.g.a.news.NewsNoticeServer;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;

public class LoadNewsDetailTask extends TaskExecutors {
	private Context context;
	private NewsNoticeDao newsDao;
	private NewsNoticeServer remoteApi;
	private Long newsId;
	private String newsKey;
	private ContentType newsType;
	
	public LoadNewsDetailTask(Context context, Resources resources, Long newsId, String newsKey, ContentType newsType) {
		super(resources);
		this.context = context;
		this.newsId = newsId;
		this.newsKey = newsKey;
		this.newsType = newsType;
		this.newsDao = new NewsNoticeDao(AppDatabaseHelper.getInstance(context));
		this.remoteApi = new NewsNoticeServer(context);
	}

	private NewNotice loadNewsFromDb() {
		NewNotice news = newsDao.getById(newsKey, newsId, newsType);
		if(news == null) {
			LogUtil.logErrorSimple("LoadNewsDetailTask", "新闻 - getNews4DB - NULL ");
		} else {
			LogUtil.logErrorSimple("LoadNewsDetailTask", "新闻 - getNews4DB - 存在 - " + news.getStatus());
		}
		return news;
	}

	private void saveNewsToDb(NewNotice news) {
		if(news != null) {
			newsDao.update(newsKey, newsType, news);
		}
	}
	
	/**
	 * Removes the stored row for this key, type and id. It is called whenever the server marks the
	 * item with status 0, or reports an update time of 0.
	 */
	private void updateNewsTime() {
		newsDao.delete(newsKey, newsType, newsId);
	}
	
	/**
	 * Tries the server up to three times and returns the first non-null reply. A ContentType other
	 * than NEWS_NOTICE or NEWS_HOLIDAY makes all three rounds yield null without any request.
	 */
	private NewNotice loadNewsFromServer() {
		for(int i = 0; i < 3; i++) {
			LogUtil.logInfo("LoadNewsDetailTask", "getNews4Server => " + (i + 1));
			NewNotice news = null;
			if(ContentType.NEWS_NOTICE.equals(newsType)) {
				news = remoteApi.getNewsNotice(newsKey, newsId);
			} else if(ContentType.NEWS_HOLIDAY.equals(newsType)) {
				news = remoteApi.getHistoryNotice(newsKey, newsId);
			}
			if(news != null) {
				LogUtil.logErrorSimple("LoadNewsDetailTask", "新闻 - getNews4Server - 存在 - " + news.getStatus());
				return news;
			}
		}
		LogUtil.logErrorSimple("LoadNewsDetailTask", "新闻 - getNews4Server - NULL ");
		return null;
	}
	
	/**
	 * A null return covers both an unanswered request and an unsupported type. loadNews treats a
	 * returned 0 as expiry.
	 */
	private Long loadNewsUpdateTime() {
		if(ContentType.NEWS_NOTICE.equals(newsType)) {
			return remoteApi.getUpdateTime(newsKey, newsId);
		} else if(ContentType.NEWS_HOLIDAY.equals(newsType)) {
			return remoteApi.getHistoryUpdateTime(newsKey, newsId);
		}
		return null;
	}
	
	protected NewNotice loadNews(Object... params) {
		try {
			LogUtil.logInfo("LoadNewsDetailTask", "LoadNewsDetailTask");
			NewNotice news = loadNewsFromDb();
			if(news == null) {
				LogUtil.logErrorSimple("LoadNewsDetailTask", "###### 新闻 － DB中不存在 - 无效 ");
				news = loadNewsFromServer();
				if(news != null) {
					LogUtil.logErrorSimple("LoadNewsDetailTask", "###### 新闻 － 服务器获取000 - 存在 - " + news.getStatus());
					// With status 0 the local row is dropped instead of storing the copy, but the
					// server copy is still returned.
					if(news.getStatus() == 0) {
						updateNewsTime();
					} else {
						saveNewsToDb(news);
					}
				} else {
					LogUtil.logErrorSimple("LoadNewsDetailTask", "###### 新闻 － 服务器获取000 - 空 ");
				}
			} else {
				// A local row with blank content is replaced by the server copy when one arrives.
				// If the server gives nothing, the blank local copy is returned as is.
				if(StringUtils.isBlank(news.getNewNoticeContent())) {
					NewNotice serverNews = loadNewsFromServer();
					if(serverNews != null) {
						LogUtil.logErrorSimple("LoadNewsDetailTask", "###### 新闻 － 服务器获取111 - 存在 - " + serverNews.getStatus());
						if(serverNews.getStatus() == 0) {
							updateNewsTime();
						} else {
							saveNewsToDb(serverNews);
						}
						news = serverNews;
					} else {
						LogUtil.logErrorSimple("LoadNewsDetailTask", "###### 新闻 － 服务器获取111 - 空 ");
					}
				} else {
					Long updateTime = loadNewsUpdateTime();
					// No update time could be read, so the item is fetched again rather than kept.
					if(updateTime == null) { 	// 更新为空时重新查找
						NewNotice serverNews = loadNewsFromServer();
						if(serverNews != null) {
							LogUtil.logErrorSimple("LoadNewsDetailTask", "###### 新闻 － 服务器获取222 - 存在 - " + serverNews.getStatus());
							if(serverNews.getStatus() == 0) {
								updateNewsTime();
							} else {
								saveNewsToDb(serverNews);
							}
							news = serverNews;
						} else {
							LogUtil.logErrorSimple("LoadNewsDetailTask", "###### 新闻 － 服务器获取222 - 空 ");
						}
					} else if(updateTime == 0l){ 	// 服务器返回0时视为过期
						updateNewsTime();
						news.setStatus(0);
						LogUtil.logErrorSimple("LoadNewsDetailTask", "###### 新闻 － 服务器获取333 - 过期");
					} else {						// 更新时间不同时重新查找
						// This compares the server time with the stored date in milliseconds. For
						// example, server 1700 against stored 1600 triggers a refetch, while equal
						// values keep the local copy. A null stored date throws here and, through
						// the catch below, makes the task return null.
						long dbUpdateTime = news.getNewNoticeUpdateTime().getTime(); 
						if(updateTime != dbUpdateTime) {
							NewNotice serverNews = loadNewsFromServer();
							if(serverNews != null) {
								LogUtil.logErrorSimple("LoadNewsDetailTask", "###### 新闻 － 服务器获取333 - 存在 - " + serverNews.getStatus());
								if(serverNews.getStatus() == 0) {
									updateNewsTime();
								} else {
									saveNewsToDb(serverNews);
								}
								news = serverNews;
							} else {
								LogUtil.logErrorSimple("LoadNewsDetailTask", "###### 新闻 － 服务器获取333 - 空 ");
							}
						}
					}
				}
			}
			return news;
		} catch (Exception e) {
			LogUtil.logError("LoadNewsDetailTask", "", e);
		}
		return null;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return loadNews(params);
	}

}
