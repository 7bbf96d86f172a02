/*
 * Stand-in for the app's servers (the backend replacement): the methods of the settings, help,
 * feedback and news part beyond those that StartHandler answers. Written from the
 * callers: UserBgImgServer (the home background), FeedbackServer (feedback, its replies and
 * statistics), AnnouncementServer (announcements of the city and their read status),
 * MainNewsServer (news articles by type, their reads and statistics) and NewsNoticeServer (an
 * announcement as the news notice, and its update time); the feedback photos uploaded (GET
 * /images/feedback/...); ReportPolicePhoneServer (a call to the police from a report page);
 * TrafficTypeServer (the user's own travel types added and deleted; StartHandler lists them);
 * OperateLogServer (the operate log); RouteReportServer (the condition reports of the lines as a
 * list, from the "vehicleReports" that ReportHandler keeps); the app's update download
 * (VersionUpdater's DownloadThread: GET /file/version/update).
 */
package server;

import com.bravavex.app.api.ResourceType;
import com.bravavex.app.result.ResultCode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class SettingsHandler implements Part {

	/** searchType of a list: newer than maxValue (else older, or the first page when maxValue is 0). */
	static final int LOAD_NEW = 1;

	@Override
	public void register(BackendServer server) {
		server.register("/user/bgImg/save", this::saveBgImage);
		server.register("/system/feedback", this::sendFeedback);
		server.register("/system/feedback/list", this::listFeedback);
		server.register("/system/feedback/stat/list", this::listFeedbackStats);
		server.register("/system/feedback/reply", this::replyFeedback);
		server.register("/system/feedback/reply/list", this::listFeedbackReplies);
		server.register("/images/feedback/", this::getFeedbackImage);
		server.register("/report/police/phone", this::reportPolicePhone);
		server.register("/news/ann/list", this::listAnnouncements);
		server.register("/news/ann/show", this::showAnnouncement);
		server.register("/news/ann/read/status", this::readAnnouncement);
		server.register("/news/article/list", this::listArticles);
		server.register("/news/article/stat", this::statArticles);
		server.register("/news/article/read", this::readArticle);
		server.register("/news/show", this::showNewsNotice);
		server.register("/news/updateTime", this::newsNoticeUpdateTime);
		server.register("/setup/travelType", this::addTravelType);
		server.register("/setup/travelType/delete", this::deleteTravelType);
		server.register("/operateLog/add", this::addOperateLog);
		server.register("/stat/route/report/list", this::listRouteReports);
		server.register("/file/version/update", this::downloadNewVersion);
	}


	/** The user's home background: an image id, "bg000000000" for none, "" for the default. */
	Map<String, Object> saveBgImage(Request request) throws ServerException {
		String userId = request.require("userId");
		String imageId = request.get("imageId");
		Store store = request.getStore();
		store.delete("bgImages", "userId", userId);
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("userId", userId);
		row.put("type", request.getInt("type", 1));
		row.put("imageId", imageId == null ? "" : imageId);
		row.put("cityCode", request.getLong("cityCode", 0));
		row.put("time", System.currentTimeMillis());
		store.insert("bgImages", row);
		return null;
	}

	/** Keeps a call to the police made from a report page (who called, on which line); answers its id. */
	Map<String, Object> reportPolicePhone(Request request) throws ServerException {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		for (String name : new String[] {"type", "upId", "busNo", "callingPhone", "stationName", "address"}) {
			row.put(name, request.get(name));
		}
		row.put("userId", request.require("userId"));
		row.put("calledPhone", request.require("calledPhone"));
		row.put("cityCode", request.getLong("cityCode", 0));
		row.put("travelWay", request.getInt("travelWay", 0));
		row.put("routeCode", request.getLong("routeCode", 0));
		row.put("time", System.currentTimeMillis());
		Map<String, Object> kept = request.getStore().insert("policeCalls", row);
		return Collections.singletonMap("id", kept.get("id"));
	}

	// ---------------------------------- travel types ----------------------------------

	/**
	 * Keeps a travel type that the user added (the "travelTypes" table; the system's are those of
	 * the data file); a name that the system or the user has already is refused. Answers its id.
	 */
	Map<String, Object> addTravelType(Request request) throws ServerException {
		String userId = request.require("userId");
		String name = request.require("name").trim();
		Store store = request.getStore();
		if (store.first("travelTypes", "name", name) != null || !store.select("travelTypes", "userId", userId, "name", name).isEmpty()) {
			throw new ServerException(ResultCode.TRAVELTYPE_EXIST);
		}
		long id;
		do {
			id = store.nextId();
		} while (store.first("travelTypes", "id", id) != null);
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("id", id);
		row.put("name", name);
		row.put("type", 1);
		row.put("userId", userId);
		store.insert("travelTypes", row);
		return Collections.<String, Object>singletonMap("id", id);
	}

	/** Deletes a travel type of the user; the system's can't be. Answers its id. */
	Map<String, Object> deleteTravelType(Request request) throws ServerException {
		String userId = request.require("userId");
		long id = request.getLong("id", 0);
		Store store = request.getStore();
		if (store.first("travelTypes", "id", id) != null) {
			throw new ServerException(ResultCode.TRAVELTYPE_SYSTEM);
		}
		if (store.delete("travelTypes", "id", id, "userId", userId) == 0) {
			throw new ServerException(ResultCode.TRAVELTYPE_NOT_EXIST);
		}
		return Collections.<String, Object>singletonMap("id", id);
	}

	/** Keeps an operate log record (what the user did, where, on which line or bus) as it is sent. */
	Map<String, Object> addOperateLog(Request request) throws ServerException {
		request.require("userId");
		request.getInt("optType", 0);
		Map<String, Object> row = new LinkedHashMap<String, Object>(request.getParams());
		row.remove("m");
		row.remove("sign");
		row.remove("version");
		row.put("time", System.currentTimeMillis());
		request.getStore().insert("operateLogs", row);
		return null;
	}

	// ---------------------------------- feedback ----------------------------------

	/**
	 * A feedback photo as the app asks for it (FileUtils.getFileUrl of IMAGE_FEEDBACK: GET
	 * /images/feedback/<fileId><size>.jpg): the bytes uploaded under that fileId as a feedback image.
	 */
	Map<String, Object> getFeedbackImage(Request request) throws ServerException {
		String name = request.getMethod().substring("/images/feedback/".length());
		if (!name.endsWith(".jpg") || name.length() < ".jpg".length() + 2) {
			throw new ServerException(ResultCode.PARAMS_ERROR, "图片不存在：" + name);
		}
		String fileId = name.substring(0, name.length() - ".jpg".length() - 1); // the size digit after the id
		List<Map<String, Object>> uploads = request.getStore().select("uploads", "fileId", fileId,
				"type", String.valueOf(ResourceType.IMAGE_FEEDBACK.getValue()));
		if (uploads.isEmpty() || !(uploads.get(0).get("bytes") instanceof byte[])) {
			throw new ServerException(ResultCode.PARAMS_ERROR, "图片不存在：" + name);
		}
		return data(BackendServer.BODY, uploads.get(0).get("bytes"));
	}

	/** Keeps a feedback (a correction or a report by its type); answers its id and time. */
	Map<String, Object> sendFeedback(Request request) throws ServerException {
		String userId = request.require("userId");
		String content = request.require("content");
		long now = System.currentTimeMillis();
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("userId", userId);
		row.put("content", content);
		row.put("email", request.get("email"));
		row.put("type", request.getInt("type", 0));
		row.put("systemType", request.getInt("systemType", 1));
		row.put("cityCode", request.getLong("cityCode", 0));
		row.put("currCityCode", request.getLong("currCityCode", 0));
		row.put("travelWay", request.get("travelWay"));
		row.put("routeCode", request.getLong("routeCode", 0));
		row.put("goBackType", request.get("goBackType"));
		row.put("stationCode", request.getLong("stationCode", 0));
		row.put("address", request.get("address"));
		row.put("deviceInfo", request.get("deviceInfo"));
		row.put("imageId", request.get("imageId"));
		row.put("routeExplain", request.get("explain"));
		row.put("version", request.get("version"));
		row.put("status", 0);
		row.put("createTime", now);
		row.put("updateTime", now);
		row.put("sortVal", now);
		row.put("userReplyTime", now);
		row.put("systemReplyTime", 0L);
		Map<String, Object> kept = request.getStore().insert("feedbacks", row);
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("id", kept.get("id"));
		data.put("createTime", now);
		return data("data", data);
	}

	/**
	 * The user's feedback, newest first, a page of pageSize before maxValue (or after it when
	 * searchType is LOAD_NEW), with the feedback that has replies the user has not read.
	 */
	Map<String, Object> listFeedback(Request request) throws ServerException {
		String userId = request.require("userId");
		long maxValue = request.getLong("maxValue", 0);
		int pageSize = request.getInt("pageSize", 20);
		boolean newer = request.getInt("searchType", LOAD_NEW) == LOAD_NEW;
		Store store = request.getStore();
		List<Map<String, Object>> mine = store.select("feedbacks", "userId", userId);
		sortNewestFirst(mine, "sortVal");
		List<Object> data = new ArrayList<Object>();
		List<Object> newReplies = new ArrayList<Object>();
		for (Map<String, Object> feedback : mine) {
			Map<String, Object> row = feedbackRow(store, feedback);
			if (Store.number(row.get("newReplyCount"), 0) > 0) newReplies.add(row);
			long sortVal = (long) Store.number(feedback.get("sortVal"), 0);
			if (maxValue > 0 && (newer ? sortVal <= maxValue : sortVal >= maxValue)) continue;
			if (data.size() < pageSize) data.add(row);
		}
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("data", data);
		result.put("newReplyList", newReplies);
		return result;
	}

	/** The status and unread reply count of the user's feedback of the ids ("data": "12,40"). */
	Map<String, Object> listFeedbackStats(Request request) throws ServerException {
		String userId = request.require("userId");
		Store store = request.getStore();
		List<Object> data = new ArrayList<Object>();
		for (String id : request.require("data").split(",")) {
			long feedbackId;
			try {
				feedbackId = Long.parseLong(id.trim());
			} catch (NumberFormatException e) {
				throw new ServerException(ResultCode.PARAMS_ERROR, ResultCode.PARAMS_ERROR.getMessage() + "：data");
			}
			List<Map<String, Object>> found = store.select("feedbacks", "id", feedbackId, "userId", userId);
			if (found.isEmpty()) continue;
			Map<String, Object> full = feedbackRow(store, found.get(0));
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			for (String key : new String[] {"id", "status", "newReplyCount", "userId", "headImg", "nickName"}) {
				row.put(key, full.get(key));
			}
			data.add(row);
		}
		return data("data", data);
	}

	/** A reply to a feedback: by its own user, or by another (the service); answers its id and time. */
	Map<String, Object> replyFeedback(Request request) throws ServerException {
		String userId = request.require("userId");
		String content = request.require("content");
		long feedbackId = request.getLong("feedbackId", 0);
		Store store = request.getStore();
		Map<String, Object> feedback = feedback(store, feedbackId);
		long now = System.currentTimeMillis();
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("feedbackId", feedbackId);
		row.put("userId", userId);
		row.put("content", content);
		row.put("imageId", request.get("imageId"));
		row.put("type", request.getInt("type", 1));
		row.put("status", 0);
		row.put("cityCode", request.getLong("cityCode", 0));
		row.put("address", request.get("address"));
		row.put("createTime", now);
		row.put("updateTime", now);
		Map<String, Object> kept = store.insert("feedbackReplies", row);
		Map<String, Object> changes = new HashMap<String, Object>();
		changes.put("updateTime", now);
		changes.put("sortVal", now);
		changes.put(Store.same(feedback.get("userId"), userId) ? "userReplyTime" : "systemReplyTime", now);
		store.update("feedbacks", changes, "id", feedbackId);
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("id", kept.get("id"));
		data.put("createTime", now);
		return data("data", data);
	}

	/**
	 * A feedback's replies, oldest first, a page of pageSize after maxValue (a reply id); the
	 * replies that others gave are read by the feedback's user from then on.
	 */
	Map<String, Object> listFeedbackReplies(Request request) throws ServerException {
		String userId = request.require("userId");
		long feedbackId = request.getLong("feedbackId", 0);
		long maxValue = request.getLong("maxValue", 0);
		int pageSize = request.getInt("pageSize", 20);
		Store store = request.getStore();
		Map<String, Object> feedback = feedback(store, feedbackId);
		List<Object> data = new ArrayList<Object>();
		for (Map<String, Object> reply : store.select("feedbackReplies", "feedbackId", feedbackId)) {
			if (maxValue > 0 && Store.number(reply.get("id"), 0) <= maxValue) continue;
			if (data.size() >= pageSize) break;
			Map<String, Object> row = new LinkedHashMap<String, Object>(reply);
			putUser(store, row, String.valueOf(reply.get("userId")));
			data.add(row);
		}
		if (Store.same(feedback.get("userId"), userId)) {
			for (Map<String, Object> reply : store.select("feedbackReplies", "feedbackId", feedbackId, "status", 0)) {
				if (!Store.same(reply.get("userId"), userId)) {
					store.update("feedbackReplies", Collections.<String, Object>singletonMap("status", 1), "id", reply.get("id"));
				}
			}
		}
		return data("data", data);
	}

	private static Map<String, Object> feedback(Store store, long id) throws ServerException {
		List<Map<String, Object>> found = store.select("feedbacks", "id", id);
		if (found.isEmpty()) {
			throw new ServerException(ResultCode.PARAMS_ERROR, "反馈不存在");
		}
		return found.get(0);
	}

	/** A feedback as the list shows it: with its user and the replies by others that the user has not read. */
	private static Map<String, Object> feedbackRow(Store store, Map<String, Object> feedback) {
		Map<String, Object> row = new LinkedHashMap<String, Object>(feedback);
		String userId = String.valueOf(feedback.get("userId"));
		int unread = 0;
		int mine = 0;
		for (Map<String, Object> reply : store.select("feedbackReplies", "feedbackId", feedback.get("id"))) {
			if (Store.same(reply.get("userId"), userId)) {
				mine++;
			} else if (Store.number(reply.get("status"), 0) == 0) {
				unread++;
			}
		}
		row.put("newReplyCount", unread);
		row.put("userNewReplyCount", mine);
		Map<String, Object> city = store.city((long) Store.number(feedback.get("cityCode"), 0));
		row.put("cityName", city == null ? "" : city.get("name"));
		putUser(store, row, userId);
		return row;
	}

	private static void putUser(Store store, Map<String, Object> row, String userId) {
		List<Map<String, Object>> users = store.select("users", "userId", userId);
		Map<String, Object> user = users.isEmpty() ? Collections.<String, Object>emptyMap() : users.get(0);
		row.put("headImg", user.get("headImg"));
		row.put("nickName", user.get("nickName"));
		row.put("sex", user.get("sex"));
		row.put("signature", user.get("signature"));
	}

	// ---------------------------------- announcements ----------------------------------

	/**
	 * The city's announcements, newest first, a page of pageSize created before maxValue (a create
	 * time; after it when searchType is LOAD_NEW).
	 */
	Map<String, Object> listAnnouncements(Request request) throws ServerException {
		long cityCode = request.getLong("cityCode", 0);
		long maxValue = request.getLong("maxValue", 0);
		int pageSize = request.getInt("pageSize", 20);
		boolean newer = request.getInt("searchType", LOAD_NEW) == LOAD_NEW;
		String userId = request.get("userId");
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>(request.getStore().find("announcements", "cityCode", cityCode));
		sortNewestFirst(all, "createTime");
		List<Object> data = new ArrayList<Object>();
		for (Map<String, Object> announcement : all) {
			long createTime = (long) Store.number(announcement.get("createTime"), 0);
			if (maxValue > 0 && (newer ? createTime <= maxValue : createTime >= maxValue)) continue;
			if (data.size() >= pageSize) break;
			data.add(announcementRow(request.getStore(), announcement, userId));
		}
		return data("data", data);
	}

	/** One announcement, its fields at the top level (the caller reads them from there); the user has read it. */
	Map<String, Object> showAnnouncement(Request request) throws ServerException {
		Map<String, Object> announcement = announcement(request);
		String userId = request.get("userId");
		if (!Request.isBlank(userId)) markRead(request.getStore(), userId, announcement);
		return announcementRow(request.getStore(), announcement, userId);
	}

	/** The user has read the announcement; answers its read status (1). */
	Map<String, Object> readAnnouncement(Request request) throws ServerException {
		String userId = request.require("userId");
		Map<String, Object> announcement = announcement(request);
		markRead(request.getStore(), userId, announcement);
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("status", 1);
		return data("data", data);
	}

	private static void markRead(Store store, String userId, Map<String, Object> announcement) {
		if (store.select("announcementReads", "userId", userId, "annId", announcement.get("id")).isEmpty()) {
			Map<String, Object> read = new LinkedHashMap<String, Object>();
			read.put("userId", userId);
			read.put("annId", announcement.get("id"));
			read.put("time", System.currentTimeMillis());
			store.insert("announcementReads", read);
		}
	}

	private static Map<String, Object> announcement(Request request) throws ServerException {
		Map<String, Object> announcement = request.getStore().first("announcements", "id", request.getLong("id", 0));
		if (announcement == null) {
			throw new ServerException(ResultCode.PARAMS_ERROR, "公告不存在");
		}
		return announcement;
	}

	/**
	 * An announcement with its status (newsStatus: 1 shown, 0 withdrawn; its "status", else 1),
	 * whether the user read it (readStatus 1) and how many users read it.
	 */
	private static Map<String, Object> announcementRow(Store store, Map<String, Object> announcement, String userId) {
		Map<String, Object> row = new LinkedHashMap<String, Object>(announcement);
		Object id = announcement.get("id");
		boolean read = !Request.isBlank(userId) && !store.select("announcementReads", "userId", userId, "annId", id).isEmpty();
		row.put("newsStatus", (int) Store.number(announcement.get("status"), 1));
		row.put("readStatus", read ? 1 : 0);
		row.put("userReadCount", store.select("announcementReads", "annId", id).size());
		if (row.get("htmlUrl") == null) row.put("htmlUrl", "");
		return row;
	}

	// ---------------------------------- news articles ----------------------------------

	/**
	 * The articles of a type (of the city, when one is sent), newest id first: a page of pageSize
	 * with ids above maxValue (the newest id the list shows) when searchType is LOAD_NEW, else
	 * below minValue (the oldest it shows); a bound of 0 gives the first page.
	 */
	Map<String, Object> listArticles(Request request) throws ServerException {
		int type = (int) request.getLong("type", 0);
		long cityCode = request.getLong("cityCode", 0);
		long maxValue = request.getLong("maxValue", 0);
		long minValue = request.getLong("minValue", 0);
		int pageSize = request.getInt("pageSize", 20);
		boolean newer = request.getInt("searchType", LOAD_NEW) == LOAD_NEW;
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>(request.getStore().find("newsArticles", "type", type));
		sortNewestFirst(all, "id");
		List<Object> data = new ArrayList<Object>();
		for (Map<String, Object> article : all) {
			long id = (long) Store.number(article.get("id"), 0);
			if (cityCode > 0 && !Store.same(article.get("cityCode"), cityCode)) continue;
			if (newer ? maxValue > 0 && id <= maxValue : minValue > 0 && id >= minValue) continue;
			if (data.size() >= pageSize) break;
			Map<String, Object> row = new LinkedHashMap<String, Object>(article);
			row.put("readCount", request.getStore().select("newsArticleReads", "articleId", id).size());
			data.add(row);
		}
		return data("data", data);
	}

	/** Keeps that the user opened the news of a type; answers how often the user has. */
	Map<String, Object> statArticles(Request request) throws ServerException {
		String userId = request.require("userId");
		Map<String, Object> row = articleRecord(request, userId);
		request.getStore().insert("newsArticleStats", row);
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("type", row.get("type"));
		data.put("count", request.getStore().select("newsArticleStats", "userId", userId, "type", row.get("type")).size());
		return data("data", data);
	}

	/** The user has read the article (once a user); answers how many users have read it. */
	Map<String, Object> readArticle(Request request) throws ServerException {
		String userId = request.require("userId");
		request.require("id");
		long id = request.getLong("id", 0);
		if (request.getStore().first("newsArticles", "id", id) == null) {
			throw new ServerException(ResultCode.PARAMS_ERROR, "资讯不存在");
		}
		Store store = request.getStore();
		if (store.select("newsArticleReads", "userId", userId, "articleId", id).isEmpty()) {
			Map<String, Object> row = articleRecord(request, userId);
			row.put("articleId", id);
			store.insert("newsArticleReads", row);
		}
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("id", id);
		data.put("readCount", store.select("newsArticleReads", "articleId", id).size());
		return data("data", data);
	}

	private static Map<String, Object> articleRecord(Request request, String userId) throws ServerException {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("userId", userId);
		row.put("userType", request.getInt("userType", 0));
		row.put("type", request.getInt("type", 0));
		row.put("cityCode", request.getLong("cityCode", 0));
		row.put("address", request.get("address"));
		row.put("lat", request.getDouble("lat", 0));
		row.put("lng", request.getDouble("lng", 0));
		row.put("time", System.currentTimeMillis());
		return row;
	}

	// ---------------------------------- the news notice ----------------------------------

	/**
	 * The news notice: an announcement of the type (1 news, 2 holiday; an announcement without a
	 * type is news), its fields at the top level; the user has read it.
	 */
	Map<String, Object> showNewsNotice(Request request) throws ServerException {
		Map<String, Object> announcement = newsNotice(request);
		if (announcement == null) {
			throw new ServerException(ResultCode.PARAMS_ERROR, "公告不存在");
		}
		String userId = request.get("userId");
		if (!Request.isBlank(userId)) markRead(request.getStore(), userId, announcement);
		Map<String, Object> row = announcementRow(request.getStore(), announcement, userId);
		row.put("type", request.getInt("type", 1));
		return row;
	}

	/** The update time of the news notice; 0 when it is gone or withdrawn (the app drops its copy). */
	Map<String, Object> newsNoticeUpdateTime(Request request) throws ServerException {
		Map<String, Object> announcement = newsNotice(request);
		long time = 0;
		if (announcement != null && Store.number(announcement.get("status"), 1) != 0) {
			time = (long) Store.number(announcement.get("updateTime"), 0);
		}
		return data("time", time);
	}

	private static Map<String, Object> newsNotice(Request request) throws ServerException {
		Map<String, Object> announcement = request.getStore().first("announcements", "id", request.getLong("id", 0));
		if (announcement == null || Store.number(announcement.get("type"), 1) != request.getInt("type", 1)) return null;
		return announcement;
	}

	// ---------------------------------- trip reports and the app's update ----------------------------------

	/**
	 * The condition reports of the lines (ReportHandler's "vehicleReports" of kind seat), of the
	 * city, travel way, line and direction where each is given (not 0), newest first: a page of
	 * pageSize reported after maxValue (a time) when searchType is LOAD_NEW, else before it (0:
	 * the newest page); each with its line's name and the reporter's profile.
	 */
	Map<String, Object> listRouteReports(Request request) throws ServerException {
		Store store = request.getStore();
		long maxValue = request.getLong("maxValue", 0);
		int pageSize = request.getInt("pageSize", 20);
		boolean newer = request.getInt("searchType", LOAD_NEW) == LOAD_NEW;
		List<Map<String, Object>> reports = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> report : store.select("vehicleReports", "kind", "seat")) {
			boolean asked = true;
			for (String field : new String[] {"cityCode", "travelWay", "routeCode", "goBackType"}) {
				long value = request.getLong(field, 0);
				asked &= value == 0 || Store.same(report.get(field), value);
			}
			long time = (long) Store.number(report.get("createTime"), 0);
			if (asked && (maxValue <= 0 || (newer ? time > maxValue : time < maxValue))) reports.add(report);
		}
		sortNewestFirst(reports, "createTime");
		List<Object> data = new ArrayList<Object>();
		for (Map<String, Object> report : reports.subList(0, Math.min(pageSize, reports.size()))) {
			Map<String, Object> row = new LinkedHashMap<String, Object>(report);
			row.put("type", report.get("reportType"));
			row.put("val", report.get("seat"));
			row.put("valView", report.get("seatView"));
			Map<String, Object> city = store.city((long) Store.number(report.get("cityCode"), 0));
			row.put("cityName", city == null ? "" : city.get("name"));
			for (String lines : new String[] {"busLines", "metroLines"}) {
				Map<String, Object> line = store.first(lines, "code", report.get("routeCode"));
				if (line != null) row.put("routeName", line.get("name"));
			}
			List<Map<String, Object>> users = store.select("users", "userId", report.get("userId"));
			if (!users.isEmpty()) {
				for (String field : new String[] {"nickName", "headImg", "sex", "birthday", "profession"}) {
					row.put(field, users.get(0).get(field));
				}
			}
			data.add(row);
		}
		return data("data", data);
	}

	/**
	 * The app file of the newest version of the app (the versions of type 101; DownloadThread
	 * asks for it with the installed version and the client's details): made when asked, a
	 * package (zip) that names its version, as large as the version's size (in KB) says.
	 */
	Map<String, Object> downloadNewVersion(Request request) throws ServerException {
		Map<String, Object> newest = null;
		for (Map<String, Object> version : request.getStore().find("versions", "type", 101L)) {
			if (newest == null || Store.number(version.get("code"), 0) > Store.number(newest.get("code"), 0)) newest = version;
		}
		if (newest == null) {
			throw new ServerException(ResultCode.FILE_NOTEXIT, "没有应用版本");
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ZipOutputStream zip = new ZipOutputStream(bytes);
			stored(zip, "META-INF/version.properties",
					("versionCode=" + (long) Store.number(newest.get("code"), 0) + "\nversionName=" + newest.get("name") + "\n").getBytes("UTF-8"));
			stored(zip, "assets/app.bin", new byte[(int) Store.number(newest.get("size"), 0) * 1024]);
			zip.close();
			return data(BackendServer.BODY, bytes.toByteArray());
		} catch (IOException e) {
			throw new ServerException(ResultCode.ERROR, ResultCode.ERROR.getMessage() + "：" + e);
		}
	}

	/** An entry kept as it is (not compressed), so that the file has the size given. */
	private static void stored(ZipOutputStream zip, String name, byte[] content) throws IOException {
		ZipEntry entry = new ZipEntry(name);
		CRC32 crc = new CRC32();
		crc.update(content);
		entry.setMethod(ZipEntry.STORED);
		entry.setSize(content.length);
		entry.setCrc(crc.getValue());
		zip.putNextEntry(entry);
		zip.write(content);
		zip.closeEntry();
	}

	// ---------------------------------------------------------------------------------

	private static void sortNewestFirst(List<Map<String, Object>> rows, final String field) {
		Collections.sort(rows, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return Double.compare(Store.number(b.get(field), 0), Store.number(a.get(field), 0));
			}
		});
	}

	private static Map<String, Object> data(String name, Object value) {
		Map<String, Object> result = new HashMap<String, Object>();
		result.put(name, value);
		return result;
	}
}
