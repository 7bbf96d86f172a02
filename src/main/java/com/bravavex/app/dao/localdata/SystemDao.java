/*
 * Stores and reads app system data in local SQLite tables: a single-row app start counter,
 * per-(type, item) version records, and a dictionary table that is replaced as a whole. Each
 * version row holds two column groups: curr_* for the version in use and new_* for the latest
 * known version. updateCurrentVersion and updateLatestVersion each write only one of these groups,
 * while insertVersion writes both. The public sync methods first take a snapshot of the local
 * rows, then choose insert or update per item inside one transaction. Every public method opens
 * its own database handle and closes it in finally; errors are logged and never rethrown.
 */
package com.bravavex.app.dao.localdata;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bravavex.app.db.BaseDao;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.domain.common.Dictionary;
import com.bravavex.app.domain.common.VersionInfo;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>sqlite数据库中关于系统设置的的数据操作类</pre>
 */
public class SystemDao extends BaseDao {
    public SystemDao(AppDatabaseHelper dbHelper) {
        super(dbHelper);
    }

    /**
     * <pre>
     * 将当前游标指向的记录转换为appversion实体
     * </pre>
     */
    private VersionInfo cursorToVersionInfo(Cursor c) {
        VersionInfo versionInfo = new VersionInfo();

        versionInfo.setType(getIntegerVal(c, "type"));
        versionInfo.setItem(getIntegerVal(c, "item"));
        versionInfo.setCurrCode(getIntegerVal(c, "curr_code"));
        versionInfo.setCurrName(getStringVal(c, "curr_name"));
        versionInfo.setCurrSize(getIntegerVal(c, "curr_size"));
        versionInfo.setCurrDetail(getStringVal(c, "curr_detail"));
        versionInfo.setCurrUpdateTime(getLongVal(c, "curr_update_time"));
        versionInfo.setCode(getIntegerVal(c, "new_code"));
        versionInfo.setName(getStringVal(c, "new_name"));
        versionInfo.setSize(getIntegerVal(c, "new_size"));
        versionInfo.setDetail(getStringVal(c, "new_detail"));
        versionInfo.setUpdateTime(getLongVal(c, "new_update_time"));
        return versionInfo;
    }

    /**
     * <pre>
     * 更新版本信息
     * </pre>
     */
    private void updateCurrentVersion(VersionInfo versionInfo, SQLiteDatabase db) {
        // Changes only the curr_* columns of the row keyed by (type, item), so any stored new_*
        // values are kept. If no row matches, nothing changes and no error is raised.
        StringBuffer sql_version_info = new StringBuffer();
        sql_version_info.append(" UPDATE t_version SET ");
        sql_version_info.append("\tcurr_code = ? ,curr_name = ? ,curr_size =? , curr_detail = ? ,curr_update_time = ? ");
        sql_version_info.append(" WHERE\ttype = ? AND item = ? ");

        // The order must match the placeholders: five curr values, then type and item for the
        // WHERE clause.
        Object[] params = new Object[]{versionInfo.getCurrCode(),
                versionInfo.getCurrName(), versionInfo.getCurrSize(),
                versionInfo.getCurrDetail(), versionInfo.getCurrUpdateTime(),
                versionInfo.getType(), versionInfo.getItem()};

        db.execSQL(sql_version_info.toString(), params);
        LogUtil.logInfo("SystemDAO", "更新 当前 版本信息：" + versionInfo.toString());
    }

    /**
     * Two versions match only when both type and item are equal; other fields are ignored. For
     * example, with local (1,0) and (2,3), a version (2,3) returns true and a version (2,1)
     * returns false.
     */
    private boolean containsVersion(List<VersionInfo> versions,
                                    VersionInfo theVersion) {
        boolean contain = false;
        for (VersionInfo ver : versions) {
            if (theVersion.getType() == ver.getType()
                    && theVersion.getItem() == ver.getItem()) {
                contain = true;
                break;
            }
        }
        return contain;
    }

    /**
     * <pre>
     * 更新版本信息
     * </pre>
     */
    private void updateLatestVersion(VersionInfo versionInfo,
                                     SQLiteDatabase db) {
        StringBuffer sql_version_info = new StringBuffer();
        sql_version_info.append(" UPDATE t_version SET ");
        sql_version_info
                .append("\tnew_code = ? ,new_name = ? ,new_size = ? , new_detail = ? ,new_update_time = ? ");
        sql_version_info.append(" WHERE\ttype = ? AND item = ? ");

        Object[] params = new Object[]{versionInfo.getCode(),
                versionInfo.getName(), versionInfo.getSize(),
                versionInfo.getDetail(), versionInfo.getUpdateTime(),
                versionInfo.getType(), versionInfo.getItem()};

        db.execSQL(sql_version_info.toString(), params);
        LogUtil.logInfo("SystemDAO", "更新 最新 版本信息：" + versionInfo.toString());
    }

