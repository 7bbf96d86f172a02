/*
 * Keeps per-user settings in t_setup, one row per user_id and item_code pair, each with a value,
 * status and remark. Lookups fetch a single item, every item, or one user's items. saveSetUpItem
 * upserts by first counting rows with the key and then updating or inserting, and saveSetUpItems
 * repeats that for each item. Methods log exceptions instead of throwing, and the readers return
 * null on failure.
 */
package com.bravavex.app.dao.main;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bravavex.app.db.BaseDao;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.domain.setup.SetUpItem;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class SetUpDAO extends BaseDao {

	public SetUpDAO(AppDatabaseHelper dbHelper) {
		super(dbHelper);
	}

	/**
	 * Shared by the methods that assign it; getAllSetUpItems uses a local variable instead.
	 */
	private SQLiteDatabase database;

	/**
	 * Reads the five t_setup columns by name; the cursor must already be on a row.
	 */
	private SetUpItem parseSetUpItem(Cursor cursor) {
		SetUpItem vo = new SetUpItem();

		vo.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
		vo.setCode(cursor.getInt(cursor.getColumnIndex("item_code")));
		vo.setValue(cursor.getString(cursor.getColumnIndex("item_value")));
		vo.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
		vo.setRemark(cursor.getString(cursor.getColumnIndex("remark")));

		return vo;
	}

	/**
	 * Returns null when no row matches or the query fails. If several rows match, the loop keeps
	 * overwriting, so the last one wins.
	 */
	public SetUpItem getSetUpItem(String userId, int itemCode) {
		SetUpItem setUpItem = null;

		Cursor cursor = null;
		try {
			database = getReadableDatabase();
			cursor = database.rawQuery("SELECT user_id,item_code,item_value,status,remark"
					+ " FROM t_setup "
					+ " WHERE user_id = ? AND item_code = ? ",
					new String[] { userId, itemCode + "" });

			while (cursor.moveToNext()) {
				setUpItem = new SetUpItem();

				setUpItem.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
				setUpItem.setCode(cursor.getInt(cursor.getColumnIndex("item_code")));
				setUpItem.setValue(cursor.getString(cursor.getColumnIndex("item_value")));
				setUpItem.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
				setUpItem.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
			}
		} catch (Exception e) {
			LogUtil.logError("SetUpDAO", "", e);
			return null;
		} finally {
			close(cursor, database);
		}

		return setUpItem;
	}

	public List<SetUpItem> getAllSetUpItems() {
		List<SetUpItem> setUpItems = new ArrayList<SetUpItem>();

		SQLiteDatabase database = null;
		Cursor cursor = null;
		try {
			database = getReadableDatabase();
			cursor = database.rawQuery("SELECT user_id,item_code,item_value,status,remark"
					+ " FROM t_setup ", null);

			while (cursor.moveToNext()) {
				setUpItems.add(parseSetUpItem(cursor));
			}
		} catch (Exception e) {
			LogUtil.logError("SetUpDAO", "", e);
			return null;
		} finally {
			close(cursor, database);
		}

		return setUpItems;
	}

	/**
	 * Returns an empty list when the user has no rows, and null on failure.
	 */
	public List<SetUpItem> getSetUpItemsByUser(String userId) {
		List<SetUpItem> setUpItems = new ArrayList<SetUpItem>();

		Cursor cursor = null;
		try {
			database = getReadableDatabase();
			cursor = database.rawQuery("SELECT user_id,item_code,item_value,status,remark"
					+ " FROM t_setup "
					+ " WHERE user_id = ? ",
					new String[] { userId });

			while (cursor.moveToNext()) {
				setUpItems.add(parseSetUpItem(cursor));
			}
		} catch (Exception e) {
			LogUtil.logError("SetUpDAO", "", e);
			return null;
		} finally {
			close(cursor, database);
		}

		return setUpItems;
	}

	public void saveSetUpItem(SetUpItem setUpItem) {
		try {
			String sql;
			Object[] objs;
			// The count of rows with the same user_id and item_code chooses the statement: more
			// than zero updates those rows, zero inserts a new one.
			int keySize = getCount(
					" SELECT count(0) FROM t_setup "
					+ " WHERE user_id = ? AND item_code = ? ",
					new String[] { setUpItem.getUserId(), setUpItem.getCode() + "" });

			if (keySize > 0) {
				sql = " UPDATE t_setup set item_value = ? ,status = ? ,remark = ? "
						+ " WHERE user_id = ? AND item_code = ? ";

				// The UPDATE puts the value columns first and the key last, matching its SET and
				// WHERE order.
				objs = new Object[] { setUpItem.getValue(), setUpItem.getStatus(),
						setUpItem.getRemark(), setUpItem.getUserId(), setUpItem.getCode() };
			} else {
				sql = " INSERT INTO t_setup (user_id,item_code,item_value,status,remark)"
						+ " VALUES (?,?,?,?,?) ";

				objs = new Object[] { setUpItem.getUserId(), setUpItem.getCode(),
						setUpItem.getValue(), setUpItem.getStatus(), setUpItem.getRemark() };
			}

			// Opened only after getCount has run, so the count query and the write use separate
			// connections.
			database = getWritableDatabase();
			database.execSQL(sql, objs);
		} catch (Exception e) {
			LogUtil.logError("SetUpDAO", "", e);
		} finally {
			close(null, database);
		}
	}

	/**
	 * Returns false only for an empty list. saveSetUpItem logs and absorbs its own exceptions, so
	 * true means the loop reached every item.
	 */
	public boolean saveSetUpItems(List<SetUpItem> setUpItems) {
		if(CollectionUtils.isEmpty(setUpItems))return false;

		try {
			// Each item is saved on its own connection with no shared transaction, so items saved
			// before a failure stay saved.
			for (SetUpItem vo : setUpItems) {
				saveSetUpItem(vo);
			}

			return true;
		} catch (Exception e) {
			LogUtil.logError("SetUpDAO", "", e);
		}

		return false;
	}

}
