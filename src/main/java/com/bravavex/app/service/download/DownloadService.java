/*
 * Drives one file download behind an optional progress dialog and reports outcomes to a
 * ResultCallback as numbered events. startUpdate checks storage and network, builds the dialog
 * with both cancel listeners and starts a DbDownloadThread. DownloadHandler then updates the
 * dialog, retries through startDownloadThread or calls startDbTask on success. Package-scope
 * fields such as progress, totalSize, cancelled and progressDialog are the state shared with these
 * helpers.
 */
package com.bravavex.app.service.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.result.DownloadType;
import com.bravavex.app.dialog.FileProgressDialog;
import com.bravavex.app.listener.ResultCallback;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.task2.UpdateDbVersionInfoTask;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.FileUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.NetworkUtil;

import java.util.Map;

@SuppressLint("HandlerLeak")
public class DownloadService {
	
	private final String logTag = "FileDownLoadService";
	
	FileProgressDialog progressDialog = null;
	
	Context context;
	
	ResourceType dbType;
	String dirName;
	String targetPath, dbPath, tempPath;
	
	private Map<String, String> params;
	
	int progress;
	
	int totalSize;
	
	private BaseApplication application;
	private String fileName;
	private long size;
	ResultCallback listener;
	
	boolean cancelled = false;
	
	int maxRetry = 5;
	int retryCount = 0;
	
	private boolean showDialog = true;
	
	/**
	 * Built with the no-argument Handler constructor during field initialization, so it binds to
	 * the constructing thread's looper, and construction fails on a thread without one.
	 */
	Handler handler = new DownloadHandler(this);
	
	int timeout = 15 * 1000;
	
	public DownloadService(BaseApplication application, Context context, ResultCallback listener, 
							ResourceType dbType, String fileName, String dirName, Map<String, String> params, boolean showDialog, long size){
		this.application = application;
		this.context = context;
		this.listener = listener;
		this.dbType = dbType;
		this.dirName = dirName;
		this.fileName = fileName;
		this.params = params;
		this.showDialog = showDialog;
		this.size = size;
		this.prepareFiles();
	}

	/**
	 * Database types also get a final name with the configured suffix and a temporary name ending
	 * in .tmp; for other types dbPath and tempPath stay null.
	 */
	private void prepareFiles() {
		this.targetPath = FileUtils.getFileUrl(dbType, fileName, params);
		if(dbType.isDatabase()){
			this.dbPath = fileName + ConfigCons.DB_SUFFIX;
			this.tempPath = fileName + ".tmp";
		}
	}

	/**
	 * Non-database types start no task. Only metro and bus pass size as the version id, cast to
	 * int. Other database types send 0, and an unmatched one is treated as coach.
	 */
	final void startDbTask() {
		if(!dbType.isDatabase()){
			return;
		}
		DownloadType downloadType = null;
		int versionId = 0;
		if(ResourceType.DB_METRO.equals(dbType)){
			downloadType = DownloadType.METRO_DB;
			// Example: a metro download built with size 42 records version 42; a size above
			// Integer.MAX_VALUE wraps when narrowed to int.
			versionId = (int)size;
		}else if(ResourceType.DB_BUS.equals(dbType)){
			downloadType = DownloadType.BUS_DB;
			versionId = (int)size;
		}else if(ResourceType.DB_TRAM.equals(dbType)){
			downloadType = DownloadType.TRAM_DB;
		}else if(ResourceType.DB_TRAIN.equals(dbType)){
			downloadType = DownloadType.TRAIN_DB;
		}else{
			downloadType = DownloadType.COACH_DB;
		}
		new UpdateDbVersionInfoTask(application, context, downloadType, versionId, fileName).executeOnExecutor(TaskExecutors.EXECUTOR);
	}
	
	
	/**
	 * retryCount counts attempts: startUpdate resets it to 0, so the first attempt leaves it at 1
	 * and each message 8 adds one.
	 */
	final void startDownloadThread() {
		retryCount ++;
		new DbDownloadThread(this).start();
	}
	
	public void startUpdate(String title, String size){
		LogUtil.logInfo(logTag, "更新数据大小参数：" + size);
		// Storage is checked before network. A storage failure goes through the handler as message
		// 5 and is delivered later, while a missing network reports event 6 at once; neither path
		// creates a dialog.
		if(!CommonUtil.isExternalStorageWritable()){
			handler.sendEmptyMessage(5);
		}else if(!NetworkUtil.isNetworkAvailable(context)){
			listener.onEvent(6, null); 
		}else{
			String btnMessage = context.getString(R.string.setup_dialog_btn_cancel);
			CancelClickListener btnListener = new CancelClickListener(this);
			CancelListener cancelListener = new CancelListener(this);
			progressDialog = new FileProgressDialog(context, showDialog, title, btnMessage, btnListener, cancelListener, size);
			progressDialog.show();
			retryCount = 0;
			startDownloadThread();
		}
	}
	
}
