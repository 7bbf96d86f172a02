/*
 * Decides, for one transport database type and city, whether the local database must be downloaded
 * (0), can be used as is (1) or needs an update (2). doInBackground dispatches on dbType to one
 * per-type check. Each check first tests whether the file exists, then reads the version stored
 * inside the local database. It then compares that with the latest version record read through
 * SystemDao. Along the way it caches the current and latest versions with DataCacheUtil, and it
 * starts an UpdateDbVersionInfoTask when no usable latest-version record is found.
 */
package com.bravavex.app.database.upgrade;

import android.content.Context;
import android.content.res.Resources;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.result.DownloadType;
import com.bravavex.app.database.BusDBHelper;
import com.bravavex.app.database.CoachDBHelper;
import com.bravavex.app.database.MetroDBHelper;
import com.bravavex.app.database.TrainDBHelper;
import com.bravavex.app.database.TramDBHelper;
import com.bravavex.app.dao.localdata.SystemDao;
import com.bravavex.app.bus.dao.BusDataDao;
import com.bravavex.app.bus.dao.MetroDataDao;
import com.bravavex.app.bus.dao.TrainDataDAO;
import com.bravavex.app.bus.dao.TrainInfoDAO;
import com.bravavex.app.bus.dao.TrainRecordDAO;
import com.bravavex.app.domain.common.VersionInfo;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.task2.UpdateDbVersionInfoTask;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.image.DataCacheUtil;

/**
 * DB 版本判断
 * 返回值：0 需要下载，1 直接进入，2 需要更新
 */
public class DbUpgradeTask extends TaskExecutors {
	
	/**
	 * Passed on to DataCacheUtil and to UpdateDbVersionInfoTask; not read directly here.
	 */
	private BaseApplication app;
	
	private Context context;
	/**
	 * Source of the latest-version record that each local version is compared against.
	 */
	private SystemDao versionDao;
	
	/**
	 * Used as the cache key in every branch; bus and metro also narrow it with intValue() to use
	 * as the record subtype.
	 */
	private Long cityId;
	private String dbName;
	/**
	 * Selects the check in upgradeByType and is echoed back as the first element of the result
	 * array.
	 */
	private int dbType;// DownloadType

	public DbUpgradeTask(BaseApplication app, Context context, Resources resources, SystemDao versionDao, Long cityId, String dbName, int dbType) {
		// resources is only handed to the superclass and not kept here.
		super(resources);

		this.app = app;
		this.context = context;
		this.versionDao = versionDao;
		this.cityId = cityId;
		this.dbName = dbName;
		this.dbType = dbType;
	}
	
	/**
	 * 根据类型不同，做不同的DB检查
	 */
	private int upgradeByType(int type){
		// A type matching none of the five DownloadType values falls through and reports 1, so the
		// database is entered without any check.
		int ret = 1;
		
		if(type == DownloadType.METRO_DB.getValue()){
			ret = this.upgradeMetroDb(cityId, dbName);
		}else if(type == DownloadType.BUS_DB.getValue()){
			ret = this.upgradeBusDb(cityId, dbName);
		}else if(type == DownloadType.TRAIN_DB.getValue()){
			ret = this.upgradeTrainDb(cityId, dbName);
		}else if(type == DownloadType.TRAM_DB.getValue()){
			ret = this.upgradeTramDb(cityId, dbName);
		}else if(type == DownloadType.COACH_DB.getValue()){
			ret = this.upgradeCoachDb(cityId, dbName);
		}
		
		return ret;
	}
	
