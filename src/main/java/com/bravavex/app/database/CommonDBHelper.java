/*
 * Manages the common database kept under the app's private data directory at dbPath, filling it by
 * copying either a given file or a bundled asset. init and importFromFile both make sure the
 * directory exists, copy bytes into dbPath and check the result with isSizeValid; an undersized
 * copy is deleted and replaced from the assets. deleteDb closes the shared helper before removing
 * the file, and each copy calls it first. After a copy an UpdateDbVersionInfoTask for
 * DownloadType.COMMON_DB is started on TaskExecutors.EXECUTOR. getInstance builds the helper
 * without checking that the file exists.
 */
package com.bravavex.app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.bravavex.app.common.AppConfig;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.result.DownloadType;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.task2.UpdateDbVersionInfoTask;
import com.bravavex.app.util.FileUtil;
import com.bravavex.app.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 构建数据库
 */
public class CommonDBHelper extends SQLiteOpenHelper {
	
	private static CommonDBHelper instance;  // 单列
	
	private static final String dataDirectory = Environment.getDataDirectory().getAbsolutePath();  // /data
	private static final String dbDir = "/data" + dataDirectory + "/com.bravavex.app/databases1";  // /data/data/com.bravavex.app/databases1
	/**
	 * The single file that every method here reads, writes or deletes.
	 */
	private static final String dbPath = dbDir + "/common.db";

	/**
	 * 构造函数
	 */
	private CommonDBHelper(Context context) {
		// Passes the absolute dbPath where SQLiteOpenHelper takes a database name.
		super(context, dbPath, null, AppConfig.DB_VERSION);
	}
	
	/**
	 * 返回单列对象<br/>
	 * 
	 * @param context
	 *            上下文对象<br/>
	 * @return 单列对象<br/>
	 */
	public static synchronized CommonDBHelper getInstance(Context context) {
		// Built once; closeDb does not clear it, so later calls return the same helper.
		if(instance == null) {
			CommonDBHelper d = new CommonDBHelper(context);
			instance = d;
		}
		return instance;
	}
	
	/**
	 * 关闭DB<br/>
	 */
	public static synchronized void closeDb() {
		if (instance != null) {
			try {
				instance.close();
			} catch (Exception e) {
				LogUtil.log("CommonDBHelper", "关闭DB", e);
			}
		}
	}

