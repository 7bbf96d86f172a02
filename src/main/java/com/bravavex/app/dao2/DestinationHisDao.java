/*
 * Keeps a per-user, per-city list of recently chosen destinations in t_main_destination_his_list.
 * saveHistory first removes any row with the same name for that user and city, then inserts a
 * fresh row stamped with the current time, so each name is listed once and moves to the top.
 * queryHistory reads the rows newest first through readPoiInfo, while clearHistory empties the
 * table for every user and city. Each method opens its own handle and closes it in finally;
 * failures are logged, never thrown.
 */
package com.bravavex.app.dao2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bravavex.app.db.BaseDao;
import com.bravavex.app.domain.route.plan.PoiInfo;
import com.bravavex.app.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class DestinationHisDao extends BaseDao {

    public DestinationHisDao(SQLiteOpenHelper sqLiteOpenHelper) {
        super(sqLiteOpenHelper);
    }

    /**
     * Maps the current cursor row to a PoiInfo; the cursor must carry name, address, lat and lng
     * columns, as the query in queryHistory selects.
     */
    private PoiInfo readPoiInfo(Cursor cursor) {
        PoiInfo info = new PoiInfo();
        info.setName(getStringVal(cursor, "name"));
        info.setAddress(getStringVal(cursor, "address"));
        info.setLat(getDoubleVal(cursor, "lat"));
        info.setLng(getDoubleVal(cursor, "lng"));
        return info;
    }

    /**
     * Matches on name alone within the user and city, so a point saved again with the same name
     * but a new address or coordinates replaces the old row. Returns without touching the table
     * when poi or cityCode is null.
     */
    private void deleteHistory(String userId, Long cityCode, PoiInfo poi) {
        if (poi == null || cityCode == null) {
            return;
        }
        String sql = " "
                + " DELETE FROM  t_main_destination_his_list "
                + " WHERE  name =  ?  "
                + " AND  user_id = ? AND city_code = ? ";

        SQLiteDatabase db = null;
        try {
            db = getReadableDatabase();
            db.execSQL(sql, new Object[]{poi.getName(), userId, cityCode});
        } catch (Exception e) {
            LogUtil.logError("DestinationSearchHisDAO", "", e);
        } finally {
            close(null, db);
        }
    }

    /**
     * Returns null when cityCode is null, but an empty list when no rows match or the query fails,
     * so callers must handle both.
     */
    public List<PoiInfo> queryHistory(String userId, Long cityCode) {
        if (cityCode == null) {
            return null;
        }
        String sql = " "
                + " SELECT lat, lng, name, address "
                + " FROM t_main_destination_his_list "
                + " WHERE user_id = ? AND city_code = ? "
                + " ORDER BY create_time DESC ";
        List<PoiInfo> list = new ArrayList<PoiInfo>();

        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = getReadableDatabase();
            cursor = db.rawQuery(sql, new String[]{userId, cityCode.toString()});
            while (cursor.moveToNext()) {
                PoiInfo poi = readPoiInfo(cursor);
                list.add(poi);
            }
        } catch (Exception e) {
            LogUtil.logError("DestinationSearchHisDAO", "", e);
        } finally {
            close(cursor, db);
        }
        return list;
    }

    /**
     * No WHERE clause: rows of all users and cities are removed.
     */
    public void clearHistory() {
        String sql = " "
                + " DELETE FROM  t_main_destination_his_list ";

        SQLiteDatabase db = null;
        try {
            db = getReadableDatabase();
            db.execSQL(sql);
        } catch (Exception e) {
            LogUtil.logError("DestinationSearchHisDAO", "", e);
        } finally {
            close(null, db);
        }
    }

    public boolean saveHistory(String userId, Long cityCode, PoiInfo poi) {
        if (poi == null) {
            return false;
        }

        /** step1. 删除同名纪录 */
        deleteHistory(userId, cityCode, poi);

        /** step2. 插入新纪录 */
        String sql = " "
                + " INSERT INTO t_main_destination_his_list( "
                + " 	user_id, city_code, lat, lng, "
                + " 	name, address, create_time "
                + " ) VALUES ( ?,?,?,?,?,?,?) ";

        // Returns true only when this insert runs without an exception; a failure in step1 is
        // logged and does not stop the insert. With a null cityCode step1 is skipped and the row
        // is inserted with a null city_code.
        SQLiteDatabase db = getWritableDatabase();
        try {
            // create_time is the sort key of queryHistory, so a name saved again sorts first.
            long currentTime = System.currentTimeMillis();
            db.execSQL(sql, new Object[]{userId, cityCode, poi.getLat(), poi.getLng(), poi.getName(),
                    poi.getAddress(), currentTime});
            return true;
        } catch (Exception e) {
            LogUtil.logError("DestinationSearchHisDAO", "", e);
        } finally {
            close(null, db);
        }
        return false;
    }
}