	/**
	 * 比较DB的版本，决定是否需要更新DB
	 */
	private int upgradeBusDb(Long cityId, String dbName){
		int ret = 1;
		
		// A missing file short-circuits to 0, and no version or cache work is done.
		if (!BusDBHelper.exists(context, dbName)) {
			LogUtil.logInfo("DBUpgradeTask", "DB不在，进行下载");
			ret = 0;
		} else {// 数据库存在，需要验证是否能用以及是否需要更新
			BusDataDao dao = new BusDataDao(BusDBHelper.getInstance(context, dbName));
			VersionInfo currVersion = dao.getVersionInfo();
			
			LogUtil.logInfo("DBUpgradeTask", currVersion == null ? "当前DB版本为空" : "当前DB版本："+currVersion.toString());
			
			LogUtil.logErrorSimple("DBUpgradeTask", "DB路径："+BusDBHelper.busDbFolder);
			
			// A database that exists but yields no version info is treated like a missing one and
			// downloaded again.
			if(currVersion == null){
				ret = 0;
			}else {
				int currCode = currVersion.getCurrCode();
				
				// Only positive codes are cached; a code of 0 or less is never written to the
				// cache.
				if(currCode > 0){// 将版本信息保存到缓存中
					DataCacheUtil.addCurrentVersion(app, context, cityId, DownloadType.BUS_DB.getValue(), currCode);
				}
				
				// Bus uses the city id both as the cache key and as the subtype of the
				// latest-version lookup.
				VersionInfo newVer = loadVersionStat(cityId, DownloadType.BUS_DB.getValue(), cityId.intValue());
				
				LogUtil.logInfo("DBUpgradeTask", newVer == null ? "版本统计对象为空 " : "当前版本统计对象:"+newVer.toString());
				
				// With no latest record the database is entered anyway, and a background
				// UpdateDbVersionInfoTask is queued. The result does not wait for that task.
				if (CollectionUtils.isEmpty(newVer)) {
					LogUtil.logInfo("DBUpgradeTask", "版本统计对象为空，直接进入，不验证版本");
					ret = 1;
					
					//进行数据库版本更新统计
					new UpdateDbVersionInfoTask(app, context, DownloadType.BUS_DB, cityId.intValue(), dbName).executeOnExecutor(TaskExecutors.EXECUTOR);
				} else if(newVer.getCode() < 1){
					LogUtil.logInfo("DBUpgradeTask", "最新版本为 0 ，直接进入，不验证版本");
					ret = 1;
				} else if (currCode < newVer.getCode()) {
					LogUtil.logInfo("DBUpgradeTask", "当前版本:" + currCode + "   最新版本：" + newVer.getCode());
					ret = 2;
				} else {
					ret = 1;
				}
			}
		}
		return ret;
	}
	
	/**
	 * 加载版本统计对象
	 */
	private VersionInfo loadVersionStat(long cityId, int dbType, int subType) {
		// Reads the latest record by type and subtype and copies it into the cache when present,
		// so callers see the same value that is cached.
		VersionInfo newVer = versionDao.getVersionInfo2(dbType, subType);
		LogUtil.logInfo("DBUpgradeTask", "从DB中获取版本统计信息   最新版本 : " + (newVer == null ? " 为空" : newVer.getCode()));
		if(newVer != null){
			DataCacheUtil.saveNewVersion(app, context, newVer);
		}
		return newVer;
	}
	
	//============================================= 火车 ========================================================================
	
