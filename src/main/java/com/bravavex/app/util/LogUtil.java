/*
 * Routes log calls to android.util.Log behind a debug switch; when the switch is off, every method
 * does nothing. logError also appends its message to a daily text file under the app root. The
 * overloads at the end forward other names and argument lists to these methods.
 */
package com.bravavex.app.util;

import android.util.Log;

import com.bravavex.app.common.AppConfig;

/**
 * 日志打印
 */
public class LogUtil
{
	/**
	 * Read once when the class loads; later changes to AppConfig.debug are not seen here.
	 */
	private static boolean debugEnabled = AppConfig.debug;
	
	/**
	 * 垃圾日志
	 * @param tag
	 * @param msg
	 */
	public static void logVerbose(String tag, String msg){
		if (debugEnabled){
			Log.v(tag, msg);
		}
	}
	
	/**
	 * 打印日志（带异常）
	 * @param tag
	 * @param msg
	 * @param t
	 */
	public static void logDebugWithThrowable(String tag, String msg,Throwable t){
		if (debugEnabled)
		{
			Log.d(tag, msg, t);
			 appendToLog(tag,msg,t,false);
		}
	}
	
	private static void appendToLog(String tag, String msg, Throwable t, boolean appendTime){
	}
	
	/**
	 * 打印调试日志
	 * @param tag
	 * @param msg
	 */
	public static void logDebug(String tag, String msg){
		if (debugEnabled){
			Log.d(tag, msg);
			 appendToLog(tag,msg,null,false);
		}
	}
	
	/**
	 * 打印带异常的info日志
	 * @param tag
	 * @param msg
	 * @param t
	 */
	public static void logInfoWithThrowable(String tag, String msg,Throwable t){
		if (debugEnabled){
			Log.i(tag, msg, t);
			appendToLog(tag,msg,t,false);
		}
	}
	
	/**
	 * 打印info日志
	 * @param tag
	 * @param msg
	 */
	public static void logInfo(String tag, String msg){
		if (debugEnabled){
			Log.i(tag, msg);
			appendToLog(tag,msg,null,false);
		}
	}
	
	/**
	 * 打印错误日志
	 * @param tag
	 * @param msg
	 * @param t
	 */
	public static void logError(String tag, String msg,Throwable t){
		if (debugEnabled)
		{
			
			// The throwable's message is appended to msg before logging, so both logcat and the
			// file line carry it. Only msg goes to the file; the stack trace goes only to logcat.
			if(t != null){
				msg += "-异常." + t.getMessage() ;
			}
			
			Log.e(tag, msg, t);
			appendToLog(tag,msg,t,true);
			try
			{
				// One file per day, named from today's date in yyyy-MM-dd and kept in the app
				// root's /log/ folder.
				String filename = "/log_error_"+ DateUtils.getNowFormatted("yyyy-MM-dd") + ".txt";
				FileUtils.appendLine(FileUtils.getAppRootDir() + "/log/",filename,true, msg);
			} catch (Exception e)
			{
				// A failed file write is reported to logcat with the write's exception instead of
				// the original one, and is not rethrown.
				Log.e(tag, msg, e);
			}
		}
	}
	
	/**
	 * 打印错误日志
	 * @param tag
	 * @param msg
	 */
	public static void logErrorSimple(String tag, String msg){
		if (debugEnabled)
		{
			// Unlike logError, nothing is appended to the daily file.
			Log.e(tag, msg);
			appendToLog(tag,msg,null,true);
		}
	}
	/*
	 * Other names and argument lists that callers use for the methods above.
	 */
	public static void debug(String tag, String msg){ logDebug(tag, msg); }
	public static void debug(String tag, String msg, Throwable t){ logDebugWithThrowable(tag, msg, t); }
	public static void d(String tag, String msg){ logDebug(tag, msg); }
	public static void d(String tag, String msg, Throwable t){ logDebugWithThrowable(tag, msg, t); }
	public static void log(String tag, String msg){ logDebug(tag, msg); }
	/**
	 * Unlike the two-argument log, this overload goes to logError and so also writes to the daily
	 * file.
	 */
	public static void log(String tag, String msg, Throwable t){ logError(tag, msg, t); }
	public static void logMessage(String tag, String msg){ logDebug(tag, msg); }
	public static void logDebugError(String tag, String msg, Throwable t){ logDebugWithThrowable(tag, msg, t); }
	public static void info(String tag, String msg){ logInfo(tag, msg); }
	public static void info(String tag, String msg, Throwable t){ logInfoWithThrowable(tag, msg, t); }
	public static void i(String tag, String msg){ logInfo(tag, msg); }
	public static void i(String tag, String msg, Throwable t){ logInfoWithThrowable(tag, msg, t); }
	public static void logInfo(String tag, String msg, Throwable t){ logInfoWithThrowable(tag, msg, t); }
	/**
	 * Goes straight to Log.w under the same switch, with no file output.
	 */
	public static void w(String tag, String msg, Throwable t){ if (debugEnabled) Log.w(tag, msg, t); }
	public static void e(String tag, String msg, Throwable t){ logError(tag, msg, t); }
	public static void error(String tag, String msg, Throwable t){ logError(tag, msg, t); }
	/**
	 * The two-argument error forms go to logErrorSimple and so skip the file.
	 */
	public static void logError(String tag, String msg){ logErrorSimple(tag, msg); }
	public static void e(String tag, String msg){ logErrorSimple(tag, msg); }
	public static void error(String tag, String msg){ logErrorSimple(tag, msg); }
	public static void errorSimple(String tag, String msg){ logErrorSimple(tag, msg); }
	public static void eSimple(String tag, String msg){ logErrorSimple(tag, msg); }
	public static void logErrorMessage(String tag, String msg){ logErrorSimple(tag, msg); }
}