    /**
     * <pre>
     * 保存版本信息
     * </pre>
     */
    private void insertVersion(VersionInfo versionInfo, SQLiteDatabase db) {
        // Writes a full row with both column groups in one statement. Callers use it when no row
        // for the (type, item) pair was found.
        StringBuffer sql_insert_version = new StringBuffer();
        sql_insert_version.append(" INSERT INTO t_version ( ");
        sql_insert_version.append("\ttype, item, ");
        sql_insert_version
                .append("\tcurr_code, curr_name,curr_size, curr_detail, curr_update_time, ");
        sql_insert_version
                .append("\t new_code,  new_name, new_size,  new_detail,  new_update_time  ");
        sql_insert_version
                .append(" ) VALUES ( ?,?,?,?,?,?,?,?,?,?,?,? ) ");

        // Twelve values for twelve placeholders, ordered type, item, the five curr values, then
        // the five unprefixed (new) values.
        Object[] params = new Object[]{versionInfo.getType(),
                versionInfo.getItem(), versionInfo.getCurrCode(),
                versionInfo.getCurrName(), versionInfo.getCurrSize(),
                versionInfo.getCurrDetail(), versionInfo.getCurrUpdateTime(),
                versionInfo.getCode(), versionInfo.getName(),
                versionInfo.getSize(), versionInfo.getDetail(),
                versionInfo.getUpdateTime()};

        db.execSQL(sql_insert_version.toString(), params);
        LogUtil.logInfo("SystemDAO", "保存版本信息：" + versionInfo.toString());
    }

    /**
     * <pre>
     * 清空字典表
     * </pre>
     */
    private boolean clearDictionary() {
        // Returns true only when the DELETE completed without an exception.
        boolean result = false;
        SQLiteDatabase db = null;
        try {
            db = getReadableDatabase();
            // Runs and is closed on its own handle, outside any transaction opened later by
            // saveDictionaries.
            db.execSQL(" DELETE FROM t_base_dictionary ");

            result = true;
        } catch (Exception e) {
            LogUtil.logError("SystemDAO", "", e);
        } finally {
            close(null, db);
        }
        return result;
    }

    /**
     * <pre>
     * 列举版本信息sql
     * </pre>
     */
    private String selectVersionSql() {
        // Shared column list for both version readers. It ends with FROM t_version, so callers can
        // append a WHERE clause directly.
        StringBuffer sql_baseVersion = new StringBuffer();
        sql_baseVersion.append(" SELECT   ");
        sql_baseVersion.append("\ttype, item,");
        sql_baseVersion
                .append("\tcurr_code, curr_name,curr_size, curr_detail, curr_update_time, ");
        sql_baseVersion
                .append("\t new_code,  new_name, new_size,  new_detail,  new_update_time  ");

        sql_baseVersion.append(" FROM t_version ");
        return sql_baseVersion.toString();
    }

    /**
     * <pre>
     * 获取已启动次数
     * </pre>
     *
     * @return 启动次数
     */
    public int getAppStartCount() {
        // Stays 0 when the table is empty or the query fails.
        int count = 0;
        Cursor c = null;
        SQLiteDatabase db = null;
        try {
            db = getReadableDatabase();
            c = db.rawQuery("SELECT num FROM t_app_start_count ", null);
            // If more than one row exists, the last row read wins. saveAppStartCount deletes
            // before inserting, which keeps the table at one row.
            while (c.moveToNext()) {
                count = getIntegerVal(c, "num");
            }
        } catch (Exception e) {
            LogUtil.logError("SystemDAO", "", e);
        } finally {
            close(c, db);
        }
        return count;
    }

