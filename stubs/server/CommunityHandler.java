/*
 * Stand-in for the app's servers (the backend replacement): the community and posts methods.
 * Written from the callers: community/CommunityPostServer, CommunityTopicService,
 * g/a/misc/PostServer and ImagePraiseServer, photo/ImageService (the image upload).
 *
 * Tables: "communityPosts" (the community's posts, the keys that CommunityPostServer.parsePost
 * reads), "communityComments" (their comments, parseComment's keys), "postFavorites" (userId,
 * postId, time), "postVisits" and "postReads" (userId, postId, time), "dynamicPosts" and
 * "dynamicComments" (the posts and comments of PostServer, PostVO's and CommentVO's fields),
 * "postPraises" (userId, postId, operateType), "imagePraises" (userId, imageId, operateType),
 * "postShares", "uploads" (userId, fileId, type, bytes). A user's nickName, headImg and sex come from
 * "users" where it holds the user.
 */
package server;

import com.bravavex.app.api.ResourceType;
import com.bravavex.app.result.ResultCode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommunityHandler implements Part {

	/** LoadDirection values: newer than the cursor, older than it. */
	static final int NEW = 1, OLD = 2;

	/** Praise operations (constant/post/PraiseAction). */
	static final int CANCEL = 0, PRAISE = 1;

	private static final Pattern UPLOAD_FIELD = Pattern.compile("name=\"(\\w+)\";\r\n\r\n([^\r\n]*)");

	@Override
	public void register(BackendServer server) {
		server.register("/community/post/publish", this::publish);
		server.register("/community/postNewsTask/list", this::listTopicPosts);
		server.register("/community/post/list/relpy", this::listRepliedPosts);
		server.register("/community/post/list/hot", this::listHotPosts);
		server.register("/community/post/list/myPost", this::listMyPosts);
		server.register("/community/post/list/myFavorite", this::listMyFavorites);
		server.register("/community/postNews/list/stat", this::listPostStats);
		server.register("/community/post/show", this::showPost);
		server.register("/community/post/comment", this::comment);
		server.register("/community/post/comment/list", this::listComments);
		server.register("/community/post/comment/list/my", this::listMyComments);
		server.register("/community/post/comment/delete", this::deleteComment);
		server.register("/community/post/favorite", this::favorite);
		server.register("/community/post/favorite/delete", this::unfavorite);
		server.register("/community/post/mypost/delete", this::deleteMyPost);
		server.register("/community/post/read/status", this::readStatus);
		server.register("/community/post/visit", this::visit);
		server.register("/post/publish", this::publishDynamic);
		server.register("/post/list", this::listDynamics);
		server.register("/post/list/user", this::listUserDynamics);
		server.register("/post/list/stat", this::listDynamicStats);
		server.register("/post/show", this::showDynamic);
		server.register("/post/comment", this::commentDynamic);
		server.register("/post/comment/list", this::listDynamicComments);
		server.register("/post/delete", this::deleteDynamic);
		server.register("/post/share", this::share);
		server.register("/post/praise/batch", this::praisePosts);
		server.register("/image/praise/batch", this::praiseImages);
		server.register("/file/upload/image", this::upload);
		server.register("/images/post/", this::getPostImage);
	}

	// ---------------------------------- community posts ----------------------------------

	/**
	 * A new post of a topic: text (title or content) or images; its id, time, city and anonymous
	 * name. A post without the user's location ("cityCode") belongs to the city chosen ("optCityCode").
	 */
	Map<String, Object> publish(Request request) throws ServerException {
		String userId = request.require("userId");
		String title = request.get("title"), content = request.get("content"), imageId = request.get("imageId");
		if (Request.isBlank(title) && Request.isBlank(content) && Request.isBlank(imageId)) {
			throw new ServerException(ResultCode.PARAMS_NULL, ResultCode.PARAMS_NULL.getMessage() + "：content");
		}
		long now = System.currentTimeMillis();
		Store store = request.getStore();
		Map<String, Object> post = new LinkedHashMap<String, Object>();
		long id = store.nextId();
		post.put("id", id);
		post.put("postId", id);
		post.put("topicId", request.getLong("topicId", 0));
		post.put("userId", userId);
		post.put("title", title);
		post.put("content", content);
		post.put("imageId", imageId);
		post.put("imageIds", imageId);
		post.put("trafficeWay", request.getInt("trafficeWay", 0));
		post.put("revelationType", request.getLong("revelationType", 0));
		// the city where the user is, else the city that the user has chosen (optCityCode)
		post.put("cityCode", request.getLong("cityCode", request.getLong("optCityCode", 0)));
		post.put("publishAddress", request.get("publishAddress"));
		post.put("routeCode", request.getLong("routeCode", 0));
		post.put("anonymousName", "乘客" + id);
		post.put("commentCount", 0);
		post.put("visitCount", 0);
		post.put("praiseGoodCount", 0);
		post.put("postStatus", 1);
		post.put("systemType", 1);
		post.put("createTime", now);
		post.put("updateTime", now);
		store.insert("communityPosts", post);
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("postId", id);
		data.put("anonymousName", post.get("anonymousName"));
		data.put("createTime", now);
		data.put("cityCode", post.get("cityCode"));
		return data;
	}

	/** The topic's posts (topicId), newest first, paged on the post id; the top posts beside them. */
	Map<String, Object> listTopicPosts(Request request) throws ServerException {
		long topicId = request.getLong("topicId", 0);
		List<Map<String, Object>> posts = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> top = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> post : cityPosts(request)) {
			if (!Store.same(post.get("topicId"), topicId)) continue;
			post.put("sortVal", post.get("postId"));
			(Store.number(post.get("zhiDingStatus"), 0) == 1 ? top : posts).add(post);
		}
		Map<String, Object> result = data(page(request, posts, "sortVal"), request);
		result.put("topPostList", view(top, request));
		return result;
	}

	/** Posts that have comments, the latest commented first, paged on that time. */
	Map<String, Object> listRepliedPosts(Request request) throws ServerException {
		List<Map<String, Object>> posts = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> post : cityPosts(request)) {
			if (Store.number(post.get("commentCount"), 0) <= 0) continue;
			if (request.getLong("topicId", 0) != 0 && !Store.same(post.get("topicId"), request.getLong("topicId", 0))) continue;
			post.put("sortVal", post.get("updateTime"));
			posts.add(post);
		}
		return data(page(request, posts, "sortVal"), request);
	}

	/**
	 * The hot posts: most comments and praises first (sortVal), then the newest; an OLD page goes
	 * on after the post "id" with the sort value "maxValue".
	 */
	Map<String, Object> listHotPosts(Request request) throws ServerException {
		List<Map<String, Object>> posts = cityPosts(request);
		for (Map<String, Object> post : posts) {
			post.put("sortVal", (long) (Store.number(post.get("commentCount"), 0) + Store.number(post.get("praiseGoodCount"), 0)));
		}
		Collections.sort(posts, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				int c = Double.compare(Store.number(b.get("sortVal"), 0), Store.number(a.get("sortVal"), 0));
				return c != 0 ? c : Double.compare(Store.number(b.get("postId"), 0), Store.number(a.get("postId"), 0));
			}
		});
		int from = 0;
		long lastId = request.getLong("id", 0);
		if (request.getInt("searchType", NEW) != NEW && lastId != 0) {
			for (int i = 0; i < posts.size(); i++) {
				if (Store.same(posts.get(i).get("postId"), lastId)) from = i + 1;
			}
		}
		int pageSize = request.getInt("pageSize", 20);
		return data(posts.subList(Math.min(from, posts.size()), Math.min(from + pageSize, posts.size())), request);
	}

	/** The user's own posts, newest first, paged on the post id. */
	Map<String, Object> listMyPosts(Request request) throws ServerException {
		String userId = request.require("userId");
		List<Map<String, Object>> posts = request.getStore().select("communityPosts", "userId", userId);
		for (Map<String, Object> post : posts) post.put("sortVal", post.get("postId"));
		return data(page(request, posts, "postId"), request);
	}

	/** The posts that the user keeps as favourites, the latest kept first, paged on that time ("updateTime"). */
	Map<String, Object> listMyFavorites(Request request) throws ServerException {
		String userId = request.require("userId");
		List<Map<String, Object>> posts = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> favorite : request.getStore().select("postFavorites", "userId", userId)) {
			Map<String, Object> post = post(request.getStore(), favorite.get("postId"));
			if (post == null) continue;
			post.put("updateTime", favorite.get("time"));
			post.put("sortVal", favorite.get("time"));
			posts.add(post);
		}
		return data(page(request, posts, "updateTime"), request);
	}

	/** The counts of the posts named in "data" (ids joined by commas). */
	Map<String, Object> listPostStats(Request request) throws ServerException {
		List<Map<String, Object>> posts = new ArrayList<Map<String, Object>>();
		for (Long id : ids(request.require("data"))) {
			Map<String, Object> post = post(request.getStore(), id);
			if (post != null) posts.add(post);
		}
		return data(view(posts, request), request);
	}

	/** One post, with the user's favourite and praise marks; a deleted or unknown post is refused. */
	Map<String, Object> showPost(Request request) throws ServerException {
		request.require("userId");
		Map<String, Object> post = post(request.getStore(), request.getLong("postId", 0));
		if (post == null) {
			throw new ServerException(ResultCode.FILE_NOTEXIT, "帖子不存在");
		}
		return single(view(Collections.singletonList(post), request).get(0));
	}

	/** The user's comment on a post (or on a comment of it, "targetId"): its id, order and time. */
	Map<String, Object> comment(Request request) throws ServerException {
		String userId = request.require("userId");
		String content = request.get("content"), imageId = request.get("imageId");
		if (Request.isBlank(content) && Request.isBlank(imageId)) {
			throw new ServerException(ResultCode.PARAMS_NULL, ResultCode.PARAMS_NULL.getMessage() + "：content");
		}
		Store store = request.getStore();
		long postId = request.getLong("postId", 0);
		Map<String, Object> post = post(store, postId);
		if (post == null) {
			throw new ServerException(ResultCode.FILE_NOTEXIT, "帖子不存在");
		}
		long targetId = request.getLong("targetId", 0);
		if (targetId != 0 && store.select("communityComments", "commentId", targetId, "postId", postId).isEmpty()) {
			throw new ServerException(ResultCode.PARAMS_ERROR, "评论不存在");
		}
		long now = System.currentTimeMillis();
		long id = store.nextId();
		int seq = (int) Store.number(post.get("commentSeq"), 0) + 1;
		Map<String, Object> comment = new LinkedHashMap<String, Object>();
		comment.put("id", id);
		comment.put("commentId", id);
		comment.put("postId", postId);
		comment.put("postTitle", post.get("title"));
		comment.put("seq", seq);
		comment.put("content", content);
		comment.put("imageId", imageId);
		comment.put("targetCommentId", targetId);
		comment.put("userId", userId);
		comment.put("anonymousName", "乘客" + id);
		comment.put("cityCode", request.getLong("cityCode", 0));
		comment.put("publishAddress", request.get("publishAddress"));
		comment.put("status", 1);
		comment.put("systemType", 1);
		comment.put("createTime", now);
		store.insert("communityComments", comment);
		Map<String, Object> counts = new HashMap<String, Object>();
		counts.put("commentSeq", seq);
		counts.put("commentCount", (long) Store.number(post.get("commentCount"), 0) + 1);
		counts.put("updateTime", now);
		store.update("communityPosts", counts, "postId", postId);
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("commentId", id);
		data.put("seq", seq);
		data.put("anonymousName", comment.get("anonymousName"));
		data.put("createTime", now);
		data.put("cityCode", comment.get("cityCode"));
		return data;
	}

	/** The post's comments, newest first, paged on the comment id, each with the comment it answers. */
	Map<String, Object> listComments(Request request) throws ServerException {
		request.require("userId");
		Store store = request.getStore();
		long postId = request.getLong("postId", 0);
		if (post(store, postId) == null) {
			throw new ServerException(ResultCode.FILE_NOTEXIT, "帖子不存在");
		}
		List<Map<String, Object>> comments = page(request, store.select("communityComments", "postId", postId), "commentId");
		for (Map<String, Object> comment : comments) {
			withUser(store, comment);
			long target = (long) Store.number(comment.get("targetCommentId"), 0);
			if (target != 0) {
				List<Map<String, Object>> targets = store.select("communityComments", "commentId", target);
				if (!targets.isEmpty()) comment.put("targetComment", withUser(store, targets.get(0)));
			}
		}
		return data("data", comments);
	}

	/** The user's comments, newest first, paged on their time. */
	Map<String, Object> listMyComments(Request request) throws ServerException {
		String userId = request.require("userId");
		Store store = request.getStore();
		List<Map<String, Object>> comments = page(request, store.select("communityComments", "userId", userId), "createTime");
		for (Map<String, Object> comment : comments) withUser(store, comment);
		return data("data", comments);
	}

	/** The user deletes a comment of their own; the post's count goes down. */
	Map<String, Object> deleteComment(Request request) throws ServerException {
		String userId = request.require("userId");
		Store store = request.getStore();
		long commentId = request.getLong("commentId", 0);
		List<Map<String, Object>> comments = store.select("communityComments", "commentId", commentId);
		if (comments.isEmpty()) {
			throw new ServerException(ResultCode.FILE_NOTEXIT, "评论不存在");
		}
		if (!userId.equals(comments.get(0).get("userId"))) {
			throw new ServerException(ResultCode.ERROR, "只能删除自己的评论");
		}
		store.delete("communityComments", "commentId", commentId);
		Object postId = comments.get(0).get("postId");
		Map<String, Object> post = post(store, postId);
		if (post != null) {
			Map<String, Object> counts = new HashMap<String, Object>();
			counts.put("commentCount", Math.max(0L, (long) Store.number(post.get("commentCount"), 0) - 1));
			store.update("communityPosts", counts, "postId", postId);
		}
		return data("data", commentId);
	}

	/** The user keeps the post as a favourite (once). */
	Map<String, Object> favorite(Request request) throws ServerException {
		String userId = request.require("userId");
		long postId = request.getLong("postId", 0);
		if (post(request.getStore(), postId) == null) {
			throw new ServerException(ResultCode.FILE_NOTEXIT, "帖子不存在");
		}
		if (request.getStore().select("postFavorites", "userId", userId, "postId", postId).isEmpty()) {
			Map<String, Object> favorite = new LinkedHashMap<String, Object>();
			favorite.put("userId", userId);
			favorite.put("postId", postId);
			favorite.put("time", System.currentTimeMillis());
			request.getStore().insert("postFavorites", favorite);
		}
		return null;
	}

	/** The user no longer keeps the post. */
	Map<String, Object> unfavorite(Request request) throws ServerException {
		String userId = request.require("userId");
		if (request.getStore().delete("postFavorites", "userId", userId, "postId", request.getLong("postId", 0)) == 0) {
			throw new ServerException(ResultCode.PARAMS_ERROR, "没有收藏该帖子");
		}
		return null;
	}

	/** The user deletes a post of their own, with its comments and the favourites of it. */
	Map<String, Object> deleteMyPost(Request request) throws ServerException {
		String userId = request.require("userId");
		Store store = request.getStore();
		long postId = request.getLong("postId", 0);
		Map<String, Object> post = post(store, postId);
		if (post == null) {
			throw new ServerException(ResultCode.FILE_NOTEXIT, "帖子不存在");
		}
		if (!userId.equals(post.get("userId"))) {
			throw new ServerException(ResultCode.ERROR, "只能删除自己的帖子");
		}
		store.delete("communityPosts", "postId", postId);
		store.delete("communityComments", "postId", postId);
		store.delete("postFavorites", "postId", postId);
		return null;
	}

	/** Whether the user has read the post ("status" 1) or not (0); reading it marks it read. */
	Map<String, Object> readStatus(Request request) throws ServerException {
		String userId = request.require("userId");
		long postId = request.getLong("postId", 0);
		Store store = request.getStore();
		boolean read = !store.select("postReads", "userId", userId, "postId", postId).isEmpty();
		if (!read) {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("userId", userId);
			row.put("postId", postId);
			row.put("time", System.currentTimeMillis());
			store.insert("postReads", row);
		}
		Map<String, Object> status = new LinkedHashMap<String, Object>();
		status.put("status", read ? 1 : 0);
		return single(status);
	}

	/** Counts a visit of the post. */
	Map<String, Object> visit(Request request) throws ServerException {
		String userId = request.require("userId");
		long postId = request.getLong("postId", 0);
		Store store = request.getStore();
		Map<String, Object> post = post(store, postId);
		if (post == null) {
			throw new ServerException(ResultCode.FILE_NOTEXIT, "帖子不存在");
		}
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("userId", userId);
		row.put("postId", postId);
		row.put("type", request.getInt("type", 0));
		row.put("time", System.currentTimeMillis());
		store.insert("postVisits", row);
		Map<String, Object> counts = new HashMap<String, Object>();
		counts.put("visitCount", (long) Store.number(post.get("visitCount"), 0) + 1);
		store.update("communityPosts", counts, "postId", postId);
		return null;
	}

	// ---------------------------------- posts (PostServer) ----------------------------------

	/** A new post on a line: its id. */
	Map<String, Object> publishDynamic(Request request) throws ServerException {
		String userId = request.require("userId");
		if (Request.isBlank(request.get("content")) && Request.isBlank(request.get("imagePath"))) {
			throw new ServerException(ResultCode.PARAMS_NULL, ResultCode.PARAMS_NULL.getMessage() + "：content");
		}
		Store store = request.getStore();
		Map<String, Object> post = new LinkedHashMap<String, Object>();
		for (String name : new String[] {"upId", "content", "imagePath", "stationName", "publishAddress", "busNo", "busId", "sendId", "deviceId"}) {
			post.put(name, request.get(name));
		}
		for (String name : new String[] {"cityCode", "routeCode", "goBackType", "travelWay", "travelType", "postType", "contentType", "stationSeq", "stationCode", "score"}) {
			post.put(name, request.getLong(name, 0));
		}
		long id = store.nextId();
		post.put("id", id);
		post.put("postId", id);
		post.put("userId", userId);
		post.put("lat", request.getDouble("lat", 0));
		post.put("lng", request.getDouble("lng", 0));
		post.put("status", 1);
		post.put("createTime", System.currentTimeMillis());
		store.insert("dynamicPosts", post);
		return data("postId", id);
	}

	/** The city's posts (of the line and direction, of the content type, when given), newest first. */
	Map<String, Object> listDynamics(Request request) throws ServerException {
		List<Map<String, Object>> posts = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> post : request.getStore().select("dynamicPosts")) {
			if (!matches(post, "cityCode", request.getLong("cityCode", 0))) continue;
			if (!matches(post, "routeCode", request.getLong("routeCode", 0))) continue;
			if (!matches(post, "goBackType", request.getLong("goBackType", 0))) continue;
			if (!matches(post, "contentType", request.getLong("contentType", 0))) continue;
			if (!matches(post, "travelWay", request.getLong("travelWay", 0))) continue;
			posts.add(post);
		}
		return data("data", dynamics(request, page(request, posts, "postId"), request.get("visitorId")));
	}

	/** The user's posts, newest first, with the rides (BusHandler's "rides") that they were published on ("userUpdowns"). */
	Map<String, Object> listUserDynamics(Request request) throws ServerException {
		String userId = request.require("userId");
		List<Map<String, Object>> posts = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> post : request.getStore().select("dynamicPosts", "userId", userId)) {
			if (matches(post, "contentType", request.getLong("contentType", 0))) posts.add(post);
		}
		posts = dynamics(request, page(request, posts, "postId"), request.get("visitorId"));
		List<Map<String, Object>> updowns = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> post : posts) {
			List<Map<String, Object>> rides = request.getStore().select("rides", "upId", post.get("upId"));
			if (Request.isBlank((String) post.get("upId")) || rides.isEmpty()) continue;
			rides.get(0).put("id", post.get("upId"));
			updowns.add(rides.get(0));
		}
		Map<String, Object> result = data("data", posts);
		result.put("userUpdowns", updowns);
		return result;
	}

	/** The counts of the posts named in "data". */
	Map<String, Object> listDynamicStats(Request request) throws ServerException {
		List<Map<String, Object>> posts = new ArrayList<Map<String, Object>>();
		for (Long id : ids(request.require("data"))) {
			posts.addAll(request.getStore().select("dynamicPosts", "postId", id));
		}
		return data("data", dynamics(request, posts, request.get("userId")));
	}

	/** One post. */
	Map<String, Object> showDynamic(Request request) throws ServerException {
		List<Map<String, Object>> posts = request.getStore().select("dynamicPosts", "postId", request.getLong("postId", 0));
		if (posts.isEmpty()) {
			throw new ServerException(ResultCode.FILE_NOTEXIT, "动态不存在");
		}
		return data("data", dynamics(request, posts, request.get("visitorId")).get(0));
	}

	/** A comment on a post (on a comment of it: "fatherId"): its id. */
	Map<String, Object> commentDynamic(Request request) throws ServerException {
		String userId = request.require("userId");
		String content = request.require("content");
		Store store = request.getStore();
		long postId = request.getLong("postId", 0);
		if (store.select("dynamicPosts", "postId", postId).isEmpty()) {
			throw new ServerException(ResultCode.FILE_NOTEXIT, "动态不存在");
		}
		long fatherId = request.getLong("fatherId", 0);
		if (fatherId != 0 && store.select("dynamicComments", "commentId", fatherId).isEmpty()) {
			throw new ServerException(ResultCode.PARAMS_ERROR, "评论不存在");
		}
		long id = store.nextId();
		Map<String, Object> comment = new LinkedHashMap<String, Object>();
		comment.put("id", id);
		comment.put("commentId", id);
		comment.put("postId", postId);
		comment.put("userId", userId);
		comment.put("content", content);
		comment.put("commentType", request.getInt("commentType", 0));
		comment.put("optType", request.getInt("optType", 0));
		comment.put("fatherId", fatherId == 0 ? null : fatherId);
		comment.put("status", 1);
		comment.put("createTime", System.currentTimeMillis());
		store.insert("dynamicComments", comment);
		return data("commentId", id);
	}

	/** The post's comments (of one user, "commentUserId", when given), newest first, each with the comment it answers. */
	Map<String, Object> listDynamicComments(Request request) throws ServerException {
		Store store = request.getStore();
		List<Map<String, Object>> comments = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> comment : store.select("dynamicComments", "postId", request.getLong("postId", 0))) {
			String commentUserId = request.get("commentUserId");
			if (Request.isBlank(commentUserId) || commentUserId.equals(comment.get("userId"))) comments.add(comment);
		}
		comments = page(request, comments, "commentId");
		for (Map<String, Object> comment : comments) {
			withUser(store, comment);
			if (comment.get("fatherId") != null) {
				List<Map<String, Object>> fathers = store.select("dynamicComments", "commentId", comment.get("fatherId"));
				if (!fathers.isEmpty()) comment.put("fatherComment", withUser(store, fathers.get(0)));
			}
		}
		return data("data", comments);
	}

	/** The user deletes a post of their own. */
	Map<String, Object> deleteDynamic(Request request) throws ServerException {
		String userId = request.require("userId");
		long postId = request.getLong("postId", 0);
		Store store = request.getStore();
		if (store.select("dynamicPosts", "postId", postId).isEmpty()) {
			throw new ServerException(ResultCode.FILE_NOTEXIT, "动态不存在");
		}
		if (store.delete("dynamicPosts", "postId", postId, "userId", userId) == 0) {
			throw new ServerException(ResultCode.ERROR, "只能删除自己的动态");
		}
		store.delete("dynamicComments", "postId", postId);
		return null;
	}

	/** Keeps a share of a post (or of another source) on the platforms given. */
	Map<String, Object> share(Request request) throws ServerException {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("userId", request.require("userId"));
		row.put("postId", request.getLong("postId", 0));
		row.put("sharePlatIds", request.get("sharePlatIds"));
		row.put("sourceId", request.get("sourceId"));
		row.put("type", request.getInt("type", 0));
		row.put("time", System.currentTimeMillis());
		request.getStore().insert("postShares", row);
		long postId = request.getLong("postId", 0);
		List<Map<String, Object>> posts = request.getStore().select("dynamicPosts", "postId", postId);
		if (!posts.isEmpty()) {
			Map<String, Object> counts = new HashMap<String, Object>();
			counts.put("shareCount", (long) Store.number(posts.get(0).get("shareCount"), 0) + 1);
			request.getStore().update("dynamicPosts", counts, "postId", postId);
		}
		return null;
	}

	/**
	 * Praises ("postId:operateType,...", 1 praise, 0 cancel) of posts, the community's and the
	 * others; each answered with its status: 1 done, 0 not (unknown post, praised twice, nothing
	 * to cancel).
	 */
	Map<String, Object> praisePosts(Request request) throws ServerException {
		String userId = request.require("userId");
		Store store = request.getStore();
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (String[] pair : pairs(request.require("data"))) {
			if (!pair[0].matches("\\d+")) {
				throw new ServerException(ResultCode.PARAMS_ERROR, ResultCode.PARAMS_ERROR.getMessage() + "：data");
			}
			long postId = Long.parseLong(pair[0]);
			int operateType = Integer.parseInt(pair[1]);
			String table = post(store, postId) != null ? "communityPosts" : !store.select("dynamicPosts", "postId", postId).isEmpty() ? "dynamicPosts" : null;
			boolean done = table != null && praise(store, "postPraises", "postId", postId, userId, operateType);
			if (done) {
				Map<String, Object> row = store.select(table, "postId", postId).get(0);
				Map<String, Object> counts = new HashMap<String, Object>();
				counts.put("praiseGoodCount", (long) Store.number(row.get("praiseGoodCount"), 0) + (operateType == PRAISE ? 1 : -1));
				store.update(table, counts, "postId", postId);
			}
			Map<String, Object> result = new LinkedHashMap<String, Object>();
			result.put("postId", postId);
			result.put("operateType", operateType);
			result.put("status", done ? 1 : 0);
			data.add(result);
		}
		return data("data", data);
	}

	/** Praises of images ("imageId:operateType,..."), answered as praisePosts answers. */
	Map<String, Object> praiseImages(Request request) throws ServerException {
		String userId = request.require("userId");
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (String[] pair : pairs(request.require("data"))) {
			int operateType = Integer.parseInt(pair[1]);
			boolean done = praise(request.getStore(), "imagePraises", "imageId", pair[0], userId, operateType);
			Map<String, Object> result = new LinkedHashMap<String, Object>();
			result.put("imageId", pair[0]);
			result.put("operateType", operateType);
			result.put("status", done ? 1 : 0);
			data.add(result);
		}
		return data("data", data);
	}

	/**
	 * An image that the app uploads (multipart, photo/ImageService): its fields "type", "userId"
	 * and "fileId" are kept, with the file's bytes ("bytes"). A plain call (not /api): the fields
	 * are read from the form text.
	 */
	Map<String, Object> upload(Request request) throws ServerException {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, String> entry : request.getParams().entrySet()) {
			Matcher m = UPLOAD_FIELD.matcher(entry.getKey() + "=" + entry.getValue());
			while (m.find()) {
				if ("type".equals(m.group(1)) || "userId".equals(m.group(1)) || "fileId".equals(m.group(1))) row.put(m.group(1), m.group(2));
			}
		}
		for (String name : new String[] {"type", "userId", "fileId"}) {
			if (Request.isBlank((String) row.get(name))) {
				throw new ServerException(ResultCode.PARAMS_NULL, ResultCode.PARAMS_NULL.getMessage() + "：" + name);
			}
		}
		row.put("time", System.currentTimeMillis());
		row.put("bytes", filePart(request));
		request.getStore().insert("uploads", row);
		return null;
	}

	/**
	 * A post's picture as the app asks for it (FileUtils.getFileUrl of IMAGE_POST: GET
	 * /images/post/<fileId><size>.jpg): the bytes uploaded under that fileId as a post image.
	 */
	Map<String, Object> getPostImage(Request request) throws ServerException {
		String name = request.getMethod().substring("/images/post/".length());
		String fileId = name.endsWith(".jpg") && name.length() > ".jpg".length() + 1 ? name.substring(0, name.length() - ".jpg".length() - 1) : "";
		List<Map<String, Object>> uploads = request.getStore().select("uploads", "fileId", fileId,
				"type", String.valueOf(ResourceType.IMAGE_POST.getValue()));
		if (uploads.isEmpty() || !(uploads.get(0).get("bytes") instanceof byte[])) {
			throw new ServerException(ResultCode.PARAMS_ERROR, "图片不存在：" + name);
		}
		return data(BackendServer.BODY, uploads.get(0).get("bytes"));
	}

	/** The bytes of the upload's file part (the part with a filename), or none. */
	private static byte[] filePart(Request request) {
		String type = request.getContentType();
		int at = type == null ? -1 : type.indexOf("boundary=");
		if (at < 0) return new byte[0];
		String body = new String(request.getBody(), java.nio.charset.StandardCharsets.ISO_8859_1);
		String delimiter = "--" + type.substring(at + "boundary=".length()).trim();
		for (int start = body.indexOf(delimiter); start >= 0; ) {
			int next = body.indexOf("\r\n" + delimiter, start + delimiter.length());
			int headersEnd = body.indexOf("\r\n\r\n", start);
			if (next < 0 || headersEnd < 0) break;
			if (headersEnd < next && body.substring(start, headersEnd).contains("filename=")) {
				return body.substring(headersEnd + 4, next).getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
			}
			start = next + 2;
		}
		return new byte[0];
	}

	// ---------------------------------------------------------------------------------

	/** Copies of the community's posts in the city asked ("cityCode"; none or 0: all). */
	private static List<Map<String, Object>> cityPosts(Request request) throws ServerException {
		long cityCode = request.getLong("cityCode", 0);
		List<Map<String, Object>> posts = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> post : request.getStore().select("communityPosts")) {
			if (matches(post, "cityCode", cityCode)) posts.add(post);
		}
		return posts;
	}

	/** True when the value is 0 (not asked) or the row's field holds it. */
	private static boolean matches(Map<String, Object> row, String field, long value) {
		return value == 0 || Store.same(row.get(field), value);
	}

	private static Map<String, Object> post(Store store, Object postId) {
		List<Map<String, Object>> posts = store.select("communityPosts", "postId", postId);
		return posts.isEmpty() ? null : posts.get(0);
	}

	/**
	 * A page of the rows, the highest value of the field first: first page ("maxValue" 0) from the
	 * top; NEW: the rows above maxValue; OLD: the rows below it; at most "pageSize".
	 */
	private static List<Map<String, Object>> page(Request request, List<Map<String, Object>> rows, final String field) throws ServerException {
		long maxValue = request.getLong("maxValue", 0);
		int searchType = request.getInt("searchType", NEW);
		int pageSize = request.getInt("pageSize", 20);
		List<Map<String, Object>> sorted = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : rows) {
			double value = Store.number(row.get(field), 0);
			if (maxValue == 0 || (searchType == NEW ? value > maxValue : value < maxValue)) sorted.add(row);
		}
		Collections.sort(sorted, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return Double.compare(Store.number(b.get(field), 0), Store.number(a.get(field), 0));
			}
		});
		return new ArrayList<Map<String, Object>>(sorted.subList(0, Math.min(pageSize, sorted.size())));
	}

	/** The posts as the user asking ("userId") sees them: publisher, city name, favourite and praise marks. */
	private static List<Map<String, Object>> view(List<Map<String, Object>> posts, Request request) {
		Store store = request.getStore();
		String userId = request.get("userId");
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> post : posts) {
			Map<String, Object> row = withUser(store, new LinkedHashMap<String, Object>(post));
			Map<String, Object> city = store.city((long) Store.number(post.get("cityCode"), 0));
			if (city != null) row.put("cityName", city.get("name"));
			row.put("favoriteType", userId != null && !store.select("postFavorites", "userId", userId, "postId", post.get("postId")).isEmpty() ? 1 : 0);
			row.put("praiseType", userId != null && !store.select("postPraises", "userId", userId, "postId", post.get("postId")).isEmpty() ? 1 : 0);
			result.add(row);
		}
		return result;
	}

	private static Map<String, Object> data(List<Map<String, Object>> posts, Request request) {
		return data("data", view(posts, request));
	}

	/** PostServer's posts: publisher, comment count and the visitor's praise mark. */
	private static List<Map<String, Object>> dynamics(Request request, List<Map<String, Object>> posts, String visitorId) {
		Store store = request.getStore();
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> post : posts) {
			Map<String, Object> row = withUser(store, new LinkedHashMap<String, Object>(post));
			row.remove("id");
			if (row.get("upId") == null) row.put("upId", ""); // a post published on no ride
			row.put("commentCount", store.select("dynamicComments", "postId", post.get("postId")).size());
			row.put("praiseType", visitorId != null && !store.select("postPraises", "userId", visitorId, "postId", post.get("postId")).isEmpty() ? 1 : 0);
			result.add(row);
		}
		return result;
	}

	/** The row with its user's nickName, headImg, sex and level, where "users" holds the user. */
	private static Map<String, Object> withUser(Store store, Map<String, Object> row) {
		List<Map<String, Object>> users = store.select("users", "userId", row.get("userId"));
		if (!users.isEmpty()) {
			for (String name : new String[] {"nickName", "headImg", "sex", "level", "birthday", "profession"}) {
				if (users.get(0).get(name) != null) row.put(name, users.get(0).get(name));
			}
		}
		return row;
	}

	/** The user's praise (PRAISE) of an item, once, or its cancel (CANCEL) of one kept; false when nothing changes. */
	private static boolean praise(Store store, String table, String field, Object id, String userId, int operateType) {
		boolean praised = !store.select(table, "userId", userId, field, id).isEmpty();
		if (operateType == PRAISE && !praised) {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("userId", userId);
			row.put(field, id);
			row.put("time", System.currentTimeMillis());
			store.insert(table, row);
			return true;
		}
		if (operateType == CANCEL && praised) {
			store.delete(table, "userId", userId, field, id);
			return true;
		}
		return false;
	}

	/** "a:b,c:d" as pairs; a malformed one refuses the call. */
	private static List<String[]> pairs(String text) throws ServerException {
		List<String[]> pairs = new ArrayList<String[]>();
		for (String entry : text.split(",")) {
			String[] pair = entry.trim().split(":");
			if (pair.length != 2 || pair[0].trim().isEmpty() || !pair[1].trim().matches("-?\\d+")) {
				throw new ServerException(ResultCode.PARAMS_ERROR, ResultCode.PARAMS_ERROR.getMessage() + "：data");
			}
			pairs.add(new String[] {pair[0].trim(), pair[1].trim()});
		}
		return pairs;
	}

	/** Ids joined by commas; a malformed one refuses the call. */
	private static List<Long> ids(String text) throws ServerException {
		List<Long> ids = new ArrayList<Long>();
		for (String id : text.split(",")) {
			try {
				ids.add(Long.parseLong(id.trim()));
			} catch (NumberFormatException e) {
				throw new ServerException(ResultCode.PARAMS_ERROR, ResultCode.PARAMS_ERROR.getMessage() + "：data");
			}
		}
		return ids;
	}

	private static Map<String, Object> single(Map<String, Object> value) {
		return data("data", value);
	}

	private static Map<String, Object> data(String name, Object value) {
		Map<String, Object> result = new HashMap<String, Object>();
		result.put(name, value);
		return result;
	}
}
