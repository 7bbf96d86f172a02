/*
 * Decides whether a metro, bus or coach database on external storage is missing, current or in
 * need of an update, and downloads it on request. checkDb checks storage and file presence, then
 * compares cached versions in checkCachedVersion. When no cached version exists it runs a
 * DbUpgradeTask, whose answer comes back in onTaskComplete. Version answers go to the list
 * listener set by checkDb as key, type and status. Download codes pass through DbCheckCallback
 * into notifyResult and on to the listener set by downloadDb; only the latest listener of each
 * kind is kept.
 */
package com.bravavex.app.service.data;

import android.app.Activity;
import android.view.Gravity;
import android.widget.Toast;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.result.DownloadType;
import com.bravavex.app.result.VersionStatus;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.database.BusDBHelper;
import com.bravavex.app.database.CoachDBHelper;
import com.bravavex.app.database.MetroDBHelper;
import com.bravavex.app.dao.localdata.SystemDao;
import com.bravavex.app.domain.common.VersionInfo;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.task.progress.AsyncTaskManager;
import com.bravavex.app.task.progress.TaskCompleteListener;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.database.upgrade.DbDownloadHelper;
import com.bravavex.app.database.upgrade.DbUpgradeTask;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.SdCardUtils;
import com.bravavex.app.util.image.DataCacheUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * DB版本验证和下载服务
 *
 */
public class DbVersionChecker implements TaskCompleteListener {
  private BaseApplication app;
  private SystemDao dbHelper;
  private Activity activity;
  private DbUpgradeTask currentTask;
  private AsyncTaskManager taskRunner;
  private DbDownloadHelper downloader;
  private ResultListener<List<Object>> listCallback;
  private ResultListener<Integer> resultCallback;
  
  /**
   * A field initializer runs before the constructor body, so this is already set when the download
   * helper is built with it.
   */
  private ResultListener<Integer> intCallback = new DbCheckCallback(this);
  
  public DbVersionChecker(Activity activity, BaseApplication app) {
    this.activity = activity;
    this.app = app;
    this.taskRunner = new AsyncTaskManager(activity, this, this.getString(R.string.upgrading_update_data), false);
    // Hands the task manager whatever the activity kept from its previous instance, which is null
    // when nothing was kept.
    this.taskRunner.restoreTask(activity.getLastNonConfigurationInstance());
    this.downloader = new DbDownloadHelper(app, activity, this.getDbHelper(), this.intCallback);
  }
  
  private SystemDao getDbHelper() {
    if (null == this.dbHelper) {
      this.dbHelper = new SystemDao(AppDatabaseHelper.getInstance(activity));
    }
    return this.dbHelper;
  }
  
  /**
   * Creates the helper only when it is null, which the constructor normally prevents.
   */
  private DbDownloadHelper getDownloader() {
    if (this.downloader == null) {
      this.downloader = new DbDownloadHelper(app, activity, this.getDbHelper(), this.intCallback);
    }
    return this.downloader;
  }
  
  private String getString(int resid) {
    return activity.getString(resid);
  }
  
  /**
   * Sent with event and key both 0, and dropped when downloadDb has not yet given a listener.
   */
  void notifyResult(int result) {
    if (resultCallback != null) {
      resultCallback.onResult(0, 0, Integer.valueOf(result));
    }
  }
  
  private void checkCachedVersion(int type, long item, String id) {
    int ncode = 0;
    // The installed version is read under a key such as 12_3 for item 12 and type 3; the list of
    // newest versions comes from DataCacheUtil when the application holds none.
    int scode = app.versionCodes.get(item + "_" + type);
    List<VersionInfo> list = app.versionInfos;
    if (list == null || list.size() == 0) {
      list = DataCacheUtil.getNewVersions(app, activity);
    }
    
    VersionInfo nver = null;
    if (!CollectionUtils.isEmpty(list)) {
      for (int i = 0; i < list.size(); i++) {
        VersionInfo candidate = list.get(i);
        // Coach databases match by type alone, others by type and item; the first match wins, and
        // ncode stays 0 when nothing matches.
        if (type == DownloadType.COACH_DB.getValue()) {
          if (candidate.getType() == type) {
            nver = candidate;
            ncode = nver.getCode();
            break;
          }
        } else {
          if (candidate.getType() == type && candidate.getItem() == item) {
            nver = candidate;
            ncode = nver.getCode();
            break;
          }
        }
      }
    }
    
    // Rules in order: metro below 7 or bus below 5 starts as NOT_EXIST, a newest code below 1
    // resets it to LATEST, and an installed code below the newest gives UPDATE. Bus installed 4,
    // newest 6 ends as UPDATE; metro installed 6, newest 0 ends as LATEST.
    int status = VersionStatus.LATEST.getValue();
    if (nver != null && scode > 0) {
      if (type == DownloadType.METRO_DB.getValue()) {
        if (scode < 7) {
          status = VersionStatus.NOT_EXIST.getValue();
        }
      }

      if (type == DownloadType.BUS_DB.getValue()) {
        if (scode < 5) {
          status = VersionStatus.NOT_EXIST.getValue();
        }
      }

      if (ncode < 1) {
        status = VersionStatus.LATEST.getValue();
      }
      if (scode < ncode) {
        status = VersionStatus.UPDATE.getValue();
      }
      LogUtil.logErrorSimple("CheckDownDBServcie", "Cache 中版本信息： NEW = " + nver.getCode() + "  CURR = "
          + scode + "  " + status);
      // Answers from the cache are reported with result code 1.
      this.notifyList(item, type, status, 1);
    } else {
      LogUtil.logErrorSimple("CheckDownDBServcie", "Cache 中版本信息： NEW IS NULL => " + (nver == null)
          + "  CURR = " + scode + "  " + status);
      // Without a newest version or an installed code, the version is read from the database
      // package in a background task.
      this.currentTask = new DbUpgradeTask(this.app,this.activity, this.activity.getResources(), this.getDbHelper(), item, id, type);
      this.taskRunner.startTask(currentTask);
    }
  }
  