	/**
	 * 比较DB的版本，决定是否需要更新DB
	 */
	private int upgradeTrainDb(Long cityId, String dbName){
		int ret = 1;
		
		// The train check passes no dbName to exists or getInstance; dbName is only forwarded to
		// UpdateDbVersionInfoTask.
		if (!TrainDBHelper.exists(context)) {
			ret = 0;
		} else {// 数据库存在，需要验证是否能用以及是否需要更新
			TrainDataDAO dao = new TrainDataDAO(TrainDBHelper.getInstance(context));
			
			VersionInfo currVersion = dao.getVersionInfo();
			LogUtil.logInfo("DBUpgradeTask", currVersion == null ? "当前DB版本为空" : "当前DB版本："+currVersion.toString());
			
			if(currVersion == null){
				ret = 0;
			} else {
				int currCode = currVersion.getCurrCode();
				
				if(currCode > 0){// 将版本信息保存到缓存中
					DataCacheUtil.addCurrentVersion(app, context, cityId, DownloadType.TRAIN_DB.getValue(), currCode);
				}
				
				// A current code of 0 or less counts as unusable, so the result is 0 before the
				// latest record is even loaded.
				if(currCode < 1){
					ret = 0;
				} else{
					// Train versions are looked up with subtype 0, not the city id.
					VersionInfo newVer = loadVersionStat(cityId, DownloadType.TRAIN_DB.getValue(), 0);
					LogUtil.logInfo("DBUpgradeTask", newVer == null ? "版本统计对象为空 " : "当前版本统计对象:"+newVer.toString());
					
					// No assignment here, so ret keeps its initial 1 while the background version
					// task is queued.
					if (CollectionUtils.isEmpty(newVer)) {
						//进行数据库版本更新统计
						new UpdateDbVersionInfoTask(app, context, DownloadType.TRAIN_DB, 0, dbName).executeOnExecutor(TaskExecutors.EXECUTOR);
					} else if(newVer.getCode() < 1){
						ret = 1;
					} else if (currCode < newVer.getCode()) {
						// For example, currCode 3 against a latest code of 5 gives 2, while 5
						// against 5 falls to the else branch and gives 1.
						ret = 2;
					} else {
						ret = 1;
					}
				}
			}
		}
		
		return ret;
	}
	
	//============================================= 有轨电车 ========================================================================
	
	/**
	 * 比较DB的版本，决定是否需要更新DB
	 */
	private int upgradeTramDb(Long cityId, String dbName){
		int ret = 1;
		
		if (!TramDBHelper.exists(context)) {
			ret = 0;
		} else {// 数据库存在，需要验证是否能用以及是否需要更新
			// The tram database is read through TrainInfoDAO on the TramDBHelper instance.
			TrainInfoDAO dao = new TrainInfoDAO(TramDBHelper.getInstance(context));
			
			VersionInfo currVersion = dao.getVersionInfo();
			LogUtil.logInfo("DBUpgradeTask", currVersion == null ? "当前DB版本为空" : "当前DB版本："+currVersion.toString());
			
			if(currVersion == null){
				ret = 0;
			} else {
				int currCode = currVersion.getCurrCode();
				
				if(currCode > 0){// 将版本信息保存到缓存中
					DataCacheUtil.addCurrentVersion(app, context, cityId, DownloadType.TRAM_DB.getValue(), currCode);
				}
				
				if(currCode < 1){
					ret = 0;
				} else{
					// Subtype 0, as for train and coach.
					VersionInfo newVer = loadVersionStat(cityId, DownloadType.TRAM_DB.getValue(), 0);
					LogUtil.logInfo("DBUpgradeTask", newVer == null ? "版本统计对象为空 " : "当前版本统计对象:"+newVer.toString());
					
					if (CollectionUtils.isEmpty(newVer)) {
						//进行数据库版本更新统计
						new UpdateDbVersionInfoTask(app, context, DownloadType.TRAM_DB, 0, dbName).executeOnExecutor(TaskExecutors.EXECUTOR);
					} else if(newVer.getCode() < 1){
						ret = 1;
					} else if (currCode < newVer.getCode()) {
						ret = 2;
					} else {
						ret = 1;
					}
				}
			}
		}
		
		return ret;
	}
	
	//============================================= 大巴 ========================================================================
	
