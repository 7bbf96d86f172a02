/*
 * Keeps posts that failed to publish in t_post_publish_fail, keyed by send ID. insertPost first
 * deletes any row with the same send ID and then inserts the post, so a retried post replaces its
 * earlier row. List fields such as condition IDs and share platforms are joined into
 * comma-separated strings before they are stored.
 */
package com.bravavex.app.dao.post;

import android.database.sqlite.SQLiteDatabase;

import com.bravavex.app.db.BaseDao;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.domain.post.PostVO;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;

import java.util.List;

/**
 * 
 * <p>
 * 类描述: 发布失败的动态缓存
 * </p>
 * 
 */
public class PublishFailDAO extends BaseDao {

	private String tag = "PublishFailDAO";

	public PublishFailDAO(AppDatabaseHelper helper) {
 
		super(helper);
	}

	/**
	 * 36 columns with 36 placeholders, bound positionally by buildArgs.
	 */
	private String buildInsertSql() {
		return new StringBuffer()
				.append(" insert into t_post_publish_fail ( ")
				.append(" 	send_id, page_code, post_id, user_id, up_id, ")
				.append(" 	nick_name, head_img, sex,birthday, profession, ")
				.append(" 	city_code, route_code, route_name, goback_type, ")
				.append("	travel_way, travel_way_view, travel_type, travel_type_view, ")
				.append("	post_type, post_type_view, content, content_type, content_type_view, ")
				.append("	image_path, image_url, image_location, ")
				.append("	station_seq, station_code, station_name, publish_address, ")
				.append("	score, condition_ids,share_plat_name, status, extension, create_time ")
				.append(" ) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ")
				.toString();
	}

	/**
	 * Each value gets a leading comma and the first character is then dropped: ["a","b"] gives
	 * ",a,b", then "a,b". An empty list gives "".
	 */
	private String joinStrings(List<String> strList) {

		String result = "";

		if (CollectionUtils.isEmpty(strList)) {

			return result;
		} else {

			StringBuffer sb = new StringBuffer();
			for (String str : strList) {

				sb.append(",").append(str);
			}
			result = sb.toString().substring(1);
		}

		return result;
	}

	/**
	 * Same joining as joinStrings: [3, 7] gives "3,7".
	 */
	private String joinIntegers(List<Integer> integers) {

		String result = "";

		if (CollectionUtils.isEmpty(integers)) {

			return result;
		} else {

			StringBuffer sb = new StringBuffer();
			for (Integer integer : integers) {

				sb.append(",").append(integer);
			}
			result = sb.toString().substring(1);
		}

		return result;
	}

	private Object[] buildArgs(PostVO post) {

		// The order here must match the column list in buildInsertSql exactly.
		Object[] args = { post.getSendId(), post.getPageCode(),
				post.getPostId(), post.getUserId(), post.getUpId(),
				post.getNickName(), post.getHeadImg(), post.getSex(),
				post.getBirthday(), post.getProfession(), post.getCityCode(),
				post.getRouteCode(), post.getRouteName(),
				post.getGoBackType(), post.getTravelWay(),
				post.getTravelWayView(), post.getTravelType(),
				post.getTravelTypeView(), post.getPostType(),
				post.getPostTypeView(), post.getContent(), 
				post.getContentType(),	post.getContentTypeView(), 
				post.getImagePath(), post.getImageURL(), post.getImageLocation(),
				post.getStationSeq(), post.getStationCode(), post.getStationName(), post.getPublishAddress(),
				post.getScore(), joinIntegers(post.getConditionIds()), 
				joinStrings(post.getSharePlatList()), post.getStatus(), post.getExtension(),
				post.getCreateTime() };

		return args;
	}

	public boolean insertPost(PostVO post) {

		// 先删除旧的缓存
		deleteBySendId(post.getSendId());

		SQLiteDatabase database = null;

		try {

			database = getWritableDatabase();
			database.execSQL(buildInsertSql(), buildArgs(post));

			return true;

		} catch (Exception e) {

			LogUtil.logError(tag, "", e);
			return false;
		} finally {

			close(null, database);
		}
	}

	public boolean deleteBySendId(String sendId) {

		// 构造参数
		Object[] args = { sendId };
		// 语句构造
		String sql = " delete from t_post_publish_fail where send_id = ? ";

		SQLiteDatabase database = null;
		try {

			database = getWritableDatabase();
			//执行
			database.execSQL(sql, args);
			
			// True means the delete ran, whether or not a row matched.
			return true;
		} catch (Exception e) {
			LogUtil.logError(tag, "" , e);
			return false;
		} finally {
			close(null, database);
		}
	}

}
