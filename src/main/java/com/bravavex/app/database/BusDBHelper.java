/*
 * Keeps one SQLiteOpenHelper per city for bus database files that already sit under busDbFolder,
 * each file named by the city code plus ConfigCons.DB_SUFFIX. getInstance is the only way to get a
 * helper: it checks the file on every call, then reuses or creates the cached helper in the shared
 * static map. exists and delete build the same path but do not touch the cache, except that delete
 * first closes every cached helper. getInstance and closeAll synchronize on the class while they
 * read or change the map.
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
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 构建数据库
 */
public class BusDBHelper extends SQLiteOpenHelper {
	
	/**
	 * Built once when the class loads, from the external storage root and the app and database
	 * folder constants; every per-city path here is this folder plus the city code plus DB_SUFFIX,
	 * so code "abc" gives busDbFolder + "abc" + DB_SUFFIX.
	 */
	public static String busDbFolder = Environment.getExternalStorageDirectory() + ConfigCons.APP_ROOT_FOLDER + ConfigCons.DB_FOLDER + "bus/";

	/**
	 * Helpers keyed by city code; getInstance adds entries and nothing here removes them, so a
	 * closed helper stays cached and is handed out again.
	 */
	private static Map<String, BusDBHelper> instances = new HashMap<String, BusDBHelper>();

	/**
	 * 构造函数
	 */
	private BusDBHelper(Context context, String path) {
		// The full file path goes where SQLiteOpenHelper takes a database name, with no cursor
		// factory and the app-wide AppConfig.DB_VERSION as the schema version.
		super(context, path, null, AppConfig.DB_VERSION);
	}

	/**
	 * 关闭所有数据库<br/>
	 */
	public static synchronized void closeAll() {
		if (!CollectionUtils.isEmpty(instances)) {
			Set<String> keys = instances.keySet();
			for (String key : keys) {
				BusDBHelper dbHelper = instances.get(key);
				if (dbHelper != null) {
					try {
						// A failing close is logged and the loop goes on with the remaining
						// helpers.
						dbHelper.close();
					} catch (Exception e) {
						LogUtil.log("BusDBHelper", "关闭DB", e);
					}
				}
			}
		}
	}

	/**
	 * 检查指定名称的db是否存在<br/>
	 */
	public static boolean exists(Context context, String cityLowerCode) {
		boolean exists = false;
		try {
			String path = busDbFolder + cityLowerCode + ConfigCons.DB_SUFFIX;
			File f = new File(path);
			// Any exception while building or checking the path is logged and reported as false.
			exists = f.exists();
		} catch (Exception e) {
			LogUtil.log("BusDBHelper", "检查DB是否存在", e);
		}
		return exists;
	}

	/**
	 * 删除指定名称的db<br/>
	 */
	public static boolean delete(Context context, String cityLowerCode) {
		boolean result = true;
		try {
			String path = busDbFolder + cityLowerCode + ConfigCons.DB_SUFFIX;
			File f = new File(path);
			if(f.exists()) {
				// Closes the helpers of every city, not only this one, before the file is removed;
				// result turns false only when an exception is caught, so a missing file also
				// returns true.
				closeAll();
				f.delete();
			}
		} catch (Exception e) {
			result = false;
			LogUtil.log("BusDBHelper", "删除DB异常", e);
		}
		return result;
	}
	
	/**
	 * 返回单列对象<br/>
	 * 
	 * @param context
	 *            上下文对象<br/>
	 * @param cityLowerCode
	 *            城市拼音编码<br/>
	 * @return 单列对象<br/>
	 */
	public static synchronized BusDBHelper getInstance(Context context, String cityLowerCode) {
		String path = busDbFolder + cityLowerCode + ConfigCons.DB_SUFFIX;
		File f = new File(path);
		// Checked on each call, even when a helper is already cached, so a removed file makes this
		// throw ServiceException with FILE_NOTEXIT instead of returning a helper.
		if (!f.exists()) {
			LogUtil.debug("BusDBHelper", "DB不存在:" + path);
			throw new ServiceException(ResultCode.FILE_NOTEXIT);
		}
		// At most one helper per city code; later calls with the same code return the same object.
		if(instances.get(cityLowerCode) == null) {
			BusDBHelper d = new BusDBHelper(context, path);
			instances.put(cityLowerCode, d);
		}
		return instances.get(cityLowerCode);
	}

	// ===========================================================
	// Methods from SuperClass/Interfaces
	// ===========================================================

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Only logs; no tables are created here, so the schema must already be in the file that
		// getInstance required.
		LogUtil.log("BusDBHelper", "onCreate 自动建表...");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only logs both versions; nothing is migrated when AppConfig.DB_VERSION changes.
		LogUtil.log("BusDBHelper", "onUpgrade 版本更新时,OldVersion:" + oldVersion + ",NewVersion:" + newVersion);
	}
}