	/**
	 * 比较DB的版本，决定是否需要更新DB
	 */
	private int upgradeCoachDb(Long cityId, String dbName){
		int ret = 1;
		
		if (!CoachDBHelper.exists(context)) {
			ret = 0;
		} else {// 数据库存在，需要验证是否能用以及是否需要更新
			// The coach database is read through TrainRecordDAO on the CoachDBHelper instance.
			TrainRecordDAO dao = new TrainRecordDAO(CoachDBHelper.getInstance(context));
			
			VersionInfo currVersion = dao.getVersionInfo();
			LogUtil.logInfo("DBUpgradeTask", currVersion == null ? "当前DB版本为空" : "当前DB版本："+currVersion.toString());
			
			if(currVersion == null){
				ret = 0;
			} else {
				int currCode = currVersion.getCurrCode();
				
				if(currCode > 0){// 将版本信息保存到缓存中
					DataCacheUtil.addCurrentVersion(app, context, cityId, DownloadType.COACH_DB.getValue(), currCode);
				}
				
				if(currCode < 1){
					ret = 0;
				} else {
					// Subtype 0; the comparison below follows the train rules: no record keeps 1,
					// latest code 0 or less gives 1, older local gives 2.
					VersionInfo newVer = loadVersionStat(cityId, DownloadType.COACH_DB.getValue(), 0);
					LogUtil.logInfo("DBUpgradeTask", newVer == null ? "版本统计对象为空 " : "当前版本统计对象:"+newVer.toString());
					
					if (CollectionUtils.isEmpty(newVer)) {
						//进行数据库版本更新统计
						new UpdateDbVersionInfoTask(app, context, DownloadType.COACH_DB, 0, dbName).executeOnExecutor(TaskExecutors.EXECUTOR);
					} else if(newVer.getCode() < 1){
						ret = 1;
					} else if (currCode < newVer.getCode()) {
						ret = 2;
					} else {
						ret = 1;
					}
				}
			}
		}
		
		return ret;
	}
	
	//============================================= 地铁 ========================================================================
	
	/**
	 * 比较DB的版本，决定是否需要更新DB
	 */
	private int upgradeMetroDb(Long cityId, String dbName){
		int ret = 1;
		
		// Metro, like bus, checks the file by dbName, so each name can have its own database.
		if (!MetroDBHelper.exists(context, dbName)) {
			ret = 0;
		} else {// 数据库存在，需要验证是否能用以及是否需要更新
			MetroDataDao dao = new MetroDataDao(MetroDBHelper.getInstance(context, dbName));
			
			VersionInfo currVersion = dao.getVersionInfo();
			LogUtil.logInfo("DBUpgradeTask", currVersion == null ? "当前DB版本为空" : "当前DB版本："+currVersion.toString());
			
			if(currVersion == null){
				ret = 0;
			} else {
				int currCode = currVersion.getCurrCode();
				
				if(currCode > 0){// 将版本信息保存到缓存中
					DataCacheUtil.addCurrentVersion(app, context, cityId, DownloadType.METRO_DB.getValue(), currCode);
				}
				
				if(currCode < 1){
					ret = 0;
				} else {
					// Metro, like bus, uses the city id as the subtype, and it also passes the
					// city id to UpdateDbVersionInfoTask below.
					VersionInfo newVer = loadVersionStat(cityId, DownloadType.METRO_DB.getValue(), cityId.intValue());
					LogUtil.logInfo("DBUpgradeTask", newVer == null ? "版本统计对象为空 " : "当前版本统计对象: "+newVer.toString());
					
					if (CollectionUtils.isEmpty(newVer)) {
						//进行数据库版本更新统计
						new UpdateDbVersionInfoTask(app, context, DownloadType.METRO_DB, cityId.intValue(), dbName).executeOnExecutor(TaskExecutors.EXECUTOR);
					} else if(newVer.getCode() < 1){
						ret = 1;
					} else if (currCode < newVer.getCode()) {
						ret = 2;
					} else {
						ret = 1;
					}
				}
			}
		}
		
		return ret;
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		// Result layout: [0] the requested type, [1] the 0/1/2 decision, [2] the city id as int.
		int[] ret = new int[3];
		
		try {
			int value = upgradeByType(dbType);
			
			ret[0] = dbType;
			ret[1] = value;
			// A null cityId throws here or earlier inside the checks; the catch turns that into a
			// null result.
			ret[2] = cityId.intValue();
			
		} catch (Exception e) {
			LogUtil.logErrorSimple("DBUpgradeTask", e.getMessage());
			// Any exception from the checks or DAOs makes the task return null rather than a
			// partly filled array, so a null result marks failure.
			ret = null;
		}
		
		return ret;
	}
}
