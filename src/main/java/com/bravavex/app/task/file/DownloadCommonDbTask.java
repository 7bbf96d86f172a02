/*
 * Downloads the common database from a server on a background thread, checks that the file holds a
 * positive version code, then imports it and reloads the common data services. doInBackground
 * hands off to downloadDb, which builds the request URL or takes the override URL, writes the
 * response to a temporary file in the external database folder, renames it and validates it with
 * isDbVersionValid. onPostExecute passes the resulting flag to onDownloadComplete, which imports
 * and reloads only on true. The file-name fields are set in downloadDb and read again in
 * onDownloadComplete, so that order of calls is required.
 */
package com.bravavex.app.task.file;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Environment;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.common.AppConfig;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.database.CommonDBHelper;
import com.bravavex.app.database.DatabaseHelper;
import com.bravavex.app.domain.location.UserLocation;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.service.update.CommonDataService;
import com.bravavex.app.util.AndroidUtil;
import com.bravavex.app.util.FileUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.SdCardUtils;
import com.bravavex.app.util.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * <p>Description: 异步更新数据库</p>
 */
public class DownloadCommonDbTask extends AsyncTask
{
	/**
	 * dbType and dbName together select the resource that FileUtils.getFileUrl points at; dbName
	 * also forms the temporary and final file names.
	 */
	private ResourceType dbType = ResourceType.DB_COMMON;
	private String dbName = "common";
	private String downloadUrl;
	private String dbDirectory = Environment.getExternalStorageDirectory()
			+ ConfigCons.APP_ROOT_FOLDER + ConfigCons.DB_FOLDER;
	private String dbFileName;
	private String tempFileName;

	private Context context;
	private BaseApplication application = null;
	/**
	 * When non-blank, this URL is used as is, in place of the one built from user, location and
	 * device parameters.
	 */
	private String overrideUrl = null;
	private String logTag = "DownloadCommonDBTask";

	public DownloadCommonDbTask(Context context, BaseApplication application)
	{
		this.context = context;
		this.application = application;
	}

	public DownloadCommonDbTask(Context context, BaseApplication application,
			String overrideUrl)
	{
		this.context = context;
		this.application = application;
		this.overrideUrl = overrideUrl;
	}

	/**
	 * Rebuilds the in-memory common data from the newly imported database; errors are logged and
	 * not rethrown.
	 */
	private void reloadServices()
	{
		try
		{
			CommonDataService cds = new CommonDataService(context);
			cds.loadAll(application);
		}
		catch (Exception ex)
		{
			LogUtil.logError(logTag, "", ex);
		}
	}

	/**
	 * Returns true only when t_version yields a code greater than zero; with several rows the last
	 * one read wins, and an empty table or any query error leaves -1 and gives false.
	 */
	private boolean isDbVersionValid(String dbDir)
	{
		DatabaseHelper dbOpenHelper = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		int version = -1;
		try
		{
			String sql = " SELECT code FROM t_version ";
			dbOpenHelper = new DatabaseHelper(context, dbDir);
			db = dbOpenHelper.getReadableDatabase();
			cursor = db.rawQuery(sql, null);

			while (cursor.moveToNext())
			{
				version = cursor.getInt(cursor.getColumnIndex("code"));
			}
		}
		catch (Exception e)
		{
			LogUtil.logError(logTag, "下载完成后，验证DB信息异常：", e);
			version = -1;
		}
		finally
		{
			// Each resource is closed in its own try, so a failure closing the cursor still lets
			// the database and the helper close.
			try
			{
				if (null != cursor && cursor.isClosed() == false)
				{
					cursor.close();
				}
			}
			catch (Exception ex)
			{
				LogUtil.logError(logTag, "关闭cursor", ex);
			}
			try
			{
				if (null != db && db.isOpen())
				{
					db.close();
				}
			}
			catch (Exception ex)
			{
				LogUtil.logError(logTag, "关闭db", ex);
			}
			try
			{
				if (null != dbOpenHelper)
				{
					dbOpenHelper.close();
				}
			}
			catch (Exception ex)
			{
				LogUtil.logError(logTag, "关闭dbHelper", ex);
			}
		}

		LogUtil.logErrorSimple(logTag, "下载完成后，验证DB信息" + "  当前版本：" + version);

		if (version > 0)
			return true;
		return false;
	}

