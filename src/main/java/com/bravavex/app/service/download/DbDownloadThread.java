/*
 * Downloads a database file over HTTP into a temporary file in the service's directory, checks
 * that it opens as SQLite with a positive t_version code, and only then moves it into place of the
 * current DB file, closing the helper that matches the service's dbType. The thread reads its
 * inputs from the DownloadService it is given: the URL, directory, file names, retry counters and
 * cancel flag. It writes progress and totalSize back to that service. It reports each outcome by
 * sending an empty message with an integer code to the service's handler. The finally block
 * removes any temporary file left behind.
 */
package com.bravavex.app.service.download;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bravavex.app.database.MetroDBHelper;
import com.bravavex.app.database.TrainDBHelper;
import com.bravavex.app.database.TramDBHelper;
import com.bravavex.app.database.CoachDBHelper;
import com.bravavex.app.database.CommonDBHelper;
import com.bravavex.app.database.BusDBHelper;
import com.bravavex.app.database.DatabaseHelper;
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.util.SdCardUtils;
import com.bravavex.app.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.apache.http.conn.ConnectTimeoutException;

class DbDownloadThread extends Thread {

	/**
	 * Shared with the service in both directions, so every field read below must be set before
	 * start is called.
	 */
	final DownloadService service;

	DbDownloadThread(DownloadService service) {
		this.service = service;
	}

