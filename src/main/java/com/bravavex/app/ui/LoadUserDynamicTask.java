package com.bravavex.app.ui;

import android.os.AsyncTask;

import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.domain.user.UserDynamic;
import com.bravavex.app.net.api.dynamic.UserDynamicLoader;
import com.bravavex.app.util.Logger;

import java.util.List;

/**
 * 用户动态加载
 *
 */
 class LoadUserDynamicTask extends AsyncTask<Void, Integer, List<UserDynamic>>{

	final MainActivity activity;
	
	LoadUserDynamicTask(MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected List<UserDynamic> doInBackground(Void... params) {
		List<UserDynamic> dynamics = null;
		try{
			UserDynamicLoader loader = new UserDynamicLoader();
			dynamics = loader.load(activity.baseApplication.getCurrentUser().getUserId(), 0l, LoadDirection.NEW, ConfigCons.VISITOR_LOAD_SIZE);
		}catch(Exception ex){
			Logger.error("MainActivity", "", ex);
		}
		return dynamics;
	}

	@Override
	protected void onPostExecute(List<UserDynamic> result) {
		super.onPostExecute(result);
	}
}
