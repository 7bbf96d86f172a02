/*
 * Base for bus card consumption lists: it starts LoadContentTask to fill the XListView and lazily
 * builds the DAO and server client that the task uses. The task reads and writes isDBSearch,
 * currPage, adapter and busCard directly, so these fields are state shared between this helper and
 * its running load.
 */
package com.bravavex.app.ui.card;

import android.app.Activity;
import android.content.Context;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.adapter.consumption.BusCardAdapter;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.dao.buscard.BusCardDao;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.domain.card.BusCard;
import com.bravavex.app.service.buscard.BusCardServer;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.ui.AbstactXListViewUIHelp;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.widget.waterfalllistview.XListView;

public abstract class AbstractBusCardListHelp extends AbstactXListViewUIHelp { 
	private static final String TAG ="AbstractBusCardListActivity";
	/**
	 * LoadContentTask sets this flag itself: it turns false once a load goes to the server and
	 * true when a load reads the DB.
	 */
	protected boolean 	isDBSearch	= true;	//false 为 从服务器加载、true为从DB中加载
	/**
	 * Counts finished loads; autoLoadNewList adds one after each.
	 */
	protected int		currPage	= 0;
	
	protected BusCardAdapter 		adapter;
	protected BusCard 				busCard;		// 公交卡
	
	private BusCardDao 				busCardDAO;
	private BusCardServer 			busCardServer;
	
	protected LoadContentTask 		task;
	
	public AbstractBusCardListHelp(Context context, Activity activity,BaseApplication baseApplication, XListView xListView) {
		super(context, activity,baseApplication, null, xListView);
	}
	
	/**
	 * 自动加载最新帖子
	 */
	final void autoLoadNewList() {
		// Runs after every finished load, but only the first, and only if it came from the DB,
		// starts a NEW load: e.g. show, then a DB hit, then currPage 1, then a server fetch of
		// newer records.
		currPage++;
		if (isDBSearch == true && currPage == 1) {
			LogUtil.logInfo(TAG, "自动加载新帖子...");
			reloadContent(LoadDirection.NEW);
		}
	}
	
	final BusCardDao getBusCardDAO() {
		if (busCardDAO == null) {
			// Created on first use, which may happen on the task's background thread.
			busCardDAO	= new BusCardDao(AppDatabaseHelper.getInstance(context));
		}
		return busCardDAO;
	}

	final BusCardServer getBusCardServer() {
		if (busCardServer == null) {
			busCardServer	= new BusCardServer(context);
		}
		return busCardServer;
	}
	
	
	/**
	 * 加载帖子内容
	 * @param searchType
	 */
	private void reloadContent(LoadDirection searchType) {
		LogUtil.logErrorSimple(TAG, "刷新 ...");
		// The new task replaces the field, so addItemToContainer can check whether it is still
		// loading.
		task = new LoadContentTask(this, searchType);
		task.executeOnExecutor(TaskExecutors.EXECUTOR);
	}
	
	@Override
	protected void addItemToContainer(LoadDirection direction) {
		if (!isLoading(task)) {
			reloadContent(direction);
		}
		
	}
}