	@Override
	public void run() {
		try {
			LogUtil.logError("FileDownLoadService", "下载线程 - 下载次数: " + service.retryCount + "  DB下载地址：" + service.targetPath);
			// Appending the current time as a t parameter makes each request URL distinct; joining
			// with & assumes targetPath already carries a query string.
			URL target = new URL(service.targetPath + "&t="+System.currentTimeMillis());
			HttpURLConnection urlc = (HttpURLConnection) target.openConnection();
			urlc.connect();
			// getContentLength returns -1 when the server sends no length, and that value is then
			// compared against service.timeout like any real size.
			int length = urlc.getContentLength();
			LogUtil.logErrorSimple("FileDownLoadService", "下载线程：服务器DB文件大小 => "+length);
			
			// A reported size below service.timeout counts as a failed attempt: with maxRetry 3, a
			// retryCount of 3 sends code 4 while a retryCount of 2 sends code 8.
			if(length < service.timeout) {
	            LogUtil.logError("FileDownLoadService", "下载线程：下载线程 - 下载异常- 服务器DB文件大小:"+length, null);
	            
	            if(service.retryCount >= service.maxRetry) {
	            	service.handler.sendEmptyMessage(4);
        		} else {
        			service.handler.sendEmptyMessage(8);
        		}
			} else {
				// progress holds the expected total and totalSize the running count, and both are
				// set before any code 1 message goes out.
				service.progress = length;
				 
				// 确定是否有足够的空间下载完此文件
				length = length + (1024 * 1024);
				long availableSDCardSize = SdCardUtils.getAvailableStorageSize();
				LogUtil.logError("FileDownLoadService", "下载线程 - 文件大小：" + length + "  SDCard可用空间：" + availableSDCardSize);
				if (availableSDCardSize < length) {
					LogUtil.logError("FileDownLoadService", "下载线程 - 卡空间不足：" + length + "  SDCard可用空间：" + availableSDCardSize);
					service.handler.sendEmptyMessage(7);
				} else {
					InputStream inputStream = urlc.getInputStream();
					File dir = new File(service.dirName);
					LogUtil.logError("FileDownLoadService", "下载线程 - 下载目标目录 ：" +service.dirName);
					if (!dir.exists()) {
						LogUtil.logError("FileDownLoadService", "下载线程 - 下载目录 不存在，进行创建...");
						// The mkdirs result is not checked; if the directory still cannot be used,
						// opening the FileOutputStream throws and the generic catch sends code 4.
						dir.mkdirs();
					}
					File file = new File(service.dirName, service.tempPath);
					// A temp file left by an earlier run is removed so the new download starts
					// empty.
					if (file.exists()) {
						file.delete();
					}
					FileOutputStream fileOutputStream = new FileOutputStream(file);
					byte[] bytes = new byte[1024];
					int i = 0;
					// Code 1 is sent on every pass, including the final end-of-stream pass; the
					// loop ends either through the break below or once the service sets cancelled,
					// and in both cases finally deletes whatever temp file is left.
					do {
						int read = inputStream.read(bytes);
						i += read;
						service.totalSize = i;
						service.handler.sendEmptyMessage(1);
						// With a non-empty buffer, read returns -1 only at end of stream, so this
						// branch runs once, after all bytes have been written.
						if (read <= 0) {
							if (file != null && file.exists()) {
								LogUtil.logErrorSimple("FileDownLoadService", "下载线程：下载完成，临时文件大小 => "+file.length());
								
								File dbFile = new File(service.dirName, service.dbPath);
								// 验证DB是否损坏
								// The file passes only if it opens as SQLite and t_version yields
								// a code above zero.
								boolean verify = verifyDatabase(service.dirName+service.tempPath);
								// The old DB is deleted and its helper closed only once the new
								// file has been verified.
								if(verify && dbFile.exists()){
									dbFile.delete();

									LogUtil.logErrorSimple("FileDownLoadService", "下载线程：下载完成，删除原DB包后  原DB是否存在 111 => "+dbFile.exists());
									// Only the helper for the matching dbType is closed, and an
									// unrecognised dbType closes none; on a first download, when
									// no DB file exists yet, this whole block is skipped.
									if (ResourceType.DB_BUS.equals(service.dbType)) {
										BusDBHelper.closeAll();
									} else if (ResourceType.DB_METRO.equals(service.dbType)) {
										MetroDBHelper.closeAll();
									} else if (ResourceType.DB_TRAM.equals(service.dbType)) {
										TramDBHelper.closeDb();
									} else if (ResourceType.DB_TRAIN.equals(service.dbType)) {
										TrainDBHelper.closeDb();
									} else if (ResourceType.DB_COACH.equals(service.dbType)) {
										CoachDBHelper.closeDb();
									} else if (ResourceType.DB_COMMON.equals(service.dbType)) {
										CommonDBHelper.closeDb();
									}
									
									LogUtil.logErrorSimple("FileDownLoadService", "下载线程：下载完成，删除原DB包后  原DB是否存在 222 => "+dbFile.exists());
								} 
								
								LogUtil.logErrorSimple("FileDownLoadService", "下载线程：下载完成，临时文件路径： => "+service.dirName+service.tempPath);
								LogUtil.logErrorSimple("FileDownLoadService", "下载线程：下载完成，验证临时文件临时文件： => "+verify);
								// Code 2 follows a verified file whatever renameTo returns,
								// because the rename result only reaches the log.
								if(verify) {
									// 将临时文件重命名为到DB的正式文件中
									boolean renameIs = file.renameTo(dbFile); 
									LogUtil.logError("FileDownLoadService", "将临时DB文件重命名为正式文件  "+renameIs); 
									
									service.handler.sendEmptyMessage(2);
								} else {
									if(service.retryCount >= service.maxRetry) {
						            	service.handler.sendEmptyMessage(4);
					        		} else {
					        			service.handler.sendEmptyMessage(8);
					        		}
								}
							} else {
								// 临时DB文件为空，下载失败
								LogUtil.logError("FileDownLoadService", "临时DB文件为空，下载失败 ");
								
								if(service.retryCount >= service.maxRetry) {
									service.handler.sendEmptyMessage(4);
				        		} else {
				        			service.handler.sendEmptyMessage(8);
				        		}
							}
							
							break;
						}
						fileOutputStream.write(bytes, 0, read);
					} while(!service.cancelled);
					
					fileOutputStream.close();
					inputStream.close();
				}
			}
		} catch (SocketException e) {
			LogUtil.logError("FileDownLoadService", "下载线程 - 连接异常", e);
			if(service.retryCount >= service.maxRetry) {
        		service.handler.sendEmptyMessage(6);
    		} else {
    			LogUtil.logError("FileDownLoadService", "下载线程 - 连接异常 - 重新下载 - " + service.retryCount);
    			try {
					Thread.sleep(1000);
				} catch (Exception ie) {
					
				}
    			service.handler.sendEmptyMessage(8);
    		}
		} catch (SocketTimeoutException e) {
			LogUtil.logError("FileDownLoadService", "下载线程 - 连接异常", e);
			if(service.retryCount >= service.maxRetry) {
        		service.handler.sendEmptyMessage(6);
    		} else {
    			LogUtil.logError("FileDownLoadService", "下载线程 - 连接异常 - 重新下载 - " + service.retryCount);
    			try {
					Thread.sleep(1000);
				} catch (Exception ie) {
					
				}
    			service.handler.sendEmptyMessage(8);
    		}
		} catch (ConnectTimeoutException e) {
			LogUtil.logError("FileDownLoadService", "下载线程 - 连接异常", e);
			if(service.retryCount >= service.maxRetry) {
        		service.handler.sendEmptyMessage(6);
    		} else {
    			LogUtil.logError("FileDownLoadService", "下载线程 - 连接异常 - 重新下载 - " + service.retryCount);
    			try {
					Thread.sleep(1000);
				} catch (Exception ie) {
					
				}
    			service.handler.sendEmptyMessage(8);
    		}
		} catch (Exception e) {
			LogUtil.logError("FileDownLoadService", "下载线程 - 下载异常", e);
			service.handler.sendEmptyMessage(4);
		} finally {
			LogUtil.logError("FileDownLoadService", "下载线程 - 下载线程 结束 ");
			try {
				File tempFile = new File(service.dirName, service.tempPath);
				if (tempFile.exists()) {
					tempFile.delete();
				}
			} catch (Exception e) {
				LogUtil.logError("FileDownLoadService", "", e);
			}
		}
	}
	