	/**
	 * 重新导入DB
	 * @throws IOException
	 */
	public static void importFromFile(Context context, String path) throws IOException {
		
		File dir = new File(dbDir);
		// The directory must exist before the FileOutputStream below, which throws when the parent
		// folder is missing.
		if (!dir.exists() || !dir.isDirectory()) {
			dir.mkdirs();
		}
		
		try {
			// Closes the open helper and removes the old file so the copy starts from an empty
			// target.
			deleteDb();
			InputStream myInput = new FileInputStream(new File(path)); // 获得原始数据库
			FileOutputStream myOutput = new FileOutputStream(dbPath); // 设置当前需要导入的数据库
			byte[] buffer = new byte[1024];
			int length;
			// Copies in 1024-byte chunks until read returns -1 at end of stream, flushing after
			// each chunk.
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
				myOutput.flush();
			}
			myOutput.close();
			myInput.close();
			LogUtil.debug("CommonDBHelper", "重新导入成功");
			
			File f = new File(dbPath);
			// A copied file under the size limit is removed and replaced from the bundled asset;
			// if no file was written, the asset is copied as well.
			if(f.exists()) {
				boolean isValid = isSizeValid(f);
				if(!isValid) {
					deleteDb();
					copyFromAssets(context);
				}
			} else {
				copyFromAssets(context);
			}
			
			// 更新版本库  下载
			new UpdateDbVersionInfoTask(null, context, DownloadType.COMMON_DB, 0, "")
			.executeOnExecutor(TaskExecutors.EXECUTOR);
			
		} catch (Exception e) {
			LogUtil.log("CommonDBHelper", "重新导入异常", e);
			// On any failure the bundled asset is copied in as a fallback, and the original
			// exception is still rethrown to the caller.
			copyFromAssets(context);
			throw e;
		}
		
	}
	
    /**
     * 检查db大小是否有效
     */
    private static boolean isSizeValid(File f) {
        long size = f.length();
        LogUtil.debug("CommonDBHelper", "####### 公共DB 大小：" + size);
        // Files of 20000 bytes or more count as valid: 19999 bytes returns false, 20000 returns
        // true.
        return (size >= 20000) ? true : false;
    }
    
	/**
	 * 删除
	 */
	public static void deleteDb() {
		try {
			LogUtil.log("CommonDBHelper", "调用删除 Common DB +++++++++++");
			// Closing first releases the helper's open database before the file is removed; the
			// instance stays cached.
			closeDb();
			File db = new File(dbPath);
			if (db.exists()) {
				db.delete();
				LogUtil.log("CommonDBHelper", "Common DB 存在，删除原有DB+++++++++++");
			}
		} catch (Exception ex) {
			// Errors are only logged; the method returns nothing either way.
			LogUtil.log("CommonDBHelper", "删除CommonDB异常", ex);
		}
	}
	
	/**
	 * 初始化公共DB，不存在或大小无效时重新导入
	 */
	public static boolean init(Context context){
		LogUtil.debug("CommonDBHelper", "####### 公共DB 进行初始化......");
		File dir = new File(dbDir);
		if (!dir.exists() || !dir.isDirectory()) {
			dir.mkdirs();
		}
		boolean result = true;
		try {
			File temp = new File(dbPath);
			// A file under the size limit is removed, so the existence check below treats it as
			// missing and copies again.
			if(temp.exists()) {
				boolean isValid = isSizeValid(temp);
				if(!isValid) {
					deleteDb();
				}
			}
			
			boolean existsDb = new File(dbPath).exists();
			if(!existsDb) {
				boolean flag = false;
				// Up to five attempts, stopping at the first that returns true; each attempt
				// deletes any earlier file first.
				for(int i = 0; i < 5; i++) {  // 重试5次
					flag = copyFromAssets(context);
					LogUtil.debug("CommonDBHelper", "######## 公共DB 导入 " + (i+1) + "  " + flag);
					if(flag) {
						break;
					}
				}
				
				// The version task starts only after a successful copy, not when a valid file was
				// already there.
				if(flag) {  // 导入成功  则更新版本库  下载
					new UpdateDbVersionInfoTask(null, context, DownloadType.COMMON_DB, 0, "")
						.executeOnExecutor(TaskExecutors.EXECUTOR);
				}
			} else {
				LogUtil.debug("CommonDBHelper", "####### 公共DB 存在");
			}
		} catch (Exception e) {
			// result is false only when an exception escapes; five failed copies still return
			// true, since copyFromAssets reports failure by its return value.
			result = false;
			LogUtil.log("CommonDBHelper", "######## 公共DB导入异常. ", e);
		}
		return result;
	}

	/**
	 * Streams the ConfigCons.COMMON_DBNAME asset into dbPath and returns true only when the
	 * written file exists and passes isSizeValid; an undersized file is deleted, and any exception
	 * is logged and gives false.
	 */
	private static boolean copyFromAssets(Context context) {
		boolean result = false;
		try {
			deleteDb();
			InputStream myInput = FileUtil.openAssetStream(context, ConfigCons.COMMON_DBNAME);  // 获得原始数据库
			FileOutputStream myOutput = new FileOutputStream(dbPath);  // 设置当前需要导入的数据库
			byte[] buffer = new byte[1024];
			int length;
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
				myOutput.flush();
			}
			myOutput.close();
			myInput.close();
			
			File f = new File(dbPath);
			if(f.exists()) {
				boolean isValid = isSizeValid(f);
				if(isValid) {
					result = true;
				} else {
					deleteDb();
				}
			} else {
				LogUtil.debug("CommonDBHelper", "######## 公共DB 导入 失败");
			}
		} catch (Exception e) {
			LogUtil.log("CommonDBHelper", "######## 公交DB 导入 异常", e);
		}
		return result;
	}
	
	// ===========================================================
	// Methods from SuperClass/Interfaces
	// ===========================================================

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Only logs; no tables are created here, they come from the copied file.
		LogUtil.log("CommonDBHelper", "CommonDBHelper onCreate 首次自动建表：" + dbPath);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only logs; no migration runs for a version change.
		LogUtil.log("CommonDBHelper", "CommonDBHelper onUpgrade 版本更新,OldVersion:" + oldVersion + ",NewVersion:" + newVersion);
	}
	
}