    /**
     * <pre>
     * 查询版本信息
     * </pre>
     * @param type 版本类型
     * @param item 版本子项
     * @return 对应的版本信息
     */
    public VersionInfo getVersionInfo2(int type, int item) {
        VersionInfo info = null;
        Cursor c = null;
        SQLiteDatabase db = null;
        String sql = selectVersionSql() + " WHERE type = ? AND item = ?  ";
        // Binding arguments for rawQuery are strings, so the ints are concatenated into text.
        String[] selectArgs = {"" + type, "" + item};
        try {
            db = getReadableDatabase();
            c = db.rawQuery(sql, selectArgs);
            // If several rows share the pair, the last one read is returned.
            while (c.moveToNext()) {
                info = cursorToVersionInfo(c);
            }
        } catch (Exception e) {
            LogUtil.logError("SystemDAO", "", e);
            // A failed query gives null, the same result as no matching row. Callers cannot tell
            // the two cases apart.
            info = null;
        } finally {
            close(c, db);
        }
        LogUtil.logInfo("SystemDAO", " 获取版本信息：" + type + "  " + item + "  " + (info == null ? "空" : info.toString()));
        return info;
    }

    /**
     * <pre>
     * 保存已启动次数
     * </pre>
     */
    public void saveAppStartCount(int num) {
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            // The delete and the insert run as separate statements, not in a transaction. If the
            // insert fails after the delete, the table is left empty and getAppStartCount returns
            // 0.
            db.execSQL("DELETE FROM t_app_start_count ");
            db.execSQL("INSERT INTO t_app_start_count ( num ) VALUES ( ? )", new Object[]{num});
        } catch (Exception e) {
            LogUtil.logError("SystemDAO", "", e);
        } finally {
            close(null, db);
        }
    }

    /**
     * <pre>
     * 保存版本信息
     * </pre>
     */
    public void saveVersionInfo(VersionInfo versionInfo) {
        SQLiteDatabase db = null;
        try {
            // The lookup opens and closes its own handle before the writable handle is taken here.
            // If the lookup fails, it returns null, and this method then takes the insert path.
            VersionInfo lastVersion = getVersionInfo2(versionInfo.getType(),
                    versionInfo.getItem());

            db = getWritableDatabase();
            if (null == lastVersion) {
                insertVersion(versionInfo, db); // 添加
            } else {
                // An existing row gets only its curr_* columns replaced. The new_* values passed
                // in are not written on this path.
                updateCurrentVersion(versionInfo, db); // 更新
            }
        } catch (Exception e) {
            LogUtil.logError("SystemDAO", "", e);
        } finally {
            close(null, db);
        }
    }

    /**
     * <pre>
     * 同步字典数据
     * </pre>
     */
    public boolean saveDictionaries(List<Dictionary> dictionaries) {
        boolean result = false;
        // An empty list returns false and leaves the existing dictionary rows in place.
        if (!CollectionUtils.isEmpty(dictionaries)) {
            // The table is cleared before the inserts start, so the delete is not undone if an
            // insert below fails.
            clearDictionary();

            StringBuffer sql_insert_dictionary = new StringBuffer();
            sql_insert_dictionary.append(" INSERT INTO t_base_dictionary (  ");
            sql_insert_dictionary
                    .append("\tmodule_code,module_explain, ");
            sql_insert_dictionary
                    .append("\titem_value,item_explain,");
            sql_insert_dictionary.append("\tsequence,remark ");
            sql_insert_dictionary
                    .append(" ) VALUES (?,?,?,?,?,?)");

            SQLiteDatabase db = null;
            try {
                db = getWritableDatabase();
                // All inserts are batched in one transaction, so either every row is committed or
                // none is.
                db.beginTransaction();
                for (Dictionary dictionary : dictionaries) {
                    db.execSQL(sql_insert_dictionary.toString(), new Object[]{
                            dictionary.getModuleCode(),
                            dictionary.getModuleExplain(),
                            dictionary.getItemValue(),
                            dictionary.getItemExplain(),
                            dictionary.getSequence(), dictionary.getRemark()});
                }
                db.setTransactionSuccessful();
                // Committing here marks the end of the transaction, so the check in finally does
                // not end it a second time.
                db.endTransaction();
                result = true;
            } catch (Exception e) {
                LogUtil.logError("SystemDAO", "", e);
            } finally {
                // Still being in a transaction means an exception skipped the commit. Ending
                // without setTransactionSuccessful rolls back the inserts.
                if (db != null && db.inTransaction()) db.endTransaction();
                close(null, db);
            }

        }
        return result;
    }

    /**
     * <pre>
     * 获取字典表
     * </pre>
     */
    public List<Dictionary> getDictionaries() {

        StringBuffer sql_dictionary = new StringBuffer();
        sql_dictionary.append(" SELECT ");
        sql_dictionary
                .append("\tmodule_code,module_explain, ");
        sql_dictionary.append("\titem_value,item_explain, ");
        sql_dictionary.append("\tsequence,remark ");
        sql_dictionary.append(" FROM t_base_dictionary ");
        // Rows come back grouped by module_code, and within each module they are ordered by
        // sequence.
        sql_dictionary.append(" ORDER BY module_code ,sequence ");

        List<Dictionary> dictionaries = new ArrayList<Dictionary>();

        Cursor c = null;
        SQLiteDatabase db = null;
        try {
            db = getReadableDatabase();
            c = db.rawQuery(sql_dictionary.toString(), null);
            while (c.moveToNext()) {
                Dictionary dictionary = new Dictionary();
                dictionary.setModuleCode(getStringVal(c, "module_code"));
                dictionary.setModuleExplain(getStringVal(c, "module_explain"));
                dictionary.setItemValue(getStringVal(c, "item_value"));
                dictionary.setItemExplain(getStringVal(c, "item_explain"));
                dictionary.setSequence(getIntegerVal(c, "sequence"));
                dictionary.setRemark(getStringVal(c, "remark"));
                dictionaries.add(dictionary);
            }
            // No rows gives an empty list; only a failure gives null.
            return dictionaries;
        } catch (Exception e) {
            LogUtil.logError("SystemDAO", "", e);
        } finally {
            close(c, db);
        }
        return null;
    }

    /**
     * <pre>
     * 同步所有版本信息到本地。
     * </pre>
     */
    public void updateVersions(List<VersionInfo> versions) {

        // An empty list does nothing.
        if (!CollectionUtils.isEmpty(versions)) {
            // The local snapshot is taken once, before the loop. Two input entries with the same
            // new (type, item) pair both go to insertVersion, not insert then update.
            List<VersionInfo> localVersions = getVersions();
            SQLiteDatabase db = null;
            try {
                db = getWritableDatabase();
                db.beginTransaction();

                for (VersionInfo version : versions) {
                    // Known pairs get only their curr_* columns overwritten, and unknown pairs get
                    // a full row. If getVersions returned null, this call throws; the catch then
                    // logs and the transaction rolls back, so nothing is written.
                    if (containsVersion(localVersions, version)) {
                        updateCurrentVersion(version, db);
                    } else {
                        insertVersion(version, db);
                    }
                }

                db.setTransactionSuccessful();
                db.endTransaction();
            } catch (Exception e) {
                LogUtil.logError("SystemDAO", "", e);
            } finally {
                // Rolls back when an exception occurred before the commit above.
                if (db != null && db.inTransaction()) db.endTransaction();
                close(null, db);
            }
        }
    }

    /**
     * <pre>
     * 获取本地中所有版本信息
     * </pre>
     */
    public List<VersionInfo> getVersions() {
        List<VersionInfo> versions = new ArrayList<VersionInfo>();
        String sql_baseVersion = selectVersionSql();

        Cursor c = null;
        SQLiteDatabase db = null;
        try {
            db = getReadableDatabase();
            c = db.rawQuery(sql_baseVersion, null);
            while (c.moveToNext()) {
                // Each row is copied before moveToNext, because the cursor is closed in finally.
                versions.add(cursorToVersionInfo(c));
            }
            // An empty table gives an empty list, while a failed query falls through to null.
            return versions;
        } catch (Exception e) {
            LogUtil.logError("SystemDAO", "", e);
        } finally {
            close(c, db);
        }

        return null;
    }

    /**
     * <pre>
     * 保存最新版本信息到本地
     * </pre>
     */
    public void saveVersions(List<VersionInfo> versions) {
        // Same flow as updateVersions, but known pairs get only their new_* columns overwritten,
        // so the curr_* columns recorded for the installed version survive.
        if (!CollectionUtils.isEmpty(versions)) {
            List<VersionInfo> localVersions = getVersions();
            SQLiteDatabase db = null;
            try {
                db = getWritableDatabase();
                db.beginTransaction();
                for (VersionInfo version : versions) {
                    // For example, if local holds (1,0) and the input has (1,0) and (1,1), then
                    // (1,0) goes to updateLatestVersion and (1,1) gets a full insert.
                    if (containsVersion(localVersions, version)) {
                        updateLatestVersion(version, db);
                    } else {
                        insertVersion(version, db);
                    }
                }
                db.setTransactionSuccessful();
                db.endTransaction();
            } catch (Exception e) {
                LogUtil.logError("SystemDAO", "", e);
            } finally {
                // Ending the transaction without marking it successful discards every write made
                // in the loop.
                if (db != null && db.inTransaction()) db.endTransaction();
                close(null, db);
            }
        }
    }

}
