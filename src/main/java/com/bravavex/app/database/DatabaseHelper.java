package com.bravavex.app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 打开指定路径的数据库文件（如刚下载的数据包），用于读取其中的版本信息。
 * The file brings its own tables, so nothing is created or upgraded here.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final int VERSION = 1;

	/**
	 * @param dbPath 数据库文件的完整路径
	 */
	public DatabaseHelper(Context context, String dbPath) {
		super(context, dbPath, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
