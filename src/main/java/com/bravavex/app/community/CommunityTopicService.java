/*
 * Publishes a community post to the server and stores posts in the local topic cache. publishPost
 * sends the post's fields to the publish endpoint. On success it writes the server-assigned id,
 * anonymous name, city code and creation time back into the same post object. loadPosts hands a
 * single post to CommunityTopicDAO2 for caching. Both rely on the user id read once when the
 * service is built, so a service created before the user changes keeps the old id.
 */
package com.bravavex.app.community;

import android.app.Activity;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.community.dao.CommunityTopicDAO2;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.community.CommunityTopicPost;
import com.bravavex.app.server.BaseServer;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 交流圈话题服务
 */
public class CommunityTopicService extends BaseServer {

	private BaseApplication application;
	private CommunityTopicDAO2 topicDao;
	private String userId;

	public CommunityTopicService(BaseApplication application, Activity context) {
		super(context);
		this.application = application;
		this.topicDao = new CommunityTopicDAO2(AppDatabaseHelper.getInstance(context));
		this.userId = application.getUserInfo().getUserId();
	}

	public ResultVO<Long> publishPost(CommunityTopicPost post) {
		try {
			ResultVO<Long> data = null;

			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", post.getPostPublisherId());
			// Topic id, post id, lat and lng are joined with "", so any of them that is null is
			// sent as the text "null". A null cityCode, optCityCode or routeCode is sent as an
			// empty string instead, and a null revelationType as "0".
			params.put("topicId", post.getTopicId() + "");
			params.put("postId", post.getTopicPostId() + "");
			params.put("cityCode", post.getCityCode() == null ? "" : post.getCityCode().toString());
			params.put("publishAddress", post.getLocationAddress());
			params.put("imageId", post.getPostImageId());
			params.put("trafficeWay", String.valueOf(post.getTrafficeWay()));
			params.put("content", post.getPostContext());
			params.put("title", post.getTopicPostTitle());
			params.put("revelationType", post.getRevelationType() == null ? "0" : post.getRevelationType().toString());
			params.put("optCityCode", post.getOptCityCode() == null ? "" : post.getOptCityCode().toString());
			params.put("routeCode", post.getRouteCode() == null ? "" : post.getRouteCode().toString());
			params.put("goBackType", String.valueOf(post.getGoBackType()));
			params.put("lat", post.getLat() + "");
			params.put("lng", post.getLng() + "");

			LogUtil.logErrorSimple("CommunityTopicService", "发帖开始请求 : " + params);
			ResultVO vo = sendPostRequest("/community/post/publish", params);
			LogUtil.logErrorSimple("CommunityTopicService", "发帖请求返回 : " + vo);

			// There are three outcomes: null when there is no response or anything throws, a
			// ResultVO holding only the status when the server reports failure, and one holding
			// the new post id on success.
			if (vo != null) {
				data = new ResultVO<Long>();
				data.setStatus(vo.getStatus());

				if (vo.isSuccess()) {
					Map<String, Object> map = (Map<String, Object>) vo.getResult();
					// The id is parsed through its string form. A missing or non-numeric postId
					// throws, is caught below, and makes the method return null even though the
					// server accepted the post.
					Long postId = Long.valueOf(String.valueOf(map.get("postId")));
					post.setTopicPostId(postId);
					post.setPostPublisherAnonymousName(getStringResultVal(map.get("anonymousName")));

					Long postTime = getLongResultVal(map.get("createTime"));
					long backCityCode = getLongResultVal(map.get("cityCode"));
					// A zero city code or creation time from the server leaves the post's existing
					// value untouched.
					if (backCityCode != 0) {
						post.setCityCode(backCityCode);
					}

					if (!postTime.equals(0L)) {
						String createDate = DateUtils.formatDate(postTime, "yyyy-MM-dd HH:mm:ss");
						post.setPostPublishDateTime(createDate);
					}

					data.setResult(postId);
				}
			}

			return data;
		} catch (Exception e) {
			LogUtil.logError("CommunityTopicService", "", e);
		}

		return null;
	}

	/***
	 * 将帖子保存到本地缓存
	 * 
	 * @param searchType
	 * @param loadDirection
	 * @param post
	 */
	public void loadPosts(int searchType, LoadDirection loadDirection, CommunityTopicPost post) {
		try {
			List<CommunityTopicPost> posts = new ArrayList<CommunityTopicPost>();
			posts.add(post);
			
			// Without a current city, the post is cached under city code 0.
			Long cityCode = 0l;
			if(application.currentCity != null){
				cityCode = application.currentCity.getCode();
			}

			// The DAO receives a one-element list, with load and cache sizes from ConfigCons;
			// failures are only logged, so callers get no signal that caching failed.
			topicDao.saveTopicPosts(searchType, userId, cityCode, post.getTopicId(), loadDirection, posts, ConfigCons.POST_LOAD_SIZE, ConfigCons.POST_CACHE_SIZE);
		} catch (Exception e) {
			LogUtil.logError("CommunityTopicService", "", e);
		}

	}

}
