/*
 * Provides one shared SQLiteOpenHelper for the tram database file at dbPath in the external
 * database folder. getInstance requires that file to exist and builds the helper once, returning
 * the same object afterwards. closeDb closes the database but keeps the helper cached, so the next
 * getInstance reuses it. exists only checks for the file.
 */
package com.bravavex.app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.bravavex.app.common.AppConfig;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.crash.ServiceException;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.util.LogUtil;

import java.io.File;

/**
 * 构建Tram数据库
 */
public class TramDBHelper extends SQLiteOpenHelper {

    public static String dbFolder = Environment.getExternalStorageDirectory() + ConfigCons.APP_ROOT_FOLDER + ConfigCons.DB_FOLDER;

    public static String dbPath = dbFolder + ConfigCons.TRAM_DBNAME;

    /**
     * COACH-style name stripping: the part before the last dot of TRAM_DBNAME, so "a.b.db" becomes
     * "a.b"; without a dot, substring(0, -1) throws during class loading.
     */
    public static String dbName = ConfigCons.TRAM_DBNAME.substring(0, ConfigCons.TRAM_DBNAME.lastIndexOf("."));

    private static TramDBHelper instance;

    /**
     * 构造函数
     */
    private TramDBHelper(Context context) {
        // Uses the fixed dbPath as the name and AppConfig.DB_VERSION as the version.
        super(context, dbPath, null, AppConfig.DB_VERSION);
    }

    /**
     * 关闭DB<br/>
     */
    public static synchronized void closeDb() {
        if (instance != null) {
            try {
                // A failed close is logged rather than thrown; instance is kept.
                instance.close();
            } catch (Exception e) {
                LogUtil.log("TramDBHelper", "关闭DB", e);
            }
        }
    }

    /**
     * 检查db是否存在<br/>
     */
    public static boolean exists(Context context) {
        boolean exists = false;
        try {
            File f = new File(dbPath);
            // Exceptions here are logged and reported as false.
            exists = f.exists();
        } catch (Exception e) {
            LogUtil.log("TramDBHelper", "检查DB是否存在", e);
        }
        return exists;
    }

    /**
     * 返回单列对象<br/>
     *
     * @param context
     *            上下文对象<br/>
     * @return 单列对象<br/>
     */
    public static synchronized TramDBHelper getInstance(Context context) {
        File f = new File(dbPath);
        // Checked before the cache, so once the file is gone each call throws ServiceException
        // with FILE_NOTEXIT even if a helper exists.
        if (!f.exists()) {
            LogUtil.log("TramDBHelper", "DB不存在");
            throw new ServiceException(ResultCode.FILE_NOTEXIT);
        }
        if(instance == null) {
            instance = new TramDBHelper(context);
        }
        return instance;
    }

    // ===========================================================
    // Methods from SuperClass/Interfaces
    // ===========================================================

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Only logs; tables must already be in the file.
        LogUtil.log("TramDBHelper", "onCreate 自动建表...");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version changes are only logged; no migration.
        LogUtil.log("TramDBHelper", "onUpgrade 版本更新,OldVersion:" + oldVersion + ",NewVersion:" + newVersion);
    }

}
