/*
 * Installs a process-wide handler for uncaught exceptions that logs the crash and closes the
 * application's databases. It then queues a report with device details and the stack trace on a
 * background task and, for some crashes, schedules a relaunch of the start-up screen before
 * killing the process. init must run first, since it stores the context and application used by
 * every later step and keeps the previous default handler. Memory figures for the report come from
 * ActivityManager and the first line of /proc/meminfo.
 */
package com.bravavex.app.crash;

import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.domain.common.DeviceInfo;
import com.bravavex.app.domain.common.ExceptionInfo;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.util.AndroidUtil;
import com.bravavex.app.util.BeanUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.ui.StartUpActivity2;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.Thread.UncaughtExceptionHandler;

public class CrashHandler implements UncaughtExceptionHandler {
	BaseApplication application;
	private UncaughtExceptionHandler defaultHandler;
	/**
	 * Created eagerly when the class loads, so getInstance never returns null, but its context and
	 * application stay unset until init.
	 */
	private static CrashHandler instance = new CrashHandler();
	private static Context appContext;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	public void init(Context context, BaseApplication application) {
		appContext = context;
		this.application = application;
		// The previous default handler is kept so that a call with no throwable can still be
		// passed on to it.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	
	@Override
	public void uncaughtException(Thread t, Throwable e) {
		try{
			LogUtil.logErrorSimple("ExceptionHandler", "&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&");
			if (e != null) {
				System.out.print("==============================================================================");
				e.printStackTrace();
				LogUtil.logErrorSimple("ExceptionHandler", "ERROR: " + e);
			}
		}catch(Exception ex){
			
		}
		try{
			if(application != null){
				// Databases are closed before the report and the restart.
				application.closeDatabases();
			}
			long threadid = t.getId();
			LogUtil.logErrorSimple("ExceptionHandler", "程序异常  ThreadId: " + threadid +",ThreadName:"+t.getName());
			if (e != null) {
				LogUtil.logError("ExceptionHandler", "", e);
			}
			// saveException returns true whenever e is non-null, so the previous handler only sees
			// calls with a null throwable and every real crash takes the restart branch.
			if(!saveException(threadid, e) && defaultHandler != null) {
				defaultHandler.uncaughtException(t, e);
			} else {
				try {
					// The pause gives the report task queued by saveException up to two seconds
					// before restartApp may kill the process.
					Thread.sleep(2000);
				} catch (Exception e2) {
				}
				restartApp(t, e);
			}
		}catch(Exception ex){
			LogUtil.logError("ExceptionHandler", "", ex);
		}
	}

	private void restartApp(Thread thread, Throwable ex) {
		// Only a crash on thread id 1 or an OutOfMemoryError leads to a relaunch; any other crash
		// returns here without scheduling anything or killing the process.
		if (thread.getId() != 1 && !(ex instanceof OutOfMemoryError)) {
			return;
		}
		Intent intent = new Intent(appContext,StartUpActivity2.class);
		PendingIntent restartIntent = PendingIntent.getActivity(appContext.getApplicationContext(), 0, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
		CrashHandler.getInstance();
		AlarmManager mgr = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
		// The alarm fires 500 ms later, after the process below has been killed, and launches
		// StartUpActivity2 in a new process.
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 500, restartIntent);
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	private boolean saveException(final long threadId,final Throwable ex) {
		try {
			if(ex != null){
				DeviceInfo info = AndroidUtil.getDeviceInfo(appContext);
				long mem = CrashHandler.getAvailMemory(appContext);
				long totalMem = CrashHandler.getTotalMemory();
				// getAvailMemory already returns KB and getTotalMemory returns kB, so both
				// divisions give MB; for example, MemTotal 3906324 kB becomes 3814.
				info.setRemark("MEM_TOLAL:"+totalMem/1024+",MEM_UNUSED:"+mem/1024);
				final ExceptionInfo exceptionInfo = new ExceptionInfo();
				BeanUtil.copyProperties(info,exceptionInfo,null);
				exceptionInfo.setException("Threadid:"+threadId +" ==> "+getStackTrace(ex));
				if (application != null && application.getUserInfo() != null) {
					exceptionInfo.setUserId(application.getUserInfo().getUserId());
					exceptionInfo.setNickName(application.getUserInfo().getNickName());
				}
				// 异步保存异常信息
				new SaveExceptionTask(this, exceptionInfo).executeOnExecutor(TaskExecutors.EXECUTOR);
			}
		} catch (Exception ex2) {
			LogUtil.logError("ExceptionHandler", "", ex2);
		}
		if(ex != null){
			return true;
		}else{
			return false;
		}
		
	}
	
	/**
	 * Renders the full trace, causes included, into a string, or returns an empty string if
	 * printing fails.
	 */
	private static String getStackTrace(final Throwable throwable) {
		String stackTrace = "";
		try{
			final Writer writer = new StringWriter();
			final PrintWriter printWriter = new PrintWriter(writer);
			throwable.printStackTrace(printWriter);
			printWriter.close();
			stackTrace = writer.toString();
		}catch(Exception e){
			LogUtil.logError("ExceptionHandler", "", e);
		}
		return stackTrace;
	}
	
	/**
	 * Converts MemoryInfo.availMem from bytes to KB, e.g. 2147483648 bytes gives 2097152, and
	 * returns 0 on any failure.
	 */
	public static long getAvailMemory(Context context) {
		//获取android当前可用内存大小
		long mem = 0;
		try{
			ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
			MemoryInfo mi = new MemoryInfo();
			am.getMemoryInfo(mi);
			mem = mi.availMem/1024;//单位KB
		}catch(Exception e){
			LogUtil.logError("ExceptionHandler", "", e);
		}
		return mem;
	}
	
	
	/**
	 * Parses the number between ':' and 'k' on the first line, e.g. "MemTotal: 3906324 kB" gives
	 * 3906324. If the file can't be read, firstLine stays null and the parse falls into the outer
	 * catch, returning 0.
	 */
	public static long getTotalMemory() {
		long total = 0;
	    String memInfoPath = "/proc/meminfo";// 系统内存信息文件
	    String firstLine = null;
	    
	    BufferedReader reader = null;
	    try{
	    	try{
	    		reader = new BufferedReader(new FileReader(memInfoPath), 8);
	    		firstLine = reader.readLine();
	    	}catch(FileNotFoundException e){
	    		LogUtil.logError("ExceptionHandler", "", e);
	    	}catch (IOException e) {
	    		LogUtil.logError("ExceptionHandler", "", e);
	    	}finally{
	    		try {
	    			if(reader != null){
	    				reader.close();
	    			}
	    		} catch (IOException e) {
	    			LogUtil.logError("ExceptionHandler", "", e);
	    		}
	    	}
	    	// 取首行中 ':' 与 'k' 之间的数值
	    	total = Integer.parseInt(firstLine.substring(firstLine.indexOf(':') + 1, firstLine.indexOf('k')).trim());
	    }catch(Exception e){
	    	LogUtil.logError("ExceptionHandler", "", e);
	    }
	    return total;
	}

}