	protected Boolean downloadDb(Object... params)
	{
		try
		{
			LogUtil.logErrorSimple(logTag,
					"#################################################");

			if (!StringUtils.isBlank(overrideUrl))
			{
				downloadUrl = overrideUrl;
			}
			else
			{
				// Defaults sent when no user or location is known; currVersion is sent as 0 on
				// every request.
				Integer currVersion = 0;
				Long cityCode = 0L;
				Integer appVersion = AppConfig.version;
				Integer systemType = 1;
				String userId = "";
				String currAddress = "";
				Integer userType = 0;

				// 定位信息
				UserMainInfoVO user = application.getUserInfo();
				UserLocation userLocation = application.userLocation;

				if (null != user)
				{
					userId = user.getUserId();
					userType = user.getUserType();
				}
				if (null != userLocation)
				{
					cityCode = userLocation.getCurrCityCode();
					currAddress = userLocation.getCurrAddress();
				}

				// 设备信息
				String deviceInfo = SdCardUtils
						.getDeviceInfoJson(AndroidUtil.getDeviceInfo(context));

				// 对参数编码
				currAddress = StringUtils.isBlank(currAddress) ? "" : URLEncoder
						.encode(currAddress, "UTF-8");
				// A null city code from the location is sent as 0.
				cityCode = cityCode == null ? 0 : cityCode;
				deviceInfo = StringUtils.isBlank(deviceInfo) ? "" : URLEncoder
						.encode(deviceInfo, "UTF-8");

				// 请求参数
				Map<String, String> params1 = new HashMap<String, String>();
				params1.put("userId", userId);
				params1.put("userType", "" + userType);
				params1.put("currVersion", "" + currVersion);
				params1.put("cityCode", "" + cityCode);
				params1.put("address", currAddress);
				params1.put("systemType", "" + systemType);
				params1.put("deviceInfo", deviceInfo);
				params1.put("version", "" + appVersion);

				downloadUrl = FileUtils.getFileUrl(dbType, dbName, params1);
			}

			// With dbName "common", the download is written to "common.tmp"; the catch block below
			// reuses both names to delete leftover files.
			dbFileName = dbName + ConfigCons.DB_SUFFIX;
			tempFileName = dbName + ".tmp";

			LogUtil.logErrorSimple(logTag, "重新下载CommonDB  开始 => "
					+ downloadUrl);

			// 最多连接5次，直到服务器返回的文件大小超过20000字节
			int contentLength;
			HttpURLConnection connection = null;
			// Each attempt opens a fresh connection; after five responses of 20000 bytes or less,
			// the body of the last connection is still downloaded.
			for (int i = 0; i < 5; i++)
			{
				connection = (HttpURLConnection) new URL(downloadUrl)
						.openConnection();
				connection.connect();
				contentLength = connection.getContentLength();
				LogUtil.logErrorSimple(logTag, "下载CommonDB - 服务器DB文件大小:"
						+ contentLength);
				if (contentLength > 20000)
					break;
			}

			// 从URL，获得输入流
			InputStream instream = connection.getInputStream();

			// 创建DB目录，如果不存在
			File dbDir = new File(dbDirectory);
			if (!dbDir.exists())
			{
				dbDir.mkdirs();
			}

			// 创建临时文件
			File tempFile = new File(dbDirectory, tempFileName);
			if (tempFile.exists())
				tempFile.delete();
			FileOutputStream outputStream = new FileOutputStream(tempFile);

			// 开始下载，写临时文件
			byte[] buffer = new byte[1024];
			int readsize = 0;
			// read returns -1 at end of stream, which ends the loop; data is copied at most 1024
			// bytes at a time.
			while ((readsize = instream.read(buffer)) > 0)
			{
				outputStream.write(buffer, 0, readsize);
			}

			// 处理文件名称
			if (null != tempFile && tempFile.exists())
			{
				// Writing under the temporary name first means the final name appears only after
				// the whole body has been read.
				tempFile.renameTo(new File(dbDirectory, dbFileName));
			}

			// 关闭输出流与输入流
			outputStream.close();
			instream.close();

			// The download counts as a success only if the renamed file opens as a database with a
			// positive version.
			return isDbVersionValid(dbDirectory + dbFileName);
		}
		catch (Exception e)
		{
			// On any failure both the temporary and the final file are deleted, so no partial
			// database remains for the import step.
			try
			{
				File dbFile = new File(dbDirectory, tempFileName);
				if (dbFile.exists())
				{
					dbFile.delete();
				}

				dbFile = new File(dbDirectory, dbFileName);
				if (dbFile.exists())
				{
					dbFile.delete();
				}
			}
			catch (Exception ex)
			{
				LogUtil.logError(logTag, "", e);
			}
			LogUtil.logError(logTag, "", e);
		}

		return false;
	}

	protected void onDownloadComplete(Boolean result)
	{
		super.onPostExecute(result);

		LogUtil.logErrorSimple(logTag, "重新下载CommonDB  完成");

		// Import and reload run only after a validated download; a false result skips both.
		if (result)
		{
			try
			{
				CommonDBHelper
						.importFromFile(context, dbDirectory + dbFileName);

				// The application is re-read from the context before reloadServices, which passes
				// this field to loadAll.
				BaseApplication app = (BaseApplication) context
						.getApplicationContext();
				application = app;
				reloadServices();
			}
			catch (Exception e)
			{
				LogUtil.logError(logTag, "", e);
			}
		}
	}

	@Override
	protected Object doInBackground(Object[] params)
	{
		// Runs off the main thread, so all network and file work happens here.
		return downloadDb(params);
	}

	@Override
	protected void onPostExecute(Object result)
	{
		// The cast holds because downloadDb returns a Boolean on every path.
		onDownloadComplete((Boolean) result);
	}
}
