/*
 * Background loader for one page of user dynamics in one direction. doInBackground anchors the
 * query on the adapter's first time for NEW and its last time otherwise. It tries the local
 * database for older items while isDBSearch is set, falls back to the server, records a refresh
 * time and, for server results, starts SaveDyncList2DBTask. onPostExecute then hands the result to
 * the owning help's loading, hint and adapter methods on the UI thread.
 */
package com.bravavex.app.ui.release.help;

import android.os.AsyncTask;

import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.domain.user.UserDynamic;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.PreferenceManager;

import java.util.List;

class AbstractCorrelationWithMeHelp$LoadUserDynamicTask extends
		AsyncTask<Void, Integer, List<UserDynamic>> {
	final AbstractCorrelationWithMeHelp help;
	private LoadDirection searchType;

	public AbstractCorrelationWithMeHelp$LoadUserDynamicTask(
			AbstractCorrelationWithMeHelp help,
			LoadDirection searchType) {
		this.help = help;
		this.searchType = searchType;
	}

	private List<UserDynamic> getDyncList4DB(Long time) {
		help.isDBSearch = true;
		return null;
	}

	private List<UserDynamic> getDyncList4Server(Long time) {
		help.isDBSearch = false;
		List<UserDynamic> list = help.userDynamicServer.getDynamicList(
				help.userId, time, searchType, ConfigCons.POST_LOAD_SIZE);
		// Clears the unread count when the server returns an empty list and either the direction
		// is NEW, or it is OLD with no time anchor (null or 0). This grouping holds because &&
		// binds tighter than ||.
		if (list != null && list.size() == 0
				&& (LoadDirection.NEW.equals(searchType)
						|| LoadDirection.OLD.equals(searchType)
						&& (time == null || time.equals(Long.valueOf(0L)))))
			help.clearNotReadCount();

		return list;
	}

	@Override
	protected List<UserDynamic> doInBackground(Void... params) {
		List<UserDynamic> list = null;
		Long time;
		try {
			if (LoadDirection.NEW.equals(searchType)) {
				time = help.mAdapter.getFirstTime();
			} else {
				time = help.mAdapter.getLastTime();
			}
			// A null or empty database result falls back to the server, which also sets isDBSearch
			// to false for the rest of this run and for onPostExecute.
			if ((help.isDBSearch) && (LoadDirection.OLD.equals(searchType))) {
				list = getDyncList4DB(time);
				if (CollectionUtils.isEmpty(list))
					list = getDyncList4Server(time);
			} else {
				list = getDyncList4Server(time);
			}
			if ((list != null) && (list.size() > 0)) {
				PreferenceManager.saveRawString(
						"_route_user_dync_refresh_time",
						DateUtils.nowDateTime());
				if (!help.isDBSearch)
					new AbstractCorrelationWithMeHelp$LoadUserDynamicTask$SaveDyncList2DBTask(this, list, searchType)
							.executeOnExecutor(TaskExecutors.EXECUTOR,
									new Void[0]);
			}
			return list;
		} catch (Exception e) {
			// Any failure yields null, which onPostExecute reports as zero items.
			list = null;
			LogUtil
					.logError("AbstractCorrelationWithMeActivity", "", e);
		}
		return list;
	}

	@Override
	protected void onPostExecute(List<UserDynamic> list) {
		super.onPostExecute(list);
		help.stopLoading(searchType, help.isDBSearch, list,
				ConfigCons.POST_LOAD_SIZE);
		help.showLoadSize(list == null ? 0 : list.size(),
				help.isDBSearch, searchType);
		if (LoadDirection.NEW.equals(searchType)) {
			// A NEW result of exactly POST_LOAD_SIZE items replaces all adapter data. A shorter
			// NEW result is prepended and older results are appended, both with POST_CACHE_SIZE
			// passed along.
			if (list != null && list.size() == ConfigCons.POST_LOAD_SIZE)
				help.mAdapter.setData(list);
			else
				help.mAdapter.prependData(list,
						ConfigCons.POST_CACHE_SIZE);
		} else {
			help.mAdapter.appendData(list, ConfigCons.POST_CACHE_SIZE);
		}
		help.mAdapter.notifyDataSetChanged();
		help.showHideClearBtn();
	}

}
