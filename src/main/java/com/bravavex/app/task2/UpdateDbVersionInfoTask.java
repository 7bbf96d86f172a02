/*
 * Records the version of a freshly downloaded database on a background thread. The download type
 * picks which database's own version row is read: common, metro, bus, train, tram or coach; metro
 * and bus are opened by the given database name. A found row is stamped with the download type and
 * item. When an application is given, the row's curr* values also go to the cache and are copied
 * into the plain fields with status 1. In every case the row is then saved in the local system
 * table, while a missing row or an unmatched type changes nothing.
 */
package com.bravavex.app.task2;

import android.content.Context;
import android.os.AsyncTask;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.dao.localdata.CommonDataDAO;
import com.bravavex.app.bus.dao.BusDataDao;
import com.bravavex.app.bus.dao.MetroDataDao;
import com.bravavex.app.bus.dao.TrainDataDAO;
import com.bravavex.app.bus.dao.TrainInfoDAO;
import com.bravavex.app.bus.dao.TrainRecordDAO;
import com.bravavex.app.dao.localdata.SystemDao;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.database.BusDBHelper;
import com.bravavex.app.database.CoachDBHelper;
import com.bravavex.app.database.CommonDBHelper;
import com.bravavex.app.database.MetroDBHelper;
import com.bravavex.app.database.TrainDBHelper;
import com.bravavex.app.database.TramDBHelper;
import com.bravavex.app.domain.common.VersionInfo;
import com.bravavex.app.result.DownloadType;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.image.DataCacheUtil;

/**
 * 更新DB版本信息：线程
 */
public class UpdateDbVersionInfoTask extends AsyncTask<Object, Integer, Object> {

	private BaseApplication app;
	private Context context;
	
	private DownloadType dbType;
	private int item;
	private String dbName;
	
	/* 公共表-DB */
	private SystemDao commonDao;
	
	private String tag = "UpdateDBVersionInfoTask";
	
	public UpdateDbVersionInfoTask(BaseApplication app, Context context, DownloadType dbType, int item, String dbName){
		this.app = app;
		this.context = context;
		this.dbType = dbType;
		this.item = item;
		this.dbName = dbName;
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		try {
			// A null dbType throws here; the catch logs it and no version is updated.
			LogUtil.logInfo(tag, "更新DB版本信息... "+ dbType.getValue() +"  "+ dbName);
			
			// 公共库
			if(DownloadType.COMMON_DB.equals(dbType)){
				this.updateCommonVersion();
			} 
			// 地铁库
			else if(DownloadType.METRO_DB.equals(dbType)){
				this.updateMetroVersion();
			}
			// 公交库
			else if(DownloadType.BUS_DB.equals(dbType)){
				this.updateBusVersion();
			}
			// 火车库
			else if(DownloadType.TRAIN_DB.equals(dbType)){
				this.updateTrainVersion();
			}
			// 有轨电车库
			else if(DownloadType.TRAM_DB.equals(dbType)){
				this.updateTramVersion();
			}
			// 大巴库
			else if(DownloadType.COACH_DB.equals(dbType)){
				this.updateCoachVersion();
			} 
		} catch (Exception e) {
			LogUtil.logError(tag, "", e);
		}

		return null;
	}

	/**
	 * 更新公共库版本信息
	 */
	private void updateCommonVersion(){
		CommonDataDAO dao = new CommonDataDAO(CommonDBHelper.getInstance(context));
		VersionInfo version = dao.getVersionInfo();
		if(version != null){
			this.applyVersionInfo(version);
		}
	}
		
	/**
	 * 更新版本信息到缓存和数据库
	 */
	private void applyVersionInfo(VersionInfo version){
		// Overwrites whatever type and item the database's own row held, so the saved row carries
		// the download type and item.
		version.setType(dbType.getValue());
		version.setItem(item);
		
		// Without an application the cache steps and the copy into plain fields are skipped, so
		// the saved row keeps its original code, name, size, detail and time.
		if(app != null){
			// 应用缓存更新
			DataCacheUtil.addCurrentVersion(app, context, app.currentCity.getCode(), version.getType(), version.getCurrCode());
			
			/* 将最终版本更新到缓存 */
			LogUtil.logErrorSimple(tag, "将最终版本更新到缓存");
			// Copying curr* into the plain fields makes the downloaded version the latest one,
			// e.g. currCode 12 sets code 12, before it is cached and saved with verStatus 1.
			version.setCode(version.getCurrCode());
			version.setName(version.getCurrName());
			version.setSize(version.getCurrSize());
			version.setDetail(version.getCurrDetail());
			version.setUpdateTime(version.getCurrUpdateTime());
			version.setVerStatus(1);
			
			DataCacheUtil.saveNewVersion(app, context, version);
		}
		
		// 公共基础数据表版本信息更新
		this.getCommonDao().saveVersionInfo(version);
	}
	
	/**
	 * 更新地铁库版本信息
	 */
	private void updateMetroVersion(){
		// Metro and bus helpers take dbName, so the named file is read; the other types open
		// helpers without a name.
		MetroDataDao dao = new MetroDataDao(MetroDBHelper.getInstance(context, dbName));
		VersionInfo version = dao.getVersionInfo();
		if(version != null){
			this.applyVersionInfo(version);
		}
	}
	
	/**
	 * 更新公交库版本信息
	 */
	private void updateBusVersion(){
		LogUtil.logInfo(tag, "更新DB版本信息  公交... "+ dbType.getValue() +"  "+ dbName);
		
		BusDataDao dao = new BusDataDao(BusDBHelper.getInstance(context, dbName));
		VersionInfo version = dao.getVersionInfo();
		if(version == null){
			LogUtil.logInfo(tag, "####### 当前版本信息为空");
		}else{
			// currCode is the version read from the new file, which applyVersionInfo then copies
			// into code.
			LogUtil.logInfo(tag, "####### 新下载DB版本："+ version.getCurrCode());
			this.applyVersionInfo(version);
		}
	}
	
	/**
	 * 更新有轨电车库版本信息
	 */
	private void updateTramVersion(){
		TrainInfoDAO dao = new TrainInfoDAO(TramDBHelper.getInstance(context));
		VersionInfo version = dao.getVersionInfo();
		if(version != null){
			this.applyVersionInfo(version);
		}
	}
	
	/**
	 * 更新火车库版本信息
	 */
	private void updateTrainVersion(){
		TrainDataDAO dao = new TrainDataDAO(TrainDBHelper.getInstance(context));
		VersionInfo version = dao.getVersionInfo();
		if(version != null){
			this.applyVersionInfo(version);
		}
	}
	
	/**
	 * 更新大巴库版本信息
	 */
	private void updateCoachVersion(){
		TrainRecordDAO dao = new TrainRecordDAO(CoachDBHelper.getInstance(context));
		VersionInfo version = dao.getVersionInfo();
		if(version != null){
			this.applyVersionInfo(version);
		}
	}

	/**
	 * 获取CommonDao层
	 */
	private SystemDao getCommonDao() {
		// Created on first use and reused, so the DAO is only built when a version row is found.
		if(commonDao == null) {
			commonDao = new SystemDao(AppDatabaseHelper.getInstance(context));
		}
		return commonDao;
	}
}