  private void notifyList(Long key, int type, int status, int result) {
    if (listCallback != null) {
      // The order is fixed as key, type, status; the result code goes in the listener's second
      // argument.
      List<Object> listobj = new ArrayList<Object>();
      listobj.add(key);
      listobj.add(type);
      listobj.add(status);
      
      LogUtil.logErrorSimple("CheckDownDBServcie", "检查DB返回：" + result + " - " + key + "  " + type + "  "
          + status);
      listCallback.onResult(0, result, listobj);
    }
  }
  
  // -----------------------------------------------------
  // -------------------对外公开的方法--------------------
  // -----------------------------------------------------
  
  /**
   * 检查DB版本
   * 
   * @param key
   * @param item
   * @param type
   * @param callback
   */
  public void checkDb(Long key,String item, DownloadType type,
      ResultListener<List<Object>> callback) {
    
    this.listCallback = callback;
    // Unwritable storage shows a toast and reports NOT_EXIST with result code 10; nothing else is
    // checked.
    if(!SdCardUtils.isExternalStorageWritable()) {
      showToast(getString(R.string.toast_access_sdcard_error));
      notifyList(key, type.getValue(), VersionStatus.NOT_EXIST.getValue(), 10);
      return;
    }
    
    boolean exist = false;
    if(DownloadType.METRO_DB.equals(type)) {
      exist = MetroDBHelper.exists(activity,item);
    } else if(DownloadType.BUS_DB.equals(type)) {
      exist = BusDBHelper.exists(activity, item);
    } else if(DownloadType.COACH_DB.equals(type)) {
      // Coach presence ignores item; any other type leaves exist false and is reported as
      // NOT_EXIST.
      exist = CoachDBHelper.exists(activity);
    }
    
    if (!exist) {
      LogUtil.logInfo("CheckDownDBServcie", "=== DB文件不存在.");
      this.notifyList(key, type.getValue(), VersionStatus.NOT_EXIST.getValue(), 1);
    } else {
      int scode = DataCacheUtil.getDbCurrVersion(app, activity, key, type.getValue());
      LogUtil.logInfo("CheckDownDBServcie", "=== 缓存中版本标志  ==> " + scode);
      // A cached version above 0 allows the cache comparison; otherwise DbUpgradeTask reads the
      // version.
      if (scode > 0) {
        LogUtil.logInfo("CheckDownDBServcie", "=== 在缓存中验证版本信息 ...");
        checkCachedVersion(type.getValue(), key, item);
      } else {
        LogUtil.logInfo("CheckDownDBServcie", "=== 获取DB包中版本信息进行验证 ...");
        this.currentTask = new DbUpgradeTask(this.app,this.activity, this.activity.getResources(), this.getDbHelper(), key, item, type.getValue());
        this.taskRunner.startTask(currentTask);
      }
    }
  }

  /**
   * 下载DB
   * 
   * @param key
   * @param item
   * @param dbSize
   * @param size
   * @param total
   * @param callback
   */
  public void downloadDb(Long key, String item, String dbSize, int size, int total,
      ResultListener<Integer> callback) {
    // Set before start so that codes mapped by DbCheckCallback reach this listener.
    this.resultCallback = callback;
    this.getDownloader().start(key, item, dbSize, size, total, 1);
  }
  
  /**
   * Toast at top center of screen
   * 
   * @param msg
   */
  public void showToast(String msg) {
    // Shown 130 pixels below the top edge, centred horizontally.
    showToastAt(msg, 0, Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 130);
  }
  
  protected void showToastAt(String msg, int type, int gravity, int xoffset, int yoffset) {
    final Toast toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
    toast.setGravity(gravity, xoffset, yoffset);
    toast.show();
  }
  
  @Override
  public void onTaskComplete(TaskExecutors task) {
    try {
      if (task != null && task instanceof DbUpgradeTask) {
        // The task result is read as an int array holding type, status and key at positions 0, 1
        // and 2, and reported with result code 1; errors are only logged.
        int[] arg = (int[]) task.get();
        if (arg != null && arg.length > 0) {
          int type = arg[0], status = arg[1];
          notifyList(Long.valueOf(arg[2]), type, status, 1);
        }
      }
    } catch (Exception e) {
      LogUtil.logError("CheckDownDBServcie", "", e);
    }
  }
}
