/*
 * Loads the dictionary data into the application cache on a background thread, from the local
 * database or from the server. In mode 0 the local table is read first. If it yields any rows,
 * they are grouped by module code and handed to the application, and the task ends. Otherwise, and
 * in every other mode, the server's init data is fetched: list 0 holds dictionaries and list 1
 * holds versions. Versions and dictionaries are then written to the database and the dictionaries
 * are cached, all through one lazily created DAO.
 */
package com.bravavex.app.task2;

import android.content.Context;
import android.os.AsyncTask;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.dao.localdata.SystemDao;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.domain.common.Dictionary;
import com.bravavex.app.domain.common.VersionInfo;
import com.bravavex.app.server2.SystemServer;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 加载基础数据（字典表）
 */
public class LoadBaseDataTask extends AsyncTask<Object, Integer, List<?>> {
	
	private Context context;
	private BaseApplication app;
	
	/**
	 * 0：先从DB获取基础数据；其他：从服务器获取
	 */
	private int loadMode = 0;

	/* DB */
	private SystemDao commonDao;
	
	private String tag = LoadBaseDataTask.class.getSimpleName();
	
	public LoadBaseDataTask(Context context, BaseApplication app, int loadMode){
		this.context = context;
		this.app = app;
		this.loadMode = loadMode;
	}

	@Override
	protected List<?> doInBackground(Object... objects) {
		// loadBaseData returns null on every path, so the task's result carries no data; its
		// effects are the cache and database writes.
		return this.loadBaseData(objects);
	}
	
	/**
	 * 读取基础数据（字典表）
	 */
	protected List<?> loadBaseData(Object[] objs){
		
		try {
			List<Dictionary> dictionaries = null;
			List<VersionInfo> versions = null;
			
			// Mode 0 falls through to the server fetch when the DB read fails (null) or returns an
			// empty list.
			if(loadMode == 0){
				LogUtil.logInfo(tag, "从DB获取基础数据");
				
				// 从DB表读取
				dictionaries = this.loadDictionariesFromDb();
				
				// 保存基础数据到缓存
				if(!CollectionUtils.isEmpty(dictionaries)){
					this.cacheDictionaries(dictionaries);
					// Returning here skips the server request entirely once local rows exist.
					return null;
				}
			}
			
			LogUtil.logInfo(tag, "从服务器获取基础数据");
			
			// 从服务器获取初始化数据，最多尝试5次
			SystemServer server = new SystemServer(context);
			List<List<?>> initData = null;
			// Up to five attempts, with no pause between them, stopping at the first non-null
			// reply; if all five return null, nothing is saved or cached.
			for(int i=0; i<5; i++){
				initData = (List<List<?>>) server.getInitData("");
				if(initData != null) break;
			}
			if(!CollectionUtils.isEmpty(initData)){
				// Index 0 must hold dictionaries and index 1 versions; a reply with only one
				// element makes get(1) throw, which the outer catch logs after nothing has been
				// saved.
				dictionaries = (List<Dictionary>)initData.get(0);
				versions = (List<VersionInfo>)initData.get(1);
				
				// 保存当前版本到数据库
				this.saveCurrentVersions(versions);
				
				// 保存数据字典到数据库
				this.saveDictionaries(dictionaries);
				
				// 保存基础数据到缓存
				this.cacheDictionaries(dictionaries);
			} 
			
		} catch (Exception e) {
			// Any exception in either branch is only logged, and the task still returns null.
			LogUtil.logError(tag, "", e);
		}
		
		return null;
	}
	
	/**
	 * 获取本地字典表数据
	 */
	private List<Dictionary> loadDictionariesFromDb(){
		List<Dictionary> dicts = null;
		try {
			// DB
			dicts = this.getCommonDao().getDictionaries();
		} catch (Exception e) {
			LogUtil.logError(tag, "", e);
		}
		// Returns null when the DAO throws, which loadBaseData treats the same as an empty table.
		return dicts;
	}
	
	/**
	 * 将字典表数据加入缓存
	 */
	private void cacheDictionaries(List<Dictionary> dicts){
		Map<String, List<Dictionary>> dictMap = new HashMap<String, List<Dictionary>>();
		// Example: rows with module codes A, B, A give {A: [row1, row3], B: [row2]}, keeping input
		// order within each group.
		for(Dictionary dict : dicts){
			List<Dictionary> tmpList = dictMap.get(dict.getModuleCode());
			if(tmpList == null){
				tmpList = new ArrayList<Dictionary>();
				dictMap.put(dict.getModuleCode(), tmpList);
			}
			dictMap.get(dict.getModuleCode()).add(dict);
		}		
		this.app.addDictionaries(dictMap);
	}
	
	/**
	 * 保存服务器返回的当前版本信息
	 */
	private void saveCurrentVersions(List<VersionInfo> versions){
		try {
			if(!CollectionUtils.isEmpty(versions)){
				List<VersionInfo> updateVersions = new ArrayList<VersionInfo>();
				for(VersionInfo version : versions){
					// Only type and item are copied unchanged; the server's code, name, size,
					// detail and update time go into the curr* fields of fresh objects.
					VersionInfo updateVersion = new VersionInfo();
					updateVersion.setType(version.getType());
					updateVersion.setItem(version.getItem());
					updateVersion.setCurrCode(version.getCode());
					updateVersion.setCurrName(version.getName());
					updateVersion.setCurrSize(version.getSize());
					updateVersion.setCurrDetail(version.getDetail());
					updateVersion.setCurrUpdateTime(version.getUpdateTime());
					updateVersions.add(updateVersion);
				}
				
				// 更新版本信息
				this.getCommonDao().updateVersions(updateVersions);	
			}
		} catch (Exception e) {
			LogUtil.logError(tag, "", e);
		}
	}
	
	/**
	 * 保存字典表数据
	 */
	private void saveDictionaries(List<Dictionary> dicts){
		try {
			// 保存数据字典到数据库
			this.getCommonDao().saveDictionaries(dicts);	
		} catch (Exception e) {
			LogUtil.logError(tag, "", e);
		}
	}
	
	/**
	 * 获取CommonDao层
	 */
	private SystemDao getCommonDao() {
		// Created on first use, so the DAO is only built on paths that touch the database, and
		// later calls reuse it.
		if(commonDao == null) {
			commonDao = new SystemDao(AppDatabaseHelper.getInstance(context));
		}
		return commonDao;
	}
}