	/**
	 * 验证数据包是否下载完整
	 */ 
	private boolean verifyDatabase(String localPath){
        // Opens the file through DatabaseHelper and reads t_version; if there are several rows the
        // last code read wins, and if there are none version stays -1 and the check fails.
        SQLiteDatabase db = null;
        DatabaseHelper dbhelper = null;
        Cursor cursor = null;
        int version = -1;
        try {
			dbhelper = new DatabaseHelper(service.context, localPath);
	    	db = dbhelper.getReadableDatabase();
			cursor = db.rawQuery(" SELECT code FROM t_version ", null);
			while (cursor.moveToNext()) {
				version = cursor.getInt(cursor.getColumnIndex("code"));
			}
		} catch (Exception e) {
			LogUtil.logError("FileDownLoadService", "下载完成后，验证DB信息异常：", e);
			version = -1;
		} finally {
			// Cursor, database and helper are closed in separate try blocks, so one failed close
			// does not skip the others.
			try {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			} catch (Exception ih) {
				LogUtil.logError("FileDownLoadService", "关闭cursor", ih);
			}
			
			try {
				if (db != null && db.isOpen()) {
					db.close();
				}
			} catch (Exception ih) {
				LogUtil.logError("FileDownLoadService", "关闭db", ih);
			}
			
			try {
				if(dbhelper != null) dbhelper.close();
			} catch (Exception ih) {
				LogUtil.logError("FileDownLoadService", "关闭dbHelper", ih);
			}
		}
		
		LogUtil.logErrorSimple("FileDownLoadService", "下载完成后，验证DB信息  当前版本："+version);
		// A code of zero fails as well, so only a positive version counts as a complete file.
		return version > 0;
	}

}
