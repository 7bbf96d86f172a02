/*
 * Caches leaderboard pages in SQLite for each current user and page code, with rows ordered by
 * seq. saveRankingList replaces rows by rank inside one transaction, getRankingList reads them
 * back in rank order, and deleteRankingList drops a page's rows. Each method logs and swallows its
 * exceptions.
 */
package com.bravavex.app.dao.user;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.db.BaseDao;
import com.bravavex.app.domain.user.UserRanking;
import com.bravavex.app.result.ContentType;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户排行榜的本地缓存（t_user_ranking），按当前用户和页面区分，create_time 为缓存时间
 */
public class UserTotalDao extends BaseDao {

	private static final String TAG = "UserTotalDao";

	public UserTotalDao(AppDatabaseHelper helper) {
		super(helper);
	}

	/**
	 * 按名次取缓存的排行，从 offset 开始最多 size 条；出错时返回null
	 */
	public List<UserRanking> getRankingList(String currUserId, ContentType pageCode, int offset, int size) {
		// Empty when nothing matches; null only after an exception.
		List<UserRanking> list = new ArrayList<UserRanking>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = getReadableDatabase();
			// OFFSET skips rows, not rank numbers. Offset 20 with size 10 returns the 21st to 30th
			// cached rows by seq. These are ranks 21 to 30 only when no rank is missing from the
			// cache.
			cursor = db.rawQuery(" SELECT * FROM t_user_ranking WHERE curr_user_id = ? AND page_code = ? ORDER BY seq ASC LIMIT ? OFFSET ? ",
					new String[]{currUserId, pageCode.getCode() + "", size + "", offset + ""});
			while (cursor.moveToNext()) {
				UserRanking r = new UserRanking();
				r.setSeq(getIntegerVal(cursor, "seq"));
				r.setUserId(getStringVal(cursor, "user_id"));
				r.setNickName(getStringVal(cursor, "nick_name"));
				r.setHeadImg(getStringVal(cursor, "head_img"));
				r.setPostImage(getStringVal(cursor, "post_image"));
				r.setReportSeatCount(getIntegerVal(cursor, "report_seat_count"));
				r.setReportConditionCount(getIntegerVal(cursor, "report_condition_count"));
				// create_time holds when the row was saved, not a time taken from the ranking
				// itself.
				r.setCacheTime(getLongVal(cursor, "create_time"));
				list.add(r);
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
			list = null;
		} finally {
			close(cursor, db);
		}
		return list;
	}

	/**
	 * 缓存一页排行：相同名次的旧记录被替换，缓存时间为当前时间
	 */
	public void saveRankingList(String currUserId, ContentType pageCode, List<UserRanking> rankingList) {
		if (CollectionUtils.isEmpty(rankingList)) {
			return;
		}
		SQLiteDatabase db = null;
		try {
			// Read once, so every row of one save shares the same cache time.
			long now = System.currentTimeMillis();
			db = getWritableDatabase();
			db.beginTransaction();
			for (UserRanking r : rankingList) {
				// Deleting by seq first makes the new entry for a rank replace the old one,
				// whichever user held that rank.
				db.execSQL(" DELETE FROM t_user_ranking WHERE curr_user_id = ? AND page_code = ? AND seq = ? ",
						new Object[]{currUserId, pageCode.getCode(), r.getSeq()});
				db.execSQL(" INSERT INTO t_user_ranking (curr_user_id, page_code, seq, user_id, nick_name, head_img, post_image, "
						+ " report_seat_count, report_condition_count, create_time) VALUES (?,?,?,?,?,?,?,?,?,?) ",
						new Object[]{currUserId, pageCode.getCode(), r.getSeq(), r.getUserId(), r.getNickName(), r.getHeadImg(),
								r.getPostImage(), r.getReportSeatCount(), r.getReportConditionCount(), now});
			}
			// Commits only when every delete and insert pair succeeded. Otherwise the finally
			// block ends the transaction unmarked, and all rows of the batch roll back.
			db.setTransactionSuccessful();
			db.endTransaction();
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		} finally {
			if (db != null && db.inTransaction()) db.endTransaction();
			close(null, db);
		}
	}

	/**
	 * 删除当前用户某页面的全部缓存排行
	 */
	public void deleteRankingList(String currUserId, ContentType pageCode) {
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			// Removes every seq of this user and page in one statement. An error is logged and
			// nothing is reported back to the caller.
			db.execSQL(" DELETE FROM t_user_ranking WHERE curr_user_id = ? AND page_code = ? ", new Object[]{currUserId, pageCode.getCode()});
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		} finally {
			close(null, db);
		}
	}
}
