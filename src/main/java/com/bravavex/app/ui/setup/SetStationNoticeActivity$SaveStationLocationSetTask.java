/*
 * Saves the station notice setting on a background thread, then starts or stops the dynamic
 * location service to match it. Both steps share one try block, so if the save throws, the error
 * is logged and the service is not changed.
 */
package com.bravavex.app.ui.setup;

import android.content.Context;
import android.os.AsyncTask;

import com.bravavex.app.dao.main.SetUpDAO;
import com.bravavex.app.domain.setup.SetUpItem;
import com.bravavex.app.setting.flag.ReadState;
import com.bravavex.app.service.autolocation.DynamicLocationHelper;
import com.bravavex.app.util.LogUtil;

/**
 * 保存设置任务
 */
class SetStationNoticeActivity$SaveStationLocationSetTask extends AsyncTask<Void, Integer, Void> {

	private Context context;
	final SetStationNoticeActivity activity;
	private SetUpItem setUpItem;
	private SetUpDAO setUpDAO;

	public SetStationNoticeActivity$SaveStationLocationSetTask(SetStationNoticeActivity activity, Context context, SetUpItem setUpItem, SetUpDAO setUpDAO) {
		super();
		this.activity=activity;
		this.context = context;
		this.setUpItem = setUpItem;
		this.setUpDAO = setUpDAO;
	}

	@Override
	protected Void doInBackground(Void... voids) {
		try {
			setUpDAO.saveSetUpItem(setUpItem);
			// The helper is built from the stored Context and the activity's baseApplication.
			DynamicLocationHelper dynamicLocationHelper = new DynamicLocationHelper(context,activity.baseApplication);
			// Any value other than ReadState.NOT's, for example END or ALL, starts the service;
			// only NOT stops it.
			if (!ReadState.NOT.getValue().equals(setUpItem.getValue())) {
				/* 启动服务 */
				dynamicLocationHelper.startService();
			} else {
				/* 停止服务 */
				dynamicLocationHelper.stopService();
			}

		} catch (Exception e) {
			LogUtil.logError("SetStationNoticeActivity", "", e);
		}
		return null;
	}
}
