/*
 * Caches feedback entries in the local t_feedback table for a paged list. Reads return a page
 * newest-first, bounded by an id on either side depending on the load direction. Saves either wipe
 * or merge the cache, insert the page in one transaction, and then trim the table to
 * FEEDBACK_LIST_CACHE_SIZE rows on the side away from the load direction. Other public methods
 * delete by id, wipe the table, or rewrite the nick_name and head_img columns in a batch. Each
 * public method opens a database through BaseDao and closes it in finally, and logs errors instead
 * of throwing them.
 */
package com.bravavex.app.dao.main;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.db.BaseDao;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.domain.setup.FeedbackVO;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class FeedbackDAO extends BaseDao {

	public FeedbackDAO(AppDatabaseHelper dbHelper) {
		super(dbHelper);
	}

	/**
	 * Maps the current cursor row to a FeedbackVO by column name; the two time columns are read as
	 * numbers and kept on the VO as decimal strings.
	 */
	private FeedbackVO parseFeedback(Cursor cursor, boolean isAddIndex) {
		FeedbackVO feedback = new FeedbackVO();

		feedback.setId(getLongVal(cursor, "id"));
		feedback.setUserId(getStringVal(cursor, "user_id"));
		feedback.setNickName(getStringVal(cursor, "nick_name"));
		feedback.setHeadImg(getStringVal(cursor, "head_img"));
		feedback.setSignature(getStringVal(cursor, "signature"));
		feedback.setSex(getIntegerVal(cursor, "sex"));
		feedback.setCityCode(getLongVal(cursor, "city_code"));
		feedback.setType(getIntegerVal(cursor, "type"));
		feedback.setContent(getStringVal(cursor, "content"));
		feedback.setImageId(getStringVal(cursor, "image_id"));
		Long createTime = getLongVal(cursor, "create_time");
		// A null time column leaves the VO field unset rather than storing the text "null".
		if(createTime != null){
			feedback.setCreateTime(createTime.toString());
		}
		Long updateTime = getLongVal(cursor, "update_time");
		if(updateTime != null){
			feedback.setUpdateTime(updateTime.toString());
		}
		LogUtil.logErrorSimple("FeedbackDAO",feedback.toString());
		return feedback;
	}

	private String buildSelectSql(LoadDirection direction, Long startMinId) {
		StringBuffer sql = new StringBuffer();

		sql.append(" SELECT ");
		sql.append(" \tid, user_id, nick_name, head_img, signature, sex , ");
		sql.append("\tcity_code, type, content, image_id, create_time, update_time ");
		sql.append(" FROM t_feedback  ");
		sql.append(" WHERE 1 = 1 ");

		// A null or zero boundary means a first page: no id filter, just the newest rows up to the
		// limit.
		if (startMinId != null && !startMinId.equals(0L)) {
			// NEW takes ids above the boundary and other directions take ids below it, both sorted
			// DESC. So with rows 1..150, boundary 50 and limit 20, OLD returns 49..30, but NEW
			// returns 150..131, not 51..70.
			if (LoadDirection.NEW.equals(direction)) {
				sql.append(" AND  id > ? ");
			} else {
				sql.append(" AND  id < ? ");
			}
		}

		// The placeholder order is boundary then limit, which getFeedbackList must match when it
		// builds its args.
		sql.append(" ORDER BY id DESC LIMIT ? ");

		return sql.toString();
	}

	// Removes cached rows beyond FEEDBACK_LIST_CACHE_SIZE on the side opposite to the load direction
	private void deleteOverflow(LoadDirection direction, SQLiteDatabase database) {
		String sign = "";
		String order = "";
		// The subquery finds the id at offset size-1 and deletes past it. With ids 1..10 and a
		// size of 3, NEW sorts DESC, finds 8 and deletes ids below 8, keeping 10, 9 and 8; other
		// directions keep 1, 2 and 3. With fewer rows than the size, the subquery is empty and
		// nothing is deleted.
		if (LoadDirection.NEW.equals(direction)) {
			sign = " < ";
			order = " DESC ";
		} else {
			sign = " > ";
			order = " ASC ";
		}

		StringBuffer sql = new StringBuffer();
		sql.append("\tDELETE FROM t_feedback ");
		sql.append("\tWHERE  ");
		sql.append("\t id " + sign);
		sql.append(" \t( SELECT id FROM  t_feedback ");
		sql.append("\t\t  ORDER BY id " + order + " ");
		sql.append("\t\t  LIMIT ?, 1 ");
		sql.append(" \t ) ");

		// Runs on the caller's database, so it joins the caller's transaction and leaves closing
		// to the caller.
		database.execSQL(sql.toString(), new Object[] { ConfigCons.FEEDBACK_LIST_CACHE_SIZE - 1 });
	}

	/**
	 * The argument order must match the column list in insertSql.
	 */
	private Object[] toArgs(FeedbackVO feedback) {
		return new Object[] { feedback.getId(), feedback.getUserId(), feedback.getNickName(),
				feedback.getHeadImg(), feedback.getSignature(), feedback.getSex(),
				feedback.getCityCode(), feedback.getType(), feedback.getContent(),
				feedback.getImageId(), feedback.getCreateTime(), feedback.getUpdateTime() };
	}

	private String insertSql() {
		StringBuffer sql = new StringBuffer();

		sql.append(" INSERT INTO t_feedback ( ");
		sql.append(" \tid, user_id, nick_name, head_img, signature, sex , ");
		sql.append("\tcity_code, type, content, image_id, create_time, update_time ");
		sql.append(" ) VALUES ( ?,?,?,?,?,?,?,?,?,?,?,? ) ");

		return sql.toString();
	}

	/**
	 * Removes cached rows with the same ids as the incoming list, so the inserts that follow
	 * replace them instead of meeting existing rows. Uses and closes its own connection.
	 */
	private void deleteFeedbackList(List<FeedbackVO> feedbackList) {
		if (!CollectionUtils.isEmpty(feedbackList)) {
			StringBuffer inSQL = new StringBuffer();
			inSQL.append(" DELETE FROM  t_feedback ");
			inSQL.append(" WHERE  ");

			inSQL.append(" id IN ( ");

			// One placeholder per item, comma-separated; three items give IN ( ? ,? ,? ).
			for (int j = 0; j < feedbackList.size(); j++) {
				if (j == 0) {
					inSQL.append(" ? ");
				} else {
					inSQL.append(" ,? ");
				}
			}

			inSQL.append(" ) ");

			Object[] args = new Object[feedbackList.size()];

			int index = 0;
			for (FeedbackVO fb : feedbackList) {
				args[index] = fb.getId();
				index ++;
			}

			SQLiteDatabase database = null;
			try {
				database = getReadableDatabase();
				database.execSQL(inSQL.toString(), args);
			} catch (Exception e) {
				LogUtil.logError("FeedbackDAO", "", e);
			} finally {
				close(null, database);
			}
		}
	}

	/**
	 * Returns up to loadSize rows newest-first. The list is empty when nothing matches and null
	 * when the query throws.
	 */
	public ArrayList<FeedbackVO> getFeedbackList(LoadDirection direction, Long startMinId, int loadSize) {
		Cursor cursor = null;

		ArrayList<FeedbackVO> feedbackList = new ArrayList<FeedbackVO>();

		SQLiteDatabase database = null;

		try {
			String sql = buildSelectSql(direction, startMinId);

			String[] args = null;
			if (startMinId != null && !startMinId.equals(0L)) {
				// The boundary comes first only when buildSelectSql added the id filter; otherwise
				// the limit is the sole argument.
				args = new String[] { startMinId + "", loadSize + "" };
			} else {
				args = new String[] { loadSize + "" };
			}

			database = getReadableDatabase();
			cursor = database.rawQuery(sql, args);

			while (cursor.moveToNext()) {
				feedbackList.add(parseFeedback(cursor, false));
			}
		} catch (Exception e) {
			LogUtil.logError("FeedbackDAO", "", e);
			return null;
		} finally {
			close(cursor, database);
		}

		return feedbackList;
	}

	public void clearAll() {
		SQLiteDatabase database = null;
		try {
			database = getReadableDatabase();
			database.execSQL(" DELETE FROM t_feedback ");
		} catch (Exception e) {
			LogUtil.logError("FeedbackDAO", "", e);
		} finally {
			close(null, database);
		}
	}

	/**
	 * All updates share one transaction, so an exception before setTransactionSuccessful rolls
	 * every row back. Rows are matched by id alone.
	 */
	public void updateNickNames(String userId, List<FeedbackVO> infos) {
		if (!CollectionUtils.isEmpty(infos)) {
			SQLiteDatabase database = null;
			try {
				database = getWritableDatabase();
				database.beginTransaction();

				for (FeedbackVO fb: infos) {
					database.execSQL(" UPDATE t_feedback SET nick_name = ?, head_img = ?  WHERE id = ? ",
							new Object[] { fb.getNickName(), fb.getHeadImg(), fb.getId() });
				}

				database.setTransactionSuccessful();
			} catch (Exception e) {
				LogUtil.logError("FeedbackDAO", "", e);
			} finally {
				// database stays null if opening failed, and endTransaction is only valid after
				// beginTransaction.
				if (database != null && database.inTransaction()) {
					database.endTransaction();
				}
				close(null, database);
			}
		}
	}

	/**
	 * Builds one placeholder per id in the same way as deleteFeedbackList. An empty list issues no
	 * statement.
	 */
	public void deleteByIds(List<Long> ids) {
		if (!CollectionUtils.isEmpty(ids)) {
			StringBuffer inSQL = new StringBuffer();
			inSQL.append(" DELETE FROM  t_feedback ");
			inSQL.append(" WHERE  ");

			inSQL.append(" id IN ( ");

			for (int j = 0; j < ids.size(); j++) {
				if (j == 0) {
					inSQL.append(" ? ");
				} else {
					inSQL.append(" ,? ");
				}
			}

			inSQL.append(" ) ");

			Object[] args = new Object[ids.size()];

			int index = 0;
			for (Long id : ids) {
				args[index] = id;
				index ++;
			}

			SQLiteDatabase database = null;
			try {
				database = getReadableDatabase();
				database.execSQL(inSQL.toString(), args);
			} catch (Exception e) {
				LogUtil.logError("FeedbackDAO", "", e);
			} finally {
				close(null, database);
			}
		}
	}

	public void saveFeedbackList(List<FeedbackVO> feedbackList, LoadDirection direction) {
		if (!CollectionUtils.isEmpty(feedbackList)) {

			// A full page loaded as NEW replaces the whole cache; smaller or older pages are
			// merged by deleting matching ids first.
			if (LoadDirection.NEW.equals(direction)
					&& feedbackList.size() >= ConfigCons.FEEDBACK_LIST_LOAD_SIZE) {
				clearAll();
			} else {
				deleteFeedbackList(feedbackList);
			}

			SQLiteDatabase database = null;
			try {
				String insertSql = insertSql();

				database = getReadableDatabase();
				// The deletes above ran on their own connections and are already committed. Only
				// the inserts and the trim below are atomic together.
				database.beginTransaction();

				for (FeedbackVO feedback : feedbackList) {
					database.execSQL(insertSql, toArgs(feedback));
				}

				// Trimming inside the transaction commits it together with the inserts, so the
				// cache size holds after each successful save.
				deleteOverflow(direction, database);

				database.setTransactionSuccessful();
			} catch (Exception e) {
				LogUtil.logError("FeedbackDAO", "", e);
			} finally {
				if (database != null && database.inTransaction()) {
					database.endTransaction();
				}
				close(null, database);
			}
		}
	}

}
